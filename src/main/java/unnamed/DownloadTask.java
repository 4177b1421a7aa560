/*
 * Downloads one URL into a local file on whatever thread runs it, reporting progress and
 * completion to an optional callback. run opens an HTTP connection to the rewritten URL and goes
 * on only on status 200. It then deletes and recreates the target, sizes it to the reported length
 * and copies the body in chunks of up to 102400 bytes. Between chunks it polls the owning
 * downloader's downloading flag, which stops the copy. Every failure is only printed: the callback
 * gets progress calls and, after a full copy, onDownloaded, but never a failure call.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadTask
    implements Runnable
{

    public DownloadTask(BackgroundDownloader downloader, String downloadUrl, File file, BackgroundDownloader.DownloadCallback callback)
    {
        owner = downloader;
        url = downloadUrl;
        target = file;
        listener = callback;
    }

    public void run()
    {
        BackgroundDownloader downloader = owner;
        String downloadUrl = url;
        File file = target;
        BackgroundDownloader.DownloadCallback callback = listener;
        HttpURLConnection httpurlconnection;
        try
        {
            // The address goes through ServerConfig.rewrite before parsing; a malformed result or
            // a failed open leaves the connection null, and run then returns without any callback.
            URL requestUrl = new URL(ServerConfig.rewrite(downloadUrl));
            httpurlconnection = (HttpURLConnection)requestUrl.openConnection();
        }
        catch(MalformedURLException e)
        {
            httpurlconnection = null;
            e.printStackTrace();
        }
        catch(IOException e)
        {
            httpurlconnection = null;
            e.printStackTrace();
        }
        if(httpurlconnection != null)
        {
            // A failed status read leaves 0 here, which takes the non-200 branch and only
            // disconnects.
            int responseCode = 0;
            try
            {
                responseCode = httpurlconnection.getResponseCode();
            }
            catch(IOException e)
            {
                e.printStackTrace();
            }
            if(responseCode == 200)
            {
                int contentLength = httpurlconnection.getContentLength();
                // Any existing file is removed first, so a stale copy never mixes with the new
                // body; writing always starts at offset 0.
                if(file.exists())
                    file.delete();
                File parentDir = file.getParentFile();
                parentDir.mkdirs();
                try
                {
                    file.createNewFile();
                }
                catch(IOException e)
                {
                    e.printStackTrace();
                }
                RandomAccessFile randomaccessfile = null;
                int offset = 0;
                try
                {
                    randomaccessfile = new RandomAccessFile(file, "rw");
                    // Preallocates the file to the length from the response header, so its size
                    // matches contentLength before any byte is written.
                    randomaccessfile.setLength(contentLength);
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
                InputStream inputstream = null;
                try
                {
                    inputstream = httpurlconnection.getInputStream();
                }
                catch(IOException e)
                {
                    e.printStackTrace();
                }
                if(inputstream != null)
                {
                    // With this buffer and a 250000-byte body read in full chunks, offset becomes
                    // 102400, 204800, then 250000; read may return fewer bytes, so offset is
                    // always the running sum of counts.
                    byte buffer[] = new byte[102400];
                    boolean failed = false;
                    try
                    {
                        // A file that could not be opened becomes an IOException here, which marks
                        // the download failed before any byte is read.
                        if(randomaccessfile == null)
                            throw new IOException("Cannot open " + file);
                        int count;
                        while((count = inputstream.read(buffer)) != -1)
                        {
                            // a set flag ends the download without the completion callback
                            if(downloader.downloading)
                                return;
                            // Each chunk is written at the current offset, which then grows by its size, so
                            // progress reports bytes written so far against contentLength. An early return
                            // above still runs the finally block, so the file is closed.
                            randomaccessfile.seek(offset);
                            randomaccessfile.write(buffer, 0, count);
                            offset += count;
                            if(callback != null)
                                callback.onDownloading(offset, contentLength);
                        }
                    }
                    catch(IOException e)
                    {
                        failed = true;
                        e.printStackTrace();
                    }
                    finally
                    {
                        // This block releases the file, the stream and the connection on every
                        // exit: normal end, failure, or the early return on a set flag.
                        if(randomaccessfile != null)
                            try
                            {
                                randomaccessfile.close();
                            }
                            catch(IOException e)
                            {
                                e.printStackTrace();
                            }
                        try
                        {
                            inputstream.close();
                        }
                        catch(IOException e)
                        {
                            e.printStackTrace();
                        }
                        httpurlconnection.disconnect();
                    }
                    // The flag is tested again because it may be set after the last chunk;
                    // completion is reported only when every chunk was written and no stop was
                    // requested.
                    if(callback != null && !failed && !downloader.downloading)
                        callback.onDownloaded(file);
                }
            } else
            {
                httpurlconnection.disconnect();
            }
        }
    }

    public final String url;
    public final File target;
    public final BackgroundDownloader.DownloadCallback listener;
    /**
     * Its downloading field is read between chunks, so a stop takes effect at the next read.
     */
    public final BackgroundDownloader owner;
}
