package unnamed;

import android.graphics.BitmapFactory;

import java.io.InputStream;

/**
 * Reads the pixel size of an image entry off the UI thread (bounds only, no pixels) and hands it
 * to the page: resolutionParts gets width and height, and message 2 of previewHandler shows them.
 * An unreadable image leaves the resolution line as it was.
 */
public class SizeLoaderTask implements Runnable {
    public final FileSelectorPage page;
    public final StorageEntry entry;

    public SizeLoaderTask(FileSelectorPage page, StorageEntry entry) {
        this.page = page;
        this.entry = entry;
    }

    @Override
    public void run() {
        InputStream in = null;
        try {
            in = entry.openInputStream();
            if (in == null) {
                return;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in, null, options);
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                return;
            }
            page.resolutionParts[0] = String.valueOf(options.outWidth);
            page.resolutionParts[1] = String.valueOf(options.outHeight);
            if (page.previewHandler != null) {
                page.previewHandler.sendEmptyMessage(2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
        }
    }
}
