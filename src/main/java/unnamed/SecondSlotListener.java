package unnamed;

import com.calvatix.launcher.ScreenSaverAct;

/**
 * Answer for screensaver mode 1: shows the current page of titles in the info text.
 */
public class SecondSlotListener implements AlmanacLoader.AlmanacCallback {
    public final ScreenSaverAct activity;
    public final ScreenSaverAct.LoadCallback callback;

    public SecondSlotListener(ScreenSaverAct activity, ScreenSaverAct.LoadCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onSuccess(ParcelableItem[] almanacs) {
        if (almanacs == null) {
            callback.onLoaded(false);
            return;
        }
        int pageCount = (int) Math.ceil(almanacs.length / (double) 4);
        if (activity.modeOnePage >= pageCount) {
            activity.modeOnePage = 0;
        }
        activity.infoText.setText(activity.buildInfoSpannable(activity.pageItems(almanacs, activity.modeOnePage)));
        callback.onLoaded(true);
    }

    @Override
    public void onError(IndexedText error) {
        callback.onLoaded(false);
    }
}
