/*
 * Builds a horizontal row with a 40x40 icon and a 40-pixel-high ScrollView that holds a white text
 * line. A Scroller with a linear interpolator drives that ScrollView's vertical offset from
 * computeScroll. The scroll runs once a caller starts the public scroller and invalidates this
 * view. When an animation finishes, hideRunnable is scheduled to run 2000 ms later.
 */
package com.calvatix.launcher.notification;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Scroller;
import android.widget.TextView;

public class NotificationView extends LinearLayout {
    public ImageView icon;
    public ScrollView scrollView;
    public TextView text;
    public static final int DEFAULT_STATE = 0;
    public Scroller scroller;
    /**
     * True while a scroller animation is being applied, so the end of a scroll is acted on once
     * rather than on every later computeScroll call.
     */
    public boolean scrolling = false;

    public NotificationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        icon = new ImageView(context);
        // Raw pixel sizes, not scaled for screen density.
        LinearLayout.LayoutParams lp = new LayoutParams(40, 40);
        lp.gravity = Gravity.CENTER_VERTICAL;
        addView(icon, lp);

        scrollView = new ScrollView(context);
        scrollView.setFocusable(false);
        text = new TextView(context);
        text.setTextColor(0xffffffff);
        // COMPLEX_UNIT_PX makes this 30 physical pixels, unaffected by the user's font scale.
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30);
        FrameLayout.LayoutParams textlp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.setScrollbarFadingEnabled(false);
        scrollView.setVerticalFadingEdgeEnabled(false);
        scrollView.setHorizontalFadingEdgeEnabled(false);
        scrollView.addView(text, textlp);
        // A fixed 40-pixel height clips taller text, so longer text is only seen by scrolling.
        LinearLayout.LayoutParams scrollViewLp = new LayoutParams(LayoutParams.MATCH_PARENT, 40);
        scrollViewLp.gravity = Gravity.CENTER_VERTICAL;
        addView(scrollView, scrollViewLp);
        // The linear interpolator keeps the scroll at a constant speed, with no easing at either
        // end.
        scroller = new Scroller(context, new LinearInterpolator());

    }


    @Override
    public void computeScroll() {
        // While the animation runs, each frame copies the current Y onto the ScrollView and
        // invalidates to ask for another frame, which calls this method again.
        if (scroller.computeScrollOffset()) {
            scrolling = true;
            scrollView.scrollTo(0, scroller.getCurrY());
            invalidate();
        } else {
            // Only the first call after an animation ends passes this check. removeCallbacks comes
            // first so that quick repeated scrolls keep a single pending run, 2 s after the last
            // end.
            if (scrolling) {
                Log.d("NotificationView", "scroll over");
                scrolling = false;
                removeCallbacks(hideRunnable);
                this.postDelayed(hideRunnable, 2000);
            }
        }
    }

    public Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            // Intentionally does nothing.
        }
    };

}
