/*
 * Page that builds the "about" preference screen and sends each row's action to the page
 * controller. createView inflates the screen, finds the three rows and the version label, and
 * connects listeners. Each listener opens another page when its row reports focus lost. onResume
 * puts focus back on the screen and refreshes the version text each time the page is resumed.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvatix.launcher.R;
import com.calvatix.launcher.view.preference.PreferenceScreen;
import com.calvatix.launcher.view.preference.CalvatixPreference;

public class SettingsPage extends ActivityBridge {

    public PreferenceScreen screen;
    public CalvatixPreference primaryPref;
    public CalvatixPreference secondaryPref;
    public CalvatixPreference aboutPref;
    public TextView versionText;

    public SettingsPage(Activity activity) {
        super(activity);
    }

    @Override
    public void onResume() {
        // This relies on createView having run first, since screen and versionText are assigned
        // there.
        super.onResume();
        screen.requestFocus();
        versionText.setText(AppHelper.getVersionName(activity));
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        screen = (PreferenceScreen) inflater.inflate(R.layout.preference_screen_about, container, false);
        screen.setFocusDrawable(activity.getResources().getDrawable(R.drawable.file_select_focus_frame));
        // The screen starts with index 1 selected. The screen's focus frame is the drawable set
        // just above.
        screen.setCurrentSelect(1);
        screen.requestFocus();

        primaryPref = (CalvatixPreference) screen.findViewById(R.id.primary_pref);
        secondaryPref = (CalvatixPreference) screen.findViewById(R.id.secondary_pref);
        aboutPref = (CalvatixPreference) screen.findViewById(R.id.about_pref);

        // The about row is hidden when the channel configuration turns it off. Its listener is
        // still attached.
        if (!LauncherUtils.channelConfig.isShow_about()) {
            aboutPref.setVisibility(View.GONE);
        }

        versionText = (TextView) screen.findViewById(R.id.version_pref);

        primaryPref.setOnPreferenceListener(new FocusableItem.FocusListener() {
            @Override
            public void onFocusLost(FocusableItem preference) {
                // This row opens UpdatePage through showPage with the flag true. The other two
                // rows push their pages with pushPage.
                getPageController().showPage(UpdatePage.class, null, null, true);
            }

            @Override
            public void onFocusGained(FocusableItem preference) {
            }
        });

        secondaryPref.setOnPreferenceListener(new FocusableItem.FocusListener() {
            @Override
            public void onFocusLost(FocusableItem preference) {
                getPageController().pushPage(SystemInfoPage.class, null, null);
            }

            @Override
            public void onFocusGained(FocusableItem preference) {

            }
        });
        aboutPref.setOnPreferenceListener(new FocusableItem.FocusListener() {
            @Override
            public void onFocusLost(FocusableItem preference) {
                getPageController().pushPage(AboutPage.class, null, null);
            }

            @Override
            public void onFocusGained(FocusableItem preference) {

            }
        });

        // The view is scaled first and then passed to bindPreference before it is returned.
        ScreenScaler.defaultInstance.scaleView(screen, false);
        bindPreference(screen);
        return screen;
    }
}
