/*
 * Shows a centred row of five square image cells, all hidden at first, and keeps one of them as
 * the current selection. D-pad left and right move the selection to the next visible cell with
 * wrap-around, dimming the old cell to 0.4 alpha and giving the new one a focus frame. Touches
 * pick a cell by hit-testing. The selected flag, set through setSelected, decides whether the
 * newly chosen cell is raised to full alpha. Any change of index is reported to
 * OnItemSelectedListener.
 */
package com.calvatix.launcher.frame.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import unnamed.ScreenScaler;
import com.calvatix.launcher.R;

public class CalvatixListHeader extends FrameLayout implements HeaderGridView.HeadView {

	public static interface OnItemSelectedListener {

		public abstract void onItemSelected(int index);
	}

	/**
	 * Five cells in display order; callers make cells visible, since the constructor leaves all of
	 * them GONE.
	 */
	public View[] cells = new View[5];

	/**
	 * Index into cells of the current selection; it starts at 0 even though cell 0 may be hidden.
	 */
	public int selectedIndex = 0;

	public LinearLayout container;

	public OnItemSelectedListener onItemSelectedListener;

	/**
	 * Set by setSelected; while false, key moves change the frame and index but leave the new cell
	 * dimmed.
	 */
	public boolean selected = false;

	public CalvatixListHeader(Context context) {
		super(context);
		container = new LinearLayout(getContext());
		LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER;
		addView(container, params);

		for (int i = 0; i < cells.length; i++) {
			cells[i] = new ImageView(context);
		}
		cells[0].setVisibility(View.GONE);
		cells[1].setVisibility(View.GONE);
		cells[2].setVisibility(View.GONE);
		cells[3].setVisibility(View.GONE);
		cells[4].setVisibility(View.GONE);

		LinearLayout.LayoutParams cellParams = new LinearLayout.LayoutParams(
				ScreenScaler.instance.scaleWidth(190), ScreenScaler
						.instance.scaleWidth(190));
		cellParams.gravity = Gravity.CENTER_VERTICAL;
		container.addView(cells[0], cellParams);
		// Cells 1 to 4 share this one params instance with a 50-unit scaled left margin, so
		// changing it affects all four; cell 0 has no margin.
		cellParams = new LinearLayout.LayoutParams(
				ScreenScaler.instance.scaleWidth(190), ScreenScaler
						.instance.scaleWidth(190));
		cellParams.leftMargin = ScreenScaler.instance.scaleWidth(50);
		cellParams.gravity = Gravity.CENTER_VERTICAL;
		container.addView(cells[1], cellParams);
		container.addView(cells[2], cellParams);
		container.addView(cells[3], cellParams);
		container.addView(cells[4], cellParams);
	}

	@Override
	public boolean handleKey(KeyEvent event) {
		int keyCode = event.getKeyCode();
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_LEFT: {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {

				// search backwards, wrapping around, for the next visible cell
				int nextSelectedIndex = selectedIndex - 1;
				// The range covers all five positions, ending at the current one, so the current
				// cell is kept if it is the only visible one; e.g. from index 0 with cells 2 and 4
				// visible, i = -1 wraps to 4.
				for (int i = selectedIndex - 1; i >= selectedIndex
						- cells.length; i--) {
					int cellIndex = i < 0 ? i + cells.length : i;
					if (cells[cellIndex].getVisibility() == View.VISIBLE) {
						nextSelectedIndex = cellIndex;
						break;
					}
				}
				Log.d(CalvatixListHeader.class.getSimpleName(), "set un selected  "
						+ selectedIndex);
				// The old cell is dimmed and unframed before the new one is framed, so when the
				// index does not change the same cell ends up framed again.
				cells[selectedIndex].setAlpha(0.4F);
				cells[selectedIndex].setBackgroundDrawable(null);
				Log.d(CalvatixListHeader.class.getSimpleName(), "set selected "
						+ selectedIndex);
				cells[nextSelectedIndex].setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.file_select_focus_frame));
				if (selectedIndex != nextSelectedIndex) {
					selectedIndex = nextSelectedIndex;
					if (onItemSelectedListener != null) {
						onItemSelectedListener.onItemSelected(selectedIndex);
					}
				}
				if (selected) {
					cells[selectedIndex].setAlpha(1.0F);
				}
				// Only ACTION_DOWN is consumed; the matching ACTION_UP falls through to return
				// false.
				return true;
			}
		}
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT: {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {

				// search forwards, wrapping around, for the next visible cell
				int nextSelectedIndex = selectedIndex + 1;
				// Mirrors the left search; e.g. from index 4 with only cell 1 visible, i = 5 wraps
				// to 0 (hidden) and i = 6 wraps to 1.
				for (int i = selectedIndex + 1; i <= selectedIndex
						+ cells.length; i++) {
					int cellIndex = i >= cells.length ? i - cells.length : i;
					if (cells[cellIndex].getVisibility() == View.VISIBLE) {
						nextSelectedIndex = cellIndex;
						break;
					}
				}
				Log.d(CalvatixListHeader.class.getSimpleName(), "set un selected "
						+ selectedIndex);
				cells[selectedIndex].setAlpha(0.4F);
				cells[selectedIndex].setBackgroundDrawable(null);
				Log.d(CalvatixListHeader.class.getSimpleName(), "set selected "
						+ nextSelectedIndex);
				cells[nextSelectedIndex].setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.file_select_focus_frame));
				if (selectedIndex != nextSelectedIndex) {
					selectedIndex = nextSelectedIndex;
					if (onItemSelectedListener != null) {
						onItemSelectedListener.onItemSelected(selectedIndex);
					}
				}
				if (selected) {
					cells[selectedIndex].setAlpha(1.0F);
				}
				return true;
			}
		}
			break;
		}
		return false;
	}

	@Override
	public void onHeadTouch(int x, int y) {
		// Child 0 is the centred container, and cell bounds are relative to it, so its offset is
		// added to test x and y in header coordinates.
		View top = getChildAt(0);
		int transX = top.getLeft();
		int transY = top.getTop();
		int touchedIndex = -1;
		for (int i = 0; i < cells.length; i++) {
			View view = cells[i];
			Rect viewRect = new Rect(view.getLeft() + transX,
					view.getTop() + transY, view.getRight() + transX,
					view.getBottom() + transY);
			if (viewRect.contains(x, y)) {
				touchedIndex = i;
				break;
			}
		}
		// Touch selection changes only alpha and the index; the focus frame background is left
		// where the key path last put it.
		if (touchedIndex != -1 && selectedIndex != touchedIndex) {
			cells[selectedIndex].setAlpha(0.4F);
			selectedIndex = touchedIndex;
			if (onItemSelectedListener != null) {
				this.onItemSelectedListener.onItemSelected(selectedIndex);
			}
			cells[selectedIndex].setAlpha(1.0F);
		}
	}

	/**
	 * Left empty so animations started on the header are ignored.
	 */
	@Override
	public void startAnimation(Animation animation) {
	}

	@Override
	public void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Restores full alpha on the selected cell whenever layout changes.
		if (selectedIndex > -1 && selectedIndex < cells.length
				&& changed) {

			cells[selectedIndex].setAlpha(1.0F);
		}
	}

	@Override
	public void setAnimation(Animation animation) {
		// Always clears any animation instead of storing the one given.
		super.setAnimation(null);
	}

	public void setOnItemSelectedListener(
			OnItemSelectedListener onItemSelectedListener) {
		this.onItemSelectedListener = onItemSelectedListener;
	}

	@Override
	public void setSelected(boolean selected) {
		this.selected = selected;
		if (selected) {
			// Selecting raises the current cell to full alpha and frames it; deselecting only
			// removes the frame, leaving alpha as it was.
			cells[selectedIndex].setAlpha(1.0F);
			Log.d(CalvatixListHeader.class.getSimpleName(), "set selected "
					+ selectedIndex);
			cells[selectedIndex].setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.file_select_focus_frame));
		} else {
			Log.d(CalvatixListHeader.class.getSimpleName(), "set un selected "
					+ selectedIndex);
			cells[selectedIndex].setBackgroundDrawable(null);
		}
	}
}
