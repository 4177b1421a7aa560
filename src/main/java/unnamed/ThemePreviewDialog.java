/*
 * Theme preview dialog that hides the theme thumbnail. Its left button calls applyListener.onApply
 * and its right button dismisses the dialog. applyListener must be set before the left button is
 * pressed, because the click calls it directly.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.calvatix.launcher.wallpaper.PreviewDialog;

public class ThemePreviewDialog extends PreviewDialog {
	
	public ApplyListener applyListener;

	public ThemePreviewDialog(Context context, OnKeyNavListener onKeyNavListener) {
		super(context, onKeyNavListener);
		
		contentView.setShowThemeThumbBmp(false);
		// Field initializers run after super returns and before this line, so both listener fields
		// declared below are already set here.
		contentView.setLeftBtnClickListener(applyClickListener);
		contentView.setRightBtnClickListener(cancelClickListener);
		
	}

	public View.OnClickListener applyClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			applyListener.onApply();
		}
	};
	
	public View.OnClickListener cancelClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			dismiss();
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	public static interface ApplyListener {
		public void onApply();
	}

}
