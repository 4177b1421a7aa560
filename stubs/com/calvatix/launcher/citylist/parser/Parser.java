/*
 * Stand-in for the city-list plug-in (local://com.calvatix.city.list; see standin.ParserPlugin).
 * Source: the server's /weather/cities, one city a line, "code name", each indented under the city
 * or province it belongs to (province, city, district). Answer: {"success":true,"data":[{"code",
 * "name","children":[...]}]}, as WeatherCityCallback and CityManager.parseCityList read it.
 */
package com.calvatix.launcher.citylist.parser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import standin.ParserPlugin;

public class Parser extends ParserPlugin {

    @Override
    public JSONObject answer(JSONObject input) throws Exception {
        List<String> lines = read("/weather/cities");
        if (lines == null) {
            return null;
        }
        JSONArray roots = new JSONArray();
        // the open cities above the current line, with their indents
        List<Integer> indents = new ArrayList<Integer>();
        List<JSONObject> parents = new ArrayList<JSONObject>();
        for (String line : lines) {
            String text = line.trim();
            int indent = line.indexOf(text);
            while (!indents.isEmpty() && indents.get(indents.size() - 1) >= indent) {
                indents.remove(indents.size() - 1);
                parents.remove(parents.size() - 1);
            }
            String[] fields = text.split("\\s+", 2);
            JSONObject city = new JSONObject();
            city.put("code", Integer.parseInt(fields[0]));
            city.put("name", fields[1]);
            if (parents.isEmpty()) {
                roots.put(city);
            } else {
                JSONObject parent = parents.get(parents.size() - 1);
                JSONArray children = parent.optJSONArray("children");
                if (children == null) {
                    children = new JSONArray();
                    parent.put("children", children);
                }
                children.put(city);
            }
            indents.add(indent);
            parents.add(city);
        }
        return new JSONObject().put("success", true).put("data", roots);
    }
}
