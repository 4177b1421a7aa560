package unnamed;

import android.view.View;

import com.calvatix.launcher.HomeLauncherSelectorView;

/**
 * Right button: declines; the selector is not shown again.
 */
public class RightButtonClickListener implements View.OnClickListener {

    public final HomeLauncherSelectorView.LauncherSelectorView selectorView;

    public RightButtonClickListener(HomeLauncherSelectorView.LauncherSelectorView selectorView) {
        this.selectorView = selectorView;
    }

    @Override
    public void onClick(View v) {
        if (selectorView.onSelectedListener != null) {
            selectorView.onSelectedListener.onSelectionResult(false, !selectorView.rightPanel.isSelected());
        }
    }
}
