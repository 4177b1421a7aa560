package unnamed;

import android.view.View;

/**
 * Click on the app menu's end tab: shows that tab's button group.
 */
public class EndTabClickListener implements View.OnClickListener {
    public final AppActionPopup popup;

    public EndTabClickListener(AppActionPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        AppActionPopup.showEndGroup(popup);
    }
}
