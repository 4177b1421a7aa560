/*
 * When the channel chooser dialog is shown, finds the first selected item, scrolls the list toward
 * it and gives it focus.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ScrollView;

import com.calvatix.launcher.view.preference.MusicTerminalChooseDialogView;

public class ScrollToSelectedListener implements DialogInterface.OnShowListener {
  public final RadioPage dialog;

  public ScrollToSelectedListener(RadioPage dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onShow(DialogInterface dialog) {
    MusicTerminalChooseDialogView chooser = this.dialog.channelChooser;
    // scroll the selected item to a proper position.
    for (int i = 0; i < chooser.itemContainer.getChildCount(); i++) {
      View view = chooser.itemContainer.getChildAt(i);
      if (view != null && view.isSelected()) {
        ScrollView scrollView = chooser.scrollView;
        // Items at indexes 0 to 3 need no scroll. From index 4 on, the list scrolls in steps of a
        // scaled 110 px; for example, index 6 scrolls by 3 steps.
        if (scrollView != null && i > 3) {
          scrollView.scrollTo(0, (i - 3) * ScreenScaler.defaultInstance.scaleInt(110));
        }
        view.requestFocus();
        break;
      }
    }
  }
}
