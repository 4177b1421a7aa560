/*
 * Builds a focusable recommendation tile whose bottom strip switches between a single-app layout
 * (title, rating, small icon) and a collection layout (fixed label and download hint), chosen by
 * the type of the bound item data. setGameRecommendInfoBean is the entry point: it applies colors,
 * starts image loads and swaps or updates the bottom child. Image-load success flags are written
 * by loader callbacks and read on the next bind to skip reloading an identical URL. The
 * one-argument onFocusChanged scales the large image, and getSelectedRect reports the tile's inner
 * card bounds for a BoundsHolder ancestor.
 */
package com.calvatix.game.frame.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.calvatix.game.frame.R;

import unnamed.AppItem;
import unnamed.BoundsHolder;
import unnamed.GameRecommendInfo;
import unnamed.KindRecommendContent;
import unnamed.ListItemData;
import unnamed.ScreenScaler;

/*****
 * 
 * 会根据具体的推荐是游戏还是推荐集而切换布局
 * 
 *****/
public class MainLargePreference extends RelativeLayout implements
		ICalvatixPreference, Recommandable {

	/**
	 * All three constructors build the same child hierarchy through initView, so inflated and
	 * code-created tiles look identical.
	 */
	public MainLargePreference(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public MainLargePreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public MainLargePreference(Context context) {
		super(context);
		initView(context);
	}

	/**
	 * Added directly to this view rather than to mRoot, fills the whole tile and is the only view
	 * the focus scale animation touches.
	 */
	private ImageView mLargeIcon;
	/**
	 * Inset card carrying the id that getSelectedRect looks up; both color setters paint this
	 * instead of the outer view.
	 */
	private RelativeLayout mRoot;
	/**
	 * Holds zero or one child, because both add helpers clear it before adding a BottomAppLayout
	 * or a BottomKindLayout.
	 */
	private RelativeLayout mBottom;
	private ImageView mIcon;
	/**
	 * Only stored and returned here; nothing in this class reads it.
	 */
	private View mBackupFocus;
	private GameRecommendInfo mGameRecommendInfoBean;
	/**
	 * A factor of 1.1 grows the large image by 10% around its center when focused.
	 */
	private final static float mEnlargePercent = 1.1f;
	/**
	 * Becomes true only when a load delivers a non-null bitmap; any start, failure or cancel
	 * resets it, so the skip check never trusts an unfinished load.
	 */
	private boolean isLargeIconLoadingSucceed = false;
	private boolean isIconLoadingSucceed = false;
	
	/**
	 * Child add order sets the drawing order: shadow, then mRoot with its gradient, then the large
	 * image, the bottom strip and the small icon on top.
	 */
	private void initView(Context context) {
		setFocusable(true);
		setFocusableInTouchMode(false);
		
		View placeHolder = new View(context);
		placeHolder.setBackgroundResource(R.drawable.img_shadow);
		LayoutParams placeHolderL = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		// Insets the shadow by 9 scaled units at the top and 1 at the bottom.
		placeHolderL.topMargin = ScreenScaler.instance.scaleInt(9);
		placeHolderL.bottomMargin = ScreenScaler.instance.scaleInt(1);
		addView(placeHolder, placeHolderL);

		mRoot = new RelativeLayout(context);
		mRoot.setId(R.id.id_preference_internal_root);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		lp.leftMargin = ScreenScaler.instance.scaleWidth(15);
		lp.topMargin = ScreenScaler.instance.scaleInt(25);
		lp.rightMargin = ScreenScaler.instance.scaleWidth(15);
		lp.bottomMargin = ScreenScaler.instance.scaleInt(25);

		addView(mRoot, lp);
		
		// Gradient block of 420 by 522 scaled units pinned top-center inside mRoot; the 522 height
		// is reused below to place the bottom strip.
		ImageView lFoucsBackground = new ImageView(context);
		lFoucsBackground.setScaleType(ImageView.ScaleType.FIT_XY);
		lFoucsBackground.setImageResource(R.drawable.game_gradation_bg);
		LayoutParams lFoucsBackgroundL = new LayoutParams(ScreenScaler.instance
				.scaleWidth(420),ScreenScaler.instance.scaleInt(522));
		lFoucsBackgroundL.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lFoucsBackgroundL.addRule(RelativeLayout.ALIGN_PARENT_TOP);
 		mRoot.addView(lFoucsBackground,lFoucsBackgroundL);

		// MATCH_PARENT with FIT_XY stretches the image over the full tile, including the shadow
		// margins.
		mLargeIcon = new ImageView(context);
		mLargeIcon.setScaleType(ImageView.ScaleType.FIT_XY);
		LayoutParams liLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		liLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(mLargeIcon,liLayoutParams);
		
		mBottom = new RelativeLayout(context);
		LayoutParams bottomL = new LayoutParams(ScreenScaler.instance.scaleWidth(420),
				LayoutParams.MATCH_PARENT);
		
		bottomL.leftMargin = ScreenScaler.instance.scaleWidth(15);
		// Top margin 522 + 25 starts the strip just below the gradient block, which sits 25 units
		// down inside mRoot; the 15-unit side margins match mRoot's.
		bottomL.topMargin = ScreenScaler.instance.scaleInt(522)+ScreenScaler.instance.scaleInt(25);
		bottomL.rightMargin = ScreenScaler.instance.scaleWidth(15);
		bottomL.bottomMargin = ScreenScaler.instance.scaleInt(25);
		addView(mBottom, bottomL);
		
		mIcon = new ImageView(context);
		mIcon.setScaleType(ImageView.ScaleType.FIT_XY);
		// Both sides are scaled by width, so the icon stays square whatever the screen aspect.
		LayoutParams iconL = new LayoutParams(ScreenScaler.instance.scaleWidth(120),
				ScreenScaler.instance.scaleWidth(120));
		iconL.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		iconL.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		
		// The 20-unit gap is added to mRoot's 15 horizontal and 25 vertical insets, pinning the
		// icon 20 units inside the card's bottom-left corner.
		iconL.leftMargin = ScreenScaler.instance.scaleWidth(20)+ScreenScaler.instance.scaleWidth(15);
		iconL.bottomMargin = ScreenScaler.instance.scaleWidth(20)+ScreenScaler.instance.scaleInt(25);
		addView(mIcon, iconL);

	}

	public View getBackupFocus() {
		return mBackupFocus;
	}

	/**
	 * Widens the reported drawing rect by 45 scaled width units on each side while leaving the
	 * vertical extent unchanged.
	 */
	@Override
	public void getDrawingRect(Rect outRect) {
		super.getDrawingRect(outRect);
		int expandMargin = ScreenScaler.instance.scaleWidth(45);
		outRect.left -= expandMargin;
		outRect.right += expandMargin;
	}

	@Override
	public GameRecommendInfo getGameRecommendInfoBean() {
		return mGameRecommendInfoBean;
	}

	/**
	 * Adds each ancestor's offset minus its scroll until the first BoundsHolder, whose own offset
	 * is not added, then pads every side by 42 raw pixels. Example: card left 15 in this tile,
	 * tile left 100 in a parent whose parent is the BoundsHolder, gives 115, padded to 73.
	 */
	@Override
	public Rect getSelectedRect() {
		View root = findViewById(R.id.id_preference_internal_root);
		// Falls back to the whole tile if the card id is not found.
		if (root == null) {
			root = this;
		}

		int left = root.getLeft();
		int top = root.getTop();

		ViewParent parent = root.getParent();
		while (!(parent instanceof BoundsHolder)) {
			left += ((View) parent).getLeft() - ((View) parent).getScrollX();
			top += ((View) parent).getTop() - ((View) parent).getScrollY();

			if (parent instanceof BoundsHolder) {
				break;
			}
			parent = parent.getParent();
		}

		int right = left + root.getWidth();
		int bottom = top + root.getHeight();
		int replacePadding = 42;
		int leftReplaceWidth = replacePadding;
		int topReplaceHeight = replacePadding;
		left -= leftReplaceWidth;
		top -= topReplaceHeight;
		right += replacePadding;
		bottom += replacePadding;
		return new Rect(left, top, right, bottom);
	}

	/**
	 * Only delegates; the scale animation lives in the one-argument overload, which this override
	 * does not call.
	 */
	@Override
	public void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
	}

	public void setBackColor(int color) {
		mRoot.setBackgroundColor(color);
	}

	/**
	 * Redirected to the card, so the outer view and its shadow area never take this color.
	 */
	@Override
	public void setBackgroundColor(int color) {
		mRoot.setBackgroundColor(color);
	}

	public void setBackupFocus(View view) {
		mBackupFocus = view;
	}

	public void setBottomColor(int color) {
		mBottom.setBackgroundColor(color);
	}

	/**
	 * A null bean is ignored and the previous binding stays. Empty color or image fields keep the
	 * current values, while a non-empty color string that Color.parseColor rejects throws before
	 * anything else is bound.
	 */
	@Override
	public void setGameRecommendInfoBean(GameRecommendInfo beanInfo) {
		if (null == beanInfo) {
			return;
		}
		if(!TextUtils.isEmpty(beanInfo.backColor)){
			setBackColor(Color.parseColor(beanInfo.backColor));
		}
		if(!TextUtils.isEmpty(beanInfo.bottomColor)){
			setBottomColor(Color.parseColor(beanInfo.bottomColor));
		}

		if(!TextUtils.isEmpty(beanInfo.largeIconUrl)){
			setLargeIconPath(beanInfo.largeIconUrl);
		}
		
		// Data that is neither AppItem nor KindRecommendContent leaves the bottom strip and icon
		// as they were.
		ListItemData data = beanInfo.itemData;
		if(data instanceof AppItem){
			//显示app
			AppItem appItem = (AppItem) data;
			// An existing BottomAppLayout is updated in place instead of rebuilt.
			if(mBottom.getChildAt(0)==null||!(mBottom.getChildAt(0)instanceof BottomAppLayout)){
				//如果当前bottom显示的不是AppItem-Layout则先移除原来的layout然后创建一个新的appLayout数据到view
				addBottomAppLayout(appItem);
			}else{
				//已经是当前layout直接更新数据
				((BottomAppLayout)mBottom.getChildAt(0)).update(appItem);	
			}
			mIcon.setVisibility(View.VISIBLE);
			// Runs before mGameRecommendInfoBean is replaced, so setIconPath compares the new URL
			// against the previous binding's icon.
			setIconPath(appItem.iconUrl);
		}else if(data instanceof KindRecommendContent){
			//显示集合
			if(mBottom.getChildAt(0)==null||!(mBottom.getChildAt(0)instanceof BottomKindLayout)){
				// The collection layout shows only fixed strings, so an existing one is kept
				// untouched.
				addBottomKindLayout();
			}
			mIcon.setVisibility(View.GONE);
		}
		// Stored last so the skip checks in both image setters saw the previous bean.
		mGameRecommendInfoBean = beanInfo;
	}
	
	private void addBottomAppLayout(AppItem data){
		mBottom.removeAllViews();
		// No params are passed because BottomAppLayout sets its own RelativeLayout params in init,
		// and addView uses them.
		mBottom.addView(new BottomAppLayout(getContext(),data));
	}
	
	private void addBottomKindLayout(){
		mBottom.removeAllViews();
		// Collection row is 420 wide and 108 tall, both scaled by width, shifted 24 units right.
		LayoutParams lp = new LayoutParams(ScreenScaler.instance.scaleWidth(420),
				ScreenScaler.instance.scaleWidth(108));
		lp.leftMargin = ScreenScaler.instance.scaleWidth(24);
		mBottom.addView(new BottomKindLayout(getContext()),lp);
	}
	
	/**
	 * Skips the load only when the bound AppItem already has this same non-empty URL and the last
	 * icon load succeeded; otherwise the image is reloaded even for the same URL.
	 */
	public void setIconPath(String iconPath) {
		if(mGameRecommendInfoBean!=null){
			ListItemData data = mGameRecommendInfoBean.itemData;
			if(data!=null&&data instanceof AppItem){
				AppItem appItem = (AppItem) data;
				//同一图标已加载成功时不重复加载
				if(!TextUtils.isEmpty(appItem.iconUrl)&&appItem.iconUrl.equals(iconPath)&&isIconLoadingSucceed){
					return;
				}
			}
		}
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		// Transparent loading, empty-URI and failure images clear a previous app's icon instead of
		// leaving it visible.
		builder.showImageOnLoading(new ColorDrawable(Color.TRANSPARENT));
		builder.showImageForEmptyUri(new ColorDrawable(Color.TRANSPARENT));
		builder.showImageOnFail(new ColorDrawable(Color.TRANSPARENT));
		builder.cacheInMemory(true);
		builder.cacheOnDisk(true);
		builder.considerExifParams(true);
		// RGB_565 halves bitmap memory compared with ARGB_8888 but drops transparency.
		builder.bitmapConfig(Bitmap.Config.RGB_565);
		DisplayImageOptions options = builder.build();
		ImageLoader.getInstance().displayImage(
				iconPath,
				mIcon, options,
						new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri,
									View view) {
								isIconLoadingSucceed = false;
							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
								isIconLoadingSucceed = false;
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								if(loadedImage!=null){
									isIconLoadingSucceed = true;
								}else{
									isIconLoadingSucceed = false;
								}
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {
								isIconLoadingSucceed = false;
							}
						});
	}

	/**
	 * Same skip rule as setIconPath but against the bean's largeIconUrl; unlike that method, no
	 * transparent placeholders are configured here.
	 */
	public void setLargeIconPath(String icon) {
		if(mGameRecommendInfoBean!=null&&!TextUtils.isEmpty(mGameRecommendInfoBean.largeIconUrl)&&mGameRecommendInfoBean.largeIconUrl.equals(icon)&&isLargeIconLoadingSucceed){
			return;
		}
		Log.e("setLargeIconPath", icon);
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.cacheInMemory(true);
		builder.cacheOnDisk(true);
		builder.considerExifParams(true);
		builder.bitmapConfig(Bitmap.Config.RGB_565);
		DisplayImageOptions options = builder.build();
		ImageLoader.getInstance().displayImage(
				icon,
				mLargeIcon, options,
				new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						isLargeIconLoadingSucceed = false;
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						isLargeIconLoadingSucceed = false;
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						if(loadedImage!=null){
							isLargeIconLoadingSucceed = true;
						}else{
							isLargeIconLoadingSucceed = false;
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						isLargeIconLoadingSucceed = false;
					}
				});
	}
	
	
	
	
	/*****
	 * 焦点状态改变时播放大图的缩放动画
	 *****/
	public void onFocusChanged(boolean focusChanged) {
		// true plays a 1.0 to 1.1 scale over 150 ms, false plays 1.1 back to 1.0 over 100 ms;
		// fillAfter in both keeps the end scale after the animation stops.
		if (focusChanged) {
			//焦点改变是增大背景动画
			mLargeIcon.startAnimation(getZoomOutAnimation());
		} else {
			//焦点改变是减小背景动画
			mLargeIcon.startAnimation(getZoomInAnimation());
		}
	}
	
	/**
	 * A new animation is built on every call, pivoted at the image center by the 0.5 relative
	 * pivots.
	 */
	private Animation getZoomOutAnimation() {
		Animation mZoomOutAnimation = new ScaleAnimation(1.0f, mEnlargePercent, 1.0f,
				mEnlargePercent, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		mZoomOutAnimation.setFillAfter(true);
		mZoomOutAnimation.setDuration(150);
		return mZoomOutAnimation;
	}
	
	private Animation getZoomInAnimation() {
		Animation mZoomInAnimation = new ScaleAnimation(mEnlargePercent, 1.0f,
				mEnlargePercent, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		mZoomInAnimation.setFillAfter(true);
		mZoomInAnimation.setDuration(100);
		return mZoomInAnimation;
	}
	
	
	/**
	 * Horizontal row: a large package label, a weighted spacer and a rounded hint.
	 */
	public class BottomKindLayout extends LinearLayout{
		public BottomKindLayout(Context context) {
			super(context);
			init();
		}
		private void init(){
			setGravity(Gravity.CENTER_VERTICAL);
			TextView packageLabel = new TextView(getContext());
			packageLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					ScreenScaler.instance.scaleFloatByWidth(48));
			packageLabel.setTextColor(Color.WHITE);
			packageLabel.setSingleLine(true);
			packageLabel.setEllipsize(TruncateAt.END);
			packageLabel.setGravity(Gravity.LEFT);
			packageLabel.setText(R.string.install_game_package);
			addView(packageLabel,new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
			
			// The spacer's weight of 1 absorbs leftover width, pushing the hint to the row's right
			// edge.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ScreenScaler.instance.scaleWidth(80),LayoutParams.WRAP_CONTENT);
			lp.weight = 1;
			addView(new View(getContext()),lp);
			
			TextView downloadHint = new TextView(getContext());
			downloadHint.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					ScreenScaler.instance.scaleFloatByWidth(34));
			downloadHint.setTextColor(Color.WHITE);
			downloadHint.setSingleLine(true);
			downloadHint.setEllipsize(TruncateAt.END);
			downloadHint.setText(R.string.click_to_download);
			
			// create a 8 element float array
			float[] outterR = new float[] { 10, 10, 10, 10, 10, 10, 10, 10 };
			// Null inset arguments make a filled rounded rectangle with a 10-pixel radius on every
			// corner.
			RoundRectShape rr = new RoundRectShape(outterR, null, null);
			// 创建一个ShapeDrawable对象，并且将RoundRectShape对象传给其构造函数
			ShapeDrawable drawable = new ShapeDrawable(rr);
			// Alpha 0x5A is 90 of 255, about 35% opaque white behind the hint.
			drawable.getPaint().setColor(0x5AFFFFFF);
			downloadHint.setBackgroundDrawable(drawable);
			// Padding is in raw pixels, unlike the scaled sizes elsewhere.
			downloadHint.setPadding(15, 4, 15, 4);
			addView(downloadHint,new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
		}
	}
	
	/**
	 * Vertical stack of the app title and its rating, refreshed through update when the tile is
	 * rebound.
	 */
	public class BottomAppLayout extends LinearLayout{

		public BottomAppLayout(Context context,AppItem data) {
			super(context);
			init();
			// A null AppItem leaves the title empty and the rating unset.
			update(data);
		}

		private TextView mLabel;
		private RatingView mRatingView;
		
		private void init(){
			this.setOrientation(VERTICAL);
			mLabel = new TextView(getContext());
			mLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					ScreenScaler.instance.scaleFloatByWidth(32));
			mLabel.setTextColor(Color.WHITE);
			mLabel.setSingleLine(true);
			mLabel.setEllipsize(TruncateAt.END);
			mLabel.setGravity(Gravity.LEFT);
			addView(mLabel,new LinearLayout.LayoutParams(ScreenScaler.instance.scaleWidth(240),LayoutParams.WRAP_CONTENT));
			
			
			mRatingView = new RatingView(getContext());
			mRatingView.setStandarded(ScreenScaler.instance.scaleWidth(24),
					ScreenScaler.instance.scaleWidth(6));
			addView(mRatingView,new LinearLayout.LayoutParams(ScreenScaler.instance.scaleWidth(144),ScreenScaler.instance.scaleWidth(24)));
			
			// Gives itself RelativeLayout params so mBottom places it without help: 160 units from
			// the strip's left, which sits 15 units into the tile, puts the title at 175, 20 units
			// right of the icon's edge at 35 + 120 = 155.
			RelativeLayout.LayoutParams temp = new RelativeLayout.LayoutParams(ScreenScaler.instance.scaleWidth(240),RelativeLayout.LayoutParams.WRAP_CONTENT);
			temp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			temp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			
			temp.leftMargin = ScreenScaler.instance.scaleWidth(160);
			temp.topMargin =ScreenScaler.instance.scaleInt(16);
			
			setLayoutParams(temp);
		}
		
		public void setLabel(String label) {
			mLabel.setText(label);
		}

		public void setRating(int rating) {
			mRatingView.setRate(rating);
		}

		/**
		 * Ignores null, so a rebind with missing data keeps the previous title and rating.
		 */
		public void update(final AppItem data) {
			if(data==null){
				return;
			}
			setLabel(data.title);
			setRating(data.rating);
		}
	}

}
