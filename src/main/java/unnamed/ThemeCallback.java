/*
 * Callback receiving a focus state together with a rectangle and a drawable.
 */
package unnamed;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public interface ThemeCallback
{

    public abstract void onResult(Boolean focused, Rect rect, Drawable drawable);
}
