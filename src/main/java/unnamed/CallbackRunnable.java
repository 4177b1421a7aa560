package unnamed;

/**
 * Hands the bitmap that an AsyncBitmapLoader has loaded to its callback, if that is still held.
 */
public class CallbackRunnable implements Runnable {
    public final ImageSource source;

    public CallbackRunnable(ImageSource source) {
        this.source = source;
    }

    @Override
    public void run() {
        ImageSource.BitmapCallback callback = source.callback == null ? null : source.callback.get();
        if (callback != null) {
            callback.onBitmapReady(source.bitmap);
        }
    }
}
