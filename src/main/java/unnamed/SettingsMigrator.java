package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.calvatix.launcher.style.Theme;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * One-time move of settings out of the "calvatix_launcher" preferences into the stores each area now
 * reads.
 */
@Deprecated
public class SettingsMigrator {

    public static void migrateLegacySettings(Context context) {
        // The flag file is created before anything is copied, so a run that throws partway is
        // never retried. If creation fails, the error is only logged and the migration runs again
        // on the next call.
        File migratedFlagFile = new File(context.getFilesDir(), ".hasImportSettings");
        if (migratedFlagFile.exists()) return;
        try {
            migratedFlagFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // check old settings
        if(context.getSharedPreferences("calvatix_launcher", Context.MODE_PRIVATE).getAll().isEmpty()) return;
        // migrate all settings
        Analytics.setAppBootStartup(context, context.getSharedPreferences("calvatix_launcher", Context.MODE_PRIVATE).getBoolean("app_boot_startup", false) );
        Analytics.setAppAutoStart(context, context.getSharedPreferences("calvatix_launcher", Context.MODE_PRIVATE).getString("app_auto_start_package", ""), context.getSharedPreferences("calvatix_launcher", Context.MODE_PRIVATE).getString("app_auto_start_class_name", "")  );
        // Mode 4 is Context.MODE_MULTI_PROCESS. Some keys are read in that mode and others in mode
        // 0, but all come from the same file.
        Analytics.setShowBootStartup(context, context.getSharedPreferences("calvatix_launcher", Context.MODE_MULTI_PROCESS).getInt("show_boot_startup", 0) );
        ClassifyPrefs.setLauncherClassifyNew(context, loadLauncherClassifyNew(context));
        Analytics.setShowSelectLauncher(context, context.getSharedPreferences("calvatix_launcher", Context.MODE_MULTI_PROCESS).getString("show_select_launcher", "null") );
        Analytics.setStatisticsView(context, context.getSharedPreferences("calvatix_launcher", Context.MODE_MULTI_PROCESS).getInt("statistics_view", 0) );
        Analytics.setDlnaName(context, context.getSharedPreferences("calvatix_launcher", Context.MODE_PRIVATE).getString("dlna_name", null) );
        Analytics.setDlnaPower(context, context.getSharedPreferences("calvatix_launcher", Context.MODE_PRIVATE).getBoolean("dlna_power", false) );
        LauncherSettings.setFocusUnclearMemory(context, context.getSharedPreferences("calvatix_launcher", Context.MODE_PRIVATE).getBoolean("focus_unclear_memory", false));
        LauncherSettings.setHasInitialHomeLauncher(context, context.getSharedPreferences("calvatix_launcher", Context.MODE_PRIVATE).getBoolean("has_initatial_home_launcher", false));
        LauncherSettings.setLastOpenMarketTime(context, context.getSharedPreferences("calvatix_launcher", Context.MODE_PRIVATE).getLong("last_open_market_time", 0l));
        LauncherSettings.setMemoryClearAutoState(context, context.getSharedPreferences("calvatix_launcher", Context.MODE_PRIVATE).getBoolean("memory_clear_auto_state", false));
        LauncherSettings.setMemoryClearAutoSwitch(context, context.getSharedPreferences("calvatix_launcher", Context.MODE_PRIVATE).getBoolean("memory_clear_auto_switch", true));
        // In the "Etc/GMT-8" zone ID the sign is inverted, so this default means UTC+8.
        LauncherSettings.setTimeZone(context, context.getSharedPreferences("calvatix_launcher", Context.MODE_PRIVATE).getString("time_zone", "Etc/GMT-8"));
        LauncherSettings.setTipsPosition(context, context.getSharedPreferences("calvatix_launcher", Context.MODE_PRIVATE).getInt("tips_position", 0));
        LauncherSettings.setHomeUsedLastTime(context, loadCalvatixHomeUsedLastTime(context));
        LauncherUtils.setRadioWidgetState(context, context.getSharedPreferences("calvatix_launcher", Context.MODE_PRIVATE).getBoolean("radio_widget_state", true));
        LauncherUtils.setGameWidgetState(context, context.getSharedPreferences("calvatix_launcher", Context.MODE_PRIVATE).getBoolean("game_widget_state", true));
        LauncherUtils.setAlertOnOffKey(context, context.getSharedPreferences("calvatix_launcher", Context.MODE_PRIVATE).getBoolean("alert_on_off_key", true));
        LauncherUtils.setAutoNotifyUpdate(context, context.getSharedPreferences("calvatix_launcher", Context.MODE_PRIVATE).getBoolean("auto_notify_update", false));
        LauncherUtils.setBackFinish(context, context.getSharedPreferences("calvatix_launcher", Context.MODE_PRIVATE).getBoolean("back_finish", false));
        // The password is stored as comma-separated integers, e.g. "3,1,4" becomes {3, 1, 4}. A
        // non-numeric part throws NumberFormatException, which ends the migration before the old
        // file is cleared.
        String scPassword = context.getSharedPreferences("calvatix_launcher", Context.MODE_PRIVATE).getString("screen_saver_password", null);
        int[] password = null;
        if (scPassword != null) {
            String[] tmpPass = scPassword.split(",");
            password = new int[tmpPass.length];
            for (int i = 0; i < tmpPass.length; i++) {
                password[i] = Integer.valueOf(tmpPass[i]);
            }
        }
        // When no password was stored, null is passed on as is.
        ScreenSaverPassword.savePassword(context ,password);
        ParserPrefs.saveParserUpdateTime(context, loadLastParserUpdateTime(context));
        saveRemoteDeviceHistoryJson(context, loadRemoteDeviceHistoryJson(context));
        Analytics.setScreenProtectedTime(context, context.getSharedPreferences("calvatix_launcher", Context.MODE_PRIVATE).getInt("screen_proteted_TIME", 300000));
        LauncherUtils.setCurrentThemeName(context, context.getSharedPreferences("calvatix_launcher", Context.MODE_PRIVATE).getString("current_theme_name", null));
        String themeIndex = context.getSharedPreferences("calvatix_launcher", Context.MODE_PRIVATE).getString("aged_theme_show_app", "");
        // A value already in "calvatix_launcher_theme" wins. The old file's value is only the
        // fallback.
        themeIndex = context.getSharedPreferences("calvatix_launcher_theme", Context.MODE_PRIVATE).getString("aged_theme_show_app", themeIndex);
        context.getSharedPreferences("calvatix_launcher_theme", Context.MODE_PRIVATE).edit().putString("aged_theme_show_app", themeIndex).commit();
        LauncherUtils.setAgedThemeNum(context, context.getSharedPreferences("calvatix_launcher", Context.MODE_PRIVATE).getInt("aged_theme_num", -1));
        LauncherUtils.setHasInitialAgedTheme(context, context.getSharedPreferences("calvatix_launcher", Context.MODE_PRIVATE).getBoolean("has_initial_theme_aged", false));
        LauncherUtils.setHasInitialIosTheme(context, context.getSharedPreferences("calvatix_launcher", Context.MODE_PRIVATE).getBoolean("has_initial_theme_ios", false));
        {
            // per-theme settings
            List<Theme> themes = ThemeManager.getInstance().getAllThemes();
            // Each theme's show-app value is stored under the theme name itself and copied only
            // when both name and value are non-empty.
            for(int i = 0; i < themes.size(); i++) {
                String name = themes.get(i).name();
                String showApp = TextUtils.isEmpty(name) ? "" : context.getSharedPreferences("calvatix_launcher", Context.MODE_PRIVATE).getString(name, "");
                if(!TextUtils.isEmpty(showApp) && !TextUtils.isEmpty(showApp) && !TextUtils.isEmpty(name)) {
                    context.getSharedPreferences("calvatix_launcher_theme", Context.MODE_PRIVATE).edit().putString(name, showApp).commit();
                }
                // The title is copied only when it is non-empty, so themes without one keep their
                // current title.
                String title = CommonUtils.getPreferenceString(name, "_title", context.getSharedPreferences("calvatix_launcher", Context.MODE_PRIVATE), "");
                if(!TextUtils.isEmpty(title)) {
                    LauncherUtils.setThemeTitle(context, name, title);
                }
            }
        }
        LauncherUtils.setLauncherSelectorState(context, loadLauncherSelectorState(context));
        LauncherUtils.setAutoWeatherPosition(context, context.getSharedPreferences("calvatix_launcher", Context.MODE_PRIVATE).getBoolean("auto_weather_position", true));
        LauncherUtils.setAutoPositionTime(context, context.getSharedPreferences("calvatix_launcher", Context.MODE_PRIVATE).getLong("auto_position_time", 0l));
        LauncherUtils.setAutoPositionCityCode(context, context.getSharedPreferences("calvatix_launcher", Context.MODE_PRIVATE).getInt("auto_position_city_code", -1000));
        LauncherUtils.setCityList(context, context.getSharedPreferences("calvatix_launcher", Context.MODE_PRIVATE).getBoolean("city_list", false));
        LauncherUtils.setWeatherPosition(context, context.getSharedPreferences("calvatix_launcher", Context.MODE_PRIVATE).getInt("weather_position", -1));
        String mainWidgetOrder = context.getSharedPreferences("calvatix_launcher", Context.MODE_PRIVATE).getString("main_widget_order", null);
        // Only copied when present, so an absent key never writes null into the widget store.
        if(mainWidgetOrder != null) context.getSharedPreferences("calvatix_launcher_widget", Context.MODE_PRIVATE).edit().putString("main_widget_order",mainWidgetOrder).commit();
        // Must stay last, because every read above depends on the old file. Once it is emptied,
        // the empty-preferences check above returns early on any later run.
        context.getSharedPreferences("calvatix_launcher", Context.MODE_PRIVATE).edit().clear().commit();
    }

    private static long loadLastParserUpdateTime(Context context) {
        // Every loader locks the same class object, so these reads are serialized with one
        // another.
        synchronized (SettingsMigrator.class) {
            return context.getSharedPreferences("calvatix_launcher", Context.MODE_MULTI_PROCESS).getLong("last_parser_update_time", 0L);
        }
    }

    private static boolean loadLauncherClassifyNew(Context context) {
        synchronized (SettingsMigrator.class) {
            return context.getSharedPreferences("calvatix_launcher", Context.MODE_MULTI_PROCESS).getBoolean("launcher_has_classfication_new", false);
        }
    }

    private static long loadCalvatixHomeUsedLastTime(Context context) {
        synchronized (SettingsMigrator.class) {
            return context.getSharedPreferences("calvatix_launcher", Context.MODE_PRIVATE).getLong("calvatix_home_used_last_time", 0L);
        }
    }

    private static String loadRemoteDeviceHistoryJson(Context context) {
        synchronized (SettingsMigrator.class) {
            return context.getSharedPreferences("calvatix_launcher", Context.MODE_PRIVATE).getString("remote_device_history", null);
        }
    }

    private static void saveRemoteDeviceHistoryJson(Context context, String historyJson) {
        // This locks RemoteDevicePrefs.class rather than this class, so the write is serialized
        // with any code that locks that class.
        synchronized (RemoteDevicePrefs.class) {
            context.getSharedPreferences("calvatix_launcher_remotedevice", Context.MODE_PRIVATE).edit().putString("remote_device_history", historyJson).commit();
        }
    }

    private static int loadLauncherSelectorState(Context context) {
        synchronized (SettingsMigrator.class) {
            return context.getSharedPreferences("calvatix_launcher", Context.MODE_MULTI_PROCESS).getInt("launcher_selector_remember_state", 0);
        }
    }
}
