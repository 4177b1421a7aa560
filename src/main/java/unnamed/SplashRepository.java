package unnamed;

import android.content.ContentValues;
import android.content.Context;

import java.io.File;

/**
 * Stored splash images (table T_SPLASH): each row keeps the image url, the local file (label)
 * and the time window, in seconds, in which it is shown.
 */
public class SplashRepository {
    public SplashDbHelper dbHelper;
    public SplashDao splashDao;

    // One helper for the process, so its database stays open while any repository uses it
    public static SplashDbHelper sharedHelper;

    public SplashRepository(Context context) {
        synchronized (SplashRepository.class) {
            if (sharedHelper == null) {
                sharedHelper = new SplashDbHelper(context.getApplicationContext());
            }
        }
        dbHelper = sharedHelper;
        splashDao = new SplashDao(dbHelper.getWritableDatabase());
    }

    public void saveSplash(TimedImage image) {
        ContentValues values = new ContentValues();
        values.put("Url", image.imageUrl);
        values.put("FilePath", image.label);
        values.put("StartTime", image.startTime);
        values.put("EndTime", image.endTime);
        splashDao.db.insert("T_SPLASH", null, values);
    }

    public void save(TimedImage image) {
        saveSplash(image);
    }

    /**
     * The file of the first stored splash whose window holds the current time, or null.
     */
    public File getSplashFile() {
        long now = NtpClock.now() / 1000;
        TimedImage[] splashes = splashDao.querySplash("StartTime <= ? AND EndTime >= ?",
                new String[]{String.valueOf(now), String.valueOf(now)});
        if (splashes != null) {
            for (TimedImage splash : splashes) {
                if (splash != null && splash.label != null) {
                    return new File(splash.label);
                }
            }
        }
        return null;
    }
}
