/*
 * Handles uninstall-result messages for an AppGridController. It shows a toast naming the app,
 * with the label looked up from the owner's pendingFileName, and then refreshes the application's
 * app data.
 */
package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.calvatix.launcher.AppGlobal;
import com.calvatix.launcher.R;

public class OwnerMessageHandler extends Handler {
    public final AppGridController owner;

    public OwnerMessageHandler(AppGridController appGridController) {
        this.owner = appGridController;
    }

    @Override
    public void handleMessage(Message message) {
        // Only what 1000 is handled. An arg1 of 0 selects the plain uninstalled text, and any
        // other value selects the access-permission text.
        if (message.what == 1000) {
            if (message.arg1 == 0) {
                Activity activity = this.owner.activity;
                LauncherUtils.showToast(activity.getString(R.string.app_uninstalled, new Object[]{AppHelper.getAppLabel(activity, this.owner.pendingFileName)}));
            } else {
                Activity activity = this.owner.activity;
                LauncherUtils.showToast(activity.getString(R.string.app_uninstalled_accesspermission, new Object[]{AppHelper.getAppLabel(activity, this.owner.pendingFileName)}));
            }
            // The cast assumes the application context is an AppGlobal. Any exception is printed
            // and the handler returns normally.
            try {
                ((AppGlobal) this.owner.activity.getApplicationContext()).getAppData().refresh();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
