/*
 * Draws a two-state switch from three scaled bitmaps: a track, an open thumb and a closed thumb.
 * Tapping it slides the thumb across the track. toggle() starts a Scroller and flips `on`,
 * computeScroll() copies the Scroller's x into scrollX on each frame, and onDraw() draws the thumb
 * at that x. The listener hears the new state 150 ms later, when the slide ends. With bootSwitch
 * set, turning on first waits for a confirm dialog, while setSwitchOn() jumps to a state without
 * animating or notifying anyone.
 */
package com.calvatix.launcher.frame.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.calvatix.launcher.R;

import unnamed.CommonUtils;
import unnamed.MessageDialog;
import unnamed.ScreenScaler;

public class Calvatix_Switch extends View {
	
	public interface OnSwitchChangeListener{
		public void onSwitchChanged(boolean on);
	}
	
	/**
	 * true rests the thumb at x 0; false rests it at scrollRange.
	 */
	public boolean on = true;//开关状态，开启或关闭
	public int scrollX = 0;
	/**
	 * How far the thumb travels: scaled track width minus scaled thumb width, e.g. 120 - 50 = 70.
	 */
	public int scrollRange;
	public Scroller scroller;
	public PorterDuffXfermode xfermode;
	public Bitmap trackBitmap;//背景条状图
	public Bitmap thumbLeft;//关闭时的滑块位图
	public Bitmap thumbRight;//开启时的滑块位图
	public Paint paint;
	public int width;
	public int thumbWidth;
	public OnSwitchChangeListener listener;
	public boolean bootSwitch = false;
	public MessageDialog confirmDialog;
	
	/**
	 * Posted after each state change. The removeCallbacks before each post keeps at most one
	 * pending, so the listener gets the final state once.
	 */
	public Runnable notifyRunnable = new Runnable()
	{
	    public void run()
	    {
	        if (null != listener) {
	            Log.e(Calvatix_Switch.class.getSimpleName(), CommonUtils.newBuilder("process lisener ").append(on).toString());
	            listener.onSwitchChanged(on);	            
	        }
	    }	  

	};
	
	public Calvatix_Switch(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Each bitmap is decoded and then rescaled, so width, thumbWidth and scrollRange below are
		// all in scaled pixels.
		trackBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.navi_set_switch);		
		trackBitmap = scaleBitmap(trackBitmap);
		thumbRight = BitmapFactory.decodeResource(getResources(), R.drawable.navi_set_switch_thumb_open);	
		thumbRight = scaleBitmap(thumbRight);
		thumbLeft = BitmapFactory.decodeResource(getResources(), R.drawable.navi_set_switch_thumb_close);		
		thumbLeft = scaleBitmap(thumbLeft);
		width = trackBitmap.getWidth();
		thumbWidth = thumbRight.getWidth();
		scrollX = 0;
		scrollRange =  width  - thumbWidth;
		
		scroller = new Scroller(context);
		xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
		paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
		
		confirmDialog = new MessageDialog(context, 0);
        confirmDialog.setTexts(
                context.getString(R.string.quick_boot_dialog_title), 
                context.getString(R.string.quick_boot_dialog_msg)
                );  
	}
	
	/**
	 * Rescales by ScreenScaler's factor. It recycles the source only when a new bitmap came back,
	 * since createScaledBitmap can return its input unchanged; callers must not use the passed
	 * bitmap afterwards.
	 */
	public final Bitmap scaleBitmap(Bitmap bitmap){
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		Bitmap source = bitmap;
		bitmap = Bitmap.createScaledBitmap(source, ScreenScaler.instance.scaleInt(w), ScreenScaler.instance.scaleInt(h), true);
		if(source != bitmap){
			source.recycle();
		}
		return bitmap;
	}
	
	/**
	 * 切换开关状态
	 */
	public void toggle()
	{
		// Taps during a running slide are ignored, so the state cannot flip again mid-animation.
		if (scroller.isFinished()) {
			if(on)
			{
			    // Turning off slides the thumb from x 0 to scrollRange (e.g. 0 → 70) over 150 ms.
			    scroller.startScroll(0, 0, scrollRange, 0, 150); 
			    on = false;
			    invalidate();
			}
			else
			{
			    // With bootSwitch set, turning on waits for the dialog: the state change, the
			    // slide and the notification all happen inside onConfirm, and the early return
			    // skips the post below.
			    if(bootSwitch)
			    {
			        confirmDialog.callback = new MessageDialog.ConfirmListener()
                    {
                        
                        @Override
                        public void onConfirm()
                        {
                            
                            scroller.startScroll(scrollRange, 0, -scrollRange, 0, 150);
                            on = true;
                            invalidate();
                            
                            removeCallbacks(notifyRunnable);
                            postDelayed(notifyRunnable, 150);   
                            
                        }
                    };
			        confirmDialog.show();
			        
			        return;			        
			    }
			    else
			    {
			        // Turning on slides the thumb back from scrollRange to 0.
			        scroller.startScroll(scrollRange, 0, -scrollRange, 0, 150);
			        on = true;
			        invalidate();
			     }
			}
			removeCallbacks(notifyRunnable);
			postDelayed(notifyRunnable, 150);
		}
	}
	
	@Override
	public void computeScroll() {
		super.computeScroll();
		// computeScrollOffset is true while the slide runs; each frame copies the current x and
		// redraws until the Scroller finishes.
		if (scroller.computeScrollOffset()) {
			scrollX = scroller.getCurrX();
			invalidate();
		}
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int saveFlags = Canvas.MATRIX_SAVE_FLAG
				| Canvas.CLIP_SAVE_FLAG
				| Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
				| Canvas.FULL_COLOR_LAYER_SAVE_FLAG
				| Canvas.CLIP_TO_LAYER_SAVE_FLAG;
		
		// Draws into an offscreen layer so that SRC_IN can mask the thumb by the track: the thumb
		// shows only where the track already has pixels.
		int layerId = canvas.saveLayer(0, 0, 500, 500, null, saveFlags);
		paint.setXfermode(null);	
		canvas.drawBitmap(trackBitmap, 0, 0, paint);	
		paint.setXfermode(xfermode);
		// The thumb image swaps at the midpoint. With a range of 70, scrollX below 35 draws
		// thumbRight.
		if (scrollX < scrollRange / 2) {
			canvas.drawBitmap(thumbRight, scrollX, 0, paint);	
		}else{
			canvas.drawBitmap(thumbLeft, scrollX, 0, paint);		
		}
		canvas.restoreToCount(layerId);
	}


	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The size is fixed to the scaled track bitmap, and the parent's measure specs are not
		// consulted.
		setMeasuredDimension(width, trackBitmap.getHeight());
	}
	

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Toggles when the finger lifts. Returning true for every action keeps the view receiving
		// the gesture up to ACTION_UP.
		switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				toggle();
				break;
		}
		return true;
	}
	
	public void setOnSwitchChangeListener(OnSwitchChangeListener listener){
		this.listener = listener;
	}
	
	/**
	 * 设置是否是开关机触发状态
	 */
	public void setBootSwitch(boolean bfag)
	{
	    bootSwitch = bfag;
	}
	
	/**
	 * 设置开关状态
	 */
	public void setSwitchOn(boolean on){
		// Sets the state without animating or notifying the listener. forceFinished stops any
		// running slide, so computeScroll won't pull the thumb away from the position set here.
		this.on = on;
		scroller.forceFinished(true);
		if(on){
			scrollX = 0;
		}else{
			scrollX = scrollRange;
		}
		invalidate();
	}


}
