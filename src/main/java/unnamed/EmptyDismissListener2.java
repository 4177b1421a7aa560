/*
 * Dismiss listener that ignores its target and does nothing when the dialog is dismissed.
 */
package unnamed;

import android.content.DialogInterface;

public class EmptyDismissListener2 implements DialogInterface.OnDismissListener {
	
	public EmptyDismissListener2(FileTarget target) {
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
	}
}
