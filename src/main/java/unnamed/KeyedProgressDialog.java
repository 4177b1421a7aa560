/*
 * Keeps a static map from key to progress dialog, so getInstance hands back the existing dialog
 * for a key or creates and stores a new one. The constructor hooks the wrapped dialog's dismissal
 * to remove that key, so the next getInstance call for it builds a fresh dialog. A listener set by
 * a caller is stored aside and called after that removal.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;

import com.calvatix.launcher.R;

import java.util.HashMap;

public class KeyedProgressDialog extends DownloadDialog {
	public DialogInterface.OnDismissListener dismissListener;
	public volatile static HashMap<String, KeyedProgressDialog> instances = null;
	public static KeyedProgressDialog getInstance(Context context, String title, final String key) {
		// Locking on the class makes the lazy map creation and the get-then-put a single step, so
		// two threads asking for the same key receive the same dialog.
		synchronized (KeyedProgressDialog.class) {
			KeyedProgressDialog dialog = null;
			if (instances == null) {
				instances = new HashMap<String, KeyedProgressDialog>();
			} else {
				dialog = instances.get(key);
			}
			if (dialog == null) {
				dialog = new KeyedProgressDialog(context, title, key);
				instances.put(key, dialog);
			}
			return dialog;
		}
	}

	public KeyedProgressDialog(Context context, String title, final String key) {
		super(context, title, key);
		// The listener is set on the wrapped dialog directly because this class overrides
		// setOnDismissListener to only store the caller's listener.
		this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				instances.remove(key);
				if (dismissListener !=null) {
					dismissListener.onDismiss(dialog);
				}
			}
		});
		titleView.setText(R.string.theme_pack_downloading);
	}

	@Override
	public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
		// The listener is stored instead of being registered, so the map cleanup installed in the
		// constructor stays in place and forwards to it.
		dismissListener = listener;
	}

	@Override
	public void setProgress(int progress) {
		progressBar.setProgress(progress);
	}

	@Override
	public void show() {
		okButton.performClick();
		dialog.show();
	}

}
