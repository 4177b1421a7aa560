/*
 * Contract for an object that reports a bounds Rect and updates it from focus state, a FocusTarget
 * and a rectangle.
 */
package unnamed;

import android.graphics.Rect;

public interface BoundsHolder {
    Rect getBounds();

    void updateBounds(boolean focused, FocusTarget focusTarget, Rect rect);
}
