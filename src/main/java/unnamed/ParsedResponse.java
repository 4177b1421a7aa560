package unnamed;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * The app's names for Volley's Response listeners, so that its listeners can be handed to
 * Volley requests. ErrorListener's onError is Volley's onErrorResponse.
 */
public class ParsedResponse {

    public interface ResponseListener<T> extends Response.Listener<T> {
    }

    public interface ErrorListener extends Response.ErrorListener {
        void onError(VolleyError error);

        @Override
        default void onErrorResponse(VolleyError error) {
            onError(error);
        }
    }
}
