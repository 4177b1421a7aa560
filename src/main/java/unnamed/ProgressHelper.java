package unnamed;

import android.view.View;

/**
 * Shows and hides the progress views of long jobs, such as the image viewer's while it saves an
 * image.
 */
public class ProgressHelper {
    public static final ProgressHelper instance = new ProgressHelper();

    public static ProgressHelper getInstance() {
        return instance;
    }

    /**
     * A null view is ignored.
     */
    public void setShowing(View view, boolean showing) {
        if (view != null) {
            view.setVisibility(showing ? View.VISIBLE : View.GONE);
        }
    }
}
