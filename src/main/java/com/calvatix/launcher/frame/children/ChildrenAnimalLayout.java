/*
 * Paints six themed animal pictures in a row along the bottom edge, over the children, and raises
 * one at random every few seconds. loadAnimals fills slots and calls startCycle, which posts
 * cycleTask on handler. Each cycleTask run starts focusMotion for the new slot and previousMotion
 * for the last one, then reposts itself. computeScroll copies the animators' rectangles into slot
 * bounds, and dispatchDraw paints each drawable there.
 */
package com.calvatix.launcher.frame.children;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;

import com.calvatix.launcher.R;
import com.calvatix.themer.ThemeHelper;

import java.util.Random;

import unnamed.RectAnimator;
import unnamed.ThemeManager;

public class ChildrenAnimalLayout extends FrameLayout {
    /**
     * Six entries once loadAnimals has run; each bounds rectangle is changed in place by the tasks
     * and computeScroll.
     */
    public AnimalSlot[] slots;
    public Handler handler;
    public int cellWidth;

    public int currentIndex = -1;
    public int previousIndex = 0;

    public boolean animating = false;

    public Runnable cycleTask = new Runnable() {
        @Override
        public void run() {
            // Returns without reposting, so a hidden layout stops cycling until startCycle runs
            // again.
            if (getVisibility() != View.VISIBLE) return;

            previousIndex = currentIndex;
            currentIndex = new Random().nextInt(6);
            // Stepping forward avoids picking the same slot twice in a row, wrapping 6 to 0:
            // previous 5 and a draw of 5 gives 6, then 0.
            if (currentIndex == previousIndex){
                currentIndex++;
            }
            if (currentIndex >= 6){
                currentIndex = 0;
            }

            int slotWidth = 0;
            int slotHeight = 0;
            for (int i = 0; i < slots.length; i++) {
                if (slots[i].drawable == null){
                    continue;
                }

                // Height follows the picture's aspect ratio: with cellWidth 120 and a 300x200
                // picture, ratio is 1.5 and slotHeight 80.
                float ratio = (slots[i].drawable.getIntrinsicWidth()*1.0f) / slots[i].drawable.getIntrinsicHeight();
                slotWidth = cellWidth;
                slotHeight = (int) (slotWidth/ratio);
                if (i == currentIndex) {
                    //设置起始位置
                    if (slots[i].bounds.equals(new Rect(0, 0, 0, 0))) {
                        int top = getHeight() - (2 * slotHeight / 3);
                        slots[i].bounds.set(i * slotWidth, top, i* slotWidth + slotWidth, top + slotHeight);
                    }
                    // The target rectangle shows the whole picture, with its bottom on the
                    // layout's bottom edge.
                    int top = getHeight() - slotHeight;
                    Rect rect = new Rect(i * slotWidth, top, i*slotWidth + slotWidth, top + slotHeight);
                    focusMotion.start(slots[i].bounds, rect, 300);

                } else {
                    // The resting position leaves one third of the picture below the bottom edge:
                    // with height 600 and slotHeight 80, top is 600 - 53 = 547.
                    int top = getHeight() - (2 * slotHeight / 3);
                    Rect rect = new Rect(i*slotWidth, top, i*slotWidth + slotWidth, top + slotHeight);
                    // Only the slot lowered this round animates, over 100 ms; the rest snap
                    // straight to rest.
                    if (i == previousIndex) {
                        previousMotion.start(slots[i].bounds, rect, 100);
                    } else {
                        slots[i].bounds.set(rect);
                    }
                }
            }

            invalidate();
            // A new slot rises every three seconds until the callbacks are removed.
            handler.postDelayed(this, 3000);
        }
    };

    public Runnable settleTask = new Runnable() {
        @Override
        public void run() {
            int slotWidth = 0;
            int slotHeight;
            for (int i = 0; i < slots.length; i++) {
                if (slots[i].drawable == null){
                    continue;
                }
                float ratio = (slots[i].drawable.getIntrinsicWidth()*1.0f) / slots[i].drawable.getIntrinsicHeight();
                slotWidth = cellWidth;
                slotHeight = (int) (slotWidth/ratio);
                int top = getHeight() - (2 * slotHeight / 3);
                Rect rect = new Rect(i*slotWidth, top, i*slotWidth + slotWidth, top + slotHeight);
                slots[i].bounds.set(rect);
            }
            // With both indices at -1, computeScroll applies neither animator to any slot.
            currentIndex = -1;
            previousIndex = -1;
            invalidate();
        }
    };

    public ChildrenAnimalLayout(Context context) {
        super(context);
    }

    public ChildrenAnimalLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChildrenAnimalLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Does nothing unless a cycle was started; the snap runs on handler after the pending tasks
     * are removed.
     */
    public void settle() {
        if (animating) {
            cancelCallbacks();
            handler.post(settleTask);
            animating = false;
        }
    }

    public void loadAnimals(int group) {
        slots = new AnimalSlot[6];
        for (int i = 0; i < slots.length; i++) {
            // group shifts the file number, so group 3 loads pictures numbered 3 to 8.
            String fileName = "theme_children_animal_" + (i + group) + ".png";
            Drawable d = ThemeHelper.getInstance().getDrawable(getContext(), ThemeManager.getInstance().currentTheme.name(), fileName);
            AnimalSlot slot = new AnimalSlot(d, new Rect());
            slots[i] = slot;
        }
        if (handler == null) handler = new Handler();
        startCycle();
    }

    public final void cancelCallbacks() {
        handler.removeCallbacks(settleTask);
        handler.removeCallbacks(cycleTask);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();

        if (slots == null) return;

        boolean changed = false;
        // An animator's rectangle is copied into its slot only when advance() returns false; any
        // copy calls invalidate so the next frame runs computeScroll again.
        if (currentIndex >= 0 && currentIndex < 6) {
            if (!focusMotion.advance()) {
                slots[currentIndex].bounds.set(focusMotion.currentRect);
                changed = true;
            }
        }
        if (previousIndex >= 0 && previousIndex < 6) {
            if (!previousMotion.advance()) {
                slots[previousIndex].bounds.set(previousMotion.currentRect);
                changed = true;
            }
        }
        if (changed) {
            invalidate();
        }
    }

    public void startCycle() {
        animating = true;
        cancelCallbacks();
        handler.postDelayed(cycleTask, 1000);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (isInEditMode()) return;
        // Drawn after the children so the pictures appear on top; expects slots to have been
        // filled by loadAnimals.
        for (int i = 0; i < slots.length; i++) {
            AnimalSlot slot = slots[i];
            if (slot.drawable != null) {
                Drawable d = slot.drawable;
                d.setBounds(slot.bounds);
                d.draw(canvas);
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops pending tasks but leaves animating true, so a later settle still posts settleTask.
        cancelCallbacks();
    }

    /**
     * Raising uses an overshoot tension of 3; lowering uses the default RectAnimator.
     */
    public RectAnimator focusMotion = new RectAnimator(new OvershootInterpolator(3f));
    public RectAnimator previousMotion = new RectAnimator();

    public class AnimalSlot {
        public Drawable drawable;
        public Rect bounds;

        public AnimalSlot(Drawable d, Rect b) {
            drawable = d;
            bounds = b;
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // One column per slot: a 720 pixel wide layout gives cellWidth 120.
        cellWidth = getMeasuredWidth() / 6;
    }

    @Override
    public void setVisibility(int visibility) {
        // Showing again only plays the in animation and does not restart the cycle.
        if (visibility != View.VISIBLE){
            cancelCallbacks();
            startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.icon_cache_out));
        }else{
            startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.icon_cache_in));
        }
        super.setVisibility(visibility);
    }
}
