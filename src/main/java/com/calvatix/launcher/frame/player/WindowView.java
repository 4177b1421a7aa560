/*
 * Builds a fixed overlay of two children in code: a VisualizerView pinned to the bottom centre and
 * a single-line LyricsView over its lower part. All sizes go through ScreenScaler so they follow
 * the screen width; the getters hand out the children and setLyrics forwards text to the lyrics
 * view.
 */
package com.calvatix.launcher.frame.player;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;

import unnamed.ScreenScaler;

public class WindowView extends RelativeLayout {
    public VisualizerView visualizerView;
    public LyricsView lyricsView;

    public WindowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    public WindowView(Context context) {
        super(context);
        initViews(context);
    }

    public WindowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public LyricsView getLyricsView() {
        return lyricsView;
    }

    public VisualizerView getVisualizerView() {
        return visualizerView;
    }

    /**
     * Runs from every constructor, so both children exist before any getter or setLyrics call.
     */
    public final void initViews(Context context) {
        visualizerView = new VisualizerView(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ScreenScaler.defaultInstance.scaleWidth(1920),
                ScreenScaler.defaultInstance.scaleWidth(420));
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // The negative margin pushes the visualizer 38 scaled units below the parent's bottom
        // edge.
        params.bottomMargin = ScreenScaler.defaultInstance.scaleWidth(-38);
        visualizerView.setLayoutParams(params);
        addView(visualizerView);

        lyricsView = new LyricsView(context);
        lyricsView.setTextColor(0xff7a95b0);
        lyricsView.setGravity(Gravity.CENTER);
        // Pixel units keep the already scaled size from being scaled again by display density.
        lyricsView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenScaler.defaultInstance.scaleFloatByWidth(50));
        // Shadow of radius 4, shifted 2 down, in black at about half opacity (alpha 0x7f).
        lyricsView.setShadowLayer(4, 0, 2, 0x7f000000);
        lyricsView.setMaxLines(1);
        RelativeLayout.LayoutParams lyricsParams = new RelativeLayout.LayoutParams(ScreenScaler.defaultInstance.scaleWidth(1780),
                ScreenScaler.defaultInstance.scaleWidth(70));
        lyricsParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lyricsParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lyricsParams.bottomMargin = ScreenScaler.defaultInstance.scaleWidth(40);
        // Added after the visualizer, so it is drawn over it where the two overlap.
        addView(lyricsView, lyricsParams);
    }

    public void setLyrics(String text) {
        lyricsView.setText(text);
    }
}
