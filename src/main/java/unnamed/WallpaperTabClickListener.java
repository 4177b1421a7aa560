/*
 * Click handler for one tab in the wallpaper store's left tab list. It marks its own index as
 * selected, asks the tab listener to load the tab named by the clicked view's tag, then redraws
 * the tabs.
 */
package unnamed;

import android.view.View;

import com.calvatix.launcher.wallpaper.store.WallPaperHomeActivity;
import com.calvatix.launcher.wallpaper.view.WallpaperStoreLeftTabLayout;

public class WallpaperTabClickListener implements View.OnClickListener {
    public final int tabIndex;
    public final WallpaperStoreLeftTabLayout tabLayout;

    public WallpaperTabClickListener(WallpaperStoreLeftTabLayout tabLayout, int tabIndex) {
        this.tabLayout = tabLayout;
        this.tabIndex = tabIndex;
    }

    @Override
    public void onClick(View v) {
        // The index is set before refreshTabs, so the redraw already treats this tab as selected.
        tabLayout.selectedIndex = tabIndex;
        WallpaperStoreLeftTabLayout.TabClickListener clickListener = tabLayout.tabClickListener;
        if (clickListener != null) {
            // The view's tag is cast to String and the listener to WallPaperHomeActivity, so both
            // must have those types.
            String wallpaperId = (String) v.getTag();
            ((WallPaperHomeActivity)clickListener).loadTab(wallpaperId);
        }
        tabLayout.refreshTabs();
    }

}
