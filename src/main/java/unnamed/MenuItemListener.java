/*
 * Receives selection and long-press events for a menu item tied to an Item2.
 */
package unnamed;

import android.view.MenuItem;

public interface MenuItemListener {
    void onMenuItemSelected(Item2 itemInfo, MenuItem menuItem);
    void onMenuItemLongPressed(Item2 itemInfo, MenuItem menuItem);
}
