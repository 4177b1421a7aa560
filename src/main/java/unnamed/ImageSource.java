package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.media.ThumbnailUtils;
import android.text.TextUtils;

import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * Image source identified by a string key. Equality and toString both go through getKey.
 */
public abstract class ImageSource {

    public Bitmap bitmap;

    public WeakReference<BitmapCallback> callback;

    public interface Observer {
    }

    /**
     * Returns the key of the image source.
     * <br>
     * Two sources with the same key are equal; the key is also the
     * string form of the source.
     */
    public abstract String getKey();

    /**
     * Load the image source to bitmap.
     *
     * @param width    The width of the result bitmap.
     * @param height   The height of the result bitmap.
     * @param callback The callback interface for loading image.
     */
    public abstract Bitmap loadBitmap(int width, int height, BitmapCallback callback);

    /**
     * Open an input stream of the image.
     */
    public abstract InputStream openStream();

    /**
     * Get a thumbnail with rounded corner.
     */
    public static Bitmap roundedThumbnail(Bitmap source, int width, int height) {
        // A null source gives null, and no bitmaps are created.
        if (source == null) return null;

        // Center-crops and scales the source to exactly width by height.
        Bitmap result = ThumbnailUtils.extractThumbnail(source, width, height);
        // ARGB_8888 so the rounded mask has an alpha channel.
        Bitmap mask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Paint paint = new Paint();
        Canvas canvas = new Canvas(mask);
        final RectF rect = new RectF(0, 0, width, height);

        paint.setColor(0xffffffff);
        paint.setAntiAlias(true);
        paint.setXfermode(null);
        // An opaque white rounded rect with a 10 px corner radius becomes the alpha mask.
        canvas.drawRoundRect(rect, 10f, 10f, paint);

        // SRC_IN keeps thumbnail pixels only where the mask is opaque, leaving transparent
        // corners.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(result, 0, 0, paint);

        // Only the intermediate thumbnail is recycled. The caller's source bitmap is left intact,
        // and the mask bitmap now holds the result.
        if (result != source) result.recycle();

        return mask;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof ImageSource) {
            ImageSource imageSource = (ImageSource) o;
            String key = getKey();
            String otherKey = imageSource.getKey();

            // TextUtils.equals treats two null keys as equal.
            return TextUtils.equals(key, otherKey);
        }

        return false;
    }

    @Override
    public int hashCode() {
        String key = getKey();
        return key == null ? 0 : key.hashCode();
    }

    @Override
    public String toString() {
        // Returns the key as is, which may be null.
        return getKey();
    }

    public static interface BitmapCallback {
        void onBitmapReady(Bitmap bmp);
    }
}
