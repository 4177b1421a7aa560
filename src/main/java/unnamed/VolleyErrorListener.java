/*
 * Passes a Volley request error to a RequestManager listener's onError; with no listener the error
 * is dropped.
 */
package unnamed;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class VolleyErrorListener
    implements Response.ErrorListener
{

    public VolleyErrorListener(RequestManager requestmanager, RequestManager.ResponseListener responselistener)
    {
        callback = responselistener;
    }

    public void onErrorResponse(VolleyError volleyerror)
    {
        if(callback != null)
            callback.onError(volleyerror);
    }

    public final RequestManager.ResponseListener callback;
}
