package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Server updates of the installed apps, for the launcher service. The installed packages and
 * their versions are posted to the update server; UpdateListCallback keeps one HttpAppInfoBean a
 * package in localUpdates and the count of apps to update is broadcast as
 * com.calvatix.launcher.app.change.hasupdate. The app manager calls onAppsChanged after installs
 * and removals.
 */
public class AppUpdateManager {

    public static final String UPDATE_LIST_URL = "http://api.launcher.example/api/app/update";

    public final Context context;
    public final Map<String, HttpAppInfoBean> localUpdates = new HashMap<String, HttpAppInfoBean>();

    public AppUpdateManager(Context context) {
        this.context = context;
        requestUpdates();
    }

    public void onAppsChanged() {
        requestUpdates();
    }

    public void requestUpdates() {
        JSONArray packages = new JSONArray();
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> installed = pm.getInstalledPackages(0);
        try {
            for (PackageInfo info : installed) {
                JSONObject item = new JSONObject();
                item.put("package_name", info.packageName);
                item.put("version_code", info.versionCode);
                packages.put(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("channel", AppHelper.getChannel(context));
        params.put("packages", packages.toString());
        RequestManager.getInstance().postString(UPDATE_LIST_URL, params, new UpdateListCallback(this));
    }

    /**
     * The server's update entry for the package, or null. force asks the server again as well.
     */
    public HttpAppInfoBean getUpdateInfo(boolean force, String packageName) {
        HttpAppInfoBean info;
        synchronized (localUpdates) {
            info = localUpdates.get(packageName);
        }
        if (force && info == null) {
            requestUpdates();
        }
        return info;
    }

    /**
     * Installed apps the server has a newer version of, less those whose version the user chose
     * not to be told about.
     */
    public int getUpdateCount() {
        int count = 0;
        synchronized (localUpdates) {
            for (HttpAppInfoBean info : localUpdates.values()) {
                if (info.enabled && AppHelper.isPackageInstalled(context, info.title)
                        && info.downloadCount > getUnnotifyVersion(info.title)) {
                    count++;
                }
            }
        }
        return count;
    }

    public void setUnnotifyVersion(String packageName, int versionCode) {
        context.getSharedPreferences("calvatix_launcher_update", Context.MODE_PRIVATE).edit()
                .putInt(packageName, versionCode).commit();
        broadcastUpdateCount(this);
    }

    public int getUnnotifyVersion(String packageName) {
        return context.getSharedPreferences("calvatix_launcher_update", Context.MODE_PRIVATE)
                .getInt(packageName, -1);
    }

    public static void broadcastUpdateCount(AppUpdateManager manager) {
        Intent intent = new Intent("com.calvatix.launcher.app.change.hasupdate");
        intent.putExtra("com.calvatix.launcher.extra.update.count", manager.getUpdateCount());
        manager.context.sendBroadcast(intent);
    }
}
