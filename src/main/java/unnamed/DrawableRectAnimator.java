/*
 * Moves a rectangle linearly from a start rect to an end rect over a set duration, timed by the
 * animation clock, and picks which of two drawables to show along the way. A caller calls start
 * with both rects and drawables, then calls update once per frame, reading currentRect and
 * currentDrawable while update returns true. Calling reset jumps straight to the end rect and
 * stops.
 */
package unnamed;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.view.animation.AnimationUtils;

public class DrawableRectAnimator {
    public Rect startRect = new Rect();
    public Rect currentRect = new Rect();
    public Rect deltaRect = new Rect();
    public Rect endRect = new Rect();
    public long startTime;
    public int duration;
    /**
     * Starts true, so update returns false and changes nothing until start has been called.
     */
    public boolean finished = true;
    public Drawable fromDrawable, toDrawable;
    public Drawable currentDrawable;

    public void reset() {
        currentRect.left = endRect.left;
        currentRect.top = endRect.top;
        currentRect.right = endRect.right;
        currentRect.bottom = endRect.bottom;
        finished = true;
    }

    public boolean update() {
        if (finished)
            return false;

        int time = (int) (AnimationUtils.currentAnimationTimeMillis() - startTime);
        // A duration of 0 goes straight to the end branch, so the division below never sees a zero
        // divisor.
        if (time < duration) {
            // Each edge moves by its delta times the elapsed fraction, rounded by adding 0.5
            // before the int cast: a left delta of 30 at 100 ms of 400 gives 7.5 + 0.5, so 8.
            float t = (float) time / duration;
            currentRect.left = startRect.left + (int) (deltaRect.left * t + 0.5f);
            currentRect.top = startRect.top + (int) (deltaRect.top * t + 0.5f);
            currentRect.right = startRect.right + (int) (deltaRect.right * t + 0.5f);
            currentRect.bottom = startRect.bottom + (int) (deltaRect.bottom * t + 0.5f);
        } else {
            // At or past the duration the rect snaps to the end and the animation finishes, but
            // this last call still returns true so the caller draws the final frame.
            currentRect.left = endRect.left;
            currentRect.top = endRect.top;
            currentRect.right = endRect.right;
            currentRect.bottom = endRect.bottom;
            finished = true;
        }
        // With either drawable missing, currentDrawable stays null until the finish and then
        // becomes toDrawable.
        if (fromDrawable != null && toDrawable != null) {
            // In the first half a nine-patch is preferred, checking from before to; if neither is
            // one, from is shown.
            if (time * 2 < duration) {
                if (fromDrawable instanceof NinePatchDrawable)
                    currentDrawable = fromDrawable;
                else if (toDrawable instanceof NinePatchDrawable)
                    currentDrawable = toDrawable;
                else
                    currentDrawable = fromDrawable;
            } else if (finished) {
                currentDrawable = toDrawable;
            } else {
                // In the second half, before the finish, to is shown unless from is a nine-patch
                // and to is not.
                if (fromDrawable instanceof NinePatchDrawable)
                    currentDrawable = (toDrawable instanceof NinePatchDrawable) ? toDrawable : fromDrawable;
                else
                    currentDrawable = toDrawable;
            }
        } else if (finished)
            currentDrawable = toDrawable;
        else
            currentDrawable = null;

        return true;
    }

    public void start(Rect from, Rect to, Drawable fromDrawable, Drawable toDrawable, int duration) {
        this.fromDrawable = fromDrawable;
        this.toDrawable = toDrawable;
        finished = false;
        this.duration = duration;
        startTime = AnimationUtils.currentAnimationTimeMillis();

        startRect.left = from.left;
        startRect.top = from.top;
        startRect.right = from.right;
        startRect.bottom = from.bottom;

        endRect.left = to.left;
        endRect.top = to.top;
        endRect.right = to.right;
        endRect.bottom = to.bottom;

        // Deltas are stored once so update only multiplies and adds; for example, from.left 10 and
        // to.left 40 give 30.
        deltaRect.left = to.left - from.left;
        deltaRect.top = to.top - from.top;
        deltaRect.right = to.right - from.right;
        deltaRect.bottom = to.bottom - from.bottom;
    }
}
