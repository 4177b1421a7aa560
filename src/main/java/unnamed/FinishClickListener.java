package unnamed;

import android.view.View;

/**
 * Button shown once the theme is installed: closes the dialog and lets the launcher load the
 * installed theme.
 */
public class FinishClickListener implements View.OnClickListener {
    public final ThemeInstallDialog dialog;

    public FinishClickListener(ThemeInstallDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
        ThemeManager.getInstance().notifyThemeChanged(this.dialog.getContext());
    }
}
