package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * BACK during a download hides the dialog, as its primary button does, so the download goes on
 * and the dialog can be shown again; in the other states BACK closes it as usual.
 */
public class DialogKeyListener implements DialogInterface.OnKeyListener {
    public final DownloadDialog owner;

    public DialogKeyListener(DownloadDialog owner) {
        this.owner = owner;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && owner.state == 1) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                owner.dialog.hide();
            }
            return true;
        }
        return false;
    }
}
