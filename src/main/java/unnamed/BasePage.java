package unnamed;

import android.app.Activity;

/**
 * Base of the full-screen pages. The getters all give the stack that hosts the page; pages ask
 * for it under these names.
 */
public class BasePage extends FocusAlertDialog {

    public BasePage(Activity activity) {
        super(activity);
    }

    public PageManager getPresenter() {
        return presenter;
    }

    public PageManager getFrameManager() {
        return presenter;
    }

    public PageManager getPageManager() {
        return presenter;
    }

    public PageManager getPageController() {
        return presenter;
    }

    public PageManager getLauncherHost() {
        return presenter;
    }

    public PageManager getHome() {
        return presenter;
    }
}
