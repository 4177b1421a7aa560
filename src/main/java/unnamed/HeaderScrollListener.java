/*
 * When an SFGridView reports scroll state 1 and the header's gallery is visible, it moves focus to
 * the gallery and scrolls the header to the gallery container's top.
 */
package unnamed;

import android.view.View;

import com.calvatix.launcher.frame.drawrect.SFGridView;
import com.calvatix.launcher.wallpaper.view.WallpaperStoreHeaderGridView;

public class HeaderScrollListener implements SFGridView.OnScrollListener {

    public final WallpaperStoreHeaderGridView headerView;

    public HeaderScrollListener(WallpaperStoreHeaderGridView headerView) {
        this.headerView = headerView;
    }

    @Override
    public void onScrollStateChanged(int scrollState) {
        if (scrollState == 1) {
            if (headerView.gallery.getVisibility() == View.VISIBLE) {
                headerView.gallery.requestFocus();
                // Scrolls by the container top minus the current scrollY over 250 ms; for example,
                // scrollY 40 and top 200 move the view 160 pixels down, ending at 200.
                headerView.scroller.startScroll(0, headerView.getScrollY(),
                        0, headerView.galleryContainer.getTop() - headerView.getScrollY(), 250);
                headerView.invalidate();
            }
        }
    }

}
