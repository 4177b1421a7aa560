/*
 * Receives download callbacks through the IDownloadChange binder stub and mirrors them onto a
 * ScreenSettings dialog. Status codes switch its downloading state, dismiss it or show a
 * checksum-error toast. Byte counts become a whole percentage written as text and set on its
 * progress bar.
 */
package com.calvatix.launcher.dialog;

import android.util.Log;
import android.widget.Toast;

import com.calvatix.launcher.R;
import com.calvatix.launcher.app.IDownloadChange;

import unnamed.ScreenSettings;

public class UpdateDownloadListener extends
		IDownloadChange.Stub {
	final ScreenSettings screenSettings;

	public UpdateDownloadListener(ScreenSettings screenSettings) {
		this.screenSettings = screenSettings;
	}

	@Override
	public void onStatusChange(String id, int status, String detail) {
		Log.e("UpdateDialog", "status change " + status);
		// Codes 0 and 1 set the downloading state, 2 and -1 both dismiss the dialog, -2 shows a
		// toast, and any other code is only logged.
		if (status == 0) {
			screenSettings.setDownloading(false);
		} else if (status == 1) {
			screenSettings.setDownloading(true);
		} else if (status == 2) {
			screenSettings.dismiss();
		} else if (status == -1) {
			screenSettings.dismiss();
		} else if (status == -2) {
			Toast.makeText(screenSettings.getContext(), R.string.checksum_error,
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onDownloadChange(String id, long downloaded, long total) {
		if (downloaded <= total) {
			screenSettings.setDownloading(true);
		}
		Log.v("test", "updatedialog  " + downloaded + " total " + total);
		// Integer percentage that stays 0 when total is 0; for example 512 of 2048 bytes gives 25,
		// shown as "25 %" and set as 0.25 on the bar.
		int i = 0;
		if(total != 0){
			i = (int) (downloaded * 100 / total);
		}

		ScreenSettings.getProgressText(screenSettings).setText(i + " %");
		ScreenSettings.getProgressBar(screenSettings).setPercent(i / 100.f);
	}
}
