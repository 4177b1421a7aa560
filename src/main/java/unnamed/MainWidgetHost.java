package unnamed;

import com.calvatix.launcher.frame.view.MainWidgetBaseView;

/**
 * Callbacks of the home widget row (MainWidgetLinearLayout) for its host frame.
 */
public class MainWidgetHost {

    public interface ClickCallback {
        void onItemClick(int index, MainWidgetBaseView view);
    }

    public interface LongClickCallback {
        void onItemLongClick(int index, MainWidgetBaseView view);
    }

    public interface FocusChangeCallback {
        void onItemFocusChanged(boolean hasFocus, int index, MainWidgetBaseView view);
    }
}
