/*
 * Produces a wallpaper bitmap from a bundled drawable or from an asset file. loadBitmap decodes a
 * drawable at once when one matches the asset path. Otherwise it returns the bitmap already held,
 * or records the requested size and a weak callback and queues run on the shared executor. run
 * decodes the asset at a reduced sample size, passes it through roundedThumbnail with that size,
 * stores it in bitmap under the lock and posts a CallbackRunnable on the main looper.
 */
package unnamed;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * Loads a wallpaper from a drawable of the same name or, in the background, from the assets.
 */
public class AsyncBitmapLoader extends ImageSource
        implements Runnable {

    public static final String WALLPAPER_DIR = CommonUtils.newBuilder("wallpapers")
            .append(File.separator).toString();
    public String assetPath;

    public int reqWidth;
    public int reqHeight;
    public Context context;

    public AsyncBitmapLoader(Context context, String assetPath) {
        this.context = context;
        this.assetPath = assetPath;
    }

    @Override
    public Bitmap loadBitmap(int width, int height, BitmapCallback callback) {
        Resources resources = context.getResources();
        // Drops the extension and turns separators into underscores, so "wallpapers/blue.jpg" is
        // looked up as the drawable "wallpapers_blue".
        String name = assetPath.substring(0,
                assetPath.lastIndexOf('.')).replace(File.separatorChar, '_');
        int resId = resources
                .getIdentifier(name,
                        "drawable", context.getPackageName());
        // getIdentifier gives 0 when nothing matches; a match is decoded synchronously at full
        // size, and width, height and callback are not used.
        if (resId > 0) {
            return BitmapFactory.decodeResource(context.getResources(), resId);
        }

        this.reqWidth = width;
        this.reqHeight = height;
        Bitmap b = bitmap;
        if (b != null)
            return b;
        synchronized (this) {
            // Only a weak reference is kept, so a pending load does not keep the callback object
            // alive.
            this.callback = new WeakReference<BitmapCallback>(callback);
            ThreadPool.getExecutor().execute(this);
        }
        // Null tells the caller that the decode is still pending on the executor.
        return null;
    }

    /**
     * Each call opens a new stream that the caller must close; null comes back when the asset
     * cannot be opened.
     */
    public InputStream openAsset() {
        try {
            AssetManager manager = context.getAssets();
            return manager.open(assetPath);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public InputStream openStream() {
        InputStream is = null;
        try {
            is = openAsset();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return is;
    }

    @Override
    public String getKey() {
        return assetPath;
    }

    @Override
    public void run() {
        InputStream is = null;
        InputStream fullStream = null;
        try {
            is = openAsset();
            if (is != null) {
                BitmapFactory.Options opt = new BitmapFactory.Options();
                // The bounds-only pass reads the dimensions without allocating pixels, but it
                // consumes the stream, so a second stream is opened below.
                opt.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(is, null, opt);
                int w = opt.outWidth;
                int sz = 1;
                final int max = Analytics.getScreenWidth(context);
                // halve the sample until the width fits the screen
                while (w / 2 > max) {
                    // With width 4000 and a 1080 screen, 2000 > 1080 gives w 2000 and sz 2; 1000
                    // is not above 1080, so decoding uses sample size 2 and a width near 2000.
                    w /= 2;
                    sz *= 2;
                }
                fullStream = openAsset();
                Bitmap fullImage = null;
                if (fullStream != null) {
                    opt.inJustDecodeBounds = false;
                    opt.inSampleSize = sz;
                    try {
                        // An OutOfMemoryError here leaves fullImage null, and that null still goes
                        // to roundedThumbnail.
                        fullImage = BitmapFactory.decodeStream(fullStream, null, opt);
                    } catch (OutOfMemoryError error) {
                        error.printStackTrace();
                        System.gc();
                    }
                    fullImage = roundedThumbnail(fullImage, reqWidth, reqHeight);
                }
                // A result is stored and posted even when decoding failed; if the asset could not
                // be opened, nothing is posted.
                synchronized (this) {
                    bitmap = fullImage;
                    synchronized (this) {
                        new Handler(Looper.getMainLooper()).post(new CallbackRunnable(this));
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // Each stream is closed in its own try, so a failing close does not skip the other.
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (fullStream != null) {
                    fullStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
