/*
 * Ties an animation to one gallery item: the item is reset when the animation starts and hidden
 * when it ends, and both steps are skipped if no item is held.
 */
package unnamed;

import android.animation.Animator;

import com.calvatix.launcher.wallpaper.view.GalleryView;

public class GalleryAnimatorListener
  extends GalleryAnimations.BaseAnimListener
{
  public GalleryAnimatorListener(GalleryAnimations animator, GalleryView galleryView, GalleryItemView item)
  {
    // BaseAnimListener is an inner class, so its constructor needs the enclosing GalleryAnimations
    // instance, supplied through this qualified super call.
    animator.super(galleryView, item);
  }

  @Override
  public void onAnimationEnd(Animator animator)
  {
    if (this.item != null)
      this.item.hide();
  }

  @Override
  public void onAnimationStart(Animator animator)
  {
    if (this.item != null)
      this.item.reset();
  }
}
