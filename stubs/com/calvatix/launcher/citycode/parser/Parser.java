/*
 * Stand-in for the auto-city plug-in (local://com.calvatix.auto.city; see standin.ParserPlugin).
 * Source: the server's /weather/position, whose first line is the code and name of the city where
 * the device is, e.g. "101010100 Beijing". Answer: {"success":true,"data":{"city":{"code","name"}}},
 * as CityInfoCallback reads it.
 */
package com.calvatix.launcher.citycode.parser;

import org.json.JSONObject;

import java.util.List;

import standin.ParserPlugin;

public class Parser extends ParserPlugin {

    @Override
    public JSONObject answer(JSONObject input) throws Exception {
        List<String> lines = read("/weather/position");
        if (lines == null || lines.isEmpty()) {
            return null;
        }
        String[] fields = lines.get(0).trim().split("\\s+", 2);
        JSONObject city = new JSONObject();
        city.put("code", Integer.parseInt(fields[0]));
        city.put("name", fields[1]);
        return new JSONObject().put("success", true).put("data", new JSONObject().put("city", city));
    }
}
