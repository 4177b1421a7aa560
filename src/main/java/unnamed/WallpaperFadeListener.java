package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.calvatix.launcher.view.WallPaperView;

/**
 * Meant to be attached to an outgoing animation. When that animation ends, it sets the new
 * background and foreground bitmaps on the wallpaper view and fades the view in from 30% to full
 * opacity over 2000 ms.
 */
public class WallpaperFadeListener implements Animation .AnimationListener {
    public final WallPaperView view;
    public final Bitmap image;
    public final Bitmap background;
    public WallpaperFadeListener(WallPaperView view, Bitmap background, Bitmap image) {
        this.view = view;
        this.background = background;
        this.image = image;
    }

    @Override
    public void onAnimationStart(Animation animation) { }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The images are swapped before the fade starts, so the new wallpaper appears at 30% alpha
        // rather than popping in at full opacity.
        view.setBackground(new BitmapDrawable(view.getResources(), background));
        view.setImageBitmap(image);
        AlphaAnimation fadeIn = new AlphaAnimation(0.3f, 1f);
        fadeIn.setDuration(2000);
        view.startAnimation(fadeIn);
    }

    @Override
    public void onAnimationRepeat(Animation animation) { }
}
