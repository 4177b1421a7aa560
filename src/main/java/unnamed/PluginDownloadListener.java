package unnamed;

/**
 * PluginInstallCallback on FileDownloader: the progress goes to the manager (updater), and the end
 * of a download goes to onStatusChanged with the url of the pending download that the file
 * belongs to (null when the downloader gives no path).
 */
public class PluginDownloadListener extends PluginInstallCallback implements FileDownloader.DownloadListener {

    public PluginDownloadListener(PluginManager updater) {
        super(updater);
    }

    @Override
    public void onProgress(int total, int downloaded) {
        updater.totalSize = total;
        updater.downloadedSize = downloaded;
    }

    @Override
    public void onFinished(int status, String path) {
        onStatusChanged(status, updater.findDownloadUrl(path), path);
    }
}
