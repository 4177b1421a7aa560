package unnamed;

import android.view.View;

import com.calvatix.launcher.style.Theme;
import com.calvatix.themer.Config;
import com.calvatix.themer.ThemeHelper;
import com.calvatix.themer.ThemeResourceBeanArray;

/**
 * Action button of the theme detail page. A theme with status 0 is applied at once; one with
 * status 1 or 2 is installed from the fetched list first, and installCallback applies it.
 * A non-null installConfig makes further clicks no-ops until the install ends.
 */
public class ThemeApplyClickListener implements View.OnClickListener {
    public final ThemeDetailView t;

    public ThemeApplyClickListener(ThemeDetailView detailView) {
        this.t = detailView;
    }

    @Override
    public void onClick(View view) {
        if (t.currentEntry == null || t.installConfig != null) {
            return;
        }
        Theme theme = t.currentEntry.theme;
        if (!theme.isNeedExtraResource() || t.currentEntry.status == 0) {
            ThemeManager.getInstance().setCurrentTheme(theme);
            ThemeManager.getInstance().notifyThemeChanged(t.activity);
            t.showTheme(theme);
        } else if (t.resourceList != null) {
            ThemeResourceBeanArray.ThemeResourceData data = t.resourceList.findByName(theme.name());
            if (data != null) {
                t.installConfig = Config.create(theme, Config.Scheme.HTTP.wrapUri(data.author), data.description, t.activity);
                ThemeHelper.getInstance().install(t.activity, t.installConfig, t.installCallback);
            }
        }
    }
}
