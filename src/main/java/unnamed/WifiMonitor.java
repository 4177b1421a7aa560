/*
 * Listens for Wi-Fi, supplicant, RSSI and connectivity broadcasts and keeps a sorted list of
 * visible access points with their saved configurations attached. It also tracks whether Wi-Fi or
 * Ethernet is connected. register attaches wifiReceiver and starts the repeating scan in
 * scanHandler, and unregister detaches both. The receiver dispatches on the action and updates
 * accessPoints, wifiInfo, detailedState and the connection flags. It then re-sends a change
 * broadcast, which updateAccessPoints also sends after each rebuild. getWifiStatus reads these
 * flags to report a WifiStatus name.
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
import android.os.Parcelable;
import android.util.Log;

import com.calvatix.game.SystemDef;
import com.calvatix.game.gamelist.GameListManager;
import com.calvatix.game.wifi.AccessPoint;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Tracks Wi-Fi scans, connection state and Ethernet status, and rebroadcasts each change as
 * "com.calvatix.game.accesspoint.change".
 */
public class WifiMonitor {

    public Context context;
    public WifiManager wifiManager;
    public ConnectivityManager connectivityManager;
    public WifiInfo wifiInfo;
    public ArrayList<AccessPoint> accessPoints;
    public NetworkInfo.DetailedState detailedState;
    public IntentFilter filter;
    public ChangeListener listener;

    /**
     * Set only from NETWORK_STATE_CHANGED. While it is true, supplicant updates are skipped so
     * they cannot overwrite the detailed state of an established link.
     */
    public AtomicBoolean connected = new AtomicBoolean(false);

    /**
     * This flag and noConnectivity change only on CONNECTIVITY_ACTION. ethernetConnected takes
     * priority in getWifiStatus.
     */
    public boolean ethernetConnected = false;
    public boolean noConnectivity = false;

    public WifiMonitor(Context context) {
        this.context = context;
        this.wifiManager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        this.connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        this.accessPoints = new ArrayList<AccessPoint>();

        // Built once and used by register. Actions listed here that match no branch in
        // wifiReceiver, such as NETWORK_IDS_CHANGED, still produce the change broadcast at the end
        // of onReceive.
        filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        filter.addAction("android.net.wifi.NETWORK_IDS_CHANGED");
        filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        filter.addAction("android.net.wifi.CONFIGURED_NETWORKS_CHANGE");
        filter.addAction("android.net.wifi.LINK_CONFIGURATION_CHANGED");
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction("android.net.wifi.ERROR");
    }

    public BroadcastReceiver wifiReceiver = new BroadcastReceiver() {

        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
                // Any state other than ENABLED clears the cached connection info through
                // handleWifiStateChanged.
                handleWifiStateChanged(intent.getIntExtra(
                        WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN));
            }
            if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)
                    || "android.net.wifi.CONFIGURED_NETWORKS_CHANGE".equals(action)
                    || "android.net.wifi.LINK_CONFIGURATION_CHANGED".equals(action)) {
                // A rebuild sends its own change broadcast, so these actions yield two broadcasts:
                // one from here and one at the end of onReceive.
                updateAccessPoints(WifiMonitor.this);
            } else if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(action)) {
                if (connected.get() == false) {
                    updateConnectionInfo(WifiMonitor.this, WifiInfo.getDetailedStateOf((SupplicantState) intent
                            .getParcelableExtra(WifiManager.EXTRA_NEW_STATE)));
                }
            } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                Parcelable obj = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                NetworkInfo mNetworkInfo = (NetworkInfo) obj;
                // connected is updated before the two calls below, so access point updates and
                // later getWifiStatus calls see the new link state.
                connected.set(mNetworkInfo.isConnected());
                updateAccessPoints(WifiMonitor.this);
                updateConnectionInfo(WifiMonitor.this, mNetworkInfo.getDetailedState());
            } else if (WifiManager.RSSI_CHANGED_ACTION.equals(action)) {
                // Passing null keeps the stored detailedState; only wifiInfo is refreshed and
                // pushed to each access point.
                updateConnectionInfo(WifiMonitor.this, null);
            } else if ("android.net.wifi.ERROR".equals(action)) {
                // Errors are ignored
            } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
                // With no connectivity, the scan loop restarts at once and then repeats every
                // 10000 ms. When connectivity returns, the pending scan is removed, which ends the
                // loop. Removing first keeps only one scan message queued.
                if (noConnectivity) {
                    scanHandler.removeMessages(0);
                    scanHandler.sendEmptyMessage(0);
                } else {
                    scanHandler.removeMessages(0);
                }

                if (noConnectivity) {
                    ethernetConnected = false;
                } else {
                    NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
                    // Ethernet counts only when the active network is both connected and of type
                    // ETHERNET; a connected Wi-Fi network leaves ethernetConnected false.
                    if (activeNetInfo != null && activeNetInfo.isConnected()
                            && activeNetInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
                        ethernetConnected = true;
                    } else {
                        ethernetConnected = false;
                    }

                    NtpClock.sync(null);
                }
                Log.d("CalvatixWifi", "get noconnect " + noConnectivity);
                if (listener != null){
                    ConnectivityManager connectivityManager
                            = (ConnectivityManager) context.getSystemService(
                            Context.CONNECTIVITY_SERVICE);
                    NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                    boolean isConnected = info != null
                            && info.getState() == NetworkInfo.State.CONNECTED;

                    // ChangeListener declares no methods, so the callback is reached through
                    // GameListManager. It fires only when the active network reports the CONNECTED
                    // state.
                    GameListManager manager = (GameListManager) listener;
                    if (isConnected) {
                        manager.onNetworkConnected();
                    }
                }
            }

            // Sent for every action that reaches the receiver, including ignored ones such as
            // errors.
            Intent changeIntent = new Intent("com.calvatix.game.accesspoint.change");
            WifiMonitor.this.context.sendBroadcast(changeIntent);
        }

    };

    /**
     * Each message starts a scan and reposts itself 10000 ms later. Removing queued copies first
     * keeps a single pending message, so repeated triggers do not multiply the scan rate.
     */
    public Handler scanHandler = new Handler() {
        public void handleMessage(Message msg) {
            wifiManager.startScan();
            removeMessages(0);
            sendEmptyMessageDelayed(0, 10000);
        };
    };

    /**
     * Listener for changes to the state of the WiFi connection
     */
    public static interface ChangeListener {
    }

    /**
     * Rebuilds accessPoints from scratch. The list is cleared first, so while Wi-Fi is not enabled
     * it stays empty and no broadcast is sent from here. Scan results are merged so each SSID and
     * security pair appears once, keeping the strongest reading. Saved configurations are then
     * attached by unquoted SSID, and the list is sorted by AccessPoint's natural order.
     */
    public static void updateAccessPoints(WifiMonitor wifiMonitor) {
        wifiMonitor.accessPoints.clear();
        final int wifiState = wifiMonitor.wifiManager.getWifiState();
        switch (wifiState) {
            case WifiManager.WIFI_STATE_ENABLED:
                final Collection<AccessPoint> newAccessPoints = new ArrayList<AccessPoint>();
                HashMap<String, List<AccessPoint>> apMap = new HashMap<String, List<AccessPoint>>();
                final List<ScanResult> results = wifiMonitor.wifiManager.getScanResults();
                if (results != null) {
                    for (final ScanResult result : results) {
                        // Ignore hidden and ad-hoc networks.
                        if (result.SSID == null || result.SSID.length() == 0
                                || result.capabilities.contains("[IBSS]")) {
                            continue;
                        }

                        boolean found = false;
                        // apMap groups entries by SSID, so the duplicate search looks only at
                        // same-named entries. An empty list makes the loop skip a first-seen SSID.
                        List<AccessPoint> tmpAps = apMap.get(result.SSID);
                        if (tmpAps == null) {
                            tmpAps = Collections.emptyList();
                        }
                        for (final AccessPoint accessPoint : tmpAps) {
                            if (accessPoint.ssid.equals(result.SSID)
                                    && accessPoint.security == AccessPoint.getSecurity(result)) {
                                // Only a stronger reading replaces the stored one. For example, a
                                // stored -70 dBm entry and a new -55 dBm result compare greater
                                // than 0, so rssi becomes -55.
                                if (WifiManager.compareSignalLevel(result.level, accessPoint.rssi) > 0) {
                                    int oldLevel = accessPoint.rssi;
                                    if (oldLevel != Integer.MAX_VALUE) {
                                        WifiManager.calculateSignalLevel(oldLevel, 3);
                                    }
                                    accessPoint.rssi = result.level;
                                    if (result.level != Integer.MAX_VALUE) {
                                        WifiManager.calculateSignalLevel(result.level, 3);
                                    }
                                }
                                // For entries with security 2, the PSK type is re-read from every
                                // matching result, not only stronger ones.
                                if (accessPoint.security == 2) {
                                    accessPoint.pskType = AccessPoint.getPskType(result);
                                }
                                found = true;
                            }
                        }
                        if (!found) {
                            // New entries go into both accessPoints and apMap, so later results
                            // with the same SSID find them.
                            AccessPoint accessPoint = new AccessPoint(result);
                            wifiMonitor.accessPoints.add(accessPoint);
                            String ssid = accessPoint.ssid;
                            List<AccessPoint> subList = apMap.get(ssid);
                            if (subList == null) {
                                subList = new ArrayList<AccessPoint>(3);
                                apMap.put(ssid, subList);
                            }
                            subList.add(accessPoint);
                        }
                    }
                }

                // Attach configured networks to the matching access points
                List<WifiConfiguration> configuredNets = wifiMonitor.wifiManager.getConfiguredNetworks();
                if (configuredNets != null) {
                    for (final WifiConfiguration net : configuredNets) {
                        for (final AccessPoint accessPoint : wifiMonitor.accessPoints) {
                            // Strip the surrounding quotes from the configured SSID
                            String configSsid = net.SSID;
                            // Saved SSIDs are compared without their surrounding quotes. For
                            // example, a configured value of "Home" in quotes becomes Home. A
                            // value of length 1, or one lacking the closing quote, is compared as
                            // is.
                            if (configSsid == null) {
                                configSsid = "";
                            } else {
                                int length = configSsid.length();
                                if (length > 1 && configSsid.charAt(0) == '"') {
                                    length--;
                                    if (configSsid.charAt(length) == '"') {
                                        configSsid = configSsid.substring(1, length);
                                    }
                                }
                            }
                            boolean found = configSsid.equals(accessPoint.ssid);
                            // Every access point with this SSID receives the configuration,
                            // whatever its security. It is then refreshed with the current
                            // wifiInfo and detailedState.
                            if (found) {
                                accessPoint.networkId = net.networkId;
                                accessPoint.config = net;
                                accessPoint.update(wifiMonitor.wifiInfo, wifiMonitor.detailedState);
                            }
                        }
                    }
                }
                Collections.sort(wifiMonitor.accessPoints);

                Intent changeIntent = new Intent("com.calvatix.game.accesspoint.change");
                wifiMonitor.context.sendBroadcast(changeIntent);
                break;
        }
    }

    void handleWifiStateChanged(int state) {
        // Only ENABLED keeps the cached info. Enabling, disabling and unknown states drop wifiInfo
        // and detailedState, so access points are not updated with an old connection.
        switch (state) {
            case WifiManager.WIFI_STATE_ENABLED:
                break;
            default:
                wifiInfo = null;
                detailedState = null;
                break;
        }
    }

    public static void updateConnectionInfo(WifiMonitor wifiMonitor,
                                            NetworkInfo.DetailedState state) {
        // Does nothing while Wi-Fi is off. A null state leaves the last detailedState in place,
        // while wifiInfo is always re-read before every access point is updated.
        if (wifiMonitor.wifiManager.isWifiEnabled()) {
            wifiMonitor.wifiInfo = wifiMonitor.wifiManager.getConnectionInfo();
            if (state != null) {
                wifiMonitor.detailedState = state;
            }
            for (int i = 0; i < wifiMonitor.accessPoints.size(); i++) {
                wifiMonitor.accessPoints.get(i).update(wifiMonitor.wifiInfo, wifiMonitor.detailedState);
            }
        }
    }

    /**
     * Checks in priority order: Ethernet first, then Wi-Fi switched off, then the signal strength
     * of a connected link, otherwise NoConnect. Every branch assigns a status, so the initial
     * empty string is not returned.
     */
    public String getWifiStatus() {
        String status = "";
        if (ethernetConnected) {
            status = SystemDef.WifiStatus.Status_ETHERNET.name();
        } else if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_DISABLED) {
            status = SystemDef.WifiStatus.Status_OFF.name();
        } else {
            if (connected.get()) {
                WifiInfo info = wifiManager.getConnectionInfo();
                // The 3-level scale gives 0 to 2, which maps to RSSI_1 through RSSI_3. For
                // example, level 1 yields Status_RSSI_2, and any other value falls to RSSI_3.
                int level = WifiManager.calculateSignalLevel(
                        info.getRssi(), 3);
                switch (level) {
                    case 0:
                        status = SystemDef.WifiStatus.Status_RSSI_1.name();
                        break;
                    case 1:
                        status = SystemDef.WifiStatus.Status_RSSI_2.name();
                        break;
                    case 2:
                    default:
                        status = SystemDef.WifiStatus.Status_RSSI_3.name();
                        break;
                }
            } else {
                status = SystemDef.WifiStatus.Status_NoConnect.name();
            }
        }
        return status;
    }

    public void register(){
        // Registering also triggers an immediate scan, which repeats every 10000 ms until
        // unregister or until connectivity returns.
        context.registerReceiver(wifiReceiver, filter);
        scanHandler.removeMessages(0);
        scanHandler.sendEmptyMessage(0);
    }

    public void unregister(){
        // Must follow register, since the platform throws IllegalArgumentException for a receiver
        // that is not registered. Removing message 0 ends the scan loop.
        context.unregisterReceiver(wifiReceiver);
        scanHandler.removeMessages(0);
    }

    public void setListener(ChangeListener listener){
        // The listener is consulted only when a connectivity change arrives.
        this.listener = listener;
    }
}
