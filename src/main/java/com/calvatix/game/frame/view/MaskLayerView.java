/*
 * Darkens its children with a black overlay whose alpha is animated. ObjectAnimator drives the
 * "color" property through setColor, which turns an alpha byte into a colour, and dispatchDraw
 * paints that colour over the children after they draw.
 */
package com.calvatix.game.frame.view;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MaskLayerView extends LinearLayout {
    /**
     * Black with alpha in the top byte; setColor(0x80) stores 0x80000000, a negative int widened
     * to long, and the int cast in dispatchDraw restores it.
     */
    private long color;

    public MaskLayerView(Context context) {
    	super(context);
    }
    
    public MaskLayerView(Context context, AttributeSet attrs) {
    	super(context, attrs);
    }

    public MaskLayerView(Context context, AttributeSet attrs, int defStyle) {
    	super(context, attrs, defStyle);
    }

    public void animBrightOrDark(boolean isDark){
    	if (isDark) {
    		// When isDark is true, alpha falls from 0x80 to 0; otherwise it rises.
    		ObjectAnimator.ofInt(this, "color", new int[] {0x80,0x00}).start();
		}else {
			ObjectAnimator.ofInt(this, "color", new int[] {0x00,0x80}).start();
		}
    }
    
    @Deprecated
    public void animBrightOrDark2(boolean isDark)
    {
    	if (isDark) {
    		ObjectAnimator.ofObject(this, "color", new ArgbEvaluator(), 0x80,0x00).start();
		}else {
			ObjectAnimator.ofObject(this, "color", new ArgbEvaluator(), 0x00,0x80).start();
		}
    }

    @Override
    public void dispatchDraw(Canvas canvas)
    {
   		super.dispatchDraw(canvas);
    	canvas.drawColor((int) color);
    }
    

    public long getColor()
    {
    	return color;
    }

	public void startLoading() {
	}
	
	public void stopLoading() {
	}
	
	public void setColor(int alpha)
	{
		color =alpha<<24;
		invalidate();
	}
}
