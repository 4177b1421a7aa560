/*
 * Forwards D-pad up and down key presses to an optional Handler as empty messages with what-codes
 * 3 and 4. The key then still goes through the normal LinearLayout handling.
 */
package com.calvatix.launcher.frame.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.LinearLayout;

public class FolderLinearLayout extends LinearLayout {
    /**
     * Stays null until setHandler is called. While it is null, D-pad keys still reach the
     * superclass but no message is sent.
     */
    public Handler handler;
	public FolderLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}


	public FolderLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	public FolderLinearLayout(Context context) {
		super(context);
	}


	public void setHandler(Handler handler){
	    this.handler=handler;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(event.getAction()==KeyEvent.ACTION_DOWN){
            switch (keyCode){
                case KeyEvent.KEYCODE_DPAD_UP:
                    if(handler!=null){
                        handler.sendEmptyMessage(3);
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if(handler!=null){
                        handler.sendEmptyMessage(4);
                    }
                    break;
            }
        }
        // The superclass result is returned in every case, so sending a message does not by itself
        // consume the key.
        return super.onKeyDown(keyCode, event);
    }
}
