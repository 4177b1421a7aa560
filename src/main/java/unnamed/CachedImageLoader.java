/*
 * Loads bitmaps keyed by URL, first from an in-memory cache, then from a disk file named by the
 * md5 of the URL, and otherwise queues a background task that downloads or decodes the image. Each
 * task posts a ResultTask to the listener, with an empty string standing for failure. On success
 * it stores the bitmap in the memory cache, and it always removes its URL from pendingUrls, which
 * the load methods add to before queuing. That list is guarded by synchronizing on itself. Only
 * network results are written back to disk, as PNG files.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.calvatix.launcher.AppGlobal;
import com.calvatix.launcher.cache.ImageMemoryCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class CachedImageLoader {
    public AppIconLoader diskCache;
    public ImageMemoryCache memoryCache;
    public List<String> pendingUrls;
    public DiskCacheManager fileNameMapper;

    /**
     * Creates the AppIconLoader from AppGlobal.instance on first call and then keeps returning
     * that same instance; the next four getters are aliases for it.
     */
    public AppIconLoader getDiskCache() {
        if (this.diskCache == null) {
            this.diskCache = new AppIconLoader(AppGlobal.instance);
        }
        return this.diskCache;
    }

    public AppIconLoader getDiskStore() {
        return getDiskCache();
    }

    public AppIconLoader getAppData() {
        return getDiskCache();
    }

    public AppIconLoader getIconLoader() {
        return getDiskCache();
    }

    public AppIconLoader getImageLoader() {
        return getDiskCache();
    }

    /**
     * Runs on TaskExecutor; it holds the requested config so the download can produce a bitmap in
     * that format.
     */
    public class NetworkDecodeTask implements Runnable {
        public ImageLoadListener callback;
        public Bitmap.Config config;
        public String url;

        public NetworkDecodeTask(String imageUrl, Bitmap.Config bmpConfig, ImageLoadListener callbackListener) {
            this.url = imageUrl;
            this.config = bmpConfig;
            this.callback = callbackListener;
        }

        @Override
        public void run() {
            Bitmap bitmap = null;
            try {
                // Download exceptions are swallowed so the failure callback and the pendingUrls
                // cleanup below still run.
                bitmap = new BitmapDownloader().downloadBitmap(this.url, this.config);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The listener is notified before the bitmap is cached, so a listener that reloads
            // right away may still miss the memory cache.
            if (bitmap == null && this.callback != null) {
                ImageLoadListener listener = this.callback;
                listener.post(listener.new ResultTask(this.url, ""));
            } else if (!(bitmap == null || this.callback == null)) {
                ImageLoadListener listener = this.callback;
                listener.post(listener.new ResultTask(this.url, bitmap));
            }
            if (bitmap != null) {
                CachedImageLoader.this.memoryCache.putBitmap(this.url, bitmap);
                DiskCacheManager diskCacheManager = CachedImageLoader.this.fileNameMapper;
                String imageUrl = this.url;
                // The disk copy is skipped unless the mapper reports at least 10 free; the bitmap
                // then lives only in memory.
                if (10L <= diskCacheManager.getAvailableSpace()) {
                    String path = diskCacheManager.md5(imageUrl);
                    String dir = CacheDirs.bitmapCacheDir;
                    File cacheDir = new File(dir);
                    if (!cacheDir.exists()) {
                        cacheDir.mkdirs();
                    }
                    // Builds the same bitmapCacheDir/md5(url) path that loadBitmap reads, so a
                    // later miss in memory can be served from this file.
                    File cacheFile = new File(CommonUtils.appendStrings(CommonUtils.newBuilder(dir), File.separator, path));
                    OutputStream outputStream = null;
                    try {
                        cacheFile.createNewFile();
                        outputStream = new FileOutputStream(cacheFile);
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                        outputStream.flush();
                        outputStream.close();
                    } catch (Exception e) {
                        // the bitmap then stays in the memory cache only
                        if (outputStream != null) {
                            try {
                                outputStream.close();
                            } catch (Exception ignored) {
                            }
                        }
                    }
                }
            }
            // Runs whether the download succeeded or failed, so the URL never stays pending.
            synchronized (CachedImageLoader.this.pendingUrls) {
                CachedImageLoader.this.pendingUrls.remove(this.url);
            }
        }
    }

    /**
     * Decodes caller-supplied streams; the options only provide a target width and height, which
     * become 0 and 0 when options is null.
     */
    public class StreamDecodeTask implements Runnable {
        public ImageLoadListener callback;
        public BitmapFactory.Options options;
        public InputStream secondStream;
        public InputStream stream;
        public String url;

        public StreamDecodeTask(String imageUrl, InputStream stream, InputStream secondStream, ImageLoadListener callback, BitmapFactory.Options options) {
            this.url = imageUrl;
            this.stream = stream;
            this.secondStream = secondStream;
            this.callback = callback;
            this.options = options;
        }

        @Override
        public void run() {
            Bitmap bitmap = null;
            try {
                if (this.options == null) {
                    bitmap = ImageDecoder.decodeStreamThumbnail(this.stream, this.secondStream, 0, 0);
                } else {
                    bitmap = ImageDecoder.decodeStreamThumbnail(this.stream, this.secondStream, this.options.outWidth, this.options.outHeight);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            } finally {
                // The task owns both streams once queued and closes them in every outcome.
                closeStream(this.stream);
                closeStream(this.secondStream);
            }
            if (bitmap == null && this.callback != null) {
                ImageLoadListener listener = this.callback;
                listener.post(listener.new ResultTask(this.url, ""));
            } else if (!(bitmap == null || this.callback == null)) {
                ImageLoadListener listener = this.callback;
                listener.post(listener.new ResultTask(this.url, bitmap));
            }
            // Unlike the network task, nothing is written to disk here.
            if (bitmap != null) {
                CachedImageLoader.this.memoryCache.putBitmap(this.url, bitmap);
            }
            synchronized (CachedImageLoader.this.pendingUrls) {
                CachedImageLoader.this.pendingUrls.remove(this.url);
            }
        }
    }

    /**
     * The disk cache is not built here; getDiskCache creates it on first use.
     */
    public CachedImageLoader(Context context) {
        this.memoryCache = new ImageMemoryCache(context, false);
        this.fileNameMapper = new DiskCacheManager();
        this.pendingUrls = new ArrayList<>();
    }

    public Bitmap loadBitmap(String url, ImageLoadListener callback) {
        return loadBitmap(url, null, callback);
    }

    public Bitmap loadImage(String url, ImageLoadListener callback) {
        return loadBitmap(url, null, callback);
    }

    public Bitmap getBitmap(String url, ImageLoadListener callback) {
        return loadBitmap(url, null, callback);
    }

    /**
     * Returns a cached bitmap at once, or null, in which case the listener gets the result later
     * from NetworkDecodeTask.
     */
    public Bitmap loadBitmap(String url, Bitmap.Config config, ImageLoadListener callback) {
        // A null or empty URL returns null without queuing any work or calling the listener.
        if (url == null || "".equals(url)) {
            return null;
        }
        Bitmap bitmap = this.memoryCache.getBitmap(url);
        if (bitmap == null) {
            DiskCacheManager diskCacheManager = this.fileNameMapper;
            String fileName = CacheDirs.bitmapCacheDir + File.separator + diskCacheManager.md5(url);
            File file = new File(fileName);
            if (file.exists()) {
                try {
                    bitmap = BitmapFactory.decodeFile(fileName);
                    if (bitmap != null) {
                        File cacheFile = new File(fileName);
                        long currentTimeMillis = System.currentTimeMillis();
                        try {
                            // Stamping the file with the current time marks it as recently read.
                            cacheFile.setLastModified(currentTimeMillis);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A file that fails to decode is deleted, so the next load goes to the
                        // network instead of retrying it.
                        file.delete();
                        bitmap = null;
                    }
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    bitmap = null;
                }
            }
            if (bitmap != null) {
                this.memoryCache.putBitmap(url, bitmap);
            }
        }
        if (!(bitmap == null || config == null)) {
            Bitmap.Config bmpConfig = bitmap.getConfig();
            // Configs are compared by name. For example, a request for ARGB_8888 with a cached
            // RGB_565 bitmap returns null and queues a new download, while a cached bitmap whose
            // config is null is kept.
            if (!(bmpConfig == null || config.name().equals(bmpConfig.name()))) {
                bitmap = null;
            }
        }
        if (bitmap == null) {
            // There is no check for a URL that is already pending, so repeated calls queue
            // repeated downloads. Each task's remove drops only one occurrence.
            synchronized (this.pendingUrls) {
                this.pendingUrls.add(url);
            }
            TaskExecutor.execute(new NetworkDecodeTask(url, config, callback));
        }
        return bitmap;
    }

    public Bitmap loadBitmap(String url, InputStream stream, InputStream secondStream, ImageLoadListener callback, BitmapFactory.Options options) {
        return decodeStream(url, stream, secondStream, callback, options);
    }

    /**
     * Checks only the memory cache, never the disk. On a hit the streams are closed here; on a
     * miss they are handed to StreamDecodeTask.
     */
    public Bitmap decodeStream(String url, InputStream stream, InputStream secondStream, ImageLoadListener callback, BitmapFactory.Options options) {
        // When stream is null this returns without closing secondStream, so the caller still owns
        // it.
        if (TextUtils.isEmpty(url) || stream == null) {
            return null;
        }
        Bitmap bitmap = this.memoryCache.getBitmap(url);
        if (bitmap == null) {
            synchronized (this.pendingUrls) {
                this.pendingUrls.add(url);
            }
            TaskExecutor.execute(new StreamDecodeTask(url, stream, secondStream, callback, options));
        } else {
            closeStream(stream);
            closeStream(secondStream);
        }
        return bitmap;
    }

    /**
     * An IOException on close is ignored, so callers can close streams without their own try
     * block.
     */
    public static void closeStream(InputStream stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
            }
        }
    }
}
