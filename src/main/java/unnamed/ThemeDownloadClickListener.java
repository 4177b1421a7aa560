package unnamed;

import android.view.View;

import com.calvatix.themer.Config;
import com.calvatix.themer.ThemeHelper;
import com.calvatix.themer.ThemeResourceBeanArray;

/**
 * Starts uninstalling the current theme. A non-null installConfig makes every further click a
 * no-op.
 */
public class ThemeDownloadClickListener implements View.OnClickListener {
	public final ThemeDetailView t;

	public ThemeDownloadClickListener(ThemeDetailView detailView) {
		this.t = detailView;
	}

	@Override
	public void onClick(View view) {
		if (t.installConfig != null) {
			return;
		}
		if (t.resourceList != null) {
			// Resource data is looked up by the enum name of the entry's type.
			ThemeResourceBeanArray.ThemeResourceData data = t.resourceList
					.findByName(t.currentEntry.theme.name());
			t.installConfig = Config.create(t.currentEntry.theme,
					Config.Scheme.HTTP.wrapUri(data.author),
					data.description, t.activity);
			ThemeHelper.getInstance().uninstall(t.installConfig,
					t.uninstallCallback);
		}
	}
}
