package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the watch id that the maker's apps share through the "com.calvatix.watch.action.id"
 * broadcast, in this app's preferences.
 */
public class WatchIdStore {
    private static final String PREFS = "calvatix_watch";
    private static final String KEY_ID = "watch_id";

    /**
     * Returns null until an id is stored.
     */
    public static String getId(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        return sp.getString(KEY_ID, null);
    }

    public static void setId(Context context, String id) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        sp.edit().putString(KEY_ID, id).apply();
    }
}
