/*
 * Adapts a Volley success listener: the response is cast to a JSON array and passed to the wrapped
 * listener's onSuccess, skipped when no listener was given.
 */
package unnamed;

import com.android.volley.Response;

import org.json.JSONArray;

public class JsonArrayCallback implements Response.Listener {
    public final RequestManager.ResponseListener callback;

    public JsonArrayCallback(RequestManager parent, RequestManager.ResponseListener callback) { this.callback = callback; }

    @Override
    public void onResponse(Object response) {
        JSONArray result = (JSONArray)response;
        if (callback != null) { callback.onSuccess(result); }
    }
}
