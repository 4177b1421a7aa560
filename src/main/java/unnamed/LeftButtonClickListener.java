package unnamed;

import android.view.View;

import com.calvatix.launcher.HomeLauncherSelectorView;

/**
 * Left button: confirms the chosen panel; keepHome is true when this launcher is chosen.
 */
public class LeftButtonClickListener implements View.OnClickListener {

    public final HomeLauncherSelectorView.LauncherSelectorView selectorView;

    public LeftButtonClickListener(HomeLauncherSelectorView.LauncherSelectorView selectorView) {
        this.selectorView = selectorView;
    }

    @Override
    public void onClick(View v) {
        if (selectorView.onSelectedListener != null) {
            selectorView.onSelectedListener.onSelectionResult(true, !selectorView.rightPanel.isSelected());
        }
    }
}
