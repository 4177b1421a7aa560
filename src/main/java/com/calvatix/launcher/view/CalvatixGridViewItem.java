/*
 * Draws one launcher grid cell: an icon with a blurred glow, an optional new-flag and uninstall
 * badge, a centered title and an optional download bar. setIcon builds the glow composite once.
 * setStatus switches between Normal, Selected and Shaking and starts a Scroller. On each frame,
 * computeScroll turns that Scroller's progress into the shared matrix and textY. onDraw then
 * places everything from matrix, textY and the sizes scaled in the constructor. The badge, flag
 * and progress bitmaps are decoded the first time they are drawn and kept for the view's life.
 */
package com.calvatix.launcher.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

import com.calvatix.launcher.R;

import unnamed.ScreenScale;
import unnamed.ItemStatus;


public class CalvatixGridViewItem extends View {

    private final String tag = "CalvatixGridViewItem";

    private Bitmap icon;
    private String title;
    /**
     * Design-time sizes. The constructor passes each one through ScreenScale and then sets
     * itemHeight equal to itemWidth, so the icon area is square.
     */
    private int itemWidth = 100;
    private int itemHeight = 100;
    private int topOffset = 15;
    private Paint textPaint = null;
    private Paint iconPaint = null;
    private ItemStatus status = ItemStatus.Normal;
    private int padding = 10;
    private float textSize = 26;
    /**
     * Title baseline y. setStatus recomputes it, and while the item is Selected, computeScroll
     * moves it frame by frame.
     */
    private int textY = 0;

    private boolean hasUninstallIcon = false;
    private boolean hasNewIcon = false;
    private boolean titleShow = true;
    private boolean progressShow = false;
    private float progress = 0;
    /**
     * Resource ids for the progress bar. They are read only when the bitmaps are first decoded, so
     * setStyle must run before the bar is first drawn.
     */
    private int progressBackgroundRes = R.drawable.icon_download1;
    private int progressForegroundRes = R.drawable.icon_download2;

    private Paint progressPaint;
    private Scroller selectScroller;
    /**
     * Drives the shake. CycleInterpolator(5) swings its x between -4 and 4 five times over each
     * 750 ms run, and computeScroll uses that x as rotation degrees.
     */
    private Scroller shakeScroller;

    private Rect progressSrcRect;

    public CalvatixGridViewItem(Context context) {
        super(context);

        itemWidth = ScreenScale.getInstance().scaleInt(itemWidth);
        itemHeight = itemWidth;
        padding = ScreenScale.getInstance().scaleInt(padding);
        topOffset = ScreenScale.getInstance().scaleInt(topOffset);
        textSize = ScreenScale.getInstance().scaleFloat(textSize);
        // Example: if the scaled values stay 100, 15 and 26, the baseline is 100 + 15 + 26 - 5 =
        // 136.
        textY = itemHeight + topOffset + (int)textSize - 5;

        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setAntiAlias(true);

        iconPaint = new Paint();
        iconPaint.setAlpha(255);

        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);

        textPaint.setFilterBitmap(true);

        matrix = new Matrix();

        progressPaint = new Paint();
        progressPaint.setColor(Color.RED);

        selectScroller = new Scroller(getContext(), new LinearInterpolator());
        shakeScroller = new Scroller(getContext(), new CycleInterpolator(5));

        progressSrcRect = new Rect();


    }

    /**
     * Changes only the ids; bitmaps already decoded by an earlier progress draw are kept.
     */
    public void setStyle(int progressBackgroundRes, int progressForegroundRes) {
        this.progressBackgroundRes = progressBackgroundRes;
        this.progressForegroundRes = progressForegroundRes;
    }


    private Bitmap uninstallBitmap;
    private Bitmap newBitmap;
    private Bitmap progressBackground;
    private Bitmap progressForeground;


    /**
     * Decodes and scales the badge once, then returns the cached copy on each later draw.
     */
    private Bitmap getUninstallBitmap() {
        if (uninstallBitmap == null) {
            uninstallBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getContext().getResources(), R.drawable.icon_uninstall)
                    , ScreenScale.getInstance().scaleInt(120), (int) ScreenScale.getInstance().scaleFloat(120.0F), true);
        }

        return uninstallBitmap;
    }

    private Bitmap getProgressBackgroundBitmap() {

        if (progressBackground == null) {
            progressBackground = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getContext().getResources(), progressBackgroundRes)
                    , ScreenScale.getInstance().scaleInt(100), (int)ScreenScale.getInstance().scaleFloat(14.0F), true);
        }

        return progressBackground;
    }

    private Bitmap getProgressForegroundBitmap() {

        if (progressForeground == null) {
            progressForeground = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getContext().getResources(), progressForegroundRes)
                    , (int) ScreenScale.getInstance().scaleFloat(100.0F), (int)ScreenScale.getInstance().scaleFloat(14.0F), true);
        }

        return progressForeground;
    }

    public void setHasUninstallIcon(boolean hasUninstallIcon) {
        this.hasUninstallIcon = hasUninstallIcon;
    }

    public void setHasNewIcon(boolean hasNewIcon) {
        this.hasNewIcon = hasNewIcon;
    }

    public void setTitleShow(boolean show) {
        titleShow = show;
        invalidate();
    }

    public void setProgressShow(boolean show) {
        progressShow = show;
        invalidate();
    }

    /**
     * Copies the selected state into the item status, which starts the grow animation or returns
     * to the dimmed look.
     */
    @Override
    public void setSelected(boolean selected) {

        super.setSelected(selected);
        if (selected) {
            setStatus(ItemStatus.Selected);
        }else {
            setStatus(ItemStatus.Normal);
        }
    }

    /**
     * Returns to the dimmed Normal look and hides the badge and progress bar. The new-flag and
     * title visibility stay as they are.
     */
    public final void reset() {
        setStatus(ItemStatus.Normal);
        setHasUninstallIcon(false);
        setProgressShow(false);
    }

    public final ItemStatus getStatus() {
        return status;
    }

    /**
     * Each status resets the parts of the look it owns. Shaking shows the badge and restarts the
     * rotation. Selected brightens to full alpha and starts the grow. Normal dims and clears the
     * matrix.
     */
    public void setStatus(ItemStatus status) {
        this.status = status;

        switch (this.status) {
            case Shaking:
                setHasUninstallIcon(true);
                textY = itemHeight + topOffset + (int)textSize;
                matrix.reset();
                shakeScroller.startScroll(0, 0, 4, 0, 750);
                invalidate();
                break;
            case Selected:
                setHasUninstallIcon(false);
                textPaint.setAlpha(255);
                iconPaint.setAlpha(255);
                // Scrolls x from itemWidth to 1.3 × itemWidth and y down by 0.1 × itemWidth over
                // 400 ms. computeScroll reads x / itemWidth as the icon scale, so a width of 100
                // grows to 130, and it reads y as the title baseline.
                selectScroller.startScroll(itemWidth, itemHeight + topOffset + 5 + (int)textSize
                        , (int) (itemWidth * 0.3f), (int) (itemWidth * 0.1f), 400);
                invalidate();
                break;
            case Normal:
                setHasUninstallIcon(false);
                // 178 of 255 gives unselected items about 70 percent opacity.
                textPaint.setAlpha(178);
                iconPaint.setAlpha(178);
                matrix.reset();
                textY = itemHeight + topOffset + (int)textSize;
                invalidate();
                break;
        }
        invalidate();
    }

    /**
     * Only BitmapDrawable is accepted; any other Drawable fails the cast with ClassCastException.
     */
    public void setIcon(Drawable d) {
        setIcon(((BitmapDrawable)d).getBitmap());
    }

    /**
     * Animation transform shared by the icon and new-flag. It is a scale about the top-left while
     * Selected, a rotation about the icon center while Shaking, and identity otherwise.
     */
    private Matrix matrix;

    /**
     * Builds the stored icon: the source is fitted into a box that is padding smaller than the
     * cell on each side, centered, and a blurred copy of its alpha is drawn beneath it as a glow.
     * icon ends up referring to the composite, not the source. A null argument instead recycles
     * the current icon and clears it.
     */
    public void setIcon(Bitmap bitmap) {

        if (bitmap != null) {

            icon = bitmap;

            Bitmap bgBitmap = Bitmap.createBitmap(itemWidth - padding * 2, itemHeight - padding * 2, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(bgBitmap);
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));


            int bitmapWidth = icon.getWidth();
            int bitmapHeight = icon.getHeight();

            float scaleX = (itemWidth - padding * 2) / (float)bitmapWidth;
            float scaleY = (itemHeight - padding * 2) / (float)bitmapHeight;
            // Taking the smaller ratio keeps the aspect ratio inside the box. Example: a 80×80 box
            // and a 160×120 source give scaleX 0.5 and scaleY 0.67, so scale is 0.5 and the icon
            // is drawn 80×60, 10 px down from the top.
            float scale = scaleX > scaleY ? scaleY : scaleX;

            int scaledWidth = (int)(bitmapWidth * scale);
            int scaledHeight = (int)(bitmapHeight * scale);
            int offsetPaddingLeft = (itemWidth - padding * 2) / 2 - scaledWidth / 2;
            int offsetPaddingTop = (itemHeight - padding * 2) / 2 - scaledHeight / 2;

            int saveCount = canvas.save(Canvas.MATRIX_SAVE_FLAG);

            canvas.translate(offsetPaddingLeft, offsetPaddingTop);

            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);

            Paint p = new Paint();
            p.setAntiAlias(true);

            canvas.drawBitmap(icon, matrix, p);
            canvas.restoreToCount(saveCount);

            // Blur the alpha channel to get a soft glow, then draw the icon on top of it
            Paint paint = new Paint();
            paint.setMaskFilter(new BlurMaskFilter(padding, BlurMaskFilter.Blur.NORMAL));
            int[] offsetXY = new int[2];
            // offsetXY receives where the alpha image sits relative to bgBitmap. The blur makes it
            // larger, so the values are negative, and their absolute values put bgBitmap back in
            // the middle of the glow.
            Bitmap bitmap2 = bgBitmap.extractAlpha(paint, offsetXY);
            // extractAlpha returns an ALPHA_8 bitmap, so it is copied into a mutable ARGB one
            // before the icon can be painted onto it.
            Bitmap bitmap3 = bitmap2.copy(Bitmap.Config.ARGB_8888, true);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                bitmap3.setPremultiplied(true);
            }
            Canvas newCanvas = new Canvas(bitmap3);
            newCanvas.drawBitmap(bgBitmap, Math.abs(offsetXY[0]), Math.abs(offsetXY[1]), null);
            bitmap2.recycle();
            icon = bitmap3;
        }else if (icon != null) {
            icon.recycle();
            icon = null;
        }
    }

    private Rect titleBounds;

    /**
     * Stores the title and measures its bounds at the current text size.
     */
    public void setTitle(String title) {
        this.title = title;
        titleBounds = new Rect();
        if (title != null) {
            textPaint.getTextBounds(title, 0, title.length(), titleBounds);
        }
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (status == ItemStatus.Selected) {
            if (selectScroller.computeScrollOffset()) {

                float scrollX = selectScroller.getCurrX();
                float scale = scrollX/(float)itemWidth;
                matrix.reset();
                // The pivot is half a pixel from the origin, so the icon grows from its top-left
                // corner; onDraw recenters it from the scale factor.
                matrix.postScale(scale, scale, 0.5f, 0.5f);

                textY = selectScroller.getCurrY();

                invalidate();
            }
        }else if(status == ItemStatus.Shaking && icon != null){
            if (shakeScroller.computeScrollOffset()) {
                matrix.reset();
                matrix.postRotate(shakeScroller.getCurrX(), icon.getWidth() / 2, icon.getHeight() / 2);
                invalidate();
            }else{
                shakeScroller.startScroll(0, 0, 4, 0, 750);
                invalidate();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        if (icon != null) {
            int saveCount = canvas.save(Canvas.MATRIX_SAVE_FLAG);

            float[] values  = new float[9];
            // values[0] is the matrix x scale; under a rotation it holds the cosine, which is
            // slightly below 1.
            matrix.getValues(values);
            int scaledIconWidth = (int)(itemWidth * values[0]);

            int translationX = (getWidth() / 2 - scaledIconWidth / 2);
            // The vertical offset also uses the scaled width, which equals the height because
            // cells are square. Example: itemWidth 100, topOffset 15 and scale 1.3 give a width of
            // 130 and a top of 15 + 50 - 65 = 0.
            int translationY = (topOffset + itemHeight / 2) - (scaledIconWidth / 2);

            canvas.translate(translationX, translationY);
            canvas.drawBitmap(icon, matrix, iconPaint);
            canvas.restoreToCount(saveCount);

            if (hasNewIcon) {
                int newSaveCount = canvas.save(Canvas.MATRIX_SAVE_FLAG);
                canvas.translate(translationX, translationY);

                if (newBitmap == null) {
                    // Scaled to the full cell and drawn with the same matrix and translation as
                    // the icon, so the flag follows the icon's grow and shake.
                    newBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getContext().getResources(), R.drawable.new_flag), itemWidth, itemHeight, true);
                }
                canvas.drawBitmap(newBitmap, matrix, iconPaint);
                canvas.restoreToCount(newSaveCount);
            }

            if (hasUninstallIcon) {
                int uninstallSaveCount = canvas.save(Canvas.MATRIX_SAVE_FLAG);
                // Centered horizontally and 4 px above topOffset. It ignores the matrix, so it
                // stays still while the icon shakes.
                canvas.translate(getWidth() / 2 - getUninstallBitmap().getWidth() / 2, topOffset - 4);
                canvas.drawBitmap(getUninstallBitmap(), 0, 0, iconPaint);
                canvas.restoreToCount(uninstallSaveCount);
            }
        }


        if (titleShow && title != null) {
            int titleWidth = getWidth();
            float textWidth = textPaint.measureText(title);
            // Too wide: keep as many characters as fit in the width left after the ellipsis, and
            // draw from x 0.
            if (textWidth > titleWidth) {
                float width = textPaint.measureText("...");
                int end = textPaint.breakText(title, true, titleWidth - width, null);
                // The shortened text is written back to title, so later draws measure that string,
                // find that it fits, and take the centered branch.
                title = title.subSequence(0, end) + "...";
                titleWidth = 0;
                canvas.drawText(title, titleWidth, textY, textPaint);
            }else{
                titleWidth = getWidth() / 2 - (int)(textWidth / 2);
                canvas.drawText(title, titleWidth, textY, textPaint);
            }
        }

        if (progressShow) {
            int progressSaveCount = canvas.save(Canvas.MATRIX_SAVE_FLAG);
            // The background is centered horizontally with its bottom on the title baseline, so
            // the bar sits just above the title text.
            canvas.translate(getWidth() / 2 - getProgressBackgroundBitmap().getWidth() / 2, textY - getProgressBackgroundBitmap().getHeight());
            canvas.drawBitmap(getProgressBackgroundBitmap(), 0, 0, progressPaint);
            // The foreground is clipped to the progress share of the background width and drawn
            // unscaled, since source and destination are the same rect. Example: width 100 and
            // progress 0.4 give right = 40.
            progressSrcRect.right = (int)(getProgressBackgroundBitmap().getWidth() * progress);
            progressSrcRect.left = 0;
            progressSrcRect.bottom = getProgressForegroundBitmap().getHeight();
            progressSrcRect.top = 0;

            canvas.drawBitmap(getProgressForegroundBitmap(), progressSrcRect, progressSrcRect, progressPaint);
            canvas.restoreToCount(progressSaveCount);
        }

    }

    /**
     * Ignored while the bar is hidden, so setProgressShow(true) must come first. The value is used
     * as a fraction of the bar width.
     */
    public void setProgress(float progress) {
        if (progressShow) {
            this.progress = progress;
            invalidate();
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }
}
