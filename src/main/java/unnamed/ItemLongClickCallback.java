package unnamed;

import android.view.View;

/**
 * Long click on the item at an index of a custom grid or row.
 */
public interface ItemLongClickCallback {
    void onItemLongClick(int position, View view);
}
