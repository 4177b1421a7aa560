/*
 * Models one Wi-Fi network for a list: the ScanResult constructor fills in the name, security
 * kind, PSK variant and signal, and leaves the entry unconfigured. updateNetworkInfo later
 * attaches the live WifiInfo and connection state when this entry's networkId matches the active
 * connection, and compareTo orders entries by that state, reachability, configuration and signal.
 * As a Parcelable it writes and reads the same fields in the same order, but wifiInfo is not
 * written, so a copy rebuilt from a parcel never sorts as active.
 */
package com.calvatix.launcher.wifi;

import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * WiFi Access point, built from a scanned access point ({@link android.net.wifi.ScanResult})
 *
 */
public class AccessPoint implements Comparable, Parcelable {
    /**
     * compareTo relies on this value being negative, so its sign differs from that of a configured
     * id.
     */
    public static final int INVALID_NETWORK_ID = -1;

    public static final int WEP = 1;
    public static final int PSK = 2;
    public static final int EAP = 3;

    public WifiConfiguration wifiConfiguration;


    public String ssid;

    public int rssi;
    public int networkId;
    public int security;

    public WifiInfo wifiInfo; // the WiFiInfo of current active AP

    public PskType pskType;

    public NetworkInfo.DetailedState detailedState;

    public enum PskType {
        UNKNOWN,
        WPA,
        WPA2,
        WPA_WPA2
    }


    public AccessPoint() {

    }

    public AccessPoint(ScanResult result) {
        ssid = result.SSID;
        security = getSecurity(result);
        if (security != EAP) {
            result.capabilities.contains("WPS");
        }

        if (security == PSK) {
            pskType = parsePskType(result);
        }

        networkId = INVALID_NETWORK_ID;
        // getSignalLevel and compareTo read Integer.MAX_VALUE in this field as unreachable.
        rssi = result.level;
    }


    /**
     * Both substrings are tested separately, so capabilities such as [WPA-PSK-CCMP][WPA2-PSK-CCMP]
     * give WPA_WPA2, and a string with neither gives UNKNOWN.
     */
    public static PskType parsePskType(ScanResult result) {
        boolean wpa = result.capabilities.contains("WPA-PSK");
        boolean wpa2 = result.capabilities.contains("WPA2-PSK");
        if (wpa2 && wpa) {
            return PskType.WPA_WPA2;
        } else if (wpa2) {
            return PskType.WPA2;
        } else if (wpa) {
            return PskType.WPA;
        } else {
            return PskType.UNKNOWN;
        }
    }

    /**
     * The order of the tests matters: WEP wins over everything, a string holding both PSK and EAP
     * gives PSK, and no match returns 0, which equals none of the constants.
     */
    public static int getSecurity(ScanResult result) {
        if (result.capabilities.contains("WEP")) {
            return WEP;
        } else if (result.capabilities.contains("PSK")) {
            return PSK;
        } else if (result.capabilities.contains("EAP")) {
            return EAP;
        }
        return 0;
    }

    /**
     * Strips one pair of surrounding double quotes, so a quoted Home becomes Home; a lone quote
     * character or an unquoted name comes back unchanged.
     */
    public static String removeQuotes(String str) {
        int len = str.length();
        if ((len > 1) && (str.charAt(0) == '"') && (str.charAt(len - 1) == '"')) {
            return str.substring(1, len - 1);
        }
        return str;
    }


    /**
     * Returns -1 for an unreachable entry; otherwise returns a bucket from 0 to 2, because three
     * levels are requested.
     */
    public int getSignalLevel() {
        if (rssi == Integer.MAX_VALUE) {
            return -1;
        }
        return WifiManager.calculateSignalLevel(rssi, 3);
    }

    // Sort by active state, reachability, configuration, signal strength, then ssid.
    @Override
    public int compareTo(Object o) {
        AccessPoint other = (AccessPoint) o;
        // Active one goes first.
        if (wifiInfo != other.wifiInfo) {
            return (wifiInfo != null) ? -1 : 1;
        }
        // Reachable one goes before unreachable one.
        if ((rssi ^ other.rssi) < 0) {
            return (rssi != Integer.MAX_VALUE) ? -1 : 1;
        }
        // Configured one goes before unconfigured one.
        if ((networkId ^ other.networkId) < 0) {
            return (networkId != INVALID_NETWORK_ID) ? -1 : 1;
        }
        // Sort by signal strength.
        int difference = WifiManager.compareSignalLevel(other.rssi, rssi);
        if (difference != 0) {
            return difference;
        }
        // Sort by ssid.
        return ssid.compareToIgnoreCase(other.ssid);
    }

    public void updateNetworkInfo(WifiInfo wifiInfo, NetworkInfo.DetailedState detailedState) {
        // Only a configured entry whose id equals the active connection's id takes the live rssi,
        // info and state; any other entry drops the state it held, so it stops sorting first.
        if (wifiInfo != null && networkId != INVALID_NETWORK_ID &&
                networkId == wifiInfo.getNetworkId()) {
            WifiInfo oldInfo = this.wifiInfo;
            rssi = wifiInfo.getRssi();

            this.wifiInfo = wifiInfo;
            this.detailedState = detailedState;

        } else if (this.wifiInfo != null) {
            this.wifiInfo = null;
            this.detailedState = null;
        }
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ssid);
        dest.writeInt(rssi);
        dest.writeInt(networkId);
        dest.writeInt(security);
        // Enums are written as their names and null as a null string; createFromParcel must read
        // the fields in exactly this order.
        dest.writeString(pskType == null ? null : pskType.name());

        dest.writeString(detailedState == null ? null : detailedState.name());

        dest.writeParcelable(wifiConfiguration, flags);

    }

    public static final Parcelable.Creator<AccessPoint> CREATOR = new Parcelable.Creator() {
        @Override
        public AccessPoint createFromParcel(Parcel in) {
            AccessPoint accessPoint = new AccessPoint();
            accessPoint.ssid = in.readString();
            accessPoint.rssi = in.readInt();
            accessPoint.networkId = in.readInt();
            accessPoint.security = in.readInt();
            String pskStr = in.readString();
            // valueOf throws if the parcel holds a name that is not a constant of the enum.
            accessPoint.pskType = pskStr  == null ? null : PskType.valueOf(pskStr);

            String detailedStateStr = in.readString();
            accessPoint.detailedState = detailedStateStr == null ? null : NetworkInfo.DetailedState.valueOf(detailedStateStr);

            accessPoint.wifiConfiguration = in.readParcelable(null);

            return accessPoint;
        }

        @Override
        public AccessPoint[] newArray(int size) {
            return new AccessPoint[size];
        }
    };
}
