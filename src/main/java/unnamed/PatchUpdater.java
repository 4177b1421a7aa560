/*
 * Keeps a set of parser files in the cache "lib" directory in step with a remote list. startUpdate
 * requests the list, and UpdateHandler parses it; for each entry it keeps a file whose md5 already
 * matches, copies a matching bundled asset, or starts a download. A pending counter, shared with
 * worker threads through decrementPending, counts entries still in flight. When that counter runs
 * out, or the request fails or yields nothing, message 3 removes stray files, records the update
 * time and calls each registered UpdateCallback. isUpdateDue compares that time against
 * updateInterval, which the last request's outcome sets.
 */
package unnamed;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.calvatix.launcher.AppGlobal;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PatchUpdater {
    /**
     * Both directories come from AppGlobal.instance in the static block, so that instance must be
     * set before this class is first touched.
     */
    public static final String libDir;
    public static final String filesDir;
    /**
     * Milliseconds between updates: 86400000 is one day, set after a successful request; onError
     * sets 60000, one minute, so the next check comes soon.
     */
    public static long updateInterval = 86400000;
    public static PatchUpdater instance = null;
    public static char[] hexDigits = new char[]{
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
    };
    /**
     * Handler of the latest run; its loading flag tells startUpdate whether a run is still in
     * progress.
     */
    public UpdateHandler handler = null;

    static {
        Context context = AppGlobal.instance;
        libDir = context.getCacheDir() + "/lib/";
        filesDir = context.getFilesDir() + "/";
    }

    /**
     * Returns the lowercase hex MD5 of the whole file, read through a read-only memory map, or
     * null when MD5 is unavailable; a digest byte 0xA3 becomes "a3".
     */
    public static String fileMd5(File file) throws IOException {
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("MD5");
        }
        catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        if (digest == null) return null;

        FileInputStream in = new FileInputStream(file);
        FileChannel channel = in.getChannel();
        MappedByteBuffer buffer = channel.map(FileChannel.MapMode.READ_ONLY, 0, file.length());
        digest.update(buffer);
        byte[] bytes = digest.digest();
        StringBuffer sb = new StringBuffer(2 * bytes.length);
        for (int offset = 0, len = bytes.length; offset < len; offset++) {
            byte b = bytes[offset];
            // Masking with 0xf0 before shifting drops the sign bits of the promoted byte, so the
            // index stays within 0 to 15.
            sb.append(hexDigits[(b & 0xf0) >> 4]);
            sb.append(hexDigits[b & 0xf]);
        }
        String md5 = sb.toString();
        try {
            in.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return md5;
    }

    public static PatchUpdater getInstance() {
        if (instance == null)
            instance = new PatchUpdater();
        return instance;
    }

    /**
     * The time is read under the ParserPrefs class lock from a multi-process preferences file;
     * Math.abs makes a clock that moved backwards by more than the interval count as due too.
     */
    public static boolean isUpdateDue() {
        Context context = AppGlobal.instance;
        long lastUpdate;
        synchronized (ParserPrefs.class) {
            lastUpdate = context.getSharedPreferences("calvatix_launcher_parser", Context.MODE_MULTI_PROCESS).getLong("last_parser_update_time", 0L);
        }
        return Math.abs(NtpClock.now() - lastUpdate) > updateInterval;
    }

    /**
     * While a run is loading, a new caller only joins its callback list, so one request serves
     * every caller; otherwise a fresh handler replaces the old one and the request starts.
     */
    public synchronized void startUpdate(final UpdateCallback callback) {
        if (handler != null && handler.loading) {
            if (callback != null)
                handler.callbacks.add(callback);
            return;
        }
        handler = new UpdateHandler();
        if (callback != null)
            handler.callbacks.add(callback);

        Analytics.requestUrl("http://service.launcher.example/patch", new RequestManager.ResponseListener() {
            @Override
            public void onSuccess(Object data) {
                String response = (String) data;
                updateInterval = 86400000;
                UpdateHandler updateHandler = handler;
                if (updateHandler != null) {
                    Message msg = updateHandler.obtainMessage(1, response);
                    updateHandler.sendMessage(msg);
                }
            }

            @Override
            public void onError(VolleyError error) {
                updateInterval = 60000;
                UpdateHandler updateHandler = handler;
                // Message 2 ends the run without pruning any file.
                if (updateHandler != null)
                    updateHandler.sendEmptyMessage(2);
            }
        });
    }

    public boolean isUpdating() {
        return handler != null && handler.loading;
    }

    public interface UpdateCallback {
        void onDone();
    }

    public static class UpdateHandler extends Handler {
        /**
         * Absolute paths of every file the latest list names; null means there was no usable list,
         * so cleanup keeps all files.
         */
        public List<String> loadedPaths = new ArrayList<String>();
        public List<UpdateCallback> callbacks = new ArrayList<UpdateCallback>();
        /**
         * Entries whose file is still being checked, copied or downloaded; set in handleMessage
         * and lowered through decrementPending.
         */
        public int pending;
        public boolean loading = true;

        public UpdateHandler() {
            // Bound to the main looper, so each message, including those sent from worker threads,
            // is handled on the main thread.
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    loadedPaths.clear();
                    pending = 0;
                    String response = (String) msg.obj;
                    ArrayList<ThemeTag> tags = new ArrayList<ThemeTag>();
                    try {
                        // Expects a JSON array of objects with "md5", "url" and "name"; an entry
                        // missing any of them is skipped, and an unparsable response leaves the
                        // list empty.
                        JSONArray arr = new JSONArray(response);
                        for (int i = 0; i < arr.length(); i++) {
                            try {
                                ThemeTag tag = new ThemeTag();
                                JSONObject item = arr.getJSONObject(i);
                                tag.versionName = item.getString("md5");
                                tag.packagePath = item.getString("url");
                                tag.packageName = item.getString("name");
                                tags.add(tag);
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                    // With no entries, loadedPaths becomes null so the cleanup in message 3
                    // deletes nothing.
                    if (tags.size() == 0) {
                        loadedPaths = null;
                        sendEmptyMessage(3);
                        break;
                    }
                    Listeners listeners = new Listeners();
                    // The full count is set before any work starts, so an entry that finishes
                    // early cannot end the run while others are still unstarted.
                    pending = tags.size();
                    for (final ThemeTag tag : tags) {
                        String packageName = tag.packageName;
                        // Leading separators are stripped so a name like "/x" still resolves to
                        // libDir + "x".
                        while (packageName.startsWith(File.separator))
                            packageName = packageName.substring(1);
                        final String path = libDir + packageName;
                        // The path is recorded before any check, so an entry that hits an
                        // IOException still keeps its file out of the cleanup.
                        loadedPaths.add(path);
                        File tagFile = new File(path);
                        try {
                            // getCanonicalPath resolves ".." and links, so a name such as "../x"
                            // that leaves libDir is skipped instead of written.
                            if (!isInsideLibDir(tagFile)) {
                                // decrementPending returns the count before decrementing, so a
                                // result of 1 means this was the last entry and the run can finish
                                // with message 3.
                                if (decrementPending(this) == 1)
                                    sendEmptyMessage(3);
                                continue;
                            }
                            if (tagFile.exists() && fileMd5(tagFile).equals(tag.versionName)) {
                                if (decrementPending(this) == 1)
                                    sendEmptyMessage(3);
                                continue;
                            }
                            boolean has = false;
                            // an outdated file is downloaded again; a missing one is copied from a bundled "<name>_<md5>" asset if present
                            if (!tagFile.exists()) {
                                String assetName = tag.packageName;
                                String versionName = tag.versionName;
                                AssetManager assets = AppGlobal.instance.getAssets();
                                try {
                                    String[] entries = assets.list("parser");
                                    for (String entry : entries) {
                                        String[] info = entry.split("_");
                                        // An asset name must split on "_" into exactly two parts:
                                        // "foo_abc" matches name "foo" with md5 "abc", while a
                                        // name that itself contains "_" never matches.
                                        if (info != null && info.length == 2 && TextUtils.equals(info[0], assetName) && TextUtils.equals(info[1], versionName)) {
                                            has = true;
                                            break;
                                        }
                                    }
                                }
                                catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            if (has) {
                                // The copy runs on a pool thread; its sendEmptyMessage is still
                                // handled on the main looper.
                                ThreadPool.get().execute(new Runnable() {
                                    public void run() {
                                        final String pkg = tag.packageName;
                                        final String ver = tag.versionName;
                                        String source = "parser/" + pkg + "_" + ver;
                                        if (!tagFile.exists()) {
                                            AssetManager asset = AppGlobal.instance.getAssets();
                                            InputStream is = null;
                                            OutputStream os = null;
                                            try {
                                                tagFile.createNewFile();
                                                is = asset.open(source);
                                                os = new FileOutputStream(tagFile);
                                                byte[] buffer = new byte[8192];
                                                int count;
                                                while ((count = is.read(buffer)) > 0) {
                                                    os.write(buffer, 0, count);
                                                }
                                            }
                                            catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            finally {
                                                if (is != null) {
                                                    try {
                                                        is.close();
                                                    }
                                                    catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                                if (os != null) {
                                                    try {
                                                        os.close();
                                                    }
                                                    catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }
                                        }
                                        if (decrementPending(UpdateHandler.this) == 1)
                                            sendEmptyMessage(3);
                                    }
                                });
                            }
                            else {
                                // A file still present here has the wrong md5, so it is removed
                                // before the download writes a fresh one.
                                if (tagFile.exists())
                                    tagFile.delete();
                                Listeners.Callback cb = new DownloadResultListener(UpdateHandler.this, tag) {
                                    public void onDownloadFinished(File file, String url) {
                                        // The partial file is removed and the entry still counts
                                        // down, so a failed download cannot stall the run.
                                        if (file.exists())
                                            file.delete();
                                        if (decrementPending(UpdateHandler.this) == 1)
                                            sendEmptyMessage(3);
                                    }
                                };
                                FileDownloadTask task = new FileDownloadTask(listeners, tag.packagePath, tagFile, cb);
                                BackgroundExecutor.execute(task);
                            }
                        }
                        catch (IOException e) {
                            e.printStackTrace();
                            // An IOException from the canonical path or md5 read still counts the
                            // entry down so the run can end.
                            if (decrementPending(this) == 1)
                                sendEmptyMessage(3);
                        }
                    }
                    break;

                case 2:
                    // pending is cleared and loadedPaths nulled, so message 3 records the time and
                    // notifies callbacks without deleting files.
                    loadedPaths = null;
                    pending = 0;
                    sendEmptyMessage(3);
                    break;

                case 3:
                    // Deletes each file in libDir whose absolute path is not in the latest list,
                    // such as files the server no longer names.
                    if (loadedPaths != null) {
                        File dir = new File(libDir);
                        if (dir.isDirectory()) {
                            File[] files = dir.listFiles();
                            for (int i = 0; i < files.length; i++) {
                                if (!loadedPaths.contains(files[i].getAbsolutePath()) && files[i].exists())
                                    files[i].delete();
                            }
                        }
                    }
                    // The time is saved even after a failed request; with updateInterval at one
                    // minute from onError, isUpdateDue soon reports due again.
                    ParserPrefs.saveParserUpdateTime(AppGlobal.instance, NtpClock.now());
                    // loading is cleared before callbacks run, so a callback that calls
                    // startUpdate starts a new run instead of joining this one.
                    loading = false;
                    for (UpdateCallback cb : callbacks) {
                        if (cb != null)
                            cb.onDone();
                    }
                    break;
            }
        }

        /**
         * Download callback of one parser file: the handler to report to and the tag whose
         * versionName is the file's md5. onDownloadFinished is called when the download failed.
         */
        public abstract static class DownloadResultListener implements Listeners.Callback {
            public final UpdateHandler handler;
            public final ThemeTag info;

            public DownloadResultListener(UpdateHandler handler, ThemeTag info) {
                this.handler = handler;
                this.info = info;
            }

            public abstract void onDownloadFinished(File file, String url);
        }

        /**
         * Locks on the handler because worker threads and the main thread both lower the count;
         * returns the value before the decrement.
         */
        public static int decrementPending(UpdateHandler handler) {
            synchronized (handler) {
                return handler.pending--;
            }
        }

        /**
         * The trailing separator stops a sibling directory whose name merely begins with "lib"
         * from passing the prefix test.
         */
        private static boolean isInsideLibDir(File file) throws IOException {
            String base = new File(libDir).getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        }
    }
}
