package unnamed;

import com.calvatix.launcher.BaseActivity;

/**
 * Starts the app chosen to run at boot, a few seconds after the home screen starts.
 */
public class BootLaunchRunnable implements Runnable {

    public final BaseActivity activity;
    public final boolean enabled;
    public final String packageName;

    public BootLaunchRunnable(BaseActivity activity, boolean enabled, String packageName) {
        this.activity = activity;
        this.enabled = enabled;
        this.packageName = packageName;
    }

    @Override
    public void run() {
        if (enabled && !activity.isFinishing()) {
            activity.launchPackage(packageName);
        }
    }
}
