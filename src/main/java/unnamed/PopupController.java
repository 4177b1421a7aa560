/*
 * Shows a top panel in a PopupWindow tied to an anchor view. The first call to show creates the
 * panel and the popup, and later calls reuse both. Each call to show or refresh binds selectedItem
 * into the panel, so set it first. The panel's key listener and any outside touch close the popup
 * through dismiss. Dismiss then tells the optional listener.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.calvatix.launcher.view.preference.PreferenceScreen;

public class PopupController {
	public interface DismissListener {
		public void onDismiss();
	}

	public Context context;
	public View anchor;
	public LauncherServiceClient selectedItem;
	public PopupWindow popup;

	public TopFloatPanel menu;
	public PanelView currentMenu;
	public DismissListener dismissListener;
	/**
	 * Only the key-down of down, escape or back closes the popup. The matching key-up and all
	 * other keys return false, so the screen still gets them.
	 */
	public PreferenceScreen.KeyListener keyListener = new PreferenceScreen.KeyListener() {

		@Override
		public boolean onKey(KeyEvent event) {
			int keyCode = event.getKeyCode();
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_DOWN:
			case KeyEvent.KEYCODE_ESCAPE:
			case KeyEvent.KEYCODE_BACK: {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					dismiss();
					return true;
				}
				break;
			}
			}
			return false;
		}
	};

	public PopupController(Context context, View anchor) {
		this.context = context;
		this.anchor = anchor;
	}

	/**
	 * The listener fires only when a showing popup is really closed, so calling dismiss again does
	 * not notify it twice.
	 */
	public void dismiss() {
		if (popup != null && popup.isShowing()) {
			popup.dismiss();
			if (dismissListener != null) {
				dismissListener.onDismiss();
			}
		}
	}

	public boolean isShowing() {
		if (popup != null) {
			return popup.isShowing();
		} else
			return false;
	}

	@SuppressWarnings("deprecation")
	public void show() {
		if (menu == null) {
			menu = new TopFloatPanel(context);

			menu.screen.setOnKeyListener(keyListener);
			menu.listener = this;
		}

		currentMenu = menu;
		if (popup == null) {
			popup = new PopupWindow(menu.view, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT, true);

			popup.setTouchable(true);
			popup.setOutsideTouchable(true);
			popup.setBackgroundDrawable(new BitmapDrawable());
		}
		popup.setContentView(menu.view);
		popup.setAnimationStyle(R.style.TopPanelAnimation);
		popup.setWidth(LayoutParams.MATCH_PARENT);
		// This 200-unit scaled height replaces the MATCH_PARENT height given at construction. The
		// popup therefore fills only a strip at the top of the screen.
		popup.setHeight(DensityUtils.ScreenScaler.scaleInt(200));
		menu.bind(selectedItem);

		popup.showAtLocation(this.anchor, Gravity.LEFT | Gravity.TOP, 0, 0);

	}

	public void refresh() {
		// Nothing is rebound while the popup is hidden. Show stores the TopFloatPanel in
		// currentMenu, which is what this cast expects.
		if (popup != null && popup.isShowing()) {

			((TopFloatPanel) currentMenu).bind(selectedItem);
		}
	}

}
