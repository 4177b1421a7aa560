/*
 * Feeds every touch on the attached view into the grid view's gesture detector. It reports the
 * event as consumed exactly when the detector handles it.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.calvatix.launcher.frame.dream.DreamHeaderGridView;

public class GridTouchListener implements View.OnTouchListener {
    public final DreamHeaderGridView gridView;

    public GridTouchListener(DreamHeaderGridView gridView) {
        this.gridView = gridView;
    }

    public boolean onTouch(View v, MotionEvent event) {
        return this.gridView.gestureDetector.onTouchEvent(event);
    }
}
