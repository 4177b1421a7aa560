/*
 * Turns a string HTTP response into a list of EnplEntry objects and passes both the raw text and
 * the list to a JsonCallback.
 */
package unnamed;

import com.android.volley.VolleyError;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class JsonParser {
    public class JsonResponseListener implements RequestManager.ResponseListener {
        public JsonCallback callback;

        public JsonResponseListener(JsonCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(Object response) {
            // Expects the response to be a String that holds a top-level JSON array.
            String json = (String) response;
            ArrayList<EnplEntry> entries = null;
            try {
                JSONArray array = new JSONArray(json);
                entries = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    EnplEntry entry = EnplEntry.fromJson(array.getJSONObject(i));
                    // Elements for which fromJson returns null are skipped, so the list can be
                    // shorter than the array. An empty array gives an empty list, not null.
                    if (entry != null) {
                        entries.add(entry);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                json = null;
                entries = null;
            }
            if (this.callback != null) {
                this.callback.onResult(json, entries);
            }
        }

        @Override
        public void onError(VolleyError volleyError) {
            if (this.callback != null) {
                this.callback.onResult(null, null);
            }
        }
    }

    public interface JsonCallback {
        void onResult(String response, ArrayList<EnplEntry> data);
    }
}
