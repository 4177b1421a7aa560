/*
 * Checks on the thread running it whether a theme's extracted resources are complete, then posts
 * the outcome to the main thread. On failure the default theme becomes current and the splash
 * owner is refreshed. On success a theme with one of the listed built-in names refreshes the owner
 * directly. Any other theme is handed to a ThemeLoader that reports to the owner's
 * resourceListener. The callback must be a ThemeSplashView.ThemeLoadCallback, since it is cast to
 * one.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.calvatix.launcher.style.Theme;
import com.calvatix.themer.Config;
import com.calvatix.themer.FileDamageException;
import com.calvatix.themer.ThemeHelper;

public class ThemeVerifyTask implements Runnable {

    public final Config config;
    public final ThemeHelper.ThemeCheckCallback callback;
    public final ThemeHelper helper;

    public ThemeVerifyTask(ThemeHelper helper, Config config, ThemeHelper.ThemeCheckCallback callback) {
        this.helper = helper;
        this.config = config;
        this.callback = callback;

    }

    @Override
    public void run() {
        // The file check runs on the calling thread before anything touches the UI.
        final boolean verified = new ResourceChecker().isResourceComplete(config.extractDir);
        final FileDamageException e = verified ? null : new FileDamageException("资源验证失败");

        // Everything after the check is posted to the main looper, because it switches the current
        // theme and refreshes views.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                // With a null callback nothing follows the check, not even the fallback to the
                // default theme.
                if (ThemeVerifyTask.this.callback != null) {
                    // Any other callback type fails here with a ClassCastException.
                    ThemeSplashView.ThemeLoadCallback loadCallback = (ThemeSplashView.ThemeLoadCallback) ThemeVerifyTask.this.callback;
                    if (!verified) {
                        // damaged resources: fall back to the default theme
                        ThemeManager.getInstance().setCurrentTheme(ThemeManager.getInstance().getDefaultTheme());
                        // The owner is refreshed after the default theme is set, so the refresh
                        // shows the default theme.
                        ThemeSplashView.refreshTheme(loadCallback.owner);
                    } else {
                        ThemeManager.getInstance();
                        String themeName = ((Theme) config.theme).name();
                        // built-in themes need no extra resources
                        if (!TextUtils.equals(themeName, "classical") && !TextUtils.equals(themeName, "ios")
                                && !TextUtils.equals(themeName, "aged") && !TextUtils.equals(themeName, "children")
                                && !TextUtils.equals(themeName, "simple") && !TextUtils.equals(themeName, "xiaomi")
                                && !TextUtils.equals(themeName, "weather") && !TextUtils.equals(themeName, "dream")) {
                            // Non-built-in themes load their resources through ThemeLoader and
                            // report to the owner's resourceListener instead of calling
                            // refreshTheme here.
                            ThemeHelper themeHelper = ThemeHelper.getInstance();
                            // This branch does not call refreshTheme; the owner hears of the
                            // result only through its resourceListener.
                            themeHelper.execute(new ThemeLoader(themeHelper, config, loadCallback.owner.resourceListener));
                        } else {
                            ThemeSplashView.refreshTheme(loadCallback.owner);
                        }
                    }
                }
            }
        });
    }
}
