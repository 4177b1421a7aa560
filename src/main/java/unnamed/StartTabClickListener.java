package unnamed;

import android.view.View;

/**
 * Click on the app menu's start tab: shows that tab's button group.
 */
public class StartTabClickListener implements View.OnClickListener {
    public final AppActionPopup popup;

    public StartTabClickListener(AppActionPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        AppActionPopup.showStartGroup(popup);
    }
}
