package unnamed;

public class StringCallbackAdapter
    implements ResponseListeners.SuccessListener
{

    public StringCallbackAdapter(CacheHolder cacheholder, CacheHolder.Callback callback)
    {
        this.callback = callback;
    }

    public void onSuccess(Object obj)
    {
        // A non-String result throws ClassCastException. A null callback drops the result.
        String s = (String)obj;
        if(callback != null)
            callback.onSuccess(s);
    }

    public final CacheHolder.Callback callback;
}
