/*
 * Downloads one URL into a file in a directory and reports each outcome as a status code through
 * the listener. Every callback casts the listener to PluginDownloadListener, so it has to be one.
 * run() reads url, destDir and fileName from fields and calls download while holding the instance
 * lock, so two threads running the same instance download one after the other. download checks the
 * directory and the name, refuses an existing file, checks the content length and free space, and
 * preallocates the file. It then copies the body in 2048-byte chunks while writing running totals
 * into the listener's updater.
 */
package unnamed;

import android.os.StatFs;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class PluginFileDownloader implements Runnable {
    public DownloadListener listener;
    public String destDir;
    public String fileName;
    // -4 directory not created or file name outside it, -1 file already exists, -3 no content length
    // or the transfer broke off, -2 not enough free space, 1 download started, 2 download finished
    public int status = 0;
    public String url;

    public interface DownloadListener {
        void onStatusChanged(int status, String address, String path);
    }

    public final void download(String address, String dirPath, String name) {
        File file;
        RandomAccessFile randomAccessFile = null;
        HttpURLConnection httpURLConnection = null;
        InputStream inputStream = null;
        File dir = new File(dirPath);
        boolean exists = dir.exists();
        // Proceeds if the directory already exists or mkdirs succeeds; otherwise the else branch
        // at the end reports -4.
        if (!exists ? dir.mkdirs() : true) {
            boolean validName;
            if (name == null) {
                String segment = String.valueOf(address != null ? address.substring(address.lastIndexOf("/") + 1) : null);
                validName = !".".equals(segment) && !"..".equals(segment);
                // No separator is inserted: dirPath "/d/" with "f.apk" gives "/d/f.apk", while
                // "/d" gives "/df.apk".
                file = new File(String.valueOf(dirPath) + segment);
            } else {
                file = new File(CommonUtils.appendStrings(new StringBuilder(String.valueOf(dirPath)), "/", name));
                // A supplied name may contain path parts, so the resolved file must stay under the
                // directory; "../x" is rejected.
                validName = isInsideDir(dir, file);
            }
            if (!validName) {
                this.status = -4;
                ((PluginDownloadListener) this.listener).onStatusChanged(-4, address, null);
                return;
            }
            // An existing file is never overwritten; its path is reported with -1.
            if (file.exists()) {
                this.status = -1;
                ((PluginDownloadListener) this.listener).onStatusChanged(-1, address, file.getAbsolutePath());
                return;
            }
            try {
                URL url = new URL(address);
                httpURLConnection = (HttpURLConnection) url.openConnection();
                // Addresses with the prefix tested here get a fixed Referer header.
                if (address.startsWith("http://apps.sfcdn.org")) {
                    httpURLConnection.addRequestProperty("Referer", "http://app.calvatix.com");
                }
                if (httpURLConnection.getResponseCode() == 200) {
                    int contentLength = httpURLConnection.getContentLength();
                    // getContentLength returns -1 when the length is unknown; zero or unknown
                    // counts as failure because the file is preallocated to this size.
                    if (contentLength <= 0) {
                        this.status = -3;
                        ((PluginDownloadListener) this.listener).onStatusChanged(-3, address, null);
                        return;
                    }
                    StatFs statFs = new StatFs(dirPath);
                    // Available blocks times block size gives the free bytes, and both are widened
                    // to long before multiplying so the product cannot overflow int; for example,
                    // 1000 blocks of 4096 bytes allow up to 4,096,000 bytes.
                    if (((long) statFs.getAvailableBlocks()) * ((long) statFs.getBlockSize()) < ((long) contentLength)) {
                        this.status = -2;
                        ((PluginDownloadListener) this.listener).onStatusChanged(-2, address, null);
                        return;
                    }
                    file.createNewFile();

                    randomAccessFile = new RandomAccessFile(file.getAbsolutePath(), "rw");
                    // The file is sized to the full length up front, so its length says nothing
                    // about progress; the updater's counters carry progress instead.
                    randomAccessFile.setLength((long) contentLength);
                    inputStream = httpURLConnection.getInputStream();

                    this.status = 1;
                    ((PluginDownloadListener) this.listener).onStatusChanged(1, address, null);
                    byte[] buffer = new byte[2048];
                    int downloaded = 0;
                    while (true) {
                        int read = httpURLConnection.getInputStream().read(buffer);
                        // A read of 0 or -1 ends the loop, and the total is never compared with
                        // contentLength, so a short body still ends with status 2.
                        if (read <= 0) {
                            break;
                        }
                        randomAccessFile.write(buffer, 0, read);
                        // Running total: after chunks of 2048 and 1000 bytes, downloadedSize is
                        // 3048 while totalSize stays at contentLength.
                        int sum = read + downloaded;
                        if (this.listener != null) {
                            ((PluginDownloadListener) this.listener).updater.totalSize = contentLength;
                            ((PluginDownloadListener) this.listener).updater.downloadedSize = sum;
                        }
                        downloaded = sum;
                    }
                    ((PluginDownloadListener) this.listener).updater.totalSize = contentLength;
                    ((PluginDownloadListener) this.listener).updater.downloadedSize = downloaded;
                    // A non-200 response or an exception other than an IOException leaves status
                    // as it was and sends no further callback.
                    this.status = 2;
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                // A failed transfer removes the partial file, so a later attempt is not stopped by
                // the existing-file check that returns -1.
                file.delete();
                this.status = -3;
                ((PluginDownloadListener) this.listener).onStatusChanged(-3, address, null);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException ioException) {
                        ioException.printStackTrace();
                    }
                }
                if (randomAccessFile != null) {
                    try {
                        randomAccessFile.close();
                        // Success is announced only after the file is closed, so the reported path
                        // holds complete data; if close throws, the callback is skipped.
                        if (this.status == 2) {
                            ((PluginDownloadListener) this.listener).onStatusChanged(2, address, file.getAbsolutePath());
                        }
                    } catch (IOException ioException) {
                        ioException.printStackTrace();
                    }
                }
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
            }
        } else {
            this.status = -4;
            ((PluginDownloadListener) this.listener).onStatusChanged(-4, address, null);

        }
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links. The trailing separator
     * keeps "/data/dl" from matching "/data/dl2/x". Any IOException counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void run() {
        synchronized (this) {
            download(url, destDir, fileName);
        }
    }
}
