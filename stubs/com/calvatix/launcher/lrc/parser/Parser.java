/*
 * Stand-in for the lyrics plug-in (local://com.calvatix.lrc; see standin.ParserPlugin). Input: the
 * song's lyric parameters from the radio plug-in ("song" = its id). Source: the server's
 * /radio/lrc/<id>, an LRC file ("[mm:ss.xx]text" lines; other tags are skipped). Answer:
 * {"mLrcList":[{"mStartTime": seconds, "mLrc": text}]} in time order, as DataFetcher's lyric task
 * reads it.
 */
package com.calvatix.launcher.lrc.parser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.ParserPlugin;

public class Parser extends ParserPlugin {
    public static final Pattern TIME_TAG = Pattern.compile("^\\[(\\d+):(\\d+(?:\\.\\d+)?)\\]");

    @Override
    public JSONObject answer(JSONObject input) throws Exception {
        String song = input.optString("song");
        if (!song.matches("[\\w.-]+")) {
            return null;
        }
        List<String> lines = read("/radio/lrc/" + song);
        if (lines == null) {
            return null;
        }
        TreeMap<Double, String> lyrics = new TreeMap<Double, String>();
        for (String line : lines) {
            // a line may carry several time tags before its text
            List<Double> times = new ArrayList<Double>();
            Matcher m;
            while ((m = TIME_TAG.matcher(line)).find()) {
                times.add(Integer.parseInt(m.group(1)) * 60 + Double.parseDouble(m.group(2)));
                line = line.substring(m.end());
            }
            for (Double time : times) {
                lyrics.put(time, line.trim());
            }
        }
        JSONArray list = new JSONArray();
        for (Double time : lyrics.keySet()) {
            list.put(new JSONObject().put("mStartTime", time.doubleValue()).put("mLrc", lyrics.get(time)));
        }
        return new JSONObject().put("mLrcList", list);
    }
}
