package unnamed;

import android.view.View;

import com.calvatix.launcher.wallpaper.store.WallPaperHomeActivity;
import com.calvatix.launcher.wallpaper.view.WallpaperStoreLeftTabLayout;

public class TabClickListener implements View.OnClickListener {
	public final int subPos;

	public final WallpaperStoreLeftTabLayout tabLayout;

	public TabClickListener(WallpaperStoreLeftTabLayout tabLayout, int subPos) {
		this.tabLayout = tabLayout;
		this.subPos = subPos;
	}

	@Override
	public void onClick(View view) {
		tabLayout.selectedIndex = subPos;
		tabLayout.updateHighlight();

		if (tabLayout.tabClickListener != null) {
			String tag = (String) view.getTag();
			((WallPaperHomeActivity) tabLayout.tabClickListener).loadTab(tag);
		}

	}
}
