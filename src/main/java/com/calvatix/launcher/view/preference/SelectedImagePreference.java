/*
 * Shows a thumbnail tile with a selection mark, optional hint text, a hint image and a rotate
 * view. It supplies its own layout through inflateCustomLayout, so the base class's icon, title
 * and rightIcon stay null and its title and icon setters have no effect. The image comes from a
 * default drawable until an ImageSource supplies a bitmap, either directly in setWallPaper or
 * later through loadCallback.
 */
package com.calvatix.launcher.view.preference;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvatix.launcher.R;
import com.calvatix.launcher.frame.view.CalvatixImageView;

import unnamed.FocusableItem;
import unnamed.ImageSource;
import unnamed.ScreenScaler;

public class SelectedImagePreference extends CalvatixPreference implements FocusableItem {
    public CalvatixImageView wallpaperView;
    public ImageView selectedMark, hintImage;
    public View rotateView;
    public TextView hintView;
    public ViewGroup contentView;
    public ImageSource wallpaperLoader;

    /**
     * Last bitmap received; once set, setDefaultWallPaper is ignored.
     */
    public Bitmap wallpaper;
    public Drawable defaultWallpaper;

    public SelectedImagePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectedImagePreference(Context context) {
        super(context);
    }

    @Override
    public boolean inflateCustomLayout(AttributeSet attrs) {
        // Runs from the base constructor before this class's field initializers; the fields
        // assigned here have no initializer, so they keep these values.
        contentView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.calvatix_theme_preference, this, false);
        wallpaperView = (CalvatixImageView) contentView.findViewById(R.id.first_page_wallpaper);
        selectedMark = (ImageView) contentView.findViewById(R.id.selected_mark);
        hintView = (TextView)contentView.findViewById(R.id.calvatix_wallpaper_hint);
        hintView.setVisibility(GONE);
        rotateView = contentView.findViewById(R.id.first_page_rotate);
        hintImage = (ImageView)contentView.findViewById(R.id.hint_img);
        hintImage.setVisibility(GONE);
        ScreenScaler.defaultScaler.scaleView(wallpaperView, false);
        ScreenScaler.defaultScaler.scaleView(selectedMark, false);
        ScreenScaler.defaultScaler.scaleView(hintView, false);
        ScreenScaler.defaultScaler.scaleView(rotateView, false);
        ScreenScaler.defaultScaler.scaleView(hintImage, false);
        addView(contentView);
        return true;
    }


    /**
     * Grows the base rectangle, already padded by 20 scaled units, by 10 more unscaled pixels per
     * side, so left 40 becomes 30. An empty rectangle is returned as is.
     */
    @Override
    public Rect getSelectedRect() {
        Rect rect = super.getSelectedRect();
        if (!rect.isEmpty()) {
            rect.left -= 10;
            rect.top -= 10;
            rect.right += 10;
            rect.bottom += 10;
        }
        return rect;
    }


    public void setBitmap(Drawable bitmap) {
        wallpaperView.setImageDrawable(bitmap);
    }


    /**
     * Only shows or hides the mark; super is not called, so the view's own selected state stays
     * unchanged.
     */
    @Override
    public void setSelected(boolean selected) {
        if (selected) {
            selectedMark.setVisibility(View.VISIBLE);
        } else {
            selectedMark.setVisibility(View.GONE);
        }
    }

    public void setImageBitmap(Bitmap bitmap) {
        wallpaperView.setImageBitmap(bitmap);
    }

    public void setRotateShow(boolean show) {
        if (show) {
            rotateView.setVisibility(VISIBLE);
        } else {
            rotateView.setVisibility(GONE);
        }
    }

    public void setHintImgShow(boolean show) {
        if (show) {
            hintImage.setVisibility(VISIBLE);
        } else {
            hintImage.setVisibility(GONE);
        }
    }

    public void setHint(String hint) {
        hintView.setVisibility(VISIBLE);
        hintView.setText(hint);
    }

    /**
     * Ignored once a wallpaper bitmap exists; a null drawable is stored but the current image is
     * not cleared.
     */
    public void setDefaultWallPaper(Drawable paper) {
        if (wallpaper == null) {
            defaultWallpaper = paper;
            if (paper != null) {
                wallpaperView.setImageDrawable(paper);
            }
        }
    }

    /**
     * Requests a 120 by 70 bitmap. One returned at once is shown now; otherwise loadCallback shows
     * it when ready. The loader must not be null.
     */
    public void setWallPaper(ImageSource loader) {
        wallpaperLoader = loader;
        wallpaper = loader.loadBitmap(120, 70, loadCallback);
        if (wallpaper != null && !wallpaper.isRecycled()) {
            wallpaperView.setImageBitmap(wallpaper);
        }
    }

    /**
     * A null or recycled bitmap clears the image but leaves wallpaper at its earlier value.
     */
    public ImageSource.BitmapCallback loadCallback = new ImageSource.BitmapCallback() {
        @Override
        public void onBitmapReady(Bitmap bm) {
            if (bm != null && !bm.isRecycled()) {
                wallpaper = bm;
                wallpaperView.setImageBitmap(wallpaper);
            } else {
                wallpaperView.setImageDrawable(null);
            }
            invalidate();
        }
    };
}
