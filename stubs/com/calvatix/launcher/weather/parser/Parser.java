/*
 * Stand-in for the weather plug-in (local://com.calvatix.weather; see standin.ParserPlugin).
 * Source: the server's /weather/<city_code>, "key=value" lines: city, temp (now), humidity, rain
 * (chance), pm25, aqi, aqi_icon for today, then one "day=date|week|weather|high|low|wind|wind
 * grade|icon" line a day, today first; icons are paths on the server. Answer: {"success":true,
 * "data":[...]}, one item a day with the keys that CityManager.parseWeather reads.
 */
package com.calvatix.launcher.weather.parser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.ParserPlugin;

public class Parser extends ParserPlugin {

    @Override
    public JSONObject answer(JSONObject input) throws Exception {
        int code = Integer.parseInt(input.getString("city_code"));
        List<String> lines = read("/weather/" + code);
        if (lines == null) {
            return null;
        }
        Map<String, String> today = new HashMap<String, String>();
        JSONArray days = new JSONArray();
        for (String line : lines) {
            int eq = line.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String key = line.substring(0, eq).trim();
            String value = line.substring(eq + 1).trim();
            if (!key.equals("day")) {
                today.put(key, value);
                continue;
            }
            String[] fields = value.split("\\|", -1);
            JSONObject day = new JSONObject();
            day.put("mDate", fields[0]);
            day.put("mWeek", fields[1]);
            day.put("mWeatherDescribe", fields[2]);
            day.put("mHigh", Integer.parseInt(fields[3]));
            day.put("mLow", Integer.parseInt(fields[4]));
            day.put("mWidDir", fields[5]);
            day.put("mWidGrade", fields[6]);
            day.put("mIconUrl", fields.length > 7 ? url(fields[7]) : null);
            day.put("mCityCode", code);
            days.put(day);
        }
        if (days.length() == 0) {
            return null;
        }
        for (int i = 0; i < days.length(); i++) {
            days.getJSONObject(i).put("mCityName", today.get("city"));
        }
        JSONObject first = days.getJSONObject(0);
        if (today.containsKey("temp")) {
            first.put("mConditionTemp", Integer.parseInt(today.get("temp")));
        }
        first.put("mHumidity", today.get("humidity"));
        // the weather page shows this field before "chance of rain"
        first.put("mPubTime", today.get("rain"));
        if (today.containsKey("pm25")) {
            first.put("mPM25", Integer.parseInt(today.get("pm25")));
        }
        if (today.containsKey("aqi")) {
            first.put("mAQI", Integer.parseInt(today.get("aqi")));
        }
        first.put("mAQIIconUrl", url(today.get("aqi_icon")));
        return new JSONObject().put("success", true).put("data", days);
    }
}
