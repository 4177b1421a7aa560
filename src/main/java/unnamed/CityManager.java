package unnamed;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Weather and cities of the launcher service. Cities come from the city-list plugin and are kept
 * in the "city" table (id, name, parent_id; provinces have parent -1). The weather of the
 * located city, or of the chosen one when auto-locate is off, comes from the weather plugin and
 * is broadcast as com.calvatix.launcher.waether.newweather.
 */
public class CityManager {

    public interface CityCallback {
        void onCityLoaded(ParcelableEntry city);
    }

    public static final long REFRESH_INTERVAL = 60 * 60 * 1000L;

    public final Context context;
    public final List<ParcelableEntry> cityList = new ArrayList<ParcelableEntry>();
    public final CityRepository dbHelper;
    public boolean locating = false;
    public WeatherInfo[] weatherInfos;
    public Handler handler = new Handler(Looper.getMainLooper());
    public Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            requestWeather();
            handler.postDelayed(this, REFRESH_INTERVAL);
        }
    };

    public CityManager(Context context) {
        this.context = context;
        this.dbHelper = new CityRepository(context);
    }

    public void start() {
        loadCityListIfNeeded();
        handler.post(refreshTask);
    }

    public void stop() {
        handler.removeCallbacks(refreshTask);
    }

    /**
     * Returns the last weather at once; a refresh (or no weather yet) also starts a new request,
     * whose result is broadcast.
     */
    public WeatherInfo[] locate(boolean refresh) {
        if (refresh || weatherInfos == null) {
            requestWeather();
        }
        return weatherInfos;
    }

    public void requestWeather() {
        if (isAutoLocate()) {
            if (locating) {
                return;
            }
            locating = true;
            DataFetcher.getInstance().fetchJsonAsync("local://com.calvatix.auto.city", null,
                    new CityInfoCallback(this, new CityCallback() {
                        @Override
                        public void onCityLoaded(ParcelableEntry city) {
                            locating = false;
                            int code = LauncherUtils.getAutoPositionCityCode(context);
                            if (city != null) {
                                code = city.sortOrder;
                                LauncherUtils.setAutoPositionCityCode(context, code);
                                LauncherUtils.setAutoPositionTime(context, System.currentTimeMillis());
                            }
                            if (code != -1000) {
                                fetchWeather(code);
                            }
                        }
                    }));
        } else {
            int id = LauncherUtils.getWeatherPosition(context);
            if (id != -1) {
                fetchWeather(id);
            }
        }
    }

    public void fetchWeather(int cityCode) {
        Map<String, String> data = new HashMap<String, String>();
        data.put("city_code", String.valueOf(cityCode));
        DataFetcher.getInstance().fetchJsonAsync("local://com.calvatix.weather", data, new JsonCallback() {
            @Override
            public void onResult(JSONObject result) {
                WeatherInfo[] infos = parseWeather(result);
                if (infos != null) {
                    weatherInfos = infos;
                    Intent intent = new Intent("com.calvatix.launcher.waether.newweather");
                    intent.putExtra("com.calvatix.launcher.waether.newweather.extra_info", infos);
                    context.sendBroadcast(intent);
                }
            }
        });
    }

    /**
     * Reads {"success":true,"data":[...]} whose items use the keys of WeatherInfo.toJson; the
     * first item is today.
     */
    public static WeatherInfo[] parseWeather(JSONObject result) {
        try {
            if (result == null || !result.optBoolean("success")) {
                return null;
            }
            JSONArray array = result.getJSONArray("data");
            if (array.length() == 0) {
                return null;
            }
            WeatherInfo[] infos = new WeatherInfo[array.length()];
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                WeatherInfo info = new WeatherInfo();
                info.weatherCode = json.optInt("mWeatherCode", -1);
                info.weatherDescribe = json.optString("mWeatherDescribe", null);
                info.high = json.optInt("mHigh");
                info.low = json.optInt("mLow");
                info.iconUrl = json.optString("mIconUrl", null);
                info.date = json.optString("mDate", null);
                info.week = json.optString("mWeek", null);
                info.windDir = json.optString("mWidDir", null);
                info.windGrade = json.optString("mWidGrade", null);
                info.conditionCode = json.optInt("mConditionCode", -1);
                info.conditionTemp = json.optInt("mConditionTemp");
                info.humidity = json.optString("mHumidity", null);
                info.pubTime = json.optString("mPubTime", null);
                info.cityCode = json.optInt("mCityCode");
                info.cityName = json.optString("mCityName", null);
                info.pm25 = json.optInt("mPM25");
                info.aqi = json.optInt("mAQI");
                info.aqiIconUrl = json.optString("mAQIIconUrl", null);
                infos[i] = info;
            }
            return infos;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public boolean isAutoLocate() {
        return context.getSharedPreferences("calvatix_launcher_weather", Context.MODE_PRIVATE)
                .getBoolean("auto_weather_position", true);
    }

    public void setAutoLocate(boolean auto) {
        LauncherUtils.setAutoWeatherPosition(context, auto);
        requestWeather();
    }

    public void loadCityListIfNeeded() {
        boolean saved = context.getSharedPreferences("calvatix_launcher_weather", Context.MODE_PRIVATE)
                .getBoolean("city_list", false);
        if (!saved) {
            DataFetcher.getInstance().fetchJsonAsync("local://com.calvatix.city.list", null, new WeatherCityCallback(this));
        }
    }

    /**
     * Items are {"code", "name", "children": [...]}; each child gets its parent's code.
     */
    public void parseCityList(JSONArray array, int parentId) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.getJSONObject(i);
            ParcelableEntry city = new ParcelableEntry();
            city.sortOrder = json.getInt("code");
            city.label = json.getString("name");
            city.rank = parentId;
            cityList.add(city);
            JSONArray children = json.optJSONArray("children");
            if (children != null) {
                parseCityList(children, city.sortOrder);
            }
        }
    }

    public ParcelableEntry[] getChildCities(ParcelableEntry parent) {
        int parentId = parent == null ? -1 : parent.sortOrder;
        List<ParcelableEntry> cities = queryCities("parent_id = ?", String.valueOf(parentId));
        // null when there are none, which the city wheels take for "no lower level"
        return cities.isEmpty() ? null : cities.toArray(new ParcelableEntry[cities.size()]);
    }

    public ParcelableEntry getCityById(int id) {
        return dbHelper.findCity(id);
    }

    /**
     * The names from the province down to the city, joined by spaces.
     */
    public String getFullName(int id) {
        String name = "";
        ParcelableEntry city = dbHelper.findCity(id);
        while (city != null) {
            name = TextUtils.isEmpty(name) ? city.label : city.label + " " + name;
            city = city.rank == -1 ? null : dbHelper.findCity(city.rank);
        }
        return name;
    }

    public ParcelableEntry findCityByName(String name) {
        List<ParcelableEntry> cities = queryCities("name = ?", name);
        return cities.isEmpty() ? null : cities.get(0);
    }

    public ParcelableEntry getCurrentCity() {
        int id = isAutoLocate() ? LauncherUtils.getAutoPositionCityCode(context)
                : LauncherUtils.getWeatherPosition(context);
        return dbHelper.findCity(id);
    }

    public void setDefaultCity(ParcelableEntry city) {
        if (city == null) {
            return;
        }
        LauncherUtils.setAutoWeatherPosition(context, false);
        LauncherUtils.setWeatherPosition(context, city.sortOrder);
        fetchWeather(city.sortOrder);
    }

    public List<ParcelableEntry> queryCities(String selection, String selectionArg) {
        List<ParcelableEntry> cities = new ArrayList<ParcelableEntry>();
        Cursor cursor = dbHelper.database.getReadableDatabase().query("city",
                new String[] {"id", "name", "parent_id"}, selection, new String[] {selectionArg}, null, null, "id");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ParcelableEntry city = new ParcelableEntry();
                city.sortOrder = cursor.getInt(0);
                city.label = cursor.getString(1);
                city.rank = cursor.getInt(2);
                cities.add(city);
            }
            cursor.close();
        }
        return cities;
    }
}
