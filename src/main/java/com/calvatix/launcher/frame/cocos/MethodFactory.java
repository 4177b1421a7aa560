/*
 * Acts as a by-name bridge: a caller gives a method name and a JSON parameter string, and
 * invokeStringMethod or invokeBitmapMethod looks up a public method of that name taking one String
 * and calls it. Query methods read keys from the JSON, ask the LauncherServiceClient, AppHelper or
 * resources, and return a JSON string or null. Action methods post numbered messages to the
 * handler and return null. getBitmapByUrl returns nothing itself and starts an ImageLoadTask whose
 * bitmap later reaches native code on the GL thread. setServiceManager and setHandler must be
 * called before the methods that depend on them.
 */
package com.calvatix.launcher.frame.cocos;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.calvatix.launcher.AppGlobal;
import com.calvatix.launcher.R;
import com.calvatix.launcher.SystemDef;
import com.calvatix.themer.Config;
import com.calvatix.themer.ThemeHelper;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Analytics;
import unnamed.AppHelper;
import unnamed.AppBean;
import unnamed.AppInfoBean;
import unnamed.AppItemInfo;
import unnamed.AsyncBitmapLoader;
import unnamed.EnplEntry;
import unnamed.LauncherServiceClient;
import unnamed.LauncherSettings;
import unnamed.LauncherUtils;
import unnamed.MatchInfo;
import unnamed.NtpClock;
import unnamed.ScreenSaverPassword;
import unnamed.SuggestAppBean;
import unnamed.ThemeManager;
import unnamed.WallpaperStore;
import unnamed.WeatherInfo;

/**
 * Each name in mMethodTags matches a public method here that takes one String and returns a
 * String, which is the lookup invokeStringMethod performs.
 */
public class MethodFactory {
    // method names
    public static final String[] mMethodTags = {
        "getAppByPackageName",
        "getAppsByType",
        "getBigRecommendBeans",
        "isNeedPassword",
        "openApp",
        "getTime",
        "getWifiStatus",
        "getWeatherInfo",
        "getPremierLeagueWidgetData",
        "getUpdateAppCount",
        "getBottomApps",
        "setBottomAppByIndex",
        "getCustomApp",
        "setCustomApp",
        "isInWhiteList",
        "isAppBootStart",
        "showAppControlPopupWindow",
        "showTitleBar",
        "showAppSelectedPopupWindow",
        "showDownloadDialog",
        "getWillRecommend",
        "getUserSet",
        "getProgramNameByPackageName",
        "getLanguage",
        "getTranslateToTranditionLanguage",
        "getThemePackDir",
        "getTimeZone",
        "getWallPapePath",
        "getAllApps"
    };
    /**
     * Names of the methods returning a Bitmap, for invokeBitmapMethod. Each has a companion whose
     * name ends in Tag and returns a string key from the same JSON: the package name, the URL, or
     * the package name plus "_file", so "com.a.b" gives "com.a.b_file".
     */
    public static final String[] mBitmapTags = {
        "getIconDrawableByPackageName",
        "getThemeDrawableByPackageName",
        "getBitmapByUrl"
    };

    private Context mContext;
    public List<SuggestAppBean> mBigRecommendBeans = null; // loaded lazily on first request
    /**
     * Receives UI requests by message code: 1 app control popup with the package name, 2 title
     * bar, 3 app selection popup with the index in arg1, 4 download dialog with a SuggestAppBean,
     * 5 open app. It also runs ImageLoadTask. While it is null these requests are dropped.
     */
    private Handler mHandler;

    /**
     * Methods that check it return null while it is unset. getAllApps, getAppsByType and
     * getBigRecommendBeans call it without a check.
     */
    private LauncherServiceClient mServiceManager;

    public MethodFactory(Context context) {
        this.mContext = context;
    }

    /**
     * Asks the service for the apps of the current theme's frame view class and returns them as a
     * JSON array. Returns null when the service gives none.
     */
    public String getAllApps(String params) {
        AppInfoBean[] beans = mServiceManager.getAppsByTheme(ThemeManager.getInstance().currentTheme.getFrameViewClass().getName());
        if (beans != null && beans.length > 0) {
            AppBean[] infos = new AppBean[beans.length];
            for (int i = 0; i < beans.length; i++) {
                AppInfoBean info = beans[i];
                // Beans failing isFlagZero leave a null slot in infos, and the JSON loop below
                // skips that slot.
                if (info.isFlagZero()) {
                    infos[i] = info.appInfoBean;
                    // An empty label is filled in place on the bean. The three virtual package
                    // names map to string resources, and any other package gets its installed app
                    // label.
                    if (infos[i] != null
                            && TextUtils.isEmpty(infos[i].label)
                            && infos[i].packageName != null) {
                        String programLabel = null;
                        if ("com.calvatix.launcher.virtual.package.game".equals(infos[i].packageName)) {
                            programLabel = mContext.getString(R.string.virtual_package_label_game);
                        } else if ("com.calvatix.launcher.virtual.package.radio".equals(infos[i].packageName)) {
                            programLabel = mContext.getString(R.string.virtual_package_label_radio);
                        } else if ("com.calvatix.launcher.virtual.package.setting".equals(infos[i].packageName)) {
                            programLabel = mContext.getString(R.string.virtual_package_label_settings);
                        }
                        if (programLabel == null) {
                            programLabel = AppHelper.getAppLabel(mContext, infos[i].packageName);
                        }
                        infos[i].label = programLabel;
                    }
                }
            }
            JSONArray ja = new JSONArray();
            for (AppBean info : infos) {
                if (info != null) {
                    ja.put(info.toJson());
                }
            }
            return ja.toString();
        }
        return null;
    }

    /**
     * A missing mPackageName makes getString throw, which leaves pkgName null and the result null.
     * The lookup falls back from the package's launcher activity to its home activity.
     */
    public String getAppByPackageName(String params) {
        String pkgName = null;
        try {
            JSONObject paramsJson = new JSONObject(params);
            pkgName = paramsJson.getString("mPackageName");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (pkgName == null) {
            return null;
        }
        AppBean aInfo = AppHelper.getLauncherActivity(mContext, pkgName);
        if (aInfo == null) {
            aInfo = AppHelper.getHomeActivity(mContext, pkgName);
        }
        if (aInfo == null) {
            return null;
        }
        return aInfo.toJson().toString();
    }

    /**
     * A value of -1 stands for a missing or non-integer mType and yields null, so type -1 itself
     * cannot be requested. Null entries from the service are skipped.
     */
    public String getAppsByType(String params) {
        int appType = -1;
        try {
            JSONObject paramsJson = new JSONObject(params);
            appType = paramsJson.getInt("mType");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (appType == -1) {
            return null;
        }
        AppBean[] infos = mServiceManager.getAppInfoByType(appType);
        if (infos != null) {
            JSONArray appsJson = new JSONArray();
            for (AppBean aInfo : infos) {
                if (aInfo != null) {
                    appsJson.put(aInfo.toJson());
                }
            }
            return appsJson.toString();
        }
        return null;
    }


    /**
     * The list is fetched once and cached. An empty list stays cached, so every later call returns
     * null without fetching again.
     */
    public String getBigRecommendBeans(String params) {
        if (mBigRecommendBeans == null) {
            mBigRecommendBeans = mServiceManager.getBigRecommend();
        }
        if (mBigRecommendBeans == null || mBigRecommendBeans.size() == 0) {
            return null;
        }
        JSONArray appsJson = new JSONArray();
        for (int i = 0; i < mBigRecommendBeans.size(); i++) {
            SuggestAppBean bean = mBigRecommendBeans.get(i);
            if (bean != null) {
                String key = "";
                // Only the first two beans can have their image replaced, by non-empty strings
                // stored under these two keys. The change is made on the cached bean, so it stays
                // in effect for later calls.
                if (i == 0 || i == 1) {
                    if (i == 0) {
                        key = "recommend_people_key_first";
                    } else {
                        key = "recommend_people_key_second";
                    }

                    String keyImg = LauncherUtils.getDefaultString(
                            AppGlobal.instance, key, "");
                    if (!TextUtils.isEmpty(keyImg)) {
                        bean.img = keyImg;
                    }
                }

                appsJson.put(bean.toJson());
            }
        }
        return appsJson.toString();
    }

    /**
     * Always returns null, because the bitmap is delivered asynchronously: the handler runs an
     * ImageLoadTask, which ends in CocosHelper.sendBitmapToCpp on the GL thread. Nothing is posted
     * when the URL is empty or the handler is unset.
     */
    public Bitmap getBitmapByUrl(String params) {
        String url = null;
        String tag = null;

        try {
            JSONObject paramsJson = new JSONObject(params);
            url = paramsJson.getString("mUrl");
            // mTag is read after mUrl, so JSON with only mUrl still sets url and leaves tag null.
            // The native key then falls back to the URL.
            tag = paramsJson.getString("mTag");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(url) && mHandler != null) {
            mHandler.post(new ImageLoadTask(this, url, tag));
        }

        return null;
    }

    /**
     * Returns the raw mUrl string, or null when it is absent. This is the key that goes with
     * getBitmapByUrl.
     */
    public String getBitmapByUrlTag(String params) {
        String url = null;
        try {
            JSONObject paramsJson = new JSONObject(params);
            url = paramsJson.getString("mUrl");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * Returns null, never an empty array, when the service is unset or has no bottom apps.
     */
    public String getBottomApps(String params) {
        if (mServiceManager != null) {
            List<AppItemInfo> appList = mServiceManager.getHomeBottomApps();
            if (appList != null && appList.size() > 0) {
                JSONArray appsJson = new JSONArray();
                for (AppItemInfo aInfo : appList) {
                    if (aInfo != null) {
                        appsJson.put(aInfo.toJson());
                    }
                }
                return appsJson.toString();
            }
        }
        return null;
    }

    public String getCustomApp(String params) {
        if (mServiceManager != null) {
            AppItemInfo appItemInfo = mServiceManager.getCustomCollect();
            if (appItemInfo != null) {
                return appItemInfo.toJson().toString();
            }
        }
        return null;
    }

    /**
     * The icon is the first non-null result of: a bundled icon for the three virtual packages,
     * AppHelper.getPackageDrawable, getIconForPackage, then getAppIcon from the package manager.
     */
    public Bitmap getIconDrawableByPackageName(String params) {
        String pkgName = null;
        try {
            JSONObject paramsJson = new JSONObject(params);
            pkgName = paramsJson.getString("mPackageName");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Drawable drawable = null;
        if (pkgName != null) {
            if ("com.calvatix.launcher.virtual.package.game".equals(pkgName)) {
                drawable = mContext.getResources().getDrawable(R.drawable.stored_game_icon_72);
            } else if ("com.calvatix.launcher.virtual.package.radio".equals(pkgName)) {
                drawable = mContext.getResources().getDrawable(R.drawable.stored_radio_icon_72);
            } else if ("com.calvatix.launcher.virtual.package.setting".equals(pkgName)) {
                drawable = mContext.getResources().getDrawable(R.drawable.stored_setting_icon_72);
            }

            if (drawable == null) {
                drawable = AppHelper.getPackageDrawable(mContext, pkgName);
            }
            if (drawable == null) {
                drawable = AppHelper.getIconForPackage(mContext, pkgName);
            }
            if (drawable == null) {
                drawable =
                        AppHelper.getAppIcon(mContext.getPackageManager(), pkgName);
            }
            if (drawable == null) {
                return null;
            }
        } else {
            return null;
        }
        // The cast requires a BitmapDrawable. Any other drawable type throws ClassCastException,
        // which invokeBitmapMethod catches and turns into null.
        return ((BitmapDrawable) drawable).getBitmap();
    }

    /**
     * Key for getIconDrawableByPackageName: the package name itself, or null when mPackageName is
     * absent.
     */
    public String getIconDrawableByPackageNameTag(String params) {
        String pkgName = null;
        try {
            JSONObject paramsJson = new JSONObject(params);
            pkgName = paramsJson.getString("mPackageName");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return pkgName;
    }

    /**
     * Puts the language enum's toString under mLanguage. Returns null only if that put fails.
     */
    public String getLanguage(String params) {
        Enum language = LauncherUtils.getLanguage(mContext);
        JSONObject json = new JSONObject();
        try {
            json.put("mLanguage", language.toString());
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Each non-null entry becomes an object with startAt, endAt and title. gameList is added only
     * when the entry has matches, and null matches are skipped.
     */
    public String getPremierLeagueWidgetData(String params) {
        if (mServiceManager != null) {
            List<EnplEntry> enplList = mServiceManager.getEnplData(false);
            if (enplList != null && enplList.size() > 0) {
                JSONArray ja = new JSONArray();
                for (EnplEntry entry : enplList) {
                    if (entry != null) {
                        JSONObject jo = new JSONObject();
                        try {
                            jo.put("startAt", entry.startAt);
                            jo.put("endAt", entry.endAt);
                            jo.put("title", entry.title);
                            if (entry.matchList != null && entry.matchList.size() > 0) {
                                JSONArray gameListJa = new JSONArray();
                                for (MatchInfo matchInfo : entry.matchList) {
                                    if (matchInfo != null) {
                                        gameListJa.put(matchInfo.toJson());
                                    }
                                }
                                jo.put("gameList", gameListJa);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        ja.put(jo);
                    }
                }
                return ja.toString();
            }
        }
        return null;
    }

    /**
     * Resolves the label the same way getAllApps does: string resources for virtual packages, the
     * app label for others. Returns null when no label is found.
     */
    public String getProgramNameByPackageName(String params) {
        String pkgName = null;
        try {
            JSONObject paramsJson = new JSONObject(params);
            pkgName = paramsJson.getString("mPackageName");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (pkgName != null) {
            String programLabel = null;
            if ("com.calvatix.launcher.virtual.package.game".equals(pkgName)) {
                programLabel = mContext.getString(R.string.virtual_package_label_game);
            } else if ("com.calvatix.launcher.virtual.package.radio".equals(pkgName)) {
                programLabel = mContext.getString(R.string.virtual_package_label_radio);
            } else if ("com.calvatix.launcher.virtual.package.setting".equals(pkgName)) {
                programLabel = mContext.getString(R.string.virtual_package_label_settings);
            }
            if (programLabel == null) {
                programLabel = AppHelper.getAppLabel(mContext, pkgName);
            }
            if (programLabel == null) {
                return null;
            }
            JSONObject jo = new JSONObject();
            try {
                jo.put("mLabel", programLabel);
                return jo.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Looks up "<package>.png" in the current theme through ThemeHelper, so "com.a.b" requests
     * "com.a.b.png". A missing drawable, or one that is not a bitmap drawable, gives null.
     */
    public Bitmap getThemeDrawableByPackageName(String params) {
        String pkgName = null;
        try {
            JSONObject paramsJson = new JSONObject(params);
            pkgName = paramsJson.getString("mPackageName");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (pkgName != null) {
            Drawable drawable = ThemeHelper.getInstance()
                .getDrawable(mContext, ThemeManager.getInstance().currentTheme.name(), pkgName +
                    ".png");
            if (drawable instanceof BitmapDrawable) {
                return ((BitmapDrawable) drawable).getBitmap();
            }
        }
        return null;
    }

    /**
     * When mPackageName is missing, the exception is thrown before the concatenation, so the
     * result is null rather than "null_file".
     */
    public String getThemeDrawableByPackageNameTag(String params) {
        String tag = null;
        try {
            JSONObject paramsJson = new JSONObject(params);
            tag = paramsJson.getString("mPackageName") + "_file";
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return tag;
    }

    /**
     * mDir is the theme root, a separator, the theme name and a trailing separator: theme "blue"
     * under root R gives "R/blue/" where the separator is '/'. Returns null when mThemeName is
     * absent.
     */
    public String getThemePackDir(String params) {
        String themeName = null;
        try {
            JSONObject paramsJson = new JSONObject(params);
            themeName = paramsJson.getString("mThemeName");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (themeName == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("mDir", Config.getThemeRootDir(mContext) + File.separator + themeName
                + File.separator);
            Log.e("myLog", "getThemePackDir" + json.toString());
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Never returns null. mTime is the NtpClock value as a decimal string, and a failed put leaves
     * the object empty, giving "{}".
     */
    public String getTime(String params) {
        JSONObject json = new JSONObject();
        try {
            json.put("mTime", String.valueOf(NtpClock.now()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * mTimeZone is the position of the configured zone id in zone_id_array minus 12, so index 12
     * gives "0" and index 0 gives "-12". An id not in the array leaves i at the array length,
     * giving the length minus 12.
     */
    public String getTimeZone(String params) {
        JSONObject json = new JSONObject();
        try {
            String timeZoneId = LauncherSettings.getTimeZone(mContext);
            String[] timeZoneArray = mContext.getResources().getStringArray(R.array.zone_id_array);
            int i = 0;
            for (; i < timeZoneArray.length; i++) {
                if (timeZoneId.equals(timeZoneArray[i])) {
                    break;
                }
            }
            i -= 12;
            json.put("mTimeZone", String.valueOf(i));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Passes mLabel through AppHelper.localize and returns the result as mLabel. Returns null when
     * mLabel is absent.
     */
    public String getTranslateToTranditionLanguage(String params) {
        String defaultlabel = null;
        try {
            JSONObject paramsJson = new JSONObject(params);
            defaultlabel = paramsJson.getString("mLabel");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (defaultlabel == null) {
            return null;
        }
        String label = AppHelper.localize(mContext, defaultlabel);
        JSONObject json = new JSONObject();
        try {
            json.put("mLabel", label);
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns mUpdateAppCount as a JSON number, or null when the service is unset.
     */
    public String getUpdateAppCount(String params) {
        if (mServiceManager != null) {
            int updateAppCount = mServiceManager.getAppUpdateCount();
            JSONObject json = new JSONObject();
            try {
                json.put("mUpdateAppCount", updateAppCount);
                return json.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * A missing or non-integer mIndex leaves index at 0, so slot 0 is queried. Returns null when
     * the service is unset or has no app for that index.
     */
    public String getUserSet(String params) {
        int index = 0;
        try {
            JSONObject args = new JSONObject(params);
            index = args.getInt("mIndex");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (mServiceManager != null) {
            AppBean appInfo = mServiceManager.getBigRecommendOfUser(index);
            if (appInfo == null) {
                return null;
            }
            return appInfo.toJson().toString();
        }
        return null;
    }

    /**
     * The cast requires resolveCurrentWallpaper to return an AsyncBitmapLoader, whose assetPath
     * becomes mWallpaperPath. Any other type throws ClassCastException, which invokeStringMethod
     * turns into null.
     */
    public String getWallPapePath(String params) {
        JSONObject json = new JSONObject();
        try {
            WallpaperStore store = WallpaperStore.getInstance();
            json.put("mWallpaperPath", ((AsyncBitmapLoader) store.resolveCurrentWallpaper())
                .assetPath);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Only the first WeatherInfo of the array is returned.
     */
    public String getWeatherInfo(String params) {
        if (mServiceManager != null) {
            WeatherInfo[] weatherInfoArray = mServiceManager.getWeatherInfo(false);
            if (weatherInfoArray != null && weatherInfoArray.length > 0) {
                return weatherInfoArray[0].toJson().toString();
            }
        }
        return null;
    }

    /**
     * Reports the status's string form as mWifiStatus. Returns null when the service is unset or
     * reports no status.
     */
    public String getWifiStatus(String params) {
        JSONObject json = new JSONObject();
        if (mServiceManager != null) {
            SystemDef.WifiStatus status = mServiceManager.getWifiStatus();
            if (status != null) {
                try {
                    json.put("mWifiStatus", String.valueOf(status));
                    return json.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * mIndex defaults to 0 on missing input. The result is the service's boolean under mResult, or
     * null when the service is unset.
     */
    public String getWillRecommend(String params) {
        int index = 0;
        try {
            JSONObject args = new JSONObject(params);
            index = args.getInt("mIndex");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (mServiceManager != null) {
            boolean willRecommend = mServiceManager.getWillRecommend(index);
            JSONObject json = new JSONObject();
            try {
                json.put("mResult", willRecommend);
                return json.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Finds a public method by name with one String parameter and casts its result to Bitmap. Any
     * failure is printed and yields null, so a caller cannot tell a failure from a null result.
     * Failures include an unknown name, an exception inside the method, or a non-Bitmap return.
     */
    public Bitmap invokeBitmapMethod(String method, String params) {
        Bitmap result = null;
        try {
            Method target = this.getClass().getMethod(method, String.class);
            result = (Bitmap) target.invoke(this, params);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * String counterpart of invokeBitmapMethod, with the same lookup and the same rule that every
     * failure returns null.
     */
    public String invokeStringMethod(String method, String params) {
        String result = null;
        try {
            Method target = this.getClass().getMethod(method, String.class);
            result = (String) target.invoke(this, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * mResult is true when the package equals the one Analytics.getLauncherPackage reports for
     * this context.
     */
    public String isAppBootStart(String params) {
        String pkgName = null;
        try {
            JSONObject paramsJson = new JSONObject(params);
            pkgName = paramsJson.getString("mPackageName");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (pkgName != null) {
            boolean result = Analytics.getLauncherPackage(mContext).equals(pkgName);
            JSONObject json = new JSONObject();
            try {
                json.put("mResult", result);
                return json.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Returns null when the service is unset or mPackageName is absent. Otherwise mResult holds
     * the service's white list answer.
     */
    public String isInWhiteList(String params) {
        String pkgName = null;
        try {
            JSONObject paramsJson = new JSONObject(params);
            pkgName = paramsJson.getString("mPackageName");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (mServiceManager != null && pkgName != null) {
            boolean result = mServiceManager.inWhiteList(pkgName);
            JSONObject json = new JSONObject();
            try {
                json.put("mResult", result);
                return json.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Unlike the other checks, this always returns JSON. mResult is true only when both names are
     * present, the service is set, a screen saver password is stored, and the service reports the
     * pair as black-listed.
     */
    public String isNeedPassword(String params) {
        String pkgName = null;
        String clsName = null;
        try {
            JSONObject paramsJson = new JSONObject(params);
            pkgName = paramsJson.getString("mPackageName");
            clsName = paramsJson.getString("mClassName");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        boolean needPassword = false;
        if (mServiceManager != null && pkgName != null && clsName != null &&
            ScreenSaverPassword.loadPassword(AppGlobal.instance) != null) {
            needPassword = mServiceManager.inBlackList(pkgName, clsName);
        }
        JSONObject json = new JSONObject();
        try {
            json.put("mResult", needPassword);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Always returns null. The launch request goes to the handler as message 5 with an AppBean
     * that holds only the package and class names.
     */
    public String openApp(String params) {
        String pkgName = null;
        String clsName = null;
        try {
            JSONObject args = new JSONObject(params);
            pkgName = args.getString("mPackageName");
            clsName = args.getString("mClassName");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Both names must be present. If either key is missing, getString throws before assignment
        // and no message is sent.
        if (pkgName != null && clsName != null) {
            AppBean appInfo = new AppBean();
            appInfo.packageName = pkgName;
            appInfo.className = clsName;
            if (mHandler != null) {
                mHandler.sendMessage(mHandler.obtainMessage(5, appInfo));
            }
        }
        return null;
    }

    /**
     * The whole params string is parsed by AppItemInfo.fromJson, and nothing is stored when that
     * yields null. setCustomApp works the same way, and both always return null.
     */
    public String setBottomAppByIndex(String params) {
        if (mServiceManager != null) {
            AppItemInfo itemInfo = AppItemInfo.fromJson(params);
            if (itemInfo != null) {
                mServiceManager.keepBottomApp(itemInfo);
            }
        }
        return null;
    }

    public String setCustomApp(String params) {
        if (mServiceManager != null) {
            AppItemInfo itemInfo = AppItemInfo.fromJson(params);
            if (itemInfo != null) {
                mServiceManager.setCustomCollect(itemInfo);
            }
        }
        return null;
    }

    /**
     * Must be called before UI requests and getBitmapByUrl, which are dropped until then.
     */
    public void setHandler(Handler handler) {
        this.mHandler = handler;
    }

    /**
     * Must be called before the data queries; see mServiceManager for which ones check it.
     */
    public void setServiceManager(LauncherServiceClient serviceManager) {
        this.mServiceManager = serviceManager;
    }

    /**
     * Sends message 1 with the package name as obj. Nothing is sent without a package name or a
     * handler.
     */
    public String showAppControlPopupWindow(String params) {
        String pkgName = null;
        try {
            JSONObject paramsJson = new JSONObject(params);
            pkgName = paramsJson.getString("mPackageName");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (pkgName != null && mHandler != null) {
            mHandler.sendMessage(mHandler.obtainMessage(1, pkgName));
        }
        return null;
    }

    /**
     * Sends message 3 with the index in arg1. A missing mIndex still sends, with index 0.
     */
    public String showAppSelectedPopupWindow(String params) {
        int index = 0;

        try {
            JSONObject paramsJson = new JSONObject(params);
            index = paramsJson.getInt("mIndex");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (mHandler != null) {
            mHandler.sendMessage(mHandler.obtainMessage(3, index, 0));
        }

        return null;
    }

    /**
     * mLabel is read last, so JSON lacking only mLabel still sends message 4 with an empty label.
     * Without mUrl, downloadUrl stays null and nothing is sent.
     */
    public String showDownloadDialog(String params) {
        String pkgName = null;
        String downloadUrl = null;
        String label = "";

        try {
            JSONObject paramsJson = new JSONObject(params);
            pkgName = paramsJson.getString("mPackageName");
            downloadUrl = paramsJson.getString("mUrl");
            label = paramsJson.getString("mLabel");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (pkgName != null && downloadUrl != null) {
            SuggestAppBean info = new SuggestAppBean();
            info.defaultPackage = pkgName;
            info.defaultDownloadUrl = downloadUrl;
            info.defaultLabel = label;

            if (mHandler != null) {
                mHandler.sendMessage(mHandler.obtainMessage(4, info));
            }
        }


        return null;
    }

    /**
     * Sends empty message 2 and ignores params.
     */
    public String showTitleBar(String params) {
        if (mHandler != null) {
            mHandler.sendEmptyMessage(2);
        }
        return null;
    }


}
