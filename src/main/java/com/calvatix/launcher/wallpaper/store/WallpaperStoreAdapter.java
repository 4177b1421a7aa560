/*
 * Binds WallpaperImage items to StoreItemView thumbnails, loading each image with Universal Image
 * Loader at the fixed decode size that ImageSizeTarget reports. getView reuses the loader target
 * and last path kept in view tags, sets the check and badge icons for EditableItem entries, and
 * builds a count label from countText. StoreItemView lays out its overlay, check and badge
 * rectangles in onMeasure and paints them in onDraw. The selection overlay depends on the
 * adapter's mode at the moment setSelected is called.
 */
package com.calvatix.launcher.wallpaper.store;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.calvatix.launcher.R;

import java.util.List;

import com.nostra13.universalimageloader.core.ImageLoader;
import unnamed.WallpaperImage;
import unnamed.ScreenScaler;

/**
 * Adapter over WallpaperImage items. In Edit mode, selected cells get a dimmed overlay, and
 * EditableItem entries can show a check mark and a "new" badge.
 */
public class WallpaperStoreAdapter extends BaseAdapter {
    /**
     * Used to build new cell views and to look up label strings.
     */
    public Context context;
    public DisplayImageOptions displayOptions;
    /**
     * Starts as null, which counts as not Edit for isEditMode and for the overlay checks in
     * StoreItemView.
     */
    public Mode mode;
    public List<WallpaperImage> items;

    public WallpaperStoreAdapter(Context context) {
        this.context = context;
        // Unlike the storage grid's options, these options honour EXIF orientation and decode to
        // full ARGB_8888.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageForEmptyUri(R.drawable.ic_empty);
        builder.showImageOnLoading(R.drawable.ic_empty);
        builder.showImageOnFail(R.drawable.ic_empty);
        builder.cacheInMemory(true);
        builder.considerExifParams(true);
        builder.cacheOnDisk(true);
        builder.imageScaleType(ImageScaleType.EXACTLY);
        builder.bitmapConfig(Bitmap.Config.ARGB_8888);
        builder.displayer(new SimpleBitmapDisplayer());
        this.displayOptions = builder.build();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public WallpaperImage getItem(int i) {
        WallpaperImage path = null;
        // Out-of-range indexes return null, and getView then leaves the recycled view unchanged.
        if (items != null && i >= 0 && i < items.size()) {
            path = items.get(i);
        }
        return path;
    }

    @Override
    public long getItemId(int i) {
        return (long) i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StoreItemView imageView = null;
        if (convertView != null) {
            imageView = (StoreItemView) convertView;
        } else {
            imageView = new StoreItemView(context);
        }
        WallpaperImage request = getItem(position);
        String path = null;

        if (request != null) {
            path = request.path;
            ImageSizeTarget target = (ImageSizeTarget) imageView.getTag(R.id.wallpaper_taget);
            String oldPath = (String) imageView.getTag(R.id.wallpaper_path);
            // The image is reloaded only when the path bound to this view changes.
            if (oldPath == null || !TextUtils.equals(oldPath, path)) {
                if (target == null) {
                    target = new ImageSizeTarget(imageView);
                }
                ImageLoader.getInstance().displayImage(request.path, target, displayOptions);
            }
            imageView.setTag(R.id.wallpaper_taget, target);
            imageView.setTag(R.id.wallpaper_path, path);
            if(request instanceof EditableItem){
                EditableItem item = (EditableItem) request;
                if(item.checked){
                    imageView.checkIcon = imageView.getResources().getDrawable(R.drawable.wallpaper_checked);
                    // Uses the bounds computed in the last onMeasure; a view that has not been
                    // measured yet gets an empty rectangle until the next measure.
                    imageView.checkIcon.setBounds(imageView.checkBounds);
                }else{
                    imageView.checkIcon = null;
                }
                // Only a badge value of 1 shows the "new" badge; 0 or any other value clears it.
                if(item.badge == 1){
                    imageView.badgeIcon = imageView.getResources().getDrawable(R.drawable.wallpaper_badge_new);
                    imageView.badgeIcon.setBounds(imageView.badgeBounds);
                }else{
                    imageView.badgeIcon = null;
                }
            }
            // Text that is not numeric parses as 0. For example, "25" formats picture_count with
            // "25", while "7" or "abc" fall into the below-10 branch and use the top_bottom_margin
            // string.
            String number = request.countText;
            if (!TextUtils.isEmpty(number)) {
                int value = 0;
                try {
                    value = Integer.parseInt(number);
                } catch (NumberFormatException e) {
                    value = 0;
                }
                if (value < 10) {
                    number = context.getString(R.string.top_bottom_margin);
                } else {
                    number = context.getResources().getString(R.string.picture_count, number);
                }
                // setLabel measures the text so that onDraw can centre it horizontally.
                imageView.setLabel(number);
            } else {
                imageView.setLabel("");
            }
        }
        return imageView;
    }

    public boolean isEditMode() {
        return mode == Mode.Edit;
    }

    /**
     * Returns the removed item, or null for an invalid position, in which case the list is
     * untouched and no change is signalled.
     */
    public WallpaperImage removeItem(int position) {
        WallpaperImage request = null;
        if (items != null && position >= 0 && position < items.size()) {
            request = items.remove(position);
            notifyDataSetChanged();
        }
        return request;
    }

    public class StoreItemView extends ImageView {
        public String label;
        public Drawable selectionOverlay;
        public TextPaint textPaint;
        public float labelWidth;
        /**
         * A scaled 90-unit square that onMeasure centres in the view, so the selection overlay
         * sits in the middle of the cell.
         */
        public final Rect baseBounds = new Rect(0, 0, ScreenScaler.defaultInstance.scaleWidth(90),
                ScreenScaler.defaultInstance.scaleInt(90));
        public Rect imageBounds;
        public Rect clipRect;
        public Drawable checkIcon;
        public Rect checkBounds;
        public Drawable badgeIcon;
        public Rect badgeBounds;
        public StoreItemView(Context context) {
            super(context);
            setScaleType(ImageView.ScaleType.FIT_XY);
            textPaint = new TextPaint();
            textPaint.setTextSize(ScreenScaler.defaultInstance.scaleFloatByWidth(30));
            textPaint.setColor(Color.WHITE);
            textPaint.setShadowLayer(4, 0, 2, 0x80000000);
            textPaint.setAntiAlias(true);
            textPaint.setDither(true);
            textPaint.setTextAlign(Paint.Align.LEFT);
            imageBounds = new Rect(baseBounds);
            clipRect = new Rect();
            checkBounds = new Rect();
            badgeBounds = new Rect();
            int scWidth = ScreenScaler.defaultInstance.scaleWidth(10);
            setBackgroundResource(R.drawable.border_580dpi);
            setPadding(scWidth, scWidth, scWidth, scWidth);
        }

        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (label != null) {
                // The label is centred horizontally with its baseline one text-size above the
                // bottom edge; for example, a width of 404 and a label width of 100 give x = 152.
                canvas.drawText(label, (getWidth() - labelWidth) / 2.0f, getHeight() - textPaint.getTextSize(), textPaint);
            }
            // In Edit mode with a selection, the content area inside the padding is dimmed with
            // half-transparent black. The clip is restored before the overlay drawable is drawn,
            // so the overlay is not limited to that area.
            if(mode == Mode.Edit && selectionOverlay != null) {
                int saved = canvas.save();
                canvas.clipRect(clipRect);
                canvas.drawColor(0x80000000);
                canvas.restoreToCount(saved);
                selectionOverlay.draw(canvas);
            }
            if(checkIcon != null) {
                checkIcon.draw(canvas);
            }
            if(badgeIcon != null) {
                badgeIcon.draw(canvas);
            }
        }

        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            imageBounds.set(baseBounds);
            // Centres the square; for example, a 404×236 view with a 90×90 base gives an offset of
            // (157, 73).
            imageBounds.offset(getMeasuredWidth() / 2 - baseBounds.width() / 2,
                    getMeasuredHeight() / 2 - baseBounds.height() / 2);
            if(selectionOverlay != null) {
                selectionOverlay.setBounds(imageBounds);
            }
            clipRect.set(getPaddingLeft(), getPaddingTop(),
                    getMeasuredWidth() - getPaddingRight(),
                    getMeasuredHeight() - getPaddingBottom());
            // A 60×60 pixel check mark, unscaled, inset 8 pixels from the bottom-right corner of
            // the padded content area.
            checkBounds.set(clipRect.right - 60 - 8, clipRect.bottom - 60 - 8,
                    clipRect.right - 8, clipRect.bottom - 8);
            if(checkIcon != null) {
                checkIcon.setBounds(checkBounds);
            }
            // The badge sits at the top-left of the content area, 42% of its width and 28% of its
            // height, shifted down 10 pixels.
            badgeBounds.set(clipRect.left, clipRect.top + 10, (int) (clipRect.left + clipRect.width() * .42f),
                    (int) (clipRect.top + clipRect.height() * .28f) + 10);
            if(badgeIcon != null) {
                badgeIcon.setBounds(badgeBounds);
            }
        }

        @Override
        public void setSelected(boolean selected) {
            super.setSelected(selected);
            // The overlay is loaded only when the cell becomes selected in Edit mode; a later
            // change of mode has no effect until setSelected is called again.
            if(selected && mode == Mode.Edit){
                selectionOverlay = getResources().getDrawable(R.drawable.wallpaper_selection);
                selectionOverlay.setBounds(imageBounds);
            }else{
                selectionOverlay = null;
            }
        }

        void setLabel(String label) {
            this.label = label;
            // A null label is stored but is neither measured nor invalidated, and onDraw then
            // skips the text.
            if (label != null) {
                labelWidth = textPaint.measureText(label);
                invalidate();
            }
        }
    }

    /**
     * Reports a fixed size instead of the view's size, so every thumbnail is decoded for scaled
     * 384×216 no matter how large the cell is measured; the size is static and shared by every
     * target.
     */
    public static class ImageSizeTarget extends ImageViewAware {
        public static int targetWidth = ScreenScaler.defaultInstance.scaleWidth(384);
        public static int targetHeight = ScreenScaler.defaultInstance.scaleInt(216);

        public ImageSizeTarget(ImageView img) {
            super(img);
        }

        @Override
        public int getWidth() {
            return targetWidth;
        }

        @Override
        public int getHeight() {
            return targetHeight;
        }
    }

    public enum Mode {
        Normal,
        Edit
    }
    /**
     * getView reads checked to show the check mark and badge to show the "new" badge.
     */
    public static class EditableItem extends WallpaperImage{
        public boolean checked = false;
        public int badge = 0;
    }
}
