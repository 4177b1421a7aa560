/*
 * Animates the SwipeRefreshLayout's circle view by setting both X and Y scale to the interpolated
 * time, so 0 hides it, 0.5 gives half size and 1 gives full size.
 */
package unnamed;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class ProgressScaleAnimation extends Animation {
    public final SwipeRefreshLayout refreshLayout;

    public ProgressScaleAnimation(SwipeRefreshLayout layout) {
        refreshLayout = layout;
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation t) {
        final SwipeRefreshLayout self = refreshLayout;
        self.mCircleView.setScaleX(interpolatedTime);
        self.mCircleView.setScaleY(interpolatedTime);
    }
}
