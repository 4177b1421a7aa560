/*
 * Cancels the theme install dialog when clicked, then resets ThemeManager to its default theme and
 * notifies of the change through the dialog's context.
 */
package unnamed;

import android.view.View;

public class CancelDialogClickListener implements View.OnClickListener {
    public final ThemeInstallDialog dialog;

    public CancelDialogClickListener(ThemeInstallDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.cancel();
        ThemeManager.getInstance().setCurrentTheme(ThemeManager.getInstance().getDefaultTheme());
        ThemeManager.getInstance().notifyThemeChanged(this.dialog.getContext());
    }
}
