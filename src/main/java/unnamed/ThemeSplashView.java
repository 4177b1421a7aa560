/*
 * Launcher splash that shows a loading tip and a splash image, settles the current theme's
 * resources, waits for the launcher service and then hands over to the theme frame. createView
 * fills the view and calls checkThemeUpdate, which either opens a ThemeInstallDialog or goes on to
 * checkThemeResource. That method verifies extra resources through ThemeVerifyTask with
 * themeListener, or starts pollTask after 1 s. pollTask reruns every 100 ms on handler until the
 * service reports classification or 5 s pass; finishSplash then fades the content out and shows
 * the theme frame. resourceListener and refreshTheme restart the poll after a theme change.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvatix.launcher.AppGlobal;
import com.calvatix.launcher.CalvatixHomeAct;
import com.calvatix.launcher.style.Theme;
import com.calvatix.themer.Config;
import com.calvatix.themer.ThemeHelper;

import java.io.File;

public class ThemeSplashView extends FocusAlertDialog
{

    public ThemeSplashView(Activity activity)
    {
        super(activity);
    }

    public View createView(LayoutInflater inflater, ViewGroup parent)
    {
        View view = inflater.inflate(R.layout.view_theme_splash, parent, false);
        tipImage = (ImageView)view.findViewById(R.id.launcher_img);
        tipText = (TextView)view.findViewById(R.id.calvatix_loading_tips);
        ScreenScaler.defaultInstance.scaleView(view, false);
        // The stored tips_position picks this start's tip, and the next index is saved for the
        // following start, wrapping to 0: with 5 tips and 4 stored, tips[4] is shown and 0 is
        // saved.
        String tips[] = hostActivity.getResources().getStringArray(R.array.calvatix_loading_tips);
        String tip = "";
        int tipIndex = 0;
        if(hostActivity != null)
            tipIndex = hostActivity.getSharedPreferences("calvatix_launcher_general", Context.MODE_PRIVATE).getInt("tips_position", 0);
        if(tips != null)
        {
            // An out-of-range index, such as 7 or -1 with 5 tips, shows an empty tip, and the next
            // saved index becomes 0, so the rotation recovers.
            if(tipIndex >= 0 && tipIndex < tips.length)
                tip = tips[tipIndex];
        }
        if(tips != null && tips.length > 0)
        {
            int nextIndex = 1 + tipIndex;
            if(nextIndex >= tips.length)
                nextIndex = 0;
            LauncherSettings.setTipsPosition(hostActivity, nextIndex);
        }
        tipText.setText(tip);
        SplashManager splashmanager = new SplashManager(hostActivity, AppGlobal.channel);
        Bitmap bitmap = splashmanager.loadCachedBitmap();
        // A cached splash bitmap is used when present; without one the theme's drawable is shown.
        if(bitmap != null)
            tipImage.setImageBitmap(bitmap);
        else
            tipImage.setImageDrawable(ThemeManager.getInstance().getThemeDrawable(hostActivity));
        splashmanager.requestSplashes();
        checkThemeUpdate();
        return view;
    }

    public void setPresenter(LauncherHost launcherhost)
    {
        presenter = (PageManager) launcherhost;
    }

    public boolean isBackHandled()
    {
        return true;
    }

    public LauncherHost getCallback()
    {
        return super.getCallback();
    }

    public void checkThemeUpdate()
    {
        boolean extractDirExists = true;
        boolean skipDialog = false;
        boolean bundledInstallStarted = false;
        ThemeManager thememanager = ThemeManager.getInstance();
        // install the bundled theme once, on the first start only
        if(!LauncherUtils.getDefaultBoolean(thememanager.context, "hasEnsureAssetsTheme", false))
        {
            LauncherUtils.putDefaultBoolean(thememanager.context, "hasEnsureAssetsTheme", true);
            // An iOS-style frame installs the bundled iOS zip, an aged theme installs the bundled
            // aged zip, and any other theme installs nothing here.
            if(thememanager.currentTheme.getFrameViewClass() == IosMainFrame.class)
            {
                Context context = thememanager.context;
                Theme bundledTheme = thememanager.getIosTheme();
                String themeUri = Config.Scheme.ASSETS.wrapUri("themes/theme_ios.zip");
                EmptyInstallListener installListener = new EmptyInstallListener(thememanager);
                ThemeHelper.getInstance().install(context, Config.create(bundledTheme, themeUri, "4ac7063c3ef890e74b7b6b0dc11afe9e", context), installListener);
                bundledInstallStarted = true;
            } else
            if(thememanager.isAgedTheme())
            {
                Context context = thememanager.context;
                Theme bundledTheme = ThemeManager.createTheme(2, context);
                String themeUri = Config.Scheme.ASSETS.wrapUri("themes/theme_aged.zip");
                EmptyInstallListener installListener = new EmptyInstallListener(thememanager);
                ThemeHelper.getInstance().install(context, Config.create(bundledTheme, themeUri, "db6239a73c1cb90627730cb5764f7f53", context), installListener);
                bundledInstallStarted = true;
            }
        }
        Theme theme = ThemeManager.getInstance().currentTheme;
        ThemeHelper themehelper = ThemeHelper.getInstance();
        Activity activity = hostActivity;
        File file = null;
        // A config built only to read the folder the current theme's resources extract to; a null
        // or missing folder counts as not extracted.
        Config config = Config.create(theme, Config.Scheme.UNKNOWN.wrapUri(""), "", activity);
        String extractDir = config.extractDir;
        if(extractDir != null)
        {
            file = new File(extractDir);
            if(!file.exists() || !file.isDirectory())
                extractDirExists = false;
        } else
        {
            extractDirExists = false;
        }
        // The install dialog opens only when a bundled install started in this call, the extract
        // folder is missing and the channel is neither listed value; every other case goes
        // straight to checkThemeResource. For example, a first start on an iOS frame with no
        // folder and another channel opens the dialog.
        if(extractDirExists || !bundledInstallStarted)
            skipDialog = true;
        else
        if(TextUtils.equals(AppHelper.getChannel(hostActivity), "shuaji0030") || TextUtils.equals(AppHelper.getChannel(hostActivity), "aged"))
            skipDialog = true;
        if(skipDialog)
        {
            checkThemeResource();
        } else
        {
            // When the dialog opens, checkThemeResource is not called here, so this path does not
            // start pollTask; a host that is not CalvatixHomeAct gets neither.
            if(hostActivity instanceof CalvatixHomeAct)
            {
                CalvatixHomeAct shafahomeact = (CalvatixHomeAct)hostActivity;
                (new ThemeInstallDialog(shafahomeact, null)).show();
            }
        }
    }

    public final void checkThemeResource()
    {
        Theme theme = ThemeManager.getInstance().currentTheme;
        Log.e("LCZ-->", (new StringBuilder()).append("checkThemeResource:").append(theme.name()).toString());
        ThemeManager.getInstance().attachTheme(ThemeManager.getInstance().currentTheme, theme.name());
        // Themes with extra resources are verified through ThemeHelper.execute and report to
        // themeListener; other themes go to polling after a 1 s pause, and removing pollTask first
        // keeps at most one poll pending.
        if(theme.isNeedExtraResource())
        {
            Activity activity = hostActivity;
            Config config = Config.create(theme, Config.Scheme.UNKNOWN.wrapUri(""), "", activity);
            ThemeHelper themehelper = ThemeHelper.getInstance();
            ThemeHelper.ThemeCheckCallback themecallback = themeListener;
            themehelper.execute(new ThemeVerifyTask(themehelper, config, themecallback));
        } else
        {
            handler.removeCallbacks(pollTask);
            handler.postDelayed(pollTask, 1000L);
        }
    }

    /**
     * Runs after a theme change: a CalvatixHomeAct host refetches the theme list with
     * ThemeUpdateListener, and in every case the poll restarts at once, with any queued run
     * removed so only one chain runs.
     */
    public static void refreshTheme(ThemeSplashView themesplashview)
    {
        Activity activity = themesplashview.hostActivity;
        if(activity instanceof CalvatixHomeAct)
        {
            CalvatixHomeAct shafahomeact = (CalvatixHomeAct)activity;
            String themeListUrl = Analytics.getThemeListUrl();
            ThemeUpdateListener homethemelistcallback = new ThemeUpdateListener(shafahomeact);
            ThemeHelper.getInstance().fetchTheme(shafahomeact, themeListUrl, homethemelistcallback);
        }
        themesplashview.handler.removeCallbacks(themesplashview.pollTask);
        themesplashview.handler.post(themesplashview.pollTask);
    }

    public static void finishSplash(ThemeSplashView themesplashview)
    {
        // For children themes, the bound launcher service is asked for child recommendations; a
        // failure of that call is only printed.
        if(ThemeManager.getInstance().isChildrenTheme())
        {
            LauncherServiceClient launcherserviceclient = AppGlobal.instance.getAppData();
            if(launcherserviceclient.bound && launcherserviceclient.launcherService != null)
                try
                {
                    launcherserviceclient.launcherService.getChildRecommendFromNet();
                }
                catch(Exception exception)
                {
                    exception.printStackTrace();
                }
        }
        // dismissListener must be a HomeActivityCallback here; the host's first content child
        // fades from opaque to clear over 500 ms, and HideOnAnimationEnd handles the end of the
        // fade.
        if(themesplashview.dismissListener != null)
        {
            HomeActivityCallback splashdismisslistener = (HomeActivityCallback)themesplashview.dismissListener;
            View view = splashdismisslistener.host.contentLayout.getChildAt(0);
            if(view != null)
            {
                AlphaAnimation alphaanimation = new AlphaAnimation(1.0F, 0.0F);
                alphaanimation.setDuration(500L);
                alphaanimation.setAnimationListener(new HideOnAnimationEnd(splashdismisslistener, view));
                view.startAnimation(alphaanimation);
            }
        }
        SharedPreferences sharedpreferences = themesplashview.hostActivity.getPreferences(Context.MODE_PRIVATE);
        int versionCode = AppHelper.getVersionCode(themesplashview.hostActivity);
        // pre_versioncode is only raised: a stored 12 with version 11 stays 12.
        if(versionCode > sharedpreferences.getInt("pre_versioncode", 0))
            sharedpreferences.edit().putInt("pre_versioncode", versionCode).commit();
        // showThemeFrame is reached on every call, while the fade has only just started.
        ThemeManager.getInstance().showThemeFrame(themesplashview.getCallback(), false);
    }

    public Runnable pollTask;
    public ThemeHelper.ThemeCheckCallback themeListener;
    public ThemeHelper.UnInstallCallback resourceListener;
    public ImageView tipImage;
    public TextView tipText;
    /**
     * Makes sure classfyApplications is requested at most once per splash.
     */
    public boolean classifyRequested;
    public boolean firstRun;
    /**
     * Set on the first poll; the 5 s limits are measured from that moment, not from view creation.
     */
    public long startTime;
    public DismissListener dismissListener;
    public Handler handler;

    {
        classifyRequested = false;
        // The nested ThemeLoadCallback bound to this splash, which checkThemeResource passes to
        // ThemeVerifyTask.
        themeListener = new ThemeLoadCallback(this);
        resourceListener = new ThemeHelper.UnInstallCallback() {

            public void onUnInstallFinish(ThemeHelper.ResourceType resourcetype)
            {
                // Damaged resources fall back to the default theme, an attached theme takes the
                // frame of the built-in theme it names; then the splash goes on.
                ThemeManager thememanager = ThemeManager.getInstance();
                if(resourcetype == ThemeHelper.ResourceType.DAMAGED)
                    thememanager.setCurrentTheme(thememanager.getDefaultTheme());
                else
                if(resourcetype == ThemeHelper.ResourceType.ATTACH)
                    thememanager.attachTheme(thememanager.currentTheme, resourcetype.getAttachTo());
                refreshTheme(ThemeSplashView.this);
            }

        };
        firstRun = true;
        startTime = 0L;
        pollTask = new Runnable() {

            public void run()
            {
                // The first run builds the home frame of a CalvatixHomeAct host and starts the 5 s
                // clock.
                if(firstRun)
                {
                    Activity activity = hostActivity;
                    if(activity instanceof CalvatixHomeAct)
                        ((CalvatixHomeAct)activity).initHomeFrame();
                    firstRun = false;
                    startTime = System.currentTimeMillis();
                }
                LauncherServiceClient launcherserviceclient = AppGlobal.instance.getAppData();
                // While the app data client is null, the poll retries every 100 ms without
                // checking the 5 s limit.
                if(launcherserviceclient == null)
                {
                    launcherserviceclient = AppGlobal.instance.getAppData();
                    handler.postDelayed(pollTask, 100L);
                    return;
                }
                if(launcherserviceclient.bound)
                {
                    // If classification is already new, the splash ends at once, even before 5 s.
                    if(ClassifyPrefs.isLauncherClassifyNew(hostActivity))
                    {
                        handler.removeCallbacks(pollTask);
                        finishSplash(ThemeSplashView.this);
                        return;
                    }
                    // Within 5 s of the first run the poll repeats every 100 ms: at 3200 ms it
                    // reposts, and at 5000 ms it finishes.
                    if(System.currentTimeMillis() - startTime < 5000L)
                    {
                        if(!classifyRequested)
                        {
                            classifyRequested = true;
                            if(launcherserviceclient.bound && launcherserviceclient.launcherService != null)
                                try
                                {
                                    launcherserviceclient.launcherService.classfyApplications();
                                }
                                catch(Exception exception)
                                {
                                    exception.printStackTrace();
                                }
                        }
                        handler.postDelayed(pollTask, 100L);
                    } else
                    {
                        handler.removeCallbacks(pollTask);
                        finishSplash(ThemeSplashView.this);
                    }
                } else
                if(System.currentTimeMillis() - startTime < 5000L)
                {
                    launcherserviceclient.bindLauncherService();
                    handler.postDelayed(pollTask, 100L);
                } else
                {
                    finishSplash(ThemeSplashView.this);
                    handler.removeCallbacks(pollTask);
                }
            }

        };
        dismissListener = null;
        // The Handler is tied to the constructing thread's looper, so pollTask and its reposts run
        // on that thread.
        handler = new Handler();
    }

    public static interface DismissListener{ }

    /**
     * Verify callback of the splash: ThemeVerifyTask reports the check of the current theme's
     * resources to its owner.
     */
    public static class ThemeLoadCallback
        implements ThemeHelper.ThemeCheckCallback
    {

        public ThemeLoadCallback(ThemeSplashView themesplashview)
        {
            owner = themesplashview;
        }

        public final ThemeSplashView owner;
    }

}
