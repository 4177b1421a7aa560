package unnamed;

import android.content.DialogInterface;
import android.view.View;

/**
 * Puts the prompt's view into its dialog when the dialog shows.
 */
public class DialogShowListener implements DialogInterface.OnShowListener {
    public final DownloadProgressDialog prompt;
    public final View view;

    public DialogShowListener(DownloadProgressDialog prompt, View view) {
        this.prompt = prompt;
        this.view = view;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        if (view.getParent() == null) {
            prompt.dialog.setContentView(view);
        }
    }
}
