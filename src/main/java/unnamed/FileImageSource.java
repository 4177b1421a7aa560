package unnamed;

import android.content.Context;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Wallpaper read from a file: the path is a file path instead of an asset path; loading,
 * sampling and the callback are those of AsyncBitmapLoader.
 */
public class FileImageSource extends AsyncBitmapLoader {

    public FileImageSource(Context context, String path) {
        super(context, path);
    }

    @Override
    public InputStream openAsset() {
        try {
            return new FileInputStream(assetPath);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
