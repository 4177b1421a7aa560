/*
 * When the widget settings popup is dismissed, clears all eight of its sections to null and sets
 * selectedSectionType to -1, so no section stays selected.
 */
package unnamed;

import android.widget.PopupWindow;

public class WidgetPopupDismissListener implements PopupWindow.OnDismissListener {
    /**
     * 外部类的对象
     */
    public final WidgetSettingsPage owner;

    public WidgetPopupDismissListener(WidgetSettingsPage w) {
        super();
        owner = w;
    }

    @Override
    public void onDismiss() {
        owner.popup.setSections(null, null, null, null, null, null, null, null);
        owner.popup.selectedSectionType = -1;
    }
}
