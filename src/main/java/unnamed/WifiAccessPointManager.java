/*
 * Keeps a list of nearby Wi-Fi access points, merged from scan results and matched with saved
 * configurations, plus the current connection info, connection state and an Ethernet flag.
 * register() hooks wifiReceiver to Wi-Fi and connectivity broadcasts and starts a 10-second rescan
 * loop in scanHandler; unregister() undoes both. The receiver routes each broadcast to
 * updateAccessPoints or updateConnectionState, which rewrite the shared fields. It then sends a
 * change broadcast so that listeners re-read getAccessPoints() or getStatus().
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.calvatix.launcher.SystemDef;
import com.calvatix.launcher.wifi.AccessPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class WifiAccessPointManager {
    /**
     * The hidden WifiManager error broadcast; the public SDK does not name it.
     */
    public static final String ERROR_ACTION = "android.net.wifi.ERROR";
    /**
     * Rebuilt from scratch by updateAccessPoints. getAccessPoints returns this live list.
     */
    public ArrayList<AccessPoint> accessPoints;
    public WifiInfo wifiInfo;
    /**
     * Latest non-null detailed state seen. It is cleared when Wi-Fi leaves the enabled state.
     */
    public NetworkInfo.DetailedState lastDetailedState;
    public WifiManager wifiManager;
    public IntentFilter intentFilter;
    public Context context;
    /**
     * Set from each network-state broadcast. While true, supplicant changes are ignored and
     * getStatus reports a signal bucket.
     */
    public AtomicBoolean connected = new AtomicBoolean(false);
    /**
     * True only when connectivity is present and the active network is a connected Ethernet one.
     * getStatus checks it first.
     */
    public boolean ethernet = false;

    public boolean noConnectivity = false;
    public ConnectivityManager connectivityManager;

    public WifiAccessPointManager(Context context) {
        this.context = context;
        this.wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        this.connectivityManager = (ConnectivityManager)this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        this.accessPoints = new ArrayList<AccessPoint>();

        intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_IDS_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.CONFIGURED_NETWORKS_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.LINK_CONFIGURATION_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(ERROR_ACTION);
    }

    public BroadcastReceiver wifiReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
                int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
                // Any state but enabled, including disabling and unknown, drops the connection
                // info. This check is outside the else-if chain below, so the method still ends by
                // notifying.
                if (state != WifiManager.WIFI_STATE_ENABLED) {
                    wifiInfo = null;
                    lastDetailedState = null;
                }
            }
            if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action) ||
                    WifiManager.CONFIGURED_NETWORKS_CHANGED_ACTION.equals(action) ||
                    WifiManager.LINK_CONFIGURATION_CHANGED_ACTION.equals(action)) {
                updateAccessPoints(WifiAccessPointManager.this);

            } else if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(action)) {
                // Supplicant progress updates the state only while not connected, so it cannot
                // overwrite the state taken from a network-state broadcast.
                if (!connected.get()) {
                    updateConnectionState(WifiAccessPointManager.this,
                            WifiInfo.getDetailedStateOf((SupplicantState) intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE)));

                }

            } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                connected.set(info.isConnected());

                updateAccessPoints(WifiAccessPointManager.this);
                updateConnectionState(WifiAccessPointManager.this, info.getDetailedState());
            } else if (WifiManager.RSSI_CHANGED_ACTION.equals(action)) {

                // A null state keeps lastDetailedState, so only the connection info, including
                // signal strength, is refreshed.
                updateConnectionState(WifiAccessPointManager.this, null);
            } else if (ERROR_ACTION.equals(action)) {

            }else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                boolean and = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
                noConnectivity = and;
                // Losing connectivity starts the scan loop at once. Regaining it cancels the
                // pending rescan, so scanning stops until connectivity is lost again or register()
                // runs.
                if(noConnectivity) {
                    scanHandler.removeMessages(0);
                    scanHandler.sendEmptyMessage(0);
                } else {
                    scanHandler.removeMessages(0);
                }

                if (!noConnectivity) {
                    NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                    if (info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_ETHERNET){
                        ethernet = true;
                    } else {
                        ethernet = false;
                    }
                    NtpClock.sync(null);
                } else {
                    Log.d("CalvatixWifi", "get noconnect ");
                    ethernet = false;
                }

            }

            // Every broadcast, matched or not, ends with a change notice. Scan, configuration and
            // network-state paths send two while Wi-Fi is enabled, because updateAccessPoints also
            // notifies.
            notifyAccessPointsChanged();

        }
    };
    public Handler scanHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Removing before re-posting keeps at most one pending message, so repeated triggers
            // cannot stack parallel loops.
            wifiManager.startScan();
            removeMessages(0);
            sendEmptyMessageDelayed(0, 10000);
        }
    };

    /**
     * Does nothing while Wi-Fi is disabled, which leaves the old connection info. Otherwise it
     * refreshes wifiInfo and pushes it, with the latest known state, to every access point.
     */
    public static void updateConnectionState(WifiAccessPointManager manager, NetworkInfo.DetailedState state) {
        if (!manager.wifiManager.isWifiEnabled()) {
            return;
        }

        manager.wifiInfo = manager.wifiManager.getConnectionInfo();

        if (state != null) {
            manager.lastDetailedState = state;
        }
        for (int i = 0; i < manager.accessPoints.size(); ++i) {
            manager.accessPoints.get(i).updateNetworkInfo(manager.wifiInfo, manager.lastDetailedState);
        }
    }

    public static void updateAccessPoints(WifiAccessPointManager manager) {
        // Cleared first, so when Wi-Fi is not enabled the list is left empty and no change notice
        // is sent.
        manager.accessPoints.clear();
        if (manager.wifiManager.getWifiState() != WifiManager.WIFI_STATE_ENABLED){
            return;
        }
        ArrayList<String> wifiList = new ArrayList<String>();
        HashMap<String, List<AccessPoint>> multipleMap = new HashMap<String, List<AccessPoint>>();
        final List<ScanResult> apList = manager.wifiManager.getScanResults();

        if (apList != null) {
            for (ScanResult result : apList) {

                // Skips results with no SSID and ad-hoc (IBSS) networks, so every kept access
                // point has a non-empty SSID.
                if (result.SSID == null || result.SSID.length() == 0 ||
                        result.capabilities.contains("[IBSS]")) {
                    continue;
                }

                boolean found = false;

                // merge results with the same SSID and security into one access point
                List<AccessPoint> list = multipleMap.get(result.SSID);
                // The shared empty list is only iterated, never added to.
                if (list == null) {
                    list = Collections.emptyList();
                }
                for (AccessPoint accessPoint : list) {
                    if (accessPoint.ssid.equals(result.SSID) &&
                            accessPoint.security == AccessPoint.getSecurity(result)) {

                        // Keeps the strongest reading. For example, an access point at -70 merged
                        // with a result at -55 gets compareSignalLevel > 0 and takes rssi -55.
                        if (WifiManager.compareSignalLevel(result.level, accessPoint.rssi) > 0) {

                            accessPoint.getSignalLevel();
                            accessPoint.rssi = result.level;
                            accessPoint.getSignalLevel();

                        }
                        // For security code 2, the PSK type is re-parsed from each merged result,
                        // so the last match sets it.
                        if (accessPoint.security == 2) {
                            accessPoint.pskType = AccessPoint.parsePskType(result);
                        }
                        found = true;

                    }
                }
                if (!found) {
                    AccessPoint accessPoint = new AccessPoint(result);

                    manager.accessPoints.add(accessPoint);
                    String ssid = accessPoint.ssid;
                    // Same SSID with different security gives separate access points under one
                    // key. For example, a secured and an open "Home" make two entries.
                    List<AccessPoint> accessPoints = multipleMap.get(ssid);
                    if (accessPoints == null) {
                        accessPoints = new ArrayList<AccessPoint>(3);
                        multipleMap.put(ssid, accessPoints);
                    }

                    accessPoints.add(accessPoint);

                }

            }
        }

        final List<WifiConfiguration> configs = manager.wifiManager.getConfiguredNetworks();

        if (configs != null) {
            for (WifiConfiguration config : configs) {
                for (AccessPoint accessPoint : manager.accessPoints) {
                    String configSsid = config.SSID;
                    // Quotes are stripped from the saved SSID before comparing. A null SSID
                    // becomes "", which never matches because empty SSIDs were skipped. A later
                    // config with the same SSID overrides an earlier one.
                    if ((configSsid == null ? "" : AccessPoint.removeQuotes(configSsid)).equals(accessPoint.ssid)) {
                        accessPoint.networkId = config.networkId;
                        accessPoint.wifiConfiguration = config;
                        accessPoint.updateNetworkInfo(manager.wifiInfo, manager.lastDetailedState);
                    }
                }

            }
        }

        Collections.sort(manager.accessPoints);

        manager.notifyAccessPointsChanged();
    }

    public ArrayList<AccessPoint> getAccessPoints() {
        return accessPoints;
    }

    public int getWifiState() {
        return wifiManager.getWifiState();
    }

    /**
     * Checked in order: Ethernet, Wi-Fi disabled, connected, then NoConnect for anything else.
     * calculateSignalLevel with 3 levels yields 0, 1 or 2, which map to RSSI_1, RSSI_2 and RSSI_3.
     */
    public String getStatus() {
        if(ethernet) {
            return SystemDef.WifiStatus.Status_ETHERNET.name();
        }
        if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_DISABLED) {
            return SystemDef.WifiStatus.Status_OFF.name();
        } else if (this.connected.get()) {
            WifiInfo info = wifiManager.getConnectionInfo();
            int level = WifiManager.calculateSignalLevel(info.getRssi(), 3);
            switch (level) {
                case 0:
                    return SystemDef.WifiStatus.Status_RSSI_1.name();

                case 1:
                    return SystemDef.WifiStatus.Status_RSSI_2.name();

                default:
                    return SystemDef.WifiStatus.Status_RSSI_3.name();
            }
        } else {
            return SystemDef.WifiStatus.Status_NoConnect.name();
        }
    }

    /**
     * Scans immediately instead of waiting for a broadcast. Call unregister() only after this,
     * because unregisterReceiver throws for a receiver that is not registered.
     */
    public void register() {
        context.registerReceiver(wifiReceiver, intentFilter);
        scanHandler.removeMessages(0);
        scanHandler.sendEmptyMessage(0);
    }

    public void unregister() {
        context.unregisterReceiver(wifiReceiver);
        scanHandler.removeMessages(0);
    }

    public boolean enableNetwork(int netId) {
        if (!wifiManager.isWifiEnabled()) {
            return false;
        }
        return wifiManager.enableNetwork(netId, true);
    }

    public boolean setWifiEnabled(boolean enable) {
        return wifiManager.setWifiEnabled(enable);
    }

    /**
     * Carries no extras, so receivers must read the state back from this object.
     */
    private void notifyAccessPointsChanged() {
        Intent intent = new Intent("com.calvatix.launcher.accesspoint.change");
        context.sendBroadcast(intent);
    }
}
