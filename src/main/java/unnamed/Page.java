package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * A screen of the home activity's page stack. PageManager creates, shows, hides and saves it
 * through these members; FragmentDelegate gives the usual implementation.
 */
public abstract class Page {
    public Activity activity;
    public View view;
    public ViewGroup container;
    public PageManager presenter;

    public abstract View createView(LayoutInflater inflater, ViewGroup container);

    public abstract void attachView(ViewGroup container, Bundle savedState);

    public abstract void detachView();

    public abstract int getLayoutResId();

    public abstract boolean isBackHandled();

    public abstract boolean onKeyEvent(KeyEvent event);

    public abstract boolean onTouchEvent(MotionEvent event);

    /**
     * Writes the page's state into the bundle.
     */
    public abstract void writeState(Bundle bundle);

    /**
     * Reads back what writeState wrote.
     */
    public abstract void readState(Bundle savedState);

    public abstract void setPresenter(PageManager presenter);

    /**
     * Runs when another page covers this one.
     */
    public abstract void onStart();

    /**
     * Runs when the page comes to the top, and when the activity resumes.
     */
    public abstract void onResume();

    /**
     * Runs when the activity pauses while the page is on top.
     */
    public void onPause() {
    }
}
