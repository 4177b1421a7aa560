package unnamed;

import android.content.Intent;

import com.calvatix.launcher.BaseActivity;
import com.calvatix.launcher.CalvatixHomeAct;

/**
 * After the password is confirmed, sends a launch target's intent to a locked app: type 0 starts
 * a service, any other type an activity.
 */
public class LaunchIntentCallback implements BaseActivity.ConfirmCallback {

    public final CalvatixHomeAct act;
    public final LaunchItem launchItem;
    public final Intent intent;

    public LaunchIntentCallback(CalvatixHomeAct act, LaunchItem launchItem, Intent intent) {
        this.act = act;
        this.launchItem = launchItem;
        this.intent = intent;
    }

    @Override
    public void onConfirm(Object token) {
        if (launchItem.type == 0) {
            act.startService(intent);
        } else {
            act.startActivity(intent);
        }
    }

    @Override
    public void onCancel() {
    }
}
