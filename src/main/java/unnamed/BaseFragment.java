package unnamed;

import android.app.Activity;

/**
 * A page of the stack that holds one form or message (NetworkConnectFragment, MessageFragment); it
 * is opened through the navigator like any other page.
 */
public class BaseFragment extends BasePage {

    public BaseFragment(Activity activity) {
        super(activity);
    }
}
