/*
 * Static helpers for the device's DLNA renderer: reading or defaulting its display name, renaming
 * it, starting or stopping RenderingService while recording the enabled flag through Analytics,
 * and opening a video URL in an external player.
 */
package com.calvatix.launcher.dlna;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.calvatix.launcher.R;

import unnamed.Analytics;

/**
 * DLNA controller
 *
 */
public class DLNAController {
	/**get DLNA name*/
	public static String getDLNANAME(Context context) {
		if (null == context) {
			return null;
		}
		SharedPreferences prefs = context.getSharedPreferences(
				"calvatix_launcher_dlna", Context.MODE_PRIVATE);
		String dlna_name = prefs.getString("dlna_name", null);
		// A missing or empty stored name falls back to the first entry of R.array.dlna_names,
		// which is then saved.
		if (TextUtils.isEmpty(dlna_name)) {
			// fall back to the first default name from the string-array resource
			String[] dlna_names = context.getResources().getStringArray(R.array.dlna_names);
			if (dlna_names != null && dlna_names.length > 0) {
				dlna_name = dlna_names[0];
				Analytics.saveDlnaName(context, dlna_name);
			}
		}
		return dlna_name;
	}

	public static void rename(String newName, Context context) {
		Analytics.saveDlnaName(context, newName);
		RenderingService renderingService = RenderingService.mRenderingService;
		// The running service is reached through its static instance; when none exists, only the
		// saved name changes.
		if (null != renderingService) {
			renderingService.rename(newName);
		}
	}

	/**start DLNA service*/
	public static void startDLNA(Context context) {
		if (null == context) {
			return;
		}
		context.startService(new Intent(context, RenderingService.class));
		Analytics.saveDlnaEnabled(context, true);
	}

	/** stop DLNA service*/
	public static void stopDLNA(Context context) {
		if (null == context) {
			return;
		}
		context.stopService(new Intent(context, RenderingService.class));
		Analytics.saveDlnaEnabled(context, false);
	}

	public static void startMediaPlayer(final Context context, final String videoPath) {
		// Any failure, such as a null path or no matching player, is silently ignored.
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// Needed because the context may not be an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Uri uri = Uri.parse(videoPath);
			intent.setDataAndType(uri, "video/mp4");
			context.startActivity(intent);
		} catch (Exception e) {
		}
	}
}
