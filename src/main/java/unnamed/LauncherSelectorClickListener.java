package unnamed;

import android.graphics.Color;
import android.view.View;

import com.calvatix.launcher.HomeLauncherSelectorView;

/**
 * Left panel: chooses this launcher.
 */
public class LauncherSelectorClickListener implements View.OnClickListener {

    public final HomeLauncherSelectorView.LauncherSelectorView selectorView;

    public LauncherSelectorClickListener(HomeLauncherSelectorView.LauncherSelectorView selectorView) {
        this.selectorView = selectorView;
    }

    @Override
    public void onClick(View v) {
        selectorView.leftPanel.setSelected(true);
        selectorView.rightPanel.setSelected(false);
        selectorView.leftHighlight.setBackgroundColor(0x662E86DE);
        selectorView.rightHighlight.setBackgroundColor(Color.TRANSPARENT);
    }
}
