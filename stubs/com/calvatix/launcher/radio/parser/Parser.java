/*
 * Stand-in for the radio plug-in (local://com.calvatix.radio; see standin.ParserPlugin). Sources on
 * the server: /radio/channels, one channel a line, "index|name|source"; /radio/<channel>/songs, one
 * song a line, "id|title|artist|seconds|file|cover", where file and cover are paths on the server.
 * Answer: {"CHANNEL":[{"mIndex","mValue"}], "SONG":{"song":[...],"channelSoure"}}, each part only
 * where its source answers, with the song keys that MusicService reads; a song's lyrics are asked
 * for with its id (see the lrc plug-in).
 */
package com.calvatix.launcher.radio.parser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

import standin.ParserPlugin;

public class Parser extends ParserPlugin {

    @Override
    public JSONObject answer(JSONObject input) throws Exception {
        String channel = String.valueOf(Integer.parseInt(input.optString("channel", "0")));
        JSONObject result = new JSONObject();
        String source = "";
        List<String> channels = read("/radio/channels");
        if (channels != null) {
            JSONArray list = new JSONArray();
            for (String line : channels) {
                String[] fields = line.trim().split("\\|", -1);
                list.put(new JSONObject().put("mIndex", fields[0]).put("mValue", fields[1]));
                if (fields[0].equals(channel) && fields.length > 2) {
                    source = fields[2];
                }
            }
            result.put("CHANNEL", list);
        }
        List<String> songs = read("/radio/" + channel + "/songs");
        if (songs != null) {
            JSONArray list = new JSONArray();
            for (String line : songs) {
                String[] fields = line.trim().split("\\|", -1);
                JSONObject song = new JSONObject();
                song.put("mId", fields[0]);
                song.put("mTitle", fields[1]);
                song.put("mArtist", fields[2]);
                song.put("mLength", String.valueOf(Integer.parseInt(fields[3])));
                song.put("mUrl", url(fields[4]));
                song.put("mPicture", fields.length > 5 ? url(fields[5]) : null);
                song.put("mLrcParams", new JSONObject().put("song", fields[0]));
                list.put(song);
            }
            result.put("SONG", new JSONObject().put("song", list).put("channelSoure", source));
        }
        return result.length() == 0 ? null : result;
    }
}
