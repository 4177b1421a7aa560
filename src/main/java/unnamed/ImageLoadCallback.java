package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * Receives a thumbnail or icon loaded for a StorageEntry; value is a Bitmap or a Drawable. The
 * loaders call it under several names; each one hands on to the next, so a subclass overrides
 * whichever name it uses. V is not used by the loaders. The loaders call from their worker threads
 * and the receivers touch views, so each name hands on in the main thread.
 */
public abstract class ImageLoadCallback<T, V> {

    public void onIconLoaded(final StorageEntry entry, final T value) {
        handOn(new Runnable() {
            @Override
            public void run() {
                onCachedThumbnailLoaded(entry, value);
            }
        });
    }

    public void onCachedThumbnailLoaded(final StorageEntry entry, final T value) {
        handOn(new Runnable() {
            @Override
            public void run() {
                onThumbnailLoaded(entry, value);
            }
        });
    }

    public void onThumbnailLoaded(final StorageEntry entry, final T value) {
        handOn(new Runnable() {
            @Override
            public void run() {
                onImageLoaded(entry, value);
            }
        });
    }

    public void onImageLoaded(final StorageEntry entry, final T value) {
        handOn(new Runnable() {
            @Override
            public void run() {
                onLoaded(entry, value);
            }
        });
    }

    public void onLoaded(final StorageEntry entry, final T value) {
        handOn(new Runnable() {
            @Override
            public void run() {
                onResult(entry, value);
            }
        });
    }

    public void onResult(StorageEntry entry, T value) {
    }

    /**
     * Runs the next name at once on the main thread; from another thread it is posted there.
     */
    private static void handOn(Runnable next) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            next.run();
        } else {
            new Handler(Looper.getMainLooper()).post(next);
        }
    }
}
