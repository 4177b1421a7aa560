/*
 * Contract for applying a tint as a single color, a ColorStateList or a PorterDuff blend mode.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;

public interface Tintable {

    void setTintList(ColorStateList tint);

    void setTint(int value);
    void setTintMode(PorterDuff.Mode tintMode);
}
