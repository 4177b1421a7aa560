package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.calvatix.launcher.R;
import com.calvatix.launcher.view.preference.ButtonPreference;
import com.calvatix.launcher.view.preference.PreferenceScreen;

import java.util.ArrayList;
import java.util.List;

/**
 * Row of menu buttons along the bottom of a viewer's root layout, hidden until shown. The owner
 * fills menuContainer and menuButtons and gives each button preferenceListener; a click (the
 * screen's loseFocus) reaches listener with the button's index.
 */
public class OptionsMenu {
    public final Context context;
    public final FrameLayout menuPanel;
    public final PreferenceScreen preferenceScreen;
    public final LinearLayout menuContainer;
    public final List<ButtonPreference> menuButtons = new ArrayList<ButtonPreference>();
    public ButtonPreference playButton, stopButton;
    public MenuListener listener;

    public FocusableItem.FocusListener preferenceListener = new FocusableItem.FocusListener() {
        @Override
        public void onFocusGained(FocusableItem item) {
        }

        @Override
        public void onFocusLost(FocusableItem item) {
            int index = menuButtons.indexOf(item);
            // A disabled button (stop while the slideshow runs) takes no click.
            if (index >= 0 && listener != null && menuButtons.get(index).isEnabled()) {
                listener.onMenuItemClick(index);
            }
        }
    };

    public OptionsMenu(ViewGroup root, Context context) {
        this.context = context;
        // The panel starts hidden along the bottom of root.
        menuPanel = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.options_menu_panel, root, false);
        preferenceScreen = (PreferenceScreen) menuPanel.findViewById(R.id.options_menu_screen);
        preferenceScreen.setLeftRightEnable(true);
        menuContainer = (LinearLayout) menuPanel.findViewById(R.id.options_menu_container);
        root.addView(menuPanel);
    }

    public boolean isShowing() {
        return menuPanel.getVisibility() == View.VISIBLE;
    }

    public void hide() {
        menuPanel.clearAnimation();
        menuPanel.setVisibility(View.GONE);
    }
}
