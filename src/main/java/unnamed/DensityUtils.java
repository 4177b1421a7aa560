package unnamed;

/**
 * Shortcuts to the screen scaler: ScreenScaler is the 1920x1080 design scaler.
 */
public class DensityUtils {
    public static final unnamed.ScreenScaler ScreenScaler = unnamed.ScreenScaler.instance;

    public static unnamed.ScreenScaler forScreen(int designWidth, int designHeight) {
        return unnamed.ScreenScaler.getInstance(designWidth, designHeight);
    }
}
