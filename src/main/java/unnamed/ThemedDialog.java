/*
 * Dialog that hands content, title, menu and lifecycle work to a delegate, a PopupHolder created
 * on first use, and applies a theme and day/night mode at construction. Content views go into the
 * delegate's sub-decor, which is built on demand before views are added or looked up. Key events
 * pass through KeyEventDispatchHelper, which receives a callback that leads back to the plain
 * Dialog dispatch. The support action mode hooks do nothing, and starting an action mode returns
 * null.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.R;

public class ThemedDialog extends Dialog implements ItemCallback {
  public DialogDelegate delegate;
  public final KeyEventDispatchHelper.OnKeyEventCallback keyListener =
      new KeyEventDispatchHelper.OnKeyEventCallback() {
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
      return ThemedDialog.this.superDispatchKeyEvent(event);
    }
  };

  public ThemedDialog(Context context, int i) {
    // A theme id of 0 means the dialogTheme attribute of the context's theme is used instead.
    super(context, i == 0 ? resolveDialogTheme(context) : i);
    DialogDelegate delegate = this.getDelegate();
    // The delegate gets onCreate(null) here, before Dialog.onCreate runs; onCreate below calls it
    // again with the saved bundle.
    delegate.onCreate(null);
    delegate.applyDayNight();
  }

  private static int resolveDialogTheme(Context context) {
    TypedValue outValue = new TypedValue();
    context.getTheme().resolveAttribute(R.attr.dialogTheme, outValue, true);
    // resourceId is 0 when the attribute does not resolve to a resource, and then 0 is passed on
    // to the superclass.
    return outValue.resourceId;
  }

  public DialogDelegate getDelegate() {
    if (this.delegate == null) {
      // Created once with this dialog as its callback; the casts to PopupHolder in this class
      // depend on the field holding one.
      this.delegate = new PopupHolder(this.getContext(), this.getWindow(), this);
    }
    return this.delegate;
  }

  @Override
  public void addContentView(View view, ViewGroup.LayoutParams params) {
    PopupHolder delegate = (PopupHolder) this.getDelegate();
    // Builds the sub-decor first so its content container exists, then tells the window callback
    // that the content changed.
    delegate.ensureSubDecor();
    ((ViewGroup) delegate.subDecor.findViewById(android.R.id.content)).addView(view, params);
    delegate.windowCallback.onContentChanged();
  }

  public boolean superDispatchKeyEvent(KeyEvent keyEvent) {
    return super.dispatchKeyEvent(keyEvent);
  }

  @Override
  public boolean dispatchKeyEvent(KeyEvent keyEvent) {
    View decorView = this.getWindow().getDecorView();
    return KeyEventDispatchHelper.dispatchKeyEventCompat(this.keyListener, decorView, this, keyEvent);
  }

  @Override
  public <T extends View> T findViewById(int i) {
    PopupHolder delegate = (PopupHolder) this.getDelegate();
    delegate.ensureSubDecor();
    // Searches the whole window, not only the sub-decor, after making sure the sub-decor is
    // installed.
    return delegate.window.findViewById(i);
  }

  @Override
  public void invalidateOptionsMenu() {
    this.getDelegate().invalidateOptionsMenu();
  }

  @Override
  public void onCreate(Bundle bundle) {
    this.getDelegate().installViewFactory();
    super.onCreate(bundle);
    this.getDelegate().onCreate(bundle);
  }

  @Override
  public void onStop() {
    super.onStop();
    this.getDelegate().onStop();
  }

  @Override
  public void setContentView(int resId) {
    this.getDelegate().setContentView(resId);
  }

  @Override
  public void setTitle(CharSequence title) {
    super.setTitle(title);
    this.getDelegate().setTitle(title);
  }

  @Override
  public void setContentView(View view) {
    this.getDelegate().setContentView(view);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    this.getDelegate().setContentView(view, params);
  }

  @Override
  public void setTitle(int titleId) {
    super.setTitle(titleId);
    // The delegate receives the resolved string rather than the resource id.
    this.getDelegate().setTitle(this.getContext().getString(titleId));
  }

  @Override
  public void onSupportActionModeStarted(ActionMode mode) {
  }

  @Override
  public void onSupportActionModeFinished(ActionMode mode) {
  }

  @Override
  public ActionMode onWindowStartingSupportActionMode(ActionMode.Callback callback) {
    return null;
  }

}
