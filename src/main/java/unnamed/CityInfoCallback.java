/*
 * Turns a city lookup response into a ParcelableEntry with the city name and code and hands it to
 * the city callback. It hands null when the response is null, unsuccessful or malformed, and only
 * that failure path resets the owner's locating flag.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class CityInfoCallback implements JsonCallback {
    public final CityManager.CityCallback callback;

    public final CityManager owner;

    public CityInfoCallback(final CityManager host, final CityManager.CityCallback callback) {
        owner = host;
        this.callback = callback;
    }

    @Override
    public void onResult(final JSONObject response) {
        try {
            // A missing or false success flag falls through to the null result, the same as a JSON
            // parse error.
            if (response != null && response.has("success") && response.getBoolean("success")) {
                JSONObject data = response.getJSONObject("data");
                JSONObject cityObj = data.getJSONObject("city");
                ParcelableEntry city = new ParcelableEntry();
                city.label = cityObj.getString("name");
                city.sortOrder = cityObj.getInt("code"); // in this case, sortOrder means city code
                if (callback != null) {
                    callback.onCityLoaded(city);
                }
                // Returning here skips the code below, so a successful lookup leaves
                // owner.locating unchanged.
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (callback != null) {
            callback.onCityLoaded(null);
        }
        if (owner.locating) {
            owner.locating = false;
        }
    }
}
