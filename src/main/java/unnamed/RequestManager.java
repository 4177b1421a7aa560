package unnamed;

import android.graphics.Bitmap;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.calvatix.launcher.AppGlobal;

import java.util.HashMap;
import java.util.Map;

/**
 * Shared Volley queue of the app's server requests. Text responses reach ResponseListener as a
 * String; images reach ImageResponseListener with the url they were asked for.
 */
public class RequestManager {

    public static volatile RequestManager instance;

    public RequestQueue queue;

    public RequestManager() {
        queue = Volley.newRequestQueue(AppGlobal.instance, new HurlStack(ServerConfig.URL_REWRITER));
    }

    public static RequestManager getInstance() {
        if (instance == null) {
            synchronized (RequestManager.class) {
                if (instance == null) {
                    instance = new RequestManager();
                }
            }
        }
        return instance;
    }

    public interface ResponseListener {
        void onSuccess(Object response);

        void onError(VolleyError error);
    }

    public interface ImageResponseListener {
        void onImageLoaded(String url, Bitmap bitmap);

        void onError(VolleyError error);
    }

    /**
     * GETs url; the body goes to listener.onSuccess as a String.
     */
    public void getJson(String url, ResponseListener listener) {
        queue.add(new StringRequest(Request.Method.GET, url, new StringListener(listener),
                new VolleyErrorListener(this, listener)));
    }

    /**
     * POSTs params (none when null) as a form to url; the body goes to listener.onSuccess as a
     * String.
     */
    public void postString(String url, final Map<String, String> params, ResponseListener listener) {
        queue.add(new StringRequest(Request.Method.POST, url, new StringListener(listener),
                new VolleyErrorListener(this, listener)) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }
        });
    }

    /**
     * GETs the image at url with the given extra headers (none when null).
     */
    public void loadImage(final String url, final ImageResponseListener listener, final HashMap<String, String> headers) {
        queue.add(new ImageRequest(url, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {
                if (listener != null) {
                    listener.onImageLoaded(url, bitmap);
                }
            }
        }, 0, 0, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (listener != null) {
                    listener.onError(error);
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return headers != null ? headers : super.getHeaders();
            }
        });
    }

    public static class StringListener implements Response.Listener<String> {
        public final ResponseListener callback;

        public StringListener(ResponseListener callback) {
            this.callback = callback;
        }

        @Override
        public void onResponse(String response) {
            if (callback != null) {
                callback.onSuccess(response);
            }
        }
    }
}
