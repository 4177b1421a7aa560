/*
 * Turns raw touch events into scroll callbacks: drags report the Y change since the last event,
 * and flings or smoothScrollBy drive a Scroller stepped by handler messages. Message 0 steps a
 * fling or smooth scroll; when it finishes, it fires onScrollEnd and schedules message 1. Message
 * 1 then fires onFlingEnd and clears scrolling. The callbacks therefore arrive as onScrollStart,
 * then onScrolled, onScrollEnd and onFlingEnd, in that order.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Scroller;

public class ScrollController {
    public Context context;
    public GestureDetector gestureDetector;
    public Scroller scroller;
    public boolean scrolling;
    public int lastScrollY;
    public float lastTouchY;
    public ScrollListener listener;

    public ScrollController(Context context, ScrollListener listener) {
        gestureDetector = new GestureDetector(context, gestureListener);
        gestureDetector.setIsLongpressEnabled(false);
        scroller = new Scroller(context);
        this.listener = listener;
        this.context = context;
    }
    
    /**
     * ACTION_DOWN stops any running scroll and drops queued steps, so a touch interrupts a fling
     * right away.
     */
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getY();
                scroller.forceFinished(true);
                scrollHandler.removeMessages(0);
                scrollHandler.removeMessages(1);
                break;
            case MotionEvent.ACTION_MOVE:
                // The delta is measured from the previous event, so moving the finger from y=200
                // to y=215 reports +15. A zero delta is skipped before it can start a scroll.
                int scrollY = (int) (event.getY() - lastTouchY);
                if (scrollY == 0) {
                    break;
                }
                if (!scrolling) {
                    scrolling = true;
                    listener.onScrollStart();
                }
                listener.onScrolled(scrollY);
                lastTouchY = event.getY();
                break;
        }
        // When the gesture detector handles the up event as a fling, onFling owns the ending
        // through message 0. Only a plain release ends the scroll here, and message 1 then fires
        // onFlingEnd at once because the scroller is stopped.
        if (!gestureDetector.onTouchEvent(event)) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // no fling is detected
                listener.onScrollEnd();
                scheduleMessage(1);
            }
        }
        return true;
    }

    /**
     * Deltas reach the listener as last minus current, so they are negated. smoothScrollBy(100, 0)
     * runs for the default 400 ms and delivers onScrolled values summing to -100.
     */
    public void smoothScrollBy(int distance, int duration) {
        scroller.forceFinished(true);
        lastScrollY = 0;
        
        if (duration == 0) {
            duration = 400;
        }
        scroller.startScroll(0, 0, 0, distance, duration);
        scheduleMessage(0);
        if (!scrolling) {
        	scrolling = true;
        	listener.onScrollStart();
        }
    }

    /**
     * Each message advances the Scroller and reports only the change since the last step. It
     * re-posts itself immediately until the scroll finishes, so one queued message at a time
     * drives the whole animation.
     */
    public Handler scrollHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            scroller.computeScrollOffset();
            int y = scroller.getCurrY();

            int delta = lastScrollY - y;
            lastScrollY = y;
            if (delta != 0) {
                listener.onScrolled(delta);
            }

            // Within one pixel of the target the scroll is forced to finish, so a near-complete
            // scroll ends on this step.
            if (Math.abs(y - scroller.getFinalY()) < 1) {
                scroller.forceFinished(true);
            }
            if (scroller.isFinished()) {
                if (msg.what == 0) {
                    listener.onScrollEnd();
                    scheduleMessage(1);
                } else if (scrolling) {
                    listener.onFlingEnd();
                    scrolling = false;
                }
            } else {
                scrollHandler.sendEmptyMessage(msg.what);    
            }
        }
        
    };
    
    public interface ScrollListener {
        public void onScrollStart();

        public void onScrolled(int delta);

        public void onScrollEnd();

        public void onFlingEnd();
    }

    public void stopScroll() {
        scroller.forceFinished(true);
    }

    /**
     * Clearing both message types first keeps exactly one step chain running.
     */
    public final void scheduleMessage(int what) {
        scrollHandler.removeMessages(0);
        scrollHandler.removeMessages(1);
        scrollHandler.sendEmptyMessage(what);
    }

    public GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener(){
        /*
         * Fling the item
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                float velocityY) {
            lastScrollY = 0;
            // The Y velocity is negated, and deltas are last minus current, so a fling keeps the
            // drag's sign: if y moves from 0 to -30, onScrolled receives +30. The bounds of
            // ±Integer.MAX_VALUE leave the fling unclamped.
            scroller.fling(0, 0, 0, (int) -velocityY, 0, 0,
                        -Integer.MAX_VALUE, Integer.MAX_VALUE);
            scheduleMessage(0);
            return true;
        }
        
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return true;
        }
        
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
        	return super.onSingleTapUp(e);
        }
    };

}
