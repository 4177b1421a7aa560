/*
 * Callbacks for a JSON load: an object or array result together with its url, or an error.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONObject;

public interface JsonResponseListener {
	void onObjectLoaded(String url, JSONObject object);
	void onArrayLoaded(String url, JSONArray array);
	void onError();
}
