/*
 * Shows one adapter item at a time between two arrows and steps through the items with D-pad left
 * and right or arrow clicks. createItemView builds each item into contentFrame on demand.
 * changeItemByIndex slides the new view in and the old one out, then hides the old one, which
 * stays a child until removeExtraViews removes everything except currentView. currentIndex and
 * currentView together describe the shown item, and the arrows are dimmed at either end of the
 * list. Steps are reported to the listener through a cast to MusicItemClickListener, while
 * setCurrentSelection jumps without animation or notification.
 */
package com.calvatix.launcher.view.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.MusicChooseItemClickListener;
import unnamed.MusicItemClickListener;
import unnamed.MusicTerminalLeftKeyListener;

public class MusicTerminalChooseItemView extends LinearLayout {
	
	public int currentIndex = 0;
	public View currentView;
	public ImageView leftArrow, rightArrow;
	public FrameLayout contentFrame;
	public BaseAdapter adapter;
	
	
	/**
	 * Declared with the empty ItemChangeListener type; to receive changes it must also implement
	 * MusicItemClickListener.
	 */
	public MusicTerminalChooseItemView.ItemChangeListener changeListener = null;

	/**
	 * Constructor
	 */
	public MusicTerminalChooseItemView(Context context) {
		super(context);
		
		initViews(context);
	}
	
	public MusicTerminalChooseItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initViews(context);
	}
	
	/**
	 * 创建Item
	 */
	@SuppressWarnings("deprecation")
	public final View createItemView(int index){
		// Returns null for a missing or empty adapter and for an index outside 0..count-1, adding
		// nothing to the frame.
		if(adapter != null && adapter.getCount() > 0){
			if(index >= 0 && index < adapter.getCount()){				
				View itemView = adapter.getView(index, null, contentFrame);
				
				// Keeps layout params the adapter attached when inflating against contentFrame,
				// otherwise uses wrap content; every successful call adds a new child, so callers
				// clear leftovers with removeExtraViews.
				FrameLayout.LayoutParams fvLp = (FrameLayout.LayoutParams) itemView.getLayoutParams();
				if(fvLp == null)
					fvLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
				
				contentFrame.addView(itemView, fvLp);
				
				return itemView;
			}
		}
		
		return null;
	}

	/**
	 * 键盘事件
	 */
	public boolean handleKey(KeyEvent event) {
		final int keyCode = event.getKeyCode();
		
		switch(keyCode){
		case KeyEvent.KEYCODE_DPAD_LEFT:
			// Only ACTION_DOWN is consumed; key-up events fall through and return false.
			if(event.getAction() == KeyEvent.ACTION_DOWN){
				// Clears views left over from the previous slide, because the outgoing view is
				// only hidden, not removed.
				removeExtraViews();
				
				Log.d("ChooseItemView", "KEYCODE_DPAD_LEFT");
				if(adapter != null && adapter.getCount() > 0){
					// At the first item the index stays put, but the arrows are still refreshed
					// and the key is still consumed.
					if(currentIndex > 0){
						changeItemByIndex(currentIndex - 1);
					}
					
					updateLeftArrow(currentIndex);
					updateRightArrow(currentIndex);
				}
				
				return true;
			}
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			if(event.getAction() == KeyEvent.ACTION_DOWN){
				Log.d("ChooseItemView", "KEYCODE_DPAD_RIGHT");
				
				removeExtraViews();
				if(adapter != null && adapter.getCount() > 0){
					// With 3 items and currentIndex 2 nothing moves; the arrows end up with the
					// left one opaque and the right one dimmed.
					if(currentIndex < adapter.getCount() - 1){
						changeItemByIndex(currentIndex + 1);
					}
					
					updateLeftArrow(currentIndex);
					updateRightArrow(currentIndex);
				}

				return true;
			}
			break;
		}
		
		return false;
	}
	
	/**
	 * 初始化视图
	 */
	public final void initViews(Context context){
		// 1. 构建左侧箭头
		LinearLayout.LayoutParams llLeftArrowParam = new LinearLayout.LayoutParams(30, 42);
		// Children are added in order (left arrow, content frame, right arrow) with raw pixel
		// sizes not passed through ScreenScaler; a horizontal row results unless the attributes
		// set another orientation.
		leftArrow = new ImageView(context);
		leftArrow.setScaleType(ImageView.ScaleType.CENTER);
		llLeftArrowParam.leftMargin = 26;
		addView(leftArrow, llLeftArrowParam);
		
		// 2. 构建内容Frame
		contentFrame = new FrameLayout(context);
		LinearLayout.LayoutParams llContentParam = new LinearLayout.LayoutParams(148,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		llContentParam.gravity = Gravity.CENTER;
		addView(contentFrame, llContentParam);
		
		// 3. 构建右侧箭头
		LinearLayout.LayoutParams llRightArrowParam = new LinearLayout.LayoutParams(30, 42);
		rightArrow = new ImageView(context);
		rightArrow.setScaleType(ImageView.ScaleType.CENTER);
		llRightArrowParam.rightMargin = 26;
		addView(rightArrow, llRightArrowParam);
		
		leftArrow.setOnClickListener(new MusicTerminalLeftKeyListener(this));
		rightArrow.setOnClickListener(new MusicChooseItemClickListener(this));
	}
	
	/**
	 * 设置左侧箭头条目
	 */
	public void updateLeftArrow(int index){
		// The left arrow is fully opaque only when an earlier item exists; otherwise it is dimmed
		// to alpha 0x21.
		if(adapter != null && adapter.getCount() > 0 && index > 0){
			leftArrow.setAlpha(0xFF);
		}else{
			leftArrow.setAlpha(0x21);
		}
	}
	
	/**
	 * 右侧箭头改变
	 */
	public void updateRightArrow(int index){
		if(adapter != null && adapter.getCount() > 0 && index < adapter.getCount() - 1){
			rightArrow.setAlpha(0xFF);
		}else{
			rightArrow.setAlpha(0x21);
		}
	}
	
	public final void removeExtraViews(){
		int count = contentFrame.getChildCount();
		// Children are collected first and removed afterwards, because removing by index inside
		// the loop would shift later children and skip some of them.
		List<View> removeQueue = new ArrayList<View>();
		for(int i = 0; i < count; i++){
			View child = contentFrame.getChildAt(i);
			if(child != currentView){
				removeQueue.add(child);
			}
		}
		
		for(int i = 0; i < removeQueue.size(); i++){
			contentFrame.removeView(removeQueue.get(i));
		}
	}
	
	/**
	 * 切换Item效果
	 */
	protected void changeItemByIndex(int index){
		View indexView = createItemView(index);
		
		if(indexView != null){
			AnimationSet animation = new AnimationSet(true);
			animation.setDuration(200);
			TranslateAnimation trAnim = null;
			// 1. 初始化
			if(currentIndex < index){
				trAnim = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 1.0f,
						Animation.RELATIVE_TO_SELF, 0f,
						Animation.ABSOLUTE, 0f,
						Animation.ABSOLUTE, 0f);
			}else if(currentIndex > index){
				trAnim = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, -1.0f,
						Animation.RELATIVE_TO_SELF, 0f,
						Animation.ABSOLUTE, 0f,
						Animation.ABSOLUTE, 0f);
			}
			animation.addAnimation(trAnim);
			animation.setFillAfter(true);
			animation.setFillEnabled(true);
			
			indexView.startAnimation(animation);
		}
		
		// 2. 关闭旧View
		if(currentView != null){
			AnimationSet animation = new AnimationSet(true);
			animation.setDuration(200);
			TranslateAnimation trAnim = null;
			// 1. 初始化
			if(currentIndex < index){
				trAnim = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 0f,
						Animation.RELATIVE_TO_SELF, -1.0f,
						Animation.ABSOLUTE, 0f,
						Animation.ABSOLUTE, 0f);
			}else if(currentIndex > index){
				trAnim = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 0f,
						Animation.RELATIVE_TO_SELF, 1.0f,
						Animation.ABSOLUTE, 0f,
						Animation.ABSOLUTE, 0f);
			}
			animation.addAnimation(trAnim);
			animation.setFillAfter(true);
			animation.setFillEnabled(true);
			
			currentView.startAnimation(animation);
			// Hidden at once, but it remains a child of contentFrame until the next
			// removeExtraViews.
			currentView.setVisibility(View.GONE);
		}
		
		// Updated even when indexView is null, in which case currentView then holds null.
		currentView = indexView;
		currentIndex = index;
		if(changeListener != null)
			((MusicItemClickListener) changeListener).onItemClick(index, currentView);
	}
	
	public void setAdapter(BaseAdapter baseAdapter){
		adapter = baseAdapter;
		if(adapter != null && adapter.getCount() > 0){			
			// Builds the item for the existing currentIndex, so a selection set earlier is kept;
			// earlier children of the frame are not removed here.
			currentView = createItemView(currentIndex);
		}
		
		updateLeftArrow(currentIndex);
		updateRightArrow(currentIndex);
	}
	
	public void setCurrentSelection(int pos){
		currentIndex = pos;
		currentView = createItemView(currentIndex);
		removeExtraViews();
		
		updateLeftArrow(currentIndex);
		updateRightArrow(currentIndex);
	}
	
	public void setOnItemChangeListener(MusicTerminalChooseItemView.ItemChangeListener changeListener){
		this.changeListener = changeListener;
	}
	
	/**
	 * Declares no methods; listeners are reached through casts to MusicItemClickListener.
	 */
	public static interface ItemChangeListener {
	}
}
