/*
 * Runnable that, when run, calls reset on the PasswordDialog given to its constructor.
 */
package unnamed;

public class ActionRunnable implements Runnable {

    public final PasswordDialog owner;

    public ActionRunnable(PasswordDialog passwordDialog) {
        this.owner = passwordDialog;
    }

    @Override
    public void run() {
        owner.reset();
    }
}
