/*
 * Shows a horizontal strip of category tiles built from a list of GameCategory, kept pushed down
 * by num_h_150 until it gains focus and then slid up while each tile's padding animates open.
 * D-pad left and right move mCurrIndex, redraw the focus drawable around the current tile and
 * scroll it into view. A posted task reports the change to the tab-changed listener once 800 ms
 * pass without another move. Up, center and enter close the strip and report a click, while
 * touches go to a gesture detector. init() must run before use.
 */
package com.calvatix.game.frame.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.OverScroller;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import unnamed.GameCategory;
import unnamed.LauncherUtils;
import unnamed.ScreenScaler;

public class CategeryTabView extends LinearLayout {

	private CategeryAdapter mAdapter;
	/**
	 * Index of the current tile; -1 until one is chosen, and key handling may push it one past
	 * either end before ensureIndex clamps it.
	 */
	private int mCurrIndex = -1;
	/**
	 * Drawn over the tiles in dispatchDraw; only its bounds place it.
	 */
	private Drawable mFocusDrawable;
	private GestureDetector mDetector;
	/**
	 * Open or closed state set by open() and close(); distinct from isShowing(), which reports
	 * focus.
	 */
	private boolean isShowing;
	private int num_h_40 = 40;
	private int num_w_46 = 46;
	private int num_w_70 = 70;
	private int num_h_20 = 20;
	private int num_h_80 = 80;
	private int num_w_54 = 54;
	private int num_h_50 = 50;
	private int num_w_240 = 240;
	private int num_h_180 = 180;
	private int num_h_150 = 150;
	private int num_h_36 = 36;
	private int num_h_68 = 68;
	private int num_h_24 = 24;
	private int num_h_368 = 368;
	private int num_w_225 = 225;
	private int num_h_204 = 204;
	private int num_h_105 = 105;

	private GestureDetector.OnGestureListener mGestureListener;
	private OnTabChangedListener mOnTabChangedListener;
	private OnTabItemClick mOnItemClickListener;
	private OnViewShowHideListener mOnViewShowHideListener;
	private Runnable mEnsureCategeryChangeTask;
	private int mAnimDuration;

	private android.widget.OverScroller mScroller;

	public interface OnTabChangedListener {
		public void onTabChanged(int index, GameCategory categeryBean);
	}

	public interface OnTabItemClick {
		public void onTabItemClick(int index, GameCategory categeryBean);
	}

	/**
	 * Tile last marked selected, so the next move can unmark it before marking the new one.
	 */
	private View mPreFocusView;

	public CategeryTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		int cpuNum = Runtime.getRuntime().availableProcessors();
		// Machines with a single core get 0 ms, so the slide and padding animations jump straight
		// to their end.
		mAnimDuration = cpuNum >= 2 ? 300 : 0;
		mGestureListener = new GestureDetector.SimpleOnGestureListener() {

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				int index = getIndexByTouch(e.getX(), e.getY());
				// getIndexByTouch returns -1 for a miss and getChildAt then yields null, so a tap
				// between or beyond tiles does nothing.
				View child = getChildAt(index);
				if (child != null) {
					child.performClick();
				}
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2,
					float distanceX, float distanceY) {
				// Clamps the drag to [0, last child's right edge minus own width]. With no
				// children the drag is ignored.
				int sx = (int) (getScrollX() + distanceX);
				View lastChild = getChildAt(getChildCount() - 1);
				if (lastChild == null) {
					return true;
				}
				// Example: a last child ending at 2250 in a 1920-wide view gives a limit of 330;
				// content narrower than the view gives 0.
				final int maxWidth = Math.max(0, lastChild.getRight() - getWidth());
				if (sx < 0) {
					sx = 0;
				} else if (sx > maxWidth) {
					sx = maxWidth;
				}

				scrollTo(sx, 0);
				return true;
			}

			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

		};

		mEnsureCategeryChangeTask = new Runnable() {

			@Override
			public void run() {
				if (mOnTabChangedListener != null) {
					mOnTabChangedListener.onTabChanged(mCurrIndex,
							getCurrCategeryBean());
				}
			}
		};

		isShowing = false;
		// Only in the layout editor does the constructor call init(), filling ten placeholder
		// tiles; at run time the owner must call init() itself.
		if (isInEditMode()) {
			List<GameCategory> data = new ArrayList<GameCategory>();
			init();
			for (int i = 0; i < 10; i++) {
				GameCategory bean = new GameCategory();
				bean.key = "";
				bean.title = "title";
				data.add(bean);
			}
			resetData(data);
		}

		mScroller = new OverScroller(getContext());
	}

	/**
	 * Rebuilds one tile per adapter item at the scaled tile size, so it must run after init() has
	 * scaled the size fields.
	 */
	private void addView() {

		for (int i = 0; i < mAdapter.getCount(); i++) {
			final FrameLayout item = mAdapter.getView(i, null, this);
			addView(item, new LayoutParams(num_w_225, num_h_368));
			final int index = i;
			item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mCurrIndex != index) {
						mCurrIndex = index;
						requestDrawFocus();
					}
					if (mOnItemClickListener != null) {
						mOnItemClickListener.onTabItemClick(mCurrIndex,
								getCurrCategeryBean());
					}
					// Dropping focus makes onFocusChanged close the strip when this view held
					// focus.
					clearFocus();
				}
			});
		}
	}

	private void animItemViewImgSize(boolean isOpen) {
		ValueAnimator animator = null;
		if (isOpen) {
			animator = ValueAnimator.ofFloat(0, 1);
		} else {
			animator = ValueAnimator.ofFloat(1, 0);
		}
		animator.setDuration(mAnimDuration);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float per = (Float) animation.getAnimatedValue();
				// Every child is cast to ActuallyItemContainer, which holds because addView fills
				// the strip only from the adapter.
				for (int i = 0; i < CategeryTabView.this.getChildCount(); i++) {
					((ActuallyItemContainer) CategeryTabView.this
							.getChildAt(i)).resetPadding(per);
				}
			}
		});
		animator.start();
	}

	private void close() {
		if (!isShowing) {
			return;
		}
		isShowing = false;
		if (null != mOnViewShowHideListener) {
			mOnViewShowHideListener.onShowOrHide(false);
		}
		setFocusViewSelected(false);
		// Zero bounds hide the focus frame while dispatchDraw keeps drawing it.
		mFocusDrawable.setBounds(0, 0, 0, 0);
		animate().setDuration(mAnimDuration).translationY(num_h_150).start();
		animItemViewImgSize(false);
	}

	private void ensureIndex() {
		// With 5 items, -1 becomes 0 and 7 becomes 4; with no items only a negative index changes,
		// to 0.
		if (mCurrIndex < 0) {
			mCurrIndex = 0;
		} else if (mCurrIndex >= mAdapter.getCount() - 1
				&& mAdapter.getCount() > 0) {
			mCurrIndex = mAdapter.getCount() - 1;
		}
	}

	/**
	 * Sums each view's left and top minus its scroll up the parent chain to this view, giving a
	 * rectangle in this view's content coordinates; the view must be a descendant.
	 */
	private Rect getAnchorRect(View view) {
		if (view == null) {
			return null;
		}
		int sx = view.getLeft() - view.getScrollX();
		int sy = view.getTop() - view.getScrollY();
		ViewParent parent = view.getParent();
		while (parent != this) {
			sx += ((View) parent).getLeft() - ((View) parent).getScrollX();
			sy += ((View) parent).getTop() - ((View) parent).getScrollY();
			parent = ((View) parent).getParent();
			if (parent == this) {
				break;
			}
		}

		return new Rect(sx, sy, sx + view.getWidth(), sy + view.getHeight());
	}

	private int getIndexByTouch(float x, float y) {
		for (int i = 0; i < getChildCount(); i++) {
			View view = getChildAt(i);
			if (view != null) {
				Rect anchorRect = getAnchorRect(view);
				// This view's scroll is added to the touch x: scrolled 300, a touch at x 100 tests
				// content x 400.
				if (anchorRect.contains(getScrollX() + (int) x, (int) y)) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * Moves the selection marker to the current tile, then returns its bounds widened by num_w_46
	 * per side and raised 2 px; with no tile at the index, gives an empty rectangle and leaves the
	 * marker.
	 */
	private Rect getRectByChild() {
		View view = getChildAt(mCurrIndex);
		if (view != null) {
			if (mPreFocusView != null) {
				setFocusViewSelected(false);
			}
			mPreFocusView = view;
			setFocusViewSelected(true);
			return new Rect(view.getLeft() - num_w_46, view.getTop() - 2,
					view.getRight() + num_w_46, view.getBottom());
		} else {
			return new Rect();
		}

	}

	private void initAdapter() {
		mAdapter = new CategeryAdapter();
		// Every notifyDataSetChanged throws away all tiles and rebuilds them.
		mAdapter.registerDataSetObserver(new DataSetObserver() {

			@Override
			public void onChanged() {
				removeAllViews();
				addView();
			}
		});

		removeAllViews();
		addView();
	}

	private void open() {
		if (isShowing) {
			return;
		}
		isShowing = true;
		if (null != mOnViewShowHideListener) {
			mOnViewShowHideListener.onShowOrHide(true);
		}
		mFocusDrawable.setBounds(getRectByChild());
		animate().setDuration(mAnimDuration).translationY(0).start();
		animItemViewImgSize(true);
	}

	private void requestDrawFocus() {
		ensureIndex();
		Rect rectByChild = getRectByChild();
		if (mPreFocusView != null) {
			// Only in key mode and while focused is the frame moved; the selection changes
			// regardless.
			if (!isInTouchMode() && isShowing()) {
				mFocusDrawable.setBounds(rectByChild);
				invalidate();
			}
			if (mPreFocusView != null && getParent() instanceof HorizontalScrollView) {
				HorizontalScrollView scrollView = (HorizontalScrollView) getParent();
				// Example: a 225-wide tile at left 450 scrolls the parent to 338, showing half a
				// tile before it.
				scrollView.smoothScrollTo(mPreFocusView.getLeft()
						- mPreFocusView.getWidth() / 2, 0);
			}
			smoothScrollByAnchor(mPreFocusView);
		}

	}

	private void setFocusViewSelected(boolean selected) {
		// Non-short-circuit &; a tile shows as selected only while this view has focus, and the
		// smaller top padding lifts it.
		boolean isSelected = hasFocus() & selected;
		if (mPreFocusView != null) {
			mPreFocusView.setPadding(0, isSelected ? num_h_36 : num_h_68, 0, 0);
			mPreFocusView.setSelected(isSelected);
		}
	}

	// Scrolls so the anchor view is fully visible with half a view width of margin, clamped to the content bounds.
	private void smoothScrollByAnchor(View view) {
		int anchorStart = view.getLeft();
		int anchorEnd = view.getRight();
		int currStart = this.getScrollX();

		// Example: a 1920-wide view at scroll 0 and a 225-wide tile spanning 1800 to 2025 ends
		// past 1920, so the new start is 2025 - 1920 + 112 = 217; a tile already in view returns
		// early.
		int newShowStart = anchorStart < currStart ? anchorStart
				- view.getWidth() / 2
				: anchorEnd > currStart + getWidth() ? anchorEnd - getWidth()
						+ view.getWidth() / 2 : currStart;
		int offset = newShowStart - currStart;
		if (offset == 0) {
			return;
		}
		int nextScrollX = currStart + offset;
		View lastChild = getChildAt(getChildCount() - 1);
		final int maxWidth = lastChild.getRight() - getWidth();
		if (nextScrollX < 0) {
			offset = offset + (0 - nextScrollX);
		} else if (nextScrollX > maxWidth) {
			offset = offset - (nextScrollX - maxWidth);
		}
		// Only starts the 180 ms animation; computeScroll applies it frame by frame.
		mScroller.startScroll(currStart, 0, offset, 0, 180);
	}

	@Override
	public void computeScroll() {
		// Each scrollTo invalidates, so drawing calls this again until the scroller reports it has
		// finished.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			awakenScrollBars();
		}
	}

	@Override
	public void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mFocusDrawable != null) {
			mFocusDrawable.draw(canvas);
		}

	}

	/**
	 * Consumes both actions of up, left, right, center and enter while acting on only one of them;
	 * down and every other key go to the default handling.
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_DPAD_UP:

			if (event.getAction() == KeyEvent.ACTION_UP) {
				removeCallbacks(mEnsureCategeryChangeTask);
				close();
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onTabItemClick(mCurrIndex,
							getCurrCategeryBean());
				}
			}
			return true;

		case KeyEvent.KEYCODE_DPAD_LEFT:

			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				removeCallbacks(mEnsureCategeryChangeTask);
				// At the first tile this gives -1, which requestDrawFocus clamps back to 0, so the
				// selection stays put.
				mCurrIndex--;
				requestDrawFocus();
				postDelayed(mEnsureCategeryChangeTask, 800);
			}

			return true;

		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
		case KeyEvent.KEYCODE_NUMPAD_ENTER:

			if (event.getAction() == KeyEvent.ACTION_UP) {
				removeCallbacks(mEnsureCategeryChangeTask);

				close();
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onTabItemClick(mCurrIndex,
							getCurrCategeryBean());
				}
			}

			return true;

		case KeyEvent.KEYCODE_DPAD_RIGHT:

			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				removeCallbacks(mEnsureCategeryChangeTask);
				// Past the last tile, ensureIndex clamps the index back to the last one.
				mCurrIndex++;
				requestDrawFocus();

				postDelayed(mEnsureCategeryChangeTask, 800);
			}
			return true;

		default:
			break;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector's result is ignored and the event never reaches the tiles; taps reach them
		// only through performClick.
		mDetector.onTouchEvent(ev);
		return true;
	}

	public GameCategory getCategeryBean(int index) {
		if (index < 0 || index >= mAdapter.getCount()) {
			return null;
		}
		return mAdapter.getItem(index);
	}

	public GameCategory getCurrCategeryBean() {
		if (mCurrIndex >= 0 && mCurrIndex < mAdapter.getCount()) {
			return mAdapter.getItem(mCurrIndex);
		}
		return null;
	}

	public int getCurrentIndex() {
		return mCurrIndex;
	}

	public boolean hasInit() {
		return mAdapter.mData != null && !mAdapter.mData.isEmpty();
	}

	public void init() {
		// Scales in place, so each field holds screen pixels afterwards; the tile fields must be
		// scaled before initAdapter builds tiles with them.
		num_w_46 = ScreenScaler.defaultInstance.scaleInt(num_w_46);
		num_w_70 = ScreenScaler.defaultInstance.scaleWidth(num_w_70);
		num_w_54 = ScreenScaler.defaultInstance.scaleWidth(num_w_54);
		num_w_240 = ScreenScaler.defaultInstance.scaleWidth(num_w_240);
		num_h_40 = ScreenScaler.defaultInstance.scaleInt(num_h_40);
		num_h_20 = ScreenScaler.defaultInstance.scaleInt(num_h_20);
		num_h_80 = ScreenScaler.defaultInstance.scaleInt(num_h_80);
		num_h_50 = ScreenScaler.defaultInstance.scaleInt(num_h_50);
		num_h_180 = ScreenScaler.defaultInstance.scaleInt(num_h_180);
		num_h_150 = ScreenScaler.defaultInstance.scaleInt(num_h_150);
		num_h_36 = ScreenScaler.defaultInstance.scaleInt(num_h_36);
		num_h_68 = ScreenScaler.defaultInstance.scaleInt(num_h_68);
		num_h_24 = ScreenScaler.defaultInstance.scaleInt(num_h_24);
		num_h_368 = ScreenScaler.defaultInstance.scaleInt(num_h_368);
		num_w_225 = ScreenScaler.defaultInstance.scaleWidth(num_w_225);
		num_h_204 = ScreenScaler.defaultInstance.scaleInt(num_h_204);
		num_h_105 = ScreenScaler.defaultInstance.scaleInt(num_h_105);
		mFocusDrawable = getResources().getDrawable(R.drawable.img_bg_tab_focus);
		animate().setDuration(0).translationY(num_h_150).start();
		initAdapter();
		// dispatchTouchEvent uses this detector, so touches before init() would hit a null.
		mDetector = new GestureDetector(getContext(), mGestureListener);
	}

	public boolean isCurrentMyGame() {
		return mCurrIndex == 0;
	}

	public boolean isShowing() {
		// May differ from the isShowing field while disabled, since focus changes then leave the
		// flag alone.
		return hasFocus();
	}

	public void jumpByKey(String key) {
		// Null or empty keys are ignored; otherwise the first tile with an equal key becomes
		// current and goes straight to the click listener, with no delayed change report.
		if (TextUtils.isEmpty(key)) {
			return;
		}
		for (int i = 0; i < mAdapter.getCount(); i++) {
			GameCategory item = getCategeryBean(i);
			if (item != null && TextUtils.equals(item.key, key)) {
				setCurrentFocus(i);
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onTabItemClick(mCurrIndex,
							getCurrCategeryBean());
				}
				return;
			}
		}
	}

	public void jumpByIndex(int index) {
	
		if(getCategeryBean(index) != null){
			
			setCurrentFocus(index);
			
			
			if (mOnItemClickListener != null) {
				mOnItemClickListener.onTabItemClick(mCurrIndex,
						getCurrCategeryBean());
			}
		}
		
	}
	
	public boolean onBackPressed() {
		if (isShowing) {
			close();
			return true;
		} else {
			return false;
		}
	}

	public void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		// While disabled, gaining or losing focus leaves the strip open or closed as it was.
		if (isEnabled()) {
			if (gainFocus) {
				open();
			} else {
				close();
			}
		}
	}

	@Override
	public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
		return super.requestFocus(direction,
				previouslyFocusedRect);
	}

	public void resetData(List<GameCategory> data) {
		// Null is ignored; otherwise items are copied in, all tiles rebuilt, and mCurrIndex kept.
		if (data != null) {
			mAdapter.mData.clear();
			mAdapter.mData.addAll(data);
			mAdapter.notifyDataSetChanged();
		}
	}

	public void setCategeryChangedListener(OnTabChangedListener listener) {
		mOnTabChangedListener = listener;
	}

	public void setCurrentFocus(int index) {
		mCurrIndex = index;
		requestDrawFocus();
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
	}

	public void setOnTabItemClickListener(OnTabItemClick listener) {
		mOnItemClickListener = listener;
	}

	/**
	 * Builds a fresh tile for each position and ignores convertView; every item id is 0.
	 */
	public class CategeryAdapter extends BaseAdapter {

		private List<GameCategory> mData = new ArrayList<GameCategory>();

		private CategeryAdapter() {
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public GameCategory getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public ActuallyItemContainer getView(int position, View convertView,
				ViewGroup parent) {
			GameCategory item = getItem(position);
			ActuallyItemContainer itemView = new ActuallyItemContainer(
					getContext(), position);
			itemView.setImageResource(item.icon0,
					item.icon1);
			itemView.txt.setText(item.title);
			return itemView;
		}
	}

	/**
	 * One tile: an outer frame whose top padding sets how high the tile sits, holding a coloured
	 * container with the image and the caption.
	 */
	public class ActuallyItemContainer extends FrameLayout {

		private ImageView img;
		private TextView txt;
		private FrameLayout container;
		private int mIndex = 0;
		private Drawable[] icons = new Drawable[2];
		private boolean parity;

		public ActuallyItemContainer(Context context, int index) {
			super(context);
			parity = (index % 2) == 0;
			init(index);
			this.mIndex = index;
		}

		private void updateIcon() {
			// Compares the tile's position with the outer current index, not its selected state;
			// icons stay null until their image loads.
			if (mIndex != mCurrIndex) {
				img.setImageDrawable(icons[0]);
			} else {
				img.setImageDrawable(icons[1]);
			}
		}

		// Interpolates image and text padding between the closed (per = 0) and open (per = 1) states.
		private void resetPadding(float per) {
			// With design values, per 0.5 gives side padding 70 + (54 - 70) * 0.5 = 62, top 35 and
			// bottom 40; the caption top goes from 99 closed to 204 open.
			int imgPaddingX = (int) (num_w_70 + (num_w_54 - num_w_70) * per);
			int imgPaddingT = (int) (num_h_20 + (num_h_50 - num_h_20) * per);
			int imgPaddingB = (int) (num_h_80 + (0 - num_h_80) * per);

			img.setPadding(imgPaddingX, imgPaddingT, imgPaddingX, imgPaddingB);

			int textPaddingT = (int) (num_h_204 - num_h_105 * (1 - per));
			txt.setPadding(0, textPaddingT, 0, 0);
			// Caption size is 40 when selected or 36 otherwise while open, 4 px smaller when fully
			// closed.
			txt.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					(isSelected() ? num_h_40 : num_h_36) - (1 - per) * 4);
		}

		private void setImageResource(String normalUrl, String selectedUrl) {

			if (isInEditMode()) {
				icons[0] = getResources().getDrawable(R.drawable.img_placeholder);
				icons[1] = getResources().getDrawable(R.drawable.icon_default);
				updateIcon();
				return;
			}
			// Two independent loads; each success stores its slot and refreshes, so either may
			// finish first.
			ImageLoader.getInstance().loadImage(normalUrl,
					LauncherUtils.createDisplayOptions(),
					new SimpleImageLoadingListener() {

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							icons[0] = new BitmapDrawable(getResources(),
									loadedImage);
							updateIcon();
						}

					});

			ImageLoader.getInstance().loadImage(selectedUrl,
					LauncherUtils.createDisplayOptions(),
					new SimpleImageLoadingListener() {

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							icons[1] = new BitmapDrawable(getResources(),
									loadedImage);
							updateIcon();
						}

					});
		}

		/**
		 * Called from the constructor before mIndex is assigned, so nothing here may rely on
		 * mIndex.
		 */
		public void init(int index) {
			setPadding(0, num_h_68, 0, 0);
			container = new FrameLayout(getContext());
			container.setBackgroundColor(parity ? 0xff147dce : 0xff1984d6);
			img = new ImageView(getContext());
			img.setScaleType(ImageView.ScaleType.FIT_CENTER);
			FrameLayout.LayoutParams imgParams = new FrameLayout.LayoutParams(
					((index % 2) == 0 ? num_w_225 : num_w_225), ((index % 2) == 0 ? num_h_180
							: num_h_180));
			container.addView(img, imgParams);

			txt = new TextView(getContext());
			txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, num_h_36);
			txt.setTextColor(0x80ffffff);
			txt.setGravity(Gravity.CENTER);
			FrameLayout.LayoutParams textLayoutParams = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			container.addView(txt, textLayoutParams);

			resetPadding(0);
			LayoutParams containerParams = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			addView(container, containerParams);
		}

		@Override
		public void setSelected(boolean selected) {
			// Selected tiles get a vertical gradient and a white, shadowed caption; otherwise the
			// parity colour returns and the caption shrinks 4 px while closed.
			super.setSelected(selected);
			if (selected) {
				int[] bgColor = new int[] { Color.parseColor("#ff5ee6ff"),
						Color.parseColor("#ff26acde") };
				GradientDrawable drawable = new GradientDrawable(
						GradientDrawable.Orientation.TOP_BOTTOM, bgColor);
				container.setBackgroundDrawable(drawable);
				txt.setTextColor(0xffffffff);
				txt.setShadowLayer(6, 4, 4, 0x20000000);
				txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, num_h_40);
			} else {
				container.setBackgroundColor(parity ? 0xff147dce : 0xff1984d6);
				txt.setTextColor(0x80ffffff);
				txt.setShadowLayer(6, 4, 4, 0x00000000);
				txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, isShowing ? num_h_36:num_h_36-4);
			}
			updateIcon();
		}
	}

	public void setOnViewShowHideListener(OnViewShowHideListener listener) {
		this.mOnViewShowHideListener = listener;
	}
}
