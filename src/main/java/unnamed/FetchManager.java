/*
 * Starts background downloads and reports each result to the caller's listener on the thread that
 * called fetch. Everything is keyed by URL. tasks holds the FileDownloader and callbacks holds the
 * caller's listener. The downloader is given a MainThreadCallback and sent to the shared executor.
 * The worker reports through onFinished, which posts a Message. handleMessage then looks up the
 * listener and, for final results, removes both entries so the URL can be fetched again.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

public class FetchManager {

    /**
     * While a URL is here, fetch returns at once, so a second request for it is dropped and its
     * listener is never called.
     */
    public HashMap<String, FileDownloader> tasks = new HashMap<String, FileDownloader>();
    public HashMap<String, FileDownloader.DownloadListener> callbacks = new HashMap();

    public void fetch(String url, String dir, String filename, String targetMd5, FileDownloader.DownloadListener cb) {
        if(tasks.containsKey(url)) {
            return;
        }
        FileDownloader dl = new FileDownloader();
        // The Handler field is built here with the no-argument constructor, so it binds to this
        // thread's Looper; fetch must run on a thread that has one.
        FileDownloader.DownloadListener mtcb = new MainThreadCallback(url, dir);
        tasks.put(url, dl);
        callbacks.put(url, cb);
        synchronized(dl) {
            dl.url = url;
            dl.directory = dir;
            // filename and targetMd5 are handed to the downloader
            dl.fileName = filename;
            dl.md5 = targetMd5;
            dl.listener = mtcb;
        }
        
        ThreadPool.getExecutor().execute(dl);
    }

    // Relays download results to the caller's callback on the handler's thread
    public class MainThreadCallback implements FileDownloader.DownloadListener {

        public String key;

        public Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                // Turns message codes back into listener codes: 2 passes 2 with the path, 3 passes
                // -2 and 4 passes -1; these three are final and clear the entries for key.
                switch(msg.what) {
                case 2:
                    if(callbacks.get(key) != null) {
                        // The path carried in msg.obj is forwarded to the callback.
                        callbacks.get(key).onFinished(2, (String) msg.obj);
                    }
                    tasks.remove(key);
                    callbacks.remove(key);
                    break;
                case 3:
                    if(callbacks.get(key) != null) {
                        callbacks.get(key).onFinished(-2, null);
                    }
                    tasks.remove(key);
                    callbacks.remove(key);
                    break;
                case 4:
                    if(callbacks.get(key) != null) {
                        callbacks.get(key).onFinished(-1, null);
                    }
                    tasks.remove(key);
                    callbacks.remove(key);
                    break;
                // Code 1 is not final, so the entries stay and a later final message still finds
                // the listener.
                case 5:
                    if(callbacks.get(key) != null) {
                        callbacks.get(key).onFinished(1, null);
                    }
                    break;
                }
            }
            
        };

        public MainThreadCallback(String url, String dir) {
            key = url;
        }

        @Override
        public void onProgress(int total, int downloaded) {
            // ignore...
        }

        @Override
        public void onFinished(int errCode, String path) {
            // Turns worker codes into message codes (2 to 2, -1 to 4, 1 to 5, -2 to 3) so the
            // listener runs on the handler's thread; any other code is dropped.
            switch(errCode) {
                case 2:{
                    Message msg = Message.obtain();
                    msg.what = 2;
                    msg.obj = path;
                    handler.sendMessage(msg);
                }
                break;
                case -1:{
                    Message msg = Message.obtain();
                    msg.what = 4;
                    msg.obj = path;
                    handler.sendMessage(msg);
                }
                break;
                case 1:{
                    handler.sendEmptyMessage(5);
                }
                break;
                case -2:
                    handler.sendEmptyMessage(3);
                    break;
            }
        }
        
    }
}
