/*
 * Redraws the wallpaper store tab layout whenever the watched view gains or loses focus, so
 * drawing that depends on focus is refreshed.
 */
package unnamed;

import android.view.View;

import com.calvatix.launcher.wallpaper.view.WallpaperStoreTabLayout;

public class WallpaperTabFocusListener implements View.OnFocusChangeListener {
    public final WallpaperStoreTabLayout tabLayout;

    public WallpaperTabFocusListener(WallpaperStoreTabLayout tabLayout) {
        this.tabLayout = tabLayout;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.tabLayout.invalidate();
    }
}
