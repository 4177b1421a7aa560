/*
 * Parcelable whose implementations can be marked checked or unchecked.
 */
package unnamed;

import android.os.Parcelable;

public interface ToggleableParcelable extends Parcelable {
   void setChecked(boolean checked);
}
