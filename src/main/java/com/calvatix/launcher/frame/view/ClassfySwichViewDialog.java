/*
 * Lets the user move one app to a different launcher category. setData takes an AppBean and builds
 * slotOrder, which holds nine category codes with the app's current type moved last. It then binds
 * two reusable four-by-two PreferenceGrid pages in a HorizontalPageView: page 0 shows slots 0 to 7
 * and page 1 shows only slot 8. D-pad keys move column inside the front grid and cross pages
 * through moveToNextPage and moveToPreviousPage, while every touch goes through a GestureDetector
 * that turns flings into page turns and taps into item clicks. The selection ends in
 * preferenceListener.onFocusLost, which passes the package, the old type and the focused slot's
 * code to LauncherServiceClient.changeAppType, hides the dialog and calls OnDismissListener.
 * initViews must run before setData or any input, because it creates the pager, the detector and
 * the title and icon tables.
 */
package com.calvatix.launcher.frame.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvatix.launcher.R;
import com.calvatix.launcher.view.preference.AppTypePreference;
import com.calvatix.launcher.view.preference.CalvatixPreference;
import com.calvatix.launcher.widget.page.HorizontalPageView;
import com.calvatix.launcher.widget.page.PageView;

import unnamed.AppGridController;
import unnamed.AppBean;
import unnamed.FocusableItem;
import unnamed.LauncherServiceClient;
import unnamed.ScreenScaler;

public class ClassfySwichViewDialog extends RelativeLayout {
    /**
     * Set to true only as the last step of initViews. Nothing in this class reads it, so callers
     * can use it to tell whether the views, the gesture detector and the tables exist yet.
     */
    public boolean initialized = false;

    /**
     * Builds the view tree once: a scaled background container centred horizontally, holding the
     * title, a divider below it, the pager below the divider and the scroll bar below the pager.
     * The BELOW rules refer to sibling ids, so each view's id is set before a later view's params
     * name it.
     */
    public void initViews() {
        container = new RelativeLayout(getContext());
        container.setBackgroundResource(R.drawable.classfy_dlg_bg);
        RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams(
                ScreenScaler.instance.scaleWidth(1214),
                ScreenScaler.instance.scaleInt(764));
        lparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lparams.topMargin = ScreenScaler.instance.scaleInt(60);
        addView(container, lparams);

        title = new TextView(getContext());
        title.setId(R.id.id_folder_view_title);
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenScaler.instance.scaleFloat(50.0F));
        title.setTextColor(Color.WHITE);
        title.setText(getContext().getString(R.string.calvatix_classfy_dlg_title));
        lparams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lparams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lparams.topMargin = ScreenScaler.instance.scaleInt(54);
        container.addView(title, lparams);

        View dev = new View(getContext());
        dev.setId(R.id.id_folder_view_line_view);
        dev.setBackgroundColor(getContext().getResources().getColor(R.color.classfy_dlg_divider));
        lparams = new RelativeLayout.LayoutParams(
                ScreenScaler.instance.scaleWidth(1000),
                ScreenScaler.instance.scaleWidth(2));
        lparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lparams.addRule(RelativeLayout.BELOW, R.id.id_folder_view_title);
        lparams.topMargin = ScreenScaler.instance.scaleInt(20);
        container.addView(dev, lparams);

        // The pager holds exactly two PreferenceGrid instances, and they are rebound on each page
        // turn rather than one grid being built per page. pageListener is attached here so that
        // focus and the scroll bar follow each finished flip.
        this.pager = new HorizontalPageView(getContext());
        this.pager.setViews(
                new PreferenceGrid(getContext()),
                new PreferenceGrid(getContext()));
        this.pager.setOnScrollListener(this.pageListener);
        this.pager.setFocusable(true);
        this.pager.setId(R.id.id_folder_view_page_view);
        lparams = new RelativeLayout.LayoutParams(
                ScreenScaler.instance.scaleWidth(980),
                ScreenScaler.instance.scaleInt(460));
        lparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lparams.addRule(RelativeLayout.BELOW, R.id.id_folder_view_line_view);
        lparams.topMargin = ScreenScaler.instance.scaleInt(38);
        container.addView(this.pager, lparams);

        this.scrollBar = new MainScrollBarView(getContext());
        lparams = new RelativeLayout.LayoutParams(
                ScreenScaler.instance.scaleWidth(1054),
                ScreenScaler.instance.scaleInt(30));
        lparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lparams.addRule(RelativeLayout.BELOW, R.id.id_folder_view_page_view);
        lparams.topMargin = ScreenScaler.instance.scaleInt(34);
        container.addView(this.scrollBar, lparams);

        // Built here because dispatchTouchEvent forwards every touch to this detector.
        this.gestureDetector = new GestureDetector(getContext(), this.gestureListener);

        // Both tables are keyed by the category code found in slotOrder and AppBean.type, not by
        // position. The nine keys are the nine codes of defaultOrder, so bindItems can look up any
        // slot's title and icon with slotOrder[dataIndex].
        this.titles = new SparseArray<>(9);
        this.icons = new SparseArray<>(9);
        this.titles.put(8, getContext().getString(R.string.calvatix_classfy_dlg_type_collect));
        this.titles.put(2, getContext().getString(R.string.calvatix_classfy_dlg_type_tv));
        this.titles.put(1, getContext().getString(R.string.calvatix_classfy_dlg_type_game));
        this.titles.put(0, getContext().getString(R.string.calvatix_classfy_dlg_type_app));
        this.titles.put(6, getContext().getString(R.string.calvatix_classfy_dlg_type_music));
        this.titles.put(7, getContext().getString(R.string.calvatix_classfy_dlg_type_education));
        this.titles.put(4, getContext().getString(R.string.calvatix_classfy_dlg_type_system));
        this.titles.put(14, getContext().getString(R.string.calvatix_classfy_dlg_type_tool));
        this.titles.put(3, getContext().getString(R.string.calvatix_classfy_dlg_type_other));
        this.icons.put(8, getContext().getResources().getDrawable(R.drawable.folder_icon_collect));
        this.icons.put(2, getContext().getResources().getDrawable(R.drawable.folder_icon_tv));
        this.icons.put(1, getContext().getResources().getDrawable(R.drawable.folder_icon_game));
        this.icons.put(0, getContext().getResources().getDrawable(R.drawable.folder_icon_app));
        this.icons.put(6, getContext().getResources().getDrawable(R.drawable.folder_icon_music));
        this.icons.put(7, getContext().getResources().getDrawable(R.drawable.folder_icon_education));
        this.icons.put(4, getContext().getResources().getDrawable(R.drawable.folder_icon_system));
        this.icons.put(14, getContext().getResources().getDrawable(R.drawable.folder_icon_tool));
        this.icons.put(3, getContext().getResources().getDrawable(R.drawable.folder_icon_other));

        this.initialized = true;
    }

    /**
     * All paths return true, so every key is consumed here, and only Enter and centre are passed
     * on to an item. column indexes the front grid: 0 to 3 is the top row and 4 to 7 the bottom
     * row. Moves act only on ACTION_DOWN.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        int code = event.getKeyCode();
        switch (code) {
        case KeyEvent.KEYCODE_DPAD_UP:
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // column / 4 is the row, so only the bottom row can move up, and it moves one row.
                if (this.column / 4 > 0) {
                    this.column -= 4;
                    focusCurrentItem();
                    return true;
                }
            }
            return true;
        case KeyEvent.KEYCODE_DPAD_DOWN:
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // Down works only from the top row, and the page test lets it pass only on page 0.
                // On page 1, 1 * 8 + 4 = 12 > 8, so break leaves column unchanged because that
                // page holds only slot 8.
                if (this.column < 4) {
                    if (this.page * 8 + 4 > 8) {
                        break;
                    }
                    this.column += 4;
                    // Falls back to the first item when the target slot would lie past slot 8, the
                    // last of the nine.
                    if (this.page * 8 + this.column > 8) {
                        this.column = 0;
                    }
                    focusCurrentItem();
                }
            }
            return true;
        case KeyEvent.KEYCODE_DPAD_RIGHT:
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // Right moves within a row until the fourth column; from column 3 or 7 it turns to
                // the next page instead.
                if (this.column % 4 < 3) {
                    // Stops at the last filled slot. On page 1, column 0 is slot 8, and 8 < 8
                    // fails, so right does nothing there.
                    if (this.page * 8 + this.column < 8) {
                        this.column += 1;
                        focusCurrentItem();
                    }
                }
                else {
                    moveToNextPage();
                    return true;
                }
            }
            return true;
        case KeyEvent.KEYCODE_DPAD_LEFT:
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // Left from the first column of either row turns back a page, and
                // moveToPreviousPage then puts column at 3.
                if (this.column % 4 > 0) {
                    this.column -= 1;
                    focusCurrentItem();
                }
                else {
                    moveToPreviousPage();
                    return  true;
                }
            }
            return true;
        // Back and Escape close the dialog with the shrink animation; once the animation ends,
        // dismissListener is notified because callback is true.
        case KeyEvent.KEYCODE_BACK:
        case KeyEvent.KEYCODE_ESCAPE:
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                setVisibilityGone(View.GONE, true);
            }
            return true;
        // Confirm is handed to the focused item of the front grid. On key release the item is
        // first told loseFocus, the same call that itemClickListener makes for clicks.
        case KeyEvent.KEYCODE_DPAD_CENTER:
        case KeyEvent.KEYCODE_ENTER:
            if (this.pager.frontView != null && (this.pager.frontView instanceof PreferenceGrid)) {
                PreferenceGrid grid = (PreferenceGrid) this.pager.frontView;
                CalvatixPreference preference = grid.items[this.column];
                if ((preference != null) && (event.getAction() == KeyEvent.ACTION_UP)) {
                    preference.loseFocus();
                }
                // Every Enter or centre event, down and up, is forwarded to the item itself after
                // the optional loseFocus.
                grid.items[this.column].dispatchKeyEvent(event);
            }
            return true;
        }
        return true;
    }

    /**
     * Children never receive touches directly: the detector decides everything, and taps are
     * matched to items by inBoundsPreference using screen coordinates.
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return this.gestureDetector.onTouchEvent(ev);
    }

    /**
     * Moves Android focus to the item at column, then calls that item's listener.onFocusGained
     * itself, so selectedPreference and the unselect image follow column whenever this runs.
     */
    public final void focusCurrentItem() {
        if (this.pager.frontView != null && (this.pager.frontView instanceof PreferenceGrid)) {
            PreferenceGrid grid = (PreferenceGrid)this.pager.frontView;
            grid.items[this.column].requestFocus();
            CalvatixPreference preference = grid.items[this.column];
            if (preference != null && preference.listener != null) {
                preference.listener.onFocusGained(preference);
            }
        }
    }

    /**
     * Passed to setCurrentSwitchMode for forward turns; backward turns pass 1.
     */
    public static final int FIRST_INDEX = 0;
    public HorizontalPageView pager;
    public MainScrollBarView scrollBar;
    public RelativeLayout container;
    public TextView title;
    /**
     * Index of the focused item within the front grid, from 0 to 7. The matching slot in slotOrder
     * is page * 8 + column.
     */
    public int column = 0;
    public int page = 0;
    /**
     * setData sets this to 2, since nine slots at eight per grid need two pages. moveToNextPage
     * and updateScrollBar compare against it.
     */
    public int pageCount = 0;
    /**
     * Result of the last tap lookup: an item index from 0 to 7 on the front grid, or -1 when the
     * tap hit no item. In touch mode itemClickListener uses it instead of column.
     */
    public int touchedIndex = 0;
    /**
     * Category code for each slot of the current app, built by setData from defaultOrder with the
     * app's own type moved to index 8.
     */
    public int[] slotOrder = new int[9];
    public AppBean data;
    public AppGridController frame;
    public OnDismissListener dismissListener;
    public LauncherServiceClient serviceManager;
    public GestureDetector gestureDetector;
    /**
     * Base order of the nine category codes. Its length matches the slot count behind the < 9
     * checks used elsewhere.
     */
    public int[] defaultOrder = new int[]{3, 8, 2, 1,
                                          0, 6, 7, 4,
                                         14};
    public SparseArray<String> titles;
    public SparseArray<Drawable> icons;

    /**
     * bindItems registers this listener on every filled item. Gaining focus moves the unselect
     * image; losing focus applies the category change.
     */
    public FocusableItem.FocusListener preferenceListener = new FocusableItem.FocusListener() {
        // Shows the image on the newly focused item and hides it on the one focused before, so
        // only the latest item keeps it visible. The cast holds because PreferenceGrid creates
        // only AppTypePreference items.
        @Override
        public void onFocusGained(FocusableItem preference) {
            AppTypePreference ktp = (AppTypePreference)preference;
            if (ClassfySwichViewDialog.this.selectedPreference != null) {
                ClassfySwichViewDialog.this.selectedPreference.setUnselectImgVisibility(View.GONE);
            }
            ktp.setUnselectImgVisibility(View.VISIBLE);
            ClassfySwichViewDialog.this.selectedPreference = ktp;
        }

        // Applies the selection: the app's package name, its current type and the code at the
        // focused slot go to changeAppType. It then hides the frame's folder view, hides this
        // dialog without animation, and calls dismissListener directly, because setVisibilityGone
        // with callback false does not notify. Does nothing when no AppBean is set.
        @Override
        public void onFocusLost(FocusableItem preference){
            if (ClassfySwichViewDialog.this.data != null) {
                int type = ClassfySwichViewDialog.this.data.type;
                String pkgName = ClassfySwichViewDialog.this.data.packageName;
                // Page 1 reads slotOrder[8 + column] and page 0 reads slotOrder[column]. For
                // example, column 0 on page 1 reads slotOrder[8], which after setData is the app's
                // current type.
                if (ClassfySwichViewDialog.this.page == 1)
                    ClassfySwichViewDialog.this.serviceManager.changeAppType(pkgName, type, slotOrder[column + 8]);
                else
                    ClassfySwichViewDialog.this.serviceManager.changeAppType(pkgName, type, slotOrder[column]);
                if (ClassfySwichViewDialog.this.frame != null)
                    ClassfySwichViewDialog.this.frame.folderView.setVisibility(View.GONE);
                ClassfySwichViewDialog.this.setVisibilityGone(View.GONE, false);
                if (ClassfySwichViewDialog.this.dismissListener != null)
                    ClassfySwichViewDialog.this.dismissListener.onDismiss();
            }
        }
    };

    /**
     * The item that onFocusGained last gave the unselect image; null until the first focus.
     */
    public AppTypePreference selectedPreference = null;

    /**
     * Time in milliseconds of the last page-turn attempt, used for the 500 ms debounce that both
     * turn methods share.
     */
    public long lastSwitchTime;

    /**
     * Turns forward when more than 500 ms have passed and a later page exists; returns whether a
     * turn started.
     */
    public final boolean moveToNextPage() {
        if (System.currentTimeMillis() - this.lastSwitchTime > 500L) {
            // The timestamp is taken before the page check, so even a refused turn on the last
            // page restarts the 500 ms window.
            this.lastSwitchTime = System.currentTimeMillis();
            if (this.page + 1 < this.pageCount) {
                this.page += 1;
                // page is raised before bindItems because bindItems computes each slot as page * 8
                // + i. The back grid is filled and its arrows set before the switch animation
                // starts.
                View backView = this.pager.backView;
                if ((backView != null) && ((backView instanceof PreferenceGrid))) {
                    PreferenceGrid grid = (PreferenceGrid) backView;
                    grid.bindItems();
                    updateArrows(grid);
                }
                // Forward turns land on the first item; with two pages, that item is slot 8.
                this.column = 0;
                this.pager.setCurrentSwitchMode(FIRST_INDEX);
                this.pager.startSwitchAnimation();
                return true;
            }
        }
        return false;
    }

    /**
     * Mirror of moveToNextPage for the previous page, with the same debounce and the same return
     * value.
     */
    public final boolean moveToPreviousPage() {
        if (System.currentTimeMillis() - this.lastSwitchTime > 500L) {
            this.lastSwitchTime = System.currentTimeMillis();
            if (this.page > 0) {
                this.page -= 1;
                View backView = this.pager.backView;
                if ((backView != null) && ((backView instanceof PreferenceGrid))) {
                    PreferenceGrid grid = (PreferenceGrid) backView;
                    grid.bindItems();
                    updateArrows(grid);
                }
                // Backward turns land on column 3, the top-right item, as if the user had moved
                // left from the next page's first column.
                this.column = 3;
                this.pager.setCurrentSwitchMode(1);
                this.pager.startSwitchAnimation();
                return true;
            }
        }
        return false;
    }

    /**
     * Set when a tap clicks an item and cleared only when setVisibility shows the dialog again, so
     * each showing accepts at most one tapped item.
     */
    public boolean switching = false;

    public GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {
        // Returning true on down lets GestureDetector go on delivering fling and tap callbacks for
        // the same gesture.
        public boolean onDown(MotionEvent e) 
        {
            return true;
        }
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) 
        {
            float delta_y = e2.getY() - e1.getY();
            float delta_x = e2.getX() - e1.getX();
            // Only flings that move more horizontally than vertically count. A horizontal fling is
            // consumed even when it is too short or too slow to turn the page.
            if (Math.abs(delta_x) > Math.abs(delta_y)) {
                // Both the distance and the speed must exceed 100, in pixels and pixels per
                // second. For example, a 150 px swipe at 80 px/s is ignored.
                if ((Math.abs(delta_x) > 100.0F) && (Math.abs(velocityX) > 100.0F)) {
                    // A rightward swipe (positive delta_x) goes to the previous page; a leftward
                    // swipe goes to the next page.
                    if (delta_x > 0.0F) {
                        moveToPreviousPage();
                    }
                    else {
                        moveToNextPage();
                    }
                }
                return true;
            }
            return false;
        }

        public void onLongPress(MotionEvent e) {
        }
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) 
        {
            return true;
        }

        public void onShowPress(MotionEvent e) {
        }

        // Finds the tapped item by screen position. It clicks the item only if the slot holds data
        // (page * 8 + index < 9) and no tap has been handled since the dialog was shown.
        // performClick runs itemClickListener, which bindItems set.
        public boolean onSingleTapUp(MotionEvent event) {
            // touchedIndex keeps the result, including -1, for itemClickListener to read.
            int index = ClassfySwichViewDialog.this.touchedIndex = ClassfySwichViewDialog.this.inBoundsPreference(event.getRawX(), event.getRawY());
            if (ClassfySwichViewDialog.this.touchedIndex == -1) {
                return true;
            }
            View frontView = ClassfySwichViewDialog.this.pager.frontView;
            if ((frontView != null) && ((frontView instanceof ClassfySwichViewDialog.PreferenceGrid))) {
                PreferenceGrid grid = (PreferenceGrid) frontView;
                View preference = grid.getChildAt(index);
                if ((preference != null) && (!switching) && (page * 8 + index < 9)) {
                    // column follows the tap so that key navigation and onFocusLost see the tapped
                    // item.
                    column = touchedIndex;
                    switching = true;
                    preference.performClick();
                }
            }
            return true;
        }
    };

    /**
     * Returns the index of the first front-grid item whose on-screen bounds contain the raw screen
     * point, or -1 if none does. The point and getLocationOnScreen are both in screen space, so no
     * offset of the pager or container is needed. Blank items on page 1 still match, so callers
     * check the slot range.
     */
    private int inBoundsPreference(float x, float y) {
        RectF rect = new RectF();
        View view = this.pager.frontView;
        int[] loc = new int[2];
        FrameLayout item = null;

        if ((view != null) && ((view instanceof PreferenceGrid))) {
            for (int i = 0; i < ((PreferenceGrid)view).items.length; i++) {
                // Each item is cast to FrameLayout only to read its size and screen location.
                item = (FrameLayout) ((PreferenceGrid)view).items[i];
                item.getLocationOnScreen(loc);
                rect.set(loc[0], loc[1], loc[0] + item.getWidth(), loc[1] + item.getHeight());
                if (rect.contains(x, y)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Static, so it takes the dialog as a parameter. It shows the bar at the current page only
     * when there is more than one page.
     */
    public static void updateScrollBar(ClassfySwichViewDialog view) {
        if (view.pageCount > 1) {
            view.scrollBar.setVisibility(View.VISIBLE);
            view.scrollBar.setPosition(view.page, view.pageCount);
        }
        else {
            view.scrollBar.setVisibility(View.GONE);
        }
    }

    /**
     * Only flip completion matters: focus moves to column on the new front grid and the scroll bar
     * is updated.
     */
    public PageView.OnScrollListener pageListener = new PageView.OnScrollListener() {
        public void onViewsChanged(View fromView, View toView) {
        }

        public void onPageFlipped() {
            ClassfySwichViewDialog.this.focusCurrentItem();
            ClassfySwichViewDialog.updateScrollBar(ClassfySwichViewDialog.this);
        }

        public void onAnimationStart() {
        }
    };

    public ClassfySwichViewDialog(Context context) {
        super(context);
    }

    public ClassfySwichViewDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCurrentFrame(AppGridController frame) {
        this.frame = frame;
    }

    /**
     * Must follow initViews. Stores the app, builds slotOrder, resets to page 0 and column 0 with
     * two pages, and binds the front grid. After 200 ms it gives the pager focus and focuses the
     * first item. A null AppBean returns before anything is reset.
     */
    public void setData(AppBean data) {
        this.data = data;
        if (this.data == null) {
            return;
        }

        if (this.data != null) {
            // keep the default order but move the current type to the last slot
            int index = -1;
            // Example for type 2: entries before the match copy across, the match sets index to 2,
            // and later entries shift down one place, giving {3, 8, 1, 0, 6, 7, 4, 14, 2}. index
            // holds the type code itself, which equals the matched entry.
            for (int i = 0; i < this.defaultOrder.length; i++) {
                if (this.data.type == this.defaultOrder[i])
                    index = this.defaultOrder[i];
                else if (index != -1)
                    slotOrder[i - 1] = this.defaultOrder[i];
                else
                    slotOrder[i] = this.defaultOrder[i];
            }
            // If the type is not among the nine codes, every entry is copied in place and this
            // line overwrites slot 8 with -1, for which titles and icons return null.
            slotOrder[this.defaultOrder.length - 1] = index;
        }

        this.column = 0;
        this.page = 0;
        // Fixed at two pages: nine slots at eight per grid.
        this.pageCount = 1;
        this.pageCount += 1;

        // Only the front grid is bound here; the page-turn methods bind the back grid when a turn
        // starts.
        if (this.pager != null) {
            View shown = this.pager.frontView;
            if ((shown != null) && ((shown instanceof PreferenceGrid))) {
                PreferenceGrid grid = (PreferenceGrid) shown;

                grid.bindItems();
                updateArrows(grid);
            }
        }
        // Runs 200 ms later on the UI thread and needs the pager that initViews created.
        postDelayed(new Runnable() {
            public void run() {
                ClassfySwichViewDialog.this.pager.requestFocus();
                ClassfySwichViewDialog.this.focusCurrentItem();
                ClassfySwichViewDialog.updateScrollBar(ClassfySwichViewDialog.this);
            }
        }, 200L);
    }

    /**
     * Clears the arrow on all eight items of the given grid, then shows it on the item holding the
     * app's current type. With the slotOrder that setData builds, a known type sits at slot 8, so
     * the arrow appears only on item 0 while page 1 is being bound.
     */
    public final void updateArrows(PreferenceGrid page) {
        if (this.data != null) {
            ((AppTypePreference)page.items[0]).hideArrow();
            ((AppTypePreference)page.items[1]).hideArrow();
            ((AppTypePreference)page.items[2]).hideArrow();
            ((AppTypePreference)page.items[3]).hideArrow();
            ((AppTypePreference)page.items[4]).hideArrow();
            ((AppTypePreference)page.items[5]).hideArrow();
            ((AppTypePreference)page.items[6]).hideArrow();
            ((AppTypePreference)page.items[7]).hideArrow();
            int index = -1;
            int origin = this.data.type;
            for(int i = 0; i < this.slotOrder.length; i++ ) {
                if (origin == this.slotOrder[i]) {
                    index = i;
                    break;
                }
            }

            // No slot holds the type, for example an unknown type whose slot 8 is -1, so no arrow
            // is shown.
            if (index == -1) return;

            if (index < 8) {
                page.items[index].setArrowDrawable(R.drawable.classfy_dlg_item_arrow);
                page.items[index].showArrow();
            }
            // Slots 8 and above map to item index - 8, and only when binding page 1.
            if (this.page > 0) {
                if (index > 7) {
                    page.items[index - 8].setArrowDrawable(R.drawable.classfy_dlg_item_arrow);
                    page.items[index - 8].showArrow();
                }
            }
        }
    }

    public void setOnDismissListener(OnDismissListener listener) {
        this.dismissListener = listener;
    }

    public void setServiceManager(LauncherServiceClient manager) {
        this.serviceManager = manager;
    }

    /**
     * Called once the dialog has closed, both after the animated Back or Escape exit and after a
     * selection in onFocusLost.
     */
    public interface OnDismissListener {
        public void onDismiss();
    }

    /**
     * One page of eight AppTypePreference items in two rows of four. The dialog keeps two of these
     * grids and rebinds them by page.
     */
    public class PreferenceGrid extends RelativeLayout {
        public AppTypePreference[] items = new AppTypePreference[8];

        public PreferenceGrid(Context context) {
            super(context);
            
            for (int i = 0; i < 8; i++) {
                AppTypePreference item = new AppTypePreference(context);
                // Ids 10000 + i let the RIGHT_OF and BELOW rules name siblings: item i sits right
                // of item i - 1 and below item i - 4. Both grids reuse these ids, because rules
                // resolve among the children of one parent.
                item.setId(i + 10000);
                item.setFocusable(true);
                LayoutParams lparams = new LayoutParams(
                        ScreenScaler.instance.scaleWidth(200),
                        ScreenScaler.instance.scaleInt(200));
                // i % 4 is the column: column 0 aligns to the left edge, and the others follow the
                // previous id with a 60 scaled gap.
                if (i % 4 == 0) {
                    lparams.addRule(ALIGN_PARENT_LEFT);
                } else {
                    lparams.addRule(RIGHT_OF, item.getId() - 1);
                    lparams.leftMargin = ScreenScaler.instance.scaleWidth(60);
                }
                // i / 4 is the row: row 0 sits at the top, and row 1 sits below the item four ids
                // back with a 60 scaled gap.
                if (i / 4 == 0) {
                    lparams.addRule(ALIGN_PARENT_TOP);
                } else {
                    lparams.addRule(BELOW, item.getId() - 4);
                    lparams.topMargin = ScreenScaler.instance.scaleInt(60);
                }
                addView(item, lparams);
                this.items[i] = item;
            }
        }

        /**
         * Fills items from slotOrder for the dialog's current page, so it must run after page is
         * updated. The slot is page * 8 + i: page 0 fills all eight items and page 1 fills only
         * item 0, with slot 8. Items past slot 8 are blanked and lose their preference listener.
         */
        public void bindItems() {
            for (int i = 0; i < this.items.length; i++) {
                int dataIndex = ClassfySwichViewDialog.this.page * 8 + i;
                if (dataIndex < 9) {
                    this.items[i].setBackgroundDraw(
                        getContext().getResources().getDrawable(R.drawable.classfy_dlg_item_bg));
                    this.items[i].setOnPreferenceListener(
                        ClassfySwichViewDialog.
                            this.preferenceListener);
                    this.items[i].setOnClickListener(
                        ClassfySwichViewDialog.
                            this.itemClickListener);
                    this.items[i].setTitle(
                        ClassfySwichViewDialog.
                            this.titles.get(ClassfySwichViewDialog.
                                this.slotOrder[dataIndex]));
                    this.items[i].setIcon(
                        ClassfySwichViewDialog.
                            this.icons.get(ClassfySwichViewDialog.
                                this.slotOrder[dataIndex]));
                } else {
                    // Blank items keep any click listener from an earlier bind; the slot checks in
                    // onSingleTapUp and itemClickListener filter taps on them.
                    this.items[i].setBackgroundDraw(null);
                    this.items[i].setOnPreferenceListener(null);
                    this.items[i].setTitle("");
                    this.items[i].setIcon(null);
                    this.items[i].hideArrow();
                }
            }
        }
    }

    /**
     * True while the close animation runs; it stops a second Back from starting another one.
     */
    public boolean animating = false;

    /**
     * When callback is true and visibility is not VISIBLE, hides with a 100 ms shrink to 0.2 scale
     * plus a fade on the container, then sets the visibility and notifies dismissListener when the
     * animation ends. Any other combination just calls setVisibility with no notification.
     */
    public void setVisibilityGone(final int visibility, final boolean callback) {
        if ((visibility != View.VISIBLE) && callback) {
            AnimationSet aset = new AnimationSet(false);
            // The pivot is 0.5 of the container's own size, so the scale centres on it.
            Animation scale = new ScaleAnimation(1.0F, (float)0.2, 1.0F, (float)0.2, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF,
                                                 0.5F);
            scale.setDuration(100L);
            aset.addAnimation(scale);
            scale = new AlphaAnimation(1.0F, 0.0F);
            scale.setDuration(100L);
            aset.addAnimation(scale);
            aset.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationEnd(Animation animation) {
                    ClassfySwichViewDialog.this.setVisibility(visibility);
                    ClassfySwichViewDialog.this.animating = false;
                    if (callback && ClassfySwichViewDialog.this.dismissListener != null)
                        ClassfySwichViewDialog.this.dismissListener.onDismiss();
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationStart(Animation animation) {
                    ClassfySwichViewDialog.this.animating = true;
                }
            });
            // If an animation is already running, the new set is dropped, so its listener never
            // fires and dismissListener is called once.
            if (!this.animating) {
                this.container.startAnimation(aset);
            }
        }
        else {
            setVisibility(visibility);
        }
    }

    /**
     * Overridden so that every show replays a 100 ms grow-and-fade-in on the container and clears
     * switching, which re-arms tapping; hiding just forwards.
     */
    public void setVisibility(int visibility) {
        // Clears any animation on the dialog view itself; the exit animation runs on container,
        // not on this view.
        clearAnimation();
        if (visibility == View.VISIBLE) {
            super.setVisibility(visibility);
            this.switching = false;

            RelativeLayout target = this.container;
            AnimationSet aset = new AnimationSet(false);
            Animation scale = new ScaleAnimation((float)0.2, 1.0F, (float)0.2, 1.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF,
                                                 0.5F);
            scale.setDuration(100L);
            aset.addAnimation(scale);
            scale = new AlphaAnimation(0.0F, 1.0F);
            scale.setDuration(100L);
            aset.addAnimation(scale);
            target.startAnimation(aset);
        } else {
            super.setVisibility(visibility);
        }
    }

    /**
     * Runs when an item is clicked, including through performClick in onSingleTapUp. Picks the
     * item by column in key mode or by touchedIndex in touch mode, and tells it loseFocus.
     */
    public OnClickListener itemClickListener = new OnClickListener() {
        public void onClick(View v) {
            int dataIndex = ClassfySwichViewDialog.this.page * 8 + ClassfySwichViewDialog.this.column;
            // In touch mode the tap result wins; -1 means the tap hit no item.
            if (v.isInTouchMode()) {
                if (ClassfySwichViewDialog.this.touchedIndex == -1) {
                    return ;
                }
                dataIndex = ClassfySwichViewDialog.this.page * 8 +
                    ClassfySwichViewDialog.this.touchedIndex;
            }
            // Keeps dataIndex within the nine slots. For example, page 1 with touched index 3
            // gives 11, which is ignored.
            if ((dataIndex < 0) || (dataIndex >= 9)) {
                return ;
            }
            if (ClassfySwichViewDialog.this.pager.frontView != null
                    && ClassfySwichViewDialog.
                        this.pager.frontView instanceof PreferenceGrid) {
                PreferenceGrid grid =
                    (PreferenceGrid) ClassfySwichViewDialog
                    .this.pager.frontView;
                // dataIndex - page * 8 recovers the item index, that is, column or touchedIndex.
                CalvatixPreference preference = grid.items[
                    dataIndex - ClassfySwichViewDialog.this.page * 8];
                if (preference != null) {
                    preference.loseFocus();
                }
            }
        }
    };
}
