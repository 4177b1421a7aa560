package unnamed;

import android.view.View;

import com.calvatix.launcher.wallpaper.view.WallpaperStoreHeaderGridView;

/**
 * When the grid under the header gets focus, the header view scrolls down to the grid's top in
 * 250 ms; HeaderScrollListener scrolls it back up to the gallery.
 */
public class HeaderGridFocusListener implements View.OnFocusChangeListener {

    public final WallpaperStoreHeaderGridView headerView;

    public HeaderGridFocusListener(WallpaperStoreHeaderGridView headerView) {
        this.headerView = headerView;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            headerView.scroller.startScroll(0, headerView.getScrollY(),
                    0, headerView.gridContainer.getTop() - headerView.getScrollY(), 250);
            headerView.invalidate();
        }
    }
}
