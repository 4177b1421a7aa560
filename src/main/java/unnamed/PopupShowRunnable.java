/*
 * Shows the holder's popup window at the top of the screen, spanning its width, then calls
 * holder.onPopupShown. When holder.shouldAnimate() is true, the content view fades from alpha 0 to
 * 1 and becomes visible as the fade starts. Otherwise it is made visible at full alpha at once.
 */
package unnamed;

import android.view.Gravity;
import android.view.View;

    public class PopupShowRunnable implements Runnable {
        public final PopupHolder holder;

        public PopupShowRunnable(PopupHolder holder) {
            this.holder = holder;
        }

        @Override
        public void run() {
            holder.popupWindow.showAtLocation(holder.contentView, Gravity.TOP | Gravity.FILL_HORIZONTAL,
                    0, 0);

            holder.onPopupShown();

            if (holder.shouldAnimate()) {
                holder.contentView.setAlpha(0f);
                ViewAnimator animator = ViewAnimatorCompat.animate(holder.contentView);
                animator.alpha(1f);
                holder.animator = animator;
                ViewAnimator anim = holder.animator;
                NoOpViewListener noOpViewListener=new NoOpViewListener() {
                    @Override
                    public void onAnimationEnd(View view) {
                        holder.contentView.setAlpha(1.0f);
                        holder.animator.setListener(null);
                        holder.animator = null;
                    }

                    @Override
                    public void onAnimationStart(View view) {
                        holder.contentView.setVisibility(View.VISIBLE);
                    }
                };
                // The listener is attached only while the view reference still resolves. If it
                // does not, neither callback runs, so the view keeps alpha 0 and holder.animator
                // stays set.
                View target = anim.viewRef.get();
                if (target != null) {
                   anim.attachListener(target, noOpViewListener);
                }

            } else {
                holder.contentView.setAlpha(1.0f);
                holder.contentView.setVisibility(View.VISIBLE);
            }
        }
    }
