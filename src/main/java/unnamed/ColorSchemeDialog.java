/*
 * Confirm dialog about a color scheme, with its title, message and button texts taken from string
 * resources and a transparent window background.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

public class ColorSchemeDialog extends ThemeConfirmDialog {
	public Context context;

	public ColorSchemeDialog(Context context) {
		super(context, 0);
		this.context = context;
		String title = context.getString(R.string.color_scheme_title, "iOS 8");
		String message = context.getString(R.string.color_scheme_message);
		String yes = context.getString(R.string.ok_text);
		String cancel = context.getString(R.string.confirm_cancel_text);
		titleView.setText(title);
		messageView.setText(message);
		okButton.setText(yes);
		cancelButton.setText(cancel);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Color 0 is fully transparent, so only the dialog's own layout shows.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
	}
}
