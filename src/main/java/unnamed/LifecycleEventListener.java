package unnamed;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

/**
 * Receives each lifecycle event together with the owner that raised it.
 */
public interface LifecycleEventListener {
    /**
     * Called when a state transition event happens.
     *
     * @param source The source of the event
     * @param event The event.
     */
    void onStateChanged(LifecycleOwner source, Lifecycle.Event event);
}
