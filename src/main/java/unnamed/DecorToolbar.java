/*
 * Declares what a window decor's toolbar must support: window callback and title, overflow menu
 * show, hide and state queries, popup dismissal, menu attachment and icon.
 */
package unnamed;

import android.view.Menu;
import android.view.Window;

public interface DecorToolbar {

  void setWindowCallback(Window.Callback callback);

  void setWindowTitle(CharSequence title);

  boolean canShowOverflowMenu();

  boolean hideOverflowMenu();

  boolean isOverflowMenuShowing();

  boolean isOverflowMenuShowPending();

  boolean showOverflowMenu();

  void dismissPopupMenus();

  void setMenu(Menu menu, MenuPresenter.Callback callback);

  void setMenuPrepared();

  void setIcon(int resId);
}
