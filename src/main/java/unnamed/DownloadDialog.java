/*
 * Drives a three-step dialog around an apk download. setState switches the views for state 0
 * (ask), 1 (downloading) and 2 (downloaded) and records the state, which primaryClickListener
 * reads to decide what the ok button does. Progress and completion arrive through downloadListener
 * from BackgroundDownloader, and are posted through titleView before they touch the views. On
 * completion the dialog moves to state 2 and clicks ok itself, so the install starts without user
 * input.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.calvatix.launcher.AppGlobal;

import java.io.File;

public class DownloadDialog extends LoadingDialog {
    /**
     * Holds the last value passed to setState; the ok-button handling branches on it.
     */
    public int state;
    public BackgroundDownloader downloader;
    public String downloadUrl;
    /**
     * Set by onDownloaded before state 2, and read when the ok button installs.
     */
    public String filePath;
    public String pkgName;
    /**
     * Shown in the install toasts; when it is empty, "..." is shown instead.
     */
    public String appName;

    public DownloadDialog(Context context, String pkgName, String downloadUrl) {
        super(context);
        this.downloadUrl = downloadUrl;
        this.pkgName = pkgName;
        downloader = new BackgroundDownloader();
        okButton.setOnClickListener(primaryClickListener);
        cancelButton.setOnClickListener(primaryClickListener);

        dialog.setOnKeyListener(new DialogKeyListener(this));

        // Starts in the ask state, so the description and the cancel button are visible.
        setState(0);
    }

    // states: 0 = ask to download, 1 = downloading, 2 = downloaded, ready to install
    public final void setState(int newState) {
        switch (newState) {
            case 0:
                scrollView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                percentText.setVisibility(View.GONE);
                cancelButton.setVisibility(View.VISIBLE);
                break;
            case 1:
                scrollView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                percentText.setVisibility(View.VISIBLE);
                this.okButton.setText(R.string.calvatix_update_dlg_btn_hide);
                cancelButton.setVisibility(View.GONE);
                break;
            case 2:
                scrollView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                percentText.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.GONE);
                // State 2 forces the bar to 100 even if the last progress update was lower.
                setProgress(100);
                break;
        }
        // Values other than 0, 1 or 2 change no views but are still stored.
        this.state = newState;
    }

    public View.OnClickListener primaryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final int id = v.getId();
            switch (id) {
                case R.id.ok_button:
                    // A caller's own positive action replaces the download (RadioInstaller copies
                    // its bundled apk and gives no download url).
                    if (onPositiveClick != null) {
                        onPositiveClick.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        return;
                    }
                    switch (state) {
                        case 0:
                            if (onPositiveClick != null) {
                                onPositiveClick.onClick(dialog,
                                        DialogInterface.BUTTON_POSITIVE);
                            }
                            // The file name is the url's hash code, for example "-12345.apk", so
                            // the same url always gives the same name.
                            String fileName = downloadUrl.hashCode() + ".apk";
                            if (downloader.startDownload(context, downloadUrl, fileName,
                                    downloadListener, AppHelper.isExternalStorageReady())) {
                                // When startDownload returns false, the dialog stays in state 0
                                // and the ok button can be pressed again.
                                setState(1);
                            }
                            break;
                        case 1:
                            // hide rather than dismiss keeps the dialog object, so later progress
                            // posts and the final performed click still act on it.
                            dialog.hide();
                            break;
                        case 2:
                            // install in the background
                            dialog.dismiss();
                            File file = new File(filePath);
                            Log.d("LCZ", "file exist" + file.exists() + "| " + filePath);
                            int result = AppHelper.installApkChecked(
                                    context, pkgName, filePath,
                                    new Handler() {
                                        @Override
                                        public void handleMessage(
                                                Message msg) {
                                            // Message 1000 reports the install result: arg1 0
                                            // means success and any other value means failure;
                                            // either way the app data is refreshed, and errors
                                            // from that are only printed.
                                            if (msg.what == 1000) {
                                                if (msg.arg1 == 0) {
                                                    LauncherUtils.showToast(context.getString(R.string.calvatix_app_silence_install_succeed, TextUtils.isEmpty(appName) ? "..." : appName));
                                                } else {
                                                    LauncherUtils.showToast(context.getString(R.string.calvatix_app_silence_install_failed, TextUtils.isEmpty(appName) ? "..." : appName));
                                                }
                                                try {
                                                    ((AppGlobal) context.getApplicationContext()).getAppData().refresh();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    });
                            // A result of 0 tells the user that the install has begun in the
                            // background; other values show no toast here.
                            if (result == 0) {
                                LauncherUtils.showToast(context.getString(R.string.calvatix_app_silence_install_toast, TextUtils.isEmpty(appName) ? "..." : appName));
                            }
                            break;
                    }
                    break;
                case R.id.cancel_button:
                    // The dialog is dismissed before the negative callback runs.
                    dialog.dismiss();
                    if (onNegativeClick != null) {
                        onNegativeClick.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                    break;
            }
        }
    };

    public BackgroundDownloader.DownloadCallback downloadListener = new BackgroundDownloader.DownloadCallback() {
        @Override
        public void onDownloading(int currentLength, int totalLength) {
            // A total of 0 is skipped to avoid dividing by zero.
            if (totalLength == 0)
                return;
            // 100L makes the product a long, so 30,000,000 bytes times 100 does not overflow an
            // int; 512 of 2048 gives 25.
            final long percent = (currentLength * 100L / totalLength);
            titleView.post(new Runnable() {
                @Override
                public void run() {
                    setProgress((int) percent);
                }
            });
        }

        @Override
        public void onDownloaded(File file) {
            // Stored before posting, so the performed click in state 2 finds the path.
            filePath = file.getPath();
            titleView.post(new Runnable() {
                @Override
                public void run() {
                    setState(2);
                    okButton.performClick();
                }
            });
        }
    };
}
