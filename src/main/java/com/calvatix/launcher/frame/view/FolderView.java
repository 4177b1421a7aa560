/*
 * Shows a folder of apps as an overlay: a title, a highlight frame, and a pager holding two grids
 * of ten cells (five by two), plus a scroll bar when there is more than one page. setData stores
 * the item array and binds its first ten entries into the pager's front grid. previousPage and
 * nextPage bind another run of ten into the back grid and start the pager's slide;
 * pageScrollListener then resets the selection and the scroll bar. Remote keys move selectedIndex
 * inside the page, while touches are hit-tested against the front grid's cells into touchedIndex.
 * Both click listeners turn the page and cell into an item and hand it to currentFrame as an
 * AppGridController, and showing or hiding scales and fades the view about a pivot taken from
 * clickPosition.
 */
package com.calvatix.launcher.frame.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvatix.launcher.R;
import com.calvatix.launcher.widget.page.HorizontalPageView;
import com.calvatix.launcher.widget.page.PageView;

import unnamed.AppGridController;
import unnamed.AppHelper;
import unnamed.AppBean;
import unnamed.AppleTvHomePage;
import unnamed.DreamFrame;
import unnamed.FolderAnimationListener;
import unnamed.FragmentDelegate;
import unnamed.AppIconLoader;
import unnamed.IosMainFrame;
import unnamed.HomePage;
import unnamed.ScreenScaler;
import unnamed.CalvatixListFrame;
import unnamed.SimpleHomeFrame;
import unnamed.ThemeManager;

public class FolderView extends RelativeLayout {
	/**
	 * Becomes true at the end of buildLayout or buildLayoutWithBackground.
	 */
	public boolean initialized = false;

	/**
	 * Cell within the current page, 0 to 9: its column is selectedIndex % 5 and its row is
	 * selectedIndex / 5, so it shows items[pageIndex * 10 + selectedIndex].
	 */
	public int selectedIndex = 0;
	public int pageIndex = 0;
	/**
	 * Number of ten-item pages, computed by setData; previousPage and nextPage never move
	 * pageIndex below 0 or up to pageCount.
	 */
	public int pageCount = 0;
	
	//触摸操作的ITEM
	public int touchedIndex = 0;
	
	/**
	 * Pointer position of the last ACTION_DOWN in this view's coordinates; ACTION_UP measures the
	 * swipe distance from it.
	 */
	public float downX;
	public float downY;
	/**
	 * Set on ACTION_UP when the pointer moved more than 100 px on either axis; a dragged release
	 * outside the view does not hide the folder.
	 */
	public boolean dragged;
	/**
	 * Picks the pivot of the show and hide animations, read as five columns (clickPosition % 5) by
	 * four rows (clickPosition / 5).
	 */
	public int clickPosition = 0;

	public TextView titleView;
	public HorizontalPageView pager;
	public MainScrollBarView scrollBar;

	/**
	 * Full folder contents; page p shows items p * 10 through p * 10 + 9, with empty cells past
	 * the end.
	 */
	public AppBean[] items;
	public AppIconLoader iconLoader;
	/**
	 * Called from dispatchKeyEvent for the back and escape keys.
	 */
	public OnDismissListener dismissListener;

	/**
	 * Cast to AppGridController without a type check in dispatchTouchEvent and setCurrentFrame, so
	 * the frame given to setCurrentFrame must be one.
	 */
	public FragmentDelegate currentFrame;
	/**
	 * Focus frame over the selected cell; it is a sibling of the pager, so its rectangles come
	 * from FolderItemView.getPaddedRect shifted by applyRect.
	 */
	public FolderHighlight highlight;

	public interface OnDismissListener {
		public void onDismiss();
	}

	public PageView.OnScrollListener pageScrollListener = new PageView.OnScrollListener(){
		@Override
		public void onPageFlipped() {
			// previousPage and nextPage change pageIndex but not selectedIndex, so after the flip
			// the selection returns to cell 0, which holds an item on every page those methods can
			// reach.
			FolderView.this.selectedIndex = 0;
			FolderView.this.updateHighlight();
			FolderView.updateScrollBar(FolderView.this);
		}

		@Override
		public void onViewsChanged(View currentView, View willShowView) {
		}

		@Override
		public void onAnimationStart() {
			// The frame is hidden by zeroing its bounds while the grids slide; onPageFlipped
			// places it again.
			FolderView.this.highlight.clearFocus();
		}
	};

	/**
	 * The bar is shown only for two or more pages. Example: pageCount 3 with pageIndex 1 passes 1
	 * and 3 to setPosition; with one page, or none after an empty array, the bar is GONE and takes
	 * no layout space.
	 */
	public static void updateScrollBar(FolderView folderview) {
		if (folderview.pageCount > 1) {
			folderview.scrollBar.setVisibility(View.VISIBLE);
			folderview.scrollBar.setPosition(folderview.pageIndex, folderview.pageCount);
		} else {
			folderview.scrollBar.setVisibility(View.GONE);
		}
	}

	public View.OnClickListener itemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// With keys, the selection gives the item; in touch mode touchedIndex is used instead,
			// set by dispatchTouchEvent before the cell receives the event. Example: pageIndex 2
			// and touchedIndex 3 give item 23.
			int itemIndex = FolderView.this.pageIndex * 10 + FolderView.this.selectedIndex;
			if (view.isInTouchMode()) {
				// -1 means the pointer was over no cell of the front grid.
				if (FolderView.this.touchedIndex == -1) {
					return;
				}
				itemIndex = FolderView.this.pageIndex * 10 + FolderView.this.touchedIndex;
			}
			
			// Cells past the end of the last page have no item. Example: with 23 items, page 2
			// cell 5 gives 25, which is skipped.
			if (itemIndex >= 0 && itemIndex < FolderView.this.items.length) {
				AppBean item = FolderView.this.items[itemIndex];
				if (FolderView.this.currentFrame != null && (FolderView.this.currentFrame instanceof AppGridController)) {
					((AppGridController) FolderView.this.currentFrame).onAppItemClick(item);
				}
			}
		}
	};

	public boolean longClickEnabled = true;

	public View.OnLongClickListener itemLongClickListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View view) {
			// When disabled through setLongClickEnable the press is still consumed by the return
			// below, so it never falls through to a click.
			if (FolderView.this.longClickEnabled) {
				int i = FolderView.this.pageIndex * 10 + FolderView.this.selectedIndex;
				if (view.isInTouchMode()) {
					if (touchedIndex == -1) {
						return true;
					}
					i = FolderView.this.pageIndex * 10 + FolderView.this.touchedIndex;
				}
				
				if (i >= 0 && i < FolderView.this.items.length) {
					AppBean app = FolderView.this.items[i];
					if (FolderView.this.currentFrame != null) {
						if (FolderView.this.currentFrame instanceof AppGridController) {
							// The frame is drawn only when the front view is a grid; the action
							// menu below opens for the item either way.
							if (pager.frontView != null && pager.frontView instanceof FolderItemGrid) {
								FolderItemGrid grid = (FolderItemGrid) pager.frontView;
								// Only these frame types get the long-click frame before the
								// action menu; other AppGridController frames get the menu alone.
								boolean highlightOnLongClick = (FolderView.this.currentFrame instanceof CalvatixListFrame) || (FolderView.this.currentFrame instanceof IosMainFrame) || (FolderView.this.currentFrame instanceof SimpleHomeFrame) || (FolderView.this.currentFrame instanceof AppleTvHomePage) || (FolderView.this.currentFrame instanceof HomePage) || (FolderView.this.currentFrame instanceof DreamFrame);
								if (highlightOnLongClick && FolderView.this.longClickEnabled) {
									// The frame goes around the cell at selectedIndex, and
									// FolderHighlight draws nothing in touch mode, so it shows for
									// key-driven long clicks such as MENU.
									Rect rect = grid.cells[FolderView.this.selectedIndex].getPaddedRect();
									FolderView.this.highlight.showAt(FolderView.this.getContext(), rect, true);
								}
							}
							((AppGridController) FolderView.this.currentFrame).showAppActionMenu(app, true);
						}
					}
				}
			}
			// Returning true consumes the long press, so View does not also click the cell on
			// release.
			return true;
		}
	};

	public void setClickPosition(int i) {
		clickPosition = i;
	}

	public boolean animating = false;

	/**
	 * VISIBLE, or any change without animation, goes straight to setVisibility(int), which plays
	 * its own grow-in for VISIBLE. Hiding with animation shrinks and fades the view over 230 ms
	 * and only then applies the visibility.
	 */
	public void setVisibility(int visibility, boolean animation) {
		if (visibility == View.VISIBLE || !animation) {
			setVisibility(visibility);
			return;
		}
		AnimationSet animationset = new AnimationSet(false);
		float scale_x = 0.5F;
		// Column pivot as a fraction of the width. Example: clickPosition 7 is column 2, row 1,
		// giving a pivot of 0.5, 0.3354; rows past 3 keep 0.5.
		int X = clickPosition % 5;
		if (X == 0) {
			scale_x = 0.0077F;
		} else if (X == 1) {
			scale_x = 0.2538F;
		} else if (X == 2) {
			scale_x = 0.5F;
		} else if (X == 3) {
			scale_x = 0.7461F;
		} else if (X == 4) {
			scale_x = 0.9923F;
		}

		float scale_y = 0.5F;
		int Y = clickPosition / 5;
		if (Y == 0) {
			scale_y = 0.0061F;
		} else if (Y == 1) {
			scale_y = 0.3354F;
		} else if (Y == 2) {
			scale_y = 0.6646F;
		} else if (Y == 3) {
			scale_y = 0.9939F;
		}

		// Scales from full size down to nothing about that pivot.
		ScaleAnimation scaleAnimation = new ScaleAnimation(1.0F, 0.0F, 1.0F, 0.0F,
				ScaleAnimation.RELATIVE_TO_SELF, scale_x, ScaleAnimation.RELATIVE_TO_SELF, scale_y);
		scaleAnimation.setDuration(230L);
		animationset.addAnimation(scaleAnimation);
		AlphaAnimation alphaAnimation = new AlphaAnimation(1.0F, 0.0F);
		alphaAnimation.setDuration(230L);
		animationset.addAnimation(alphaAnimation);
		// The view stays visible while the animation runs; onAnimationEnd applies the real
		// visibility through setVisibility(int), which first clears the finished animation.
		animationset.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				FolderView.this.setVisibility(visibility);
				animating = false;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
				animating = true;
			}
		});
		// A hide requested while another is running is dropped.
		if (!animating) {
			startAnimation(animationset);
		}

	}

	/**
	 * Each call first cancels any running animation, so a show during a hide replaces the shrink
	 * with the grow-in.
	 */
	@Override
	public void setVisibility(int visibility) {
		float scale_x = 0.5F;
		float scale_y = 0.5F;
		clearAnimation();
		if (visibility == View.VISIBLE) {
			super.setVisibility(visibility);
			AnimationSet animationset = new AnimationSet(false);
			// Same pivot table as the hide animation, so the view grows out of the point it later
			// shrinks into, as long as clickPosition is unchanged.
			int X = clickPosition % 5;
			if (X == 0) {
				scale_x = 0.0077F;
			} else if (X == 1) {
				scale_x = 0.2538F;
			} else if (X == 2) {
				scale_x = 0.5F;
			} else if (X == 3) {
				scale_x = 0.7461F;
			} else if (X == 4) {
				scale_x = 0.9923F;
			}

			int Y = (int) (clickPosition / 5);
			if (Y == 0) {
				scale_y = 0.0061F;
			} else if (Y == 1) {
				scale_y = 0.3354F;
			} else if (Y == 2) {
				scale_y = 0.6646F;
			} else if (Y == 3) {
				scale_y = 0.9939F;
			}

			// Grows from nothing to full size while fading in, both over 230 ms.
			ScaleAnimation scaleAnimation = new ScaleAnimation(0.0F, 1.0F, 0.0F, 1.0F,
					ScaleAnimation.RELATIVE_TO_SELF, scale_x, ScaleAnimation.RELATIVE_TO_SELF, scale_y);
			scaleAnimation.setDuration(230L);
			animationset.addAnimation(scaleAnimation);
			scaleAnimation.setAnimationListener(new FolderAnimationListener(this));
			AlphaAnimation alphaAnimation = new AlphaAnimation(0.0F, 1.0F);
			alphaAnimation.setDuration(230L);
			animationset.addAnimation(alphaAnimation);
			startAnimation(animationset);
		} else {
			// Other values apply at once, with no animation.
			super.setVisibility(visibility);
			return;
		}
	}

	/**
	 * No constructor creates children; buildLayout or buildLayoutWithBackground must run before
	 * setData or any key or touch input, since highlight, pager and scrollBar are created only
	 * there.
	 */
	public FolderView(Context context) {
		super(context);
	}

	public FolderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public FolderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Plain layout: title at the top, highlight and pager below the title, scroll bar below the
	 * pager, all sized through ScreenScaler.
	 */
	public void buildLayout() {
		titleView = new TextView(this.getContext());
		titleView.setId(R.id.id_folder_view_title);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				ScreenScaler.instance.scaleFloatByWidth(56.0F));
		titleView.setTextColor(Color.WHITE);
		LayoutParams lp_title_tv = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp_title_tv.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp_title_tv.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lp_title_tv.topMargin = ScreenScaler.instance.scaleInt(70);
		addView(titleView, lp_title_tv);
		// Added before the pager, so it is drawn beneath the grids.
		highlight = new FolderHighlight(getContext());
		LayoutParams lp_hl = new LayoutParams(ScreenScaler.instance.scaleWidth(1440),
				ScreenScaler.instance.scaleInt(550));
		lp_hl.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// These rules refer to the title's id R.id.id_folder_view_title and the pager's id R.id.id_folder_view_page_view, so they
		// must match the setId calls.
		lp_hl.addRule(RelativeLayout.BELOW, R.id.id_folder_view_title);
		lp_hl.topMargin = ScreenScaler.instance.scaleInt(15);
		addView(highlight, lp_hl);
		pager = new HorizontalPageView(getContext());
		// The front grid is shown, and the back one is filled by previousPage or nextPage before
		// each slide.
		pager.setViews(new FolderItemGrid(getContext()), new FolderItemGrid(getContext()));
		pager.setOnScrollListener(pageScrollListener);
		// Focusable so that the pager.requestFocus run by setData can take focus.
		pager.setFocusable(true);
		pager.setId(R.id.id_folder_view_page_view);
		LayoutParams lp_pager = new LayoutParams(ScreenScaler.instance.scaleWidth(1400),
				ScreenScaler.instance.scaleInt(500));
		lp_pager.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp_pager.addRule(RelativeLayout.BELOW, R.id.id_folder_view_title);
		lp_pager.topMargin = ScreenScaler.instance.scaleInt(40);
		addView(pager, lp_pager);
		scrollBar = new MainScrollBarView(getContext());
		LayoutParams lp_sv = new LayoutParams(ScreenScaler.instance.scaleWidth(1400),
				ScreenScaler.instance.scaleInt(30));
		lp_sv.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp_sv.addRule(RelativeLayout.BELOW, R.id.id_folder_view_page_view);
		lp_sv.topMargin = ScreenScaler.instance.scaleInt(54);
		addView(scrollBar, lp_sv);
		initialized = true;
	}

	/**
	 * Same structure as buildLayout over a half-transparent black full-size backdrop, with a
	 * smaller title font and larger top margins.
	 */
	public void buildLayoutWithBackground() {
		ImageView backgroundView = new ImageView(getContext());
		LayoutParams lp_bg = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		backgroundView.setBackgroundColor(Color.parseColor("#80000000"));
		// Index 0 puts the backdrop first in drawing order, under every later child.
		addView(backgroundView, 0, lp_bg);
		titleView = new TextView(getContext());
		titleView.setId(R.id.id_folder_view_title);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				ScreenScaler.instance.scaleFloatByWidth((float) 52));
		titleView.setTextColor(Color.WHITE);
		LayoutParams lp_title_tv = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp_title_tv.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp_title_tv.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lp_title_tv.topMargin = ScreenScaler.instance.scaleInt(90);
		addView(titleView, lp_title_tv);
		highlight = new FolderHighlight(getContext());
		LayoutParams lp_hl = new LayoutParams(ScreenScaler.instance.scaleWidth(1440),
				ScreenScaler.instance.scaleInt(550));
		lp_hl.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp_hl.addRule(RelativeLayout.BELOW, R.id.id_folder_view_title);
		lp_hl.topMargin = ScreenScaler.instance.scaleInt(60);

		addView(highlight, lp_hl);
		pager = new HorizontalPageView(getContext());
		pager.setViews(new FolderItemGrid(getContext()), new FolderItemGrid(getContext()));
		pager.setOnScrollListener(pageScrollListener);
		pager.setFocusable(true);
		pager.setId(R.id.id_folder_view_page_view);
		LayoutParams lp_pager = new LayoutParams(ScreenScaler.instance.scaleWidth(1400),
				ScreenScaler.instance.scaleInt(500));
		lp_pager.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp_pager.addRule(RelativeLayout.BELOW, R.id.id_folder_view_title);
		lp_pager.topMargin = ScreenScaler.instance.scaleInt(85);
		addView(pager, lp_pager);
		scrollBar = new MainScrollBarView(getContext());
		LayoutParams lp_sv = new LayoutParams(ScreenScaler.instance.scaleWidth(1400),
				ScreenScaler.instance.scaleInt(30));
		lp_sv.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp_sv.addRule(RelativeLayout.BELOW, R.id.id_folder_view_page_view);
		lp_sv.topMargin = ScreenScaler.instance.scaleInt(120);
		addView(scrollBar, lp_sv);
		initialized = true;
	}

	/**
	 * Handles every key itself and returns true, so keys reach a cell only where forwarded below.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int key = event.getKeyCode();
		switch (key) {
		// MENU long-clicks the selected cell, which runs itemLongClickListener outside touch mode.
		case KeyEvent.KEYCODE_MENU: {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				View frontPager = pager.frontView;
				if (frontPager != null && (frontPager instanceof FolderItemGrid)) {
					((FolderItemGrid) frontPager).cells[selectedIndex].performLongClick();
				}
			}
			break;
		}
		case KeyEvent.KEYCODE_BACK:
		case KeyEvent.KEYCODE_ESCAPE:
			// The listener runs for both the down and the up event of the key, while the animated
			// hide runs only on the down event.
			if (dismissListener != null) {
				dismissListener.onDismiss();
			}
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				setVisibility(View.GONE, true);
			}
			break;
		// LEFT moves within the row, and from column 0 it tries the previous page; selectedIndex
		// then stays unchanged until onPageFlipped resets it.
		case KeyEvent.KEYCODE_DPAD_LEFT: {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				int i = selectedIndex % 5;
				if (i > 0) {
					selectedIndex -= 1;
					updateHighlight();
				} else {
					previousPage();
				}
			}
			break;
		}
		// RIGHT stops at the last item. Example: with 23 items, page 2 and selectedIndex 2 point
		// at item 22, so 22 < 22 fails and the selection stays; from column 4 it tries the next
		// page.
		case KeyEvent.KEYCODE_DPAD_RIGHT: {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				int i = selectedIndex % 5;
				if (i < 4) {
					if (pageIndex * 10 + selectedIndex < items.length - 1) {
						selectedIndex += 1;
						updateHighlight();
					}
				} else {
					nextPage();
				}
			}
			break;
		}
		// UP only moves from row 1 to row 0; in the top row it does nothing.
		case KeyEvent.KEYCODE_DPAD_UP: {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				int i = selectedIndex / 5;
				if (i > 0) {
					selectedIndex -= 5;
					updateHighlight();
				}
			}
			break;
		}
		// DOWN from row 0 needs item pageIndex * 10 + 5 to exist; if the cell straight below is
		// empty, the page's last item is chosen. Example: 17 items, page 1, selectedIndex 3
		// becomes 8, item 18 is past the end, so selectedIndex becomes 17 % 10 - 1 = 6, item 16.
		case KeyEvent.KEYCODE_DPAD_DOWN: {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				int i = selectedIndex / 5;
				if (i < 1) {
					if (pageIndex * 10 + 5 <= items.length - 1) {
						selectedIndex += 5;
						if (pageIndex * 10 + selectedIndex > items.length - 1) {
							selectedIndex = items.length % 10 - 1;
						}
						updateHighlight();
					}
				}
			}
			break;
		}
		// ENTER and CENTER go to the selected cell's own dispatchKeyEvent, which feeds them to the
		// cell's key handlers.
		case KeyEvent.KEYCODE_ENTER:
		case KeyEvent.KEYCODE_DPAD_CENTER: {
			if (pager.frontView != null && (pager.frontView instanceof FolderItemGrid)) {
				((FolderItemGrid) pager.frontView).cells[selectedIndex].dispatchKeyEvent(event);
			}
			break;
		}
		}
		return true;
	}

	/**
	 * Hit-tests the pointer against the front grid's cells, handles drag, swipe and outside taps
	 * on release, then hands the event to the cell under the pointer, if any; every event is
	 * consumed.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {

		float x = event.getRawX();
		float y = event.getRawY();
		// While the frame's classify dialog is visible, it receives every touch and the folder
		// does nothing else with it.
		if (currentFrame != null && ((AppGridController) currentFrame).classifyDialog != null && ((AppGridController) currentFrame).classifyDialog.getVisibility() == View.VISIBLE) {
			((AppGridController) currentFrame).classifyDialog.dispatchTouchEvent(event);
			return true;
		}
		boolean touchedOutOfDate = false;
		// Recomputed for every event, including moves and ups, so the click listeners see the cell
		// under the latest event.
		touchedIndex = -1;
		if (pager.frontView != null && (pager.frontView instanceof FolderItemGrid)) {
			FolderItemGrid focusFl = (FolderItemGrid) pager.frontView;
			int[] location = new int[2];
			RectF rectF = new RectF();
			// Raw screen coordinates are compared with each cell's on-screen rectangle; the first
			// hit wins.
			for (int i = 0; i < focusFl.cells.length; i++) {
				FolderItemView item = focusFl.cells[i];
				item.getLocationOnScreen(location);
				rectF.set(location[0], location[1], location[0] + item.getWidth(), location[1] + item.getHeight());
				if (rectF.contains(x, y)) {
					// 在这个item区域内属于有效点击
					touchedIndex = i;
					break;
				}
			}
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			dragged = false;
			// A new touch hides the frame.
			highlight.clearFocus();
			break;
		case MotionEvent.ACTION_UP:
			// A cancelled touch is no tap: it only reaches the touched cell, below.
			// Movement over 100 px on either axis counts as a drag, so the gesture never closes
			// the folder.
			if (Math.abs(event.getX() - downX) > 100) {
				dragged = true;
			}
			if (Math.abs(event.getY() - downY) > 100) {
				dragged = true;
			}
			// The event's view-relative coordinates are compared with getLeft, getRight, getTop
			// and getBottom; only an undragged release outside them hides the folder.
			x = event.getX();
			y = event.getY();
			if (x < getLeft() || x > getRight() || y < getTop()
					|| y > getBottom()) {
				touchedOutOfDate = true;
			}
			if (touchedOutOfDate && !dragged) {// 只有在这种情况下，才认定为外面是点击
				setVisibility(GONE, true);
				return true;
			}
			// A horizontal swipe sends a copied ACTION_CANCEL to every cell, so no pressed cell
			// stays pressed.
			if (Math.abs(event.getX() - downX) > 100 && pager.frontView instanceof FolderItemGrid) {
				// The copy is recycled after use, and the original event is left as it was.
				MotionEvent cancel = MotionEvent.obtain(event);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				for (FolderItemView cell : ((FolderItemGrid) pager.frontView).cells) {
					cell.dispatchTouchEvent(cancel);
				}
				cancel.recycle();
			}
			// A right swipe of more than 100 px goes back a page, and a left swipe goes forward.
			// Example: down at 600 and up at 450 gives -150, so nextPage runs and the event goes
			// no further.
			if (event.getX() - downX > 100) {
				previousPage();
				return true;
			} else if (event.getX() - downX < -100) {
				nextPage();
				return true;
			}
			break;
		}
		// Events over no cell end here and reach no child.
		if (touchedIndex == -1) {
			return true;
		} else {
			if (pager.frontView != null && (pager.frontView instanceof FolderItemGrid)) {
				FolderItemGrid folderItemGrid = (FolderItemGrid) pager.frontView;
				// getChildAt matches cells[touchedIndex] because the grid adds its ten cells in
				// index order and nothing else.
				View child = folderItemGrid.getChildAt(touchedIndex);
				if (child != null) {
					child.dispatchTouchEvent(event);
				}
			}
		}
		return true;
	}

	/**
	 * Moves back one page, returning false when refused. Both page methods share lastSwitchTime: a
	 * request within 500 ms of the last accepted one is dropped, and an accepted request at page 0
	 * still starts a new 500 ms window.
	 */
	public final boolean previousPage() {
		long nowTime = System.currentTimeMillis() - lastSwitchTime;
		if (nowTime > 500) {
			lastSwitchTime = System.currentTimeMillis();
		} else {
			return false;
		}
		if (pageIndex > 0) {
			pageIndex -= 1;
			// Ten slots starting at pageIndex * 10, with null past the end so bindItems clears
			// those cells.
			AppBean[] dataHolder = new AppBean[10];
			for (int i = 0; i < 10; i++) {
				int dataIndex = pageIndex * 10 + i;
				if (dataIndex < items.length) {
					dataHolder[i] = items[dataIndex];
				} else {
					dataHolder[i] = null;
				}
			}
			// The new page is bound into pager.backView, not the visible grid, before the switch
			// starts.
			View backPager = pager.backView;
			if (backPager != null && (backPager instanceof FolderItemGrid)) {
				((FolderItemGrid) backPager).bindItems(dataHolder, iconLoader);
			}
			// 1: 切换到上一页
			pager.setCurrentSwitchMode(1);
			pager.startSwitchAnimation();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Time of the last request that passed the 500 ms check, shared by previousPage and nextPage.
	 */
	public long lastSwitchTime;

	/**
	 * Mirror of previousPage. Example: 23 items give pageCount 3; going from page 1 to page 2
	 * fills slots 0 to 2 with items 20 to 22 and leaves slots 3 to 9 null.
	 */
	public final boolean nextPage() {
		long nowTime = System.currentTimeMillis() - lastSwitchTime;
		if (nowTime > 500) {
			lastSwitchTime = System.currentTimeMillis();
		} else {
			return false;
		}
		if (pageIndex + 1 < pageCount) {
			pageIndex += 1;
			AppBean[] dataHolder = new AppBean[10];
			for (int i = 0; i < 10; i++) {
				int dataIndex = pageIndex * 10 + i;
				if (dataIndex < items.length) {
					dataHolder[i] = items[dataIndex];
				} else {
					dataHolder[i] = null;
				}
			}
			View backPager = pager.backView;
			if (backPager != null && (backPager instanceof FolderItemGrid)) {
				((FolderItemGrid) backPager).bindItems(dataHolder, iconLoader);
			}
			// 0: 切换到下一页
			pager.setCurrentSwitchMode(0);
			pager.startSwitchAnimation();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Reads the front grid's cell at selectedIndex, so selectedIndex must be 0 to 9, and moves the
	 * frame to that cell's padded rectangle.
	 */
	public final void updateHighlight() {
		if (pager.frontView != null && (pager.frontView instanceof FolderItemGrid)) {
			FolderItemGrid focusedFl = (FolderItemGrid) pager.frontView;
			Rect rect = focusedFl.cells[selectedIndex].getPaddedRect();
			highlight.applyRect(rect);
		}
	}

	/**
	 * Draws one drawable at the bounds set by applyRect; clearing sets zero bounds rather than
	 * removing the drawable.
	 */
	public class FolderHighlight extends View {
		public Drawable drawable;

		@Override
		public void dispatchDraw(Canvas canvas) {
			// The filter adds anti-aliasing and bitmap filtering to draws on this canvas,
			// smoothing a scaled frame.
			canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
			// Nothing is drawn in touch mode, even when bounds are set.
			if (drawable != null && !isInTouchMode()) {
				drawable.draw(canvas);
			}
		}

		/**
		 * 清除焦点时把drawable的边界清零
		 */
		@Override
		public void clearFocus() {
			// This overrides View.clearFocus without calling it, so it only hides the frame and
			// leaves view focus as it is.
			if (drawable != null) {
				Rect rectNull = new Rect(0, 0, 0, 0);
				drawable.setBounds(rectNull);
				invalidate();
			}
		}

		public FolderHighlight(Context context) {
			super(context);
			drawable = context.getResources().getDrawable(R.drawable.file_select_focus_frame);
		}

		/**
		 * Replaces the drawable with the long-click or the normal frame, then positions it.
		 */
		public void showAt(Context context, Rect rect, boolean longclick) {
			if (longclick) {
				drawable = context.getResources().getDrawable(R.drawable.common_focus_longclick);
			} else {
				drawable = context.getResources().getDrawable(R.drawable.file_select_focus_frame);
			}
			applyRect(rect);
		}

		/**
		 * Shifts the rectangle right and down by 20 and 25 scaled units, changing the caller's
		 * Rect. Example at scale 1: cell 0..280 by 0..190 is padded to -20..300 by -25..215 and
		 * ends at 0..320 by 0..240.
		 */
		public void applyRect(Rect rect) {
			if (drawable != null) {
				rect.left += ScreenScaler.instance.scaleWidth(20);
				rect.top += ScreenScaler.instance.scaleInt(25);
				rect.right += ScreenScaler.instance.scaleWidth(20);
				rect.bottom += ScreenScaler.instance.scaleInt(25);
				drawable.setBounds(rect);
				invalidate();
			}
		}
	}

	/**
	 * One grid cell: an icon, a badge overlapping it, and a one-line label cut with an ellipsis.
	 */
	public class FolderItemView extends LinearLayout {
		public ImageView icon;
		public ImageView badge;
		public TextView label;

		public FolderItemView(Context context) {
			super(context);
			setOrientation(LinearLayout.VERTICAL);
			setGravity(Gravity.CENTER_HORIZONTAL);

			icon = new ImageView(context);
			icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
			LayoutParams lp_icon = new LayoutParams(ScreenScaler.instance.scaleWidth(120),
					ScreenScaler.instance.scaleInt(120));
			addView(icon, lp_icon);

			badge = new ImageView(context);
			badge.setImageResource(R.drawable.folder_item_badge);
			// Starts hidden; bindItems shows it for items whose package is not installed.
			badge.setVisibility(View.INVISIBLE);

			LayoutParams itemBadge = new LayoutParams(ScreenScaler.instance.scaleWidth(50),
					ScreenScaler.instance.scaleInt(50));
			// The negative top margin pulls the badge up over the lower edge of the icon above it.
			itemBadge.topMargin = ScreenScaler.instance.scaleWidth((int) -40f);
			itemBadge.leftMargin = ScreenScaler.instance.scaleWidth((int) 60f);

			addView(badge, itemBadge);

			label = new TextView(context);
			label.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					ScreenScaler.instance.scaleFloatByWidth((float) 34));
			label.setTextColor(Color.WHITE);
			label.setSingleLine(true);
			label.setEllipsize(TextUtils.TruncateAt.END);
			label.setGravity(Gravity.CENTER);
			LayoutParams lp_label = new LayoutParams(ScreenScaler.instance.scaleWidth(265),
					LayoutParams.WRAP_CONTENT);
			lp_label.gravity = Gravity.CENTER;
			lp_label.topMargin = ScreenScaler.instance.scaleInt(14);
			addView(label, lp_label);
		}

		/**
		 * Cell bounds in grid coordinates, grown by 20 scaled units on each side horizontally and
		 * 25 vertically; it needs layout first, since getLeft and the others are 0 before it.
		 */
		public Rect getPaddedRect() {
			int left = getLeft();
			left -= ScreenScaler.instance.scaleWidth(20);

			int top = getTop();
			top -= ScreenScaler.instance.scaleInt(25);

			int right = getRight();
			right += ScreenScaler.instance.scaleWidth(20);

			int bottom = getBottom();
			bottom += ScreenScaler.instance.scaleInt(25);

			return new Rect(left, top, right, bottom);
		}

		/**
		 * ENTER and CENTER go straight to the View key handlers, which press and click the cell
		 * and so run itemClickListener even when the cell is not focused.
		 */
		@Override
		public boolean dispatchKeyEvent(KeyEvent event) {
			int key = event.getKeyCode();
			switch (key) {
			case KeyEvent.KEYCODE_ENTER:
			case KeyEvent.KEYCODE_DPAD_CENTER: {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					onKeyDown(event.getKeyCode(), event);
				} else if (event.getAction() == KeyEvent.ACTION_UP) {
					onKeyUp(event.getKeyCode(), event);
				}
				return true;
			}
			}
			// Other keys take the normal View path.
			return super.dispatchKeyEvent(event);
		}
	}

	/**
	 * Ten cells in two rows of five, tied together by RelativeLayout rules on their ids.
	 */
	public class FolderItemGrid extends RelativeLayout {
		public FolderItemView[] cells = new FolderItemView[10];

		public FolderItemGrid(Context context) {
			super(context);
			for (int i = 0; i < cells.length; i++) {
				FolderItemView item = new FolderItemView(context);
				item.setOnClickListener(itemClickListener);
				// Under the children theme the cells get no long-click listener, so no action menu
				// opens from them.
				if (!ThemeManager.getInstance().isChildrenTheme()) {
					item.setOnLongClickListener(itemLongClickListener);
				}
				// Ids 10000 to 10009 let the rules below name neighbours. Example: cell 7 has id
				// 10007, sits right of 10006 and below 10002.
				item.setId(10000 + i);
				LayoutParams lp_item = new LayoutParams(ScreenScaler.instance.scaleWidth(280),
						ScreenScaler.instance.scaleInt(190));
				// Cells 0 and 5 start each row at the left edge.
				if (i % 5 == 0) {
					lp_item.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				} else {
					lp_item.addRule(RelativeLayout.RIGHT_OF, item.getId() - 1);
				}
				if (i / 5 == 0) {
					lp_item.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				} else {
					lp_item.addRule(RelativeLayout.BELOW, item.getId() - 5);
					// Second-row cells keep a 120-unit gap below the cell above.
					lp_item.topMargin = ScreenScaler.instance.scaleInt((int) 120);
				}

				addView(item, lp_item);

				cells[i] = item;

			}
		}

		/**
		 * Fills the cells from itemData, which must hold at most ten entries; null entries clear
		 * their cell. With a null iconLoader the first loop is skipped, measureI stays 0, and the
		 * last loop clears all ten cells.
		 */
		public void bindItems(AppBean[] itemData, AppIconLoader iconLoader) {
			int measureI = 0;
			if (iconLoader != null) {
				for (measureI = 0; measureI < itemData.length; measureI++) {
					cells[measureI].badge.setVisibility(View.INVISIBLE);
					AppBean current = itemData[measureI];
					if (current != null) {
						// Installed packages get their icon from the loader. For others the
						// default icon is set first and replaced only if a built-in resource or an
						// icon from iconPath is found.
						if (AppHelper.isPackageInstalled(getContext(), current.packageName)) {
							Drawable icon = iconLoader.loadAppIcon(cells[measureI].icon,
									current.packageName, null);
							cells[measureI].icon.setImageDrawable(icon);
						} else {
							cells[measureI].icon.setImageResource(R.drawable.folder_item_default_icon);
							int virtualID = AppHelper.getVirtualAppIconResId(current.packageName);
							Drawable vicon = null;
							// -1 means there is no built-in resource for the package, so the icon
							// file path is tried.
							if (virtualID != -1) {
								vicon = getResources().getDrawable(virtualID);
							} else {
								vicon = iconLoader.loadIconFromPath(cells[measureI].icon, current.iconPath,
										current.packageName);
							}
							if (vicon != null) {
								cells[measureI].icon.setImageDrawable(vicon);
							}
						}
						cells[measureI].label.setText(AppHelper.localize(getContext(), current.label));
						// Marks items whose package is not installed; the first step of the loop
						// reset the badge.
						if (!AppHelper.isPackageInstalled(getContext(), current.packageName)) {
							cells[measureI].badge.setVisibility(View.VISIBLE);
						}
					} else {
						// A null slot clears icon, label and badge.
						cells[measureI].icon.setImageDrawable(null);
						cells[measureI].label.setText("");
						cells[measureI].badge.setVisibility(View.INVISIBLE);
					}
				}
			}
			// Clears cells beyond itemData's length, for example all ten when no loader was given.
			for (int i = measureI; i < 10; i++) {
				cells[i].icon.setImageDrawable(null);
				cells[i].label.setText("");
				cells[i].badge.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Read by itemLongClickListener; when disabled, long presses do nothing but are still
	 * consumed.
	 */
	public void setLongClickEnable(boolean isEnable) {
		longClickEnabled = isEnable;
	}

	/**
	 * Replaces the folder contents and returns to page 0, cell 0; a null array is ignored and the
	 * old contents stay.
	 */
	public void setData(AppBean[] itemData, AppIconLoader iconLoader) {
		if (itemData == null) {
			return;
		}
		items = itemData;
		this.iconLoader = iconLoader;
		selectedIndex = 0;
		pageIndex = 0;
		// Ceiling of length / 10. Example: 23 items give 2 + 1 = 3 pages and 20 give 2; an empty
		// array gives 0, which hides the scroll bar and leaves nothing to page to.
		pageCount = itemData.length / 10;
		if (itemData.length % 10 > 0) {
			pageCount += 1;
		}
		if (pager != null) {
			// First page only: items beyond ten wait for nextPage, and short folders leave null
			// slots.
			AppBean[] dataHolder = new AppBean[10];
			for (int i = 0; i < 10; i++) {
				if (i < items.length) {
					dataHolder[i] = items[i];
				} else {
					dataHolder[i] = null;
				}
			}
			View frontPager = pager.frontView;
			if (frontPager != null && (frontPager instanceof FolderItemGrid)) {
				((FolderItemGrid) frontPager).bindItems(dataHolder, iconLoader);
			}
		}
		// 清空掉焦点，然后延迟一下再定位上
		highlight.clearFocus();
		// The delayed run reads cell bounds, which are only set once the grid has been laid out.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				pager.requestFocus();
				updateHighlight();
				updateScrollBar(FolderView.this);
			}
		}, 200);

	}

	/**
	 * Sets the text and, for icon codes 1 to 8, a 54-unit icon left of it; any other code sets no
	 * icon and removes one set before.
	 */
	public void setTitle(String title, int icon) {
		if (titleView != null) {
			titleView.setText(title);
			titleView.setCompoundDrawablePadding(ScreenScaler.instance.scaleWidth(20));
			Drawable iconDrawable = null;
			switch (icon) {
			case 1:
				iconDrawable = getContext().getResources().getDrawable(R.drawable.folder_icon_tv);
				break;
			case 2:
				iconDrawable = getContext().getResources().getDrawable(R.drawable.folder_icon_game);
				break;
			case 3:
				iconDrawable = getContext().getResources().getDrawable(R.drawable.folder_icon_app);
				break;
			case 4:
				iconDrawable = getContext().getResources().getDrawable(R.drawable.folder_icon_system);
				break;
			case 5:
				iconDrawable = getContext().getResources().getDrawable(R.drawable.folder_icon_music);
				break;
			case 6:
				iconDrawable = getContext().getResources().getDrawable(R.drawable.folder_icon_education);
				break;
			case 7:
				iconDrawable = getContext().getResources().getDrawable(R.drawable.folder_icon_collect);
				break;
			case 8:
				iconDrawable = getContext().getResources().getDrawable(R.drawable.folder_icon_tool);
				break;
			default:
				break;
			}
			// setCompoundDrawables uses the drawable's own bounds, so without these the icon has
			// zero size.
			if (iconDrawable != null) {
				iconDrawable.setBounds(0, 0, ScreenScaler.instance.scaleWidth(54),
						ScreenScaler.instance.scaleInt(54));
			}
			titleView.setCompoundDrawables(iconDrawable, null, null, null);
		}
	}

	public void setOnDismissListener(OnDismissListener listener) {
		dismissListener = listener;
	}

	/**
	 * Stores the frame and installs a close callback on it; the unconditional cast means a frame
	 * that is not an AppGridController throws ClassCastException here.
	 */
	public void setCurrentFrame(FragmentDelegate frame) {
		currentFrame = frame;
		((AppGridController) currentFrame).closeCallback = new AppGridController.OnCloseCallback() {
			// Acts only while the pager is visible. With the folder hidden, an IosMainFrame gets
			// its app grid's normal frame back; with the folder shown, the highlight returns to
			// the normal drawable on the selected cell, replacing the long-click frame.
			public void onClose() {
				if (pager.getVisibility() == VISIBLE) {
					View frontView = pager.frontView;
					if (getVisibility() != VISIBLE) {
						if (currentFrame instanceof IosMainFrame) {
							((IosMainFrame) currentFrame).appGrid.setSelectedDrawable(getContext().getResources().getDrawable(R.drawable.file_select_focus_frame));
						}
					} else if (frontView != null && (frontView instanceof FolderItemGrid)) {
						FolderItemGrid folderItemGrid = (FolderItemGrid) frontView;
						Rect rect = folderItemGrid.cells[selectedIndex].getPaddedRect();
						highlight.showAt(getContext(), rect, false);
					}
				}
			}

		};
	}
}
