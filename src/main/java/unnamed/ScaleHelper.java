package unnamed;

/**
 * The 1920x1080 design scaler under another name.
 */
public class ScaleHelper {
    public static final ScreenScaler instance = ScreenScaler.instance;
}
