package unnamed;

import android.content.Context;
import android.util.SparseArray;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Keeps today's entries of each screensaver text mode. A mode that is not cached yet is read by an
 * AlmanacLoader, which answers through the callback; a cached mode is returned at once and the
 * callback is not called.
 */
public class AlmanacCache {
    public static AlmanacCache instance;

    public Context context;
    public SparseArray<ParcelableItem[]> cache = new SparseArray<ParcelableItem[]>();
    public String day;

    public AlmanacCache(Context context) {
        this.context = context;
    }

    public static AlmanacCache getInstance(Context context) {
        if (instance == null) {
            instance = new AlmanacCache(context.getApplicationContext());
        }
        return instance;
    }

    public static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    public ParcelableItem[] load(int mode, AlmanacLoader.AlmanacCallback callback) {
        if (!today().equals(day)) {
            cache.clear();
            day = today();
        }
        ParcelableItem[] items = cache.get(mode);
        if (items != null) {
            return items;
        }
        String dir = ScreenSaverManager.getInstance(context).getTipsDir();
        new AlmanacLoader(dir + "almanac.json", mode, callback).start();
        return null;
    }

    public void put(int mode, ParcelableItem[] items) {
        cache.put(mode, items);
    }
}
