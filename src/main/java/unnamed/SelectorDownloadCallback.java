/*
 * When a focusable settings item loses focus, shows a download dialog for the launcher selector
 * package. The dialog's title says the app is not installed.
 */
package unnamed;

public class SelectorDownloadCallback implements FocusableItem.FocusListener {


    public final LauncherSettingsPage owner;

    public SelectorDownloadCallback(LauncherSettingsPage host) {
        owner = host;
    }

    @Override
    public void onFocusLost(FocusableItem v) {
        // The dialog instance is obtained by package name and download address; its text fields
        // are set before show is called.
        KeyedProgressDialog dialog = KeyedProgressDialog.getInstance(owner.context, "com.calvatix.selector", "https://downloads.launcher.example/download/launcher/launcher-selector.apk");
        StringBuilder builder = new StringBuilder();
        CommonUtils.appendResourceString(owner.context, R.string.alert_message_not_install, builder);
        // The message is the not-installed text followed by the same string that is stored as
        // appName.
        String message = builder.append(owner.context.getResources().getString(R.string.calvatix_setting_general_launcher_selector_app)).toString();
        dialog.titleView.setText(message);
        // The percent text starts empty.
        dialog.percentText.setText("");
        dialog.appName = owner.context.getResources().getString(R.string.calvatix_setting_general_launcher_selector_app);
        dialog.show();
    }

    @Override
    public void onFocusGained(FocusableItem v) {
    }
}
