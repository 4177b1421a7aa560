/*
 * Parses the update list reply into HttpAppInfoBean entries keyed by package name in the owner's
 * localUpdates. It then broadcasts the update count.
 */
package unnamed;

import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateListCallback implements RequestManager.ResponseListener {


    public final AppUpdateManager owner;

    public UpdateListCallback(final AppUpdateManager host) {
        owner = host;
    }

    @Override
    public void onSuccess(Object response) {
        JSONObject jsonObject;
        JSONArray array;
        try {
            jsonObject = new JSONObject((String) response);
            array = jsonObject.getJSONArray("list");
            // A missing field stops parsing at that entry; entries already stored stay, and the
            // count is still broadcast.
            for (int i = 0; i < array.length(); i++) {
                jsonObject = array.getJSONObject(i);
                // HttpAppInfoBean fields carry update data here: title is the package name, author the
                // version name, and enabled and installed the two update flags.
                HttpAppInfoBean info = new HttpAppInfoBean();
                info.title = jsonObject.getString("package_name");
                info.versionCode = jsonObject.getInt("version_code");
                info.author = jsonObject.getString("version_name");
                info.enabled = jsonObject.getBoolean("need_update");
                info.installed = jsonObject.getBoolean("need_upgrade");
                // The update target's package, version code and version name go into summary,
                // downloadCount and previewUrl, and iconUrl holds the file address.
                info.summary = jsonObject.getString("update_package_name");
                info.downloadCount = jsonObject.getInt("update_version_code");
                info.previewUrl = jsonObject.getString("update_version_name");
                // download_track is optional; detailUrl stays unset when it is absent or null.
                info.iconUrl = jsonObject.getString("file_url"); if (!jsonObject.isNull("download_track")) {
                    info.detailUrl = jsonObject.getString("download_track");
                }
                // A repeated package name replaces the earlier entry.
                owner.localUpdates.put(info.title, info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AppUpdateManager.broadcastUpdateCount(owner);
    }

    /**
     * Errors neither change localUpdates nor broadcast a count.
     */
    @Override
    public void onError(VolleyError volleyError) {
    }
}
