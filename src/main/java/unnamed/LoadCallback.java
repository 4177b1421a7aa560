package unnamed;

/**
 * Called when the loading screen's work is done and the home screen may start.
 */
public interface LoadCallback {
    void onLoaded();
}
