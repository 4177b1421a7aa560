/*
 * Moves a Rect from a start to an end rectangle over a duration. The caller polls advance once per
 * frame and reads currentRect. start copies both rectangles, precomputes per-edge deltas and reads
 * the animation clock. advance maps elapsed time through the interpolator and snaps to the end
 * once the duration has passed.
 */
package unnamed;

import android.graphics.Rect;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

public class RectAnimator {

    /**
     * True until start is called, and true again after advance reaches the end.
     */
    public boolean finished = true;

    public long startTime;
    public long duration;

    public int deltaLeft;
    public int deltaTop;
    public int deltaRight;
    public int deltaBottom;

    public Rect currentRect = new Rect();
    public Rect fromRect = new Rect();
    public Rect toRect = new Rect();

    public Interpolator interpolator;

    public RectAnimator() {
        this(new LinearInterpolator());
    }

    public RectAnimator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void start(Rect from, Rect to, int duration) {
        fromRect.set(from);
        toRect.set(to);

        this.duration = duration;

        // Deltas are computed once so each frame only scales them; for example, left going from
        // 100 to 300 gives deltaLeft 200.
        deltaLeft = to.left - from.left;
        deltaTop = to.top - from.top;
        deltaRight = to.right - from.right;
        deltaBottom = to.bottom - from.bottom;

        startTime = AnimationUtils.currentAnimationTimeMillis();

        finished = false;
    }

    /**
     * Call for each frame.
     *
     * @return Whether the animation had already finished before this call.
     */
    public boolean advance() {
        if (finished) return true;

        long currentTime = AnimationUtils.currentAnimationTimeMillis();
        long dt = currentTime - startTime;

        if (dt < duration) {
            // For example, 150 ms into a 300 ms linear run gives t = 0.5, so left 100 with delta
            // 200 becomes 200. The int cast truncates toward zero.
            float t = dt / (float) duration;
            float newT = interpolator.getInterpolation(t);

            currentRect.left = fromRect.left + (int) (deltaLeft * newT);
            currentRect.top = fromRect.top + (int) (deltaTop * newT);
            currentRect.right = fromRect.right + (int) (deltaRight * newT);
            currentRect.bottom = fromRect.bottom + (int) (deltaBottom * newT);
        } else {
            // Once the duration has passed, the exact target is copied so truncation cannot leave
            // the rect short. A zero duration snaps on the first call.
            currentRect.left = toRect.left;
            currentRect.right = toRect.right;
            currentRect.top = toRect.top;
            currentRect.bottom = toRect.bottom;

            finished = true;
        }

        // Also returns false on the frame that completes the animation; only later calls return
        // true.
        return false;
    }
}
