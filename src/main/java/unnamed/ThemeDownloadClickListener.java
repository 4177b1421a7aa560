/*
 * On click, builds the detail view's installConfig from its current theme and the matching
 * resource data, then hands it to ThemeHelper's uninstall with the view's uninstallCallback.
 */
package unnamed;

import android.view.View;

import com.calvatix.themer.Config;
import com.calvatix.themer.ThemeHelper;
import com.calvatix.themer.ThemeResourceBeanArray;

public class ThemeDownloadClickListener implements View.OnClickListener {
	public final ThemeDetailView detailView;

	public ThemeDownloadClickListener(ThemeDetailView detailView) {
		this.detailView = detailView;
	}

	@Override
	public void onClick(View view) {
		// Once installConfig is set, later clicks do nothing; a null resourceList also leaves it
		// unset.
		if (detailView.installConfig != null) {
			return;
		}
		if (detailView.resourceList != null) {
			ThemeResourceBeanArray.ThemeResourceData data = detailView.resourceList
					.findByName(detailView.currentEntry.theme.name());
			detailView.installConfig = Config.create(detailView.currentEntry.theme,
					Config.Scheme.HTTP.wrapUri(data.author),
					data.description, detailView.activity);
			ThemeHelper.getInstance().uninstall(detailView.installConfig,
					detailView.uninstallCallback);
		}
	}
}
