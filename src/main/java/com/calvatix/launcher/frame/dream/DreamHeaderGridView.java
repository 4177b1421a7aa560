/*
 * A frame layout with a header as its first child (clock and title) and the grid content inside
 * its second child, switched between them by scrolling the frame itself. gestureListener sorts
 * flings into four callbacks on swipeListener, and an upward fling also scrolls to the content.
 * scrollToTop and scrollToContent start a 250 ms Scroller run, which computeScroll applies frame
 * by frame while reporting progress to scrollListener. onFinishInflate, scrollToContent and
 * onMeasure's re-measure rely on the second child being present.
 */
package com.calvatix.launcher.frame.dream;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.GridView;
import android.widget.Scroller;
import android.widget.TextView;

import com.calvatix.launcher.R;
import com.calvatix.launcher.frame.drawrect.SFFrameLayout;
import com.calvatix.launcher.frame.drawrect.SFGridView;
import com.calvatix.launcher.frame.weather.TimeClockView;

import unnamed.ActionListener;
import unnamed.Analytics;
import unnamed.DreamGridSelectionListener;
import unnamed.GridTouchListener;
import unnamed.ScreenScaler;

public class DreamHeaderGridView extends SFFrameLayout {
    public TextView titleView;

    public GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true from onDown makes gestureDetector report the gesture as handled from
            // its first event, so the caller keeps feeding the rest and onFling can fire.
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            float y = e2.getY() - e1.getY();
            float x = e2.getX() - e1.getX();
            // The larger distance decides the axis, and a fling counts only past 100 px of travel
            // and 100 px/s of speed on that axis; e.g. dx -150 and dy 40 at -800 px/s is a
            // leftward swipe and calls onSuccess.
            if (Math.abs(x) > Math.abs(y)) {
                if (Math.abs(x) > 100 && Math.abs(velocityX) > 100) {
                    if (x > 0) {
                        if(swipeListener != null) {
                            swipeListener.onDone();
                        }
                    } else {
                        if(swipeListener != null) {
                            swipeListener.onSuccess();
                        }
                    }
                }
            } else {
                // Downward flings call onStart, and upward ones scroll to the content before
                // calling onError.
                if (Math.abs(y) > 100 && Math.abs(velocityY) > 100) {
                    if (y > 0) {
                        if(swipeListener != null) {
                            swipeListener.onStart();
                        }
                    } else {
                        scrollToContent();
                        if (swipeListener != null) {
                            swipeListener.onError();
                        }
                    }
                }
            }
            return true;
        }
    };
    /**
     * Field initializers run after the super constructor, so getContext() is already set here.
     */
    public GestureDetector gestureDetector = new GestureDetector(getContext(), gestureListener);
    public TimeClockView clockView;

    public ActionListener swipeListener;

    public DreamHeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Scroller scroller = new Scroller(getContext(), new DecelerateInterpolator());
    @Override
    public void computeScroll() {
        super.computeScroll();
        if(scroller.computeScrollOffset()) {
            int currY = scroller.getCurrY();
            if(scrollListener != null) {
                // forward the scroll progress to the owning screen
                if(scroller.getFinalY() == 0) {
                    // Progress runs from 0 at the top to 1 at the content. Scrolling from 600 back
                    // to 0 divides by the start, so currY 300 gives 0.5 and the end gives 0.
                    // Scrolling from 0 to 600 divides by the final Y, so 300 also gives 0.5 and
                    // the end gives 1.
                    scrollListener.onScrolled(1.0f * currY / scroller.getStartY());
                }else {
                    scrollListener.onScrolled(1.0f * currY / scroller.getFinalY());
                }
            }
            // The frame scrolls its own content, so header and grid move together.
            scrollTo(0, currY);
            invalidate();
        }
    }

    public ScrollListener scrollListener;
    public interface ScrollListener{
        // A frame that does not follow the header keeps this default, which ignores the scroll.
        default void onScrolled(float progress) {
        }
    }

    public void scrollToTop() {
        if(getScrollY() != 0) {
            // abortAnimation drops any running scroll, and the new one starts from the current
            // offset; e.g. from 600 it moves by -600 over 250 ms.
            scroller.abortAnimation();
            scroller.startScroll(0, getScrollY(), 0, 0 - getScrollY(), 250);
            invalidate();
        }
    }
    public void scrollToContent() {
        // The target offset is the second child's top, which brings the content to the top of the
        // frame, and nothing starts if the frame is already there.
        if(getScrollY() != getChildAt(1).getTop()) {
            scroller.abortAnimation();
            scroller.startScroll(0, getScrollY(), 0, getChildAt(1).getTop() - getScrollY(), 250);
            invalidate();
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        clockView = (TimeClockView) findViewById(R.id.default_clock_view);
        // Clock and title both get white text with a low alpha in ARGB form.
        clockView.setTextColor(0x32FFFFFF);
        titleView = (TextView) findViewById(R.id.title_view);
        titleView.setTextColor(0x32FFFFFF);
        SFGridView gridView;

        // Touches on the header go to a GridTouchListener built around this frame, and grid
        // selection changes go to a DreamGridSelectionListener.
        getChildAt(0).setOnTouchListener(new GridTouchListener(this));
        gridView = (SFGridView) getChildAt(1).findViewById(R.id.grid_view);
        gridView.setOnItemSelectedListener(new DreamGridSelectionListener(this));
        // isInEditMode() is true only in a layout editor preview, where the grid gets a fixed
        // four-column, non-looping setup sized through ScreenScaler.
        if(isInEditMode()) {
            gridView.setHorizontalSpacing(ScreenScaler.defaultInstance.scaleWidth(40));
            gridView.setVerticalSpacing(ScreenScaler.defaultInstance.scaleInt(40));
            gridView.setColumnWidth(ScreenScaler.defaultInstance.scaleWidth(404));
            gridView.setRowHeight(ScreenScaler.defaultInstance.scaleInt(236));
            gridView.setNumColumns(4);
            gridView.setLoopable(false);
            gridView.setOffset(ScreenScaler.defaultInstance.scaleInt(80), ScreenScaler.defaultInstance.scaleInt(160));
            gridView.setFocusOffest(0);
            gridView.setFocusOffsetOther(ScreenScaler.defaultInstance.scaleInt(20), ScreenScaler.defaultInstance.scaleInt(20),
                    ScreenScaler.defaultInstance.scaleWidth(30), ScreenScaler.defaultInstance.scaleWidth(30));
            gridView.setIncludeAnimScale(false);
            gridView.setGravity(Gravity.CENTER);
            gridView.setOverScrollMode(GridView.OVER_SCROLL_NEVER);
            gridView.setItemScaleAnimDuration(0);
            Analytics.prepareEditMode(gridView);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Re-measures the content child with the frame's own measure specs instead of specs
        // derived from its layout params, which gives it the frame's full available size; the
        // frame's own measured size stays as super set it.
        if(getChildAt(1) != null)
            getChildAt(1).measure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Replaces any earlier listener, and null turns swipe callbacks off, since each call is
     * null-checked.
     */
    public void setOnSwipListener(ActionListener swipeListener) {
        this.swipeListener = swipeListener;
    }

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }
}
