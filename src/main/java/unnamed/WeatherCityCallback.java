/*
 * Handles the city-list JSON response. On success it rebuilds the in-memory city list, replaces
 * the city table, records that the list is saved and broadcasts a finish action. All of this runs
 * under the lock on manager.cityList, so code that takes the same lock never sees a half-rebuilt
 * list.
 */
package unnamed;

import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeatherCityCallback implements JsonCallback {

    public final CityManager manager;

    public WeatherCityCallback(CityManager manager) {
        this.manager = manager;
    }

    @Override
    public void onResult(JSONObject response) {
        synchronized (manager.cityList) {
            try {
                // Nothing changes unless "success" is present and true.
                if (response != null && response.has("success") && response.getBoolean("success")) {
                    // The list is cleared before parsing, so a JSONException from parsing leaves
                    // it empty or partly filled while the database stays untouched.
                    manager.cityList.clear();
                    JSONArray jarray = response.getJSONArray("data");
                    manager.parseCityList(jarray, -1);
                    boolean isSaveSucc = false;
                    // The table is wiped only when parsing produced at least one city, so an empty
                    // result keeps the old rows.
                    if (manager.cityList != null && manager.cityList.size() > 0) {
                        manager.dbHelper.database.getWritableDatabase().execSQL("DELETE from  city");
                        isSaveSucc = manager.dbHelper.insertCities(manager.cityList);
                    }
                    // The saved flag and the broadcast happen only after insertCities reports
                    // success.
                    if (isSaveSucc) {
                        //设置保存到数据库
                        LauncherUtils.setCityList(manager.context, isSaveSucc);
                        //发送广播
                        Intent intent = new Intent("com.calvatix.launcher.action.weather.list.finish");
                        manager.context.sendBroadcast(intent);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
