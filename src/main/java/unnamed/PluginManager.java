package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.FileProvider;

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
    /**
     * Bytes of the running download, and bytes received so far.
     */
    public volatile int totalSize;
    public volatile int downloadedSize;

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
     * Opens the system installer for the package file at path (through the app's FileProvider
     * on Android 7 and later, as UpdateController does).
     */
    public static void installPlugin(Context context, String path) {
        File file = new File(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * The url of the pending download whose file is at path, or null.
     */
    public String findDownloadUrl(String path) {
        synchronized (pendingDownloads) {
            for (String url : pendingDownloads.keySet()) {
                if (path != null && path.endsWith(File.separator + buildFileName(url, "plugin"))) {
                    return url;
                }
            }
        }
        return null;
    }

    /**
     * A download ended without a file to install: its progress is cleared.
     */
    public static void finishTask(PluginManager manager) {
        manager.totalSize = 0;
        manager.downloadedSize = 0;
    }

    /**
     * The app's string resource of that name, or null when there is none.
     */
    public String getStringByName(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? null : context.getString(id);
    }

    /**
     * Work on the main thread for one plugin of a download outcome (null when its entry is gone).
     */
    public abstract class PostTask implements Runnable {
        public final PluginEntry pluginInfo;

        public PostTask(PluginEntry pluginInfo) {
            this.pluginInfo = pluginInfo;
        }
    }

    /**
     * A check run for one plugin.
     */
    public abstract class PluginTask implements Runnable {
        public final PluginEntry info;

        public PluginTask(PluginEntry info) {
            this.info = info;
        }
    }
}
