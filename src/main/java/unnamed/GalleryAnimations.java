/*
 * Animator listeners that drive a gallery's focus moves: when a step animation starts or ends,
 * they reset or hide the item that was on top, scale and slide the next item into a slot built by
 * GalleryView.createItemParams, and push other items along. Each listener keeps the gallery, an
 * item and that item's view in BaseAnimListener fields, and reads the gallery's shared focusIndex
 * when its callback runs. The slide of the incoming item carries a FocusListener, which at its end
 * highlights that item, gives the gallery a focus rect and the new focus index, and clears the
 * in-animation flag. All listeners are inner classes, so each needs an enclosing GalleryAnimations
 * instance.
 */
package unnamed;

import android.animation.Animator;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

import com.calvatix.launcher.wallpaper.view.GalleryView;

public class GalleryAnimations {

  /**
   * Moves focus one step toward higher indexes: the item at focusIndex + 1 grows into slot 1 and
   * every later item shifts one slot closer.
   */
  public class ForwardListener<T extends GalleryItemView> extends GalleryAnimations.BaseAnimListener<T> {

    public ForwardListener(GalleryView<T> gallery, T topItem) {

      super(gallery, topItem);
    }

    @Override
    public void onAnimationStart(Animator animation) {

      // 向右滑动焦点
      // 正在获取焦点的view
      if (item != null) {
        // Here item is still the field, the item passed in, because the local of the same name is
        // only declared below.
        item.reset();
      }
      // 象征获得焦点的view，需要放大
      T item = gallery.getItem(gallery.focusIndex + 1);
      // Returning here starts no FocusListener, so neither the focus index nor the in-animation
      // flag is updated by this move.
      if (item == null) {
        return;
      }
      View view = item.getView();
      if (view == null) {
        return;
      }

      // Touch mode keeps the incoming item at normal size; otherwise it grows by 10%.
      float focusScale = 1.1F;
      if (gallery.isInTouchMode()) {
        focusScale = 1.0F;
      }
      FrameLayout.LayoutParams params = gallery.createItemParams(1);
      // translationX shifts the view so its drawn left edge lands on the slot's left margin, e.g.
      // leftMargin 300 and getLeft 600 give -300. The target index is read from focusIndex now,
      // and FocusListener stores it later.
      CommonUtils.animateScale(view, focusScale, focusScale, 150L).setStartDelay(60L).translationX(params.leftMargin - view.getLeft()).setListener(new GalleryAnimations.FocusListener(gallery, item, gallery.focusIndex + 1)).start();

      // 后面view向右移动
      int cnt = gallery.getItemCount();
      // Later items go to slot i - focusIndex, so with focusIndex 3 the item at 5 lands in slot 2;
      // nothing moves when the incoming item is the last.
      for (int i = gallery.focusIndex + 2; i < cnt; i++) {

        T movingItem = gallery.getItem(i);
        if (movingItem != null) {

          View movingView = movingItem.getView();
          if (movingView != null) {
            FrameLayout.LayoutParams movingParams = gallery.createItemParams(i - gallery.focusIndex);
            // Scale 1.0 undoes any earlier enlargement, and setListener(null) drops any listener
            // this animator still holds.
            CommonUtils.animateScale(movingView, 1.0F, 1.0F, 150L).setStartDelay(60L).translationX(movingParams.leftMargin - movingView.getLeft()).setListener(null).start();
          }
        }
      }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
      // 失去焦点的view缩放还原和加速度
      if (item != null) {
        // The outgoing item is hidden only once the triggering animation ends, and the item just
        // before the current focus loses its highlight.
        item.hide();
      }
      // 取消焦点框的动画
      T focusItem = gallery.getItem(gallery.focusIndex - 1);
      if (focusItem != null) {
        focusItem.clearHighlight();
      }
    }

  }

  /**
   * Mirror of ForwardListener toward lower indexes; instead of shifting later items it hides the
   * item two places back.
   */
  public class BackwardListener<T extends GalleryItemView> extends GalleryAnimations.BaseAnimListener<T> {

    public BackwardListener(GalleryView<T> gallery, T topItem) {

      super(gallery, topItem);
    }

    @Override
    public void onAnimationStart(Animator animation) {
      // 向左滑动焦点
      // 正在获取焦点的view
      if (item != null) {
        item.reset();
      }
      // 象征获得焦点的view，需要放大
      T item = gallery.getItem(gallery.focusIndex - 1);
      if (item == null) {
        return;
      }
      View view = item.getView();
      if (view == null) {
        return;
      }

      float focusScale = 1.1F;
      if (gallery.isInTouchMode()) {
        focusScale = 1.0F;
      }
      FrameLayout.LayoutParams params = gallery.createItemParams(1);
      CommonUtils.animateScale(view, focusScale, focusScale, 150L).setStartDelay(60L).translationX(params.leftMargin - view.getLeft()).setListener(new GalleryAnimations.FocusListener(gallery, item, gallery.focusIndex - 1)).start();

      // 前面的view隐藏
      item = gallery.getItem(gallery.focusIndex - 2);
      if (item != null) {
        item.hide();
      }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
      // 失去焦点的view缩放还原和加速度
      if (item != null) {
        item.hide();
      }
    }

  }

  /**
   * Shared base with no-op start, cancel and repeat callbacks, so subclasses override only what
   * they use; onAnimationEnd is left to each subclass.
   */
  public abstract class BaseAnimListener<T extends GalleryItemView> implements Animator.AnimatorListener {
    public GalleryView<T> gallery;
    public T item;
    public View itemView;

    public BaseAnimListener(GalleryView<T> gallery, T item) {
      this.gallery = gallery;
      this.item = item;
      if (item != null) {
        // itemView is read once here and stays null when item is null, so subclasses check
        // itemView rather than calling getView again.
        this.itemView = item.getView();
      }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

  }

  /**
   * Attached to the incoming item's slide; targetIndex is fixed when the listener is built, not
   * read when it fires.
   */
  public class FocusListener<T extends GalleryItemView> extends GalleryAnimations.BaseAnimListener<T> {
    public int targetIndex;

    public FocusListener(GalleryView<T> gallery, T targetIndexItem, int i) {

      super(gallery, targetIndexItem);
      targetIndex = i;
    }

    @Override
    public void onAnimationStart(Animator animation) {
      // bringToFront moves the view to the top of its parent's child order so the enlarged item
      // draws over its neighbours; invalidate asks for a redraw.
      if (itemView != null) itemView.bringToFront();
      gallery.invalidate();
    }

    @Override
    public void onAnimationEnd(Animator animation) {
      if (item != null) {
        item.clearHighlight();
        item.highlight();
      }
      Rect focusRect = item.getSelectedRect();
      // Each side moves in by paddingX minus half the width gained at gallery.focusScale minus
      // previewWidth; e.g. galleryWidth 400, focusScale 1.1, paddingX 30, previewWidth 5 give 30 -
      // 20 - 5 = 5, so left grows by 5 and right shrinks by 5. A negative result widens the rect.
      focusRect.left += gallery.paddingX - (int) (gallery.galleryWidth * (gallery.focusScale - 1.0F) / 2.0F) - gallery.previewWidth;
      // Same adjustment vertically, with paddingY, galleryHeight and previewHeight.
      focusRect.top += gallery.paddingY - (int) (gallery.galleryHeight * (gallery.focusScale - 1.0F) / 2.0F) - gallery.previewHeight;
      focusRect.right -= gallery.paddingX - (int) (gallery.galleryWidth * (gallery.focusScale - 1.0F) / 2.0F) - gallery.previewWidth;
      focusRect.bottom -= gallery.paddingY - (int) (gallery.galleryHeight * (gallery.focusScale - 1.0F) / 2.0F) - gallery.previewHeight;
      // The rect and index are stored before the in-animation flag is cleared, so the gallery
      // leaves animation state only once both hold the new focus.
      gallery.setFocusRect(focusRect);
      gallery.setFocusIndex(targetIndex);
      gallery.setInAnimation(false);
    }

  }

  /**
   * Forward step at an edge: the incoming item goes to slot 2 instead of 1, with shorter timings,
   * and the outgoing item slides to slot 1 shifted by topMargin when the triggering animation
   * ends.
   */
  public class ForwardEdgeListener<T extends GalleryItemView> extends GalleryAnimations.BaseAnimListener<T> {
    public ForwardEdgeListener(GalleryView<T> gallery, T topItem) {

      super(gallery, topItem);
    }

    @Override
    public void onAnimationStart(Animator animation) {
      // 向右滑动焦点
      // 正在获取焦点的view

      if (item != null) {
        item.reset();
      }
      // 象征获得焦点的view，需要放大
      T item = gallery.getItem(gallery.focusIndex + 1);
      if (item == null) {
        return;
      }
      View view = item.getView();
      if (view == null) {
        return;
      }

      float focusScale = 1.1F;
      if (gallery.isInTouchMode()) {
        focusScale = 1.0F;
      }
      FrameLayout.LayoutParams params = gallery.createItemParams(2);
      // 100 ms with a 30 ms delay, against 150 and 60 in ForwardListener.
      CommonUtils.animateScale(view, focusScale, focusScale, 100L).setStartDelay(30L).translationX(params.leftMargin - view.getLeft()).setListener(new GalleryAnimations.FocusListener(gallery, item, gallery.focusIndex + 1)).start();
    }

    @Override
    public void onAnimationEnd(Animator animation) {
      if (item != null) {
        item.hide();
      }
      FrameLayout.LayoutParams params = gallery.createItemParams(1);
      if (itemView != null) {
        // animate() returns the view's single ViewPropertyAnimator, which keeps its listener
        // between runs, so setListener(null) stops an earlier FocusListener on this view from
        // firing again; gallery.topMargin is subtracted from the slot 1 position.
        itemView.animate().setDuration(100).translationX(params.leftMargin - itemView.getLeft() - gallery.topMargin).setListener(null).start();
      }
    }

  }

  /**
   * Backward step at an edge: the incoming item is always index 0, whatever focusIndex is, while
   * the new focus index is still focusIndex - 1.
   */
  public class BackwardEdgeListener<T extends GalleryItemView> extends GalleryAnimations.BaseAnimListener<T> {
    public BackwardEdgeListener(GalleryView<T> gallery, T topItem) {

      super(gallery, topItem);
    }

    @Override
    public void onAnimationStart(Animator animation) {
      // 向左滑动焦点
      // 正在获取焦点的view
      if (item != null) {
        item.reset();
      }
      // 象征获得焦点的view，需要放大
      T item = gallery.getItem(0);
      if (item == null) {
        return;
      }
      View view = item.getView();
      if (view == null) {
        return;
      }

      float focusScale = 1.1F;
      if (gallery.isInTouchMode()) {
        focusScale = 1.0F;
      }
      FrameLayout.LayoutParams params = gallery.createItemParams(0);
      // Slot 0's left margin is pushed right by gallery.gap plus half the width gained at
      // gallery.focusScale; with galleryWidth 400 and focusScale 1.1 that is gap + 20.
      CommonUtils.animateScale(view, focusScale, focusScale, 100L).setStartDelay(30L).translationX(params.leftMargin - view.getLeft() + gallery.gap + gallery.galleryWidth * (gallery.focusScale - 1.0F) / 2.0F).setListener(new GalleryAnimations.FocusListener(gallery, item, gallery.focusIndex - 1)).start();
    }

    @Override
    public void onAnimationEnd(Animator animation) {
      // 失去焦点的view缩放还原和加速度
      if (item != null) {
        item.hide();
      }
      FrameLayout.LayoutParams params = gallery.createItemParams(1);
      if (itemView != null) {
        // Mirror of the forward edge case: topMargin is added instead of subtracted.
        itemView.animate().setDuration(100).translationX(params.leftMargin - itemView.getLeft() + gallery.topMargin).setListener(null).start();
      }
    }

  }

  /**
   * Return move to the right: once the triggering animation ends, the stored item itself scales
   * back up and slides into slot 1 over 200 ms with no start delay, and its FocusListener then
   * sets focus to focusIndex + 1.
   */
  public class RightReturnListener<T extends GalleryItemView> extends GalleryAnimations.BaseAnimListener<T> {
    public RightReturnListener(GalleryView<T> gallery, T topItem) {

      super(gallery, topItem);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
      FrameLayout.LayoutParams params = gallery.createItemParams(1);
      float focusScale;
      if (gallery.isInTouchMode()) {
        focusScale = 1.0F;
      } else {
        focusScale = 1.1F;
      }
      if (itemView != null) {
        // The target index reads focusIndex when this end callback runs; with no view nothing
        // starts, so the focus index and in-animation flag stay as they were.
        CommonUtils.animateScale(itemView, focusScale, focusScale, 200L).translationX(params.leftMargin - itemView.getLeft()).setListener(new GalleryAnimations.FocusListener(gallery, item, gallery.focusIndex + 1)).start();
      }
    }

  }

  /**
   * Mirror of RightReturnListener; the target is focusIndex - 1.
   */
  public class LeftReturnListener<T extends GalleryItemView> extends GalleryAnimations.BaseAnimListener<T> {
    public LeftReturnListener(GalleryView<T> gallery, T topItem) {

      super(gallery, topItem);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
      FrameLayout.LayoutParams params = gallery.createItemParams(1);
      float focusScale;
      if (gallery.isInTouchMode()) {
        focusScale = 1.0F;
      } else {
        focusScale = 1.1F;
      }
      if (itemView != null) {
        CommonUtils.animateScale(itemView, focusScale, focusScale, 200L).translationX(params.leftMargin - itemView.getLeft()).setListener(new GalleryAnimations.FocusListener(gallery, item, gallery.focusIndex - 1)).start();
      }
    }

  }

}
