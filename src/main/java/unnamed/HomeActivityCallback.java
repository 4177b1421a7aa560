package unnamed;

import com.calvatix.launcher.CalvatixHomeAct;

/**
 * Set on the splash by the home activity; the splash fades out the first child of the host's
 * contentLayout (the loading view) when it finishes.
 */
public class HomeActivityCallback implements ThemeSplashView.DismissListener {

    public final CalvatixHomeAct host;

    public HomeActivityCallback(CalvatixHomeAct host) {
        this.host = host;
    }
}
