package unnamed;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Announces this app's watch id to the maker's other apps. Their CalvatixWTReceiver stores an id
 * that differs from theirs and ignores the one broadcast by their own package; the extras are
 * the ones that receiver reads.
 */
public class WatchManager {
    public static final String ACTION_ID = "com.calvatix.watch.action.id";
    public static final String EXTRA_ID = "com.calvatix.watch.extra.id";
    public static final String EXTRA_PACKAGE = "com.calvatix.watch.extra.package";

    public final Context context;

    public WatchManager(Context context) {
        this.context = context;
    }

    /**
     * The stored id, or a new random one that is stored first.
     */
    public String getWatchId() {
        String id = WatchIdStore.getId(context);
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            WatchIdStore.setId(context, id);
        }
        return id;
    }

    public void announce() {
        Intent intent = new Intent(ACTION_ID);
        intent.putExtra(EXTRA_ID, getWatchId());
        intent.putExtra(EXTRA_PACKAGE, context.getPackageName());
        context.sendBroadcast(intent);
    }
}
