/*
 * Starts an update check. It builds an UpdateController around the shared static resultCallback,
 * requires GlobalConfig.cachedUserId to be set, and picks a channel header. It then submits an
 * HttpRequestTask to TaskExecutor, with an UpdateCallbackImpl to receive the response.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class UpdateRequester {
	/**
	 * Read on each checkUpdate call, so a change here affects only later checks.
	 */
	public static UpdateCallback resultCallback;

	public static void checkUpdate(Context context) {
		final UpdateController controller = new UpdateController(context, resultCallback);

		String url = GlobalConfig.cachedUserId;
		if (url == null)
			throw new NullPointerException("update url is null");

		UpdateInfoParser updateInfoParser = new UpdateInfoParser();

		String channel;
		// The channel comes from the manifest meta-data key CHANNEL; any failure, including absent
		// meta-data, leaves it null.
		try {
			channel = (String) controller.context.getPackageManager()
					.getApplicationInfo(controller.context.getPackageName(), PackageManager.GET_META_DATA).metaData
					.get("CHANNEL");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			channel = null;
		} catch (Exception e) {
			e.printStackTrace();
			channel = null;
		}
		if (!TextUtils.isEmpty(channel)) {
			updateInfoParser.headers.put("channel", channel);
		} else if (!TextUtils.isEmpty(GlobalConfig.cachedToken)) {
			String defaultChannel = GlobalConfig.cachedToken;
			updateInfoParser.headers.put("channel", defaultChannel);
		}

		UpdateCallbackImpl callback = new UpdateCallbackImpl(controller);

		try {
			// Exceptions from submitting the request are printed and not rethrown.
			TaskExecutor.execute(new HttpRequestTask(callback, updateInfoParser));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
