package unnamed;

import com.calvatix.launcher.LoadingAct;

/**
 * Load callback of the loading screen. ThemeInstallCallback reads the activity from it; when the
 * channel theme cannot be installed, the home screen starts with the theme it has.
 */
public abstract class LoadingCallbackAdapter implements LoadCallback {
    public final LoadingAct activity;

    public LoadingCallbackAdapter(LoadingAct activity) {
        this.activity = activity;
    }

    public void onLoadFailed() {
        activity.runOnUiThread(new StartHomeRunnable(activity));
    }
}
