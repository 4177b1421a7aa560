package unnamed;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The installed apps of the launcher service and their types, kept in the app_list table.
 * Types: 0 software, 1 game, 2 TV, 3 other (the default of an installed app), 4 system,
 * 6 music, 7 education, 8 collect, 14 tools. Two lists are derived: 5 is every app that is not a
 * system app, 9 is every launchable app. The type server refines the types of new apps; a type the
 * user chose is kept. Installs and removals are broadcast as com.calvatix.launcher.app.change.
 */
public class ApplicationManager {

    public static final String APP_TYPE_URL = "http://api.launcher.example/api/app/type";
    public static final String CHILDREN_RECOMMEND_URL = "http://api.launcher.example/api/children/recommend?channel=";

    public final Context context;
    public final LauncherDbHelper database;
    public BlackListManager classifyConfig;
    public WhiteListManager whitelist;
    public AppUpdateManager listener;
    public HomeRecommendManager recommend;
    public boolean classifying = false;
    /**
     * Launchable apps by package name.
     */
    public final HashMap<String, AppBean> apps = new HashMap<String, AppBean>();

    public IntentFilter packageFilter;
    public IntentFilter mountFilter;
    public IntentFilter updateFilter;
    public BroadcastReceiver packageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE.equals(action)
                    || Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE.equals(action)) {
                scanLauncherApps();
                notifyChanged(null);
                return;
            }
            Uri data = intent.getData();
            String packageName = data == null ? null : data.getSchemeSpecificPart();
            if (TextUtils.isEmpty(packageName)) {
                return;
            }
            boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
            if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                if (!replacing) {
                    removePackage(packageName);
                    notifyChanged(packageName);
                }
            } else {
                addPackage(packageName);
                // a new install waits in "other" until the type server has placed it
                if (!replacing) {
                    ClassifyPrefs.setLauncherClassifyNew(context, false);
                    startAppTypeQuery();
                }
                notifyChanged(packageName);
            }
        }
    };

    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                startAppTypeQuery();
                sendEmptyMessageDelayed(1, 3600 * 24 * 1000L);
            }
        }
    };

    public ApplicationManager(Context context) {
        this.context = context;
        this.database = LauncherDbHelper.getInstance(context);
        packageFilter = new IntentFilter();
        packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        packageFilter.addDataScheme("package");
        mountFilter = new IntentFilter();
        mountFilter.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE);
        mountFilter.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE);
        updateFilter = new IntentFilter();
        updateFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        updateFilter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        updateFilter.addDataScheme("package");
    }

    public void setListener(AppUpdateManager listener) {
        this.listener = listener;
    }

    public void setRecommend(HomeRecommendManager recommend) {
        this.recommend = recommend;
    }

    public WhiteListManager getWhiteListManager() {
        return whitelist;
    }

    public BlackListManager getBlackListManager() {
        return classifyConfig;
    }

    public void unregister() {
        handler.removeMessages(1);
        try {
            context.unregisterReceiver(packageReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lists the launchable apps with their default types and stores the ones the table lacks.
     * The classification is marked done once the type server has answered (startAppTypeQuery).
     */
    public void scanLauncherApps() {
        PackageManager pm = context.getPackageManager();
        Intent main = new Intent(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> infos = new ArrayList<ResolveInfo>(pm.queryIntentActivities(main, 0));
        Intent leanback = new Intent(Intent.ACTION_MAIN);
        leanback.addCategory("android.intent.category.LEANBACK_LAUNCHER");
        infos.addAll(pm.queryIntentActivities(leanback, 0));
        Map<String, Integer> stored = loadStoredTypes();
        List<AppBean> added = new ArrayList<AppBean>();
        synchronized (apps) {
            apps.clear();
            for (ResolveInfo info : infos) {
                String packageName = info.activityInfo.packageName;
                if (apps.containsKey(packageName) || context.getPackageName().equals(packageName)) {
                    continue;
                }
                AppBean app = createApp(pm, info);
                Integer type = stored.get(packageName);
                if (type != null && type >= 0) {
                    app.type = type;
                } else {
                    added.add(app);
                }
                apps.put(packageName, app);
            }
        }
        if (!added.isEmpty()) {
            saveApps(added);
        }
    }

    /**
     * Reads the stored types back into the apps scanned.
     */
    public void reloadFromDatabase() {
        Map<String, Integer> stored = loadStoredTypes();
        synchronized (apps) {
            for (AppBean app : apps.values()) {
                Integer type = stored.get(app.packageName);
                if (type != null && type >= 0) {
                    app.type = type;
                }
            }
        }
    }

    /**
     * Forgets every type and classifies the apps again.
     */
    public void reload() {
        database.getWritableDatabase().delete("app_list", null, null);
        ClassifyPrefs.setLauncherClassifyNew(context, false);
        scanLauncherApps();
        startAppTypeQuery();
        notifyChanged(null);
    }

    /**
     * Asks the type server for the types of the apps still in "other"; the answer
     * {"list": [{"package_name", "type"}]} moves them.
     */
    public void startAppTypeQuery() {
        if (classifying) {
            return;
        }
        JSONArray packages = new JSONArray();
        for (AppBean app : getAppsByType(3)) {
            packages.put(app.packageName);
        }
        if (packages.length() == 0) {
            ClassifyPrefs.setLauncherClassifyNew(context, true);
            return;
        }
        classifying = true;
        Map<String, String> params = new HashMap<String, String>();
        params.put("channel", AppHelper.getChannel(context));
        params.put("packages", packages.toString());
        RequestManager.getInstance().postString(APP_TYPE_URL, params, new RequestManager.ResponseListener() {
            @Override
            public void onSuccess(Object response) {
                classifying = false;
                try {
                    JSONArray list = new JSONObject((String) response).getJSONArray("list");
                    boolean changed = false;
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject item = list.getJSONObject(i);
                        changed |= storeType(item.getString("package_name"), 3, item.getInt("type"));
                    }
                    ClassifyPrefs.setLauncherClassifyNew(context, true);
                    if (changed) {
                        notifyChanged(null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                classifying = false;
            }
        });
    }

    /**
     * Apps of one type, by label. 5 gives every non-system app and 9 every app.
     */
    public AppBean[] getAppsByType(int type) {
        List<AppBean> result = new ArrayList<AppBean>();
        synchronized (apps) {
            for (AppBean app : apps.values()) {
                if (type == 9 || (type == 5 ? app.type != 4 : app.type == type)) {
                    result.add(app);
                }
            }
        }
        Collections.sort(result, new Comparator<AppBean>() {
            @Override
            public int compare(AppBean a, AppBean b) {
                return String.valueOf(a.pinyin).compareTo(String.valueOf(b.pinyin));
            }
        });
        return result.toArray(new AppBean[result.size()]);
    }

    public AppBean[] getSortedSystemApps() {
        return getAppsByType(4);
    }

    /**
     * Moves an app from oldType to newType (any type when oldType is negative) and tells the
     * home screens.
     */
    public boolean moveToType(AppBean target, String packageName, int oldType, int newType) {
        boolean moved = storeType(packageName, oldType, newType);
        if (moved) {
            notifyChanged(packageName);
        }
        return moved;
    }

    public boolean storeType(String packageName, int oldType, int newType) {
        AppBean app;
        synchronized (apps) {
            app = apps.get(packageName);
        }
        if (app == null || (oldType >= 0 && app.type != oldType) || app.type == newType) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put("type", newType);
        int rows = database.getWritableDatabase().update("app_list", values, "packagename = ?", new String[] {packageName});
        if (rows <= 0) {
            return false;
        }
        app.type = newType;
        return true;
    }

    public boolean addToType(String packageName, int oldType, int newType) {
        return moveToType(null, packageName, oldType, newType);
    }

    public List<AppBean> getBlackListApps() {
        List<AppBean> result = new ArrayList<AppBean>();
        for (AppBean entry : classifyConfig.entries) {
            AppBean app;
            synchronized (apps) {
                app = apps.get(entry.packageName);
            }
            result.add(app != null ? app : entry);
        }
        return result;
    }

    /**
     * The white-listed packages, and this launcher's own when withLauncher is set.
     */
    public List<String> getWhitelistedPackages(boolean withLauncher) {
        List<String> packages = whitelist.getPackages();
        if (withLauncher && !packages.contains(context.getPackageName())) {
            packages.add(context.getPackageName());
        }
        return packages;
    }

    /**
     * Keeps a tool the user removed from the recommendations out of them.
     */
    public boolean addRemovedTool(String packageName) {
        Set<String> removed = new HashSet<String>(context.getSharedPreferences("calvatix_launcher_recommend",
                Context.MODE_PRIVATE).getStringSet("removed_tools", new HashSet<String>()));
        removed.add(packageName);
        return context.getSharedPreferences("calvatix_launcher_recommend", Context.MODE_PRIVATE).edit()
                .putStringSet("removed_tools", removed).commit();
    }

    /**
     * Fetches the children theme's recommended apps into children_recommend_app_list:
     * {"list": [{"package_name", "icon", "title", "apk_url"}]}.
     */
    public void startThemePromotions() {
        RequestManager.getInstance().getJson(CHILDREN_RECOMMEND_URL + AppHelper.getChannel(context),
                new RequestManager.ResponseListener() {
                    @Override
                    public void onSuccess(Object response) {
                        try {
                            JSONArray list = new JSONObject((String) response).getJSONArray("list");
                            ContentValues[] rows = new ContentValues[list.length()];
                            for (int i = 0; i < list.length(); i++) {
                                JSONObject item = list.getJSONObject(i);
                                rows[i] = new ContentValues();
                                rows[i].put("packagename", item.getString("package_name"));
                                rows[i].put("icon", item.optString("icon"));
                                rows[i].put("title", item.optString("title"));
                                rows[i].put("apk_url", item.optString("apk_url"));
                            }
                            SQLiteDatabase db = database.getWritableDatabase();
                            db.delete("children_recommend_app_list", null, null);
                            Analytics.bulkInsert(db, "children_recommend_app_list", rows);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                    }
                });
    }

    public AppBean[] loadChildrenRecommend() {
        List<AppBean> result = new ArrayList<AppBean>();
        Cursor cursor = Analytics.query(database.getReadableDatabase(), "children_recommend_app_list",
                new String[] {"packagename", "icon", "title", "apk_url"}, null, null, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                AppBean app = new AppBean();
                app.packageName = cursor.getString(0);
                app.iconPath = cursor.getString(1);
                app.label = cursor.getString(2);
                app.apkPath = cursor.getString(3);
                result.add(app);
            }
            cursor.close();
        }
        return result.toArray(new AppBean[result.size()]);
    }

    public void addPackage(String packageName) {
        PackageManager pm = context.getPackageManager();
        Intent main = new Intent(Intent.ACTION_MAIN);
        main.setPackage(packageName);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> infos = pm.queryIntentActivities(main, 0);
        if (infos.isEmpty()) {
            main.removeCategory(Intent.CATEGORY_LAUNCHER);
            main.addCategory("android.intent.category.LEANBACK_LAUNCHER");
            infos = pm.queryIntentActivities(main, 0);
        }
        if (infos.isEmpty()) {
            return;
        }
        AppBean app = createApp(pm, infos.get(0));
        Integer type = loadStoredTypes().get(packageName);
        if (type != null && type >= 0) {
            app.type = type;
        } else {
            app.newInstall = 1;
            saveApps(Arrays.asList(app));
        }
        synchronized (apps) {
            apps.put(packageName, app);
        }
    }

    public void removePackage(String packageName) {
        synchronized (apps) {
            apps.remove(packageName);
        }
        database.getWritableDatabase().delete("app_list", "packagename = ?", new String[] {packageName});
    }

    public AppBean createApp(PackageManager pm, ResolveInfo info) {
        AppBean app = new AppBean(info.activityInfo.packageName, info.activityInfo.name);
        app.label = String.valueOf(info.loadLabel(pm));
        app.pinyin = AppHelper.toPinyinAbbreviation(app.label);
        ApplicationInfo appInfo = info.activityInfo.applicationInfo;
        boolean system = appInfo != null && (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0
                && (appInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0;
        app.type = system ? 4 : 3;
        try {
            app.lastUpdateTime = pm.getPackageInfo(app.packageName, 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            app.lastUpdateTime = 0;
        }
        return app;
    }

    public Map<String, Integer> loadStoredTypes() {
        Map<String, Integer> types = new HashMap<String, Integer>();
        Cursor cursor = Analytics.query(database.getReadableDatabase(), "app_list",
                new String[] {"packagename", "type"}, null, null, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                types.put(cursor.getString(0), cursor.getInt(1));
            }
            cursor.close();
        }
        return types;
    }

    public void saveApps(List<AppBean> list) {
        ContentValues[] rows = new ContentValues[list.size()];
        for (int i = 0; i < list.size(); i++) {
            AppBean app = list.get(i);
            rows[i] = new ContentValues();
            rows[i].put("packagename", app.packageName);
            rows[i].put("type", app.type);
            rows[i].put("installtime", app.lastUpdateTime);
            rows[i].put("newinstall", app.newInstall);
        }
        Analytics.bulkInsert(database.getWritableDatabase(), "app_list", rows);
    }

    /**
     * Tells the home screens and the update manager that the app list changed.
     */
    public void notifyChanged(String packageName) {
        Intent intent = new Intent("com.calvatix.launcher.app.change");
        if (packageName != null) {
            intent.putExtra("com.calvatix.launcher.app.change.packagename", packageName);
        }
        context.sendBroadcast(intent);
        if (listener != null) {
            listener.onAppsChanged();
        }
    }
}
