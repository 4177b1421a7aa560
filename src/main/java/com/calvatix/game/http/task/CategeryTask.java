/*
 * Builds the game category list from a JSON array and passes it to an IGameCategeryCallback,
 * trying three sources in turn. onSuccess parses the network response and, if that and the
 * callback both succeed, saves it as the cache file in the app cache directory. When anything
 * fails, or when onError fires, the code tries the cache file, then the copy read through
 * readCacheFromContext, and finally reports 0 with a null list. All three sources share parseCache
 * and parseArray.
 */
package com.calvatix.game.http.task;

import android.content.Context;

import com.android.volley.VolleyError;
import com.calvatix.game.gamelist.IGameCategeryCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Analytics;
import unnamed.BaseTask;
import unnamed.GameCategory;
import unnamed.RequestManager;

public class CategeryTask extends BaseTask implements RequestManager.ResponseListener {
    public List<GameCategory> categories;
    public Context context;
    public IGameCategeryCallback callback;
    /**
     * Resolved once in the constructor, so the context must already be usable when the task is
     * built.
     */
    public final String cacheDir;

    public CategeryTask(Context con, IGameCategeryCallback callback) {
        super();
        this.context = con;
        this.cacheDir = context.getCacheDir().getAbsolutePath();
        this.callback = callback;
    }

    // the callback receives 1 when categories were loaded, 0 when none are available
    @Override
    public void onSuccess(Object result) {
        JSONArray json = (JSONArray)result;
        try {
            this.categories = parseArray(json);
            // The cache is written only after parsing and the callback have both succeeded, so a
            // malformed response never replaces a good cached copy.
            callback.onCallback(1, categories);
            //write cache
            Analytics.writeCacheFile(this.cacheDir, "gameCategery.cache", json.toString());
        } catch (Exception e) {
            //read cache file
            String cacheContent = Analytics.readCacheFile(cacheDir, "gameCategery.cache");
            // Any exception from reading or parsing the cache file, whatever the cause, moves on
            // to the copy from the context.
            try {
                this.categories = parseCache(cacheContent);
                callback.onCallback(1, categories);
            } catch (Exception cacheError) {
                //read cache from context
                cacheContent = Analytics.readCacheFromContext(context, "game_categery/gameCategery.cache");
                try {
                    this.categories = parseCache(cacheContent);
                    callback.onCallback(1, categories);
                } catch (Exception bundledError) {
                    try {
                        // Last resort; an exception thrown by the callback itself is only printed,
                        // so neither onSuccess nor onError ever throws from this point.
                        callback.onCallback(0, null);
                    } catch (Exception callbackError) {
                        callbackError.printStackTrace();
                    }
                }
            }
        }

    }

    @Override
    public void onError(VolleyError error) {
        //load from cache
        //read cache file
        String cacheContent = Analytics.readCacheFile(cacheDir, "gameCategery.cache");
        // The network is not consulted on error; the chain starts directly at the cache file.
        try {
            this.categories = parseCache(cacheContent);
            callback.onCallback(1, categories);
        } catch (Exception cacheError) {
            //read cache from context
            cacheContent = Analytics.readCacheFromContext(context, "game_categery/gameCategery.cache");
            try {
                this.categories = parseCache(cacheContent);
                callback.onCallback(1, categories);
            } catch (Exception bundledError) {
                try {
                    callback.onCallback(0, null);
                } catch (Exception callbackError) {
                    callbackError.printStackTrace();
                }
            }
        }
    }

    /**
     * Throws JSONException when the text is not a JSON array, which is what drives the fallback
     * chain.
     */
    public final List<GameCategory> parseCache(String data) throws JSONException {
        JSONArray json = new JSONArray(data);
        return parseArray(json);
    }

    /**
     * key, icon_0 and icon_1 are required, and getString throws when one is missing, so one bad
     * element discards the whole list. For example, {"key":"rpg","icon_0":"a","icon_1":"b"} gives
     * a category with a null title and null listParams.
     */
    public final List<GameCategory> parseArray(JSONArray json) throws JSONException {
        List<GameCategory> list = new ArrayList<GameCategory>();
        for (int i = 0; i < json.length(); i++) {
            GameCategory cate = new GameCategory();
            JSONObject jCate = json.getJSONObject(i);
            cate.key = jCate.getString("key");
            if (jCate.has("title")) {
                cate.title = jCate.getString("title");
            }
            cate.icon0 = jCate.getString("icon_0");
            cate.icon1 = jCate.getString("icon_1");

            if (jCate.has("list_params")) {
                JSONObject jListParams = jCate.getJSONObject("list_params");
                cate.listParams = new HashMap<String, String>();
                Iterator<String> iter = jListParams.keys();
                String key;
                String value;
                while (iter.hasNext()) {
                    key = iter.next();
                    // getString returns the string form of non-string values, so a parameter of 5
                    // is stored as "5".
                    value = jListParams.getString(key);
                    cate.listParams.put(key, value);
                }
            }
            list.add(cate);
        }
        return list;
    }

    public enum DataFrom {
        From_Net, From_Cache, From_Assets, From_Null;
    }
}
