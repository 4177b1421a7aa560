/*
 * Gallery tile for one theme: a full-size thumbnail with a hidden overlay that holds a dark bottom
 * strip, a square cover, a title and a subtitle. GalleryItem wraps the theme data, and
 * setGalleryItemBean loads its preview URL into the cover and writes the package name and version.
 * highlight and reset show or hide the overlay. Every size and margin passes through
 * ScreenScaler's default instance.
 */
package com.calvatix.launcher.frame.theme;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvatix.launcher.R;
import com.calvatix.themer.ThemeResourceBeanArray;

import unnamed.CommonUtils;
import unnamed.GalleryItemView;
import com.nostra13.universalimageloader.core.ImageLoader;
import unnamed.Labeled;
import unnamed.LauncherUtils;
import unnamed.ScreenScaler;
import unnamed.ThemeManager;

public class ThemeItemView extends RelativeLayout implements GalleryItemView {

    public ImageView thumbView;
    public RelativeLayout overlayLayout;
    public ImageView coverView;
    public TextView subtitleView, titleView;
    public Labeled galleryItem;
    public Drawable shadowDrawable;

    /**
     * Adapts one ThemeResourceData to the gallery's Labeled interface.
     */
    public static class GalleryItem implements Labeled {
        public ThemeResourceBeanArray.ThemeResourceData resourceData;

        public GalleryItem(ThemeResourceBeanArray.ThemeResourceData data) {
            this.resourceData = data;
        }

        @Override
        public String getLabel() {
            // The label is only the first tag with "!545x307" appended, so tag "t1" gives
            // "t1!545x307"; null tags give "".
            return (resourceData.tags == null) ? "" : CommonUtils.appendStrings(new StringBuilder(), resourceData.tags[0], "!545x307");
        }
    }

    public ThemeItemView(Context context) {
        super(context);
        ScreenScaler s = ScreenScaler.defaultInstance;
        // Horizontal padding scales with the screen width and vertical padding goes through
        // scaleInt, so the thumbnail sits inset on all sides.
        int hPadding = s.scaleWidth(72);
        int vPadding = s.scaleInt(30);
        setPadding(hPadding, vPadding, hPadding, vPadding);

        thumbView = new ImageView(context);
        thumbView.setScaleType(ImageView.ScaleType.FIT_XY);
        thumbView.setImageResource(R.drawable.ic_common_default);
        addView(thumbView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        overlayLayout = new RelativeLayout(context);
        // INVISIBLE rather than GONE, so the overlay is still measured and laid out, and showing
        // it moves nothing.
        overlayLayout.setVisibility(View.INVISIBLE);
        addView(overlayLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        View blackLayout = new View(context);
        // Backs the white text with a 110-unit band of black at 0x99 alpha along the bottom.
        blackLayout.setBackgroundColor(0x99000000);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, s.scaleInt(110));
        params.addRule(ALIGN_PARENT_BOTTOM);
        overlayLayout.addView(blackLayout, params);

        coverView = new ImageView(context);
        // This id lets the title and subtitle be placed RIGHT_OF the cover.
        coverView.setId(R.id.item_cover);
        coverView.setScaleType(ImageView.ScaleType.FIT_XY);
        params = new LayoutParams(s.scaleWidth(140), s.scaleInt(140));
        params.addRule(ALIGN_PARENT_LEFT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.leftMargin = s.scaleWidth(10);
        params.bottomMargin = s.scaleInt(10);
        overlayLayout.addView(coverView, params);

        subtitleView = new TextView(context);
        // titleView's ABOVE rule refers to this id, which stacks the title on top of the subtitle
        // at the bottom.
        subtitleView.setId(R.id.item_subtitle);
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, s.scaleFloatByWidth(30));
        subtitleView.setTextColor(0xFFFFFFFF);
        subtitleView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        subtitleView.setShadowLayer(s.scaleInt(4), 0.f, s.scaleInt(2), 0x99000000);
        subtitleView.getPaint().setFakeBoldText(true);
        params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RIGHT_OF, R.id.item_cover);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.leftMargin = s.scaleWidth(30);
        params.bottomMargin = s.scaleInt(10);
        overlayLayout.addView(subtitleView, params);

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, s.scaleFloatByWidth(36));
        titleView.setTextColor(0xffffffff);
        titleView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        titleView.setShadowLayer(s.scaleInt(4), 0.f, s.scaleInt(2), 0x99000000);
        titleView.getPaint().setFakeBoldText(true);
        params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RIGHT_OF, R.id.item_cover);
        params.addRule(ABOVE, R.id.item_subtitle);
        params.leftMargin = s.scaleWidth(30);
        params.bottomMargin = s.scaleInt(8);
        overlayLayout.addView(titleView, params);
    }

    @Override
    public void setShadowResource(int res) {
        // Keeps the drawable so hide can set it back after clearHighlight has made the background
        // transparent.
        setBackground(shadowDrawable = getResources().getDrawable(res));
    }

    @Override
    public void show() {
        thumbView.setImageBitmap(null);
    }

    @Override
    public void hide() {
        setBackground(shadowDrawable);
    }

    @Override
    public ImageView getImageView() {
        return thumbView;
    }

    @Override
    public void reset() {
        overlayLayout.setVisibility(INVISIBLE);
    }

    @Override
    public void highlight() {
        overlayLayout.setVisibility(VISIBLE);
    }

    @Override
    public Rect getSelectedRect() {
        // Adds translationX so the rectangle follows the tile's horizontal shift; vertical
        // translation is not added.
        return new Rect((int) (getLeft() + getTranslationX()), getTop(), (int) (getRight() + getTranslationX()), getBottom());
    }

    @Override
    public void clearHighlight() {
        setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public boolean isSelected(Labeled galleryItem) {
        if (galleryItem == null || this.galleryItem == null) {
            return true;
        } else {
            return !TextUtils.equals(this.galleryItem.getLabel(), galleryItem.getLabel());
        }
    }

    @Override
    public void setGalleryItemBean(Labeled galleryItem) {
        this.galleryItem = galleryItem;
        // Only GalleryItem instances fill the views; any other Labeled is stored but leaves the
        // cover and text as they were.
        if (galleryItem != null && galleryItem instanceof GalleryItem) {
            ThemeResourceBeanArray.ThemeResourceData themeResourceData = ((GalleryItem) galleryItem).resourceData;
            ThemeManager themeManager = ThemeManager.getInstance();
            String url = themeResourceData.previewUrl;
            ImageView bgView = coverView;
            // The image loader is set up with the theme manager's context before use; the preview
            // goes into coverView, not thumbView.
            LauncherUtils.initImageLoader(themeManager.context);
            ImageLoader.getInstance().displayImage(url, bgView, themeManager.createDisplayOptions());
            titleView.setText(themeResourceData.packageName);
            // The subtitle is the theme_versionname_prefix string formatted with the version name.
            subtitleView.setText(getResources().getString(R.string.theme_versionname_prefix, themeResourceData.versionName));
        }
    }

    @Override
    public View getView() {
        return this;
    }

}
