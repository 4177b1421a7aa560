package unnamed;

import org.json.JSONObject;

/**
 * Result of DataFetcher.fetchJsonAsync: the plugin's answer, or null when it has none.
 */
public interface JsonCallback {
    void onResult(JSONObject result);
}
