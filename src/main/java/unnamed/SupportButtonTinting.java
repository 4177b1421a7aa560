/*
 * Contract for setting a tint color state list and the PorterDuff mode used to blend it.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;

public interface SupportButtonTinting {
	void setSupportButtonTintList(ColorStateList tintList);

	void setSupportButtonTintMode(PorterDuff.Mode tintMode);
}
