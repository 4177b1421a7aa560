/*
 * Handles message 1000 by toasting whether new applications were found for the host's package,
 * then refreshing the app data.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.calvatix.launcher.AppGlobal;

public class HomeMessageHandler extends Handler {

    public final FileTarget host;

    public HomeMessageHandler(FileTarget host) {
        super();
        this.host = host;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1000) {
            // arg1 of 0 selects the none-found message; any other value selects the found message.
            if (msg.arg1 == 0) {
                LauncherUtils.showToast(host.activity.getString(R.string.hint_no_new_applications, AppHelper.getAppLabel(host.activity, host.packageName)));
            } else {
                LauncherUtils.showToast(host.activity.getString(R.string.hint_found_new_applications, AppHelper.getAppLabel(host.activity, host.packageName)));
            }
            // The application context must be AppGlobal; a failed cast or failed refresh is caught
            // and only logged.
            try {
                AppGlobal global = (AppGlobal) host.activity.getApplicationContext();
                global.getAppData().refresh();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
