/*
 * Turns a JSON response into a list of package names and hands it to a callback. ResponseHandler
 * receives the raw string from RequestManager, builds one PackageEntry per key w0, w1 and w2, and
 * passes both the string and the list on; a network or JSON error delivers null instead.
 */
package unnamed;

import android.util.Log;

import com.android.volley.VolleyError;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PackageListParser
{

  /**
   * Empty marker type; both handler methods cast it to PackageListLoader.ResultCallback, so any
   * other implementation fails with ClassCastException.
   */
  public static abstract interface ParseCallback
  {
  }

  public class ResponseHandler
    implements RequestManager.ResponseListener
  {
    public ParseCallback callback;

    public ResponseHandler(ParseCallback parseCallback)
    {
      this.callback = parseCallback;
    }

    @Override
    public void onError(VolleyError error)
    {
      ParseCallback callback = this.callback;
      if (callback != null)
        ((PackageListLoader.ResultCallback) callback).onResult(null, null);
    }

    @Override
    public void onSuccess(Object response)
    {
      String jsonString = (String) response;
      ArrayList<PackageEntry> packages = new ArrayList<>();
      try
      {
        JSONObject rootObject = new JSONObject(jsonString);
        PackageEntry entry = new PackageEntry();
        // The list holds three entries whatever the response; a missing key leaves that entry's
        // packageName at its default.
        if (rootObject.has("w0"))
          entry.packageName = rootObject.getString("w0");
        Log.e("myLog", "package:" + entry.packageName);
        packages.add(entry);
        entry = new PackageEntry();
        if (rootObject.has("w1"))
          entry.packageName = rootObject.getString("w1");
        Log.e("myLog", "package:" + entry.packageName);

        packages.add(entry);
        entry = new PackageEntry();
        if (rootObject.has("w2"))
          entry.packageName = rootObject.getString("w2");
        Log.e("myLog", "package:" + entry.packageName);
        packages.add(entry);
      }
      catch (JSONException e)
      {
        e.printStackTrace();
        jsonString = null;
        packages = null;
      }
      ParseCallback callback = this.callback;
      if (callback != null)
        ((PackageListLoader.ResultCallback) callback).onResult(jsonString, packages);
    }
  }
}
