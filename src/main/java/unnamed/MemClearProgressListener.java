package unnamed;

/**
 * Told when the quick memory-clean animation of the simple theme is done.
 */
public interface MemClearProgressListener {
    void onProgressDone();
}
