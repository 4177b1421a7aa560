package unnamed;

import android.view.View;

/**
 * Retry button of the theme install dialog: shows the progress state again and starts over.
 */
public class ActionClickListener implements View.OnClickListener {
    public final ThemeInstallDialog dialog;

    public ActionClickListener(ThemeInstallDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.showProgress();
        this.dialog.loadThemeData();
    }
}
