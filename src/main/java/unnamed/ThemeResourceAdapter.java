/*
 * Feeds a list of theme resource entries into grid or list rows. Each row is a ThemeItemView2
 * whose preview is loaded by Universal Image Loader. Over the image it draws the package name on a
 * dark band and a corner badge. The badge marks the current theme, chosen once in the constructor,
 * or a status of 1 or 2. items is assigned from outside; while it is null the adapter reports no
 * rows.
 */
package unnamed;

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
import com.nostra13.universalimageloader.core.ImageLoader;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.calvatix.launcher.wallpaper.store.WallpaperStoreAdapter;
import com.calvatix.themer.ThemeResourceBeanArray;

import java.util.List;

public class ThemeResourceAdapter extends BaseAdapter {
    public Context context;
    public List<ThemeResourceBeanArray.ThemeResourceData> items;
    public DisplayImageOptions displayOptions;
    public String themeName;

    /**
     * An image view that draws a bottom title band and a badge at the top right on top of its
     * bitmap. contentRect and badgeRect are only meaningful after the first measure.
     */
    public class ThemeItemView2 extends ImageView {
        public TextPaint titlePaint;
        public String title;
        public float titleWidth;

        public int badgeWidth, badgeHeight;
        public Drawable badgeDrawable;

        public Rect contentRect, badgeRect;

        public ThemeItemView2(Context context) {
            super(context);

            setScaleType(ImageView.ScaleType.FIT_XY);

            titlePaint = new TextPaint();
            titlePaint.setTextSize(ScaleHelper.instance.scaleTextSize(30.0F));
            titlePaint.setColor(Color.WHITE);
            titlePaint.setShadowLayer(4, 0, 2, 0x80000000);
            titlePaint.setAntiAlias(true);
            titlePaint.setDither(true);
            titlePaint.setTextAlign(Paint.Align.LEFT);

            badgeWidth = ScaleHelper.instance.scaleWidth(80);
            badgeHeight = ScaleHelper.instance.scaleHeight(60);

            badgeRect = new Rect();
            contentRect = new Rect();

            int padding = ScaleHelper.instance.scaleWidth(10);
            setBackgroundResource(R.drawable.bg_item_theme);
            setPadding(padding, padding, padding, padding);
        }

        /**
         * Bounds are copied from badgeRect, which is empty until the first onMeasure; onMeasure
         * sets them again. Passing 0 clears the badge.
         */
        public void setBadgeResource(int resId) {
            if (resId != 0) {
                badgeDrawable = getResources().getDrawable(resId);
                badgeDrawable.setBounds(badgeRect);
            } else {
                badgeDrawable = null;
            }
        }

        @Override
        public void onDraw(Canvas c) {
            super.onDraw(c);
            if (title != null) {
                c.save();
                // The band is twice the text size tall and sits on the content bottom. The
                // baseline is half a text size above the bottom, and the text is centred from
                // titleWidth: with a 30 px text size, the band is 60 px and the baseline 15 px up.
                c.clipRect(contentRect.left, contentRect.bottom - titlePaint.getTextSize() * 2, contentRect.right, contentRect.bottom);
                c.drawColor(0xA0000000);
                c.restore();
                c.drawText(title, (getWidth() - titleWidth) / 2, contentRect.bottom - titlePaint.getTextSize() * 0.5f, titlePaint);
            }

            if (badgeDrawable != null) {
                badgeDrawable.draw(c);
            }
        }

        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            contentRect.set(getPaddingLeft(), getPaddingTop(), getMeasuredWidth() - getPaddingRight(), getMeasuredHeight() - getPaddingBottom());

            // Badge placed 8 px inside the top-right corner; with content right 300, top 10, and
            // an 80×60 badge, the rect is (212, 18, 292, 78).
            badgeRect.set(contentRect.right - badgeWidth - 8, contentRect.top + 8, contentRect.right - 8, contentRect.top + badgeHeight + 8);
            if (badgeDrawable != null) {
                badgeDrawable.setBounds(badgeRect);
            }
        }

        @Override
        public void setSelected(boolean selected) {
            super.setSelected(selected);
        }
    }

    public ThemeResourceAdapter(Context context) {
        this.context = context;

        // The app icon stands in while a preview is loading, when it is missing and when it fails.
        // Images are cached in memory and on disk and decoded as ARGB_8888.
        DisplayImageOptions.Builder displayImageOptionsBuilder = new DisplayImageOptions.Builder();
        displayImageOptionsBuilder.showImageForEmptyUri(R.drawable.icon);
        displayImageOptionsBuilder.showImageOnFail(R.drawable.icon);
        displayImageOptionsBuilder.showImageOnLoading(R.drawable.icon);
        displayImageOptionsBuilder.cacheInMemory(true);
        displayImageOptionsBuilder.cacheOnDisk(true);
        displayImageOptionsBuilder.resetViewBeforeLoading(true);
        displayImageOptionsBuilder.imageScaleType(ImageScaleType.EXACTLY);
        displayImageOptionsBuilder.bitmapConfig(Bitmap.Config.ARGB_8888);
        displayImageOptionsBuilder.displayer(new SimpleBitmapDisplayer());
        displayOptions = displayImageOptionsBuilder.build();

        // The current theme name is read once here, so the highlighted row does not follow later
        // theme changes until a new adapter is built.
        themeName = ThemeManager.getInstance().currentTheme.name();
    }

    @Override
    public ThemeResourceBeanArray.ThemeResourceData getItem(int position) {
        if (items == null || position < 0 || position >= items.size()) {
            return null;
        } else {
            return items.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        // Recycled views are cast straight to ThemeItemView2, so every row view passed back here
        // must have come from this adapter.
        ThemeItemView2 itemView = null;
        if (contentView != null) {
            itemView = (ThemeItemView2) contentView;
        } else {
            itemView = new ThemeItemView2(context);
        }

        ThemeResourceBeanArray.ThemeResourceData ti = getItem(position);
        if (ti != null) {
            String imageUrl = ti.previewUrl;
            WallpaperStoreAdapter.ImageSizeTarget target = (WallpaperStoreAdapter.ImageSizeTarget) itemView.getTag(R.id.imgtag_download_image);
            final String bitmapUrl = (String) itemView.getTag(R.id.imgtag_image_url);
            // The last URL is kept as a view tag. A recycled row showing the same preview is not
            // reloaded, and the size target is kept on the view for reuse.
            if (bitmapUrl == null || !TextUtils.equals(bitmapUrl, imageUrl)) {
                if (target == null) {
                    target = new WallpaperStoreAdapter.ImageSizeTarget(itemView);
                }
                ImageLoader.getInstance().displayImage(imageUrl, target, displayOptions);
            }
            itemView.setTag(R.id.imgtag_download_image, target);
            itemView.setTag(R.id.imgtag_image_url, imageUrl);

            // The label shows the package name; titleWidth is measured now so onDraw can centre it
            // without measuring each frame.
            itemView.title = ti.packageName;
            if (itemView.title != null) {
                itemView.titleWidth = itemView.titlePaint.measureText(itemView.title);
                itemView.invalidate();
            }

            // Status 1 or 2 replaces the current-theme stroke with the damage or update tag; any
            // other status keeps the stroke, or no badge at all.
            if (TextUtils.equals(themeName, ti.name)) {
                itemView.badgeDrawable = itemView.getResources().getDrawable(R.drawable.theme_item_stroke_wallpaper);
                itemView.badgeDrawable.setBounds(itemView.badgeRect);
            } else {
                itemView.badgeDrawable = null;
            }

            if (ti.status == 1) {
                itemView.setBadgeResource(R.drawable.theme_damage_tag);
            } else if (ti.status == 2) {
                itemView.setBadgeResource(R.drawable.theme_update_tag);
            }
        }

        return itemView;
    }
}
