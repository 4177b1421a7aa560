package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;

import com.calvatix.launcher.SystemDef;

import org.json.JSONArray;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Screensaver content: the image directory that ScreenSaverView walks, and the app tips that are
 * shown as every fifth image. The tips are read from tips.json in the tips directory, each entry an
 * AppTipsInfo object; their images are the files of that directory named after the last part of
 * each imgUrl.
 */
public class ScreenSaverManager {
    public static ScreenSaverManager instance;

    public Context context;
    public ScreenSaverListener listener;
    /**
     * True while a tips image is on screen.
     */
    public boolean running = false;
    public int retryCount = 0;
    /**
     * Index of the last image file shown from the screensaver directory.
     */
    public int pendingCount = 0;
    public List<AppTipsInfo> items;

    public ScreenSaverManager(Context context) {
        this.context = context.getApplicationContext();
        loadTips();
    }

    public static ScreenSaverManager getInstance(Context context) {
        if (instance == null) {
            instance = new ScreenSaverManager(context);
        }
        return instance;
    }

    /**
     * The external directory while the storage is mounted, else the internal one. Ends with a
     * separator.
     */
    public String getScreenSaverDir() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && new File(SystemDef.externalScreensaverDir).isDirectory()) {
            return SystemDef.externalScreensaverDir;
        }
        return SystemDef.internalScreensaverDir;
    }

    public String getTipsDir() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && new File(SystemDef.externalScreensaverAdvDir).isDirectory()) {
            return SystemDef.externalScreensaverAdvDir;
        }
        return SystemDef.internalScreensaverAdvDir;
    }

    public final void loadTips() {
        List<AppTipsInfo> tips = new ArrayList<AppTipsInfo>();
        File file = new File(getTipsDir(), "tips.json");
        if (file.isFile()) {
            InputStream in = null;
            try {
                in = new FileInputStream(file);
                byte[] data = new byte[(int) file.length()];
                int read = 0;
                while (read < data.length) {
                    int n = in.read(data, read, data.length - read);
                    if (n < 0) break;
                    read += n;
                }
                JSONArray array = new JSONArray(new String(data, 0, read, "UTF-8"));
                for (int i = 0; i < array.length(); i++) {
                    AppTipsInfo info = AppTipsInfo.fromJson(array.getJSONObject(i));
                    if (info != null) {
                        tips.add(info);
                    }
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
        items = tips;
    }

    /**
     * Decodes the tips image stored under the last path part of the url; null when it is absent.
     */
    public Bitmap loadTipsBitmap(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String name = url.substring(url.lastIndexOf('/') + 1);
        File file = new File(getTipsDir(), name);
        if (!file.isFile()) {
            return null;
        }
        try {
            return BitmapFactory.decodeFile(file.getAbsolutePath());
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    public interface ScreenSaverListener {
        void onAppTipsChanged(AppTipsInfo map);
    }
}
