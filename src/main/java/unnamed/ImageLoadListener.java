package unnamed;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

/**
 * Receives the result of a CachedImageLoader load on the main thread. The loader posts a ResultTask
 * holding either the bitmap or, on failure, a message. The callbacks go by several names in the
 * app; each one hands on to the next, so a subclass overrides whichever name it uses.
 */
public abstract class ImageLoadListener {

    public Handler handler = new Handler(Looper.getMainLooper());

    public void post(Runnable task) {
        handler.post(task);
    }

    public void onImageLoaded(String url, Bitmap bitmap) {
        onBitmapLoaded(url, bitmap);
    }

    public void onBitmapLoaded(String url, Bitmap bitmap) {
        onLoaded(url, bitmap);
    }

    public void onLoaded(String url, Bitmap bitmap) {
    }

    public void onImageFailed(String url, String message) {
        onImageLoadFailed(url, message);
    }

    public void onImageLoadFailed(String url, String message) {
        onLoadFailed(url, message);
    }

    public void onLoadFailed(String url, String message) {
        onFailed(url, message);
    }

    public void onFailed(String url, String message) {
        onFileLoaded(url, message);
    }

    public void onFileLoaded(String url, String message) {
    }

    public class ResultTask implements Runnable {
        public final String url;
        public final Bitmap bitmap;
        public final String message;

        public ResultTask(String url, Bitmap bitmap) {
            this.url = url;
            this.bitmap = bitmap;
            this.message = null;
        }

        public ResultTask(String url, String message) {
            this.url = url;
            this.bitmap = null;
            this.message = message;
        }

        @Override
        public void run() {
            if (bitmap != null) {
                onImageLoaded(url, bitmap);
            } else {
                onImageFailed(url, message);
            }
        }
    }
}
