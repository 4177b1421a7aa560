/*
 * Keeps the list of fixture entries for a home-screen widget. The list is cached in the
 * "home_widget" preferences and fetched again over the network at most once a day unless a refresh
 * is forced. loadCachedData must run first, because it creates the parser that getFixtures needs
 * before it sends any request, and it restores the list from the stored JSON. When a fetch returns
 * a non-empty response, the callback stores the raw text and its time, replaces the list and
 * broadcasts the entries.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class EnplWidgetData {
    public Context context;
    public List<EnplEntry> widgets;
    public JsonParser fetcher;

    public SharedPreferences prefs;

    public EnplWidgetData(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("home_widget", Context.MODE_PRIVATE);
    }

    public JsonParser.JsonCallback fetchCallback = new JsonParser.JsonCallback() {
        @Override
        public void onResult(String response, ArrayList<EnplEntry> data) {
            if (!TextUtils.isEmpty(response)) {
                // The raw response is kept so that loadCachedData can rebuild the list after a
                // restart.
                prefs.edit().putString("last_enpl_data", response).commit();
                prefs.edit().putLong("last_enpl_data_update_time", NtpClock.now()).commit();

                widgets = data;
                // data can be null even when the response is non-empty; the list is then cleared
                // and nothing is broadcast.
                if (widgets != null) {
                    Intent intent = new Intent();
                    intent.setAction("com.calvatix.launcher.widget.enpl.action");
                    intent.putParcelableArrayListExtra("com.calvatix.launcher.widget.enpl.extra", data);
                    context.sendBroadcast(intent);
                }
            }
        }
    };

    public List<EnplEntry> getFixtures(boolean refresh) {
        // The stored time defaults to now, so with no timestamp the age is about zero and only a
        // null list or refresh starts a fetch; 86400000 ms is one day.
        if (widgets == null || refresh || /* 每天更新一次 */ NtpClock.now() - prefs.getLong("last_enpl_data_update_time", NtpClock.now()) > 86400000L) {
            if (fetcher != null) {
                RequestManager.getInstance().postString(
                        CommonUtils.newBuilder("http://service.widgets.example/en_pl_fixtures").toString(),
                        null,
                        fetcher.new JsonResponseListener(fetchCallback));
            }
        }
        // Returns the current list at once, before any request started here has answered; fresh
        // data arrives later through the broadcast.
        return widgets;
    }

    public void loadCachedData() {
        fetcher = new JsonParser();

        String mEnplData = prefs.getString("last_enpl_data", null);
        if (mEnplData != null) {
            try {
                JSONArray array = new JSONArray(mEnplData);
                widgets = new ArrayList<>();
                for (int i = 0; i < array.length(); ++i) {
                    EnplEntry ee = EnplEntry.fromJson(array.getJSONObject(i));
                    // Entries that fromJson returns as null are skipped, and a JSONException part
                    // way through leaves the entries parsed so far in the list.
                    if (ee != null)
                        widgets.add(ee);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
