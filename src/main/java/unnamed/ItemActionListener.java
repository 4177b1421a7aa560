/*
 * Callback for an action on an item at a given position, with one int of extra data.
 */
package unnamed;

import android.view.View;

public interface ItemActionListener {
	void onItemAction(String action, View v, int pos, int data);
}
