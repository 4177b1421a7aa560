/*
 * Checks whether the connected Wi-Fi network uses a static IP setup whose first DNS server matches
 * the address from LauncherUtils.getKeyAddress, and relays numbered status messages to a listener.
 * isDnsSet reads the live connection and the saved configurations through the WifiManager fetched
 * in the constructor. The handler turns message codes 1 to 5 into onChanged calls, and codes 1 and
 * 3 also switch the LauncherUtils power flag on or off.
 */
package unnamed;

import android.content.Context;
import android.net.LinkProperties;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class DnsChanger {
    public Context context;
    public WifiManager wifiManager;
    public DnsListener listener;
    public String dns = null;

    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
     * creates this object, and that thread must have one. Codes other than 1 to 5 are ignored, and
     * a non-null listener must be a DnsSettings.ChangeListener because each case casts it.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.d("DNSChanger", "handle " + msg.what);
            switch (msg.what) {
                case 1:
                    LauncherUtils.setPower(context, true);
                    if (listener != null) {
                        ((DnsSettings.ChangeListener) listener).onChanged(true, true);
                    }
                    break;

                case 2:
                    if (listener != null) {
                        ((DnsSettings.ChangeListener) listener).onChanged(true, false);
                    }
                    break;

                case 3:
                    LauncherUtils.setPower(context, false);
                    if (listener != null) {
                        ((DnsSettings.ChangeListener) listener).onChanged(false, false);
                    }
                    break;

                case 4:
                    if (listener != null) {
                        ((DnsSettings.ChangeListener) listener).onChanged(false, true);
                    }
                    break;

                // Reports the same (false, true) pair as code 4.
                case 5:
                    if (listener != null) {
                        ((DnsSettings.ChangeListener) listener).onChanged(false, true);
                    }
                    break;
            }
        }
    };

    public DnsChanger(Context context) {
        this.context = context;
        this.wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    public boolean isDnsSet() {

        List<WifiConfiguration> configs = this.wifiManager.getConfiguredNetworks();
        WifiInfo info = this.wifiManager.getConnectionInfo();
        if (info == null) {
            return false;
        }
        if (configs != null) {
            for (int i=0; i<configs.size(); i++) {
                WifiConfiguration config = configs.get(i);
                if (info.getSSID() != null && info.getSSID().equals(config.SSID)) {
                    try {
                        WifiConfiguration.IpAssignment ipAssignment = config.ipAssignment;

                        if (ipAssignment != null && WifiConfiguration.IpAssignment.STATIC == ipAssignment) {

                            LinkProperties linkProperties = null;
                            InetAddress dns = null;

                            try {
                                // linkProperties is read by reflection. If that fails, the trace
                                // is printed, linkProperties stays null and the result is false.
                                Field field =
                                        WifiConfiguration.class.getDeclaredField("linkProperties");
                                linkProperties = (LinkProperties)field.get(config);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (linkProperties != null) {
                                Collection<InetAddress> list = linkProperties.getDnses();
                                if (list != null) {
                                    // Only the first DNS server is compared.
                                    Iterator<InetAddress> addressIterator = list.iterator();
                                    if (addressIterator != null) {
                                        dns = addressIterator.next();
                                    }
                                }
                            }
                            if (dns != null) {

                                if (dns.getHostAddress().equals(LauncherUtils.getKeyAddress(context)
                                )) {
                                    return true;
                                }

                            }
                        }
                        // The first configuration with a matching SSID decides the result without
                        // looking further.
                        return false;

                    } catch (SecurityException e) {
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
            return false;
        }

        return false;
    }

    public interface DnsListener {
    }
}
