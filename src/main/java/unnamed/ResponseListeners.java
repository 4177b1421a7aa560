package unnamed;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Volley's Response listeners under the names that RequestManager's and CacheHolder's helpers
 * use: onSuccess is onResponse and onFailure is onErrorResponse.
 */
public class ResponseListeners {

    @SuppressWarnings("rawtypes")
    public interface SuccessListener extends Response.Listener {
        void onSuccess(Object response);

        @Override
        default void onResponse(Object response) {
            onSuccess(response);
        }
    }

    public interface FailureListener extends Response.ErrorListener {
        void onFailure(VolleyError error);

        @Override
        default void onErrorResponse(VolleyError error) {
            onFailure(error);
        }
    }
}
