/*
 * Drawer panel showing details of one Wi-Fi access point, with buttons to forget it or connect to
 * it. createView reads the access point and entrance value from arguments, inflates and scales the
 * layout, and wires both buttons. onResume always shows the SSID. It shows IP, gateway, DNS and
 * netmask only when the device is associated with that SSID. Both button listeners act on the
 * access point's networkId and then may report to the panel's callback.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvatix.launcher.SystemDef;
import com.calvatix.launcher.view.preference.ButtonPreference;
import com.calvatix.launcher.view.preference.PreferenceScreen;
import com.calvatix.launcher.wifi.AccessPoint;

public class WifiDetailFragment extends DrawerPanel {
    public PreferenceScreen screen;

    public AccessPoint accessPoint;
    public WifiInfo connectionInfo;
    public WifiManager wifiManager;

    public TextView ssidView, ipView, netmaskView, gatewayView, dnsView;
    public ButtonPreference forgetButton, connectButton;
    /**
     * Defaults to 2, which is also the fallback when the arguments lack the entrance key.
     */
    public int entrance = 2;

    public WifiDetailFragment(Activity activity) {
        super(activity);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup root) {
        // Arguments must be set before createView runs. The access point read here is used by
        // onResume and by both listeners.
        accessPoint = arguments.getParcelable("com.calvatix.launcher.accesspoint");
        entrance = arguments.getInt("com.calvatix.launcher.entrance", 2);

        // Kept in a field because onResume and both listeners use it.
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        View view = inflater.inflate(R.layout.drawer_wifi_detail_layout, root, false);

        ssidView = (TextView) view.findViewById(R.id.wifi_detail_ssid);
        ipView = (TextView) view.findViewById(R.id.wifi_detail_ip);
        netmaskView = (TextView) view.findViewById(R.id.wifi_detail_netmask);
        gatewayView = (TextView) view.findViewById(R.id.wifi_detail_gateway);
        dnsView = (TextView) view.findViewById(R.id.wifi_detail_dns);

        screen = (PreferenceScreen) view.findViewById(R.id.wifi_detail_screen);

        view.findViewById(2131231360);
        view.findViewById(2131231363);
        view.findViewById(2131231357);
        view.findViewById(2131231353);

        // Get buttons
        forgetButton = (ButtonPreference) view.findViewById(R.id.wifi_detail_forget);
        forgetButton.setOnPreferenceListener(forgetListener);
        connectButton = (ButtonPreference) view.findViewById(R.id.wifi_detail_connect);
        connectButton.setOnPreferenceListener(connectListener);

        view.findViewById(2131231358);
        view.findViewById(2131231361);
        view.findViewById(2131231355);
        view.findViewById(2131231351);

        // Scale
        ScreenScaler.getInstance(1280, 720)
                .scaleView(view, false);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        ssidView.setText(accessPoint.ssid);
        // Read again on every resume, so the details reflect the current connection.
        connectionInfo = wifiManager.getConnectionInfo();

        // WifiManager reports the SSID in quotes, so the quotes are stripped before comparing. A
        // null or different SSID leaves the detail fields unchanged.
        if (connectionInfo.getSSID() != null && AccessPoint.removeQuotes(connectionInfo.getSSID()).equals(accessPoint.ssid)) {
            // If connected, hide forget button
            SystemDef.WifiStatus status = getAppService().getWifiStatus();
            // Any status other than Status_NoConnect and Status_OFF counts as connected.
            boolean connected = status != SystemDef.WifiStatus.Status_NoConnect
                    && status != SystemDef.WifiStatus.Status_OFF;

            if (connected) {
                forgetButton.setVisibility(View.GONE);
            }

            // Display detailed info
            ipView.setText(Formatter.formatIpAddress(connectionInfo.getIpAddress()));
            // Formatter.formatIpAddress reads each int as an IPv4 address in the byte order
            // WifiInfo and DhcpInfo report.
            DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
            gatewayView.setText(Formatter.formatIpAddress(dhcpInfo.gateway));
            dnsView.setText(Formatter.formatIpAddress(dhcpInfo.dns1));
            netmaskView.setText(Formatter.formatIpAddress(dhcpInfo.netmask));
        }

        // Focus moves to the preference screen so key navigation starts there.
        screen.requestFocus();
    }

    /**
     * Acts when the forget button is pressed (the screen calls onFocusLost on OK). When entrance is
     * 1, the panel stays open after forgetting.
     */
    public FocusableItem.FocusListener forgetListener = new FocusableItem.FocusListener() {
        @Override
        public void onFocusGained(FocusableItem focusableItem) {}

        @Override
        public void onFocusLost(FocusableItem focusableItem) {
            // Removes the saved network. Any entrance other than 1 then confirms the callback with
            // a null result.
            wifiManager.removeNetwork(accessPoint.networkId);

            if (entrance != 1) {
                getCallback().onConfirm(null);
            }
        }
    };

    /**
     * Passing true to enableNetwork also disables the other configured networks.
     */
    public FocusableItem.FocusListener connectListener = new FocusableItem.FocusListener() {
        @Override
        public void onFocusGained(FocusableItem focusableItem) {}

        @Override
        public void onFocusLost(FocusableItem focusableItem) {
            // The configuration is saved after enabling the network so the change persists, and only then
            // is the callback told.
            wifiManager.enableNetwork(accessPoint.networkId, true);
            wifiManager.saveConfiguration();
            // Confirms with a null result right away, without waiting for the connection to
            // complete.
            getCallback().onConfirm(null);
        }
    };

}
