package unnamed;

import java.io.File;

/**
 * Follows a plugin download of FileDownloader: a finished file (status 2, or -1 when it was
 * already there) is handed to the installer; any end of the download clears its pending entry.
 */
public class PluginDownloadListener implements FileDownloader.DownloadListener {
    public final PluginManager manager;

    public PluginDownloadListener(PluginManager manager) {
        this.manager = manager;
    }

    @Override
    public void onProgress(int total, int downloaded) {
    }

    @Override
    public void onFinished(int status, final String path) {
        if (status == 1) {
            return;
        }
        manager.finishDownload(path);
        if ((status == 2 || status == -1) && path != null && new File(path).exists()) {
            manager.handler.post(new Runnable() {
                @Override
                public void run() {
                    PluginManager.installPlugin(manager.context, path);
                }
            });
        }
    }
}
