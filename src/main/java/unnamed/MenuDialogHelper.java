/*
 * Connects a menu to a dialog that lists its items. A click runs the item at the clicked position
 * through the menu. Keys other than menu and back are tried as menu shortcuts. Dismissing the
 * dialog notifies the list presenter's close callback. Nothing here assigns the dialog or
 * listPresenter fields, and every listener except onCloseMenu dereferences them without a null
 * check.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

public class MenuDialogHelper implements DialogInterface.OnKeyListener, DialogInterface.OnClickListener, DialogInterface.OnDismissListener, MenuPresenter.Callback {
    public MenuAlertDialog dialog;
    public Item2 menu;
    public ListMenuPresenter listPresenter;

    public MenuDialogHelper(Item2 item2) {
        this.menu = item2;
    }

    @Override
    public void onCloseMenu(Item2 item2, boolean z) {
        // Dismisses when the close covers all menus (z true) or names this exact menu; a close of
        // any other menu with z false leaves the dialog open.
        if (z || item2 == this.menu) {
            Dialog dialog = this.dialog;
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    @Override
    public boolean onOpenSubMenu(Item2 item2) {
        return false;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The list position maps to a menu item through the presenter's adapter, and flag 0 is
        // passed to performItemAction.
        menu.performItemAction(((ListMenuPresenter.Adapter) this.listPresenter.getAdapter()).getItem(i), 0);
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        ListMenuPresenter listMenuPresenter = this.listPresenter;
        Item2 item2 = this.menu;
        // Reports the close with true, so a listener such as onCloseMenu above dismisses whichever
        // menu it is given.
        MenuPresenter.Callback callback = listMenuPresenter.closeCallback;
        if (callback != null) {
            callback.onCloseMenu(item2, true);
        }
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {

        Window window;
        if (keyCode != KeyEvent.KEYCODE_MENU && keyCode != KeyEvent.KEYCODE_BACK) {
            return this.menu.performShortcut(keyCode, event, 0);
        }
        // On the first ACTION_DOWN of menu or back, tracking starts on the decor's dispatcher
        // state so the matching up event can be recognised; repeated downs are not tracked.
        if (event.getAction() == 0 && event.getRepeatCount() == 0) {
            window = this.dialog.getWindow();
            if (window != null) {
                View decorView = window.getDecorView();
                if (decorView != null) {
                    KeyEvent.DispatcherState keyDispatcherState = decorView.getKeyDispatcherState();
                    if (keyDispatcherState != null) {
                        keyDispatcherState.startTracking(event, this);
                        return true;
                    }
                }
            }
        } else if (event.getAction() == 1 && !event.isCanceled()) {
            window = this.dialog.getWindow();
            if (window != null) {
                View decorView = window.getDecorView();
                if (decorView != null) {
                    KeyEvent.DispatcherState keyDispatcherState = decorView.getKeyDispatcherState();
                    // Only an uncanceled ACTION_UP that ends a tracked press closes the menu and
                    // dismisses the dialog; any other up falls through to the shortcut lookup.
                    if (keyDispatcherState != null && keyDispatcherState.isTracking(event)) {
                        this.menu.close(true);
                        dialogInterface.dismiss();
                        return true;
                    }
                }
            }
        }
        // Menu or back events not consumed above, such as when the window, decor or dispatcher
        // state is null, are offered as shortcuts.
        return this.menu.performShortcut(keyCode, event, 0);
    }
}
