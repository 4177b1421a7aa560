/*
 * Click handler that flips the automatic memory-clear setting. It stores the new value, updates
 * the owner page's switch to match, and then has the page refresh its state icon.
 */
package unnamed;

import android.view.View;

public class SwitchClickListener implements View.OnClickListener {

    public final HiddenAppsPage owner;

    public SwitchClickListener(final HiddenAppsPage owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        boolean isAutoOn = LauncherSettings.isMemoryClearAutoSwitch(owner.activity);
        isAutoOn = !isAutoOn;
        LauncherSettings.setMemoryClearAutoSwitch(owner.activity, isAutoOn);
        owner.enableSwitch.setSwitchOn(isAutoOn);
        owner.updateStateIcon();
    }
}
