package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.HashMap;

/**
 * Downloads and installs the plugin apps that the server offers. pendingDownloads holds the
 * running downloads by url; results are handed to the main thread through handler.
 */
public class PluginManager {

    /**
     * Set by the prompt for each download it starts.
     */
    public interface PluginManagerCallback {
    }

    public Context context;
    public Handler handler = new Handler(Looper.getMainLooper());
    public PluginManagerCallback callback;
    public final HashMap<String, PluginEntry> pendingDownloads = new HashMap<String, PluginEntry>();

    public PluginManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * File name of a download: the hex hash of the url plus the given extension, e.g.
     * "1f2e3d.plugin".
     */
    public static String buildFileName(String url, String extension) {
        return Integer.toHexString(url == null ? 0 : url.hashCode()) + "." + extension;
    }

    public static String getDownloadDir(Context context) {
        File dir = context.getExternalFilesDir("plugin");
        if (dir == null) {
            dir = new File(context.getFilesDir(), "plugin");
        }
        return dir.getAbsolutePath();
    }

    /**
     * Opens the system installer for the package file at path.
     */
    public static void installPlugin(Context context, String path) {
        File file = new File(path);
        file.setReadable(true, false);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * Removes the pending download whose file is at path and returns it, or null.
     */
    public PluginEntry finishDownload(String path) {
        synchronized (pendingDownloads) {
            for (String url : pendingDownloads.keySet()) {
                if (path != null && path.endsWith(File.separator + buildFileName(url, "plugin"))) {
                    return pendingDownloads.remove(url);
                }
            }
        }
        return null;
    }
}
