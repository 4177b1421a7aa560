/*
 * Builds the floating window content for a dragged item. A centred background image view shows the
 * given background resource and the item snapshot, an image view with padding and margins above it
 * shows the focus drawable, and a hint text sits at the bottom centre. Sizes go through
 * ScreenScaler.
 */
package com.calvatix.launcher.editmode;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.calvatix.launcher.R;

import unnamed.ScreenScaler;

/**
 * 拖动Item时通过WindowManager显示的浮动窗口，内容是Item的截图
 */
public class EditWindowView extends FrameLayout {

	public EditWindowView(Context context) {
		super(context);
		ScreenScaler sc = ScreenScaler.defaultInstance;
		// Children are drawn in the order they are added, so the snapshot sits under the focus
		// image and the hint is on top.
		backgroundView = new ImageView(context);
		this.backgroundView.setScaleType(ScaleType.CENTER);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		this.addView(backgroundView, params);
		imageView = new ImageView(context);
		int padding = sc.scaleWidth(50);
		imageView.setPadding(padding, padding, padding, padding);
		params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params.leftMargin = sc.scaleWidth(10);
		params.topMargin = sc.scaleWidth(10);
		params.rightMargin = sc.scaleWidth(10);
		params.bottomMargin = sc.scaleWidth(10);
		this.addView(imageView, params);
		// CalvatixListItemView hides this hint once the window moves away from its item.
		hintView = new TextView(context);
		hintView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sc.scaleFloatByWidth(34));
		hintView.setTextColor(0xFFBFE3FF);
		hintView.setShadowLayer(4, 0, 2, 0xB2000000);
		hintView.setText(R.string.hot_seat_edit_hint);
		params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL
						| Gravity.BOTTOM);
		this.addView(hintView, params);
	}

	public ImageView imageView;
	public Bitmap bitmap;
	public TextView hintView;
	public ImageView backgroundView;

	public void setImageBackground(int res) {
		backgroundView.setBackgroundResource(res);
	}

	public void setImageBitmap(Bitmap icon) {
		imageView.setBackgroundResource(R.drawable.transparency);
		imageView.setImageResource(R.drawable.cn_calvatix_focusimg);
		// The snapshot goes to backgroundView, centred without scaling, and not to imageView.
		this.bitmap = Bitmap.createBitmap(icon);
		backgroundView.setImageBitmap(bitmap);
	}

}
