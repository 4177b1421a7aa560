package unnamed;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class ErrorCallbackAdapter implements Response.ErrorListener {
    public final CacheHolder.Callback callback;

    public ErrorCallbackAdapter(CacheHolder cacheHolder, CacheHolder.Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        CacheHolder.Callback callback = this.callback;
        // Without a callback the error is dropped. Failures always report code 0 with the error's
        // message.
        if (callback != null) {
            callback.onFailure(0, error.getMessage());
        }
    }
}
