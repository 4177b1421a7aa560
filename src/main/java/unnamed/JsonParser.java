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
        public void onSuccess(Object obj) {
            String str = (String) obj;
            ArrayList<EnplEntry> arrayList = null;
            try {
                JSONArray jSONArray = new JSONArray(str);
                arrayList = new ArrayList<>();
                for (int i = 0; i < jSONArray.length(); i++) {
                    EnplEntry entry = EnplEntry.fromJson(jSONArray.getJSONObject(i));
                    if (entry != null) {
                        arrayList.add(entry);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                str = null;
                arrayList = null;
            }
            if (this.callback != null) {
                this.callback.onResult(str, arrayList);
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
