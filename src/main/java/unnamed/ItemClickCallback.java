package unnamed;

import android.view.View;

/**
 * Click on the item at an index of a custom grid or row.
 */
public interface ItemClickCallback {
    void onItemClick(int position, View view);
}
