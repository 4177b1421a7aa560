package com.calvatix.game.frame.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import unnamed.CategeryBean;

class CategeryAdapter extends BaseAdapter {
	List<CategeryBean> mData = new ArrayList<CategeryBean>();
	final CategeryTabView tabView;
	CategeryAdapter(CategeryTabView tabView) {
		super();
		this.tabView = tabView;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public CategeryBean getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// All items share id 0.
		return 0;
	}

	@Override
	public ActuallyItemContainer getView(int position, View convertView, ViewGroup parent) {
		CategeryBean data = getItem(position);
		ActuallyItemContainer container = new ActuallyItemContainer(tabView, tabView.getContext(), position);
		container.setImageResource(data.iconUrl, data.focusIconUrl);
		container.txt.setText(data.name);
		return container;
	}

}
