/*
 * Builds one tile of a horizontal popup strip from four layers: a full-size focus frame, a badge
 * in the top-right corner, a single-line title along the bottom, and a content image centred above
 * the title. setPopupSelectAppBean or setPopupSelectPeopleBean fill the title, badge and image
 * from a bean, falling back to a placeholder and the shared image loader. setFocusState switches
 * between the focused and unfocused looks, then reports the tile's padded bounds to the nearest
 * ThemeCallback ancestor.
 */
package com.calvatix.launcher.frame.view;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvatix.launcher.AppGlobal;
import com.calvatix.launcher.R;

import unnamed.AppHelper;
import unnamed.ArticleItem;
import unnamed.CommonUtils;
import unnamed.FocusChangeListener;
import unnamed.PopupImageCallback;
import unnamed.ScreenScaler;
import unnamed.SelectAppBean;
import unnamed.ThemeCallback;
import unnamed.IconLoadCallback;

public class CalvatixMainPopupIteme extends RelativeLayout implements
		FocusChangeListener {

	public Animation fadeInAnimation = null;
	public Animation fadeOutAnimation;
	public Animation holdAnimation;

	public Drawable focusDrawable = null;
	public ImageView contentView = null;
	public ImageView iconView;
	public TextView titleText;
	public Context context;
	public TextView badgeText;
	public SelectAppBean popupAppBean;
	public ArticleItem popupPeopleBean;
	public boolean focused = false;
	/**
	 * These are static, so every constructor call overwrites them for all tiles. Both feed the
	 * drawable bounds set in the two setPopup methods.
	 */
	public static int iconSize;
	public static int iconPadding;
	public PackageManager packageManager;
	/**
	 * When the unfocus fade on iconView finishes, the focus frame is removed from it.
	 * setFocusState(true) puts the frame back.
	 */
	public Animation.AnimationListener animationListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {

			iconView.setImageDrawable(null);
		}
	};

	public CalvatixMainPopupIteme(Context context) {
		super(context);
		this.context = context;
		this.packageManager = context.getPackageManager();
		iconSize = ScreenScaler.instance.scaleWidth(60);
		iconPadding = ScreenScaler.instance.scaleWidth(20);

		holdAnimation = new AlphaAnimation(1, 1);
		holdAnimation.setFillAfter(true);
		holdAnimation.setDuration(0);
		CommonUtils.setLinearInterpolator(holdAnimation);
		holdAnimation.setStartOffset(0);

		// With zero duration, the fade from 1 to 0 finishes at once. Fill-after keeps iconView
		// invisible until clearAnimation is called.
		fadeOutAnimation = new AlphaAnimation(1, 0);
		fadeOutAnimation.setFillAfter(true);
		fadeOutAnimation.setDuration(0);
		CommonUtils.setLinearInterpolator(fadeOutAnimation);
		fadeOutAnimation.setStartOffset(0);

		focusDrawable = getResources().getDrawable(
				R.drawable.home_recommand_selected_bg_9);

		LayoutParams lp = null;

		// iconView fills the whole tile, and with FIT_XY it stretches the focus frame to the
		// tile's size.
		lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		fadeInAnimation = new AlphaAnimation(0.1f, 1);
		fadeInAnimation.setDuration(300);
		iconView = new ImageView(getContext());
		iconView.setScaleType(ImageView.ScaleType.FIT_XY);
		addView(iconView, lp);

		badgeText = new TextView(getContext());
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp.topMargin = ScreenScaler.instance.scaleWidth(10);
		lp.rightMargin = ScreenScaler.instance.scaleWidth(10);
		badgeText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				ScreenScaler.instance.scaleFloatByWidth(28));
		// This is an ARGB colour whose alpha 0x66 is 102 of 255, about 40% opacity. The focused
		// state uses the same colour at full alpha.
		badgeText.setTextColor(0x66ffcb00);
		addView(badgeText, lp);

		titleText = new TextView(getContext());
		// The id lets contentView be placed with an ABOVE rule relative to the title.
		titleText.setId(R.id.popup_item_bottom_fake);
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				ScreenScaler.instance.scaleWidth(50));
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp.bottomMargin = ScreenScaler.instance.scaleWidth(14);

		titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				ScreenScaler.instance.scaleFloatByWidth(36));
		titleText.setSingleLine(true);
		titleText.setShadowLayer(
				ScreenScaler.instance.scaleFloatByWidth(6),
				ScreenScaler.instance.scaleFloatByWidth(2),
				ScreenScaler.instance.scaleFloatByWidth(2), 0x4c000000);
		titleText.setTextColor(getResources().getColor(
				R.color.launcher_white));
		addView(titleText, lp);

		contentView = new ImageView(getContext());
		lp = new LayoutParams(
				ScreenScaler.instance.scaleWidth(120),
				ScreenScaler.instance.scaleWidth(120));
		lp.addRule(RelativeLayout.ABOVE, R.id.popup_item_bottom_fake);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp.bottomMargin = ScreenScaler.instance.scaleWidth(26);
		// ImageView.setAlpha(int) takes values from 0 to 255. So 102 shows the image at 40% when
		// unfocused, and 255 is used when focused.
		contentView.setAlpha(102);
		addView(contentView, lp);
	}

	/**
	 * Order matters on focus: clearAnimation must run before the frame is set, otherwise the
	 * fill-after fade-out would keep iconView at zero opacity. On unfocus, the listener is
	 * attached before the zero-length fade starts, so the fade's end clears the frame. Both
	 * branches end by reporting the new state and bounds through updateHighlight.
	 */
	public void setFocusState(boolean focused) {
		this.focused = focused;
		if (focused) {
			iconView.clearAnimation();
			iconView.setImageDrawable(focusDrawable);
			titleText.setTextColor(Color.WHITE);
			badgeText.setTextColor(0xffffcb00);
			contentView.setAlpha(255);
		} else {
			fadeOutAnimation.setAnimationListener(animationListener);
			iconView.startAnimation(fadeOutAnimation);
			fadeOutAnimation.setFillAfter(true);
			titleText.setTextColor(getResources().getColor(
					R.color.launcher_white));
			badgeText.setTextColor(0x66ffcb00);
			contentView.setAlpha(102);
		}
		updateHighlight();
	}

	/**
	 * Sums getLeft/getTop up the parent chain until a ThemeCallback, giving a rectangle in that
	 * ancestor's coordinates. Scroll offsets are not included. Inside CalvatixMainPopupLayout's
	 * container, the walk stops at the layout itself. With no such ancestor nothing is reported.
	 */
	public void updateHighlight() {
		ViewParent root = this.getParent();
		int left = this.getLeft();
		int top = this.getTop();
		while (root instanceof View && !(root instanceof ThemeCallback)) {
			View view = (View) root;
			left += view.getLeft();
			top += view.getTop();
			root = root.getParent();
		}

		// Pads the rectangle by a scaled 50 on each side. For example, with scaleWidth(50) = 50, a
		// 280x300 tile at (100, 200) gives (50, 150, 430, 550).
		Rect rect = new Rect(left, top, left + this.getWidth(), top
				+ this.getHeight());
		rect.left -= ScreenScaler.instance.scaleWidth(50);
		rect.top -= ScreenScaler.instance.scaleWidth(50);
		rect.right += ScreenScaler.instance.scaleWidth(50);
		rect.bottom += ScreenScaler.instance.scaleWidth(50);

		if (root != null && root instanceof ThemeCallback) {
			((ThemeCallback) root).onResult(focused, rect,
					getResources().getDrawable(R.drawable.shadow));
		}
	}

	/**
	 * Refreshes the highlight report on every framework focus change. It uses the focused flag
	 * last set by setFocusState, not gainFocus.
	 */
	@Override
	public void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

		updateHighlight();
	}

	@Override
	public void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		// Keeps focusDrawable sized to the tile's current width and height before the children are
		// laid out.
		focusDrawable.setBounds(0, 0, getWidth(), getHeight());
		super.onLayout(changed, left, top, right, bottom);
	}

	public void setContent(Drawable drawable) {
		contentView.setImageDrawable(drawable);
	}

	/**
	 * Only edits the existing layout params in place. The new size is picked up on the next layout
	 * pass and is not forced here.
	 */
	public void setContentIamgWH(int width, int height) {
		LayoutParams layoutParams = (LayoutParams) contentView
				.getLayoutParams();
		layoutParams.width = width;
		layoutParams.height = height;
	}

	public void setLabelText(String text) {
		titleText.setText(text);
	}

	public void setPopupSelectAppBean(SelectAppBean bean) {
		this.popupAppBean = bean;
		if (this.popupAppBean != null) {
			// set app nameText
			titleText.setText(bean.title);

			// Only type 1 sets the badge. Other types leave whatever badge text the tile already
			// had.
			if (bean.type == 1) {
				badgeText.setText(getContext().getResources().getString(
						R.string.item_recmond));
			}

			// set app icon
			final ImageView view = contentView;
			// The tag holds the image URL the view currently expects.
			view.setTag(bean.imageUrl);

			// Lookup order is the installed app's own icon first, then the null_apk placeholder.
			// The placeholder is replaced by a bitmap if the image loader returns one at once for
			// bean.imageUrl. IconLoadCallback is handed this tile and the view.
			Drawable da = AppHelper.getAppIcon(packageManager,
					bean.packageName);
			if (da == null) {
				da = context.getResources().getDrawable(R.drawable.null_apk);

				Bitmap bitmap = null;
				bitmap = AppGlobal.instance.getImageLoader().loadBitmap(
						bean.imageUrl,
						new IconLoadCallback(this, view));

				if (bitmap != null)
					da = new BitmapDrawable(bitmap);
			}

			if (da != null)
				da.setBounds(iconPadding, 0, iconPadding + iconSize, iconSize);
			view.setImageDrawable(da);

		}

	}

	public void setPopupSelectPeopleBean(ArticleItem bean) {
		popupPeopleBean = bean;
		if (popupPeopleBean != null) {
			// set app nameText
			titleText.setText(bean.title);

			// With an empty or null thumb, only the title changes. The image, its size and its tag
			// stay as before.
			if (!TextUtils.isEmpty(popupPeopleBean.thumb)) {
				String tag = popupPeopleBean.thumb
						+ AppHelper.getImageSuffix(context);
				contentView.setTag(tag);

				ImageView view = contentView;

				LayoutParams layoutParams = (LayoutParams) view
						.getLayoutParams();
				// Resizes the content image to a scaled 172x220. The negative bottom margin lets
				// it overlap the title by a scaled 10.
				layoutParams.width = ScreenScaler.instance.scaleWidth(172);
				layoutParams.height = ScreenScaler.instance.scaleWidth(220);
				layoutParams.bottomMargin = ScreenScaler.instance.scaleWidth(-10);
				Drawable da = context.getResources().getDrawable(
						R.drawable.null_apk);

				Bitmap bitmap = null;
				// Uses the same placeholder fallback as for apps, keyed by the thumb URL plus
				// suffix, but with no installed-icon lookup.
				bitmap = AppGlobal.instance.getImageLoader().loadBitmap(tag,
						null,
						new PopupImageCallback(this, view));

				if (bitmap != null)
					da = new BitmapDrawable(bitmap);

				if (da != null)
					da.setBounds(
							iconPadding,
							0,
							iconPadding
									+ ScreenScaler.instance.scaleWidth(172),
							ScreenScaler.instance.scaleWidth(220));
				view.setImageDrawable(da);
			}
		}
	}

	public void setRecommendText() {
		badgeText.setText(getContext().getResources().getString(
				R.string.item_recmond));
	}

	public void setSelectedImag() {

		Drawable xiaxinDrawable = getResources().getDrawable(
				R.drawable.shape_xiaxin);
		int dpValue = ScreenScaler.instance.scaleWidth(10);
		if (xiaxinDrawable != null) {
			// setCompoundDrawables draws with the drawable's existing bounds, so they are set to
			// its minimum size first. The drawable sits to the right of the badge text, a scaled
			// 10 away.
			xiaxinDrawable.setBounds(0, 0,
					xiaxinDrawable.getMinimumWidth(),
					xiaxinDrawable.getMinimumHeight());
		}
		badgeText.setCompoundDrawables(null, null, xiaxinDrawable, null);
		badgeText.setCompoundDrawablePadding(dpValue);
	}
}
