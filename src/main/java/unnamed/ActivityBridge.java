package unnamed;

import android.app.Activity;

public class ActivityBridge extends BasePage {

    public ActivityBridge(Activity activity) {
        super(activity);
    }
}
