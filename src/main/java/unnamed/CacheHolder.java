package unnamed;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

/**
 * Holds the Volley request queue (with its disk cache) of the splash requests. One instance is
 * shared through instance.
 */
public class CacheHolder {

    public static volatile CacheHolder instance;

    public RequestQueue queue;

    public CacheHolder(Context context) {
        queue = Volley.newRequestQueue(context.getApplicationContext(), new HurlStack(ServerConfig.URL_REWRITER));
    }

    /**
     * Result of one request: the parsed value, or a code and message on failure.
     */
    public interface Callback<T> {
        void onSuccess(T result);

        void onFailure(int code, String message);
    }
}
