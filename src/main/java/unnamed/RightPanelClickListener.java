package unnamed;

import android.graphics.Color;
import android.view.View;

import com.calvatix.launcher.HomeLauncherSelectorView;

/**
 * Right panel: chooses the other launcher.
 */
public class RightPanelClickListener implements View.OnClickListener {

    public final HomeLauncherSelectorView.LauncherSelectorView selectorView;

    public RightPanelClickListener(HomeLauncherSelectorView.LauncherSelectorView selectorView) {
        this.selectorView = selectorView;
    }

    @Override
    public void onClick(View v) {
        selectorView.rightPanel.setSelected(true);
        selectorView.leftPanel.setSelected(false);
        selectorView.rightHighlight.setBackgroundColor(0x662E86DE);
        selectorView.leftHighlight.setBackgroundColor(Color.TRANSPARENT);
    }
}
