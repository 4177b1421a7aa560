/*
 * Hosts the launcher's home screen. It inflates a cached or fresh layout, builds a FrameFactory
 * page manager over the container, and forwards key, touch, generic-motion, back and lifecycle
 * events to whichever page is current. A single broadcast receiver registered in onCreate handles
 * screensaver, update, app-change, theme, wallpaper and Wi-Fi broadcasts. launchTarget sends each
 * LaunchItem to an internal page, the update page, another installed app, or an APK download
 * dialog. messageHandler keeps retrying state restoration until the launcher service is bound, and
 * the resumed and screenSaverLaunched flags are shared between lifecycle callbacks and the
 * receiver.
 */
package com.calvatix.launcher;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.calvatix.launcher.analytics.Event$PageNew;
import com.calvatix.launcher.cache.ImageMemoryCache;
import com.calvatix.launcher.view.WallPaperView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;

import unnamed.Analytics;
import unnamed.BlurWallpaperRunnable;
import unnamed.BootLaunchRunnable;
import unnamed.ColorSchemeDialog;
import unnamed.CommonUtils;
import unnamed.DreamFrame;
import unnamed.FocusAlertDialog;
import unnamed.HomeActivityCallback;
import unnamed.HomeBackController;
import unnamed.HomeInitRunnable;
import unnamed.CachedImageLoader;
import unnamed.ImageSource;
import unnamed.KeyedProgressDialog;
import unnamed.LaunchIntentCallback;
import unnamed.LaunchItem;
import unnamed.LaunchPromptCallback;
import unnamed.LauncherServiceClient;
import unnamed.LauncherUtils;
import unnamed.Page;
import unnamed.PageManager;
import unnamed.RadioPage;
import unnamed.RemoteDevicePage;
import unnamed.ScreenSaverManager;
import unnamed.ScreenScaler;
import unnamed.ScreensaverManager;
import unnamed.StatsReporter;
import unnamed.StringPairParcel;
import unnamed.ThemeManager;
import unnamed.ThemeSplashView;
import unnamed.ThreadPool;
import unnamed.UpdateChecker;
import unnamed.UpdateRequester;
import unnamed.UpdatePage;
import unnamed.AppHelper;
import unnamed.AppBean;
import unnamed.ViewHolder;
import unnamed.WallpaperStore;

public class CalvatixHomeAct extends BaseActivity {

    /**
     * Set true in onResume and false in onPause; being static, it can be read without a reference
     * to the activity and is shared by all instances.
     */
    public static boolean resumed = true;
    /**
     * Branches on the intent action for each action added to the filter in onCreate; an action
     * matching none of the branches falls through the else-if chain and does nothing.
     */
    public BroadcastReceiver screenReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.calvatix.launcher.show.screensaver".equals(action)) {
                // The screensaver is skipped while the radio page is in front or when the active
                // theme's frame view class is DreamFrame; in those cases the idle timer is not
                // reset either.
                if (!RadioPage.isForeground &&
                        !ThemeManager.getInstance().currentTheme.getFrameViewClass().equals(DreamFrame.class)) {
                    ScreenSaverManager saverManager = ScreenSaverManager.getInstance(CalvatixHomeAct.this);
                    // 屏保目录非空时才启动屏保
                    boolean hasFolder;
                    // File.list() returns null on an I/O error, which would throw here; the catch
                    // treats that, or any bad directory path, as an empty folder.
                    try {
                        File saverDir = new File(saverManager.getScreenSaverDir());
                        hasFolder = saverDir.isDirectory() && saverDir.list().length > 0;
                    } catch (Exception e) {
                        e.printStackTrace();
                        hasFolder = false;
                    }
                    if (hasFolder) {
                        // Marks this launch so the onPause that follows when ScreenSaverAct covers
                        // the activity skips its delayed play() call; onPause then clears the flag
                        // again.
                        screenSaverLaunched = true;
                        Intent screenSaverIntent = new Intent(getApplicationContext(),
                                ScreenSaverAct.class);
                        CalvatixHomeAct.this.startActivity(screenSaverIntent);
                        // Zero enter and exit animations make the switch to the screensaver
                        // immediate.
                        CalvatixHomeAct.this.overridePendingTransition(0, 0);
                    } else {
                        // With no saver images, the idle timer is restarted and the home screen
                        // stays.
                        ScreensaverManager.getInstance(CalvatixHomeAct.this).resetTimer();
                    }
                }
            } else if ("com.calvatix.launcher.show.update.dlg".equals(action)) {
                // Setting manualCheck to true before the request separates this
                // broadcast-triggered check from the automatic one started in onCreate, where
                // manualCheck is false.
                updateHelper.manualCheck = true;
                UpdateRequester.checkUpdate(updateHelper.context);
            } else if ("com.calvatix.launcher.app.change".equals(action)) {
                String pName = intent.getStringExtra("com.calvatix.launcher.app.change.packagename");
                // An empty or missing package name leaves the disk store untouched; otherwise the
                // loader's disk store is asked to clear data for that package name.
                if (!TextUtils.isEmpty(pName)) {
                    AppGlobal.instance.getImageLoader().getDiskStore().clearDiskOption(pName);
                }
            } else if ("com.calvatix.launcher_screensavaer.action".equals(action)) {
                try {
                    // Only a LaunchItem parcel is acted on, because instanceof also rejects a
                    // missing extra. Any exception from unparceling or launching is printed and
                    // swallowed.
                    Parcelable launchExtra = intent.getParcelableExtra("com.calvatix.launcher.screensaver.extra");
                    if (launchExtra != null && launchExtra instanceof LaunchItem) {
                        LaunchItem item = (LaunchItem) launchExtra;
                        launchTarget(CalvatixHomeAct.this, item);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
                int status = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,
                        WifiManager.WIFI_STATE_UNKNOWN);
                // Only the disabled state matters; in that state play() is called when the music
                // service reports status 1.
                if (status == WifiManager.WIFI_STATE_DISABLED) {
                    MusicServiceManager manager = AppGlobal.instance.getMusicService();
                    if (manager.getCurrentStatus() == 1) {
                        manager.play();
                    }
                }
            } else if ("com.calvatix.launcher.themechange".equals(action)) {
                // A theme switch discards all cached and stacked pages and views, then restarts
                // this activity so onCreate rebuilds the home frame from the new theme's frame
                // view class.
                if (frameManager.pageCache != null) {
                    frameManager.pageCache.clear();
                }
                if (frameManager.pageStack != null) {
                    frameManager.pageStack.clear();
                }
                container.removeAllViews();

                CalvatixHomeAct.this.finish();
                Intent themeIntent = new Intent(context, CalvatixHomeAct.class);
                startActivity(themeIntent);
            } else if ("com.calvatix.launcher.wallpaper.change".equals(action)) {
                // Passing true makes reload pop the page stack back to the page whose layout
                // resource id is 1 before it reloads the wallpaper.
                reload(true);
            }
        }
    };
    /**
     * Set by the receiver just before the screensaver starts and reset at the end of every
     * onPause.
     */
    public boolean screenSaverLaunched = false;
    /**
     * Created in onCreate with manualCheck false. The receiver flips manualCheck to true for
     * broadcast-triggered checks, and onPause dismisses its updateDialog.
     */
    public UpdateChecker updateHelper;
    public FrameLayout container;
    public ViewGroup contentLayout;
    /**
     * The theme's home page, created once by initHomeFrame. FrameFactory.createPage returns this
     * instance whenever the same class name is requested again, instead of constructing a new one.
     */
    public Page homeFrame;
    /**
     * Built in onCreate over the container view; the input dispatchers, back handling and
     * lifecycle methods all route through its currentPage.
     */
    public FrameFactory frameManager;
    public WallPaperView wallPaper;
    /**
     * Message 2 carries a saved-state Bundle to restore; message 3 opens the color scheme dialog.
     */
    public Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    Bundle savedState = msg.getData();
                    // While the launcher service is not yet bound, the same bundle is reposted
                    // every 100 ms with no retry limit, so restoration waits until bound becomes
                    // true.
                    if (AppGlobal.instance.getAppData().bound) {
                        initHomeFrame();
                        frameManager.restoreState(savedState);
                    } else {
                        Message second = obtainMessage();
                        second.what = 2;
                        second.setData(savedState);
                        sendMessageDelayed(second, 100);
                    }
                    break;
                case 3:
                    new ColorSchemeDialog(
                            CalvatixHomeAct.this
                    ).show();
            }
        }
    };

    /**
     * Routes a LaunchItem by its pageName, and an empty name does nothing. If the name is this
     * app's own package, the item opens either UpdatePage or an internal page. Any other name
     * launches that package, or offers to download it when the package is missing or too old.
     * Failures in the internal-page paths are printed and swallowed.
     */
    public static void launchTarget(CalvatixHomeAct act, LaunchItem launchItem) {
        String pageName = launchItem.pageName;
        if (!TextUtils.isEmpty(pageName)) {
            if (act.getPackageName().equals(pageName)) {
                int versionCode = AppHelper.getVersionCode(act);
                // Example: installed versionCode 40 with launchItem.code 41 opens UpdatePage; a
                // code of 40 or lower falls through to the page-class branch.
                if (versionCode < launchItem.code) {
                    try {
                        if (act.frameManager != null) {
                            // UpdatePage is not opened again when it is already current, so
                            // repeated requests don't stack duplicates.
                            if (!(act.frameManager
                                    .currentPage instanceof UpdatePage)) {
                                act.frameManager
                                        .openPage(UpdatePage.class, null, null);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        // A page of the same class already on top is not reopened. If frameManager
                        // is null, the class is still loaded but nothing is opened.
                        if (act.frameManager == null
                                || !act.frameManager.currentPage.getClass().getName().equals(launchItem.action)) {
                            ClassLoader classLoader = act.getClassLoader();
                            // loadClass throws ClassNotFoundException for an unknown action
                            // string, which the catch below prints and swallows.
                            Class targetClass = classLoader.loadClass(launchItem.action);
                            Bundle bundle = null;
                            // Each extra becomes a String entry; null pairs are skipped, and a
                            // later pair with the same key overwrites an earlier one. No extras
                            // leaves bundle null.
                            if (launchItem.extras != null && launchItem.extras.size() > 0) {
                                bundle = new Bundle();
                                for (StringPairParcel sp : launchItem.extras) {
                                    if (sp != null) {
                                        bundle.putString(sp.first, sp.second);
                                    }
                                }
                            }
                            if (targetClass != null && act.frameManager != null) {
                                act.frameManager.openPage(targetClass, bundle, null);
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            } else {
                // Looks up the launcher activity of the target package; a null result skips
                // straight to the download branch.
                AppBean launcherActivityInfo = AppHelper.getLauncherActivity(act, pageName);
                if (launcherActivityInfo != null) {
                    int versionCode = AppHelper.getInstalledVersionCode(act, pageName);
                    // A negative installed version code, or one below launchItem.code, takes the
                    // install path. Example: installed 7 with required 9 offers the download;
                    // installed 9 launches the app.
                    if (versionCode < 0 || versionCode < launchItem.code) {
                        // When needsConfirmation holds for the app's component, the download is
                        // handed to LaunchPromptCallback through the confirmation dialog instead
                        // of starting here.
                        if (act.needsConfirmation(launcherActivityInfo.packageName, launcherActivityInfo.className)) {
                            act.showConfirmDialog(launcherActivityInfo.packageName, launcherActivityInfo.className, new LaunchPromptCallback(act, launchItem));
                        } else {
                            String apkUrl = launchItem.apkUrl;
                            // An empty apkUrl drops the request silently; the dialog instance is
                            // fetched for this page name and URL.
                            if (!TextUtils.isEmpty(apkUrl)) {
                                KeyedProgressDialog dialog = KeyedProgressDialog.getInstance(act, launchItem.pageName, apkUrl);
                                String title = act.getResources().getString(R.string.download_apk_title);
                                dialog.titleView.setText(title);
                                dialog.show();
                            }
                        }
                    } else {
                        String action = launchItem.action;
                        // With an explicit action, an implicit Intent is built from it; otherwise
                        // the app's launcher component is started through launchWithConfirm.
                        if (!TextUtils.isEmpty(action)) {
                            Intent launcherIntent = new Intent(action);
                            // FLAG_ACTIVITY_NEW_TASK puts a started activity into a task of its
                            // own rather than the launcher's.
                            launcherIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            if (launchItem.extras != null && launchItem.extras.size() > 0) {
                                for (StringPairParcel sp : launchItem.extras) {
                                    // Each pair becomes a String extra; with duplicate keys, the
                                    // last value is kept.
                                    launcherIntent.putExtra(sp.first, sp.second);
                                }
                            }
                            if (act.needsConfirmation(launcherActivityInfo.packageName, launcherActivityInfo.className)) {
                                act.showConfirmDialog(launcherActivityInfo.packageName, launcherActivityInfo.className, new LaunchIntentCallback(act, launchItem, launcherIntent));
                            } else {
                                // A type of 0 starts the intent as a service; any other type
                                // starts it as an activity.
                                if (launchItem.type == 0) {
                                    act.startService(launcherIntent);
                                } else {
                                    act.startActivity(launcherIntent);
                                }

                            }
                        } else {
                            act.launchWithConfirm(launcherActivityInfo.packageName, launcherActivityInfo.className);
                        }
                    }
                } else {
                    // With no launcher activity found, the APK is offered for download when a URL
                    // is present, using the same download title.
                    String apkUrl = launchItem.apkUrl;
                    if (!TextUtils.isEmpty(apkUrl)) {
                        KeyedProgressDialog dialog = KeyedProgressDialog.getInstance(act, launchItem.pageName, apkUrl);
                        String title = act.getResources().getString(R.string.download_apk_title);
                        dialog.titleView.setText(title);
                        dialog.show();
                    }
                }
            }
        }
    }


    /**
     * Every key press restarts the screensaver idle timer. The page manager handles the key first,
     * and the activity's default handling runs only when dispatchKey returns false.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent ev) {
        ScreensaverManager.getInstance(getApplicationContext()).resetTimer();
        boolean ret = frameManager.dispatchKey(ev);
        return ret ? true : super.dispatchKeyEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        ScreensaverManager.getInstance(getApplicationContext()).resetTimer();
        // Touches reset the idle timer the same way; with no current page, the touch goes straight
        // to default dispatch.
        boolean consume = frameManager.currentPage != null ?
                frameManager.currentPage.onTouchEvent(ev) :
                false;
        return consume ? true : super.dispatchTouchEvent(ev);
    }

    /**
     * Creates the theme's home page only when homeFrame is unset, so later calls keep the existing
     * instance.
     */
    public void initHomeFrame() {
        if (homeFrame == null) {
            String clsView = ThemeManager.getInstance().currentTheme
                    .getFrameViewClass().getName();
            homeFrame = frameManager.createPage(clsView);
        }
    }

    /**
     * Optionally trims the page stack, then resolves the current wallpaper and hands it to
     * BlurWallpaperRunnable on the thread pool, together with a LoadCallback that carries the
     * clear flag.
     */
    public void reload(boolean needClearBack) {
        if (needClearBack && !frameManager.pageStack.empty()) {
            if (frameManager.pageStack != null) {
                // Pops pages until the top page's getLayoutResId() returns 1.
                while (frameManager.pageStack.peek().getLayoutResId() != 1) {
                    frameManager.popPage(null);
                }
            }
        }
        ImageSource imageSource = WallpaperStore.getInstance().resolveCurrentWallpaper();
        // The weak reference inside LoadCallback lets a finished activity be collected while the
        // background load is still running.
        LoadCallback loadCallback = new LoadCallback(needClearBack, this);
        ThreadPool.getInstance().execute(new BlurWallpaperRunnable(imageSource,
                CalvatixHomeAct.this, loadCallback));
    }

    @Override
    public void onBackPressed() {
        // Back is handed entirely to the page manager; super.onBackPressed is never called, so the
        // back key does not finish the launcher by default.
        frameManager.goBack();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any recreation with saved state becomes a fresh start: this instance finishes and a new
        // one is launched without the bundle, so the code below runs only on a clean create.
        if (savedInstanceState != null) {
            this.finish();
            Intent intent = new Intent(this, this.getClass());
            this.startActivity(intent);
            return;
        }
        Log.e("CalvatixHomeAct", "onCreate  .. ");
        ViewHolder holder = AppGlobal.instance.viewHolder;
        // A preloaded view held by AppGlobal becomes the content view when present; it is released
        // after the page manager is built further down.
        if (holder != null) {
            Log.e("CalvatixHomeAct", "onCreate  .. mLoadingCache!=null");
            setContentView(holder.view);
        } else {
            Log.e("CalvatixHomeAct", "onCreate  .. mLoadingCache==null");
            setContentView(R.layout.activity_launcher);
        }

        wallPaper = (WallPaperView) findViewById(R.id.wallpaper);
        // The blurred layer starts hidden. reload must get false here because frameManager is
        // still null, and true would dereference it.
        wallPaper.setBlurImageVisiable(false);
        reload(false);

        container = (FrameLayout) findViewById(R.id.container);
        contentLayout = (ViewGroup) findViewById(R.id.home_page_body);
        // Scales the whole root view tree with ScreenScaler's default instance before any page is
        // added.
        ScreenScaler.defaultInstance.scaleView(findViewById(R.id.root_view), false);
        frameManager = new FrameFactory(container);

        // With a preloaded view, the splash is a ThemeSplashView built directly and wired to the
        // page manager and to HomeActivityCallback for dismissal. Without one, the splash is
        // opened as an ordinary page.
        if (holder != null) {
            // Clearing both references drops the preloaded view, so a later onCreate inflates the
            // layout instead.
            holder.view = null;
            AppGlobal.instance.viewHolder = null;
            ThemeSplashView splashView = new ThemeSplashView(this);
            splashView.presenter = (frameManager);
            splashView.checkThemeUpdate();
            splashView.dismissListener = new HomeActivityCallback(this);
        } else {
            frameManager.openPage(ThemeSplashView.class, null, null);
        }
        // HomeInitRunnable runs 500 ms later on the looper of messageHandler.
        messageHandler.postDelayed(new HomeInitRunnable(this), 500);
        String channel = AppGlobal.channel;

        // Stats reporting runs only for the two channel values listed.
        if ("calvatix".equals(channel) || "shafatv".equals(AppGlobal.channel)) {
            ThreadPool.getInstance().execute(new StatsReporter());
        }

        updateHelper = new UpdateChecker(this);
        updateHelper.manualCheck = false;
        UpdateRequester.checkUpdate(this);

        // Each action here must match a branch in screenReceiver; an action added without a branch
        // is received and ignored.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.calvatix.launcher.show.screensaver");
        filter.addAction("com.calvatix.launcher.show.update.dlg");
        filter.addAction("com.calvatix.launcher.app.change");
        filter.addAction("com.calvatix.launcher_screensavaer.action");
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction("com.calvatix.launcher.themechange");
        filter.addAction("com.calvatix.launcher.wallpaper.change");

        AppHelper.registerOwnReceiver(this, screenReceiver, filter);

        //启动 wkhelper 代理页
        String wkhelper = "com.wukongtv.wkhelper";
        // Starts a proxy activity of a separate helper package when that package is installed; if
        // the component is missing, the exception is swallowed and startup continues.
        if (AppHelper.isPackageInstalled(this, wkhelper)) {
            try {
                Intent i = new Intent(Intent.ACTION_MAIN);
                ComponentName cn = new ComponentName(wkhelper, "com.wukongtv.wkhelper.ProxyActivity1");
                i.setComponent(cn);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.startActivity(i);
            } catch (Exception e) {
                //没有找到主Activity，什么都不做
            }
        }

        // Clears the storage directory through Analytics.clearDir; any failure, including a null
        // path making new File throw, is only printed.
        try {
            String dir = LauncherUtils.getStoragePath();
            File file = new File(dir);
            Analytics.clearDir(file);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        Log.e("CalvatixHomeAct", "onDestroy  .. ");
        super.onDestroy();
        // Unregistering is wrapped because unregisterReceiver throws IllegalArgumentException for
        // a receiver never registered, as when onCreate returned early for a restored instance.
        try {
            unregisterReceiver(screenReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Clears the static weak image cache and the disk cache's pending view list, each only
        // when its owning cache exists.
        CachedImageLoader loader = AppGlobal.instance.getImageLoader();
        if (loader.memoryCache != null) {
            if (ImageMemoryCache.weakCache != null) {
                ImageMemoryCache.weakCache.clear();
            }
        }
        if (loader.diskCache != null) {
            if (loader.diskCache.pendingViews != null) {
                loader.diskCache.pendingViews.clear();
            }
        }
    }

    /**
     * 处理全局范围内的鼠标或触摸板事件.
     *
     * @param event 鼠标或触摸板事件
     */
    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        // Only a FocusAlertDialog on top gets first look at mouse or touchpad events; if it
        // consumes one, default handling is skipped.
        Page alertDlg = frameManager.currentPage;
        if (alertDlg != null && alertDlg instanceof FocusAlertDialog) {
            boolean isConsume = ((FocusAlertDialog) alertDlg).onGenericMotionEvent(event);
            if (isConsume) {
                return true;
            }
        }

        return super.onGenericMotionEvent(event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // jumpTo names a page class; only RemoteDevicePage and RadioPage are recognised, and
            // any other or missing value is ignored.
            String jumpTo = intent.getStringExtra("jumpTo");
            if (TextUtils.equals(jumpTo, RemoteDevicePage.class.getName())) {
                Bundle bun = new Bundle();
                bun.putInt("type", 1);
                bun.putBoolean("from_wallpaperstore", true);
                frameManager.openPage(RemoteDevicePage.class, bun, null);
            } else if (TextUtils.equals(jumpTo, RadioPage.class.getName())) {
                Bundle bun = new Bundle();
                bun.putBoolean("ENVENT_RADIO", true);
                frameManager.openPage(RadioPage.class, bun, null);
            }
        }

    }

    @Override
    public void onPause() {
        // Pauses the current page and marks the manager inactive. It then schedules play() 600 ms
        // later when music status is 1, unless the pause came from starting the screensaver.
        super.onPause();
        resumed = false;
        if (frameManager != null) {
            if (frameManager.currentPage != null) {
                frameManager.currentPage.onPause();
            }
            frameManager.active = false;
        }
        final MusicServiceManager manager = AppGlobal.instance.getMusicService();
        if (!screenSaverLaunched) {
            if (manager.getCurrentStatus() == 1) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        manager.play();
                    }
                }, 600);

            }
        }
        screenSaverLaunched = false;
        // An open update dialog is closed when the launcher leaves the foreground.
        if (updateHelper.updateDialog != null) {
            updateHelper.updateDialog.dismiss();
        }
        // The idle timer stops while paused; key and touch dispatch reset it on the next input.
        ScreensaverManager.getInstance(getApplicationContext()).cancelTimer();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // With the page manager ready, both services are bound if needed and state is restored at
        // once; otherwise restoration is deferred through message 2 on messageHandler.
        if (frameManager != null) {
            LauncherServiceClient manager = AppGlobal.instance.getAppData();
            if (!manager.bound) {
                manager.bindLauncherService();
            }
            MusicServiceManager musicServiceManager = AppGlobal.instance.getMusicService();
            if (!musicServiceManager.connected) {
                musicServiceManager.bindMusicService();
            }
            initHomeFrame();
            frameManager.restoreState(savedInstanceState);
        } else {
            Message msg = messageHandler.obtainMessage();
            msg.what = 2;
            msg.setData(savedInstanceState);
            messageHandler.sendMessageDelayed(msg, 100);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        resumed = true;
        if (frameManager != null) {
            frameManager.active = true;
            if (frameManager.currentPage != null) {
                frameManager.currentPage.onResume();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the current locale string under "language" next to the page manager's saved
        // state.
        outState.putString("language", getResources().getConfiguration().locale.toString());
        if (frameManager != null) {
            frameManager.saveState(outState);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Intent intent = getIntent();
        // Only when the boot-startup preference is true does start schedule a boot package launch,
        // clear the setting and log a start event.
        SharedPreferences sharedPreferences = getSharedPreferences("calvatix_launcher_boot", Context.MODE_PRIVATE);
        boolean isRuned = sharedPreferences.getBoolean("app_boot_startup", false);

        if (isRuned) {
            String bootPackage = Analytics.getBootPackage(this);
            // The boot package must be non-empty and installed; BootLaunchRunnable then runs 3000
            // ms later.
            if (isRuned && !bootPackage.equals("") && AppHelper.isPackageInstalled(this, bootPackage)) {
                new Handler().postDelayed(new BootLaunchRunnable(this, isRuned, bootPackage), 3000);
            }
            // 设置不自启动
            Analytics.setBootStartup(this, false);

            // The boot flag extra decides whether the StartCase event is logged as a passive or an
            // active open; both variants include the device model.
            String bootFlag = intent.getStringExtra("com.calvatix.launcher.boot.flag");
            if (bootFlag != null) {
                Analytics.onEvent(this,Event$PageNew.StartCase, "启动情况-被动打开", CommonUtils.newBuilder("机型: ").append(AppHelper.getDeviceModel()).toString());
            } else {
                Analytics.onEvent(this,Event$PageNew.StartCase, "启动情况-主动打开", CommonUtils.newBuilder("机型: ").append(AppHelper.getDeviceModel()).toString());
            }

        }
    }

    /**
     * Page manager whose createPage builds pages by reflection from a class name, passing this
     * activity to the constructor.
     */
    public class FrameFactory extends PageManager {

        public FrameFactory(ViewGroup container) {
            super(container);
        }

        @Override
        public Page createPage(String className) {
            Page des = null;
            try {
                Class<HomeBackController> backClass = HomeBackController.class;
                Class target = Class.forName(className);
                // HomeBackController subclasses reuse homeFrame when it has the same class; a new
                // one gets this manager as presenter, and its view is created at once if missing.
                if (backClass.isAssignableFrom(target)) {
                    if (homeFrame != null
                            && TextUtils.equals(homeFrame.getClass().getName(), className)) {
                        return homeFrame;
                    }
                    // Both branches need a public constructor taking a single Activity; otherwise
                    // getConstructor throws and the method returns null.
                    Constructor<?> ctor = target.getConstructor(new Class[]{Activity.class});
                    des = (Page) ctor.newInstance(CalvatixHomeAct.this);
                    des.presenter = this;
                    if (des.view == null) {
                        View v = des.createView(des.activity.getLayoutInflater(), des.container);
                        des.view = v;
                    }
                } else {
                    // Other page types are only constructed; presenter and view are not set here.
                    Constructor<?> ctor = target.getConstructor(Activity.class);
                    des = (Page) ctor.newInstance(CalvatixHomeAct.this);
                }
            } catch (Exception e) {
                // Any reflection or constructor failure is printed and null is returned.
                e.printStackTrace();
            }
            return des;
        }

    }

    /**
     * Observer for the blurred wallpaper load. It keeps the clear-back flag passed to reload and a
     * weak reference, so the pending load does not keep the activity alive.
     */
    public static class LoadCallback implements ImageSource.Observer {

        public boolean clearBackStack;
        public WeakReference<CalvatixHomeAct> activityRef;

        public LoadCallback(boolean clearBack, CalvatixHomeAct act) {
            clearBackStack = clearBack;
            activityRef = new WeakReference<>(act);
        }
    }
}
