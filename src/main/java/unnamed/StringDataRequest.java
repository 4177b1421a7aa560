package unnamed;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

/**
 * String request of a CacheHolder queue that sends the given form parameters (none when null).
 */
public class StringDataRequest extends StringRequest {

    public final Map<String, String> params;

    @SuppressWarnings("unchecked")
    public StringDataRequest(CacheHolder holder, int method, String url, Response.Listener listener,
                             Response.ErrorListener errorListener, Map<String, String> params) {
        super(method, url, listener, errorListener);
        this.params = params;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return params;
    }
}
