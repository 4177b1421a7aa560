/*
 * Horizontal carousel of item views in a FrameLayout, driven by D-pad keys, with taps and
 * horizontal swipes turned into the same key events. setGalleryItems binds an array of Labeled
 * entries to the views, adding, removing or hiding views so the focused view keeps a valid
 * position, and loads each image through the shared ImageLoader. Left and Right slide views toward
 * fixed positions from createItemParams using translationX, set animating, and attach completion
 * listeners from GalleryAnimations or GalleryAnimatorListener. While animating is true, navigation
 * and click keys are consumed without acting. A full-size FocusView2 layered over the items draws
 * the focus frame passed to setFocusRect.
 */
package com.calvatix.launcher.wallpaper.view;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.calvatix.launcher.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.CommonUtils;
import unnamed.GalleryAnimatorListener;
import unnamed.GalleryAnimations;
import unnamed.GalleryCallback;
import unnamed.GalleryItemView;
import com.nostra13.universalimageloader.core.ImageLoader;
import unnamed.Labeled;
import unnamed.LauncherUtils;
import unnamed.ScreenScaler;

public abstract class GalleryView<T extends GalleryItemView> extends FrameLayout {
	/**
	 * Marker type with no methods; setFocusIndex casts whatever listener is set to
	 * GalleryCallback, so any other implementation makes that cast throw ClassCastException.
	 */
	public interface OnChangeListeners {
	}

	/**
	 * Receives the focused entry and its index when the center or Enter key, or a tap, activates
	 * it.
	 */
	public interface ItemClickListener {
		void onGalleryItemClick(Labeled item, int position);
	}
	/**
	 * Touch-down position, compared at ACTION_UP to tell a tap from a swipe.
	 */
	public float touchDownX;
	public float touchDownY;

	/**
	 * Base size of one gallery image after screen scaling; each item view's layout size is this
	 * plus paddingX and paddingY on both sides.
	 */
	public int galleryWidth;
	public int galleryHeight;

	public int paddingX;
	public int paddingY;

	public int previewWidth;
	public int previewHeight;

	/**
	 * Horizontal step between positions beyond index 2 in createItemParams.
	 */
	public int itemSpacing;
	public int topMargin;
	public int gap;

	public float focusScale = 1.1f;
	/**
	 * Index of the focused entry, used both in items and in galleryItems; setGalleryItems and
	 * setFocusIndex change it, handleKeyEvent itself does not.
	 */
	public int focusIndex = 1;
	/**
	 * While true, handleKeyEvent consumes click and navigation keys without acting and
	 * onFocusChanged skips its selection animation.
	 */
	public boolean animating = false;
	/**
	 * Item views in left-to-right order; its size can differ from galleryItems.length, with
	 * surplus views kept invisible.
	 */
	public List<T> items = new ArrayList<T>();
	/**
	 * Number of item views initViews creates before any entries are set.
	 */
	public int visibleCount = 5;

	public ItemClickListener itemClickListener = null;

	/**
	 * Entries from the last setGalleryItems call with nulls removed; null until the first call.
	 */
	public Labeled[] galleryItems;

	public DisplayImageOptions displayOptions = null;

	public OnChangeListeners changeListener;
	public FocusView2 focusView;

	/**
	 * Builds the image options once and caches them: the loading drawable is shown while loading,
	 * for an empty URI and on failure, images are cached in memory and on disk, scaled exactly in
	 * RGB_565, and faded in over 300 ms.
	 */
	public final DisplayImageOptions getDisplayOptions() {
		if (displayOptions == null) {
			DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
			builder.showImageOnLoading(R.drawable.miniture_loading);
			builder.showImageForEmptyUri(R.drawable.miniture_loading);
			builder.showImageOnFail(R.drawable.miniture_loading);
			builder.resetViewBeforeLoading(true);
			builder.cacheOnDisk(true);
			builder.cacheInMemory(true);
			builder.imageScaleType(ImageScaleType.EXACTLY);
			builder.bitmapConfig(Bitmap.Config.RGB_565);
			builder.displayer(new FadeInBitmapDisplayer(300));

			displayOptions = builder.build();
		}
		return displayOptions;
	}

	/**
	 * Called from initViews inside the GalleryView constructor, before subclass field initializers
	 * run, so implementations must not rely on the subclass's own instance fields.
	 */
	public abstract T createItemView(Context context);

	/**
	 * Returns null for any index outside items, which the key handlers use to skip missing
	 * neighbours.
	 */
	public T getItem(int index) {
		if (index >= 0 && index < items.size()) {
			return items.get(index);
		}
		return null;
	}

	public GalleryView(Context context) {
		super(context);
		initViews();
	}

	/**
	 * focusIndex and visibleCount are assigned before initViews so the initial views and their
	 * stacking order use them.
	 */
	public GalleryView(Context context, int focusIndex, int visibleCount) {
		super(context);
		this.focusIndex = focusIndex;
		this.visibleCount = visibleCount;
		initViews();
	}

	/**
	 * Gallery handling comes first; only keys handleKeyEvent declines, such as Left from index 0
	 * or Right from the last entry, reach the default dispatch.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (handleKeyEvent(event)) {
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Down, move, cancel and up are all consumed here, so child views do not receive them;
	 * gestures become key events passed straight to handleKeyEvent.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			return true;
		case MotionEvent.ACTION_DOWN:
			touchDownX = ev.getX();
			touchDownY = ev.getY();
			return true;
		case MotionEvent.ACTION_CANCEL:
			return true;
		case MotionEvent.ACTION_UP:
			float dx = ev.getX() - touchDownX;
			float dy = ev.getY() - touchDownY;
			// Movement under 20 pixels on both axes is a tap. Otherwise a mainly horizontal drag
			// maps to the key opposite its direction: dx = -80, dy = 10 sends DPAD_RIGHT. Mostly
			// vertical drags are consumed with no action.
			int limit = 20;
			if (Math.abs(dx)<limit && Math.abs(dy)<limit) {
				handleKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_DPAD_CENTER));
				return true;
			}
			if (Math.abs(dx)>Math.abs(dy)) {
			    if (dx > 0) {
				handleKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_DPAD_LEFT));
			    } else {
				handleKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_DPAD_RIGHT));
			    }
			}
			return true;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Returns true when the event is consumed; only ACTION_DOWN is acted on, and a key blocked by
	 * a running animation still counts as consumed.
	 */
	public final boolean handleKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_ENTER: {
				if (animating) {
					return true;
				}
				// Fires the listener only when focusIndex points at a real entry; with no entries
				// or an out-of-range index the key is still consumed.
				if (galleryItems != null && galleryItems.length > 0
						&& (focusIndex >= 0 && focusIndex < galleryItems.length)
						&& galleryItems[focusIndex] != null) {
					if (itemClickListener != null) {
						if (galleryItems[focusIndex] != null) {
							itemClickListener.onGalleryItemClick(galleryItems[focusIndex],focusIndex);
						}
					}
				}
				return true;
			}
			case KeyEvent.KEYCODE_DPAD_LEFT: {
				if (animating) {
					return true;
				}
				// Focus at index 1: the focused view slides to the position of index 2 over 100
				// ms, with the focus frame faded out for the move.
				if (focusIndex == 1) {
					animating = true;
					GalleryAnimations gcl = new GalleryAnimations();

					final T item = getItem(focusIndex);
					if (item != null) {
						View itemView = item.getView();
						if (itemView != null) {
							setFocusRect(null);
							FrameLayout.LayoutParams lp = createItemParams(2);
							// translationX shifts the view by the gap between the target left
							// margin and its laid-out left, leaving its layout params untouched.
							CommonUtils.animateScale(itemView, 1.f, 1.f, 100).translationX(lp.leftMargin - itemView.getLeft())
									.setListener(gcl.new BackwardEdgeListener<>(this, item)).start();
						}
					}
					return true;
				} else if (focusIndex > 1 && focusIndex < getItemCount() - 1) {
					animating = true;
					GalleryAnimations gcl = new GalleryAnimations();

					final T item = getItem(focusIndex);
					if (item != null) {
						View itemView = item.getView();
						if (itemView != null) {
							setFocusRect(null);
							FrameLayout.LayoutParams lp = createItemParams(2);
							CommonUtils.animateScale(itemView, 1.f, 1.f, 150)
									.translationX(lp.leftMargin - itemView.getLeft())
									.setListener(gcl.new BackwardListener<>(this, item)).start();

							int skip = getItemCount();
							for (int i = focusIndex + 1; i < skip; i++) {
								T followingItem = getItem(i);
								if (followingItem == null) {
									continue;
								}
								View followingView = followingItem.getView();
								if (followingView == null) {
									continue;
								}
								lp = createItemParams(i - focusIndex + 2);
								CommonUtils.animateScale(followingView, 1.f, 1.f, 150)
										.translationX(lp.leftMargin - followingView.getLeft()).setListener(null).start();
							}
						}
					}
					return true;
				}
				// Last view focused: it moves to position 2 and the view before it to position 0,
				// each over 100 ms with its own completion listener.
				if (focusIndex == getItemCount() - 1) {
					animating = true;
					GalleryAnimations gcl = new GalleryAnimations();
					final T item = getItem(focusIndex);
					if (item != null) {
						View itemView = item.getView();
						if (itemView != null) {
							setFocusRect(null);
							FrameLayout.LayoutParams lp = createItemParams(2);
							CommonUtils.animateScale(itemView, 1, 1, 100).translationX(lp.leftMargin - itemView.getLeft())
									.setListener(new GalleryAnimatorListener(gcl, this, item)).start();

							final T previousItem = getItem(focusIndex - 1);
							if (previousItem != null) {
								View previousView = previousItem.getView();
								if (previousView != null) {
									FrameLayout.LayoutParams previousLp = createItemParams(0);
									CommonUtils
											.animateScale(previousView, 1, 1, 100)
											.translationX(previousLp.leftMargin - previousView.getLeft())
											.setListener(gcl.new LeftReturnListener<>(this, previousItem)).start();
								}
							}
						}
					}
					return true;
				}
				// Reached with focusIndex 0 when more than one view exists, or an index past the
				// views.
				return false;
			}
			case KeyEvent.KEYCODE_DPAD_RIGHT: {
				if (animating) {
					return true;
				}
				// Right at or past the last entry is declined; before any entries are set, the
				// view-count checks below decide instead.
				if (galleryItems != null && focusIndex >= galleryItems.length - 1) {
					return false;
				}
				// First view focused: it moves to position 0 and view 1 to position 2, both over
				// 100 ms.
				if (focusIndex == 0) {
					animating = true;
					GalleryAnimations gcl = new GalleryAnimations();
					final T item = getItem(focusIndex);
					if (item != null) {
						View itemView = item.getView();
						if (itemView != null) {
							setFocusRect(null);
							FrameLayout.LayoutParams lp = createItemParams(0);
							CommonUtils.animateScale(itemView, 1, 1, 100).translationX(lp.leftMargin - itemView.getLeft())
									.setListener(new GalleryAnimatorListener(gcl, this, item)).start();

							final T nextItem = getItem(1);
							if (nextItem != null) {
								View nextView = nextItem.getView();
								if (nextView != null) {
									FrameLayout.LayoutParams nextLp = createItemParams(2);
									CommonUtils
											.animateScale(nextView, 1, 1, 100)
											.translationX(nextLp.leftMargin - nextView.getLeft())
											.setListener(gcl.new RightReturnListener<>(this, nextItem)).start();

								}
							}
						}
					}
					return true;
				}
				// Between the first and second-to-last view only the focused view moves, to
				// position 0 over 150 ms, with ForwardListener attached.
				if (focusIndex > 0 && focusIndex < getItemCount() - 2) {
					animating = true;
					GalleryAnimations gcl = new GalleryAnimations();

					final T item = getItem(focusIndex);
					if (item != null) {
						View itemView = item.getView();
						if (itemView != null) {
							setFocusRect(null);
							FrameLayout.LayoutParams lp = createItemParams(0);
							CommonUtils.animateScale(itemView, 1, 1, 150).translationX(lp.leftMargin - itemView.getLeft())
									.setListener(gcl.new ForwardListener<>(this, item)).start();
						}
					}
					return true;
				}
				// Second-to-last view: same move as the middle case but over 100 ms with
				// ForwardEdgeListener attached.
				if (focusIndex == getItemCount() - 2) {
					animating = true;
					GalleryAnimations gcl = new GalleryAnimations();

					final T item = getItem(focusIndex);
					if (item != null) {
						View itemView = item.getView();
						if (itemView != null) {
							setFocusRect(null);
							FrameLayout.LayoutParams lp = createItemParams(0);
							CommonUtils.animateScale(itemView, 1, 1, 100).translationX(lp.leftMargin - itemView.getLeft())
									.setListener(gcl.new ForwardEdgeListener<>(this, item)).start();
						}
					}
					return true;
				}
				return false;
			}
			}
		}
		return false;
	}

	public int getItemCount() {
		return items.size();
	}

	/**
	 * Scales the base design sizes through ScreenScaler, widths with scaleWidth and heights with
	 * scaleInt, then creates visibleCount item views at positions 0 upward.
	 */
	public final void initViews() {
		final ScreenScaler scaler = ScreenScaler.defaultInstance;

		galleryWidth = scaler.scaleWidth(768);
		galleryHeight = scaler.scaleInt(432);

		paddingX = scaler.scaleWidth(72);
		paddingY = scaler.scaleInt(30);

		previewWidth = scaler.scaleWidth(75);
		previewHeight = scaler.scaleInt(75);

		itemSpacing = scaler.scaleWidth(160);
		gap = scaler.scaleWidth(15);
		topMargin = scaler.scaleWidth(120);

		for (int i = 0; i < visibleCount; i++) {
			T item = createItemView(getContext());
			// The focused view is appended so it draws on top; the others are inserted at child
			// index 0, so each later one draws beneath earlier ones, e.g. views 0 to 3 with focus
			// 1 give child order 3, 2, 0, 1.
			if (i == focusIndex) {
				addView(item.getView(), createItemParams(i));
			} else {
				addView(item.getView(), 0, createItemParams(i));
			}
			items.add(item);
		}

		// Added last at full size so the focus frame draws over every item.
		focusView = new FocusView2(getContext());
		addView(focusView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		setFocusable(true);
	}

	/**
	 * Stores the index, then, if a change listener is set, shows the theme of the owner's
	 * themeEntries entry at owner.gallery.focusIndex.
	 */
	public void setFocusIndex(int position) {
		this.focusIndex = position;
		if (this.changeListener!=null) {
			final GalleryCallback callback = (GalleryCallback) this.changeListener;
			callback.owner.currentEntry = callback.owner.themeEntries.get(callback.owner.gallery.focusIndex);
			callback.owner.showTheme(callback.owner.currentEntry.theme);
		}
	}

	/**
	 * Calls show() on every item view, focused or not.
	 */
	public void recycleItems() {
		for (int i = 0; i < items.size(); i++) {
			T v = items.get(i);
			v.show();
		}
	}

	/**
	 * Reconciles the item views with a new entry array: drop null entries, add or remove views
	 * around the focused one, bind entries to views, then refresh shadows and highlight. A null
	 * array is ignored; an empty one hides every remaining view.
	 */
	public void setGalleryItems(Labeled[] newItems) {
		if (newItems == null) {
			return;
		}
		if (newItems != null && newItems.length != 0) {
			// validsCount counts the null entries; when there are any, the array is copied without
			// them, keeping order.
			int validsCount = 0;
			for (int i = 0, len = newItems.length; i < len; i++) {
				if (newItems[i] == null) {
					validsCount++;
				}
			}
			if (validsCount != 0) {
				Labeled[] newArray = new Labeled[newItems.length-validsCount];
				for (int i = 0, kept = 0, len = newItems.length; i < len; i++) {
					if (newItems[i] == null) {
						continue;
					}
					newArray[kept++] = newItems[i];
				}
				newItems = newArray;
			}
		}

		if (galleryItems != null) {
			int newItemCount = newItems.length;
			int oldItemCount = galleryItems.length;
			// Focus at the head: only shrinking matters, and views are removed from position
			// newItemCount onward, so the head and the focused view stay.
			if (focusIndex == 0) {
				if (newItemCount <= oldItemCount) {
					if (newItemCount < oldItemCount) {
						int count = oldItemCount - newItemCount;
						for (int i = 0; i < count; i++) {
							T miniPreview = items.get(newItemCount);
							removeView(miniPreview.getView());
							items.remove(newItemCount);
						}
					}
				}
			} else if (focusIndex == oldItemCount - 1) {// at tail
				if (newItemCount > oldItemCount) {
					// we need to add more views, and update focusIndex
					int count = newItemCount - oldItemCount;
					for (int i = 0; i < count; i++) {
						T miniPreview = createItemView(getContext());
						miniPreview.setShadowResource(R.drawable.mini_preview_shadow);
						addView(miniPreview.getView(), 0, createItemParams(0));
						items.add(0, miniPreview);
					}
					focusIndex = newItemCount - 1;
				} else if (newItemCount < oldItemCount) {// we need reduce
															// views
					int count = oldItemCount - newItemCount;
					for (int i = 0; i < count; i++) {
						T miniPreview = items.get(0);
						removeView(miniPreview.getView());
						items.remove(0);
					}
					focusIndex = newItemCount - 1;
				}
			} else {
				// Focus elsewhere: growth prepends views at position 0 and advances focusIndex
				// once per view so it still names the same view.
				if (newItemCount > oldItemCount) {
					// we need to add more views, and update focusIndex
					int count = newItemCount - oldItemCount;
					for (int i = 0; i < count; i++) {
						T miniPreview = createItemView(getContext());
						miniPreview.setShadowResource(R.drawable.mini_preview_shadow);
						addView(miniPreview.getView(), 0, createItemParams(0));
						items.add(0, miniPreview);
						focusIndex++;
					}
				} else if (newItemCount < oldItemCount) {// we need reduce
															// views
					int count = oldItemCount - newItemCount;
					// Head removals stop once i reaches focusIndex - 1, which shrinks as
					// focusIndex drops; the rest are trimmed at newItemCount. With six views,
					// focusIndex 3 and three new entries: one head view goes, focusIndex becomes
					// 2, then two views at index 3 go, leaving three with focus last.
					int left = 0;
					for (int i = 0; i < count && i < focusIndex - 1; i++) {
						T miniPreview = items.get(0);
						removeView(miniPreview.getView());
						items.remove(0);
						focusIndex--;
						left = i + 1;
					}
					left = count - left;
					for (int i = 0; i < left; i++) {
						T miniPreview = items.get(newItemCount);
						removeView(miniPreview.getView());
						items.remove(newItemCount);
					}
				}
			}
		}

		// Views within the new length are shown and, only when isSelected returns true for the new
		// entry, reloaded and rebound; views past it become INVISIBLE, keeping their layout space.
		for (int i = 0; i < items.size(); i++) {
			if (i < newItems.length) {
				T miniPreview = items.get(i);
				miniPreview.getView().setVisibility(VISIBLE);
				miniPreview.setShadowResource(R.drawable.mini_preview_shadow);
				if (miniPreview.isSelected(newItems[i])) {
					ImageLoader.getInstance().displayImage(newItems[i].getLabel(), miniPreview.getImageView(), getDisplayOptions());
					miniPreview.setGalleryItemBean(newItems[i]);
				}
			} else {
				GalleryItemView miniPreview = items.get(i);
				miniPreview.getView().setVisibility(INVISIBLE);
			}
		}
		// Views still missing for a longer array are created at position i, stacked beneath
		// existing children, bound and loaded.
		for (int i = this.items.size(); i < newItems.length; i++) {
			T miniPreview = createItemView(getContext());
			miniPreview.setGalleryItemBean(newItems[i]);
			miniPreview.setShadowResource(R.drawable.mini_preview_shadow);
			addView(miniPreview.getView(), 0, createItemParams(i));
			this.items.add(miniPreview);
			ImageLoader.getInstance().displayImage(newItems[i].getLabel(), miniPreview.getImageView(), getDisplayOptions());
		}
		// The last view, if any, gets the tail shadow.
		if (!items.isEmpty()) {
			// Every shown view got the normal shadow above; the last one then switches to the tail
			// variant, so the tail shadow follows the list's end.
			items.get(items.size() - 1).setShadowResource(R.drawable.mini_preview_shadow_tails);
		}

		for (int i = 0; i < this.items.size(); i++) {
			if (this.focusIndex == i) {
				this.items.get(i).highlight();
			} else {
				this.items.get(i).reset();
			}
		}

		// Stored last, because the reconciliation above compares against the previous length.
		galleryItems = newItems;
	}

	/**
	 * Returns new vertically centred params: index 0 starts at -paddingX, 1 at half the gallery
	 * width, 2 at the full width, and each higher index adds itemSpacing. With unscaled values
	 * (width 768, padding 72, spacing 160) left margins are -72, 312, 696, 856, 1016 for indices 0
	 * to 4.
	 */
	public FrameLayout.LayoutParams createItemParams(int index) {
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(galleryWidth + paddingX * 2, galleryHeight + paddingY
				* 2);
		lp.gravity = Gravity.CENTER_VERTICAL;
		if (index == 0) {
			lp.leftMargin = 0 - paddingX;
		} else if (index == 1) {
			lp.leftMargin = galleryWidth / 2 - paddingX;
		} else if (index == 2) {
			lp.leftMargin = galleryWidth - paddingX;
		} else {
			lp.leftMargin = galleryWidth - paddingX + itemSpacing * (index - 2);
		}
		return lp;
	}

	/**
	 * Skips the selection animation while items are moving; setInAnimation applies the unfocused
	 * state once the move ends.
	 */
	@Override
	public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		if (!animating) {
			LauncherUtils.animateSelectedItem(this, gainFocus);
		}
	}

	/**
	 * Sets the flag read by handleKeyEvent and onFocusChanged; on clearing it, an unfocused
	 * gallery gets the deselect animation that onFocusChanged skipped mid-move.
	 */
	public void setInAnimation(boolean animationIsRunning) {
		this.animating = animationIsRunning;
		if (animationIsRunning == false) {
			if (!hasFocus()) {
				LauncherUtils.animateSelectedItem(this, false);
			}
		}
	}


	public void setOnItemClickListener(ItemClickListener onItemClickListener) {
		itemClickListener = onItemClickListener;
	}

	public void setOnChangeListeners(OnChangeListeners onChangeListener) {
		changeListener = onChangeListener;
	}

	public void setFocusRect(Rect rect) {
		setFocusRect(rect, true);
	}

	/**
	 * Does nothing in touch mode. A null rect fades the frame over 80 ms and clears it when the
	 * fade ends, or clears it at once without animation; a non-null rect raises the focus view
	 * above the items and restores the alpha a fade set to zero.
	 */
	public void setFocusRect(Rect rect, boolean withAnimation) {
		if (isInTouchMode()) {
			return;
		}
		if (rect != null) {
			focusView.bringToFront();
		}
		final FocusView2 v = focusView;
		if (rect == null) {
			if (withAnimation) {
				v.animate().alpha(0.f).setDuration(80).setListener(v.hideListener).start();
			} else {
				v.focusRect = null;
				v.invalidate();
			}
		} else {
			v.focusRect = rect;
			v.animate().alpha(1.f).setDuration(10).setListener(null).start();
			v.invalidate();
		}

	}

	/**
	 * Overlay that draws the focus drawable at focusRect.
	 */
	public class FocusView2 extends View {
		public Rect focusRect = null;
		public Drawable focusDrawable = null;
		public Rect emptyRect = new Rect(0,0,0,0);
		/**
		 * Clears the rect only when the fade-out ends; a cancelled fade keeps the old rect.
		 */
		public Animator.AnimatorListener hideListener = new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				focusRect = null;
				invalidate();
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		};

		public FocusView2(Context context) {
			super(context);
			focusDrawable = getResources().getDrawable(R.drawable.miniture_focus);
		}

		/**
		 * With no rect the drawable is drawn with zero-size bounds, which hides it.
		 */
		@Override
		public void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			if (focusRect != null) {
				focusDrawable.setBounds(focusRect);
				focusDrawable.draw(canvas);
			}else{
				focusDrawable.setBounds(emptyRect);
				focusDrawable.draw(canvas);
			}

		}

	}
}
