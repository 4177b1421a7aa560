/*
 * Dismissing the dialog calls scheduleHide(-1) on the AppGridController it was built with.
 */
package unnamed;

import android.content.DialogInterface;

public class UpdateDialogDismissListener implements DialogInterface.OnDismissListener {

    public final AppGridController owner;

    public UpdateDialogDismissListener(final AppGridController controller) {
        owner = controller;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        owner.scheduleHide(-1);
    }
}
