package unnamed;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Volley's error listener under the name that CacheHolder's string requests use: onError is
 * onErrorResponse.
 */
public class RequestCallbacks {

    public interface ErrorListener extends Response.ErrorListener {
        void onError(VolleyError error);

        @Override
        default void onErrorResponse(VolleyError error) {
            onError(error);
        }
    }
}
