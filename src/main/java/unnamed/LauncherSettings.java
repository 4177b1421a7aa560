package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The launcher's general settings in the "calvatix_launcher_general" preferences. Reads and writes
 * lock this class, as the pages that read the same file directly do.
 */
public class LauncherSettings {

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("calvatix_launcher_general", Context.MODE_PRIVATE);
    }

    /**
     * The chosen time zone id; "Etc/GMT-8" (UTC+8) when none was chosen.
     */
    public static synchronized String getTimeZone(Context context) {
        return getPrefs(context).getString("time_zone", "Etc/GMT-8");
    }

    public static synchronized void setTimeZone(Context context, String timeZone) {
        getPrefs(context).edit().putString("time_zone", timeZone).commit();
    }

    public static synchronized boolean isMemoryClearAutoSwitch(Context context) {
        return getPrefs(context).getBoolean("memory_clear_auto_switch", true);
    }

    public static synchronized void setMemoryClearAutoSwitch(Context context, boolean on) {
        getPrefs(context).edit().putBoolean("memory_clear_auto_switch", on).commit();
    }

    public static synchronized void setMemoryClearAutoState(Context context, boolean state) {
        getPrefs(context).edit().putBoolean("memory_clear_auto_state", state).commit();
    }

    public static synchronized void setFocusUnclearMemory(Context context, boolean value) {
        getPrefs(context).edit().putBoolean("focus_unclear_memory", value).commit();
    }

    public static synchronized void setHasInitialHomeLauncher(Context context, boolean value) {
        getPrefs(context).edit().putBoolean("has_initatial_home_launcher", value).commit();
    }

    public static synchronized void setLastOpenMarketTime(Context context, long time) {
        getPrefs(context).edit().putLong("last_open_market_time", time).commit();
    }

    public static synchronized void setHomeUsedLastTime(Context context, long time) {
        getPrefs(context).edit().putLong("calvatix_home_used_last_time", time).commit();
    }

    public static synchronized void setTipsPosition(Context context, int position) {
        getPrefs(context).edit().putInt("tips_position", position).commit();
    }

    /**
     * True once the radio installer has been offered (RadioInstaller sets the flag).
     */
    public static synchronized boolean isMusicInstallAlert(Context context) {
        return getPrefs(context).getBoolean("calvatix_music_install_alert", false);
    }

    public static boolean isPromptVisible(Context context) {
        return isMusicInstallAlert(context);
    }

    /**
     * Records the channel theme that was applied, so LoadingAct applies it only once.
     */
    public static synchronized void setThemeByConfig(Context context, String name) {
        getPrefs(context).edit().putString("calvatix_SetTheme_By_Config2", name).commit();
    }

    public static void setThemeByConfigTemp2(Context context, String name) {
        setThemeByConfig(context, name);
    }

    /**
     * Records the channel wallpaper that was applied; "" makes LoadingAct load it again.
     */
    public static synchronized void setWallpaperByConfig(Context context, String name) {
        getPrefs(context).edit().putString("calvatix_SetWallPager_By_Config2", name).commit();
    }

    public static void setWallpaperByConfigTemp2(Context context, String name) {
        setWallpaperByConfig(context, name);
    }
}
