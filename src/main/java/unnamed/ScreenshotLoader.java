package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import com.calvatix.launcher.wallpaper.PreviewDialog;

import java.io.File;

/**
 * Loads a screen shot thumbnail.
 */
public class ScreenshotLoader implements Runnable {
    public final String name;
    public final Context context;
    public final PreviewCallback callback;
    /**
     * Constructor
     * @param name screenshot name
     * @param context context
     * @param callback pass the loaded screenshot back with the callback
     */
    public ScreenshotLoader(String name, Context context, PreviewCallback callback) {
        this.name = name;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void run() {
        String storagePath = LauncherUtils.getStoragePath();
        // The name is appended as given after "screenshot_", with no extension added.
        File imageFile = new File(storagePath + File.separator + "screenshot_" +
                name);
        // Decoded on the calling thread as RGB_565, which takes half the memory per pixel of
        // ARGB_8888.
        final Bitmap screenshot = Analytics.decodeBitmap(context, imageFile, Bitmap.Config.RGB_565);
        if (callback != null) {
            // Dialog fields are touched only on the main looper, and the callback must be a
            // WallpaperPreviewBinding. A failed decode keeps the dialog's earlier screenshot, and
            // loadImage runs in either case.
            Handler mainHandler = new Handler(context.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    WallpaperPreviewBinding previewCallback = (WallpaperPreviewBinding) callback;
                    if (screenshot != null) {
                        previewCallback.dialog.fgBitmap = screenshot;
                    }
                    PreviewDialog dialog = previewCallback.dialog;
                    dialog.loadPreview(previewCallback.wallpaperPath, Bitmap.Config.ARGB_8888);
                }
            });
        }
    }
}
