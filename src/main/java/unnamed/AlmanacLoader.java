package unnamed;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;

/**
 * Reads one screensaver text mode from almanac.json in the screensaver tips directory, off the main
 * thread, and hands the entries to the callback on the main thread. The file holds an array per
 * mode under the keys "0", "1" and "2"; each entry has title, subtitle, description and the string
 * arrays keywords and tags.
 */
public class AlmanacLoader implements Runnable {
    public final String path;
    public final int mode;
    public final AlmanacCallback callback;
    public final Handler handler = new Handler(Looper.getMainLooper());

    public AlmanacLoader(String path, int mode, AlmanacCallback callback) {
        this.path = path;
        this.mode = mode;
        this.callback = callback;
    }

    public void start() {
        new Thread(this, "AlmanacLoader").start();
    }

    @Override
    public void run() {
        ParcelableItem[] items = null;
        IndexedText error = null;
        try {
            items = read(new File(path), mode);
        } catch (Exception e) {
            error = new IndexedText();
            error.index = mode;
            error.text = new StringBuffer(String.valueOf(e.getMessage()));
        }
        final ParcelableItem[] result = items;
        final IndexedText failure = error;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (result != null) {
                    AlmanacCache.instance.put(mode, result);
                }
                if (callback == null) {
                    return;
                }
                if (failure != null) {
                    callback.onError(failure);
                } else {
                    callback.onSuccess(result);
                }
            }
        });
    }

    public static ParcelableItem[] read(File file, int mode) throws Exception {
        FileInputStream in = new FileInputStream(file);
        byte[] data;
        try {
            data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) break;
                read += n;
            }
        } finally {
            in.close();
        }
        JSONArray array = new JSONObject(new String(data, "UTF-8")).getJSONArray(String.valueOf(mode));
        ParcelableItem[] items = new ParcelableItem[array.length()];
        for (int i = 0; i < items.length; i++) {
            JSONObject o = array.getJSONObject(i);
            ParcelableItem item = new ParcelableItem();
            item.title = o.optString("title", null);
            item.subtitle = o.optString("subtitle", null);
            item.description = o.optString("description", null);
            item.keywords = strings(o.optJSONArray("keywords"));
            item.tags = strings(o.optJSONArray("tags"));
            items[i] = item;
        }
        return items;
    }

    public static String[] strings(JSONArray array) {
        if (array == null) {
            return new String[0];
        }
        String[] result = new String[array.length()];
        for (int i = 0; i < result.length; i++) {
            result[i] = array.optString(i);
        }
        return result;
    }

    public interface AlmanacCallback {
        void onSuccess(ParcelableItem[] almanacs);

        void onError(IndexedText error);
    }
}
