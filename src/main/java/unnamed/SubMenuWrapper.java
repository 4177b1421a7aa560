/*
 * Exposes a SubMenuImpl through the platform SubMenu interface: each call casts the wrapped object
 * held by MenuItemWrapper and forwards to it. Setters return this wrapper rather than the inner
 * menu, so chained calls stay on the wrapper.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

public class SubMenuWrapper extends MenuItemWrapper implements SubMenu {

	/**
	 * wrappedObject must stay a SubMenuImpl, since every method casts it.
	 */
	public SubMenuWrapper(Context context, SubMenuImpl subMenuImpl) {
		super(context, subMenuImpl);
	}

	@Override
	public MenuItem getItem() {
		// The inner item is passed through getMenuItemWrapper, so callers get a wrapped MenuItem
		// and not the raw one.
		return getMenuItemWrapper(((SubMenuImpl) wrappedObject).getItem());
	}

	@Override
	public void clearHeader() {
		((SubMenuImpl) wrappedObject).clearHeader();
	}

	@Override
	public SubMenu setHeaderIcon(int iconRes) {
		((SubMenuImpl) wrappedObject).setHeaderIcon(iconRes);
		return this;
	}

	@Override
	public SubMenu setHeaderIcon(Drawable icon) {
		((SubMenuImpl) wrappedObject).setHeaderIcon(icon);
		return this;
	}

	@Override
	public SubMenu setHeaderTitle(int titleRes) {
		((SubMenuImpl) wrappedObject).setHeaderTitle(titleRes);
		return this;
	}

	@Override
	public SubMenu setHeaderTitle(CharSequence title) {
		((SubMenuImpl) wrappedObject).setHeaderTitle(title);
		return this;
	}

	@Override
	public SubMenu setHeaderView(View view) {
		((SubMenuImpl) wrappedObject).setHeaderView(view);
		return this;
	}

	@Override
	public SubMenu setIcon(int iconRes) {
		((SubMenuImpl) wrappedObject).setIcon(iconRes);
		return this;
	}

	@Override
	public SubMenu setIcon(Drawable icon) {
		((SubMenuImpl) wrappedObject).setIcon(icon);
		return this;
	}
}
