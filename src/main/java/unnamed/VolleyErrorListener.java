package unnamed;

import com.android.volley.VolleyError;

public class VolleyErrorListener
    implements ResponseListeners.FailureListener
{

    public VolleyErrorListener(RequestManager requestmanager, RequestManager.ResponseListener responselistener)
    {
        callback = responselistener;
    }

    /**
     * Forwards a Volley failure to the listener. With a null listener the failure is dropped.
     */
    public void onFailure(VolleyError volleyerror)
    {
        if(callback != null)
            callback.onError(volleyerror);
    }

    public final RequestManager.ResponseListener callback;
}
