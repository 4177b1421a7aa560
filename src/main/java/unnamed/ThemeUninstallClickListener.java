/*
 * Handles a tap on the theme detail screen's uninstall control: builds the theme's Config if
 * needed, asks the shared ThemeHelper to uninstall it with the activity's callback, then sets
 * result code 1 with the theme name and a status of 1.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.calvatix.launcher.style.CalvatixThemeDetailActivity;
import com.calvatix.themer.Config;
import com.calvatix.themer.ThemeHelper;
import com.calvatix.themer.ThemeResourceBeanArray;

public class ThemeUninstallClickListener implements View.OnClickListener {

    public final CalvatixThemeDetailActivity activity;

    public ThemeUninstallClickListener(CalvatixThemeDetailActivity context) {
        this.activity = context;
    }

    @Override
    public void onClick(View view) {
        ThemeResourceBeanArray.ThemeResourceData data = activity.themeBean;
        // The Config is cached on the activity, so later taps reuse it instead of rebuilding it.
        if (activity.config == null) {
            activity.config = Config.create(activity.theme,
                    Config.Scheme.HTTP.wrapUri(data.author), data.description, activity);
        }
        ThemeHelper helper = ThemeHelper.getInstance();
        helper.uninstall(activity.config, activity.uninstallCallback);

        Intent intent = new Intent();
        intent.putExtra("themeName", data.name);
        ThemeResourceBeanArray.ThemeResourceData.STATUS status = ThemeResourceBeanArray.ThemeResourceData.STATUS.DAMAGE;
        intent.putExtra("status", 1);
        activity.setResult(1, intent);
    }
}
