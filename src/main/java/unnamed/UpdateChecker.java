package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.calvatix.launcher.AppGlobal;
import com.calvatix.update.bean.CalvatixUpdateBean;
import com.tencent.bugly.crashreport.R;

/**
 * Registers the callback that shows the update dialog when a check finds a new version.
 */
public class UpdateChecker {

    public Context context;
    public DownloadDialog updateDialog;
    public boolean manualCheck;

    public UpdateChecker(Context context) {
        this.context = context;
        // The request URL ends with the app's channel and is stored in GlobalConfig.cachedUserId,
        // with the channel alone in cachedToken.
        final String urlstr = CommonUtils.newBuilder("https://update-server.example/api/version/2?channel=").append(AppHelper.getChannel(context)).toString();
        GlobalConfig.cachedUserId = urlstr;
        GlobalConfig.cachedToken = AppHelper.getChannel(context);
        GlobalConfig.enabled = false;
        // The callback is kept in a static field, so only the most recently built UpdateChecker
        // receives results. It uses this instance's context, manualCheck and updateDialog.
        UpdateRequester.resultCallback = new UpdateCallback() {
            @Override
            public void onUpdateResult(int code, final CalvatixUpdateBean bean) {
                final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(AppGlobal.instance);
                // A dialog is considered only for a non-null bean with status UPDATE_STATUS_NEW or
                // UPDATE_STATUS_EXIT.
                if (bean != null && (code == UpdateController.UPDATE_STATUS_NEW || code == UpdateController.UPDATE_STATUS_EXIT)) {
                    // A manual check skips the ignore rule. Otherwise the version must be above
                    // the ignored one. For example, with 30 ignored, version 31 is shown and
                    // version 30 is not. With nothing stored, the default 0 lets any positive
                    // version through.
                    if (manualCheck || bean.getVersionCode() > prefs.getInt("calvatix_update_ignore_version_code", 0)) {
                        // Only one dialog exists at a time. A result arriving while one is open is
                        // dropped, and the dismiss listener below clears the field so the next
                        // result can show again.
                        if (updateDialog == null) {
                            updateDialog = new DownloadDialog(context, context.getPackageName(), bean.getUpdateUrl());
                            updateDialog.titleView.setText(context.getText(R.string.calvatix_update_dlg_title));
                            updateDialog.appName = context.getString(R.string.app_name);
                            updateDialog.addLines(bean.getUpdateInfo());
                            updateDialog.okButton.setText(R.string.calvatix_update_dlg_btn_positive);
                            // The positive button gets no extra listener here.
                            updateDialog.onPositiveClick = null;
                            DialogInterface.OnClickListener ignoreListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The negative button records this version as ignored, so
                                    // later automatic checks skip it until a higher version comes.
                                    // commit writes synchronously.
                                    prefs.edit().putInt("calvatix_update_ignore_version_code", bean.getVersionCode()).commit();
                                }
                            };
                            updateDialog.cancelButton.setText(R.string.calvatix_update_dlg_btn_negative);
                            updateDialog.onNegativeClick = ignoreListener;
                            updateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    updateDialog = null;
                                }
                            });
                            updateDialog.show();
                        }
                    }
                }
            }
        };
    }

}
