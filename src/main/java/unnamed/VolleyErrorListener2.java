/*
 * Turns a Volley request error into a failure call on the given callback, always with code 0 and
 * the error's message.
 */
package unnamed;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class VolleyErrorListener2
  implements Response.ErrorListener
{
  public final CacheHolder.Callback callback;

  public VolleyErrorListener2(CacheHolder cacheHolder, CacheHolder.Callback callback)
  {
    this.callback = callback;
  }

  @Override
  public void onErrorResponse(VolleyError error)
  {
    // With a null callback the error is dropped.
    if (this.callback != null)
      this.callback.onFailure(0, error.getMessage());
  }
}
