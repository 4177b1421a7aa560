/*
 * Theme version of the wallpaper store header grid. initViews runs the superclass setup, moves the
 * grid container and makes the grid loopable. initGallery builds a gallery whose items are
 * ThemeItemView instances. setHeaderThemeData either fills that gallery and sets its click
 * listener, or recycles its items when there is no data.
 */
package com.calvatix.launcher.style;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.calvatix.launcher.R;
import com.calvatix.launcher.frame.theme.ThemeItemView;
import com.calvatix.launcher.wallpaper.view.GalleryView;
import com.calvatix.launcher.wallpaper.view.WallpaperStoreHeaderGridView;

import java.util.List;

import unnamed.GalleryItemView;
import unnamed.ScreenScaler;

public class ThemeSotreHeaderGridview extends WallpaperStoreHeaderGridView {

    public ThemeSotreHeaderGridview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initViews() {
        super.initViews();
        View grid = gridContainer;
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) grid.getLayoutParams();
        // Raw pixel margins, not passed through ScreenScaler. Only left and top are overridden.
        lp.leftMargin = 60;
        lp.topMargin = 540;
        grid.setLayoutParams(lp);
        // The gallery is built here only in layout-editor preview.
        if (isInEditMode()) {
            initGallery();
        }
        this.gridView.setLoopable(true);
    }

    @Override
    public void initGallery() {
        // An anonymous subclass makes every gallery item a ThemeItemView.
        gallery = new GalleryView(getContext()) {
            @Override
            public GalleryItemView createItemView(Context context) {
                return new ThemeItemView(context);
            }
        };
        gallery.setId(R.id.frame_wallpaper_header_gallery);
        // Pointing left focus at itself keeps D-pad left presses inside the gallery.
        gallery.setNextFocusLeftId(R.id.frame_wallpaper_header_gallery);
        FrameLayout.LayoutParams ff = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenScaler.instance.scaleInt(600));
        ff.gravity = Gravity.CENTER_HORIZONTAL;
        ff.leftMargin = ScreenScaler.instance.scaleWidth(66);
        // Clearing first keeps repeated calls from stacking several galleries in the container.
        galleryContainer.removeAllViews();
        galleryContainer.addView(gallery, ff);
    }

    public void setHeaderThemeData(List<ThemeItemView.GalleryItem> data, GalleryView.ItemClickListener itemClickListener) {
        // For null or empty data the items are recycled and the click listener is left unchanged.
        if (data == null || data.isEmpty()) {
            gallery.recycleItems();
        } else {
            ThemeItemView.GalleryItem[] dada = data.toArray(new ThemeItemView.GalleryItem[data.size()]);
            gallery.setGalleryItems(dada);
            gallery.setOnItemClickListener(itemClickListener);
        }
    }
}
