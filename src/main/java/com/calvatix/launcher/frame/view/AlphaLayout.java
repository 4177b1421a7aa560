/*
 * Shows adapter pages one at a time by alternating two child views, each created by the adapter
 * only when first needed and added to fill the frame. Each run of rotateTask hides the current
 * view and binds the next page into the other view. The new view fades in, and the task reposts
 * itself every intervalMs while the adapter reports more than one page. pageIndex and currentView
 * carry the rotation from one run to the next.
 */
package com.calvatix.launcher.frame.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;

public class AlphaLayout extends FrameLayout {
    /**
     * Supplies pages: createView makes an empty page view, bindView fills it for a position, and
     * getCount gives the page count.
     */
    public interface Adapter2 {
        View createView();
        void bindView(View view, int position);
        int getCount();
    }
    
    public View firstView;
    public View secondView;
    public Adapter2 adapter;
    /**
     * Null until the first run, then always either firstView or secondView.
     */
    public View currentView;
    /**
     * Page to bind on the next run, wrapped back into 0..getCount()-1 after each run.
     */
    public int pageIndex = 0;
    public int intervalMs = 15000;

    public AlphaLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(Adapter2 adapter) {
        this.adapter = adapter;
    }

    // Cross-fades between two reused views and reschedules itself while there is more than one page.
    public Runnable rotateTask = new Runnable() {
        @Override
        public void run() {
            if (adapter != null && adapter.getCount() > 0) {
                View prev = null;
                if (currentView != null) {
                    AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
                    fadeOut.setDuration(1500);
                    currentView.startAnimation(fadeOut);
                    currentView.setVisibility(GONE);
                    prev = currentView;
                }
                // On the first run currentView and secondView are both null, so this branch picks
                // firstView; after that the two views take turns.
                if (currentView == secondView) {
                    if (firstView == null) {
                        firstView = adapter.createView();
                        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                        addView(firstView, lp);
                    }
                    currentView = firstView;
                } else {
                    if (secondView == null) {
                        secondView = adapter.createView();
                        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                        addView(secondView, lp);
                    }
                    currentView = secondView;
                }
                // Clamps again in case the adapter shrank since the last run, e.g. pageIndex 4
                // with a count now of 3 restarts at page 0.
                if (pageIndex >= adapter.getCount()) {
                    pageIndex = 0;
                }
                adapter.bindView(currentView, pageIndex);
                View next = currentView;
                // Only a swap fades in, so the very first page appears without animation; the 1000
                // ms offset starts the 1500 ms fade-in after the fade-out has begun.
                if (prev != null) {
                    AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
                    fadeIn.setDuration(1500);
                    fadeIn.setStartOffset(1000);
                    next.startAnimation(fadeIn);
                }
                next.setVisibility(VISIBLE);
                // Advances and wraps, so with 3 pages the sequence is 0, 1, 2, 0.
                pageIndex++;
                if (pageIndex >= adapter.getCount()) {
                    pageIndex = 0;
                }
            }
            // With one page the task shows it once and stops; with no adapter or no pages it
            // changes nothing and is not reposted.
            if (adapter != null && adapter.getCount() > 1) {
                postDelayed(rotateTask, intervalMs);
            }
        }
    };
}
