/*
 * Adapts a View for the Universal Image Loader's ImageAware contract while holding it only through
 * a WeakReference, so a pending load does not keep a discarded view alive. Setting a drawable or
 * bitmap works only on the main thread and only while the view is still reachable. Otherwise it
 * logs a warning or returns false. Subclasses supply the remaining ImageAware methods.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.imageaware.ImageAware;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public abstract class ImageViewAware implements ImageAware {
    public boolean checkActivity;
    public Reference<View> viewReference;

    public ImageViewAware(View imageView) {
        if (imageView == null) {
            throw new IllegalArgumentException("view must not be null");
        }
        this.viewReference = new WeakReference<>(imageView);
        this.checkActivity = true;
    }

    @Override
    public boolean isCollected() {
        return this.viewReference.get() == null;
    }

    @Override
    public boolean setImageDrawable(Drawable drawable) {
        // Off the main thread, the image is refused with a warning, since Android views may only
        // be changed on the UI thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            View view = this.viewReference.get();
            if (view == null) {
                return false;
            }
            ((ImageView) view).setImageDrawable(drawable);
            // Animated drawables are started here so they play as soon as they are shown.
            if (drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).start();
            }
            return true;
        }
        Logger.logWithLevel(Log.WARN, null, "Can't set a drawable into view. You should call ImageLoader on UI thread for it.");
        return false;
    }

    @Override
    public boolean setImageBitmap(Bitmap bitmap) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            View view = this.viewReference.get();
            if (view == null) {
                return false;
            }
            ((ImageView) view).setImageBitmap(bitmap);
            return true;
        }
        Logger.logWithLevel(Log.WARN, null, "Can't set a bitmap into view. You should call ImageLoader on UI thread for it.");
        return false;
    }

    @Override
    public int getId() {
        View view = this.viewReference.get();
        // Uses the view's hash, so two wrappers of the same view report the same id. Once the view
        // is collected, it falls back to this wrapper's own identity hash.
        return view == null ? super.hashCode() : view.hashCode();
    }
}
