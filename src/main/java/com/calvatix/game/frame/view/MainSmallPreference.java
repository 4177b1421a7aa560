/*
 * Builds a focusable card for one game entirely in code, and fills it from a GameRecommendInfo
 * whose item data is an AppItem. initView creates the view tree once, sized through ScreenScaler:
 * a shadow behind a fixed-size inner root, with the icon on the left and the title, star rating,
 * up to two controller badges and a download status view on the right, plus an installed badge at
 * the top-left corner. setGameRecommendInfoBean sends the item's fields through the public
 * setters. getSelectedRect reports the inner root's bounds, padded, in the coordinates of the
 * nearest BoundsHolder ancestor.
 */
package com.calvatix.game.frame.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvatix.launcher.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import unnamed.AppHelper;
import unnamed.AppItem;
import unnamed.BoundsHolder;
import unnamed.GameRecommendInfo;
import unnamed.ListItemData;
import unnamed.ScreenScaler;

/**
 * 主界面小条目 视图
 */
public class MainSmallPreference extends RelativeLayout implements ICalvatixPreference,Recommandable {

	/**
	 * Inner card that carries the focus anchor id; setBackColor paints its background, and
	 * getSelectedRect measures its position.
	 */
	private RelativeLayout mRoot;
	
	private ImageView mIcon;
	private TextView mLabel;
	private RatingView mRatingView;
	
	private ImageView mControllerIcon;
	private ImageView mControllerIcon2;
	
	private DownloadStatusView mDownloadIcon;
	private ImageView mInstalledIcon;
	
	/**
	 * Last bean accepted by setGameRecommendInfoBean; null input never replaces it.
	 */
	private GameRecommendInfo mGameRecommendInfoBean;
	
	/**
	 * True only after the loader reports completion with a non-null bitmap; every other callback
	 * resets it, and setIconPath reads it to decide whether to skip a reload.
	 */
	private boolean isIconLoadingSucceed = false;
	
	public MainSmallPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public MainSmallPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public MainSmallPreference(Context context) {
		super(context);
		initView(context);
	}
	
	private void initView(Context context)
	{
		RelativeLayout.LayoutParams params;
		
		// The card can take focus, but not while the device is in touch mode.
		setFocusable(true);
		setFocusableInTouchMode(false);
		
		View shadow;

		shadow = new View(context);
		shadow.setBackgroundResource(R.drawable.game_card_shadow);
		
		// Added first, so it fills the whole card and draws beneath the inner root.
		this.addView(shadow,new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		
		mRoot = new RelativeLayout(context);
		mRoot.setId(R.id.calvatix_focus_anchor);
		
		// Fixed 360 by 210 design units, scaled, centred horizontally and offset 6 scaled units
		// from the top.
		params = new LayoutParams(ScreenScaler.instance.scaleWidth(360), ScreenScaler.instance.scaleInt(210));
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.topMargin = ScreenScaler.instance.scaleInt(6);
		this.addView(mRoot,params);
		
		RelativeLayout layout_icon_bg = new RelativeLayout(context);
		// Translucent white panel behind the icon, covering the left 200 units of the root.
		layout_icon_bg.setBackgroundColor(0x19ffffff);
		params = new RelativeLayout.LayoutParams(ScreenScaler.instance.scaleWidth(200), ScreenScaler.instance.scaleInt(210));
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mRoot.addView(layout_icon_bg, params);
		
		Log.e("ssss L1080P.w(200)", ""+ScreenScaler.instance.scaleWidth(200));
		Log.e("ssss L1080P.w(180)", ""+ScreenScaler.instance.scaleWidth(180));
		
		//icon
		mIcon = new ImageView(context);
		mIcon.setScaleType(ScaleType.FIT_XY);
		// Both sides use scaleWidth so the icon stays square; 10 + 180 + 10 units fill the panel's
		// 200 unit width.
		params = new RelativeLayout.LayoutParams(ScreenScaler.instance.scaleWidth(180), ScreenScaler.instance.scaleWidth(180));
		params.leftMargin = ScreenScaler.instance.scaleWidth(10);
		params.topMargin = ScreenScaler.instance.scaleInt(10);

		layout_icon_bg.addView(mIcon,params);
		
		
		RelativeLayout layout_item_right = new RelativeLayout(context);
		layout_item_right.setId(R.id.main_small_preference_id_1);
		
		params = new RelativeLayout.LayoutParams(ScreenScaler.instance.scaleWidth(142), ScreenScaler.instance.scaleInt(104));
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// Starts just right of the 200 unit icon panel with an 8 unit gap; its id lets the divider
		// sit below it.
		params.leftMargin = ScreenScaler.instance.scaleWidth(200)+ScreenScaler.instance.scaleWidth(8);
		mRoot.addView(layout_item_right, params);
		
		LinearLayout label_rate_layout = new LinearLayout(context);
		label_rate_layout.setOrientation(LinearLayout.VERTICAL);
		params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.topMargin = ScreenScaler.instance.scaleInt(16);
		layout_item_right.addView(label_rate_layout, params);
		
		//label
		mLabel = new TextView(context);
		mLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenScaler.instance.scaleFloatByWidth(28.0F));
		mLabel.setTextColor(0xffffffff);
		mLabel.setSingleLine(true);
		mLabel.setEllipsize(TruncateAt.END);
		mLabel.setGravity(Gravity.LEFT);
		
		label_rate_layout.addView(mLabel, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		//rate
		mRatingView = new RatingView(context);
		// Star size 20 and gap 4 give five stars spanning 5*20 + 4*4 = 116 units, the width set
		// just below.
		mRatingView.setStandarded(ScreenScaler.instance.scaleWidth(20), ScreenScaler.instance.scaleWidth(4));
		LinearLayout.LayoutParams rateParams = new LinearLayout.LayoutParams(ScreenScaler.instance.scaleWidth(116), ScreenScaler.instance.scaleWidth(20));
		rateParams.topMargin = ScreenScaler.instance.scaleInt(6);
		label_rate_layout.addView(mRatingView, rateParams);


		View divider = new View(context);
		
		divider.setId(R.id.main_small_preference_id_2);
		divider.setBackgroundColor(0x33ffffff);
		params = new RelativeLayout.LayoutParams(ScreenScaler.instance.scaleWidth(148), ScreenScaler.instance.scaleInt(2));
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		// Anchored below the title and rating column by id; the controller row in turn anchors
		// below this divider's id.
		params.addRule(RelativeLayout.BELOW, R.id.main_small_preference_id_1);
		params.leftMargin = ScreenScaler.instance.scaleWidth(200)+ScreenScaler.instance.scaleWidth(6);
		mRoot.addView(divider,params);
		
		mControllerIcon = new ImageView(context);
		mControllerIcon.setId(R.id.main_small_preference_id_3);
		mControllerIcon.setScaleType(ScaleType.FIT_XY);
		// Stays hidden until setControllerType shows it.
		mControllerIcon.setVisibility(View.GONE);
		
		params = new RelativeLayout.LayoutParams(ScreenScaler.instance.scaleWidth(48), ScreenScaler.instance.scaleWidth(48));
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.addRule(RelativeLayout.BELOW, R.id.main_small_preference_id_2);
		params.leftMargin = ScreenScaler.instance.scaleWidth(200)+ScreenScaler.instance.scaleWidth(5);
		params.topMargin = ScreenScaler.instance.scaleInt(30);

		mRoot.addView(mControllerIcon, params);		
		
		
		mControllerIcon2 = new ImageView(context);
		mControllerIcon2.setId(R.id.main_small_preference_id_4);
		mControllerIcon2.setScaleType(ScaleType.FIT_XY);
		mControllerIcon2.setVisibility(View.GONE);
		
		params = new RelativeLayout.LayoutParams(ScreenScaler.instance.scaleWidth(48), ScreenScaler.instance.scaleWidth(48));
		// The second badge chains to the right of the first, and the download view chains after
		// this one in the same row.
		params.addRule(RelativeLayout.RIGHT_OF,R.id.main_small_preference_id_3);
		params.addRule(RelativeLayout.BELOW, R.id.main_small_preference_id_2);
		params.leftMargin = ScreenScaler.instance.scaleWidth(4);
		params.topMargin = ScreenScaler.instance.scaleInt(30);

		mRoot.addView(mControllerIcon2, params);		
		
		//DownloadStatusView
		mDownloadIcon = new DownloadStatusView(context);
		mDownloadIcon.setScaleType(ImageView.ScaleType.FIT_XY);
		
		params = new RelativeLayout.LayoutParams(ScreenScaler.instance.scaleWidth(48), ScreenScaler.instance.scaleWidth(48));
		params.addRule(RelativeLayout.RIGHT_OF,R.id.main_small_preference_id_4);
		params.addRule(RelativeLayout.BELOW, R.id.main_small_preference_id_2);
		params.leftMargin = ScreenScaler.instance.scaleWidth(4);
		params.topMargin = ScreenScaler.instance.scaleInt(30);
		
		mRoot.addView(mDownloadIcon, params);		
		
		//installedFlagIcon
		mInstalledIcon = new ImageView(context);
		mInstalledIcon.setScaleType(ImageView.ScaleType.FIT_XY);
		mInstalledIcon.setImageResource(R.drawable.game_installed_icon);
		mInstalledIcon.setVisibility(View.INVISIBLE);
		
		// Added last, so it draws above the icon panel at the root's top-left corner.
		params = new RelativeLayout.LayoutParams(ScreenScaler.instance.scaleWidth(96), ScreenScaler.instance.scaleWidth(96));
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		
		mRoot.addView(mInstalledIcon, params);
	}

	@Override
	public Rect getSelectedRect() {
		// Falls back to the whole card when the anchor id is not found.
		View target = findViewById(R.id.calvatix_focus_anchor);
		if (target == null) {
			target = this;
		}
		int left = target.getLeft();
		int top = target.getTop();
		
		ViewParent parent = target.getParent();
		// Adds each ancestor's offset minus its scroll until a BoundsHolder is reached, so the
		// result is in that holder's coordinates; the walk expects such an ancestor, because a
		// parent that is not a View would fail the cast.
		while (!(parent instanceof BoundsHolder)) {
			View v = (View) parent;
			left += v.getLeft() - v.getScrollX();
			top += v.getTop() - v.getScrollY();
			if (parent instanceof BoundsHolder) {
				break;
			}
			parent = parent.getParent();
		}
		int right = left + target.getWidth();
		int bottom = top + target.getHeight();
		// Pads by a fixed 42 pixels on every side, not scaled. For a 300 by 180 anchor at offset
		// (100, 50) the result is (58, 8, 442, 272).
		return new Rect(left - 42, top - 42, right + 42, bottom + 42);
	}
	
	@Override
	public void getDrawingRect(Rect outRect)
	{
		// Widens the drawing area by 30 scaled units on the left and right only.
		super.getDrawingRect(outRect);
		int addition = ScreenScaler.instance.scaleWidth(30);
		outRect.left -= addition;
		outRect.right += addition;
	}
	
	@Override
	public GameRecommendInfo getGameRecommendInfoBean() {
		return mGameRecommendInfoBean;
	}
	
	public void setBackColor(int color)
	{
		mRoot.setBackgroundColor(color);
	}
	
	/**
	 * 设置控制器类型
	 * @param type -1代表隐藏
	 * */
	public void setControllerType(int type) {
		// Types 1, 2 and 4 set an image and show the badge; 0, 3, 5 and any other value leave the
		// badge as it was, so a hidden badge stays hidden.
		switch (type) {
		case -1:
			mControllerIcon.setVisibility(View.GONE);
			break;
		case 0:
			break;
		case 1:
			mControllerIcon.setImageResource(R.drawable.game_controller_remote);
			mControllerIcon.setVisibility(View.VISIBLE);
			break;
		case 2:
			mControllerIcon.setImageResource(R.drawable.game_controller_mouse);
			mControllerIcon.setVisibility(View.VISIBLE);
			break;
		case 3:
			break;
		case 4:
			mControllerIcon.setImageResource(R.drawable.game_controller_joystick);
			mControllerIcon.setVisibility(View.VISIBLE);
			break;
		case 5:
			break;

		default:
			break;
		}	
	}
	
	public void setController2Type(int type) {
		// Same mapping as setControllerType, applied to the second badge.
		switch (type) {
		case -1:
			mControllerIcon2.setVisibility(View.GONE);
			break;
		case 0:
			break;
		case 1:
			mControllerIcon2.setImageResource(R.drawable.game_controller_remote);
			mControllerIcon2.setVisibility(View.VISIBLE);
			break;
		case 2:
			mControllerIcon2.setImageResource(R.drawable.game_controller_mouse);
			mControllerIcon2.setVisibility(View.VISIBLE);
			break;
		case 3:
			break;
		case 4:
			mControllerIcon2.setImageResource(R.drawable.game_controller_joystick);
			mControllerIcon2.setVisibility(View.VISIBLE);
			break;
		case 5:
			break;

		default:
			break;
		}	
	}
	
	public void setDownloadStatus(int status)
	{
		// Passes the status straight to DownloadStatusView, which interprets it.
		mDownloadIcon.setStatus(status);
	}
	
	@Override
	public void setGameRecommendInfoBean(GameRecommendInfo info) 
	{
		// Null input is ignored and keeps the previous bean.
		if (info == null) {
			return;
		}
		
		AppItem appItem = null;
		ListItemData itemData = info.itemData;
		// Item data of any other type skips every UI update, but the bean is still stored at the
		// end.
		if (itemData instanceof AppItem) {
			appItem = (AppItem)itemData;
		}
		
		if (appItem != null) {
			setLabel(appItem.title);
			// Runs before mGameRecommendInfoBean is replaced, so setIconPath compares the new URL
			// with the previous item's URL; a reused card showing the same, already loaded icon
			// skips the reload.
			setIconPath(appItem.iconUrl);
			setRating(appItem.rating);
			
			// Both badges are hidden first, so unknown types or a null or short controllers array
			// leave them hidden instead of keeping a previous item's badges.
			setControllerType(-1);
			setController2Type(-1);
			
			String[] controllerArr = appItem.controllers;
			if (controllerArr != null) {
				if (controllerArr.length > 0) {
					// Entries must be integer strings; anything else throws NumberFormatException
					// here.
					setControllerType(Integer.valueOf(controllerArr[0]));
				}
				if (controllerArr.length > 1) {
					setController2Type(Integer.valueOf(controllerArr[1]));
				}
			}
			
			if (appItem.backgroundColor != 0) {
				// The colour is parsed when the item is loaded. 0 keeps the previous colour.
				setBackColor(appItem.backgroundColor);
			}
			
			// A launchable activity for the package counts as installed, and the installed badge
			// replaces the download view; otherwise the download view is shown and starts
			// listening for that package.
			if (AppHelper.getLauncherActivity(getContext(), appItem.packageName) != null) {
				mDownloadIcon.setVisibility(View.INVISIBLE);
				mInstalledIcon.setVisibility(View.VISIBLE);
			}else {
				mDownloadIcon.setVisibility(View.VISIBLE);
				mDownloadIcon.initDownloadListener(appItem.packageName);
				mInstalledIcon.setVisibility(View.INVISIBLE);
			}
		}	
		
		// Stored last, after the setters above have read the previous bean.
		mGameRecommendInfoBean = info;
	}

	public void setIconPath(String iconPath) 
	{
		
		// Skips only when the current bean's URL is non-empty, equals iconPath, and its last load
		// succeeded.
		if (mGameRecommendInfoBean != null && mGameRecommendInfoBean.itemData != null && mGameRecommendInfoBean.itemData instanceof AppItem) 
		{
			AppItem appItem = (AppItem) mGameRecommendInfoBean.itemData;
			
			if (!TextUtils.isEmpty(appItem.iconUrl)) 
			{
				if (appItem.iconUrl.equals(iconPath) && isIconLoadingSucceed) 
				{
					return;
				}
			}
		}

		Log.e("setIconPath-Small", ""+iconPath);
		new Rect(0,0, ScreenScaler.instance.scaleWidth(180), ScreenScaler.instance.scaleWidth(180));

		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.cacheInMemory(true);
		builder.cacheOnDisk(true);
		builder.considerExifParams(true);
		builder.bitmapConfig(Config.RGB_565);
		// Cached in memory and on disk, with EXIF orientation applied and RGB_565 decoding, which
		// uses fewer bytes per pixel.
		DisplayImageOptions options = builder.build();
		
		// Loads into mIcon asynchronously; the listener only records whether the latest load
		// produced a bitmap.
		ImageLoader.getInstance().displayImage(iconPath, mIcon, options, new ImageLoadingListener() 
		{
			@Override
			public void onLoadingStarted(String imageUri, View view) 
			{
				isIconLoadingSucceed = false;
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view,FailReason failReason) 
			{
				isIconLoadingSucceed = false;
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) 
			{
				if (loadedImage != null) 
				{
					isIconLoadingSucceed = true;
				}else {
					isIconLoadingSucceed = false;
				}
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) 
			{
				isIconLoadingSucceed = false;
			}
		});



	}

	
	public void setLabel(String label)
	{
		mLabel.setText(label);
	}
	
	
	
	public void setRating(int rate)
	{
		// RatingView clamps the value to the range 0 through 5.
		mRatingView.setRate(rate);
	}
	
}
