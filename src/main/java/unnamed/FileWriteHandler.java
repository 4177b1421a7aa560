/*
 * Writes a fetched response stream to the file at path, replacing any existing file, and returns
 * that File as the parsed result. The stream is copied in 1024-byte chunks until read returns a
 * negative count. Any failure is rethrown as a RuntimeException, and the output stream is closed
 * whenever it was opened.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileWriteHandler extends UrlFetcher {
   public String path;

   public FileWriteHandler(String url, String path) {
      super(url);
      this.path = path;
   }

   @Override
   public Object parseResponse(InputStream input) {
      File file = new File(this.path);
      if(file.exists()) {
         file.delete();
      }

      OutputStream output = null;
      try {
         file.createNewFile();
         output = new FileOutputStream(file);
         byte[] buffer = new byte[1024];
         while(true) {
            int read = input.read(buffer);
            if(read < 0) {
               break;
            }
            output.write(buffer, 0, read);
         }
      } catch (Exception e) {
         // 写入出错时抛出异常，不返回文件对象
         throw new RuntimeException(e);
      } finally {
         if(output != null) {
            try {
               output.close();
            } catch (IOException e) {
            }
         }
      }

      return file;
   }
}
