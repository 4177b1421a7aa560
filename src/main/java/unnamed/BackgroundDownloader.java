package unnamed;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class BackgroundDownloader {
    public boolean downloading = false;

    /**
     * Returns true once the task is queued, not when the file is downloaded. The target directory
     * is created even when url is null and false is returned.
     */
    public boolean startDownload(Context context, String url, String fileName, final DownloadCallback callback, boolean external) {
        String path;
        if (external) {
            // If external is true, the file goes to the DOWNLOAD folder on shared storage;
            // otherwise it goes to the app's own external files directory.
            path = Environment.getExternalStorageDirectory().toString() + File.separator + "DOWNLOAD" + File.separator;
        } else {
            path = context.getExternalFilesDir(null) + File.separator;
        }
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(CommonUtils.concatStrings(path, fileName));
        if (url == null) {
            return false;
        }
        TaskExecutor.execute(new DownloadTask(this, url, file, callback));
        return true;
    }

    public interface DownloadCallback {
        void onDownloaded(File file);

        void onDownloading(int downloaded, int total);
    }
}
