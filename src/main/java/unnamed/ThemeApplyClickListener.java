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
    public final ThemeDetailView detailView;

    public ThemeApplyClickListener(ThemeDetailView detailView) {
        this.detailView = detailView;
    }

    @Override
    public void onClick(View view) {
        if (detailView.currentEntry == null || detailView.installConfig != null) {
            return;
        }
        Theme theme = detailView.currentEntry.theme;
        if (!theme.isNeedExtraResource() || detailView.currentEntry.status == 0) {
            ThemeManager.getInstance().setCurrentTheme(theme);
            ThemeManager.getInstance().notifyThemeChanged(detailView.activity);
            detailView.showTheme(theme);
        } else if (detailView.resourceList != null) {
            ThemeResourceBeanArray.ThemeResourceData data = detailView.resourceList.findByName(theme.name());
            if (data != null) {
                detailView.installConfig = Config.create(theme, Config.Scheme.HTTP.wrapUri(data.author), data.description, detailView.activity);
                ThemeHelper.getInstance().install(detailView.activity, detailView.installConfig, detailView.installCallback);
            }
        }
    }
}
