package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Downloads a URL into a file on the calling thread and reports progress and completion through
 * the callback. This is blocking network I/O, so keep it off the main thread.
 */
public class DownloadTask
    implements Runnable
{

    public DownloadTask(BackgroundDownloader filedownloader3, String s, File file, BackgroundDownloader.DownloadCallback downloadcallback)
    {
        owner = filedownloader3;
        url = s;
        target = file;
        listener = downloadcallback;
    }

    public void run()
    {
        BackgroundDownloader filedownloader3 = owner;
        String s = url;
        File file = target;
        BackgroundDownloader.DownloadCallback downloadcallback = listener;
        HttpURLConnection httpurlconnection;
        try
        {
            URL url1 = new URL(ServerConfig.rewrite(s));
            httpurlconnection = (HttpURLConnection)url1.openConnection();
        }
        catch(MalformedURLException malformedurlexception)
        {
            httpurlconnection = null;
            malformedurlexception.printStackTrace();
        }
        catch(IOException ioexception1)
        {
            httpurlconnection = null;
            ioexception1.printStackTrace();
        }
        if(httpurlconnection != null)
        {
            // Stays 0 if reading the code fails, so that case takes the non-200 branch.
            int i = 0;
            try
            {
                i = httpurlconnection.getResponseCode();
            }
            catch(IOException ioexception2)
            {
                ioexception2.printStackTrace();
            }
            if(i == 200)
            {
                // Is -1 when the server sends no length; setLength then throws and is only logged,
                // and progress reports -1 as the total.
                int j = httpurlconnection.getContentLength();
                // Any existing file is replaced, and missing parent folders are created first.
                if(file.exists())
                    file.delete();
                File file1 = file.getParentFile();
                file1.mkdirs();
                try
                {
                    file.createNewFile();
                }
                catch(IOException ioexception3)
                {
                    ioexception3.printStackTrace();
                }
                RandomAccessFile randomaccessfile = null;
                int k = 0;
                try
                {
                    randomaccessfile = new RandomAccessFile(file, "rw");
                    randomaccessfile.setLength(j);
                }
                catch(Exception exception)
                {
                    exception.printStackTrace();
                }
                InputStream inputstream = null;
                try
                {
                    inputstream = httpurlconnection.getInputStream();
                }
                catch(IOException ioexception4)
                {
                    ioexception4.printStackTrace();
                }
                if(inputstream != null)
                {
                    byte abyte0[] = new byte[102400];
                    boolean failed = false;
                    try
                    {
                        if(randomaccessfile == null)
                            throw new IOException("Cannot open " + file);
                        int l;
                        while((l = inputstream.read(abyte0)) != -1)
                        {
                            // a set flag ends the download without the completion callback
                            if(filedownloader3.downloading)
                                return;
                            // Each chunk is written at offset k, then k grows by its size, so
                            // progress reports bytes written so far against j. An early return
                            // above still runs the finally block, so the file is closed.
                            randomaccessfile.seek(k);
                            randomaccessfile.write(abyte0, 0, l);
                            k += l;
                            if(downloadcallback != null)
                                downloadcallback.onDownloading(k, j);
                        }
                    }
                    catch(IOException ioexception5)
                    {
                        failed = true;
                        ioexception5.printStackTrace();
                    }
                    finally
                    {
                        if(randomaccessfile != null)
                            try
                            {
                                randomaccessfile.close();
                            }
                            catch(IOException ioexception6)
                            {
                                ioexception6.printStackTrace();
                            }
                        try
                        {
                            inputstream.close();
                        }
                        catch(IOException ioexception7)
                        {
                            ioexception7.printStackTrace();
                        }
                        httpurlconnection.disconnect();
                    }
                    // The flag is checked again, so a download stopped by it never reports
                    // completion.
                    if(downloadcallback != null && !failed && !filedownloader3.downloading)
                        downloadcallback.onDownloaded(file);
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
    public final BackgroundDownloader owner;
}
