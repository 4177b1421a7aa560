package unnamed;

import android.content.Context;

/**
 * Whether the app classification has been stored (the launcher service sets it after a scan).
 */
public class ClassifyPrefs {

    public static boolean isLauncherClassifyNew(Context context) {
        return context.getSharedPreferences("calvatix_launcher_general", Context.MODE_MULTI_PROCESS)
                .getBoolean("launcher_has_classfication_new", false);
    }

    public static void setLauncherClassifyNew(Context context, boolean value) {
        context.getSharedPreferences("calvatix_launcher_general", Context.MODE_MULTI_PROCESS).edit()
                .putBoolean("launcher_has_classfication_new", value).commit();
    }
}
