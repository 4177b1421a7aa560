/*
 * ImageView that is itself a gallery item, padded by the same scaled 72 by 30 margins GalleryView
 * adds around each image so the shadow background shows around the picture. It shows the loading
 * drawable until an image arrives and records its bound entry so the gallery can tell whether a
 * new entry needs loading.
 */
package com.calvatix.launcher.wallpaper.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.calvatix.launcher.R;

import unnamed.GalleryItemView;
import unnamed.Labeled;
import unnamed.ScreenScaler;

public class WallpaperGalleryItemView extends ImageView implements GalleryItemView {
    public Labeled galleryItemBean;
    public Drawable shadowDrawable;

    public WallpaperGalleryItemView(Context context) {
	super(context);
	final ScreenScaler scaler = ScreenScaler.defaultInstance;
	int dx = scaler.scaleWidth(72);
	int dy = scaler.scaleInt(30);
	setPadding(dx, dy, dx, dy);
	setScaleType(ScaleType.FIT_XY);
	setImageResource(R.drawable.miniture_loading);
    }

    @Override
	public void show() {
		setImageBitmap(null);
	}

    @Override
	public void hide() {
		setBackground(shadowDrawable);
	}

    /**
     * Returns true, meaning the entry differs, when either side is null or the labels differ;
     * GalleryView reloads only then.
     */
    @Override
	public boolean isSelected(Labeled item) {
		if (item == null || galleryItemBean == null) {
			return true;
		}
		return !TextUtils.equals(galleryItemBean.getLabel(), item.getLabel());
	}

    /**
     * Adds translationX because the gallery moves items by translation, not by layout.
     */
    @Override
	public Rect getSelectedRect() {
		return new Rect((int) (getLeft() + getTranslationX()), getTop(), (int) (getRight() + getTranslationX()),
				getBottom());
	}

    @Override
	public void reset() {
	}

    @Override
	public void clearHighlight() {
		setBackgroundColor(Color.TRANSPARENT);
	}

    @Override
	public void highlight() {
	}

    @Override
	public void setGalleryItemBean(Labeled item) {
		galleryItemBean = item;
	}

    @Override
	public void setShadowResource(int resId) {
		this.shadowDrawable = getResources().getDrawable(resId);
		setBackground(shadowDrawable);
	}

    @Override
	public View getView() {
		return this;
	}

    @Override
	public ImageView getImageView() {
		return this;
	}
}
