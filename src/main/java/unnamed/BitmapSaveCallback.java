/*
 * Saves the Bitmap passed to onSuccess as a JPEG file named with a random UUID under the owner's
 * splashDir. It then sets the TimedImage's label to that file path and stores the image through
 * the owner's splashStorage. Nothing is stored when the directory path is null or writing fails,
 * and onFailure does nothing.
 */
package unnamed;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * 保存图片的回调类
 */
public class BitmapSaveCallback implements CacheHolder.Callback {
    public final TimedImage result;
    public final SplashManager owner;

    public BitmapSaveCallback(SplashManager host, TimedImage image) {
        this.owner = host;
        this.result = image;
    }

    @Override
    public void onSuccess(Object data) {
        Bitmap bitmap = (Bitmap) data;
        String dirPath = this.owner.splashDir.getPath();
        String savedPath;
        // When splashDir has no path, savedPath stays null and the image is not stored.
        if (dirPath != null) {
            File dir = new File(dirPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            String fileName = UUID.randomUUID() + ".jpg";
            File file = new File(CommonUtils.appendStrings(new StringBuilder(dirPath), File.separator, fileName));

            try {
                file.createNewFile();
                try (OutputStream stream = new FileOutputStream(file)) {
                    // 100 is the highest JPEG quality setting.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    stream.flush();
                    stream.close();
                }
                savedPath = file.getPath();
            } catch (Exception e) {
                // On any exception the partly written file is removed and savedPath is set to
                // null, so the image is not stored.
                file.delete();
                savedPath = null;
            }
        } else {
            savedPath = null;
        }

        Log.i("path", "=-------2----------" + savedPath);
        if (null != savedPath) {
            // The label field carries the saved file path into storage.
            this.result.label = savedPath;
            this.owner.splashStorage.save(this.result);
        }
    }

    @Override
    public void onFailure(int code, String message) {
    }
}
