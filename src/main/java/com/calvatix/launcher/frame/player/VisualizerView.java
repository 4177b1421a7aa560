package com.calvatix.launcher.frame.player;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.audiofx.Visualizer;
import android.view.View;

import unnamed.ScreenScaler;

/**
 * Draws 15 bars of stacked horizontal segments. Each level comes from FFT captures and decays by
 * one step per capture.
 */
public class VisualizerView extends View implements Visualizer.OnDataCaptureListener {
    public static int BASE_WIDTH;
    public static int BASE_HEIGHT;
    public static int BASE_BAR_WIDTH;
    public static int BASE_STROKE_WIDTH;

    public int leftOffset = 0;
    public int segmentHeight = 0;
    public int amplitudeScale = 0;

    public float strokeWidth = 0;
    public float barWidth = 0;


    public Visualizer visualizer = null;
    public Paint paint = null;

    public byte[] barLevels = new byte[15];
    public boolean fftEnabled = true;

    public VisualizerView(Context context) {
        super(context);
        mUtils(context);
    }

    /**
     * The BASE_* sizes are static and are rewritten by every new instance from the scaled 620×180
     * design.
     */
    private void mUtils(Context context) {
        BASE_WIDTH = ScreenScaler.defaultInstance.scaleWidth(620);
        BASE_HEIGHT = ScreenScaler.defaultInstance.scaleWidth(180);
        BASE_BAR_WIDTH = ScreenScaler.defaultInstance.scaleWidth(35);
        BASE_STROKE_WIDTH = ScreenScaler.defaultInstance.scaleWidth(5);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
    }

    /**
     * Called when the view should render its visualizer bars
     *
     * @param canvas Canvas to draw into
     */
    @Override
    public void onDraw(Canvas canvas) {
        float barLeft;
        int y;
        byte level;

        for (int i = 0; i < 15; i++) {
            // Sixteen gaps of leftOffset surround 15 bars. Bar i starts at leftOffset + i ×
            // (leftOffset + barWidth), shifted by half the stroke.
            barLeft = (leftOffset + barWidth) * i + (strokeWidth / 2 + leftOffset);
            level = barLevels[i];
            // A bar always shows at least one segment, even when silent.
            if (level <= 0) {
                level = 1;
            }
            for (int j = 0; j < level; j++) {
                // Segment j sits (j + 1) segment heights above the bottom. With segmentHeight =
                // h/17, the highest possible level of 16 still fits.
                y = getHeight() - segmentHeight * j - segmentHeight;
                paint.setColor(Color.WHITE);
                paint.setAlpha(15);
                canvas.drawLine(barLeft, y, barLeft + barWidth, y, paint);

            }
        }
    }

    @Override
    public void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {

    }

    @Override
    public void onFftDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
        // The FFT buffer holds bytes[1] first, then one real/imaginary pair per bin from index 2
        // onward. The result holds one magnitude per bin, n/2 + 1 entries in all.
        byte[] fftData = new byte[bytes.length / 2 + 1];
        if (fftEnabled) {
            fftData[0] = (byte) Math.abs(bytes[1]);

            int n = 1;
            for (int i = 2; i < bytes.length; ) {
                fftData[n] = (byte) Math.min(127, Math.hypot(bytes[i], bytes[i + 1]));
                i += 2;
                n++;
            }
        } else {
            for (int i = 0; i < 15; i++) {
                fftData[i] = 0;
            }
        }

        for (int i = 0; i < 15; i++) {
            // Bar i reads bin 15 − i, so bar 0 shows bin 15 and bar 14 shows bin 1. The largest
            // magnitude, clamped to 127, divided by 8 gives a level of at most 15.
            byte level = (byte) (Math.abs(fftData[15 - i]) / amplitudeScale);
            // Levels jump up at once but fall by only one segment per capture.
            if (level > barLevels[i])
                barLevels[i] = level;
            else {
                //Reduce the level
                if (barLevels[i] > 0)
                    barLevels[i]--;
            }
        }

        //Request a redraw
        postInvalidate();
    }

    /**
     * Layout callback used to scale the bar sizes to the view bounds
     *
     * @param changed True if the specified bounds are different than the view's current bounds
     * @param left    Layout left bound
     * @param top     Layout top bound
     * @param right   Layout right bound
     * @param bottom  Layout bottom bound
     */
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        float w = (float) right - left;
        float h = (float) bottom - top;
        // Sizes scale from the design box. At scale 1, a 620-wide view with 35-wide bars gives
        // gaps of (620 − 525) / 16, which truncates to 5.
        float wR = w / BASE_WIDTH;
        float hR = h / BASE_HEIGHT;

        // Stroke width follows the height ratio because it is the thickness of a segment line.
        strokeWidth = BASE_STROKE_WIDTH * hR;
        barWidth = (float) (BASE_BAR_WIDTH * wR);
        leftOffset = (int) ((w - barWidth * 15) / 16);
        segmentHeight = (int) (h / 17);

        paint.setStrokeWidth(strokeWidth);
    }

    /**
     * Registers this view for FFT data of the given visualizer, or releases the current one
     *
     * @param visualizer - Visualizer to capture from, or null to release the current one
     */
    public void setVisualizer(Visualizer visualizer) {
        if (visualizer != null) {
            // Capture size can only be changed while the visualizer is disabled.
            if (!visualizer.getEnabled()) {
                //Use the largest capture size
                visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
            }

            //Set the amplitude divide scale
            amplitudeScale = 8;
            // amplitudeScale is set before the listener is registered, so captures never divide by
            // zero. Only FFT data is requested, at half the maximum rate.
            visualizer.setDataCaptureListener
                    (this, Visualizer.getMaxCaptureRate() / 2, false, true);
        } else {
            if (this.visualizer != null) {
                //Disable the audio visualizer
                this.visualizer.setEnabled(false);
                this.visualizer.release();
            }
        }

        //Set the current visualizer
        this.visualizer = visualizer;
    }
}
