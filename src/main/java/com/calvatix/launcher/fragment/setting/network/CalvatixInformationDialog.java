/*
 * Shows details for one Wi-Fi access point passed in the fragment arguments, with disconnect and
 * forget actions. onCreate reads the access point and an entrance value, which falls back to 2,
 * and gets the WifiManager. onCreateView binds the rows and attaches the two button listeners.
 * onResume fills in the SSID, and fills in the IP, gateway, DNS and netmask only when the device's
 * current connection has the same SSID. The static accessors expose the fragment's access point,
 * entrance and WifiManager outside the class.
 */
package com.calvatix.launcher.fragment.setting.network;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvatix.launcher.R;
import com.calvatix.launcher.fragment.BaseFragment;
import com.calvatix.launcher.view.preference.ButtonPreference;
import com.calvatix.launcher.view.preference.PreferenceScreen;

import unnamed.AccessPoint;
import unnamed.DisconnectListener;
import unnamed.ForgetListener;
import unnamed.NetworkStatus;
import unnamed.OnPreferenceSelectedListener;

public class CalvatixInformationDialog extends BaseFragment {
	private PreferenceScreen detailScreen;
	private TextView ssidText, ipText, netmaskText, gatewayText, dnsText;
	private View ssidRow, ipRow, netmaskRow, gatewayRow, dnsRow, signalRow,
			securityRow, speedRow;
	private final String tag = "CalvatixInformationDialog";
	private AccessPoint accessPoint;
	private WifiInfo connectionInfo;
	private WifiManager wifiManager;
	private ButtonPreference disconnectButton, forgetButton;
	/**
	 * Starts at 2, the same fallback onCreate uses when the arguments have no entrance key;
	 * SettingsWifiFragment opens this page without that key.
	 */
	private int entrance = 2;

	/**
	 * These accessors return null, or 2 for entrance, until onCreate has run.
	 */
	public static WifiManager getWifiManager(CalvatixInformationDialog fragment) {
		return fragment.wifiManager;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() has to be non-null here, so the page must be opened with a Bundle; the
		// access point is read under the same key that SettingsWifiFragment writes.
		Bundle bundle = getArguments();
		accessPoint = bundle.getParcelable("com.calvatix.launcher.accesspoint");
		entrance = bundle.getInt("com.calvatix.launcher.entrance", 2);
		wifiManager = (WifiManager) getActivity().getSystemService(
				Context.WIFI_SERVICE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.launcher_setting_network_wifi_page_dialog_information,
				container, false);

		ssidText = (TextView) view
				.findViewById(R.id.launcher_setting_network_wifi_information_ssid);
		ipText = (TextView) view
				.findViewById(R.id.launcher_setting_network_wifi_information_ip);
		netmaskText = (TextView) view
				.findViewById(R.id.launcher_setting_network_wifi_information_netmask);
		gatewayText = (TextView) view
				.findViewById(R.id.launcher_setting_network_wifi_information_gateway);
		dnsText = (TextView) view
				.findViewById(R.id.launcher_setting_network_wifi_information_dns);
		detailScreen = (PreferenceScreen) view
				.findViewById(R.id.launcher_setting_network_wifi_information_detail_screen);
		ssidRow = view.findViewById(R.id.launcher_setting_network_wifi_information_ssid_row);
		ipRow = view.findViewById(R.id.launcher_setting_network_wifi_information_ip_row);
		netmaskRow = view
				.findViewById(R.id.launcher_setting_network_wifi_information_netmask_row);
		gatewayRow = view
				.findViewById(R.id.launcher_setting_network_wifi_information_gateway_row);
		disconnectButton = (ButtonPreference) view
				.findViewById(R.id.launcher_setting_network_wifi_information_disconnect_button);
		forgetButton = (ButtonPreference) view
				.findViewById(R.id.launcher_setting_network_wifi_information_forget_buttoon);
		// Both listeners are fields built with this fragment when it is constructed, so they
		// already exist when onCreateView attaches them.
		disconnectButton
				.setOnPreferenceSelectedListener(disconnectListener);
		forgetButton.setOnPreferenceSelectedListener(forgetListener);
		dnsRow = view.findViewById(R.id.launcher_setting_network_wifi_information_dns_row);
		signalRow = view
				.findViewById(R.id.launcher_setting_network_wifi_information_signal_row);
		securityRow = view
				.findViewById(R.id.launcher_setting_network_wifi_information_security_row);
		speedRow = view.findViewById(R.id.launcher_setting_network_wifi_information_speed_row);

		scaleViewLayout(ssidText);
		scaleViewLayout(ipText);
		scaleViewLayout(netmaskText);
		scaleViewLayout(gatewayText);
		scaleViewLayout(dnsText);
		scaleViewLayout(detailScreen);
		scaleViewLayout(ssidRow);
		scaleViewLayout(ipRow);
		scaleViewLayout(netmaskRow);
		scaleViewLayout(gatewayRow);
		scaleViewLayout(disconnectButton);
		scaleViewLayout(forgetButton);
		scaleViewLayout(dnsRow);
		scaleViewLayout(signalRow);
		scaleViewLayout(securityRow);
		scaleViewLayout(speedRow);

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		ssidText.setText(accessPoint.getSsid());
		connectionInfo = wifiManager.getConnectionInfo();
		// getSSID() is passed through AccessPoint.normalizeSsid before the compare; for any
		// network other than the connected one, only the SSID is set and the other fields keep
		// their layout text.
		if (connectionInfo.getSSID() != null
				&& AccessPoint.normalizeSsid(connectionInfo.getSSID()).equals(
						accessPoint.getSsid())) {
			NetworkStatus networkStatus = getPreferences()
					.getNetworkStatus();
			// The disconnect button is hidden when the status is Status_NoConnect or
			// Status_OFF.
			if (networkStatus == NetworkStatus.Status_NoConnect
					|| networkStatus == NetworkStatus.Status_OFF) {
				// No code in this class makes the button visible again, so once it is hidden it
				// stays hidden for this view.
				disconnectButton.setVisibility(View.GONE);
			}
			// formatIpAddress turns the little-endian int into dotted form, e.g. 0x0101A8C0
			// becomes 192.168.1.1.
			ipText.setText(Formatter.formatIpAddress(connectionInfo
					.getIpAddress()));
			// Gateway, DNS and netmask are read from the DHCP info, and only dns1 is shown.
			DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
			gatewayText.setText(Formatter.formatIpAddress(dhcpInfo.gateway));
			dnsText.setText(Formatter.formatIpAddress(dhcpInfo.dns1));
			netmaskText.setText(Formatter.formatIpAddress(dhcpInfo.netmask));
		}
		// Focus moves to the detail screen on each resume, after the fields are filled in.
		detailScreen.requestFocus();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	public static AccessPoint getAccessPoint(CalvatixInformationDialog fragment) {
		return fragment.accessPoint;
	}

	@SuppressWarnings("static-access")
	public static int getEntrance(CalvatixInformationDialog fragment) {
		return fragment.entrance;
	}

	/**
	 * Built at construction with this fragment and attached to the disconnect and forget buttons
	 * in onCreateView.
	 */
	private OnPreferenceSelectedListener disconnectListener = new DisconnectListener(
			this);
	private OnPreferenceSelectedListener forgetListener = new ForgetListener(this);
}
