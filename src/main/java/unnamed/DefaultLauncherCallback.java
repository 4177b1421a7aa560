/*
 * Reads auto-start and default-launcher settings from a server JSON reply and stores them through
 * Analytics. Any parse failure is swallowed, and network errors are ignored.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.VolleyError;

import org.json.JSONObject;

public class DefaultLauncherCallback implements RequestManager.ResponseListener {

    public final Context context;

    public DefaultLauncherCallback(final DeviceApi owner, Context context) {
        this.context = context;
    }

    @Override
    public void onSuccess(final Object response) {
        // The response must be a JSON string; a bad cast or bad JSON is caught below and leaves
        // every stored setting unchanged.
        String jsonStr = (String) response;
        try {
            JSONObject json = new JSONObject(jsonStr);
            SharedPreferences sp = context.getSharedPreferences("calvatix_launcher_defaultlauncher", Context.MODE_MULTI_PROCESS);
            // statistics_view counts as 0 when unset, which lets the statistics flag be raised
            // below.
            int statisticsView = sp.getInt("statistics_view", 0);
            if (!json.isNull("auto_start")) {
                final String auto_start = json.getString("auto_start");
                // Maps true to state 1, false to 0 and unknown to 2; any other text changes
                // nothing. Only true and unknown raise the statistics flag, and only while
                // statistics_view is 0.
                if ("true".equals(auto_start)) {
                    Analytics.setAutoStartState(context, 1);
                    if (statisticsView == 0) {
                        Analytics.setStatisticsFlag(context, 1);
                    }
                } else if ("false".equals(auto_start)) {
                    Analytics.setAutoStartState(context, 0);
                } else if ("unknown".equals(auto_start)) {
                    Analytics.setAutoStartState(context, 2);
                    if (statisticsView == 0) {
                        Analytics.setStatisticsFlag(context, 1);
                    }
                }
            }

            if (!json.isNull("change_default_launcher")) {
                String value = json.getString("change_default_launcher");
                // The raw string is stored as is, without further parsing.
                Analytics.setChangeDefaultLauncher(context, value);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Network failures leave all stored settings untouched.
     */
    @Override
    public void onError(VolleyError volleyError) {
    }
}
