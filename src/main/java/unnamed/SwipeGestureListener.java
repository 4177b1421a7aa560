/*
 * Gesture listener that overrides nothing, so every SimpleOnGestureListener default applies.
 */
package unnamed;

import android.view.GestureDetector;

public class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
}
