/*
 * Shows a prompt offering to install a radio app bundled as an asset, and installs it once the
 * copy finishes. Accepting copies "radio.apk" into a download directory on the thread pool through
 * AssetCopier, which gets this object as its ProxyInstallListener. install(path) then logs an
 * analytics event, starts the checked install of package com.calvatix.radioproxy and dismisses the
 * dialog. Declining opens RadioPage instead.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;

import com.calvatix.launcher.SystemDef;
import com.calvatix.launcher.analytics.Event$PageNew;
import com.tencent.bugly.crashreport.R;

public class RadioInstaller implements ProxyInstallListener {
    public DownloadDialog dialog;
    public Context context;

    public RadioInstaller(final Context context, final PageManager manager) {
        this.context = context;

        this.dialog = new DownloadDialog(context, this.context.getPackageName(), "");
        CharSequence title = context.getText(R.string.music_title);
        this.dialog.titleView.setText(title);
        this.dialog.appName = context.getString(R.string.app_name);
        this.dialog.showIcons = false;
        this.dialog.addLines(context.getText(R.string.music_text_alert));
        this.dialog.okButton.setText(context.getText(R.string.music_install));
        this.dialog.onPositiveClick = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String dir;
                // Uses the shared download directory when external storage is ready, otherwise the
                // app-private one.
                if(AppHelper.isExternalStorageReady()) {
                    dir = SystemDef.shareDownloadDir;
                } else {
                    dir = SystemDef.privateDownloadDir;
                }
                Context appContext = RadioInstaller.this.context;
                ThreadPool.getExecutor().execute(new AssetCopier(dir, "radio.apk", appContext,
                        RadioInstaller.this));
            }
        };
        this.dialog.cancelButton.setText(context.getText(R.string.music_later));
        this.dialog.onNegativeClick = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                manager.openPage(RadioPage.class, null, null, true);
            }
        };

        // Drops the dialog reference once it is dismissed.
        this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                RadioInstaller.this.dialog = null;
            }
        });

        this.dialog.show();
        // Records that the alert has been shown, writing synchronously with commit while holding
        // the LauncherSettings class lock so it does not interleave with other writes guarded by
        // that lock.
        synchronized (LauncherSettings.class) {
            this.context.getSharedPreferences("calvatix_launcher_general", Context.MODE_PRIVATE).edit()
                    .putBoolean("calvatix_music_install_alert", true).commit();
        }
    }

    @Override
    public void install(String path) {
        Analytics.onEvent(context, Event$PageNew.StartCase, "使用情况", "安装沙发电台");
        AppHelper.installApkChecked(context, "com.calvatix.radioproxy", path, null);
        dialog.dismiss();
    }
}
