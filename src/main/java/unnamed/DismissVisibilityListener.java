package unnamed;

import android.content.DialogInterface;
import android.view.View;

/**
 * Hides the owner's rotating view when the dialog is dismissed.
 */
public class DismissVisibilityListener implements DialogInterface.OnDismissListener {

	public final FileSelectorPage owner;

	public DismissVisibilityListener(FileSelectorPage owner) {
		this.owner = owner;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Called on every dismissal, whether the dialog was cancelled or dismissed.
		owner.rotateView.setVisibility(View.GONE);
	}
}
