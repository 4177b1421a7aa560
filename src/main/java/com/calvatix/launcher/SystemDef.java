/*
 * Holds launcher-wide constants: a Wi-Fi status enum, mutable download addresses for helper
 * packages, and directory paths under both external storage and the data directory, with
 * getWallpaperDir choosing between the two wallpaper paths at call time.
 */
package com.calvatix.launcher;

import android.os.Environment;

public class SystemDef {
    /**
     * The constants run from off, through not connected and wired, to three RSSI levels, and their
     * ordinals follow this declared order.
     */
    public enum WifiStatus {
        Status_OFF,
        Status_NoConnect,
        Status_ETHERNET,
        Status_RSSI_1,
        Status_RSSI_2,
        Status_RSSI_3
    }
    
    /**
     * Public static but not final, unlike the paths below, so any code can reassign these
     * addresses at run time.
     */
    public static String essentialUrl = "http://pub.launcher.example/download/launcher/essential/latest";
    public static String assistantUrl = "http://pub.launcher.example/download/launcher/assistant/latest";
    public static String nettestUrl = "http://pub.launcher.example/download/launcher/nettest/latest";
    public static String screenTestUrl = "http://pub.launcher.example/download/launcher/screen_test/latest";
    public static String garbageClearUrl = "http://pub.launcher.example/download/launcher/garbage-clear/latest";
    public static String networkOptimizationUrl = "http://pub.launcher.example/download/launcher/network-optimization/latest";

    /**
     * Each path is built once at class load by joining the directory's string form with a fixed
     * suffix ending in a slash, so it does not change if storage is mounted later.
     */
    public static final String externalCacheDir = Environment.getExternalStorageDirectory() + "/shafalauncher/cache/";

    public static final String externalDownloadDir = Environment.getExternalStorageDirectory() + "/shafalauncher/download/";
    /**
     * For example, a data directory of /data gives /data/data/com.calvatix.launcher/download/.
     */
    public static final String internalDownloadDir = Environment.getDataDirectory().getAbsolutePath() + "/data/com.calvatix.launcher/download/";

    public static final String externalWallpaperDir = Environment.getExternalStorageDirectory() + "/shafalauncher/wallpaper/";
    public static final String internalWallpaperDir = Environment.getDataDirectory().getAbsolutePath() + "/data/com.calvatix.launcher/wallpaper/";

    public static final String externalScreensaverDir = Environment.getExternalStorageDirectory() + "/shafalauncher/screensaver/";
    public static final String internalScreensaverDir = Environment.getDataDirectory().getAbsolutePath() + "/data/com.calvatix.launcher/screensaver/";

    public static final String externalScreensaverAdvDir = Environment.getExternalStorageDirectory() + "/shafalauncher/screensaver_adv/";
    public static final String internalScreensaverAdvDir = Environment.getDataDirectory().getAbsolutePath() + "/data/com.calvatix.launcher/screensaver_adv/";

    public static final String externalScreenshotDir = Environment.getExternalStorageDirectory() + "/shafalauncher/screenshot/";
    public static final String internalScreenshotDir = Environment.getDataDirectory().getAbsolutePath() + "/data/com.calvatix.launcher/screenshot/";

    /**
     * These hold the same strings as externalDownloadDir and internalDownloadDir.
     */
    public static final String shareDownloadDir = Environment.getExternalStorageDirectory() + "/shafalauncher/download/";
    public static final String privateDownloadDir = Environment.getDataDirectory().getAbsolutePath() + "/data/com.calvatix.launcher/download/";

    static {
    	Environment.getExternalStorageDirectory().toString();
    }

    /**
     * Checks the mount state on every call: MEDIA_MOUNTED gives the external wallpaper path, and
     * any other state, read-only included, gives the internal one.
     */
    public static String getWallpaperDir() {
        String dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = externalWallpaperDir;
        }
        return dir != null ? dir : internalWallpaperDir;
    }
}
