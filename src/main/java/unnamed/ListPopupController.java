/*
 * Declares how to show, dismiss and check a popup, and how to reach its ListView.
 */
package unnamed;

import android.widget.ListView;

public interface ListPopupController {
   boolean isShowing();

   void show();

   void dismiss();

   ListView getListView();
}
