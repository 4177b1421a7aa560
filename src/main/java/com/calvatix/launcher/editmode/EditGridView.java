/*
 * Lets one item, at editPosition, be moved in edit mode by D-pad or by dragging. Each move goes
 * through moveItem, which slides every view between the old and new slot one slot over and the
 * moved view into the target slot. moveItem keeps each animator in runningAnimators until it ends
 * and reports the move through onSortItem. While that map is non-empty, edit-mode key input is
 * swallowed and dragging takes no new slot. exitEditMode ends the animations, restores the lifted
 * item, fades the mask, reports onUpdateSort and refreshes the adapter after 300 ms.
 */
package com.calvatix.launcher.editmode;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.calvatix.launcher.R;
import com.calvatix.launcher.frame.view.CalvatixListGridView;

import java.util.Collection;
import java.util.HashMap;

import unnamed.LauncherUtils;
import unnamed.SelectionCallback;

public class EditGridView extends CalvatixListGridView {

	public boolean inEditMode = false;

	public int editPosition = 0;

	/** Cache running animators. Key: view Value: animator */
	public HashMap<View, Animator> runningAnimators = new HashMap<View, Animator>();

	/**
	 * True from an ACTION_DOWN on the edit item until ACTION_UP or ACTION_CANCEL; ACTION_MOVE
	 * moves nothing unless it is set.
	 */
	public boolean dragging = false;

	/** View手指按下时的坐标 */
	public float downX, downY;
	/** View正在被拖动时的倍选框坐标 */
	public Rect dragStartRect;
	/** 
	 * 用来在编辑模式时，显示一个半透明的蒙版
	 */
	public MaskLayerView editShadowView = null;

	public OnEditListener editListener = null;

	public final static int firstPosition = 0;

	public interface OnEditListener {
		/**
		 * 当一个Item被移动的时候，将其从第一个位置移到第二个位置，实现排序功能
		 */
		void onSortItem(int from, int to);

		/**
		 * 更新排序
		 */
		void onUpdateSort();
	}

	public EditGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		// Outside touch mode, every scroll step asks each SelectionCallback child to place its
		// overlay over its own current bounds, so overlays follow items as the grid scrolls by
		// key. A CalvatixListItemView without an overlay ignores the call.
		if (isInTouchMode() == false) {
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				if (child != null && child instanceof SelectionCallback) {
					((SelectionCallback) child).setWindowViewPosition(null);
				}
			}
		}
	}

	@Override
	public void onItemSelected(int position, View view) {
		super.onItemSelected(position, view);
	}

	@Override
	public void onItemDeselected(int position, View view) {
		super.onItemDeselected(position, view);
	}

	public final boolean isAnimating() {
		return !this.runningAnimators.isEmpty();
	}

	public final void cancelAnimations() {
		if (!this.runningAnimators.isEmpty()) {
			try {
				// The values come from a clone because end() runs onAnimationEnd at once, and that
				// listener removes its entry from runningAnimators while this loop is walking it.
				@SuppressWarnings("unchecked")
				Collection<Animator> animators = ((HashMap<View, Animator>) this.runningAnimators
						.clone()).values();
				for (Animator animator : animators) {
					if (animator != null && animator.isRunning()) {
						// end() puts each view at its target bounds at once and runs its end
						// listener, which updates activeViews.
						animator.end();
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			this.runningAnimators.clear();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (this.inEditMode) {
			if (this.isAnimating()) {
				return true;
			}
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
			case KeyEvent.KEYCODE_ESCAPE:
				exitEditMode();
				return true;
			case KeyEvent.KEYCODE_DPAD_UP: {
				// The parent still sees the key and its result is returned; the item move below
				// depends only on editPosition.
				boolean result = super.onKeyDown(keyCode, event);
				if (getItemCount() > 0) {
					// Up goes back one row: with 4 columns, position 6 moves to 2, while positions
					// 0 to 3 have no row above them.
					if (this.editPosition >= this.mColumnCount) {
						if (this.canMoveItem(this.editPosition - this.mColumnCount)) {
							int offset = this.editPosition;
							this.editPosition -= this.mColumnCount;
							this.moveItem(offset, this.editPosition);
						} else {
							flashItem(this.editPosition);
							LauncherUtils.showToastResId(this.getContext(),
									R.string.toast_tip_unable_to_move_items_to_the_location);
						}
					} else {
						LauncherUtils
								.showToastResId(
										this.getContext(),
										R.string.toast_tip_unable_to_move_items_to_the_location);
					}
				}
				return result;
			}
			case KeyEvent.KEYCODE_DPAD_DOWN: {
				boolean result = super.onKeyDown(keyCode, event);
				if (getItemCount() > 0) {
					if (this.editPosition + this.mColumnCount < this
							.getItemCount()) {
						if (this.canMoveItem(this.editPosition + this.mColumnCount)) {
							int offset = this.editPosition;
							this.editPosition += this.mColumnCount;
							this.moveItem(offset, this.editPosition);
						} else {
							flashItem(this.editPosition);
							LauncherUtils.showToastResId(this.getContext(),
									R.string.toast_tip_unable_to_move_items_to_the_location);
						}
					} else {
						// With no item straight below, a shorter last row still takes the item.
						// With 10 items in 4 columns, position 7 is in row 1 and row 2 starts at 8
						// < 10, so it moves to the last item, 9. From 9, row 3 would start at 12,
						// so it stays.
						int rows = (int) (this.editPosition / this.mColumnCount);
						if ((rows + 1) * this.mColumnCount < this.getItemCount()) {
							if (this.canMoveItem(this.getItemCount() - 1)) {
								int offset = this.editPosition;
								this.editPosition = this.getItemCount() - 1;
								this.moveItem(offset, this.editPosition);
							} else {
								flashItem(this.editPosition);
								LauncherUtils
										.showToastResId(
												this.getContext(),
												R.string.toast_tip_unable_to_move_items_to_the_location);
							}
						} else {
							LauncherUtils
									.showToastResId(
											this.getContext(),
											R.string.toast_tip_unable_to_move_items_to_the_location);
						}
					}
				}
				return result;
			}
			case KeyEvent.KEYCODE_DPAD_LEFT: {
				boolean result = super.onKeyDown(keyCode, event);
				if (getItemCount() > 0) {
					// Left and right follow the linear order, so they cross row ends: with 4
					// columns, right from 3 goes to 4.
					if (this.editPosition > 0) {
						if (this.canMoveItem(this.editPosition - 1)) {
							int offset = this.editPosition;
							this.editPosition -= 1;
							this.moveItem(offset, this.editPosition);
						} else {
							flashItem(this.editPosition);
							LauncherUtils.showToastResId(this.getContext(),
									R.string.toast_tip_unable_to_move_items_to_the_location);
						}
					} else {
						LauncherUtils
								.showToastResId(
										this.getContext(),
										R.string.toast_tip_unable_to_move_items_to_the_location);
					}

				}
				return result;
			}
			case KeyEvent.KEYCODE_DPAD_RIGHT: {
				boolean result = super.onKeyDown(keyCode, event);
				if (getItemCount() > 0) {
					if (this.editPosition < this.getItemCount() - 1) {
						if (this.canMoveItem(this.editPosition + 1)) {
							int offset = this.editPosition;
							this.editPosition += 1;
							this.moveItem(offset, this.editPosition);
						} else {
							flashItem(this.editPosition);
							LauncherUtils.showToastResId(this.getContext(),
									R.string.toast_tip_unable_to_move_items_to_the_location);
						}
					} else {
						LauncherUtils
								.showToastResId(
										this.getContext(),
										R.string.toast_tip_unable_to_move_items_to_the_location);
					}
				}
				return result;
			}
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (this.inEditMode) {
			if (this.isAnimating()) {
				return true;
			}
			switch (keyCode) {
			// Confirm keys end edit mode on key up; their key down is swallowed by onKeyDown.
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_ENTER:
			case KeyEvent.KEYCODE_NUMPAD_ENTER:
				this.exitEditMode();
				return true;
			}
			return true;
		} else {
			return super.onKeyUp(keyCode, event);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (this.inEditMode) {
			int action = e.getAction();
			switch (action) {
			case MotionEvent.ACTION_DOWN: {
				int currPosition = this.pointToPosition((int) e.getX(),
						(int) e.getY());
				// A drag starts only on the item being edited; a touch anywhere else clears
				// dragging.
				if (currPosition == this.editPosition) {
					View view = this.mRecycler.getActiveView(this.editPosition);
					if (view != null && view instanceof SelectionCallback) {
						this.dragStartRect = ((SelectionCallback) view)
								.getSelectedRect();
						this.dragging = true;
						this.downX = e.getX();
						this.downY = e.getY();
					}
				} else {
					this.dragging = false;
				}
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				if (this.dragging) {
					int currPosition = this.pointToPosition((int) e.getX(),
							(int) e.getY());
					// A new slot is taken only after the previous swaps have ended, and only when
					// the finger is over another position whose view canMove.
					if (!this.isAnimating() && currPosition != this.editPosition) {
						if (this.canMoveItem(currPosition)) {
							int offset = this.editPosition;
							this.editPosition = currPosition;
							this.moveItem(offset, editPosition);
						}
					}
					// The floating rect is the start rect shifted by finger travel. It goes to
					// every child, but CalvatixListItemView only acts when it has a window.
					int deltaXPosition = (int) (e.getX() - this.downX);
					int deltaYPosition = (int) (e.getY() - this.downY);
					// For example, a start rect (100, 200, 300, 400) with the finger moved 30
					// right and 10 up gives (130, 190, 330, 390).
					Rect finalRect = new Rect(
							this.dragStartRect.left + deltaXPosition,
							this.dragStartRect.top + deltaYPosition,
							this.dragStartRect.right + deltaXPosition,
							this.dragStartRect.bottom + deltaYPosition);
					for (int i = 0; i < this.getChildCount(); i++) {
						View child = this.getChildAt(i);
						if (child != null && child instanceof SelectionCallback) {
							((SelectionCallback) child)
									.setWindowViewPosition(finalRect);
						}
					}
				}
				break;
			}
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (this.dragging) {
					// Ending the swaps first puts every view in its final slot before the overlay
					// is sent to the item's own bounds.
					if (this.isAnimating()) {
						this.cancelAnimations();
					}
					View view = this.mRecycler.getActiveView(this.editPosition);
					if (view != null && view instanceof SelectionCallback) {
						((SelectionCallback) view)
								.setWindowViewPosition(((SelectionCallback) view)
										.getSelectedRect());
					}
				}
				this.dragging = false;
				break;
			}
			return true;
		}
		return mGestureDetector.onTouchEvent(e);
	}

	public void exitEditMode() {
		this.inEditMode = false;
		// Swaps end before the lookup below, so their end listeners have already put views into
		// their new activeViews slots.
		this.cancelAnimations();
		View view = this.mRecycler.getActiveView(editPosition);
		if (view != null && view instanceof SelectionCallback) {
			((SelectionCallback) view).restoreItem();
		}
		this.selectedBackground = getResources().getDrawable(
				R.drawable.cn_calvatix_focusimg);
		this.highlightDrawable = getResources().getDrawable(
				R.drawable.transparency);
		if (this.editShadowView != null) {
			// 使用渐隐效果传入true
			this.editShadowView.fade(true);
		}
		if (this.editListener != null) {
			this.editListener.onUpdateSort();
		}
		// The refresh runs 300 ms later, the length of a swap animation.
		this.postDelayed(new Runnable() {
			@Override
			public void run() {
				mAdapter.notifyDataSetChanged();
			}
		}, 300);
	}

	public final int getItemCount() {
		if (this.mAdapter != null) {
			return this.mAdapter.getCount();
		}
		return 0;
	}

	/**
	 * 判断指定位置的Item是否可以移动
	 */
	public final boolean canMoveItem(int position) {
		// Only the target slot's item is asked, not the moving one, and a position without an
		// active view always refuses.
		View view = this.mRecycler.activeViews.get(position);
		if (view != null && view instanceof SelectionCallback) {
			return ((SelectionCallback) view).canMove();
		}
		return false;
	}

	/**
	 * Blinks the item at position once, to show that it cannot move where the key asked.
	 */
	public final void flashItem(int position) {
		View view = this.mRecycler.getActiveView(position);
		if (view != null) {
			// Alpha dips to 0.3 and back over 300 ms; this animator is not kept in
			// runningAnimators, so it does not block input.
			ObjectAnimator flash = ObjectAnimator.ofFloat(view, "alpha", 1f, 0.3f, 1f);
			flash.setDuration(300);
			flash.start();
		}
	}

	/**
	 * 为这个应用移动时的在下层有一个背景阴影区分开，设置他。
	 */
	public void setEditShadowView(MaskLayerView v) {
		this.editShadowView = v;
	}

	public void setOnEditListener(OnEditListener listener) {
		this.editListener = listener;
	}

	/**
	 * 移动位置
	 */
	public final void moveItem(int from, int to) {
		// From 2 to 5, the views at 5, 4 and 3 each slide one slot back, then the view at 2 goes
		// to 5. From 5 to 2, the views at 2, 3 and 4 slide one slot forward, then the view at 5
		// goes to 2.
		if (from == to) {
			return;
		} else if (from < to) {
			for (int i = to; i > from; i--) {
				animateSwap(i, i - 1);
			}
		} else {
			for (int i = to; i < from; i++) {
				animateSwap(i, i + 1);
			}
		}
		// Every call reads activeViews before any animation ends, so each target is taken from the
		// layout before the move, even though this last target is a slot another view is leaving.
		animateSwap(from, to);
		if (this.editListener != null) {
			// The listener hears only the overall from and to, not the single-slot steps.
			this.editListener.onSortItem(from, to);
		}
	}

	/**
	 * 使用平移动画，属性动画的方式移动不同的View到指定的位置
	 */
	public final void animateSwap(int from, final int to) {
		// Moves movingView only, to targetView's bounds; targetView moves in its own call. If either
		// view is absent, nothing is animated and the map is unchanged.
		final View movingView = this.mRecycler.activeViews.get(from);
		final View targetView = this.mRecycler.activeViews.get(to);
		if (movingView != null && targetView != null) {
			// Animates the view's layout bounds directly, from its own bounds to the target's.
			ObjectAnimator moveAnimator = ObjectAnimator
					.ofPropertyValuesHolder(
							movingView,
							PropertyValuesHolder.ofInt("left", movingView.getLeft(),
									targetView.getLeft()),
							PropertyValuesHolder.ofInt("top", movingView.getTop(),
									targetView.getTop()),
							PropertyValuesHolder.ofInt("right",
									movingView.getRight(), targetView.getRight()),
							PropertyValuesHolder.ofInt("bottom", movingView.getBottom(),
									targetView.getBottom()));
			moveAnimator.setDuration(300);
			moveAnimator.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {
				}
				@Override
				public void onAnimationRepeat(Animator animation) {
				}
				@Override
				public void onAnimationEnd(Animator animation) {
					// The view is stored under its new position only when it arrives, which keeps
					// every read during moveItem on the old layout. Dropping the runningAnimators
					// entry here is what lets isAnimating turn false.
					runningAnimators.remove(movingView);
					mRecycler.activeViews.put(to, movingView);
				}
				@Override
				public void onAnimationCancel(Animator animation) {
				}
			});
			this.runningAnimators.put(movingView, moveAnimator);
			moveAnimator.start();
		}
	}

}
