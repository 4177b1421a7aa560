package unnamed;

/**
 * Result of DataFetcher.fetchShowLauncher: 1 show the launcher, 2 don't, 0 unknown.
 */
public interface ShowLauncherCallback {
    void onResult(int result);
}
