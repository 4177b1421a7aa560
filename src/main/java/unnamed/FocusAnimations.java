package unnamed;

import android.animation.Animator;
import android.graphics.Rect;

import com.calvatix.launcher.wallpaper.view.GalleryView;

public class FocusAnimations {

    /**
     * When expanding, the item's highlight is cleared at start and the focus rect is enlarged at
     * end. When collapsing, the focus rect is removed at start and the item is hidden at end.
     */
    public class FocusRectAnimatorListener<T extends GalleryItemView> implements Animator.AnimatorListener {
        public GalleryView<T> gallery;
        public T item;
        public boolean expanding;

        public FocusRectAnimatorListener(GalleryView<T> gallery, T item, boolean expanding) {
            this.gallery = gallery;
            this.item = item;
            this.expanding = expanding;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            if(expanding) {
                if(item != null)
                    item.clearHighlight();
            } else {
                gallery.setFocusRect(null, false);
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {

            if (item == null) return;
            if(!expanding) {
                item.hide();
                return;
            }

            Rect rect = item.getSelectedRect();
            // The rect grows by half the scaled-up gallery size plus the preview size, less
            // padding. For example, with scale 1.1, width 200, padding 4 and preview 6, left
            // changes by 4-10-6 = -12 and right by +12.
            rect.left += gallery.paddingX - (int)((gallery.focusScale - 1f) * gallery.galleryWidth / 2f) - gallery.previewWidth;
            rect.top += gallery.paddingY - (int)((gallery.focusScale - 1f) * gallery.galleryHeight / 2f) - gallery.previewHeight;
            rect.right += -gallery.paddingX + (int)((gallery.focusScale - 1f) * gallery.galleryWidth / 2f) + gallery.previewWidth;
            rect.bottom += -gallery.paddingY + (int)((gallery.focusScale - 1f) * gallery.galleryHeight / 2f) + gallery.previewHeight;

            gallery.setFocusRect(rect);
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }
}
