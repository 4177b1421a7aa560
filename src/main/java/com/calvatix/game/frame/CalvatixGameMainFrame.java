/*
 * Builds a horizontally scrolling game page of two large, four medium and six small recommendation
 * tiles, and runs a single highlight (FocusView) that follows whichever tile has focus. Every tile
 * shares one focus listener, which records the tile and moves the highlight to its selected rect,
 * and one click listener, which passes the tile's item to ItemClickListener. When a move ends on a
 * large tile, the shared highlight is hidden and that tile's own backup frame is shown instead; a
 * new move or removal reverses this. D-pad left or right with no tile in that direction goes to
 * outOfEdgeListener first. bindRecommendations fills the tiles from a RecommendSet.
 */
package com.calvatix.game.frame;

import android.content.Context;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;

import com.calvatix.game.frame.view.FocusView;
import com.calvatix.game.frame.view.ICalvatixPreference;
import com.calvatix.game.frame.view.MainLargePreference;
import com.calvatix.game.frame.view.MainMediumPreference;
import com.calvatix.game.frame.view.MainSmallPreference;
import com.calvatix.game.frame.view.Recommandable;
import com.calvatix.launcher.R;
import com.calvatix.launcher.frame.drawrect.SFRelativeLayout;
import com.calvatix.launcher.view.HGridViewEx;

import unnamed.AppItem;
import unnamed.CommonUtils;
import unnamed.FocusLayoutListener;
import unnamed.GameRecommendInfo;
import unnamed.KindRecommendContent;
import unnamed.RecommendSet;
import unnamed.ScreenScaler;

public class CalvatixGameMainFrame extends RelativeLayout {

    /**
     * The last tile that gained focus. It stays set after focus leaves, and it is the starting
     * point for FocusFinder in dispatchKeyEvent and for requestDefaultFocus.
     */
    public View focusedView = null;
    public HorizontalScrollView scrollView;
    public MainLargePreference[] largePreferences;
    public MainMediumPreference[] mediumPreferences;
    public MainSmallPreference[] smallPreferences;
    public FocusView focusView;

    public ItemClickListener itemClickListener;
    /**
     * Asked first when left or right has no next tile; returning true consumes the key.
     */
    public HGridViewEx.OutOfEdgeListener outOfEdgeListener;

    public CalvatixGameMainFrame(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    public CalvatixGameMainFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public CalvatixGameMainFrame(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * Only ICalvatixPreference views are tracked; gaining focus records the tile and moves the frame,
     * losing it is reported only to large tiles.
     */
    public OnFocusChangeListener focusChangeListener = new OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!(v instanceof ICalvatixPreference)) {
                return;
            }
            if (hasFocus) {
                focusedView = v;
            }
            ICalvatixPreference preference = (ICalvatixPreference) v;
            if (hasFocus) {
                // The highlight moves to the rect the tile reports; the start and end of that move
                // come back through moveListener.
                focusView.moveFocus(preference.getSelectedRect());
            }

            // Only large tiles hear about losing focus here; they hear about gaining it in
            // onMoveEnd, once the highlight has arrived.
            if (!hasFocus) {
                if (v instanceof MainLargePreference) {
                    ((MainLargePreference)v).onFocusChanged(false);
                }
            }
        }
    };

    /**
     * Views that are not Recommandable, or that carry an item of any other type, send no click to
     * the listener.
     */
    public OnClickListener clickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            GameRecommendInfo bean = null;
            if (v instanceof Recommandable) {
                bean = ((Recommandable) v).getGameRecommendInfoBean();
            }

            if (bean != null && itemClickListener != null) {
                if (bean.itemData instanceof AppItem)
                    itemClickListener.click((AppItem) bean.itemData);
                else if (bean.itemData instanceof KindRecommendContent)
                    itemClickListener.click((KindRecommendContent) bean.itemData);
            }

            // The highlight is cleared after every click, whether or not a listener was called.
            focusView.removeFocus();
        }
    };

    /**
     * onMoveStart and onRemoved do the same thing: show the shared highlight and hide every backup
     * frame, so at most one kind of frame is visible.
     */
    public FocusView.OnMoveListener moveListener = new FocusView.OnMoveListener() {

        @Override
        public void onMoveStart() {
            focusView.setVisibility(View.VISIBLE);
            for (MainLargePreference preference : largePreferences) {
                preference.getBackupFocus().setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onRemoved() {
            focusView.setVisibility(View.VISIBLE);
            for (MainLargePreference preference : largePreferences) {
                preference.getBackupFocus().setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onMoveEnd() {
            // Medium and small tiles keep the shared highlight; only a large tile swaps it for its
            // own backup frame.
            if (focusedView != null && focusedView instanceof MainLargePreference) {
                ((MainLargePreference) focusedView).onFocusChanged(true);
                ((MainLargePreference) focusedView).getBackupFocus().setVisibility(View.VISIBLE);
                focusView.setVisibility(View.INVISIBLE);
            }
        }
    };

    /**
     * initiate position of all views
     */
    public final void initViews(Context context) {
        // The listener fields are set by field initializers, which run before the constructor
        // body, so they are already non-null when initViews attaches them to the tiles.
        scrollView = new HorizontalScrollView(context);
        scrollView.setHorizontalScrollBarEnabled(false);
        this.addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));

        SFRelativeLayout relativeLayout = new SFRelativeLayout(context);
        scrollView.addView(relativeLayout);

        largePreferences = new MainLargePreference[2];
        for (int i = 0; i < largePreferences.length; i++) {
            // calculate position
            int width = ScreenScaler.instance.scaleWidth(420) + 80;
            int height = ScreenScaler.instance.scaleHeight(630) + 80;
            final int marginLeft = ScreenScaler.instance.scaleWidth(45) + (i * ScreenScaler.instance.scaleWidth(450)) + ScreenScaler.instance.scaleWidth(15) - 40;
            final int marginTop = ScreenScaler.instance.scaleHeight(140) + ScreenScaler.instance.scaleHeight(25) - 40;

            // initiate focus view
            View backupView = new View(context);
            backupView.setBackgroundResource(R.drawable.game_main_focus);
            backupView.setVisibility(View.INVISIBLE);
            LayoutParams layoutParams = new LayoutParams(width, height);
            layoutParams.addRule(ALIGN_PARENT_LEFT);
            layoutParams.addRule(ALIGN_PARENT_TOP);
            layoutParams.leftMargin = marginLeft;
            layoutParams.topMargin = marginTop;
            // Added before its tile, so the tile draws on top of its frame.
            relativeLayout.addView(backupView, layoutParams);

            // initiate large preference
            largePreferences[i] = new MainLargePreference(context);
            // Bases 10000, 20000 and 30000 keep tile ids distinct across the three groups.
            largePreferences[i].setId(10000 + i);
            largePreferences[i].setOnFocusChangeListener(focusChangeListener);
            largePreferences[i].setOnClickListener(clickListener);
            largePreferences[i].setBackupFocus(backupView);
            // The tag is the group label followed by the 1-based position.
            largePreferences[i].setTag(CommonUtils.newBuilder("大图位置").append(i + 1).toString());
            layoutParams = new LayoutParams(ScreenScaler.instance.scaleWidth(450), ScreenScaler.instance.scaleHeight(680));
            layoutParams.addRule(ALIGN_PARENT_LEFT);
            layoutParams.addRule(ALIGN_PARENT_TOP);
            layoutParams.leftMargin = ScreenScaler.instance.scaleWidth(45) + (ScreenScaler.instance.scaleWidth(450) * i);
            layoutParams.topMargin = ScreenScaler.instance.scaleHeight(140);
            relativeLayout.addView(largePreferences[i], layoutParams);
        }

        // get the first child to listen to the full layout
        largePreferences[0].getViewTreeObserver().addOnGlobalLayoutListener(new FocusLayoutListener(this));

        mediumPreferences = new MainMediumPreference[4];
        for (int i = 0; i < mediumPreferences.length; i++) {
            // initiate medium preference
            mediumPreferences[i] = new MainMediumPreference(context);
            mediumPreferences[i].setId(20000 + i);
            mediumPreferences[i].setOnFocusChangeListener(focusChangeListener);
            mediumPreferences[i].setOnClickListener(clickListener);
            mediumPreferences[i].setTag(CommonUtils.newBuilder("中图位置").append(i + 1).toString());
            LayoutParams layoutParams = new LayoutParams(ScreenScaler.instance.scaleWidth(585), ScreenScaler
                    .instance.scaleHeight(420));
            layoutParams.addRule(ALIGN_PARENT_LEFT);
            layoutParams.addRule(ALIGN_PARENT_TOP);
            // Medium tiles start at 945 = 45 + 2 x 450, just right of the two large columns, and
            // step by 585; top is 165 - 6 = 159.
            layoutParams.leftMargin = ScreenScaler.instance.scaleWidth(945) + (ScreenScaler.instance.scaleWidth(585) * i);
            layoutParams.topMargin = ScreenScaler.instance.scaleHeight(165) - ScreenScaler.instance.scaleHeight(6);
            relativeLayout.addView(mediumPreferences[i], layoutParams);
        }

        smallPreferences = new MainSmallPreference[6];
        for (int i = 0; i < smallPreferences.length; i++) {
            smallPreferences[i] = new MainSmallPreference(context);
            smallPreferences[i].setId(30000 + i);
            smallPreferences[i].setOnFocusChangeListener(focusChangeListener);
            smallPreferences[i].setOnClickListener(clickListener);
            smallPreferences[i].setTag(CommonUtils.newBuilder("小图位置").append(i + 1).toString());
            LayoutParams layoutParams = new LayoutParams(ScreenScaler.instance.scaleWidth(390),
                    ScreenScaler.instance.scaleHeight(240));
            layoutParams.addRule(ALIGN_PARENT_LEFT);
            layoutParams.addRule(ALIGN_PARENT_TOP);
            // Small tiles share the medium start of 945 but step by 390. Their top, 165 + 390 + 24
            // = 579, equals the medium bottom, 159 + 420. Six x 390 and four x 585 both come to
            // 2340, so the two rows end at the same x.
            layoutParams.leftMargin = ScreenScaler.instance.scaleWidth(945) + (ScreenScaler.instance.scaleWidth(390) * i);
            layoutParams.topMargin = ScreenScaler.instance.scaleHeight(165) + ScreenScaler.instance.scaleHeight(390) + ScreenScaler.instance.scaleHeight(24);
            relativeLayout.addView(smallPreferences[i], layoutParams);
        }

        View lineView = new View(context);
        LayoutParams layoutParams = new LayoutParams(ScreenScaler.instance.scaleWidth(15), LayoutParams.MATCH_PARENT);
        // Placed at 45 + 900 + 2340 = 3285 at a scale of 1, just past the last tiles, and 15 wide,
        // so it sets the right end of the scrolling content.
        layoutParams.leftMargin = ScreenScaler.instance.scaleWidth(45) + (ScreenScaler.instance.scaleWidth(450) * 2) + (ScreenScaler.instance.scaleWidth(585) * 4);
        relativeLayout.addView(lineView, layoutParams);

        // initiate focus view
        focusView = new FocusView(context);

        focusView.setOnMoveListener(moveListener);
        // Reads the line's margin and width before the variable is reused. The highlight layer
        // then spans from 0 to the line's right edge (3300 at a scale of 1), so it can draw over
        // any tile.
        layoutParams = new LayoutParams(layoutParams.leftMargin + layoutParams.width, LayoutParams.MATCH_PARENT);
        relativeLayout.addView(focusView, layoutParams);

        // focusedView is still null here, so the first large tile takes focus.
        requestDefaultFocus();
    }

    /**
     * Gives focus back to the last focused preference, or to the first large one.
     */
    public void requestDefaultFocus() {
        if (focusedView == null) {
            focusedView = largePreferences[0];
        }
        focusedView.requestFocus();
        // Called directly because requestFocus on a view that already has focus fires no focus
        // change, and the highlight must still be moved.
        focusChangeListener.onFocusChange(focusedView, true);
    }

    /**
     * bind recommendations for each preference
     */
    public void bindRecommendations(RecommendSet recommendSet) {
        // Each group fills at most as many tiles as it has, in order. Extra entries are ignored,
        // and tiles beyond a short or null array keep their earlier beans.
        if (recommendSet == null) {
            return;
        }

        if (recommendSet.first != null) {
            if (recommendSet.first.length > 0) {
                largePreferences[0].setGameRecommendInfoBean(recommendSet.first[0]);
            }
            if (recommendSet.first.length > 1) {
                largePreferences[1].setGameRecommendInfoBean(recommendSet.first[1]);
            }
        }

        if (recommendSet.second != null) {
            if (recommendSet.second.length > 0) {
                mediumPreferences[0].setGameRecommendInfoBean(recommendSet.second[0]);
            }
            if (recommendSet.second.length > 1) {
                mediumPreferences[1].setGameRecommendInfoBean(recommendSet.second[1]);
            }
            if (recommendSet.second.length > 2) {
                mediumPreferences[2].setGameRecommendInfoBean(recommendSet.second[2]);
            }
            if (recommendSet.second.length > 3) {
                mediumPreferences[3].setGameRecommendInfoBean(recommendSet.second[3]);
            }
        }

        if (recommendSet.third != null) {
            if (recommendSet.third.length > 0) {
                smallPreferences[0].setGameRecommendInfoBean(recommendSet.third[0]);
            }
            if (recommendSet.third.length > 1) {
                smallPreferences[1].setGameRecommendInfoBean(recommendSet.third[1]);
            }
            if (recommendSet.third.length > 2) {
                smallPreferences[2].setGameRecommendInfoBean(recommendSet.third[2]);
            }
            if (recommendSet.third.length > 3) {
                smallPreferences[3].setGameRecommendInfoBean(recommendSet.third[3]);
            }
            if (recommendSet.third.length > 4) {
                smallPreferences[4].setGameRecommendInfoBean(recommendSet.third[4]);
            }
            if (recommendSet.third.length > 5) {
                smallPreferences[5].setGameRecommendInfoBean(recommendSet.third[5]);
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        View nextFocus = null;
        // Only ACTION_DOWN of the three arrow keys is examined, and searches start from
        // focusedView, not from the view with real focus. Down with no target clears the highlight
        // but still goes to super.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
            nextFocus = FocusFinder.getInstance().findNextFocus(this, focusedView, FOCUS_DOWN);
            if (nextFocus == null) {
                focusView.removeFocus();
            }
        } else if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
            nextFocus = FocusFinder.getInstance().findNextFocus(this, focusedView, FOCUS_LEFT);
            if (outOfEdgeListener != null && nextFocus == null) {
                // Left passes 2 and right passes 3. When the listener returns false, the key still
                // goes to super.
                if (outOfEdgeListener.onOutOfEdge(2)) {
                    return true;
                }
            }
        } else if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
            nextFocus = FocusFinder.getInstance().findNextFocus(this, focusedView, FOCUS_RIGHT);
            if (outOfEdgeListener != null && nextFocus == null) {
                if (outOfEdgeListener.onOutOfEdge(3)) {
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnOutOfEdgeListener(HGridViewEx.OutOfEdgeListener listener) {
        outOfEdgeListener = listener;
    }

    /**
     * The item's runtime type picks the overload called.
     */
    public static interface ItemClickListener {

        void click(AppItem item);

        void click(KindRecommendContent content);
    }
}
