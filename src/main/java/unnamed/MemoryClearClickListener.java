/*
 * Toggles the stored memory-clear auto switch on each click, then updates the activity's switch
 * and icon to match.
 */
package unnamed;

import android.view.View;

import com.calvatix.launcher.MemoryClearAct;

public class MemoryClearClickListener implements View.OnClickListener {
    public final MemoryClearAct activity;

    public MemoryClearClickListener(MemoryClearAct act) {
        this.activity = act;
    }

    @Override
    public void onClick(View view) {
        // The new value comes from the stored setting rather than the switch view, so the view is
        // forced back in step with storage.
        boolean autoSwitch = !LauncherSettings.isMemoryClearAutoSwitch(activity);
        LauncherSettings.setMemoryClearAutoSwitch(activity, autoSwitch);
        activity.autoSwitch.setSwitchOn(autoSwitch);
        activity.updateSwitchIcon();
    }
}
