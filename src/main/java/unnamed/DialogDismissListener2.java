package unnamed;

import android.content.DialogInterface;

/**
 * Closing the dialog always dismisses the owner's menu, passing -1.
 */
public class DialogDismissListener2 implements DialogInterface.OnDismissListener {

    public final AppGridController owner;

    public DialogDismissListener2(final AppGridController controller) {
        owner = controller;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        owner.scheduleHide(-1);
    }
}
