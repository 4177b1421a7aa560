package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The history of SMB shares that were opened: their root URLs ("smb://host/" or
 * "smb://user:pass@host/"), joined by ":=:" under "remote_device_history". Reads and writes lock
 * this class.
 */
public class RemoteDevicePrefs {
    public static final String PREFS_NAME = "calvatix_launcher_remotedevice";
    public static final String KEY_HISTORY = "remote_device_history";
    public static final String SEPARATOR = ":=:";

    /**
     * Adds the URL at the end of the history; an older entry for the same host is replaced.
     */
    public static void save(Context context, String smbUrl) {
        if (TextUtils.isEmpty(smbUrl)) {
            return;
        }
        synchronized (RemoteDevicePrefs.class) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            List<String> entries = readEntries(prefs);
            String host = getHost(smbUrl);
            for (int i = entries.size() - 1; i >= 0; i--) {
                if (TextUtils.equals(getHost(entries.get(i)), host)) {
                    entries.remove(i);
                }
            }
            entries.add(smbUrl);
            prefs.edit().putString(KEY_HISTORY, TextUtils.join(SEPARATOR, entries)).commit();
        }
    }

    public static void removeRemoteDeviceHistory(Context context, String smbUrl) {
        synchronized (RemoteDevicePrefs.class) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            List<String> entries = readEntries(prefs);
            if (entries.remove(smbUrl)) {
                prefs.edit().putString(KEY_HISTORY, TextUtils.join(SEPARATOR, entries)).commit();
            }
        }
    }

    public static List<String> readEntries(SharedPreferences prefs) {
        List<String> entries = new ArrayList<String>();
        String history = prefs.getString(KEY_HISTORY, null);
        if (!TextUtils.isEmpty(history)) {
            for (String entry : history.split(SEPARATOR)) {
                if (!TextUtils.isEmpty(entry)) {
                    entries.add(entry);
                }
            }
        }
        return entries;
    }

    /**
     * The host as RemoteDevicePage shows it: the text after "@", or else after the last "/", once
     * the closing "/" is cut off.
     */
    public static String getHost(String smbUrl) {
        String entry = smbUrl.endsWith("/") ? smbUrl.substring(0, smbUrl.length() - 1) : smbUrl;
        if (entry.contains("@")) {
            return entry.substring(entry.lastIndexOf("@") + 1);
        }
        return entry.substring(entry.lastIndexOf("/") + 1);
    }
}
