package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one file over http on the thread that runs it: fileUrl (without its "http://") into
 * the folder filename, under the name suid. The result goes to onDownloaded or onDownloadFailed;
 * with needDelete the file is deleted once onDownloaded has returned.
 */
public abstract class InstallTaskBase implements Runnable {
    public final String fileUrl;
    public final String suid;
    public final String filename;
    public final boolean needDelete;

    public InstallTaskBase(String file_url, String suid, String filename, boolean needDelete) {
        this.fileUrl = file_url;
        this.suid = suid;
        this.filename = filename;
        this.needDelete = needDelete;
    }

    @Override
    public void run() {
        File file = new File(filename, suid);
        HttpURLConnection conn = null;
        try {
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            conn = (HttpURLConnection) new URL("http://" + fileUrl).openConnection();
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(10 * 1000);
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new Exception("HTTP " + code);
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                out.flush();
            } finally {
                out.close();
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            file.delete();
            onDownloadFailed(e);
            return;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        onDownloaded(file);
        if (needDelete) {
            file.delete();
        }
    }

    public abstract void onDownloaded(File file);

    public abstract void onDownloadFailed(Exception e);
}
