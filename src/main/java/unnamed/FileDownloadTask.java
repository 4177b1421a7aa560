/*
 * Downloads a URL into a local file on the thread that runs it, then checks the result against an
 * expected MD5 and signals a handler. Every failure path reports through the callback's
 * onDownloadFinished with a null second argument. A successful download makes no
 * onDownloadFinished call; completion is signalled only by decrementing the handler's pending
 * count and possibly sending message 3. The callback is always cast to
 * PatchUpdater.UpdateHandler.DownloadResultListener, which supplies both the expected checksum and
 * the handler.
 */
package unnamed;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class FileDownloadTask implements Runnable
{
  public final Listeners owner;
  public final Listeners.Callback callback;
  public final File targetFile;
  public final String url;
  
  public FileDownloadTask(Listeners owner, String url, File targetFile, Listeners.Callback callback)
  {
    this.owner = owner;
    this.url = url;
    this.targetFile = targetFile;
    this.callback = callback;
  }
  
  @Override
  public void run()
  {
    String url = this.url;
    File file = this.targetFile;
    Listeners.Callback callback = this.callback;
    // An empty or null URL is reported as a failure at once, without opening a connection.
    if (TextUtils.isEmpty(url))
    {
      ((PatchUpdater.UpdateHandler.DownloadResultListener)callback).onDownloadFinished(file, null);
      return;
    }
    HttpURLConnection connection = null;
    try
    {
      // The URL is passed through ServerConfig.rewrite before connecting, with a 5 second connect
      // timeout.
      connection = (HttpURLConnection)new URL(ServerConfig.rewrite(url)).openConnection();
      connection.setConnectTimeout(5000);
      connection.setRequestMethod("GET");
      connection.connect();
    }
    catch (MalformedURLException e)
    {
      e.printStackTrace();
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    int responseCode;
    try
    {
      // A connection that could not be created yields code 0, so it takes the same non-200 failure
      // path as an HTTP error.
      responseCode = connection != null ? connection.getResponseCode() : 0;
    }
    catch (IOException e)
    {
      e.printStackTrace();
      responseCode = 0;
    }
    if (responseCode != 200)
    {
      if (connection != null) {
        connection.disconnect();
      }
      ((PatchUpdater.UpdateHandler.DownloadResultListener)callback).onDownloadFinished(file, null);
      return;
    }
    // The content length is read before the old file is deleted, so the new file can be pre-sized
    // to the expected length below.
    int contentLength = connection.getContentLength();
    if (file.exists()) {
      file.delete();
    }
    try
    {
      file.getParentFile().mkdirs();
      try
      {
        file.createNewFile();
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
      RandomAccessFile output = null;
      try
      {
        output = new RandomAccessFile(file, "rw");
        // Any failure opening or sizing the file is only logged; copying continues with whatever
        // output was obtained.
        output.setLength(contentLength);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      InputStream input;
      try
      {
        input = connection.getInputStream();
      }
      catch (IOException e)
      {
        e.printStackTrace();
        input = null;
      }
      if (input == null)
      {
        try
        {
          if (output != null) {
            output.close();
          }
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
        ((PatchUpdater.UpdateHandler.DownloadResultListener)callback).onDownloadFinished(file, null);
        return;
      }
      // The 100 KiB buffer (102400 = 100 * 1024) holds each chunk; the seek to the running offset
      // writes the chunks one after another from byte 0.
      byte[] buffer = new byte[102400];
      int offset = 0;
      try
      {
        int read;
        while ((read = input.read(buffer)) != -1)
        {
          output.seek(offset);
          output.write(buffer, 0, read);
          offset += read;
        }
      }
      catch (IOException e)
      {
        e.printStackTrace();
        ((PatchUpdater.UpdateHandler.DownloadResultListener)callback).onDownloadFinished(file, null);
        return;
      }
      finally
      {
        if (output != null)
        {
          try
          {
            output.close();
          }
          catch (IOException e)
          {
            e.printStackTrace();
          }
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      ((PatchUpdater.UpdateHandler.DownloadResultListener)callback).onDownloadFinished(file, null);
      return;
    }
    finally
    {
      // This disconnect also runs on the early returns inside the try, so the connection is
      // released on every path past the response check.
      connection.disconnect();
    }
    if (callback != null)
    {
      PatchUpdater.UpdateHandler.DownloadResultListener listener = (PatchUpdater.UpdateHandler.DownloadResultListener)callback;
      // drop the download when its checksum does not match the expected one
      try
      {
        // The expected checksum is read from the listener's info.versionName, and a file that
        // cannot be hashed is deleted just like a mismatched one.
        if (!PatchUpdater.fileMd5(file).equals(listener.info.versionName)) {
          file.delete();
        }
      }
      catch (IOException e)
      {
        e.printStackTrace();
        file.delete();
      }
      PatchUpdater.UpdateHandler handler = listener.handler;
      // The pending count is decremented even when the file was just deleted, and only a return
      // value of 1 sends message 3 to the handler.
      if (PatchUpdater.UpdateHandler.decrementPending(handler) == 1) {
        handler.sendEmptyMessage(3);
      }
    }
  }
}
