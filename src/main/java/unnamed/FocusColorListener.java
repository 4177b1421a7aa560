/*
 * Switches a focused Button's text to opaque white and back to common_color_text on focus loss,
 * resolved through the owning dialog's context; it must only be attached to Buttons.
 */
package unnamed;

import android.view.View;
import android.widget.Button;

public class FocusColorListener implements View.OnFocusChangeListener {
	public final LoadingDialog owner;

	public FocusColorListener(LoadingDialog dialog) {
		owner = dialog;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			((Button) v).setTextColor(0xffffffff);
		} else {
			((Button) v).setTextColor(owner.context.getResources().getColor(
					R.color.common_color_text));
		}
	}
}
