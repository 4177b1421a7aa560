/*
 * Builds the launcher's loading screen and then decides whether a theme must be switched or
 * installed before the home screen starts. onCreate first sends the user to SafeAct when a
 * safe-mode flag is set. Otherwise it inflates the home layout and puts a loading view into its
 * body, showing a rotating tip and a cached or theme splash image. It sets the stored wallpaper
 * and publishes the layout through AppGlobal.instance.viewHolder. It then compares the channel
 * config's wallpaper and theme with values saved in the "calvatix_launcher_general" preferences,
 * and starts a download or a theme change only when they differ. onDestroy clears the first-start
 * flag in the same preferences.
 */
package com.calvatix.launcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvatix.launcher.frame.children.CalvatixMainFrame_Children;
import com.calvatix.launcher.style.Theme;
import com.calvatix.launcher.util.ChannelConfig;
import com.calvatix.themer.Config;
import com.calvatix.themer.ThemeHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import unnamed.AgedHomePage;
import unnamed.Analytics;
import unnamed.AppleTvHomePage;
import unnamed.DataFetcher;
import unnamed.DreamFrame;
import unnamed.HomePage;
import unnamed.ImageSource;
import unnamed.IosMainFrame;
import unnamed.LauncherSettings;
import unnamed.LauncherUtils;
import unnamed.LoadCallback;
import unnamed.LoadingCallbackAdapter;
import unnamed.MainFrame;
import unnamed.PlainPage;
import unnamed.ScreenScaler;
import unnamed.SimpleHomeFrame;
import unnamed.SplashManager;
import unnamed.StartHomeRunnable;
import unnamed.ThemeInstallCallback;
import unnamed.ThemeManager;
import unnamed.ViewHolder;
import unnamed.WallpaperLoadListener;
import unnamed.WallpaperStore;

public class LoadingAct extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //安全模式检测
        boolean inSaveMode = LauncherUtils.getDefaultBoolean(LoadingAct.this, "needInSafeMode", false);
        // When the stored "needInSafeMode" flag is true, none of the loading work runs. The
        // activity finishes after starting SafeAct, and the return is needed because finish() does
        // not stop the rest of onCreate from executing.
        if(inSaveMode){
            startActivity(new Intent(LoadingAct.this, SafeAct.class));
            finish();
            return;
        }

        // 切换语言
        LauncherUtils.applyLanguage(this);

        // 初始化数据请求器
        DataFetcher.getInstance();

        // 设置主页布局
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(AppGlobal.instance)
                .inflate(R.layout.home_page_main, null);

        // 添加首页启动画面
        FrameLayout framePage = (FrameLayout) layout.findViewById(R.id.home_page_body);

        // 添加壁纸
        ImageView wallpaper = (ImageView) layout.findViewById(R.id.home_page_wallpaper);

        // The loading view is inflated with this activity as its context, while the home layout
        // above uses AppGlobal.instance.
        View loadingLayout = LayoutInflater.from(this).inflate(R.layout.app_loading, null);
        ImageView pictureIV = (ImageView) loadingLayout.findViewById(R.id.app_loading_picture);
        TextView contentTV = (TextView) loadingLayout.findViewById(R.id.app_loading_content);
        ScreenScaler.instance.scaleView(loadingLayout, false);

        // The tip index is read straight from the "tips_position" preference and advanced through
        // LauncherSettings.setTipsPosition for the next launch.
        String[] tips = getResources().getStringArray(R.array.launcher_loading_tips);
        int position = getSharedPreferences("calvatix_launcher_general", Context.MODE_PRIVATE).getInt("tips_position", 0);
        String content = "";
        // A stored index outside the array leaves the tip text empty. For example, position 5 with
        // 3 tips shows "", then 6 wraps to 0, so the next launch shows tips[0].
        if(tips != null && (position >= 0 && position < tips.length)){
            content = tips[position];
        }
        // Rotation wraps to the start. With 3 tips and a stored position of 2, tips[2] is shown
        // and 0 is saved. An empty array shows "" and saves nothing.
        if(tips != null && tips.length > 0){
            int nextPosition = position + 1;
            if(nextPosition >= tips.length){
                nextPosition = 0;
            }
            LauncherSettings.setTipsPosition(this, nextPosition);
        }
        contentTV.setText(content);

        SplashManager splashManager = new SplashManager(this, AppGlobal.channel);
        // A cached splash bitmap takes priority over the current theme's drawable. The new splash
        // request is only made after the image is already set.
        Bitmap bitmap = splashManager.loadCachedBitmap();

        if(bitmap != null) {
            pictureIV.setImageBitmap(bitmap);
        }else{
            pictureIV.setImageDrawable(ThemeManager.getInstance().getThemeDrawable(this));
        }
        splashManager.requestSplashes();

        // The loading view is shown inside the home layout's body frame rather than as a separate
        // screen.
        framePage.addView(loadingLayout);

        // 设置壁纸
        ImageSource wallpaperUrl = WallpaperStore.getInstance().resolveCurrentWallpaper();
        // When no bitmap can be loaded for the resolved wallpaper source, the wallpaper view keeps
        // whatever background the layout gives it.
        Bitmap bmp = Analytics.loadSourceBitmap(LoadingAct.this, wallpaperUrl, null);
        if(bmp != null){
            Drawable wallpaperDrawable = new BitmapDrawable(getResources(), bmp);
            wallpaper.setBackground(wallpaperDrawable);
        }

        // onCreate never calls setContentView itself; the inflated layout is handed on through the
        // global view holder.
        AppGlobal.instance.viewHolder = new ViewHolder(layout);

        //渠道包设置对应与配置文件相同的壁纸
        String wallpaperByXml = LauncherUtils.channelConfig.getWallpaper();
        Log.e("LCZ-->","开始设置壁纸:"+wallpaperByXml);
        // The channel wallpaper is loaded on every launch until "calvatix_SetWallPager_By_Config2"
        // equals the configured value; an empty channel value skips this block.
        if(!TextUtils.isEmpty(wallpaperByXml)){
            String wallpaperByConfig;
            // Reads take the same LauncherSettings.class lock that onDestroy holds while writing
            // these preferences.
            synchronized (LauncherSettings.class) {
                wallpaperByConfig = AppGlobal.instance.getSharedPreferences("calvatix_launcher_general", Context.MODE_PRIVATE)
                        .getString("calvatix_SetWallPager_By_Config2", "");
            }
            if(!wallpaperByXml.equals(wallpaperByConfig)){
                Log.e("LCZ-->","开始加载壁纸:"+wallpaperByXml);
                ImageLoader imageLoader = ImageLoader.getInstance();
                DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
                builder.cacheOnDisk(true);
                // The channel wallpaper is fetched asynchronously with disk caching.
                // WallpaperLoadListener receives the URL, so it can tell which configured value
                // was loaded.
                imageLoader.loadImage(wallpaperByXml, builder.build(), new WallpaperLoadListener(wallpaperByXml));
                ThemeManager.getInstance().currentTheme.name();
            }
        }

        // 开始加载
        LoadCallback loadCallback = new LoadingCallbackAdapter(LoadingAct.this) {
            @Override
            public void onLoaded() {
                // runOnUiThread lets onLoaded be invoked from any thread. The direct calls in
                // onCreate already run on the UI thread, so there the runnable runs at once.
                runOnUiThread(new StartHomeRunnable(LoadingAct.this));
            }
        };

        //系统风格设置对应与配置文件相同的风格
        ChannelConfig.ThemeBean xml_theme = LauncherUtils.channelConfig.getTheme();
        String appliedConfigTheme;
        // This holds the name of the config theme last recorded as applied; it is empty when none
        // has been recorded yet.
        synchronized (LauncherSettings.class) {
            appliedConfigTheme = AppGlobal.instance.getSharedPreferences("calvatix_launcher_general", Context.MODE_PRIVATE)
                    .getString("calvatix_SetTheme_By_Config2", "");
        }
        // Theme work happens only when the channel config names a theme that differs from
        // "calvatix_SetTheme_By_Config2". Without a configured theme, the home screen starts at once.
        if (xml_theme != null && !xml_theme.getName().equals(appliedConfigTheme)) {
            Theme setTheme;
            // Maps the channel config's theme name to a Theme with an id, name, frame class,
            // display label, two flags and a text value. Any name not listed falls to the default
            // branch.
            switch (xml_theme.getName()) {
                case "classical":
                    setTheme = new Theme(0,
                            "classical",
                            MainFrame.class,
                            AppGlobal.instance.getResources().getString(R.string.theme_classical),
                            false,
                            true,
                            "10W+");
                    break;
                case "ios":
                    setTheme = new Theme(1,
                            "ios",
                            IosMainFrame.class,
                            AppGlobal.instance.getResources().getString(R.string.theme_ios),
                            true,
                            true,
                            "10W+");
                    break;
                case "aged":
                    setTheme = new Theme(2,
                            "aged",
                            AgedHomePage.class,
                            AppGlobal.instance.getResources().getString(R.string.theme_aged),
                            true,
                            true,
                            "");
                    break;
                case "simple":
                    setTheme = new Theme(5,
                            "simple",
                            SimpleHomeFrame.class,
                            AppGlobal.instance.getResources().getString(R.string.theme_simple),
                            true,
                            true,
                            "");
                    break;
                case "apple":
                    setTheme = new Theme(8,
                            "apple",
                            AppleTvHomePage.class,
                            AppGlobal.instance.getResources().getString(R.string.theme_apple),
                            true,
                            true,
                            ""
                    );
                    break;
                case "xiaomi":
                    setTheme = new Theme(6,
                            "xiaomi",
                            PlainPage.class,
                            AppGlobal.instance.getResources().getString(R.string.theme_xiaomi),
                            true,
                            true,
                            "");
                    break;
                case "weather":
                    setTheme = new Theme(8,
                            "weather",
                            HomePage.class,
                            AppGlobal.instance.getResources().getString(R.string.theme_weather),
                            true,
                            true,
                            "");
                    break;
                case "children":
                    setTheme = new Theme(3,
                            "children",
                            CalvatixMainFrame_Children.class,
                            AppGlobal.instance.getResources().getString(R.string.theme_children),
                            true,
                            true,
                            "");
                    break;

                case "dream"://梦世界主题
                    setTheme = new Theme(10,
                            "dream",
                            DreamFrame.class,
                            AppGlobal.instance.getResources().getString(R.string.theme_dream),
                            true,
                            true,
                            "");
                    break;
                case "christmas"://圣诞节制作的主题
                    // Unlike the other cases, the label is the literal "christmas" rather than a
                    // string resource, and the frame class is shared with "simple".
                    setTheme = new Theme(7,
                            "christmas",
                            SimpleHomeFrame.class,
                            "christmas",
                            true,
                            true,
                            "");
                    break;
                default:
                    // An unrecognised config theme name is built from index 0 by
                    // ThemeManager.createTheme.
                    setTheme = ThemeManager.createTheme(0, AppGlobal.instance);
                    break;
            }
            String currentThemeName = ThemeManager.getInstance().currentTheme.name();
            Log.e("LCZ-->",currentThemeName+"="+setTheme.name());
            // Compared by name against the running theme. When they match, only the config's
            // theme is recorded and home starts directly.
            if (!setTheme.name().equals(currentThemeName)) {
                // Any installed theme stored under the target's key is deleted first, whether the
                // new theme is then downloaded or just selected.
                final String targetThemeStaticId = Analytics.themeKeyOf(setTheme.getUsageStaticId());
                ThemeHelper.getInstance().deleteTheme(targetThemeStaticId);
                Log.e("LCZ-->",currentThemeName+"="+setTheme.name());
                // Themes that need extra resources are installed from the config's package URL,
                // wrapped with the HTTP scheme, together with its md5. ThemeInstallCallback is
                // given loadCallback along with both theme objects.
                if (setTheme.isNeedExtraResource()) {
                    Log.e("LCZ-->","开始加载主题资源");
                    Config config = Config.create(setTheme,
                            Config.Scheme.HTTP.wrapUri(xml_theme.getPk_url()),xml_theme.getPk_md5(),
                            AppGlobal.instance
                    );
                    ThemeHelper.getInstance().install(AppGlobal.instance, config, new ThemeInstallCallback(loadCallback, setTheme, xml_theme));
                } else {
                    Log.e("LCZ-->","开始设置主题");
                    // With no download needed, the theme is switched in place and the config theme
                    // name is recorded. The wallpaper-by-config record is then reset to "", and
                    // only after that is the home screen started.
                    ThemeManager.getInstance().setCurrentTheme(setTheme);
                    LauncherSettings.setThemeByConfigTemp2(AppGlobal.instance, xml_theme.getName());
                    LauncherSettings.setWallpaperByConfigTemp2(AppGlobal.instance,"");
                    loadCallback.onLoaded();
                }
            }else{
                // The running theme already matches, so only the config name is saved. This saves
                // the same comparison on the next launch.
                LauncherSettings.setThemeByConfigTemp2(AppGlobal.instance, xml_theme.getName());
                runOnUiThread(new StartHomeRunnable(LoadingAct.this));
            }
        } else {
            // Reached when the channel config has no theme or its theme is already recorded as
            // applied.
            loadCallback.onLoaded();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 清除首次启动标记
        synchronized (LauncherSettings.class) {
            // commit writes synchronously, so the flag is stored by the time onDestroy returns.
            getSharedPreferences("calvatix_launcher_general", Context.MODE_PRIVATE).edit()
                    .putBoolean("calvatix_SetTheme_By_isFirstStart", false).commit();
        }
    }

    public static final int DEFAULT_THEME_INDEX = 0;
}
