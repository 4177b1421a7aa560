package unnamed;

import android.graphics.drawable.Drawable;

/**
 * A view that a BoundsHolder draws a focus frame for: it names the drawable of that frame.
 */
public interface FocusTarget {
    Drawable getFocusDrawable();
}
