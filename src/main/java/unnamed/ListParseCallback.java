/*
 * Turns a fetch response string into a list of AppInfo taken from its "list" array and hands the
 * list to the wrapped callback. Failure codes pass through unchanged.
 */
package unnamed;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListParseCallback implements DataFetcher.FetchCallback {

    public final DataFetcher.FetchCallback listener;

    public ListParseCallback(DataFetcher.FetchCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(Object response) {
        // The response must be a String; this cast is outside the try block.
        String html = (String) response;
        ArrayList<AppInfo> result = null;
        try {
            JSONArray array = new JSONObject(html).getJSONArray("list");
            // A missing or empty array, or malformed JSON, leaves result null, so the listener
            // gets null rather than an empty list.
            if (array != null && array.length() > 0) {
                ArrayList<AppInfo> apps = new ArrayList<AppInfo>(array.length());
                for (int i = 0; i < array.length(); i++) {
                    try {
                        // A bad entry is skipped on its own. For example, three entries with one
                        // malformed deliver a list of two.
                        apps.add(new AppInfo(array.getJSONObject(i)));
                    } catch (JSONException e) {
                        //continue
                    }
                }
                result = apps;
            }
        } catch (JSONException e) {
            // listener receives null
        }
        if (listener != null) {
            listener.onSuccess(result);
        }
    }

    @Override
    public void onFailure(int code) {
        if (listener != null) {
            listener.onFailure(code);
        }
    }
}
