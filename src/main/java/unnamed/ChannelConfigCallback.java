package unnamed;

import android.content.Context;

import com.android.volley.VolleyError;
import com.calvatix.launcher.util.ChannelConfig;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * Keeps the channel config the server sends, when it parses, in the preference that
 * LauncherUtils.initChannelConfig reads first at the next start.
 */
public class ChannelConfigCallback implements RequestManager.ResponseListener {

    public final Context context;

    public ChannelConfigCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onSuccess(Object response) {
        String body = (String) response;
        try {
            if (new Gson().fromJson(body, ChannelConfig.class) == null) {
                return;
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return;
        }
        context.getSharedPreferences("calvatix_launcher_general", Context.MODE_MULTI_PROCESS).edit()
                .putString("calvatix_channel_config", body).commit();
    }

    @Override
    public void onError(VolleyError error) {
    }
}
