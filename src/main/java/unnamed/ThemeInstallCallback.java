/*
 * Reacts to a theme install. On success it makes the theme current, records the theme's config
 * name and writes an empty wallpaper config, then starts home from the loading activity. On
 * failure it logs the exception and reports a load failure. One theme name is special: it is
 * applied only once the first-start preference is already false.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.calvatix.launcher.AppGlobal;
import com.calvatix.launcher.LoadingAct;
import com.calvatix.launcher.style.Theme;
import com.calvatix.launcher.util.ChannelConfig;
import com.calvatix.themer.Config;
import com.calvatix.themer.InstallEngine;

public class ThemeInstallCallback implements InstallEngine.InstallListener {
    public final LoadCallback callback;
    public final Theme theme;
    public final ChannelConfig.ThemeBean themeBean;

    public ThemeInstallCallback(LoadCallback cb,Theme theme,ChannelConfig.ThemeBean themeBean) {
        callback = cb;
        this.theme = theme;
        this.themeBean = themeBean;
    }

    @Override
    public void onSuccess(Config config) {
        Log.e("THEME-->","资源加载完成, 开始设置主题");
        if (theme.name().equals("xiaomi")) {
            Context context = AppGlobal.instance;
            boolean firstStart;
            // Reads the preference under the LauncherSettings class lock; a missing key counts as
            // first start, so the theme is not applied.
            synchronized (LauncherSettings.class) {
                firstStart = context.getSharedPreferences("calvatix_launcher_general", Context.MODE_PRIVATE)
                        .getBoolean("calvatix_SetTheme_By_isFirstStart", true);
            }
            if (!firstStart) {
                ThemeManager.getInstance().setCurrentTheme(theme);
                LauncherSettings.setThemeByConfig(AppGlobal.instance, themeBean.getName());
                LauncherSettings.setWallpaperByConfig(AppGlobal.instance, "");
            }
        } else {
            ThemeManager.getInstance().setCurrentTheme(theme);
            LauncherSettings.setThemeByConfig(AppGlobal.instance, themeBean.getName());
            LauncherSettings.setWallpaperByConfig(AppGlobal.instance, "");
        }
        if (callback != null) {
            // callback must be a LoadingCallbackAdapter; runOnUiThread runs the home start at once
            // on the UI thread, otherwise posts it there.
            LoadingAct activity = ((LoadingCallbackAdapter) callback).activity;
            activity.runOnUiThread(new StartHomeRunnable(activity));
        }
    }

    @Override
    public void onFailure(InstallEngine.InstallException exception) {
        Log.e("THEME-->", CommonUtils.newBuilder("install:").append(exception.toString()).toString());
        // With a null callback the failure is only logged.
        if (callback != null) {
            ((LoadingCallbackAdapter) callback).onLoadFailed();
        }
    }
}
