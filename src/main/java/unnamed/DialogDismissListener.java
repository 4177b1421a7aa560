/*
 * Reacts to the dialog being dismissed, according to its mode. Modes 0 and 1 set the downloader's
 * downloading flag when a downloader exists. Modes 2 and 3 remove the dialog's url from the shared
 * instances map. Mode 3 also forwards the dismissal to the dialog's own listener when the dialog
 * is enabled. Any other mode does nothing.
 */
package unnamed;

import android.content.DialogInterface;

public class DialogDismissListener implements DialogInterface.OnDismissListener {
	public final AppInstallDialog dialog;

	public DialogDismissListener(AppInstallDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		switch (this.dialog.mode) {
		case 0:
            if(this.dialog.downloader != null) {
                this.dialog.downloader.downloading = true;
            }
			break;
		case 1:
            if(this.dialog.downloader != null) {
                this.dialog.downloader.downloading = true;
            }
			break;
		case 2:
			AppInstallDialog.instances.remove(this.dialog.url);
			break;
		case 3:
			AppInstallDialog.instances.remove(this.dialog.url);
			if (this.dialog.dismissListener != null && this.dialog.enabled) {
				this.dialog.dismissListener.onDismiss(dialog);
			}
			break;
		default:
			break;
		}
	}
}
