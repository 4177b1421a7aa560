package unnamed;

public class StringCallbackAdapter
    implements ResponseListeners.SuccessListener
{

    public StringCallbackAdapter(CacheHolder cacheholder, CacheHolder.Callback callback)
    {
        this.callback = callback;
    }

    public void onSuccess(Object result)
    {
        // A non-String result throws ClassCastException. A null callback drops the result.
        String text = (String)result;
        if(callback != null)
            callback.onSuccess(text);
    }

    public final CacheHolder.Callback callback;
}
