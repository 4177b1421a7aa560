/*
 * Holds theme bitmaps in an LruCache sized from the device memory class. Missing images are
 * decoded from the theme's folder under the app files directory. The cache is static and each
 * constructor replaces it, so the newest instance sets the cache for all of them.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;

import java.io.File;

/**
 * Loads images for a theme.
 */
@TargetApi(12)
public class ThemeImageCache {

    public static LruCache<String, Bitmap> bitmapCache;
    public String cacheDirectory;

    /**
    * Initiate an image cache memory.
    * @param context the context, used to determine available RAM
    * @param themename the name of the theme
    */
    public ThemeImageCache(Context context, String themename) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int memClass = am.getMemoryClass();
        // A quarter of the memory class in bytes, capped at 20 MiB; for example, 64 MB gives 16
        // MiB and 128 MB is capped to 20 MiB.
        int memoryCacheSize = (int) (memClass * 1048576 / 4);
        if (memoryCacheSize > 20 * 1024 * 1024) {
            memoryCacheSize = 20 * 1024 * 1024;
        }

        String themeDirName;
        // The folder name always carries the prefix: "dark" maps to theme_dark, and "theme_dark"
        // stays as it is.
        if (!themename.startsWith("theme_")) {
            themeDirName = "theme_" + themename;
        } else {
            themeDirName = themename;
        }
        cacheDirectory = context.getFilesDir().getAbsolutePath() + File.separator + "theme" +
                File.separator + themeDirName + File.separator;

        bitmapCache = new LruCache<String, Bitmap>(memoryCacheSize) {

            @Override
            public void entryRemoved(boolean evicted, String key, Bitmap oldValue,
                    Bitmap newValue) {
            }

            @Override
            public int sizeOf(String key, Bitmap value) {
                // Size is counted in bytes, so a 100×100 ARGB_8888 bitmap costs 400 × 100 = 40000
                // of the budget.
                return value != null ? value.getRowBytes() * value.getHeight() : 0;
            }
        };
    }

    public final String buildFilePath(String resourceName) {
        return cacheDirectory + resourceName;
    }

    /**
     * Gets a bitmap from the cache, decoding it from the theme directory when it is not cached.
     */
    public Bitmap getBitmap(String uniqueKey) {
        if (TextUtils.isEmpty(uniqueKey)) {
            return null;
        }

        // The key is the full file path, and the lookup, decode and insert all run under the cache
        // lock, so one caller decodes at a time. A failed decode is logged and not cached, so it
        // is tried again next call; a hit is removed and put back before being returned.
        synchronized (bitmapCache) {
            String cacheKey = buildFilePath(uniqueKey);
            Bitmap cachedBitmap = bitmapCache.get(cacheKey);
            if (null == cachedBitmap) {
                Bitmap bitmap = BitmapFactory.decodeFile(cacheKey);
                if (null != bitmap) {
                    bitmapCache.put(cacheKey, bitmap);
                    cachedBitmap = bitmap;
                } else {
                    Log.e("ThemeHelper","ImageCache decode failed: " + buildFilePath(uniqueKey));
                }
            } else {
                bitmapCache.remove(cacheKey);
                bitmapCache.put(cacheKey, cachedBitmap);
            }
            return cachedBitmap;
        }
    }
}
