/*
 * Applies the theme shown on a detail screen when clicked, or first starts installing its
 * resources.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;

import com.calvatix.launcher.style.CalvatixThemeDetailActivity;
import com.calvatix.themer.Config;
import com.calvatix.themer.ThemeHelper;
import com.calvatix.themer.ThemeResourceBeanArray;

public class ThemeUseClickListener
    implements android.view.View.OnClickListener
{

    public ThemeUseClickListener(CalvatixThemeDetailActivity shafathemedetailactivity)
    {
        activity = shafathemedetailactivity;
    }

    public void onClick(View view)
    {
        if(activity.theme != null)
        {
            // Themes are compared by their toString text; the current theme with status 0 only
            // gets a toast naming it, and nothing else changes.
            if(TextUtils.equals(ThemeManager.getInstance().currentTheme.toString(), activity.theme.toString()) && activity.status == 0)
            {
                LauncherUtils.showToast(activity.getString(R.string.calvatix_umessage_currtheme, new Object[] {
                    activity.theme.getTitle()
                }));
                return;
            }
            String usageKey = Analytics.getUsageKey(activity.theme.getUsageStaticId());
            // Any other click first calls deleteTheme with the usage key derived from the theme's
            // usage id.
            ThemeHelper.getInstance().deleteTheme(usageKey);
            if(activity.theme.isNeedExtraResource())
            {
                // Status 0 applies the theme at once. Status 1 or 2 installs first, building and
                // keeping a config from themeBean when none exists, with its author wrapped as an
                // HTTP URI. Any other status, or status 1 or 2 with neither config nor bean, does
                // nothing further.
                if(activity.status == 0)
                {
                    ThemeManager.getInstance().setCurrentTheme(activity.theme);
                    ThemeManager.getInstance().notifyThemeChanged(activity);
                } else
                if((activity.status == 1 || activity.status == 2) && activity.config != null)
                {
                    LauncherUtils.showToastResId(activity, R.string.calvatix_theme_resource_downloading);
                    // Progress and the result go to the activity's installCallback; the toast only
                    // announces the start.
                    ThemeHelper.getInstance().install(activity, activity.config, activity.installCallback);
                } else
                if((activity.status == 1 || activity.status == 2) && activity.config == null && activity.themeBean != null)
                {
                    ThemeResourceBeanArray.ThemeResourceData themeresourcedata = activity.themeBean;
                    activity.config = Config.create(activity.theme, Config.Scheme.HTTP.wrapUri(themeresourcedata.author), themeresourcedata.description, activity);
                    if(activity.config != null)
                    {
                        LauncherUtils.showToastResId(activity, R.string.calvatix_theme_resource_downloading);
                        ThemeHelper.getInstance().install(activity, activity.config, activity.installCallback);
                    }
                }
            } else
            {
                // Themes without extra resources are applied whatever their status.
                ThemeManager.getInstance().setCurrentTheme(activity.theme);
                ThemeManager.getInstance().notifyThemeChanged(activity);
            }
        }
    }

    public final CalvatixThemeDetailActivity activity;
}
