/*
 * Builds a launcher tile as a RelativeLayout of five children: a full-size background image, a
 * hidden centred plus image, a single-line label pinned to the bottom, and a content image and a
 * folder icon both placed above the label. The setters switch which of the content image, folder
 * icon and plus image is shown. On a focus change the tile swaps or fades its background. It then
 * walks up its parents to the first one implementing ThemeCallback, summing offsets to get its own
 * bounds in that parent's coordinates, and passes that parent the focus state, a widened rectangle
 * and a highlight drawable.
 */
package com.calvatix.launcher.frame.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvatix.launcher.R;

import unnamed.AppBean;
import unnamed.CommonUtils;
import unnamed.FocusChangeListener;
import unnamed.AppIconLoader;
import unnamed.ScreenScaler;
import unnamed.ThemeCallback;

public class MainRecommendItem extends RelativeLayout implements FocusChangeListener {

    public ImageView backgroundImage;
    public ImageView contentImage = null;
    public ImageView plusImage;
    public TextView labelText;
    public Animation introAnimation = null;
    public Animation focusInAnimation;
    public Animation focusOutAnimation;
    public Drawable focusDrawable = null;
    public FolderIconView folderIcon = null;
    /**
     * The latest focus state, passed on to the ThemeCallback parent.
     */
    public boolean focusedState = false;
    
    public MainRecommendItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        // Init the animations.
        {
            {
                focusInAnimation = new AlphaAnimation(0.3f, 1.0f);
                focusInAnimation.setFillAfter(true);
                focusInAnimation.setDuration(150);
                CommonUtils.setLinearInterpolator(focusInAnimation);
                focusInAnimation.setStartOffset(100);
            }
            {
                // Fades the background from 0.3 to fully transparent after a 100 ms delay;
                // fillAfter keeps it transparent until the animation is cleared.
                focusOutAnimation = new AlphaAnimation(0.3f, 0.0f);
                focusOutAnimation.setFillAfter(true);
                focusOutAnimation.setDuration(100);
                CommonUtils.setLinearInterpolator(focusOutAnimation);
                focusOutAnimation.setStartOffset(100);
            }
        }
        
        // Shown as the background while focused; onLayout sizes it to the tile.
        focusDrawable = this.getResources().getDrawable(R.drawable.item_selected_bg);
        
        // Init the view
        LayoutParams params;
        
        {
            params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            // Fades from 0.1 to full opacity over 300 ms; the constructor only prepares it.
            introAnimation = new AlphaAnimation(0.1f, 1);
            introAnimation.setDuration(300);
            
            backgroundImage = new ImageView(getContext());
            backgroundImage.setScaleType(ImageView.ScaleType.FIT_XY);
            addView(backgroundImage, params);
        }
        
        {
            plusImage = new ImageView(getContext());
            // The plus image is a fixed 120 by 120 px, centred in the tile.
            params = new LayoutParams(120, 120);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            plusImage.setImageResource(R.drawable.main_recommend_plus);
            plusImage.setVisibility(View.GONE);
            
            addView(plusImage, params);
        }
        
        {
            labelText = new TextView(getContext());
            // The id lets the content image and the folder icon be anchored above the label.
            labelText.setId(R.id.mainframe_item_label);
            params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.bottomMargin = 41;
            labelText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30);
            labelText.setSingleLine(true);
            labelText.setShadowLayer(ScreenScaler.defaultInstance.scaleFloatByWidth(6), ScreenScaler.defaultInstance.scaleFloatByWidth(2), ScreenScaler.defaultInstance.scaleFloatByWidth(2), 0x4c000000);
            addView(labelText, params);
        }
        {
            contentImage = new ImageView(getContext());
            params = new LayoutParams(120, 120);
            params.addRule(RelativeLayout.ABOVE, R.id.mainframe_item_label);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.bottomMargin = 20;

            addView(contentImage, params);
        }
        {
            folderIcon = new FolderIconView(getContext());
            folderIcon.setBackgroundResource(R.drawable.main_recommend_folder_bg);
            // INVISIBLE keeps the folder icon in the layout while hiding it, so switching to it
            // causes no relayout.
            folderIcon.setVisibility(View.INVISIBLE);
            params = new LayoutParams(140, 140);
            params.addRule(RelativeLayout.ABOVE, R.id.mainframe_item_label);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.bottomMargin = 10;
            addView(folderIcon, params);
        }
    }
    
    
    @Override
    public void onFocusChanged(boolean gainFocus, int direction,
                                  Rect previouslyFocusedRect) {
    	
    	super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    	
     	focusedState = gainFocus;
    	// Only mode 1, the default, changes the background; other values skip it.
    	if (focusMode == 1) {
	        if (gainFocus) {
	        	// Dropping the fade's filled state lets the focus drawable show at full opacity.
	        	backgroundImage.clearAnimation();
	            backgroundImage.setImageDrawable(focusDrawable);
	        } else {
	        	// When the fade ends, fadeOutListener clears the drawable.
	        	focusOutAnimation.setAnimationListener(fadeOutListener);
	            backgroundImage.startAnimation(focusOutAnimation);
	            focusOutAnimation.setFillAfter(true);
	        }
    	}
        
        ViewParent allFrame = this.getParent();
        
        // getLeft and getTop are relative to the direct parent, so adding each ancestor's offset
        // gives the position inside the first ThemeCallback ancestor. The loop stops without
        // adding that ancestor's own offset, or it stops at a parent that is not a View.
        int accLeft = this.getLeft();
        int accTop = this.getTop();
        while (allFrame != null 
                && !(allFrame instanceof ThemeCallback) 
                && allFrame instanceof View) {
            accLeft += ((View) allFrame).getLeft();
            accTop += ((View) allFrame).getTop();
            allFrame = allFrame.getParent();
        }
        Rect r = new Rect(accLeft, accTop, accLeft+this.getWidth(), accTop+this.getHeight());
        // Widens the rectangle by the width-scaled 50 on every side: at a scale of 1, a 200 by 200
        // tile at (100, 40) gives (50, -10) to (350, 290).
        r.left -= ScreenScaler.defaultInstance.scaleWidth(50);
        r.top -= ScreenScaler.defaultInstance.scaleWidth(50);
        r.right += ScreenScaler.defaultInstance.scaleWidth(50);
        r.bottom += ScreenScaler.defaultInstance.scaleWidth(50);
        // Nothing is reported when no ancestor implements ThemeCallback.
        if (allFrame != null && allFrame instanceof ThemeCallback) {
            ((ThemeCallback) allFrame).onResult(focusedState, r, getResources().getDrawable(R.drawable.item_highlight));
        }
    }

    public Animation.AnimationListener fadeOutListener = new Animation.AnimationListener() {
        
        @Override
        public void onAnimationStart(Animation animation) {
        }
        
        @Override
        public void onAnimationRepeat(Animation animation) {
        }
        
        @Override
        public void onAnimationEnd(Animation animation) {
            backgroundImage.setImageDrawable(null);
        }
    };
    
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Keeps the focus drawable's bounds equal to the tile's current size before the children
        // are laid out.
        focusDrawable.setBounds(0, 0, getWidth(), getHeight());
        super.onLayout(changed, l, t, r, b);
    }
    
    public void setLabelText(String label) {
        labelText.setText(label);
        labelText.setVisibility(View.VISIBLE);
    }
    
    public void setContent(Drawable drawable) {
        contentImage.setImageDrawable(drawable);
        contentImage.setVisibility(View.VISIBLE);
        folderIcon.setVisibility(View.INVISIBLE);
    }
    
    public int focusMode = 1;
    
    public void setFocusMode(int focusMode) {
        this.focusMode = focusMode;
    }
    
    /**
     * Shows the folder icon in place of the content image and hands it the apps and the loader
     * that fill it.
     */
    public void setFolder(AppBean[] info, AppIconLoader imageLoader) {
    	contentImage.setVisibility(View.INVISIBLE);
        folderIcon.setVisibility(View.VISIBLE);
        folderIcon.setAppInfoBeans(info, imageLoader);
    }
    
    public void setPlusDrawable(Drawable drawable) {
        plusImage.setImageDrawable(drawable);
    }
    
    /**
     * Only VISIBLE hides the content, folder and label; hiding the plus image again does not bring
     * them back.
     */
    public void setBgVisibility(int visibility) {
        plusImage.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
        	contentImage.setVisibility(View.INVISIBLE);
        	folderIcon.setVisibility(View.INVISIBLE);
        	labelText.setVisibility(View.INVISIBLE);
        }
    }

    public void setFolderBg(Drawable folderBg) {
        folderIcon.setBackgroundDrawable(folderBg);
    }
}
