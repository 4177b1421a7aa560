/*
 * Shows and hides the activity's left_menu view as a page. Attaching makes it visible, and
 * detaching removes the page's own view from its container and hides the panel. Tapping its
 * mask2hide child asks the page callback to dismiss.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

public class DrawerPanel extends BasePage {
    public View panelView;

    public DrawerPanel(Activity act) {
        super(act);
        panelView = act.findViewById(R.id.left_menu);
        // Without a left_menu view, panelView stays null and every method skips it.
        if (panelView != null) {
            View mask = panelView.findViewById(R.id.mask2hide);
            mask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getCallback().dismiss();
                }
            });
        }
    }

    @Override
    public void attachView(ViewGroup container, Bundle initialState) {
        super.attachView(container, initialState);
        if (panelView != null) {
            panelView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void detachView() {
        if (view != null) {
            if (container != null) {
                container.removeView(view);
            }
        }
        if (panelView != null) {
            panelView.setVisibility(View.GONE);
        }
    }
}
