package com.calvatix.game.frame.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.calvatix.game.frame.CalvatixGameMainFrame;
import com.calvatix.game.frame.LocalAppContent;
import com.calvatix.launcher.view.HGridViewEx;

/**
 * Holds the three contents of the game center and shows the one of the current tab: the local
 * games for "MYGAME", the recommendations for "RECOMMAND" and the online game grid for any other
 * category.
 */
public class ContentContainer extends FrameLayout {
    private LocalAppContent mLocalAppContent;
    private CalvatixGameMainFrame mRecommandLayout;
    private HGridViewEx mGameGrid;
    private View mCurrent;

    public ContentContainer(Context context) {
        super(context);
    }

    public ContentContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Finds the three contents in the inflated layout and shows the recommendations.
     */
    public void init() {
        mLocalAppContent = (LocalAppContent) findViewById(R.id.game_local_content);
        mRecommandLayout = (CalvatixGameMainFrame) findViewById(R.id.recommand_layout);
        mGameGrid = (HGridViewEx) findViewById(R.id.game_grid);
        switchByKey("RECOMMAND");
    }

    public LocalAppContent getLocalAppContentView() {
        return mLocalAppContent;
    }

    public CalvatixGameMainFrame getRecommandLayout() {
        return mRecommandLayout;
    }

    public void switchByKey(String key) {
        if (TextUtils.equals("MYGAME", key)) {
            mCurrent = mLocalAppContent;
        } else if (TextUtils.equals("RECOMMAND", key)) {
            mCurrent = mRecommandLayout;
        } else {
            mCurrent = mGameGrid;
        }
        mLocalAppContent.setVisibility(mCurrent == mLocalAppContent ? VISIBLE : GONE);
        mRecommandLayout.setVisibility(mCurrent == mRecommandLayout ? VISIBLE : GONE);
        mGameGrid.setVisibility(mCurrent == mGameGrid ? VISIBLE : GONE);
    }

    /**
     * Gives focus to the shown content; the recommendations return it to their last tile.
     */
    public void requestContentFocus() {
        if (mCurrent == mRecommandLayout) {
            mRecommandLayout.requestDefaultFocus();
        } else if (mCurrent != null) {
            mCurrent.requestFocus();
        }
    }

    /**
     * Dims the contents while the category bar is open and brightens them again when it closes.
     */
    public void animBrightOrDark(boolean bright) {
        animate().alpha(bright ? 1.0f : 0.4f).setDuration(300).start();
    }
}
