/*
 * Steps through a String array with DPAD left and right. Two full-size TextViews overlap: one
 * shows the current item, and the other carries the incoming item during a 500 ms slide-and-fade.
 * setSet must provide the items before any key press or setIndex call. A new index waits in
 * pendingIndex until the outgoing animation ends. setIndex is ignored while any of the four
 * animations is running.
 */
package com.calvatix.launcher.view.preference;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import unnamed.ScreenScaler;

public class HorizontalChooserPreference extends CalvatixPreference {
    public TextView currentText;
    public TextView nextText;
    public ImageView leftIcon;
    public ImageView chooserRightIcon;
    public AnimationSet slideOutLeft;
    public AnimationSet slideInRight;
    public AnimationSet slideOutRight;
    public AnimationSet slideInLeft;
    /**
     * Supplied by setSet. The code indexes it directly, so it must be set before onKeyEvent or
     * setIndex runs.
     */
    public String[] items;
    /**
     * -1 until the first setIndex call, meaning nothing is shown yet.
     */
    public int index = -1;
    /**
     * The target index while a transition runs; -1 when there is none. onAnimationEnd moves it
     * into index.
     */
    public int pendingIndex = -1;

    public HorizontalChooserPreference(Context context) {
        super(context);
    }

    public HorizontalChooserPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * RIGHT advances while index < length - 1, and LEFT goes back while index > 0. At either end
     * the method returns false so the caller can handle the key. From the start value -1, RIGHT
     * shows items[0] without animation, while LEFT returns false. The method returns true even
     * when setIndex drops the call because an animation is running.
     */
    @Override
    public boolean onKeyEvent(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                boolean handled = false;
                if (index < items.length - 1) {
                    setIndex(index + 1, true);
                    handled = true;
                }
                if (handled) {
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                handled = false;
                if (index > 0) {
                    setIndex(index - 1, false);
                    handled = true;
                }
                if (handled) {
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean inflateCustomLayout(AttributeSet attrs) {
        // slideOutLeft moves the view from its place to one of its own widths to the left. The
        // other three sets mirror it for the remaining directions.
        slideOutLeft = new AnimationSet(true);
        slideOutLeft.addAnimation(
                new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F,
                        Animation.RELATIVE_TO_SELF, -1.0F,
                        Animation.RELATIVE_TO_SELF, 0.0F,
                        Animation.RELATIVE_TO_SELF, 0.0F));
        slideOutLeft.addAnimation(
                new AlphaAnimation(1.0F, -1.0F));

        this.slideInRight = new AnimationSet(true);
        this.slideInRight.addAnimation(
                new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1F,
                        Animation.RELATIVE_TO_SELF, 0.0F,
                        Animation.RELATIVE_TO_SELF, 0.0F,
                        Animation.RELATIVE_TO_SELF, 0.0F));
        this.slideInRight.addAnimation(
                new AlphaAnimation(-1.0F, 1.0F));

        this.slideOutRight = new AnimationSet(true);
        this.slideOutRight.addAnimation(
                new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F,
                        Animation.RELATIVE_TO_SELF, 1F,
                        Animation.RELATIVE_TO_SELF, 0.0F,
                        Animation.RELATIVE_TO_SELF, 0.0F));
        this.slideOutRight.addAnimation(
                new AlphaAnimation(1.0F, -1.0F));

        this.slideInLeft = new AnimationSet(true);
        this.slideInLeft.addAnimation(
                new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1F,
                        Animation.RELATIVE_TO_SELF, 0.0F,
                        Animation.RELATIVE_TO_SELF, 0.0F,
                        Animation.RELATIVE_TO_SELF, 0.0F));
        this.slideInLeft.addAnimation(
                new AlphaAnimation(-1.0F, 1.0F));
        this.slideOutLeft.setDuration(500L);
        this.slideInRight.setDuration(500L);
        this.slideOutRight.setDuration(500L);
        this.slideInLeft.setDuration(500L);
        this.currentText = new TextView(getContext());
        // currentText and nextText share the same match-parent params, so they overlap exactly.
        // nextText starts INVISIBLE.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // 26 is a raw pixel size before the scaler below adjusts the views.
        this.currentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 26.0F);
        this.currentText.setTextColor(Color.WHITE);
        this.currentText.setGravity(Gravity.CENTER);
        addView(this.currentText, lp);

        this.nextText = new TextView(getContext());
        this.nextText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 26.0F);
        this.nextText.setTextColor(Color.WHITE);
        this.nextText.setGravity(Gravity.CENTER);
        addView(this.nextText, lp);
        this.nextText.setVisibility(View.INVISIBLE);

        lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        leftIcon = new ImageView(getContext());
        addView(leftIcon, lp);

        lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        chooserRightIcon = new ImageView(getContext());
        addView(chooserRightIcon, lp);
        // Without fillAfter the views snap back to their untransformed place when an animation
        // ends. The end listener then writes the new item into currentText, which is back in view.
        this.slideOutLeft.setFillAfter(false);
        this.slideInRight.setFillAfter(false);
        this.slideOutRight.setFillAfter(false);
        this.slideInLeft.setFillAfter(false);
        ScreenScaler scaler = ScreenScaler.getInstance(1280, 720);
        scaler.scaleView(currentText, false);
        scaler.scaleView(nextText, false);
        scaler.scaleView(leftIcon, false);
        scaler.scaleView(chooserRightIcon, false);
        return true;
    }

    /**
     * True only between start and end. An animation that has never started counts as idle, so the
     * first setIndex gets through.
     */
    public final boolean isAnimating(Animation animation) {
        return (animation.hasStarted()) && (!animation.hasEnded());
    }

    /**
     * Attached only to the outgoing animation, so the new index is committed once per transition,
     * when currentText finishes moving out.
     */
    public Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (pendingIndex != -1) {
                index = pendingIndex;
                pendingIndex = -1;
                currentText.setText(items[index]);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    /**
     * Calls made during an animation are dropped, not queued. index is not range-checked here. For
     * example, with index 1, setIndex(2, true) sets pendingIndex to 2, shows items[2] in nextText,
     * slides currentText out to the left and nextText in from the right, and the end listener then
     * makes index 2.
     */
    public void setIndex(int index, boolean isNext) {
        if (!isAnimating(this.slideOutLeft)) {
            if (!isAnimating(this.slideInRight)) {
                if (!isAnimating(this.slideOutRight)) {
                    if (!isAnimating(this.slideInLeft)){
                        // The first call shows the item immediately, with no animation.
                        if (this.index == -1) {
                            this.index = index;
                            currentText.setText(items[index]);
                            nextText.setVisibility(View.INVISIBLE);
                        } else {
                            this.pendingIndex = index;
                            nextText.setText(items[index]);
                            nextText.setVisibility(View.VISIBLE);
                            if (isNext) {
                                this.slideOutLeft.setAnimationListener(animationListener);
                                this.currentText.startAnimation(this.slideOutLeft);
                                this.nextText.startAnimation(this.slideInRight);
                            } else {
                                this.slideOutRight.setAnimationListener(animationListener);
                                this.currentText.startAnimation(this.slideOutRight);
                                this.nextText.startAnimation(this.slideInLeft);
                            }
                        }
                    }
                }
            }
        }
    }

    public void setSet(String[] items) {
        this.items = items;
    }
}
