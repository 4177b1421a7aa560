package unnamed;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.calvatix.back.CalvatixWTService;

/**
 * Runs at BOOT_COMPLETED (CalvatixWTReceiver): starts the watch service.
 */
public class BootInitializer {

    public static void init(Context context) {
        try {
            context.startService(new Intent(context, CalvatixWTService.class));
        } catch (Exception e) {
            // Background starts can be refused by the system.
            Log.w("BootInitializer", "watch service not started", e);
        }
    }
}
