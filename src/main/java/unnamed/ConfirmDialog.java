/*
 * Builds a confirmation dialog from the dialog_confirm layout, with OK and cancel button
 * preferences. The constructor inflates the layout and binds the views, so subclasses can fill the
 * title and message before the dialog is shown. onCreate then installs the view, scales it and
 * wires the buttons. Both buttons act when they lose focus and close the dialog through a delayed
 * message on dismissHandler, which onDismiss cancels.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calvatix.launcher.view.preference.ButtonPreference;
import com.calvatix.launcher.view.preference.PreferenceScreen;

public abstract class ConfirmDialog extends AlertDialog implements DialogInterface.OnDismissListener {

	public PreferenceScreen preferenceScreen;
	public ButtonPreference okButton;
	public ButtonPreference cancelButton;

	public View contentView;
	public TextView titleView;
	public TextView messageView;
	/**
	 * Message code 1 means dismiss. The handler is bound to the thread that constructs the dialog,
	 * so the delayed dismiss runs there.
	 */
	public Handler dismissHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1)
				dismiss();
		}
	};

	public ConfirmDialog(Context context, int theme) {
		super(context, theme);

		LayoutInflater inflater = LayoutInflater.from(context);
		contentView = inflater.inflate(R.layout.dialog_confirm, null);
		preferenceScreen = (PreferenceScreen) contentView.findViewById(R.id.preference_banner);
		okButton = (ButtonPreference) contentView.findViewById(R.id.btn_ok);
		cancelButton = (ButtonPreference) contentView.findViewById(R.id.btn_cancel);
		titleView = (TextView) contentView.findViewById(R.id.text_title);
		messageView = (TextView) contentView.findViewById(R.id.text_desc);
		
		preferenceScreen.setLeftRightEnable(true);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Color 0 is fully transparent, so only the inflated layout is drawn, not the dialog's
		// default window background.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		setContentView(contentView);
		// The dialog listens to its own dismissal so that any pending dismiss message can be
		// dropped.
		setOnDismissListener(this);

		ScreenScaler.defaultInstance.scaleView(contentView.findViewById(R.id.view_header), false);
		ScreenScaler.defaultInstance.scaleView(contentView.findViewById(R.id.text_title), false);
		ScreenScaler.defaultInstance.scaleView(contentView.findViewById(R.id.view_middle), false);
		ScreenScaler.defaultInstance.scaleView(contentView.findViewById(R.id.text_desc), false);
		ScreenScaler.defaultInstance.scaleView(contentView.findViewById(R.id.preference_banner), false);
		ScreenScaler.defaultInstance.scaleView(contentView.findViewById(R.id.btn_ok), false);
		ScreenScaler.defaultInstance.scaleView(contentView.findViewById(R.id.btn_cancel), false);

		// Initial focus goes to the preference banner that contains both buttons.
		preferenceScreen.requestFocus();

		okButton.setOnPreferenceListener(new FocusableItem.FocusListener() {
			@Override
			public void onFocusGained(FocusableItem item) {
			}

			@Override
			public void onFocusLost(FocusableItem item) {
				// The cast requires this dialog to be a ThemeConfirmDialog whose owner is an
				// Activity; otherwise a ClassCastException is thrown when OK loses focus.
				ThemeConfirmDialog dialog = (ThemeConfirmDialog) ConfirmDialog.this;
				// OK switches to the iOS theme; the home screen restarts on the theme change.
				ThemeManager.getInstance().setCurrentTheme(ThemeManager.getInstance().getIosTheme());
				ThemeManager.getInstance().notifyThemeChanged((Activity) dialog.owner);
				// Dismissal is deferred 300 ms through message 1 rather than called directly; the
				// cancel button uses 100 ms.
				dismissHandler.sendEmptyMessageDelayed(1, 300);
			}
		});

		cancelButton.setOnPreferenceListener(new FocusableItem.FocusListener() {
			@Override
			public void onFocusGained(FocusableItem item) {
			}

			@Override
			public void onFocusLost(FocusableItem item) {
				dismissHandler.sendEmptyMessageDelayed(1, 100);
			}
		});
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Removing message 1 stops a delayed dismiss from running after the dialog has already
		// closed some other way, such as by the back key.
		dismissHandler.removeMessages(1);
	}

}
