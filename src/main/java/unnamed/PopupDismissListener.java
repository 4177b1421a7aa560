package unnamed;

import android.widget.PopupWindow;

/**
 * Dismiss listener of the app menu in its one-button form (apps that are not installed). Unless
 * an action opened its own dialog, the page's hint comes back and the close callback is told.
 */
public class PopupDismissListener implements PopupWindow.OnDismissListener {
    public final AppGridController owner;

    public PopupDismissListener(AppGridController owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss() {
        if (!owner.actionTaken) {
            owner.scheduleHide(-1);
            if (owner.closeCallback != null) {
                owner.closeCallback.onClose();
            }
        }
        owner.actionTaken = false;
    }
}
