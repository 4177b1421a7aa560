/*
 * Finishes a row move on the widget settings page by committing the row's target offset and index
 * when the animation ends. Start, repeat and cancel do nothing. On Android a cancelled animation
 * still reaches onAnimationEnd, so the row is committed either way.
 */
package unnamed;

import android.animation.Animator;

public class RowMoveEndListener implements Animator.AnimatorListener {
    public final WidgetSettingsPage owner;
    public final WidgetSettingsPage.Row holder;
    public final int pendingState;
    public final int pendingIndex;

    public RowMoveEndListener(WidgetSettingsPage owner, WidgetSettingsPage.Row holder, int pendingState, int pendingIndex) {
        this.owner = owner;
        this.holder = holder;
        this.pendingState = pendingState;
        this.pendingIndex = pendingIndex;
    }

    @Override // android.animation.Animator.AnimatorListener
    public void onAnimationEnd(Animator animation) {
        // Commits the offset, then repositions using the owner's current itemCount. The animating
        // flag is cleared last, so the row is not treated as idle before its position is updated.
        this.holder.offsetY = this.pendingState;
        this.holder.setPosition(this.pendingIndex, this.owner.itemCount);
        this.holder.animating = false;
    }

    @Override // android.animation.Animator.AnimatorListener
    public void onAnimationCancel(Animator animation) {
    }

    @Override // android.animation.Animator.AnimatorListener
    public void onAnimationRepeat(Animator animation) {
    }

    @Override // android.animation.Animator.AnimatorListener
    public void onAnimationStart(Animator animation) {
    }
}
