/*
 * Volley request for a JSON array response that adds a referer and device identity headers to
 * every call; the constructor passes only the URL and listeners to the superclass.
 */
package unnamed;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonArrayRequest;

import org.json.JSONArray;

import java.util.HashMap;
import java.util.Map;

public class ApiRequest extends JsonArrayRequest {
    public ApiRequest(RequestManager manager, String url, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() {
        // Rebuilt on each call, so the headers carry DeviceInfoCollector's static values as they
        // stand when Volley sends the request.
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Referer", "http://www.launcher.example");
        headers.put("X-Device", DeviceInfoCollector.deviceKey);
        headers.put("X-VersionName", DeviceInfoCollector.deviceName);
        headers.put("X-VersionCode", DeviceInfoCollector.deviceCode);
        headers.put("X-Channel", DeviceInfoCollector.channelName);
        return headers;
    }
}
