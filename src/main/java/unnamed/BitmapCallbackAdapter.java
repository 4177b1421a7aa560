/*
 * Passes each Volley response on to a CacheHolder callback as a Bitmap, calling onSuccess only
 * when a callback was supplied.
 */
package unnamed;

import android.graphics.Bitmap;

import com.android.volley.Response;

public class BitmapCallbackAdapter
        implements Response.Listener
{

    public final CacheHolder.Callback callback;

    public BitmapCallbackAdapter(CacheHolder caller, CacheHolder.Callback callback)
    {
        this.callback = callback;
    }

    @Override
    public void onResponse(Object response)
    {
        // The cast throws ClassCastException for any response that is not a Bitmap, so this
        // listener only suits image requests.
        Bitmap bitmap = (Bitmap) response;
        if (callback != null)
            callback.onSuccess(bitmap);
    }
}
