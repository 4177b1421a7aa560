package unnamed;

import com.calvatix.launcher.ScreenSaverAct;

/**
 * Answer for screensaver mode 2: shows the current page of titles under the date.
 */
public class ThirdSlotListener implements AlmanacLoader.AlmanacCallback {
    public final ScreenSaverAct activity;
    public final ScreenSaverAct.LoadCallback callback;

    public ThirdSlotListener(ScreenSaverAct activity, ScreenSaverAct.LoadCallback callback) {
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
        if (activity.modeTwoPage >= pageCount) {
            activity.modeTwoPage = 0;
        }
        activity.dateText.setText(activity.buildDateSpannable(activity.pageItems(almanacs, activity.modeTwoPage)));
        callback.onLoaded(true);
    }

    @Override
    public void onError(IndexedText error) {
        callback.onLoaded(false);
    }
}
