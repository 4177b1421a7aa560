/*
 * Draws an on/off switch from three screen-scaled bitmaps, a track and a thumb image for each
 * state, with the thumb slid horizontally across the track. On is the thumb at offset 0 and off is
 * the thumb at slideRange. A touch release calls toggle, which flips switchOn at once, starts a
 * Scroller for the slide and posts settleRunnable to run after the slide's 300 ms. computeScroll
 * then feeds the scroller's x into thumbOffset each frame. setSwitchOn instead jumps to the end
 * position with no animation and posts nothing.
 */
package com.calvatix.launcher.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.calvatix.launcher.R;

import unnamed.OnSwitchChangeListener;
import unnamed.ScreenScale;
import unnamed.SwitchSettleRunnable;

public class Calvatix_Switch extends View
{

    private final String logTag = "Calvatix_Switch";

    private int trackWidth;
    private int thumbWidth;

    private boolean switchOn = true;

    private Bitmap trackBitmap;
    private Bitmap offBitmap;
    private Bitmap onBitmap;

    private Paint paint;
    private PorterDuffXfermode xfermode;

    private int thumbOffset = 0;
    private int dragOffset;
    private int slideRange;
    private Scroller scroller;

    private OnSwitchChangeListener listener;
    private final int animDuration = 300;
    private Runnable settleRunnable = new SwitchSettleRunnable(this);

    public Calvatix_Switch(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        this.trackBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.icon_switch_base_off);
        this.trackBitmap = scaleBitmap(this.trackBitmap);
        this.offBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.icon_switch_circle_off);
        this.offBitmap = scaleBitmap(this.offBitmap);
        this.onBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.icon_switch_circle_on);
        this.onBitmap = scaleBitmap(this.onBitmap);

        this.trackWidth = this.trackBitmap.getWidth();
        this.thumbWidth = this.offBitmap.getWidth();

        this.thumbOffset = 0;
        this.dragOffset = 0;

        // This is the distance the thumb can travel; for example, a 100 px track and a 60 px thumb
        // give 40.
        this.slideRange = this.trackWidth - this.thumbWidth;

        this.scroller = new Scroller(context);

        this.xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        this.paint = new Paint();
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setAntiAlias(true);
    }

    public static boolean isSwitchOn(Calvatix_Switch view)
    {
        return view.switchOn;
    }

    public static OnSwitchChangeListener getListener(Calvatix_Switch view)
    {
        return view.listener;
    }

    /**
     * Scales both dimensions by ScreenScale, truncating to whole pixels. It recycles the source
     * only when a new bitmap was made, because createScaledBitmap can hand back the source itself
     * when the size is unchanged.
     */
    private static Bitmap scaleBitmap(Bitmap bitmap)
    {
        final int oldW = bitmap.getWidth();
        final int oldH = bitmap.getHeight();

        final float scaledW = ScreenScale.getInstance().scaleFloat((float) oldW);
        final float scaledH = ScreenScale.getInstance().scaleFloat((float) oldH);

        Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, (int) scaledW, (int) scaledH, true);
        if (bitmap != newBitmap)
            bitmap.recycle();

        return newBitmap;
    }

    public void setSwitchOn(boolean switchOn)
    {
        this.switchOn = switchOn;
        // Stops any slide in progress so that computeScroll cannot overwrite the offset set below.
        this.scroller.forceFinished(true);
        if (switchOn)
            this.thumbOffset = 0;
        else
            this.thumbOffset = this.slideRange;

        this.invalidate();
    }

    public void setOnSwitchChangeListener(OnSwitchChangeListener listener)
    {
        this.listener = listener;
    }

    public final void toggle()
    {
        // Taps during a slide are ignored, so switchOn and the thumb's target position stay in
        // step.
        if (this.scroller.isFinished())
        {
            if (switchOn)
            {
                // Slides from 0 to slideRange (on to off); the other branch runs the reverse, from
                // slideRange back to 0.
                this.scroller.startScroll(0, 0, this.slideRange, 0, animDuration);
                this.switchOn = false;
                this.invalidate();
            }
            else
            {
                this.scroller.startScroll(this.slideRange, 0, -this.slideRange, 0, animDuration);
                this.switchOn = true;
                this.invalidate();
            }

            // Removing before posting leaves at most one pending settleRunnable, due 300 ms after
            // the latest toggle.
            removeCallbacks(settleRunnable);
            this.postDelayed(settleRunnable, animDuration);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Ignores the parent's constraints and always takes the track bitmap's own size.
        this.setMeasuredDimension(this.trackWidth, this.trackBitmap.getHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        switch (event.getAction())
        {
            // Only the release toggles. Returning true for every action, including ACTION_DOWN, is
            // what lets the view receive the later ACTION_UP.
            case MotionEvent.ACTION_UP:
                toggle();
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {

        super.onDraw(canvas);

        // Draws into an offscreen layer so that SRC_IN below composites the thumb against the
        // track pixels alone, not against what is already in the window.
        final int state = canvas.saveLayer(0, 0, 500, 500, null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
                | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        this.paint.setXfermode(null);
        canvas.drawBitmap(this.trackBitmap, 0, 0, this.paint);
        // The thumb is only drawn where it overlaps the track
        this.paint.setXfermode(this.xfermode);
        // The thumb image follows position, not switchOn. With slideRange 40, offsets 0 to 19 show
        // the on image and 20 to 40 the off image, so the image swaps halfway through a slide.
        if (thumbOffset < this.slideRange / 2)
            canvas.drawBitmap(this.onBitmap, thumbOffset, 0, this.paint);
        else
            canvas.drawBitmap(this.offBitmap, thumbOffset, 0, this.paint);

        canvas.restoreToCount(state);

    }

    @Override
    public void computeScroll()
    {
        super.computeScroll();

        // computeScrollOffset returns true while sliding, including on the frame that reaches the
        // end. Each invalidate asks for another draw pass and so another call here.
        if (this.scroller.computeScrollOffset())
        {
            this.thumbOffset = this.scroller.getCurrX();
            this.invalidate();
        }
    }

    /**
     * onMeasure and onDraw dereference these bitmaps, so this belongs after the view's last
     * measure and draw.
     */
    public final void recycleBitmaps()
    {
        if (trackBitmap != null)
        {
            this.trackBitmap.recycle();
            this.trackBitmap = null;
        }

        if (offBitmap != null)
        {
            this.offBitmap.recycle();
            this.offBitmap = null;
        }

        if (onBitmap != null)
        {
            this.onBitmap.recycle();
            this.onBitmap = null;
        }
    }
}
