/*
 * Drives a CircularProgressDrawable from a ValueAnimator. On each frame the animated Float is
 * passed to updateRingColor and then to applyTransformation, together with the shared Ring. The
 * drawable is then invalidated so it redraws.
 */
package unnamed;

import android.animation.ValueAnimator;

public class DrawableAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final CircularProgressDrawable target;
    public final CircularProgressDrawable.Ring state;

    public DrawableAnimatorUpdateListener(CircularProgressDrawable drawable, CircularProgressDrawable.Ring ring) {
        this.target = drawable;
        this.state = ring;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float value = (Float)animation.getAnimatedValue();
        this.target.updateRingColor(value, this.state);
        this.target.applyTransformation(value, this.state, false);
        this.target.invalidateSelf();
    }
}
