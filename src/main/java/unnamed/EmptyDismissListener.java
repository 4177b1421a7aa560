/*
 * Dismiss listener that ignores the FileTarget it receives and does nothing when the dialog is
 * dismissed.
 */
package unnamed;

import android.content.DialogInterface;

public class EmptyDismissListener implements DialogInterface.OnDismissListener {
    public EmptyDismissListener(FileTarget fileTarget) {
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
    }
}
