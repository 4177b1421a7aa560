/*
 * Reacts to theme list updates for the home activity. When the list was not just downloaded, each
 * theme with status 2 is handled. The theme currently in use gets an install dialog, and every
 * other flagged theme is installed directly through ThemeHelper. The initial load callback does
 * nothing.
 */
package unnamed;

import android.text.TextUtils;

import com.calvatix.launcher.CalvatixHomeAct;
import com.calvatix.launcher.style.Theme;
import com.calvatix.themer.Config;
import com.calvatix.themer.ThemeHelper;
import com.calvatix.themer.ThemeResourceBeanArray;

public class ThemeUpdateListener implements ThemeListHttpRequest.ThemeListCallback {
    public final CalvatixHomeAct activity;

    public ThemeUpdateListener(CalvatixHomeAct calvatixHomeAct) {
        this.activity = calvatixHomeAct;
    }

    @Override
    public void onThemeListLoaded(ThemeResourceBeanArray themeResourceBeanArray) {
    }

    @Override
    public void onThemeListUpdated(ThemeResourceBeanArray beanArray, boolean downloaded) {
        if (!downloaded) {
            // The current theme's name is read once before the loop and compared with each entry's
            // name; TextUtils.equals also treats two nulls as equal.
            String currentThemeName = ThemeManager.getInstance().currentTheme.name();
            for (ThemeResourceBeanArray.ThemeResourceData resourceData : beanArray.themes) {
                // status 2: a newer version of this theme is available
                if (resourceData.status == 2) {
                    if (TextUtils.equals(currentThemeName, resourceData.name)) {
                        CalvatixHomeAct homeAct = this.activity;
                        new ThemeInstallDialog(homeAct, resourceData).show();
                    } else {
                        ThemeManager themeManager = ThemeManager.getInstance();
                        // The Theme is rebuilt field by field from the resource data, and the
                        // author is wrapped as an HTTP URI. The ThemeManager's context is used
                        // both to create the config and for the install call.
                        Config config = Config.create(new Theme(resourceData.name, resourceData.packageName, resourceData.previewUrl, resourceData.versionName, resourceData.md5, resourceData.filePath, resourceData.timestamp, resourceData.tags),
                                Config.Scheme.HTTP.wrapUri(resourceData.author), resourceData.description, themeManager.context);
                        ThemeHelper.getInstance().install(themeManager.context, config, new EmptyInstallListener(themeManager));
                    }
                }
            }
        }
    }
}
