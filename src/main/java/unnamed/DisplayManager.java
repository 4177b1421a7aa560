package unnamed;

import android.content.Context;

/**
 * Screen set-up of an activity that lays its pages out for one design resolution: it hands on to
 * ScreenScaler, the scaler the pages use.
 */
public class DisplayManager {
    private static DisplayManager sInstance;

    public final Context context;

    public DisplayManager(Context context) {
        this.context = context;
    }

    public static synchronized DisplayManager get(Context context) {
        if (sInstance == null) {
            sInstance = new DisplayManager(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Makes sure the scaler for this design size exists and that the real screen size is current.
     */
    public void setResolution(int width, int height) {
        ScreenScaler.updateScreenSize(context);
        ScreenScaler.getInstance(width, height);
    }
}
