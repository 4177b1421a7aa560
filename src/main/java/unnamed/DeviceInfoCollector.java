/*
 * Fills four static strings with the device model, app version name, app version code and channel
 * when init runs. If a lookup throws, that field and the ones after it keep their previous values,
 * which start out empty.
 */
package unnamed;

import android.content.Context;

import com.calvatix.launcher.AppGlobal;

public class DeviceInfoCollector {

	/**
	 * 主板型号
	 */
	public static String deviceKey = "";

	/**
	 * 软件版本
	 */
	public static String deviceName = "";

	/**
	 * 版本号
	 */
	public static String deviceCode = "";

	public static String channelName = "";

	public static void init(Context context) {
		try {
			deviceKey = AppHelper.getDeviceModel();
			deviceName = AppHelper.getVersionName(context);
			deviceCode = "" + AppHelper.getVersionCode(context);
			// A null channel is stored as an empty string, so this assignment never stores null.
			channelName = AppGlobal.channel == null ? "" : AppGlobal.channel;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
