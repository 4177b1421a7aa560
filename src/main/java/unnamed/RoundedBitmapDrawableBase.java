package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.view.Gravity;

/**
 * Draws a bitmap with rounded corners. The bitmap is placed in the bounds by gravity; with a
 * corner radius and the shader set on the paint it is drawn as a round rect, else as a plain
 * bitmap. Subclasses resolve the gravity.
 */
public abstract class RoundedBitmapDrawableBase extends Drawable {
    public final Bitmap bitmap;
    public final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    public final BitmapShader bitmapShader;
    public final Matrix shaderMatrix = new Matrix();
    public final Rect dstRect = new Rect();
    public final RectF dstRectF = new RectF();
    public int gravity = Gravity.FILL;
    public float cornerRadius;
    /**
     * Set when the bounds, gravity or bitmap change, so the next draw places the bitmap again.
     */
    public boolean applyGravity = true;
    public int bitmapWidth;
    public int bitmapHeight;

    public RoundedBitmapDrawableBase(Resources res, Bitmap bitmap) {
        this.bitmap = bitmap;
        if (bitmap != null) {
            int density = res != null ? res.getDisplayMetrics().densityDpi : bitmap.getDensity();
            bitmapWidth = bitmap.getScaledWidth(density);
            bitmapHeight = bitmap.getScaledHeight(density);
            bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        } else {
            bitmapWidth = bitmapHeight = -1;
            bitmapShader = null;
        }
    }

    public abstract void applyGravity(int gravity, int width, int height, Rect bounds, Rect outRect);

    /**
     * Places the bitmap in the bounds and fits the shader to that place.
     */
    public void computeRoundRect() {
        if (applyGravity) {
            applyGravity(gravity, bitmapWidth, bitmapHeight, getBounds(), dstRect);
            dstRectF.set(dstRect);
            if (bitmapShader != null && bitmap != null) {
                shaderMatrix.setTranslate(dstRectF.left, dstRectF.top);
                shaderMatrix.preScale(dstRectF.width() / bitmap.getWidth(), dstRectF.height() / bitmap.getHeight());
                bitmapShader.setLocalMatrix(shaderMatrix);
            }
            applyGravity = false;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        computeRoundRect();
        if (paint.getShader() == null) {
            canvas.drawBitmap(bitmap, null, dstRect, paint);
        } else {
            canvas.drawRoundRect(dstRectF, cornerRadius, cornerRadius, paint);
        }
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        applyGravity = true;
    }

    @Override
    public void setAlpha(int alpha) {
        if (alpha != paint.getAlpha()) {
            paint.setAlpha(alpha);
            invalidateSelf();
        }
    }

    @Override
    public int getAlpha() {
        return paint.getAlpha();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getIntrinsicWidth() {
        return bitmapWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmapHeight;
    }

    @Override
    public int getOpacity() {
        if (gravity != Gravity.FILL || bitmap == null || bitmap.hasAlpha() || paint.getAlpha() < 255
                || cornerRadius > 0.05f) {
            return PixelFormat.TRANSLUCENT;
        }
        return PixelFormat.OPAQUE;
    }
}
