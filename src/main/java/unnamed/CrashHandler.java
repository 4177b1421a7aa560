package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Counts crashes: the third within a minute of each other turns on safe mode ("needInSafeMode",
 * which AppGlobal and LoadingAct check at the next start and SafeAct clears). The crash then goes
 * on to the handler that was there before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    public static CrashHandler instance;

    public Context context;
    public Thread.UncaughtExceptionHandler previousHandler;

    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    public void register(Context context) {
        this.context = context.getApplicationContext();
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            previousHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            long now = System.currentTimeMillis();
            int count = now - sp.getLong("last_crash_time", 0L) < 60 * 1000L ? sp.getInt("crash_count", 0) + 1 : 1;
            sp.edit().putInt("crash_count", count).putLong("last_crash_time", now).commit();
            if (count >= 3) {
                LauncherUtils.putDefaultBoolean(context, "needInSafeMode", true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, ex);
        }
    }
}
