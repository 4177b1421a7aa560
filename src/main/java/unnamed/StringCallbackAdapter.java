/*
 * Bridges a Volley string response to a CacheHolder callback: the result is cast to String and
 * handed to onSuccess, and nothing happens when no callback was given.
 */
package unnamed;

import com.android.volley.Response;

public class StringCallbackAdapter
    implements Response.Listener
{

    public StringCallbackAdapter(CacheHolder cacheholder, CacheHolder.Callback callback)
    {
        this.callback = callback;
    }

    public void onResponse(Object result)
    {
        String text = (String)result;
        if(callback != null)
            callback.onSuccess(text);
    }

    public final CacheHolder.Callback callback;
}
