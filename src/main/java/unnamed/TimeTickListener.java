package unnamed;

/**
 * Told when the clock has been set from a time server, so shown times can be redrawn.
 */
public interface TimeTickListener {
    void onTimeTick();
}
