package unnamed;

import java.io.File;

/**
 * Follows a plugin download: the progress goes to the manager (updater), a finished file (status
 * 2, or -1 when it was already there) is handed to the installer, and any end of the download
 * clears its pending entry.
 */
public class PluginDownloadListener implements FileDownloader.DownloadListener {
    public final PluginManager updater;

    public PluginDownloadListener(PluginManager updater) {
        this.updater = updater;
    }

    @Override
    public void onProgress(int total, int downloaded) {
        updater.totalSize = total;
        updater.downloadedSize = downloaded;
    }

    @Override
    public void onFinished(int status, String path) {
        onStatusChanged(status, null, path);
    }

    /**
     * url is the download's address when the downloader knows it, else null (then the entry is
     * found by its file).
     */
    public void onStatusChanged(int status, String url, final String path) {
        if (status == 1) {
            return;
        }
        updater.finishDownload(url, path);
        if ((status == 2 || status == -1) && path != null && new File(path).exists()) {
            updater.handler.post(new Runnable() {
                @Override
                public void run() {
                    PluginManager.installPlugin(updater.context, path);
                }
            });
        }
    }
}
