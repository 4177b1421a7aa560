/*
 * Builds an image-loading configuration from a mutable parameter holder. The constructor copies
 * executors, pool size, queue order, caches, decoder, downloader and displayer, sets a fixed
 * thread priority, and wraps the configured downloader in two decorators. One decorator rejects
 * HTTP and HTTPS URIs and passes every other URI on. The other passes every URI on and wraps only
 * network streams in a ProgressInputStream.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;

import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.InputStream;
import java.util.concurrent.Executor;

/**
 * Every field is final and set once in the constructor, so reassigning CommonParams fields later
 * does not change a config that already exists.
 */
public final class ImageLoaderConfig {

    public final Executor taskExecutor;
    public final Executor taskExecutorForCachedImages;
    public final int threadPoolSize;
    public final int threadPriority;
    public final QueueProcessingType tasksProcessingType;
    public final MemoryCache memoryCache;
    public final DiskCache diskCache;
    public final ImageDownloader downloader;
    public final ImageDecoder decoder;
    public final Resources resources;
    public final ImageDisplayer displayer;

    /**
     * Both are built in the constructor around downloader and are not read from CommonParams.
     */
    public final ImageDownloader networkDeniedDownloader;
    public final ImageDownloader slowNetworkDownloader;
    public final boolean denyCacheMultiSizes;
    public final boolean enableLogging;


    /**
     * Resources come from the application context that CommonParams stored, not from whatever
     * context the caller passed to CommonParams.
     */
    public ImageLoaderConfig(CommonParams commonParams, ImageLoaderConfig source) {
        resources = commonParams.context.getResources();
        this.taskExecutor = commonParams.taskExecutor;
        this.taskExecutorForCachedImages = commonParams.taskExecutorForCachedImages;
        // Thread.NORM_PRIORITY is 5, so the priority is always 3, whatever CommonParams holds.
        threadPriority = Thread.NORM_PRIORITY - 2;
        this.threadPoolSize = commonParams.threadPoolSize;
        this.tasksProcessingType = commonParams.tasksProcessingType;
        this.memoryCache = commonParams.memoryCache;
        this.diskCache = commonParams.diskCache;
        this.decoder = commonParams.decoder;
        this.downloader = commonParams.downloader;
        this.displayer = commonParams.displayer;

        this.denyCacheMultiSizes = commonParams.denyCacheMultiSizes;
        this.enableLogging = commonParams.enableLogging;


        // Both wrap the same downloader instance, so a null downloader from CommonParams is
        // wrapped as is and only fails once getStream delegates to it.
        networkDeniedDownloader = new NetworkDeniedDownloader(this.downloader);
        slowNetworkDownloader = new SlowNetworkDownloader(this.downloader);

        // Set on every construction, whatever enableLogging holds.
        L.writeDebugLogs = false;
    }

    /**
     * Mutable holder filled by the caller before it is passed to the constructor; fields left
     * untouched keep defaults such as three threads, FIFO order and null caches.
     */
    public static class CommonParams {
        public Context context;
        public Executor taskExecutor = null;
        public Executor taskExecutorForCachedImages = null;
        public int threadPoolSize = 3;
        public boolean enableSizeCheck = false;
        public static final QueueProcessingType DEFAULT_TASK_PROCESSING_TYPE = QueueProcessingType.FIFO;
        public QueueProcessingType tasksProcessingType = DEFAULT_TASK_PROCESSING_TYPE;
        public DiskCache diskCache = null;
        public MemoryCache memoryCache = null;
        public ImageLoadingListener defaultListener = null;
        public ImageDownloader downloader = null;
        public ImageDecoder decoder = null;
        public ImageDisplayer displayer;
        public boolean denyCacheMultiSizes = false;
        public int memoryCacheSize = 0;
        public boolean enableLogging = false;

        public CommonParams(Context context) {
            // Keeping the application context means the holder does not keep a reference to the
            // Context object that was passed in.
            this.context = context.getApplicationContext();
        }
    }

    // Wraps streams of network URIs before returning them.
    public static class SlowNetworkDownloader implements ImageDownloader {

        public final ImageDownloader wrappedDownloader;

        public SlowNetworkDownloader(ImageDownloader wrappedDownloader) {
            this.wrappedDownloader = wrappedDownloader;
        }

        @Override
        public InputStream getStream(String imageUri, Object extra) {
            // The stream is fetched before the scheme check, so the wrapped downloader runs for
            // every URI and its exceptions reach the caller unchanged.
            InputStream imageStream = wrappedDownloader.getStream(imageUri, extra);
            Scheme scheme = Scheme.ofUri(imageUri);
            switch (scheme) {
                case HTTP:
                case HTTPS:
                    // Only these two schemes get the extra layer; any other scheme value returns
                    // the wrapped stream untouched.
                    return new ProgressInputStream(imageStream);
                default:
                    return imageStream;
            }
        }
    }

    // Rejects network URIs; other schemes go to the wrapped downloader.
    public static class NetworkDeniedDownloader implements ImageDownloader {

        public final ImageDownloader wrappedDownloader;

        public NetworkDeniedDownloader(ImageDownloader wrappedDownloader) {
            this.wrappedDownloader = wrappedDownloader;
        }

        @Override
        public InputStream getStream(String imageUri, Object extra) {
            // The scheme is checked before any delegation, so HTTP and HTTPS URIs never reach the
            // wrapped downloader.
            Scheme scheme = Scheme.ofUri(imageUri);
            switch (scheme) {
                case HTTP:
                case HTTPS:
                    // Thrown without a message, so callers can tell it apart only by its type.
                    throw new IllegalStateException();
                default:
                    return wrappedDownloader.getStream(imageUri, extra);
            }
        }
    }
}
