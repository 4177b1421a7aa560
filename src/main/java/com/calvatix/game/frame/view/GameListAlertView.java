/*
 * Overlay for a game list that shows a loading indicator, shows an error panel with a refresh
 * button, or hides itself. Every constructor calls init, which builds all children once. setStatus
 * switches between the three states. setOnRefreshClickListener wraps the caller's listener so that
 * a click moves to the loading state before the caller's code runs.
 */
package com.calvatix.game.frame.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class GameListAlertView extends FrameLayout {

    private LinearLayout mErrorContainer;
    private ImageView mRefreshView;
    private LoadingView mLoadingView;

    public final static int STATUS_OVER = 0;
    public final static int STATUS_ERROR = 1;
    public final static int STATUS_LOADING = 2;

    public GameListAlertView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public GameListAlertView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GameListAlertView(Context context) {
        super(context);
        init();
    }

    public void init(){
        mLoadingView = new LoadingView(getContext());
        // Sizes and margins are raw pixels, not dp. With centre gravity, a bottom margin of 130
        // lifts the child 130 px above the true centre. The error container below uses the same
        // offset, so both states appear in the same place.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(240, 50);
        lp.gravity = Gravity.CENTER;
        lp.bottomMargin = 130;
        addView(mLoadingView, lp);

        mErrorContainer = new LinearLayout(getContext());
        mErrorContainer.setGravity(Gravity.CENTER);
        mErrorContainer.setOrientation(LinearLayout.VERTICAL);
        lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        lp.bottomMargin = 130;
        addView(mErrorContainer, lp);

        TextView titleView = new TextView(getContext());
        titleView.setText("加载失败");
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine();
        titleView.setTextColor(0xffffffff);
        titleView.setTypeface(null, Typeface.BOLD);
        // The text size unit is pixels, so the title is 60 px and the hint is 30 px at every
        // screen density.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 60);
        mErrorContainer.addView(titleView);

        TextView hintView = new TextView(getContext());
        hintView.setText("点击确认键刷新");
        hintView.setGravity(Gravity.CENTER);
        hintView.setSingleLine();
        hintView.setTextColor(0xffffffff);
        hintView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30);
        hintView.setPadding(0, 16, 0, 40);
        mErrorContainer.addView(hintView);

        mRefreshView = new ImageView(getContext());
        // refresh icon drawable resource
        mRefreshView.setImageResource(2130837663);
        mRefreshView.setClickable(true);
        // The button must be focusable so that the requestFocus call in setStatus can land on it
        // and key navigation can press it.
        mRefreshView.setFocusable(true);
        mRefreshView.setFocusableInTouchMode(true);
        mErrorContainer.addView(mRefreshView, 120, 120);
    }

    public void setOnRefreshClickListener(final OnClickListener listener){
        if(mRefreshView != null){
            mRefreshView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Loading is set before the caller's listener runs, so any status the listener
                    // sets right away (for example ERROR on failure) replaces it.
                    setStatus(STATUS_LOADING);
                    listener.onClick(v);
                }
            });
        }
    }

    public void setStatus(int status){
        switch (status){
            case STATUS_OVER:
            // Unknown status values fall through to the same hidden state as STATUS_OVER. The
            // error container keeps its old visibility, but it is hidden with its parent.
            default:
                setVisibility(View.GONE);
                mLoadingView.setVisibility(View.GONE);
                break;
            case STATUS_ERROR:
                setVisibility(View.VISIBLE);
                mLoadingView.setVisibility(View.GONE);
                mErrorContainer.setVisibility(View.VISIBLE);
                // Focus moves to the refresh button so key input reaches it without touch.
                mRefreshView.requestFocus();
                break;
            case STATUS_LOADING:
                setVisibility(View.VISIBLE);
                mLoadingView.setVisibility(View.VISIBLE);
                mErrorContainer.setVisibility(GONE);
                break;
        }
    }

    /**
     * Only VISIBLE counts as showing. This class itself only ever sets VISIBLE or GONE.
     */
    public boolean isShowing(){
        return getVisibility() == View.VISIBLE;
    }

}
