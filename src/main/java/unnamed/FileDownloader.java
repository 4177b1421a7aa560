/*
 * Downloads url into directory on whatever thread runs it. Each outcome goes to
 * listener.onFinished as a status code, which is also stored in status: -4 the directory could not
 * be made, -1 the file already exists (with its path), -2 not enough free space, -3 no length, an
 * I/O failure or a checksum mismatch, 1 the transfer started, and 2 finished (with its path). A
 * response other than 200 or a malformed URL ends the run with no onFinished call.
 */
package unnamed;

import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class FileDownloader implements Runnable {
   public String url;
   public String directory;
   public String fileName;
   /**
    * Optional expected MD5 hex string, compared without regard to case after a full download.
    */
   public String md5;
   public DownloadListener listener;
   public int status = 0;

   @Override
   public void run() {
      String url = this.url;
      String directory = this.directory;
      String fileName = this.fileName;
      File dir = new File(directory);
      boolean dirExists = dir.exists();
      if(!dirExists) {
         dirExists = dir.mkdirs();
      }

      if(!dirExists) {
         this.status = -4;
         this.listener.onFinished(-4, null);
      } else {
         File file;
         if(fileName == null) {
            if(url != null) {
               // With no file name, the URL's last path segment is used. It is appended to
               // directory with no separator, while the other branch inserts a slash.
               fileName = url.substring(url.lastIndexOf("/") + 1);
            }

            file = new File(CommonUtils.newBuilder(directory).append(fileName).toString());
         } else {
            file = new File(CommonUtils.concatThree(directory, "/", fileName));
         }

         // An existing file is never overwritten or resumed: its path is reported with -1 and
         // nothing is fetched.
         if(file.exists()) {
            this.status = -1;
            this.listener.onFinished(-1, file.getAbsolutePath());
         } else {
            HttpURLConnection connection = null;
            RandomAccessFile outputStream = null;
            InputStream inputStream = null;

            try {
               // ServerConfig.rewrite may change the address opened, but the original url is still
               // used for the host check.
               connection = (HttpURLConnection)(new URL(ServerConfig.rewrite(url))).openConnection();
               if(url.startsWith("http://apps.downloads.example")) {
                  connection.addRequestProperty("Referer", "http://app.store.example");
               }

               if(connection.getResponseCode() == 200) {
                  int contentLength = connection.getContentLength();
                  // A missing or zero Content-Length is refused, because the space check and the
                  // preallocation below need the size.
                  if(contentLength <= 0) {
                     this.status = -3;
                     this.listener.onFinished(-3, null);
                     return;
                  }

                  StatFs statFs;
                  long availableSize;
                  statFs = new StatFs(directory);
                  // Both factors are widened to long before multiplying; for example, 100,000
                  // blocks of 4096 bytes is 409,600,000 bytes.
                  availableSize = (long)statFs.getAvailableBlocks() * (long)statFs.getBlockSize();
                  if(availableSize < (long)contentLength) {
                     this.status = -2;
                     this.listener.onFinished(-2, null);
                     return;
                  }

                  file.createNewFile();
                  outputStream = new RandomAccessFile(file.getAbsolutePath(), "rw");
                  outputStream.setLength((long)contentLength);
                  inputStream = connection.getInputStream();
                  this.status = 1;
                  // Status 1 is sent once, with no path, before the first read.
                  this.listener.onFinished(1, null);
                  byte[] buffer;
                  buffer = new byte[2048];
                  int length = 0;

                  // Reads 2048-byte chunks until read returns 0 or -1, reporting the running total
                  // after each chunk.
                  for(int readSize = connection.getInputStream().read(buffer); readSize > 0; readSize = connection.getInputStream().read(buffer)) {
                     outputStream.write(buffer, 0, readSize);
                     length += readSize;
                     if(this.listener != null) {
                        this.listener.onProgress(contentLength, length);
                     }
                  }

                  this.listener.onProgress(contentLength, length);
                  this.status = 2;
               }
            } catch (MalformedURLException e) {
               e.printStackTrace();
            } catch (IOException e) {
               e.printStackTrace();
               // An I/O failure removes the partial file before -3 is reported.
               file.delete();
               this.status = -3;
               this.listener.onFinished(-3, null);
            } catch (Exception e) {
               e.printStackTrace();
            } finally {
               if(inputStream != null) {
                  try {
                     inputStream.close();
                  } catch (IOException e) {
                     e.printStackTrace();
                  }
               }

               if(outputStream != null) {
                  try {
                     outputStream.close();
                     // The hash is taken only after the file is closed and the read loop has set
                     // status 2, so a partial file is never hashed. A mismatch, or an empty hash,
                     // reports -3 but keeps the path.
                     if(this.status == 2) {
                        String hash = Md5Hasher.computeMd5(file.getAbsolutePath());
                        // without an expected checksum there is nothing to compare against
                        boolean error = !TextUtils.isEmpty(this.md5) && (TextUtils.isEmpty(hash) || !this.md5.toLowerCase().equals(hash.toLowerCase()));
                        if(error) {
                           this.listener.onFinished(-3, file.getAbsolutePath());
                        } else {
                           this.listener.onFinished(2, file.getAbsolutePath());
                        }
                     }
                  } catch (IOException e) {
                     e.printStackTrace();
                  }
               }

               if(connection != null) {
                  connection.disconnect();
               }

            }

         }
      }
   }

   public static interface DownloadListener {
      void onProgress(int total, int downloaded);

      void onFinished(int status, String path);
   }
}
