/*
 * Dismisses the held PasswordDialog each time it runs.
 */
package unnamed;

public class DialogDismissRunnable implements Runnable {

    public final PasswordDialog dialog;

    public DialogDismissRunnable(final PasswordDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.dismiss();
    }
}
