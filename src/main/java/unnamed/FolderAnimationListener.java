/*
 * Puts the folder's highlight back after an animation ends. The highlight goes on the selected
 * cell of the page now in front, and nothing happens if that page is not an item grid.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;
import android.view.animation.Animation;

import com.calvatix.launcher.frame.view.FolderView;

public class FolderAnimationListener implements Animation.AnimationListener {
    public final FolderView folderView;

    public FolderAnimationListener(FolderView folderView) {
        this.folderView = folderView;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        View currPageView = folderView.pager.frontView;
        // The instanceof test is also false for null, so the null check adds nothing.
        if (currPageView != null && currPageView instanceof FolderView.FolderItemGrid) {
            FolderView.FolderItemGrid grid = (FolderView.FolderItemGrid) currPageView;
            // selectedIndex must be a valid index into the front grid's cells, or this throws.
            Rect rect = grid.cells[folderView.selectedIndex].getPaddedRect();
            folderView.highlight.showAt(folderView.getContext(), rect, false);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
