package unnamed;

import android.content.DialogInterface;
import android.view.View;

/**
 * Hides the radio page's mask when its channel chooser closes; the page shows the mask together
 * with the chooser.
 */
public class ChannelChooserDismissListener implements DialogInterface.OnDismissListener {
    public final RadioPage owner;

    public ChannelChooserDismissListener(RadioPage owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (owner.chooserMask != null) {
            owner.chooserMask.setVisibility(View.GONE);
        }
    }
}
