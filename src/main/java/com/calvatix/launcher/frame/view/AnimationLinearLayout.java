/*
 * A horizontal row with a key-driven selection and a nine-patch focus frame drawn around the
 * selected child. Children are added and removed with fade and slide animations. selectedIndex is
 * shared by key handling, drawing and insertion, and getSelectedView pulls it back to 0 when it
 * runs past the end. During an animated removal, ShiftBothListener (row narrower than the screen)
 * or ShiftRightListener (wider row) clears drawEnabled to hide the frame. The matching finish
 * listener or onSlideFinished sets it again. D-pad left and right move the selection and scroll
 * the attached HorizontalScrollView so the selected child stays on screen.
 */
package com.calvatix.launcher.frame.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.calvatix.launcher.R;
import com.calvatix.launcher.view.preference.RemoteAndStoragePreference;

import unnamed.Analytics;
import unnamed.ScreenScaler;

public class AnimationLinearLayout extends LinearLayout {

    public static final int INITIAL_INDEX = 0;
    /**
     * When false, dispatchDraw skips the focus frame; the shift listeners clear it and
     * onSlideFinished and the finish listeners set it again.
     */
    public boolean drawEnabled = true;
    /**
     * May run past the child count; getSelectedView then resets it to 0.
     */
    public int selectedIndex = INITIAL_INDEX;
    /**
     * Updated only when the selected child is a RemoteAndStoragePreference; for any other child
     * the previous rect is kept.
     */
    public Rect selectedRect;
    public NinePatchDrawable focusDrawable;
	/**
	 * When null, selection still moves but nothing scrolls.
	 */
	public android.widget.HorizontalScrollView scrollView;

    public AnimationLinearLayout(Context context) {
        super(context);
        init();
    }

    public AnimationLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AnimationLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        this.focusDrawable = (NinePatchDrawable) this.getResources().getDrawable(R.drawable.file_select_focus_frame);
    }

    public void onSlideFinished() {
    	drawEnabled = true;
    	if (getSelectedView() != null) {
    		this.invalidate();
    	}
    }
    
    /**
     * The first child just fades in; otherwise the width after adding decides between pinning the
     * row left (wider than the screen) and keeping it centred (fits).
     */
    public void addViewAnimated(final View view, int index, LinearLayout.LayoutParams params) {
    	if (this.getChildCount() == 0) {
    		super.addView(view, index, params);
    		Animation viewAnimation = createFadeInAnimation();
    		viewAnimation.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {}
				
				@Override
				public void onAnimationRepeat(Animation animation) {}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					onSlideFinished();
				}
			});
    		view.startAnimation(viewAnimation);
    	} else {
	        int oldWidth = this.getWidth();
	        // Predicted width, e.g. a 600 px row plus a 200 px child with 10 px margins on each
	        // side gives 820.
	        int newWidth = oldWidth + params.width + params.leftMargin + params.rightMargin;
	        
	        // A row wider than the screen is pinned to the left of its parent, which must be a
	        // FrameLayout for this cast to succeed.
	        if (newWidth > Analytics.getScreenWidth(this.getContext())) {
                ((FrameLayout.LayoutParams) this.getLayoutParams()).gravity = Gravity.LEFT;
		        // Screen position of the current first child, read before the insert shifts it.
		        int[] location = new int[2];
		        View v = this.getChildAt(0);
		        v.getLocationOnScreen(location);
	        	super.addView(view, index, params);
		        // Only a child put at the front slides the row; e.g. a delta of 220 over a width
		        // of 820 starts the row about 27% of its own width to the left and moves it back
		        // to 0.
		        if (index == 0) {
		            view.setVisibility(View.INVISIBLE);
		            Animation slideInAnimation = createSlideInAnimation(newWidth - oldWidth, newWidth, -1);
		            slideInAnimation.setAnimationListener(new Animation.AnimationListener() {
		                @Override
		                public void onAnimationStart(Animation animation) {
		                    view.setVisibility(View.VISIBLE);
		                    view.startAnimation(createFadeInAnimation());
		                }

		                @Override
		                public void onAnimationRepeat(Animation animation) { }

		                @Override
		                public void onAnimationEnd(Animation animation) {
		                    onSlideFinished();
		                }
		            });
		            this.startAnimation(slideInAnimation);

		            // If the old first child was on screen the new front child becomes selected;
		            // otherwise the index moves up by one so it keeps pointing at the same child.
		            if (location[0] >= 0) {
		            	selectedIndex = 0;
		            } else {
		            	selectedIndex++;
		            }
		        } else {
		            // In a wide row, children added anywhere other than the front only fade in.
		            view.startAnimation(createFadeInAnimation());
		        }
	        } else {
	        	super.addView(view, index, params);
	            view.setVisibility(View.INVISIBLE);
	            // A centred row grows by half the added width on each side, so the slide covers
	            // half the delta: from the right when index is -1 (append) and from the left
	            // otherwise, e.g. 110 over 820 is about 0.13 of the row width.
	            Animation slideInAnimation = createSlideInAnimation((newWidth - oldWidth) / 2, newWidth, index == -1 ? 1 : -1);
	            slideInAnimation.setAnimationListener(new Animation.AnimationListener() {
	                @Override
	                public void onAnimationStart(Animation animation) {
	                    view.setVisibility(View.VISIBLE);
	                    view.startAnimation(createFadeInAnimation());
	                }

	                @Override
	                public void onAnimationRepeat(Animation animation) { }

	                @Override
	                public void onAnimationEnd(Animation animation) {
	                    onSlideFinished();
	                }
	            });
	            this.startAnimation(slideInAnimation);

	            // Inserting at the front selects the new child; other positions leave
	            // selectedIndex as it is.
	            if (index == 0) {
	            	selectedIndex = 0;
	            }
	        }
    	}
    }
    
    @Override
    public void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
    	super.onFocusChanged(focused, direction, previouslyFocusedRect);
    	this.invalidate();
    }
    
    @Override
    public void dispatchDraw(Canvas canvas) {
    	super.dispatchDraw(canvas);
    	if (drawEnabled) {
	    	View selectedChild = getSelectedView();
	    	if (selectedChild != null) {
				if (selectedChild instanceof RemoteAndStoragePreference) {
					this.selectedRect = ((RemoteAndStoragePreference) selectedChild).getSelectedRect();
					// Insets the child's rect by 2 scaled units on each horizontal side and 6 on
					// each vertical side.
					selectedRect.left += ScreenScaler.instance.scaleWidth(2);
					selectedRect.right -= ScreenScaler.instance.scaleWidth(2);
					selectedRect.top += ScreenScaler.instance.scaleInt(6);
					selectedRect.bottom -= ScreenScaler.instance.scaleInt(6);
				}
	    	} else {
	    		// An empty row has no frame to draw.
	    		this.selectedRect = null;
	    	}
	    	if (selectedRect != null && this.hasFocus()) {
	    		this.focusDrawable.setBounds(selectedRect);
	    		this.focusDrawable.draw(canvas);
	    	}
    	}
    }

	/**
	 * Scrolls just enough to show the selected child fully, e.g. moving left with the child at x
	 * -40 scrolls by -40, and moving right with x 1800, width 200 and a 1920 screen scrolls by 80.
	 * It returns true when the child was off screen, even without a scroller, and false for other
	 * directions or an empty row.
	 */
	public final boolean scrollFocusIntoView(int direction) {
		boolean needsScrolling = false;
		View view = getSelectedView();
		if (view == null) {
			return needsScrolling;
		}
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		
		switch (direction) {
		case View.FOCUS_LEFT:
			if (location[0] < 0) {
				int delta = location[0];
				if (scrollView != null) {
					scrollView.smoothScrollBy(delta, 0);
				}
				needsScrolling = true;
			}
			break;
		case View.FOCUS_RIGHT:
			int screenWidth = Analytics.getScreenWidth(getContext());
			if (location[0] + view.getWidth() > screenWidth) {
				int delta = location[0] + view.getWidth() - screenWidth;
				if (scrollView != null) {
					scrollView.smoothScrollBy(delta, 0);
				}
				needsScrolling = true;
			}
			break;
		}
		return needsScrolling;
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Children get the key first; the row handles it only when they did not.
		boolean result = super.dispatchKeyEvent(event);
		if (!result) {
			
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				
				switch (event.getKeyCode()) {
				// OK
				case KeyEvent.KEYCODE_DPAD_CENTER:
				// OK keys click the selected child and are consumed even when the row is empty.
				case KeyEvent.KEYCODE_ENTER:
					View selected = this.getSelectedView();
					if (selected != null) {
						selected.performClick();
					}
					return true;
					
				case KeyEvent.KEYCODE_DPAD_LEFT:
					// Selection stops at the ends rather than wrapping; the key is still consumed,
					// and onSlideFinished redraws the frame at the new child.
					if (selectedIndex > 0) {
						selectedIndex--;
					}
					scrollFocusIntoView(View.FOCUS_LEFT);
					onSlideFinished();
					return true;
				case KeyEvent.KEYCODE_DPAD_RIGHT:
					if (selectedIndex < this.getChildCount() - 1) {
						selectedIndex++;
					}
					scrollFocusIntoView(View.FOCUS_RIGHT);
					onSlideFinished();
					return true;
				}
			}
		}
		
		return result;
	}

    /**
     * Returns null only for an empty row; an index past the end is reset to 0 as a side effect.
     */
    public View getSelectedView() {
        View selectedView;
        if (this.selectedIndex < this.getChildCount()) {
            selectedView = this.getChildAt(selectedIndex);
        }
        else {
            if (this.getChildCount() > 0) {
                this.selectedIndex = 0;
                selectedView = this.getChildAt(0);
            }
            else {
                selectedView = null;
            }
        }
        return selectedView;
    }
	
	public void setScrollView(android.widget.HorizontalScrollView scrollView) {
		this.scrollView = scrollView;
	}

    /**
     * Gives removeChildView, and through it the finish listeners, access to the base removeView,
     * bypassing the animated override.
     */
    private void superRemoveView(View view) {
        super.removeView(view);
    }

    @Override
    public void removeView(final View view) {
        final int index = this.indexOfChild(view);
        int childCount = this.getChildCount();
        
        if (childCount == 1) {
            Animation fadeOutAnimation = createFadeOutAnimation();
            fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) { }

                @Override
                public void onAnimationRepeat(Animation animation) { }

                @Override
                public void onAnimationEnd(Animation animation) {
                    removeChildView(AnimationLinearLayout.this, view);
                }
            });
            view.startAnimation(fadeOutAnimation);
        } else {
        	// A row narrower than the screen is re-centred, so neighbours on both sides close the
        	// gap; a wider row only shifts the children to the right of the removed one.
        	if (this.getWidth() < Analytics.getScreenWidth(getContext())) {
                ((FrameLayout.LayoutParams) this.getLayoutParams()).gravity = Gravity.CENTER;
	            boolean needLeft = index - 1 >= 0;
	            boolean needRight = index + 1 < this.getChildCount();
	            Animation fadeOutAnimation = createFadeOutAnimation();
	            fadeOutAnimation.setAnimationListener(new ShiftBothListener(this, view, needLeft, index, needRight));
	            view.startAnimation(fadeOutAnimation);
        	} else {
	            boolean needRight = index + 1 < this.getChildCount();
	            Animation fadeOutAnimation = createFadeOutAnimation();
	            fadeOutAnimation.setAnimationListener(new ShiftRightListener(this, view, needRight, index));
	            view.startAnimation(fadeOutAnimation);
        	}
        }
    }

    public static void removeChildView(AnimationLinearLayout layout, View child) {
        layout.superRemoveView(child);
    }
    
    public final Animation createFadeInAnimation() {
        Animation fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
        fadeInAnimation.setDuration(300);
        return fadeInAnimation;
    }

    public final Animation createFadeOutAnimation() {
        Animation fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
        fadeOutAnimation.setDuration(300);
        return fadeOutAnimation;
    }
    
    /**
     * Slides from delta/width times direction of the view's own width back to its laid-out
     * position over 300 ms, and does not hold the end state.
     */
    public final Animation createSlideInAnimation(int delta, int width, int direction) {
        Animation slideInAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, ((float) delta / (float) width) * direction,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        slideInAnimation.setFillAfter(false);
        slideInAnimation.setDuration(300);
        return slideInAnimation;
    }
    
    /**
     * Slides from the laid-out position to -delta/width of the view's own width, e.g. a delta of
     * 100 over a width of 200 ends half a width to the left.
     */
    public static Animation createSlideOutAnimation(AnimationLinearLayout layout, int delta, int width) {
        Animation slideOutAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, (((float) delta / (float) width) * -1),
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        slideOutAnimation.setFillAfter(false);
        slideOutAnimation.setDuration(300);
        return slideOutAnimation;
    }
}
