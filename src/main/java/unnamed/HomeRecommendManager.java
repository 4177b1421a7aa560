package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Home slots of the launcher service: the three bottom apps, the custom collect, the apps the
 * user keeps in the big recommend and widget slots, and the recommendations of the server, read by
 * RecommendDataParser (cached, then refreshed; a new list is broadcast as
 * com.calvatix.launcher.recommend.change.action).
 */
public class HomeRecommendManager {

    public static final String RECOMMEND_URL = "http://api.launcher.example/api/recommend?channel=";

    public final Context context;
    public final SharedPreferences prefs;
    /**
     * The eight recommend slots in RecommendDataParser's order (live, vod, en_pl, remote,
     * bottomItems, market, gamecenter, radio), null where absent; null until read.
     */
    public ArrayList<SuggestAppBean> suggestApps = null;
    public List<ParcelableString> widgets = new ArrayList<ParcelableString>();
    private List<AppItemInfo> bottomApps = null;

    public HomeRecommendManager(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences("calvatix_launcher_recommend", Context.MODE_PRIVATE);
    }

    /**
     * Reads the cached answer (without one, the local file pre_recommend.json), then asks the
     * server for a new one.
     */
    public void loadRecommendData() {
        RecommendDataParser parser = new RecommendDataParser();
        RecommendDataParser.JsonResponseListener local = parser.new JsonResponseListener(new SlotReader(SlotReader.CACHE), context);
        String cached = prefs.getString("recommend_data", null);
        if (cached != null) {
            local.onSuccess(cached);
        } else {
            local.onError(null);
        }
        RequestManager.getInstance().getJson(RECOMMEND_URL + AppHelper.getChannel(context),
                parser.new JsonResponseListener(new SlotReader(SlotReader.SERVER), context));
    }

    /**
     * Takes the slots that the parser read. A failed request hands over the text of the local
     * file with every slot empty: the slots are then read from that text, unless slots are held
     * already. A server answer with slots is cached and broadcast.
     */
    public class SlotReader implements OnRecommendListener {
        public static final int CACHE = 0;
        public static final int SERVER = 1;
        public static final int LOCAL_FILE = 2;

        public final int source;

        public SlotReader(int source) {
            this.source = source;
        }

        @Override
        public void onRecommend(String json, ArrayList<SuggestAppBean> list) {
            boolean hasSlot = false;
            for (SuggestAppBean bean : list) {
                hasSlot |= bean != null;
            }
            if (!hasSlot && source != LOCAL_FILE) {
                if (loadSuggestApps() == null && !TextUtils.isEmpty(json)) {
                    new RecommendDataParser().new JsonResponseListener(new SlotReader(LOCAL_FILE), context).onSuccess(json);
                }
                return;
            }
            setSuggestApps(list);
            if (source == SERVER) {
                prefs.edit().putString("recommend_data", json).commit();
                Intent intent = new Intent("com.calvatix.launcher.recommend.change.action");
                intent.putParcelableArrayListExtra("com.calvatix.launcher.recommend.change.extra", loadSuggestApps());
                context.sendBroadcast(intent);
            }
        }
    }

    public synchronized void setSuggestApps(ArrayList<SuggestAppBean> list) {
        suggestApps = list;
    }

    /**
     * null until any slots were read (the home frames check for null).
     */
    public synchronized ArrayList<SuggestAppBean> loadSuggestApps() {
        return suggestApps == null ? null : new ArrayList<SuggestAppBean>(suggestApps);
    }

    public synchronized List<ParcelableString> loadWidgets() {
        return new ArrayList<ParcelableString>(widgets);
    }

    public void saveBigRecommendApp(int order, AppBean app) {
        saveApp("big_recommend_" + order, app);
        context.sendBroadcast(new Intent("com.calvatix.launcher.recommend.add.action"));
    }

    public AppBean getBigRecommendApp(int order) {
        return loadApp("big_recommend_" + order);
    }

    public boolean setBigRecommendEnabled(int order, boolean enabled) {
        return prefs.edit().putBoolean("big_recommend_enabled_" + order, enabled).commit();
    }

    public boolean isBigRecommendEnabled(int order) {
        return prefs.getBoolean("big_recommend_enabled_" + order, true);
    }

    public void saveWidgetApp(int order, AppBean app) {
        saveApp("widget_app_" + order, app);
    }

    public AppBean getWidgetApp(int order) {
        return loadApp("widget_app_" + order);
    }

    public boolean setWidgetEnabled(int order, boolean enabled) {
        return prefs.edit().putBoolean("widget_enabled_" + order, enabled).commit();
    }

    public boolean isWidgetEnabled(int order) {
        return prefs.getBoolean("widget_enabled_" + order, true);
    }

    public AppItemInfo getCustomCollect() {
        String json = prefs.getString("custom_collect", null);
        return json == null ? null : AppItemInfo.fromJson(json);
    }

    /**
     * null clears the slot.
     */
    public void saveCustomCollect(AppItemInfo info) {
        prefs.edit().putString("custom_collect", info == null ? null : itemToJson(info).toString()).commit();
    }

    /**
     * The bottom slots, each with its index; a slot never set is absent.
     */
    public synchronized List<AppItemInfo> getBottomApps() {
        if (bottomApps != null) {
            return new ArrayList<AppItemInfo>(bottomApps);
        }
        List<AppItemInfo> items = new ArrayList<AppItemInfo>();
        try {
            JSONArray array = new JSONArray(prefs.getString("bottom_apps", "[]"));
            for (int i = 0; i < array.length(); i++) {
                AppItemInfo item = AppItemInfo.fromJson(array.getString(i));
                if (item != null) {
                    items.add(item);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return items;
    }

    /**
     * Puts the item in its index's slot, in place of what was there; save writes it to storage.
     */
    public synchronized void saveBottomApp(AppItemInfo info, boolean save) {
        List<AppItemInfo> items = getBottomApps();
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i).index == info.index) {
                items.remove(i);
            }
        }
        items.add(info);
        bottomApps = items;
        if (save) {
            JSONArray array = new JSONArray();
            for (AppItemInfo item : items) {
                array.put(itemToJson(item).toString());
            }
            prefs.edit().putString("bottom_apps", array.toString()).commit();
        }
    }

    public static JSONObject itemToJson(AppItemInfo info) {
        JSONObject json = new JSONObject();
        try {
            json.put("mIndex", info.index);
            json.put("mPackageName", info.packageName == null ? "" : info.packageName);
            json.put("mClassName", info.className == null ? "" : info.className);
            json.put("mType", info.type);
            json.put("mFolderType", info.folderType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public void saveApp(String key, AppBean app) {
        prefs.edit().putString(key, app == null ? null : app.toJson().toString()).commit();
    }

    /**
     * Reads back what AppBean.toJson wrote.
     */
    public AppBean loadApp(String key) {
        String value = prefs.getString(key, null);
        if (value == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(value);
            AppBean app = new AppBean();
            app.packageName = json.optString("mPackageName", null);
            app.className = json.optString("mClassName", null);
            app.label = json.optString("mLabel", null);
            app.type = json.optInt("mType", 3);
            app.lastUpdateTime = json.optLong("mLastUpdatetime");
            app.newInstall = json.optInt("mNewInstall");
            app.useTime = json.optInt("mUseTime");
            app.recommend = json.optInt("mRecommend");
            app.iconPath = json.optString("mIconPath", null);
            app.apkPath = json.optString("mApkPath", null);
            app.pinyin = json.optString("mPinyin", null);
            app.kinds = json.optString("mKinds", null);
            return app;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
