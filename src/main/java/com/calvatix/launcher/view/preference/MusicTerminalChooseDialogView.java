/*
 * Builds the list for choosing a music terminal, in the same way as ItemChooseDialogView. addItems
 * wraps each adapter view in a focusable CheckableRelativeLayout row with a hidden arrow to its
 * left and appends the row to itemContainer. A click marks only that row selected and then
 * notifies the listener. The listener is declared as the empty
 * MusicTerminalChooseItemView.ItemChangeListener but is called through a cast to
 * MusicItemClickListener, so any registered listener must implement that interface. itemContainer
 * is assigned from outside and must be set before items are added, selected or clicked.
 */
package com.calvatix.launcher.view.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.calvatix.launcher.R;

import unnamed.CheckableRelativeLayout;
import unnamed.MusicItemClickListener;
import unnamed.ScreenScaler;

public class MusicTerminalChooseDialogView extends RelativeLayout {
	
	public ScrollView scrollView;
	public LinearLayout itemContainer;
	public MusicTerminalChooseItemView.ItemChangeListener itemChangeListener = null;
	
	public OnClickListener itemClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// An unmatched view leaves the index at 0; matching is by reference against the row
			// wrappers, not the inner item views.
			int currentIndex = 0;
			for(int i = 0; i < itemContainer.getChildCount(); i++){
				View group = itemContainer.getChildAt(i);
				if(group != null && group == v){					
					currentIndex = i;
					break;
				}
			}
			setCurrentSelection(currentIndex);
			if(itemChangeListener != null)
				((MusicItemClickListener) itemChangeListener).onItemClick(currentIndex, v);
		}
	};

	public MusicTerminalChooseDialogView(Context context) {
		super(context);
	}

	public MusicTerminalChooseDialogView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MusicTerminalChooseDialogView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * 添加视图
	 */
	public final void addItems(BaseAdapter adapter){
		for(int i = 0; i < adapter.getCount(); i++){
			View itemView = adapter.getView(i, null, null);
			// All rows reuse this id; the lookup for the arrow's LEFT_OF rule stays inside its own
			// row wrapper, so rows do not interfere.
			itemView.setId(R.id.item_choose_dialog_item_view);
			
			ImageView arrow = new ImageView(getContext());
			arrow.setScaleType(ImageView.ScaleType.FIT_XY);
			arrow.setImageResource(R.drawable.music_chooser_item_arrow);
			arrow.setVisibility(View.INVISIBLE);
			
			RelativeLayout itemWrap = new CheckableRelativeLayout(MusicTerminalChooseDialogView.this, getContext(), arrow);
			RelativeLayout.LayoutParams iwlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			iwlp.addRule(RelativeLayout.CENTER_IN_PARENT);
			itemWrap.addView(itemView, iwlp);
			
			RelativeLayout.LayoutParams arrowParam = new RelativeLayout.LayoutParams(ScreenScaler.instance
					.scaleWidth(40), ScreenScaler.instance.scaleInt(40));
			arrowParam.addRule(RelativeLayout.CENTER_VERTICAL);
			arrowParam.addRule(RelativeLayout.LEFT_OF, R.id.item_choose_dialog_item_view);
			arrowParam.rightMargin = ScreenScaler.instance.scaleWidth(10);
			itemWrap.addView(arrow, arrowParam);
			
			itemWrap.setFocusable(true);
			itemWrap.setBackgroundResource(R.drawable.music_chooser_item_bg);
			itemWrap.setOnClickListener(itemClickListener);
			// Each row has a fixed scaled size of 380 by 110, so the list height grows by one row
			// height per adapter item.
			itemContainer.addView(itemWrap, new LinearLayout.LayoutParams(ScreenScaler.instance.scaleWidth(380),
					ScreenScaler.instance.scaleInt(110)));
		}
	}
	
	public void setCurrentSelection(int pos){
		for(int i = 0; i < itemContainer.getChildCount(); i++){
			View group = itemContainer.getChildAt(i);
			if(group != null)
				group.setSelected(pos == i);
		}
	}
	
	public void setOnItemChangeListener(MusicTerminalChooseItemView.ItemChangeListener changeListener){
		itemChangeListener = changeListener;
	}

}
