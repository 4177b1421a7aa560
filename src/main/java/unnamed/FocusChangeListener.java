/*
 * Callback contract reporting focus gain or loss, direction and previous focus rectangle.
 */
package unnamed;

import android.graphics.Rect;

public interface FocusChangeListener
{
	void onFocusChanged(boolean hasFocus, int direction, Rect previouslyFocusedRect);
}
