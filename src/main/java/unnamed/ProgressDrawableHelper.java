/*
 * Reads two drawable attributes for a progress bar and rebuilds them so that bitmaps tile sideways
 * inside rounded rectangles. It then installs the results as the indeterminate and progress
 * drawables. applyDrawables does the attribute reading and installing, and tileDrawable walks
 * wrappers and layer lists recursively. tileDrawable also records the first bitmap it meets in
 * tileBitmap.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Shader;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class ProgressDrawableHelper {
    /**
     * Attribute ids passed to obtain: index 0 is read as the indeterminate drawable and index 1 as
     * the progress drawable.
     */
    public static final int[] PROGRESS_ATTRS = {16843067, 16843068};
    public final ProgressBar progressBar;
    /**
     * Set by the first bitmap tileDrawable meets and never replaced by later bitmaps.
     */
    public Bitmap tileBitmap = null;

    public ProgressDrawableHelper(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public void applyDrawables(AttributeSet attrs, int defStyleAttr) {
        AttributeReader a = AttributeReader.obtain(this.progressBar.getContext(), attrs, PROGRESS_ATTRS, defStyleAttr, 0);
        Drawable indeterminateDrawable = a.getDrawable(0);
        if (indeterminateDrawable != null) {
            // tileDrawable has no AnimationDrawable branch and would return it unchanged, so each
            // frame is tiled and clipped here and then put into a new animation with the same
            // durations and one-shot flag.
            if (indeterminateDrawable instanceof AnimationDrawable) {
                AnimationDrawable animation = (AnimationDrawable) indeterminateDrawable;
                int frameCount = animation.getNumberOfFrames();
                AnimationDrawable tiledAnimation = new AnimationDrawable();
                tiledAnimation.setOneShot(animation.isOneShot());
                for (int i = 0; i < frameCount; i++) {
                    Drawable frame = tileDrawable(animation.getFrame(i), true);
                    // 10000 is the top of the drawable level range, so the ClipDrawable around
                    // each frame shows the whole frame.
                    frame.setLevel(10000);
                    tiledAnimation.addFrame(frame, animation.getDuration(i));
                }
                tiledAnimation.setLevel(10000);
                indeterminateDrawable = tiledAnimation;
            }
            this.progressBar.setIndeterminateDrawable(indeterminateDrawable);
        }
        Drawable progressDrawable = a.getDrawable(1);
        if (progressDrawable != null) {
            this.progressBar.setProgressDrawable(tileDrawable(progressDrawable, false));
        }
        // Recycling must come after both getDrawable calls, because the typed array cannot be read
        // once it is recycled.
        a.typedArray.recycle();
    }

    /**
     * Returns a tiled replacement for bitmaps and layer lists. It rewrites wrappers in place and
     * returns them, and returns any other drawable unchanged. clip asks for the tiled shape to be
     * wrapped in a ClipDrawable.
     */
    public final Drawable tileDrawable(Drawable drawable, boolean clip) {
        // The wrapper object itself is kept and returned through the final return; only its inner
        // drawable is swapped.
        if (drawable instanceof WrappingDrawable) {
            Drawable wrapped = ((WrappingDrawable) drawable).getInnerDrawable();
            if (wrapped != null) {
                ((WrappingDrawable) drawable).setInnerDrawable(tileDrawable(wrapped, clip));
            }
        } else if (drawable instanceof LayerDrawable) {
            LayerDrawable background = (LayerDrawable) drawable;
            int n = background.getNumberOfLayers();
            Drawable[] outDrawables = new Drawable[n];
            for (int i = 0; i < n; i++) {
                int id = background.getId(i);
                // Only layers whose id equals one of these two ids are clipped; every other layer
                // is tiled without clipping.
                outDrawables[i] = tileDrawable(background.getDrawable(i), id == 16908301 || id == 16908303);
            }
            LayerDrawable newBg = new LayerDrawable(outDrawables);
            // Layer ids are copied onto the new list so that id lookups on it still find the
            // matching layers.
            for (int i2 = 0; i2 < n; i2++) {
                newBg.setId(i2, background.getId(i2));
            }
            return newBg;
        } else if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            Bitmap bitmap = bitmapDrawable.getBitmap();
            if (this.tileBitmap == null) {
                this.tileBitmap = bitmap;
            }
            // Eight values give an x and y radius for each of the four corners, all 5.
            float[] outerRadii = {5.0f, 5.0f, 5.0f, 5.0f, 5.0f, 5.0f, 5.0f, 5.0f};
            ShapeDrawable shape = new ShapeDrawable(new RoundRectShape(outerRadii, null, null));
            // REPEAT tiles the bitmap along the width, while CLAMP stretches its edge rows when
            // the shape is taller than the bitmap.
            BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
            shape.getPaint().setShader(bitmapShader);
            // Keeps any color filter of the source bitmap drawable on the new shape.
            shape.getPaint().setColorFilter(bitmapDrawable.getPaint().getColorFilter());
            // With clip, the drawable's level decides how much of the shape shows; without it, the
            // shape is always drawn whole.
            return clip ? new ClipDrawable(shape, 3, 1) : shape;
        }
        return drawable;
    }
}
