/*
 * Shows device details and a running uptime count. onResume fills the model line and the Android
 * release, writes the uptime once, and sends an empty message with what 0 to UptimeHandler, which
 * is built with this fragment. refreshUptime lets outside code rewrite the uptime text. Pausing
 * and hiding both remove pending what-0 messages, and becoming visible sends one again.
 */
package com.calvatix.launcher.fragment.setting.general;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvatix.launcher.R;
import com.calvatix.launcher.fragment.BaseFragment;

import unnamed.UptimeHandler;

public class SettingDeviceInfoFragment extends BaseFragment {
	private View rootView;
	private TextView manufacturerView, modelView, cpuView,
			versionView, memoryView, uptimeView;
	/**
	 * Built with this fragment at field initialisation; onDestroy drops the reference.
	 */
	private Handler handler = new UptimeHandler(this);
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_device_info, container, false);
		rootView = view.findViewById(R.id.setting_device_info);
		manufacturerView = (TextView) view.findViewById(R.id.setting_device_manufacturer);
		modelView = (TextView) view.findViewById(R.id.setting_device_model);
		cpuView = (TextView) view.findViewById(R.id.setting_device_cpu);
		versionView = (TextView) view.findViewById(R.id.setting_device_software_version);
		memoryView = (TextView) view.findViewById(R.id.setting_device_internal_memory_remaining);
		uptimeView = (TextView) view.findViewById(R.id.setting_device_uptime);
		registerView(rootView);
		registerView(manufacturerView);
		registerView(modelView);
		registerView(cpuView);
		registerView(versionView);
		registerView(memoryView);
		registerView(uptimeView);
		return view;
	}
	@Override
	public void onResume() {
		super.onResume();
		// Manufacturer and model are joined by a single space into the model view.
		modelView.setText(new StringBuilder(Build.MANUFACTURER).append(" ").append(Build.MODEL).toString());
		versionView.setText(Build.VERSION.RELEASE);
		// The uptime is written directly, before the handler message is sent, so the text is
		// filled even before the handler runs.
		updateUptime();
		handler.sendEmptyMessage(0);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Removing what-0 messages stops pending uptime updates while the page is paused.
		handler.removeMessages(0);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		handler = null;
	}
	
	@Override
	public final void onVisibilityChanged(boolean isVisible) {
		super.onVisibilityChanged(isVisible);
		if (isVisible) {
			handler.sendEmptyMessage(0);
		} else {
			handler.removeMessages(0);
		}
	}
	public static void refreshUptime(SettingDeviceInfoFragment fragment) {
		fragment.updateUptime();
	}
	// Splits the time since boot into days, hours, minutes and seconds.
	private void updateUptime() {
		// elapsedRealtime counts milliseconds since boot, including deep sleep, and is cut to
		// whole seconds. Example: 90061000 ms gives 90061 s, which splits into 1 day, 1 hour, 1
		// minute and 1 second.
		long time = SystemClock.elapsedRealtime() / 1000;
	    long seconds = time % 60;
	    long min  = time / 60 % 60;
	    // Hours wrap at 24 because whole days are counted separately; the day count has no cap.
	    long hour = time / 3600 % 24;
	    long day = time / 86400;
		uptimeView.setText(getResources().getString(R.string.setting_device_uptime_format, day, hour, min, seconds));
	}
}
