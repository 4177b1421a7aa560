/*
 * Scrolls the dream grid view as the selection moves. Selecting any item past the first five
 * positions scrolls to the content area, and selecting one of the first five scrolls back to the
 * top.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.calvatix.launcher.frame.dream.DreamHeaderGridView;

public class DreamGridSelectionListener implements
        AdapterView.OnItemSelectedListener {
    public final DreamHeaderGridView gridView;

    public DreamGridSelectionListener(DreamHeaderGridView gridView) {
        this.gridView = gridView;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view,
                               int position, long id) {
        // Positions 0 to 4 count as top rows, so moving from position 4 to 5 switches to
        // scrollToContent.
        if (position > 4) {
            gridView.scrollToContent();
        } else {
            gridView.scrollToTop();
        }
        // Requests a redraw after either scroll.
        gridView.invalidate();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
