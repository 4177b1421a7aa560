/*
 * A horizontal carousel: a left arrow image, a FrameLayout container of item views built from a
 * BaseAdapter, and a right arrow image, laid out in a row. A DPAD left or right key-down moves
 * selectedIndex by one, slides and fades the new view in and the old one out, hides the old view,
 * refreshes both arrow images and notifies the ItemChangeListener. setAdapter shows the item at
 * selectedIndex, and setCurrentSelection jumps to an index without animation. Views left over from
 * a transition are removed at the start of the next key press.
 */
package com.calvatix.launcher.view.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import unnamed.ChooseItemLeftKeyListener;
import unnamed.RightArrowClickListener;

public class ChooseItemView extends LinearLayout {

    public ImageView leftArrow;
    public ImageView rightArrow;
    public FrameLayout container;
    public BaseAdapter adapter;
    /**
     * Starts at 0, so setAdapter shows the first item unless setCurrentSelection changed it first.
     */
    public int selectedIndex = 0;
    /**
     * The container child that is treated as shown. removeOtherViews keeps only this child.
     */
    public View currentView;
    public ItemChangeListener listener = null;

    public interface ItemChangeListener {
        public void onItemChanged(int index, View view);
    }

    public ChooseItemView(Context context) {
        super(context);
        initViews(context);
    }
    public ChooseItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Returns null when there is no adapter, the adapter is empty, or index is outside 0 to count
     * - 1. Passing a null convertView builds a new view on every call. Views without layout params
     * get wrap_content.
     */
    public final View addItemView(int index) {
        if(adapter != null && adapter.getCount() > 0) {
            if(index >= 0 && index < adapter.getCount()) {
                View ret = adapter.getView(index, null, container);
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) ret.getLayoutParams();
                if(lp == null)
                    lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                container.addView(ret, lp);
                return ret;
            }
        }

        return null;
    }

    /**
     * Only key-down of DPAD_LEFT and DPAD_RIGHT is handled. Those return true even at either end
     * or with no adapter, so the press is always consumed. Every other key returns false.
     */
    public boolean onKeyEvent(KeyEvent event) {
        boolean ret = false;

        int keyCode = event.getKeyCode();
        if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Clears views left from the previous transition before a new view is added.
            removeOtherViews();
            Log.d(ChooseItemView.class.getSimpleName(), "KEYCODE_DPAD_LEFT");
            if(adapter != null && adapter.getCount() > 0) {
                // At index 0 nothing moves, but the arrows are still refreshed below.
                if(selectedIndex > 0) {
                    //1.prepare view
                    int nextIndex = selectedIndex - 1;
                    View nextView = addItemView(nextIndex);
                    if(nextView != null) {
                        AnimationSet animationset = new AnimationSet(true);
                        animationset.setDuration(600);
                        Animation alpha = new AlphaAnimation(0.0f, 1.0f);
                        animationset.addAnimation(alpha);
                        // The incoming view starts one of its own widths to the left and slides
                        // into place while fading from 0 to 1 over 600 ms. fillAfter keeps its end
                        // state.
                        Animation translate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f,
                                Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f);
                        animationset.addAnimation(translate);
                        animationset.setFillAfter(true);
                        animationset.setFillEnabled(true);
                        nextView.startAnimation(animationset);
                    }

                    //2.moveout old
                    if(currentView != null) {
                        AnimationSet animationset = new AnimationSet(true);
                        animationset.setDuration(600);
                        Animation alpha = new AlphaAnimation(1.0f, 0.0f);
                        animationset.addAnimation(alpha);
                        // The outgoing view slides one of its own widths to the right while fading
                        // out.
                        Animation translate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f,
                                Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f);
                        animationset.addAnimation(translate);
                        animationset.setFillAfter(true);
                        animationset.setFillEnabled(true);
                        currentView.startAnimation(animationset);
                    }
                    // The old view is set GONE right after its animation starts. It stays in the
                    // container until removeOtherViews runs on the next press.
                    if(currentView != null) currentView.setVisibility(GONE);
                    currentView = nextView;
                    selectedIndex = nextIndex;
                    // The listener fires after currentView and selectedIndex already hold the new
                    // values.
                    if(listener != null) {
                        listener.onItemChanged(selectedIndex, currentView);
                    }
                }
                updateLeftArrow(selectedIndex);
                updateRightArrow(selectedIndex);
            }
            ret = true;
        } else if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_DOWN) {
            Log.d(ChooseItemView.class.getSimpleName(), "KEYCODE_DPAD_RIGHT");
            removeOtherViews();
            if(adapter != null && adapter.getCount() > 0) {
                // Mirrors the left branch: the new view enters from the right (+1) and the old one
                // leaves to the left (-1). With 3 items and index 2, nothing moves and only the
                // arrows refresh.
                if(selectedIndex < adapter.getCount() - 1) {
                    //1.prepare view
                    int nextIndex = selectedIndex + 1;
                    View nextView = addItemView(nextIndex);
                    if(nextView != null) {
                        AnimationSet animationset = new AnimationSet(true);
                        animationset.setDuration(600);
                        Animation alpha = new AlphaAnimation(0.0f, 1.0f);
                        animationset.addAnimation(alpha);
                        Animation translate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f,
                                Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f);
                        animationset.addAnimation(translate);
                        animationset.setFillAfter(true);
                        animationset.setFillEnabled(true);
                        nextView.startAnimation(animationset);
                    }

                    //2.moveout old
                    if(currentView != null) {
                        AnimationSet animationset = new AnimationSet(true);
                        animationset.setDuration(600);
                        Animation alpha = new AlphaAnimation(1.0f, 0.0f);
                        animationset.addAnimation(alpha);
                        Animation translate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f,
                                Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f);
                        animationset.addAnimation(translate);
                        animationset.setFillAfter(true);
                        animationset.setFillEnabled(true);
                        currentView.startAnimation(animationset);
                    }
                    if(currentView != null) currentView.setVisibility(GONE);
                    currentView = nextView;
                    selectedIndex = nextIndex;
                    if(listener != null) {
                        listener.onItemChanged(selectedIndex, currentView);
                    }

                }
                updateLeftArrow(selectedIndex);
                updateRightArrow(selectedIndex);
            }
            ret = true;
        }
        return ret;
    }

    /**
     * The arrows are 30 by 60 raw pixels and FIT_XY stretches their images to that box. The
     * container between them wraps its content. Both arrows get click listeners built from this
     * view.
     */
    public final void initViews(Context context) {
        leftArrow = new ImageView(context);
        LinearLayout.LayoutParams lp = new LayoutParams(30, 60);
        leftArrow.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(leftArrow, lp);

        container = new FrameLayout(context);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(container, lp);

        rightArrow = new ImageView(context);
        lp = new LayoutParams(30, 60);
        rightArrow.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(rightArrow, lp);

        // Arrow clicks go to listener classes that receive this view.
        leftArrow.setOnClickListener(new ChooseItemLeftKeyListener(this));
        rightArrow.setOnClickListener(new RightArrowClickListener(this));

    }

    /**
     * Shows the enabled image only when the adapter has items and index > 0. With 3 items, index 0
     * is disabled and indexes 1 and 2 are enabled. With no adapter, it is always disabled.
     */
    public void updateLeftArrow(int index) {
        if(adapter != null && adapter.getCount() > 0) {
            if(index > 0) {
                leftArrow.setImageDrawable(getResources().getDrawable(R.drawable.preference_left_arrow));
                return;
            }
        }

        leftArrow.setImageDrawable(getResources().getDrawable(R.drawable.left_arrow_disabled));
    }

    /**
     * Shows the enabled image while index < count - 1. With 3 items, index 2 is disabled. With no
     * adapter or an empty one, it is disabled.
     */
    public void updateRightArrow(int index) {
        if(adapter != null && adapter.getCount() > 0) {
            if(index < adapter.getCount() - 1) {
                rightArrow.setImageDrawable(getResources().getDrawable(R.drawable.preference_right_arrow));
                return;
            }
        }

        rightArrow.setImageDrawable(getResources().getDrawable(R.drawable.right_arrow_disabled));
    }

    /**
     * Views are collected first and removed afterwards, because removing by index during the loop
     * would shift later children and skip some of them.
     */
    public final void removeOtherViews() {
        int count = container.getChildCount();
        ArrayList<View> viewstoRemove = new ArrayList<View>();
        for(int i = 0; i < count; i++) {
            View nv = container.getChildAt(i);
            if(nv != currentView) {
                viewstoRemove.add(nv);
            }
        }

        for(int i = 0; i < viewstoRemove.size(); i++) {
            container.removeView(viewstoRemove.get(i));
        }
    }

    public void setOnItemChangeListener(ItemChangeListener listner) {
        this.listener = listner;
    }
    /**
     * Adds the view for the current selectedIndex and makes it current without removing children
     * already present. A null or empty adapter leaves both arrows disabled.
     */
    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
        if(adapter != null && adapter.getCount() > 0) {
            currentView = addItemView(selectedIndex);
        }

        updateLeftArrow(selectedIndex);
        updateRightArrow(selectedIndex);
    }

    /**
     * The index is not checked here. Out of range, addItemView returns null, and removeOtherViews
     * then removes every child, since none equals null. For example, index 5 with 3 items empties
     * the container, enables the left arrow and disables the right one.
     */
    public void setCurrentSelection(int index) {
        selectedIndex = index;
        currentView = addItemView(selectedIndex);
        removeOtherViews();
        updateLeftArrow(selectedIndex);
        updateRightArrow(selectedIndex);
    }
}
