/*
 * A vertically stacking container that lays its children out top to bottom and collects the
 * visible, focusable FocusableItem views among its descendants into an index-keyed list. It draws
 * a highlight drawable over the selected item's rect. Key events go first to an optional
 * KeyListener, then to the selected item, then to handleKeyEvent. handleKeyEvent moves
 * selectedIndex, starts the Scroller to bring the item into view and animates the highlight with
 * RectAnimator, and computeScroll advances both on each frame. Vertical drags of more than 5 px
 * are intercepted from children and turned into scrollY changes by the GestureDetector. onLayout
 * rebuilds the item list on every pass, so indices always refer to the latest layout.
 */
package com.calvatix.launcher.view.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

import com.calvatix.launcher.R;

import unnamed.FocusableItem;
import unnamed.RectAnimator;

public class PreferenceScreen extends ViewGroup {
    /**
     * Drawn over the selection while this view is not focused, and only when keepFocus is true.
     */
    public NinePatchDrawable selectedDrawable;
    /**
     * Drawn over the selection while this view itself has focus.
     */
    public Drawable focusDrawable;
    public static final int DEFAULT_INDEX = 0;
    /**
     * When false, losing focus resets the selection to index 0, and no highlight is drawn while
     * unfocused.
     */
    public boolean keepFocus = true;
    /**
     * When false, dispatchDraw swaps in a transparent drawable, which hides the highlight while
     * selectedRect and selectedIndex stay unchanged.
     */
    public boolean drawSelection = true;
    /**
     * Key into items. refreshItems clamps it to size - 1, which is -1 when the list is empty, so
     * lookups then return null.
     */
    public int selectedIndex;
    /**
     * Bounds of the highlight; null means nothing is drawn. While an animation runs, computeScroll
     * replaces it with rectAnimator.currentRect on every frame.
     */
    public Rect selectedRect;
    /**
     * Keys run 0..n-1 in collection order with no gaps, so neighbours are found with index ± 1 and
     * the end is found by comparing with size().
     */
    public SparseArray<FocusableItem> items;
    /**
     * Duration in ms for scroll and highlight animations, and the delay before selectRunnable
     * runs. setFocusAnimable switches it between 200 and 0.
     */
    public int focusAnimDuration = 200;
    public Scroller scroller;
    /**
     * Height of the stacked children including their margins, set by onLayout. onScroll uses it to
     * refuse drags past the end of the content.
     */
    public int contentHeight = 0;
    public RectAnimator rectAnimator;

    /**
     * Y of the last DOWN event or accepted MOVE event, used by onInterceptTouchEvent to measure
     * drag distance.
     */
    public float lastTouchY;

    /**
     * Read when the delayed runnable runs rather than when it is posted, so the item from the
     * latest setSelected(item, delay) call wins.
     */
    public FocusableItem pendingItem;
    /**
     * When false, left and right keys return false from handleKeyEvent and fall through to
     * super.onKeyDown/onKeyUp.
     */
    public boolean leftRightEnabled = false;

    /**
     * Looks up the item when it runs, so it focuses whatever selectedIndex holds at that moment,
     * not at post time.
     */
    public Runnable focusRunnable = new Runnable() {
        @Override
        public void run() {
            final FocusableItem item = items.get(selectedIndex);
            if (item != null) {
                item.gainFocus();
            }
        }
    };
    /**
     * Calls loseFocus on the item at the current selectedIndex. setSelected posts it after
     * focusAnimDuration, so it runs once the highlight has arrived.
     */
    public Runnable selectRunnable = new Runnable() {
        @Override
        public void run() {
            final FocusableItem item = items.get(selectedIndex);
            if (item != null) {
                item.loseFocus();
            }
        }
    };

    /**
     * Fakes a centre-key ACTION_UP, which makes handleKeyEvent call loseFocus on the selected
     * item.
     */
    public Runnable centerKeyRunnable = new Runnable() {
        @Override
        public void run() {
            handleKeyEvent(KeyEvent.KEYCODE_DPAD_CENTER,
                    new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        }
    };
    /**
     * Fakes a left-key ACTION_DOWN. It moves the selection only when leftRightEnabled is true.
     */
    public Runnable leftKeyRunnable = new Runnable() {
        @Override
        public void run() {
            handleKeyEvent(KeyEvent.KEYCODE_DPAD_LEFT,
                    new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        }
    };
    public Runnable rightKeyRunnable = new Runnable() {
        @Override
        public void run() {
            handleKeyEvent(KeyEvent.KEYCODE_DPAD_RIGHT,
                    new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        }
    };



    /**
     * Selection moves only on ACTION_DOWN. Up, down and the centre/enter keys are consumed on both
     * actions, even at the ends of the list. Example: with 3 items and selectedIndex 2, DOWN gives
     * next = 3, which is >= 3 and becomes -1, so nothing moves but true is still returned.
     */
    public final boolean handleKeyEvent(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_DOWN:
                int next = selectedIndex + 1;
                if (next >= items.size()) {
                    next = -1;
                }
                if (next != -1 && event.getAction() == KeyEvent.ACTION_DOWN) {
                    selectedIndex = next;
                    scrollToSelected();
                    // Removing before posting coalesces rapid presses. Only the latest
                    // selectedIndex gets gainFocus, and it runs after the current key dispatch
                    // returns.
                    removeCallbacks(focusRunnable);
                    postDelayed(focusRunnable, 0);
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_UP:
                next = selectedIndex - 1;
                if (next < 0) {
                    next = -1;
                }
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (next != -1) {
                        selectedIndex = next;
                        scrollToSelected();
                        removeCallbacks(focusRunnable);
                        postDelayed(focusRunnable, 0);
                    } else {
                        if (getScrollY() != 0) {
                            scroller.startScroll(0, getScrollY(), 0, -getScrollY(), focusAnimDuration);
                            invalidate();
                        }
                    }
                }
                return true;
            // At the last item this returns false instead of consuming the key, which lets the key
            // reach super.onKeyDown.
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (!leftRightEnabled) {
                    return false;
                }
                next = selectedIndex + 1;
                if (next >= items.size()) {
                    next = -1;
                }
                if (next != -1) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        selectedIndex = next;
                        scrollToSelected();
                        removeCallbacks(focusRunnable);
                        postDelayed(focusRunnable, 0);
                    }
                    return true;
                }
                return false;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (leftRightEnabled) {
                    next = selectedIndex - 1;
                    if (next < 0) {
                        next = -1;
                    }
                    if (next != -1) {
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            selectedIndex = next;
                            scrollToSelected();
                            removeCallbacks(focusRunnable);
                            postDelayed(focusRunnable, 0);
                        }
                        return true;
                    }
                }
                return false;
            // loseFocus fires on the key's release. The press is still consumed, so each press and
            // release triggers it exactly once.
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_NUMPAD_ENTER:
                FocusableItem selectedItem = items.get(selectedIndex);
                if (selectedItem != null && event.getAction() == KeyEvent.ACTION_UP) {
                    selectedItem.loseFocus();
                }
                return true;
            default:
                return false;
        }
    }


    /**
     * onDown returns true so the detector keeps receiving the gesture. Only onScroll changes
     * anything; taps, long presses and flings do nothing here.
     */
    public GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // The detector's distanceY is the previous Y minus the current Y, so dragging the
            // finger up scrolls down. Example: scrollY 100 and distanceY 30 give 130. That is
            // applied only if 130 + height < contentHeight; otherwise the whole step is rejected
            // rather than clamped.
            int scrooll = getScrollY() + (int) distanceY;
            if (scrooll < 0) {
                return false;
            } else if (scrooll + getHeight() >= contentHeight) {
                return false;
            } else {
                scrollTo(0, scrooll);
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }
    };

    public GestureDetector gestureDetector;
    /**
     * Returns null for any index not in items, such as -1 or any index when the list is empty.
     */
    public final Rect getItemRect(int index) {

        final FocusableItem item = items.get(index);
        if (item == null) {
            return null;
        }
        return item.getSelectedRect();
    }

    /**
     * Called by both constructors. It builds the shared helpers before any layout or key handling
     * uses them, and reads the keep-focus attribute, which defaults to true.
     */
    public void init(AttributeSet attrs) {
        setWillNotDraw(false);
        items = new SparseArray<>();
        selectedDrawable = (NinePatchDrawable) getResources().getDrawable(R.drawable.bg_preference_scrren_item_select_light);
        focusDrawable = (NinePatchDrawable) getResources().getDrawable(R.drawable.card_border_f);
        selectedRect = new Rect();
        rectAnimator = new RectAnimator();
        scroller = new Scroller(getContext(), new LinearInterpolator());
        gestureDetector = new GestureDetector(getContext(), gestureListener);
        if (attrs != null) {
            final TypedArray typedArray =  getContext().obtainStyledAttributes(attrs, R.styleable.calvatix_launcher);
            setKeepFocus(typedArray.getBoolean(R.styleable.calvatix_launcher_calvatix_is_keep_focus, true));
            typedArray.recycle();
        }
    }

    /**
     * Runs during drawing. Each invalidate asks for another frame until both the rect animation
     * and the scroll finish. Once the animator reports finished, selectedRect keeps the rect it
     * was last given.
     */
    @Override
    public void computeScroll() {
        final boolean finish = rectAnimator.advance();
        if (!finish) {
            selectedRect = rectAnimator.currentRect;
            invalidate();
        }

        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            invalidate();
        }
    }

    public PreferenceScreen(Context context) {
        super(context);
        this.init(null);
    }

    public PreferenceScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(attrs);
    }

    /**
     * Next key for collectItems to assign; refreshItems resets it to 0 before recollecting.
     */
    public int itemCount = 0;
    /**
     * 重新刷新当前可选择项, 当界面布局发生变化时请调用此方法以刷新视图
     */
    public void refreshItems() {
        // If the selected item vanished, the selection moves to the last item. Example: 5 items
        // with index 4 selected, then 3 remaining, gives index 2. With no items it becomes -1 and
        // selectedRect keeps its old value.
        items.clear();
        itemCount = 0;
        collectItems(this);

        if (selectedIndex >= items.size()) {
            selectedIndex = items.size() - 1;
        }
        final FocusableItem item = items.get(selectedIndex);
        if (item != null) {
            selectedRect = item.getSelectedRect();
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // The highlight is drawn after the children, so it sits on top of them. Order of choice:
        // focused uses focusDrawable, otherwise keepFocus uses selectedDrawable, otherwise
        // nothing, and drawSelection false overrides all of these.
        super.dispatchDraw(canvas);
        if (selectedRect != null) {
            Drawable drawable = null;
            if (isFocused()) {
                drawable = focusDrawable;
            } else if (keepFocus) {
                drawable = selectedDrawable;
            }
            if (!drawSelection) {
                drawable = new ColorDrawable(Color.TRANSPARENT);
            }
            if (drawable != null) {
                drawable.setBounds(selectedRect);
                drawable.draw(canvas);
            }
        }
    }

    /**
     * A FocusableItem is never searched for nested items. An item is skipped if it is not VISIBLE
     * itself or not focusable; only its own visibility is checked, not its parents'. A skipped
     * item takes no key, so keys stay contiguous.
     */
    public void collectItems(View item) {
        if (item instanceof FocusableItem) {
            if (item.getVisibility() == View.VISIBLE && ((FocusableItem) item).isFocusable()) {
                items.put(itemCount ++ , (FocusableItem) item);
            }
        } else if (item instanceof  ViewGroup){
            for (int i = 0; i < ((ViewGroup) item).getChildCount(); i++) {
                collectItems(((ViewGroup) item).getChildAt(i));
            }
        }
    }

    /**
     * Jumps back to the first item and the top without animation. selectedRect becomes null if
     * there are no items.
     */
    public void resetSelection() {
        selectedIndex = 0;
        selectedRect = getItemRect(selectedIndex);
        scrollTo(0, 0);
        invalidate();
    }

    /**
     * If the item's bottom is below the viewport, the view scrolls until the bottom edges line up;
     * if its top is above, it scrolls until the top edges line up. The bottom check comes first.
     * Example: height 500, scrollY 0 and r.bottom 620 scroll by 120. The first selection
     * (selectedRect null) jumps instead of animating.
     */
    public void scrollToSelected() {
        final Rect r = getItemRect(selectedIndex);
        if (r != null) {
            if (r.bottom - getScrollY() > getHeight()) {
                scroller.startScroll(0, getScrollY(), 0, r.bottom - getScrollY() - getHeight(), focusAnimDuration);
            } else if (r.top < getScrollY()) {
                scroller.startScroll(0, getScrollY(), 0, r.top - getScrollY(), focusAnimDuration);
            }
            if (selectedRect == null) {
                selectedRect = r;
            } else {
                rectAnimator.start(selectedRect, r, focusAnimDuration);
            }
            invalidate();
        }
    }


    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Lets children inflated from XML get this class's LayoutParams, which onLayout and
        // onMeasure cast to.
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        // With keepFocus false, leaving and coming back always starts from the first item.
        if (!keepFocus && !gainFocus) {
            selectedIndex = 0;
            selectedRect = getItemRect(selectedIndex);
        }
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returns true only after the finger moves more than 5 px vertically from the last
        // recorded Y. After that this view handles the drag; taps and small moves stay with the
        // children.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = ev.getY();
            break;
            case MotionEvent.ACTION_MOVE:
                float distance = ev.getY() - lastTouchY;
                if (distance < -5.0f || distance > 5.0f) {
                    lastTouchY = ev.getY();
                    return true;
                }
            break;
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        FocusableItem item = null;

        // The listener and the item both see the key even if one of them handles it. The built-in
        // navigation runs only if neither did.
        item = items.get(selectedIndex);
        boolean keyHandled = false;
        if (keyListener != null) {
            keyHandled = keyListener.onKey(event);
        }
        boolean itemHandle = false;
        if (item != null)
            itemHandle = item.onKeyEvent(keyCode, event);

        return keyHandled || itemHandle || handleKeyEvent(keyCode, event) || super.onKeyDown(keyCode, event);

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean keyHandled = false;
        if (keyListener != null) {
            keyHandled = keyListener.onKey(event);
        }

        FocusableItem item = items.get(selectedIndex);
        boolean itemHandle = false;
        if (item != null) {
            itemHandle = item.onKeyEvent(keyCode, event);
        }
        return keyHandled || itemHandle || handleKeyEvent(keyCode, event) || super.onKeyUp(keyCode, event);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int x = 0;
        int y = 0;
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            int leftMargin = 0;
            int topMargin  = 0;
            int bottomMargin = 0;
            // Every child must carry this class's LayoutParams; any other type throws
            // ClassCastException here.
            final LayoutParams params = (LayoutParams) child.getLayoutParams();
            if (params instanceof MarginLayoutParams) {
                leftMargin = params.leftMargin;
                topMargin = params.topMargin;
                bottomMargin = params.bottomMargin;
            }
            if (params.centered) {
                x = getMeasuredWidth() / 2 - child.getMeasuredWidth() / 2;
                y += topMargin;
                child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            } else {
                x = leftMargin;
                y += topMargin;
                child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            }
            y += child.getMeasuredHeight() + bottomMargin;
        }
        contentHeight = y;
        // Items are recollected on every layout, so visibility or focusability changes take effect
        // on the next layout pass.
        if (!isInEditMode()) {
            refreshItems();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure sets a default size first, so the early returns for UNSPECIFIED modes
        // keep that default size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int wPram = 0;
        int hPram = 0;
        int wExceptMeasureSize = 0;
        // An EXACTLY width is used as given. AT_MOST records the limit and starts at 0, then grows
        // to the widest child plus its margins.
        switch (MeasureSpec.getMode(widthMeasureSpec)) {
            case MeasureSpec.EXACTLY:
                wPram = MeasureSpec.getSize(widthMeasureSpec);
                break;
            case MeasureSpec.AT_MOST:
                wExceptMeasureSize = MeasureSpec.getSize(widthMeasureSpec);
            wPram = 0;
            break;
            default:
                return;
        }
        boolean hExcept = false;
        // hExcept is true for an EXACTLY height, which is used as given. For AT_MOST the height is
        // the sum of the children's heights and margins.
        switch (MeasureSpec.getMode(heightMeasureSpec)) {
            case MeasureSpec.EXACTLY:
                hPram = MeasureSpec.getSize(heightMeasureSpec);
                hExcept = true;
                break;
            case MeasureSpec.AT_MOST:

                hPram = 0;
                hExcept = false;
                break;
            default:
                return;
        }

        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            LayoutParams params = (LayoutParams) v.getLayoutParams();
            int leftMargin = 0;
            int rightMargin = 0;
            int topMargin  = 0;
            int bottomMargin = 0;
            if (params instanceof MarginLayoutParams) {
                leftMargin = params.leftMargin;
                rightMargin = params.rightMargin;
                topMargin = params.topMargin;
                bottomMargin = params.bottomMargin;
            }
            int wSize = 0;
            int hSize = 0;
            if (params == null) {
                throw new RuntimeException("Layoutparameters can not be null!");
            }
            int w = params.width;
            // A match_parent child gets the available width minus its horizontal margins, as an
            // exact size even when this view's width is AT_MOST.
            if (w == ViewGroup.LayoutParams.MATCH_PARENT) {
                switch (MeasureSpec.getMode(widthMeasureSpec)) {
                    case MeasureSpec.EXACTLY:
                        wSize = MeasureSpec.makeMeasureSpec(wPram - leftMargin - rightMargin, MeasureSpec.EXACTLY);
                        break;
                    case MeasureSpec.AT_MOST:
                        wSize = MeasureSpec.makeMeasureSpec(wExceptMeasureSize - leftMargin - rightMargin, MeasureSpec.EXACTLY);
                        break;
                    default:
                        return;
                }
            } else if (w == ViewGroup.LayoutParams.WRAP_CONTENT){
                switch (MeasureSpec.getMode(widthMeasureSpec)) {
                    case MeasureSpec.EXACTLY:
                        wSize = MeasureSpec.makeMeasureSpec(wPram - leftMargin - rightMargin, MeasureSpec.AT_MOST);
                        break;
                    case MeasureSpec.AT_MOST:
                        wSize = MeasureSpec.makeMeasureSpec(wExceptMeasureSize - leftMargin - rightMargin, MeasureSpec.AT_MOST);
                        break;
                    default:
                        break;
                }
            } else if (w >= 0){
                wSize = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
                if (wSize == 0) {
                    wSize = 0x40000000 + w;
                }
            }
            int h = params.height;
            // Match-parent and wrap-content heights are both measured as at most 2000 px, so a
            // child's height never depends on this view's height spec.
            if (h == ViewGroup.LayoutParams.MATCH_PARENT || h == ViewGroup.LayoutParams.WRAP_CONTENT){
                hSize = MeasureSpec.makeMeasureSpec(2000, MeasureSpec.AT_MOST);
            } else if (h >= 0){
                hSize = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
                if (hSize == 0) {
                    hSize = 0x40000000 + params.height;
                }
            }
            v.measure(wSize, hSize);
            // With an AT_MOST width, the view's width is the widest child plus its horizontal
            // margins.
            if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST) {
                wPram = Math.max(wPram, v.getMeasuredWidth() + leftMargin + rightMargin);
            }
            if (!hExcept) {
                hPram += v.getMeasuredHeight() + topMargin + bottomMargin;
            }
        }

        // Caps the summed height at the spec size so the rest can be scrolled. Example: an AT_MOST
        // 800 limit with 1200 px of children measures 800.
        if (hPram > MeasureSpec.getSize(heightMeasureSpec)) {
            hPram = MeasureSpec.getSize(heightMeasureSpec);
        }
        setMeasuredDimension(wPram, hPram);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * Sets the index only: no bounds check, scroll, highlight update or redraw.
     */
    public void setCurrentSelect(int index) {
        selectedIndex = index;
    }

    /**
     * With 0, scrolls and highlight moves finish in a single step, and selectRunnable runs with no
     * delay.
     */
    public void setFocusAnimable(boolean animable) {
        focusAnimDuration = animable ? 200 : 0;
    }

    public void setFocusDrawable(Drawable drawable) {
        this.focusDrawable = drawable;
    }
    public void setKeepFocus(boolean keepFocus) {
        this.keepFocus = keepFocus;
        invalidate();
    }

    public void setLeftRightEnable(boolean enable) {
        this.leftRightEnabled = enable;
    }
    public KeyListener keyListener;
    /**
     * Returning true marks the key as handled, but the selected item still receives it. Built-in
     * navigation is skipped only when the listener or the item returns true.
     */
    public interface KeyListener {
        boolean onKey(KeyEvent event);
    }
    public void setOnKeyListener(KeyListener keyListener) {
        this.keyListener = keyListener;
    }

    /**
     * Matching is by identity. An item not in the list leaves everything unchanged. After the
     * highlight animation finishes, selectRunnable calls loseFocus on the item.
     */
    public void setSelected(FocusableItem item) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) == item) {
                selectedIndex = i;
                scrollToSelected();
                removeCallbacks(selectRunnable);
                postDelayed(selectRunnable, focusAnimDuration);
                break;
            }
        }
    }

    /**
     * Same as setSelected, but the scroll and highlight jump with zero duration and no loseFocus
     * is posted.
     */
    public void setSelectedDefault(FocusableItem item) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) == item) {
                selectedIndex = i;
                Rect r = getItemRect(selectedIndex);
                if (r != null) {
                    if (r.bottom - getScrollY() > getHeight()) {
                        scroller.startScroll(0, getScrollY(), 0, r.bottom - getScrollY() - getHeight(), 0);
                    } else if (r.top < getScrollY()) {
                        scroller.startScroll(0, getScrollY(), 0, r.top - getScrollY(), 0);
                    }
                    rectAnimator.start(selectedRect, r , 0);
                    invalidate();
                }
                break;
            }
        }
    }

    /**
     * The resource must be a nine-patch; any other drawable type throws ClassCastException on the
     * cast.
     */
    public void setSelectedDrawable(int drawable) {
        this.selectedDrawable = (NinePatchDrawable) getResources().getDrawable(drawable);
        invalidate();
    }

    /**
     * Moves the highlight without posting selectRunnable, so loseFocus is never called.
     */
    public void setSelectedWithoutClick(FocusableItem item) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) == item) {
                selectedIndex = i;
                scrollToSelected();
                break;
            }
        }
    }

    /**
     * With delay false, only pendingItem is stored and nothing else happens. Each delayed call
     * posts its own runnable, but every one of them selects the latest pendingItem after 100 ms.
     */
    public void setSelected(final FocusableItem item, boolean delay) {
        pendingItem = item;
        if (delay) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    setSelected(pendingItem);


                }
            }, 100);
        }
    }

    /**
     * Adds a centred flag from the center-horizontal attribute, defaulting to false, which
     * onLayout uses to centre a child horizontally.
     */
    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        public boolean centered = false;
        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            final TypedArray typedArray = c.obtainStyledAttributes(attrs, R.styleable.calvatix_launcher);
            centered = typedArray.getBoolean(R.styleable.calvatix_launcher_calvatix_center_horizontal, false);
            typedArray.recycle();
        }
    }
}
