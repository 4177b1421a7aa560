/*
 * Meant to run off the main thread: it downloads the bitmap at path and, when one comes back,
 * posts a task to the dialog's handler that sets it on iconView, so the view is only touched on
 * that handler's thread.
 */
package unnamed;

import android.graphics.Bitmap;

/**
 * Downloads a bitmap and shows it in the dialog's icon view.
 */
public class BitmapLoadTask implements Runnable {
    public final DownloadProgressDialog owner;
    public final String path;

    public BitmapLoadTask(DownloadProgressDialog dialog, String path) {
        this.owner = dialog;
        this.path = path;
    }

    @Override
    public void run() {
        try {
            final Bitmap bitmap = new BitmapDownloader().downloadBitmap(path, null);
            // A null download leaves the icon unchanged.
            if (bitmap != null) {
                owner.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        owner.iconView.setImageBitmap(bitmap);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        }
    }
}
