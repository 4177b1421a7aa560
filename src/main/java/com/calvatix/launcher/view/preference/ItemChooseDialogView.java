/*
 * Builds and drives the item list shown inside a choose dialog. addItems turns each adapter view
 * into a focusable row, wraps it with an initially invisible arrow to its left, and appends the
 * row to itemContainer. Clicking a row finds its position, marks only that row selected through
 * setCurrentSelection, and reports the index and the row to the change listener. itemContainer is
 * assigned from outside, so it must be set before addItems, setCurrentSelection or any click.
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

import unnamed.ScreenScaler;
import unnamed.SelectableItemLayout;

public class ItemChooseDialogView extends RelativeLayout {
	
	/**
	 * Stays null when the caller places itemContainer directly in this view without scrolling.
	 */
	public ScrollView scrollView;
	public LinearLayout itemContainer;
	public ChooseItemView.ItemChangeListener itemChangeListener = null;
	
	public OnClickListener itemClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Falls back to 0 if the clicked view is not a direct child of itemContainer; the
			// match is by reference, so v is the row wrapper, not the adapter's inner view.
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
				itemChangeListener.onItemChanged(currentIndex, v);
		}
	};

	public ItemChooseDialogView(Context context) {
		super(context);
	}

	public ItemChooseDialogView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ItemChooseDialogView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * 添加视图
	 */
	public final void addItems(BaseAdapter adapter){
		for(int i = 0; i < adapter.getCount(); i++){
			View itemView = adapter.getView(i, null, null);
			// Every row's item view shares this id; because each row has its own wrapper, the
			// arrow's LEFT_OF rule below finds the item in the same row.
			itemView.setId(R.id.item_choose_dialog_item_view);
			
			ImageView arrow = new ImageView(getContext());
			arrow.setScaleType(ImageView.ScaleType.FIT_XY);
			arrow.setImageResource(R.drawable.music_chooser_item_arrow);
			arrow.setVisibility(View.INVISIBLE);
			
			RelativeLayout itemWrap = new SelectableItemLayout(ItemChooseDialogView.this, getContext(), arrow);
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
			// Each row gets a fixed scaled size of 380 by 110, which is the row height the
			// preference also uses when scrolling to a selection.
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
	
	public void setOnItemChangeListener(ChooseItemView.ItemChangeListener changeListener){
		itemChangeListener = changeListener;
	}

}
