/*
 * Holds process-wide launcher state: a static instance, the channel, the recently launched
 * packages, and service clients created on first request. getGameService, getMusicService and
 * getAppData each create their client once under a lock on this object, then bind or unbind it on
 * every call. onCreate sets up crash reporting and the channel before checking the safe-mode flag.
 * If safe mode is off, it migrates settings, binds the launcher service in the main process only,
 * and initializes screen size, the image loader and the channel configuration.
 */
package com.calvatix.launcher;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import androidx.multidex.MultiDexApplication;

import com.tencent.bugly.crashreport.CrashReport;

import java.util.LinkedList;

import unnamed.ApkInstallHelper;
import unnamed.AppHelper;
import unnamed.CrashHandler;
import unnamed.DeviceInfoCollector;
import unnamed.FetchManager;
import unnamed.GameServiceClient;
import unnamed.CachedImageLoader;
import unnamed.LauncherServiceClient;
import unnamed.LauncherUtils;
import unnamed.ScreenScaler;
import unnamed.SettingsMigrator;
import unnamed.ViewHolder;

public class AppGlobal extends MultiDexApplication {
    /**
     * Set in onCreate before the safe-mode check, so it is available even when startup stops
     * early.
     */
    public static String channel;
    public static String flavor;
    /**
     * Null until onCreate runs; BaseActivity reaches the recent-package list through this field.
     */
    public static AppGlobal instance;
    public ViewHolder viewHolder;
    /**
     * Ordered most recent first with no duplicates, as kept by BaseActivity.launchComponent.
     */
    public LinkedList<String> recentPackages = new LinkedList<String>();

    public ApkInstallHelper apkInstallHelper;
    public CachedImageLoader imageLoader;
    public GameServiceClient gameService;
    public LauncherServiceClient launcherService;
    public MusicServiceManager musicServiceManager;
    public FetchManager fetchManager;

    public GameServiceClient getGameService() {
        if (gameService == null) {
            synchronized (this) {
                if (gameService == null) {
                    gameService = new GameServiceClient(AppGlobal.this);
                }
            }
        }
        // The widget setting is re-read on every call, so toggling it takes effect the next time
        // any caller asks for the client.
        if (LauncherUtils.isGameWidgetEnabled(AppGlobal.this)) {
            gameService.bindGameService();
        } else {
            gameService.unbindGameService();
        }
        return gameService;
    }

    public CachedImageLoader getImageLoader() {
        if (imageLoader == null) {
            synchronized (this) {
                if (imageLoader == null) {
                    imageLoader = new CachedImageLoader(AppGlobal.this);
                }
            }
        }
        return imageLoader;
    }

    public MusicServiceManager getMusicService() {
        if (musicServiceManager == null) {
            synchronized (this) {
                if (musicServiceManager == null) {
                    musicServiceManager = new MusicServiceManager(AppGlobal.this);
                }
            }
        }
        if (LauncherUtils.isRadioWidgetEnabled(AppGlobal.this)) {
            musicServiceManager.bindMusicService();
        } else {
            musicServiceManager.unbindMusicService();
        }
        return musicServiceManager;
    }

    /**
     * Unlike the game and music clients, this one is bound on every call with no setting check.
     */
    public LauncherServiceClient getAppData() {
        if (launcherService == null) {
            synchronized (this) {
                if (launcherService == null) {
                    launcherService = new LauncherServiceClient(AppGlobal.this);
                }
            }
        }
        launcherService.bindLauncherService();
        return launcherService;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false);
        AppGlobal.instance = AppGlobal.this;
        AppGlobal.channel = AppHelper.getChannel(this);
        LauncherUtils.initCrashReport(this, AppGlobal.channel);
        CrashHandler.getInstance().register(this);
        // Safe mode skips everything below, including settings migration, service binding and
        // image loader setup, but crash handling is already registered.
        if (LauncherUtils.getDefaultBoolean(this, "needInSafeMode", false)) {
            return;
        }
        SettingsMigrator.migrateLegacySettings(this);
        // 初始化设备信息收集
        DeviceInfoCollector.init(this);
        // 檢測是否為主進程中啟動
        String pkgName = AppGlobal.this.getPackageName();
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) AppGlobal.this.getSystemService(Context.ACTIVITY_SERVICE);
        boolean isMainProcess = false;
        // Finds this process by pid and stops at the first match; only the default process has a
        // name equal to the package name, so a process such as "com.calvatix.launcher:remote"
        // leaves the flag false.
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                if (TextUtils.equals(pkgName, appProcess.processName)) {
                    isMainProcess = true;
                }
                break;
            }
        }
        // init data from launcher
        if (isMainProcess) {
            // The launcher service is bound only in the main process, not in any secondary ones.
            getAppData();
        }

        // 更新屏幕尺寸
        ScreenScaler.updateScreenSize(AppGlobal.this);
        LauncherUtils.initImageLoader(getApplicationContext());
        LauncherUtils.initChannelConfig(this);
        LauncherUtils.applyExtraAppUrls();
    }

}
