/*
 * Click listener that tells the theme manager of a theme change using the dialog's context; the
 * clicked view is ignored.
 */
package unnamed;

import android.view.View;

public class ViewContextClickListener implements View.OnClickListener {
	
	public final ThemeInstallDialog view;
	
	public ViewContextClickListener(ThemeInstallDialog dialog) {
		this.view = dialog;
	}
	
	@Override
	public void onClick(View clicked) {
		ThemeManager.getInstance().notifyThemeChanged(this.view.getContext());
	}
}
