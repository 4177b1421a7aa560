/*
 * Focus listener that ignores focus gain. On focus loss it asks the LauncherSettingsPage to send a
 * log event with the held app's package and class names.
 */
package unnamed;

public class ConfirmCallback implements FocusableItem.FocusListener {

    public final LauncherSettingsPage owner;
    public final AppBean item;

    public ConfirmCallback(LauncherSettingsPage launcherSettingsPage, AppBean appInfo) {
        this.owner = launcherSettingsPage;
        this.item = appInfo;
    }

    @Override
    public void onFocusGained(FocusableItem focusableItem) {}

    @Override
    public void onFocusLost(FocusableItem focusableItem) {
        owner.sendLogEvent(item.packageName, item.className);
    }
}
