/*
 * Page base class with fragment-like hooks. attachView builds the view once through createView,
 * which returns null unless a subclass overrides it, and adds it to the given container;
 * detachView removes it and calls onDestroyView. The host activity is stored in three fields, and
 * the bundle passed to attachView is kept in arguments. The other hooks are no-ops, or return
 * false or 0, for subclasses to override.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class FragmentDelegate extends Page {
    public Bundle arguments;
    /**
     * The activity again, under the names some pages read it by.
     */
    public Activity context;
    public Activity hostActivity;

    public FragmentDelegate(Activity activity) {
        super();
        this.activity = activity;
        this.context = activity;
        this.hostActivity = activity;
    }

    /**
     * A view that was already created is reused on later attaches, so detachView must run before
     * attaching again: ViewGroup.addView throws IllegalStateException for a view that still has a
     * parent. With a null container nothing is created or added, but an existing view still has
     * its animation cleared.
     */
    public void attachView(ViewGroup container, Bundle savedState) {
        this.container = container;
        this.arguments = savedState;
        if(container != null) {
            if(this.view == null) {
                this.view = this.createView(LayoutInflater.from(this.activity), container);
            }

            if(this.view != null) {
                this.container.addView(this.view);
            }
        }

        if(this.view != null) {
            this.view.clearAnimation();
        }
    }

    public View createView(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    public void detachView() {
        if(this.view != null && this.container != null) {
            this.container.removeView(this.view);
        }

        this.onDestroyView();
    }

    public int getLayoutResId() {
        return 0;
    }

    public boolean isBackHandled() {
        return false;
    }

    public boolean onKeyEvent(KeyEvent event) {
        return false;
    }

    public void writeState(Bundle bundle) {
    }

    public void onDestroyView() {
    }

    public void onResume() {
    }

    public void readState(Bundle savedState) {
    }

    public void setPresenter(PageManager presenter) {
        this.presenter = presenter;
    }

    public PageManager getNavigator() {
        return presenter;
    }

    public void onStart() {
    }

    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
