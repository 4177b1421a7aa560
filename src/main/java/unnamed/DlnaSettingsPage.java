/*
 * Builds the DLNA settings screen from a layout, shows the stored DLNA power flag on a switch, and
 * opens a browsing page for each of three entries. createView must run before onResume, because
 * onResume uses the screen and switch that createView assigns. Navigation starts when one of the
 * arrow entries loses focus, not when it is clicked. Each page gets a Bundle whose "type" value
 * tells it which source to show.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvatix.launcher.R;
import com.calvatix.launcher.dlna.DLNAController;
import com.calvatix.launcher.frame.view.Calvatix_Switch;
import com.calvatix.launcher.view.preference.ArrowPreference;
import com.calvatix.launcher.view.preference.PreferenceScreen;
import com.calvatix.launcher.view.preference.SwitchPreference;

public class DlnaSettingsPage extends ActivityBridge {

    public PreferenceScreen screen = null;

    public SwitchPreference dlnaSwitch;

    public ArrowPreference localFolderPreference;

    public ArrowPreference sdCardPreference;

    public ArrowPreference mediaPreference;

    public DlnaSettingsPage(Activity activity) {
        super(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        this.screen.requestFocus();
        // The switch state is re-read from the private preferences file on every resume. It
        // defaults to off when no value has been stored.
        this.dlnaSwitch.setOn(this.activity.getSharedPreferences("calvatix_launcher_dlna", Context.MODE_PRIVATE).getBoolean("dlna_power", false));
        this.dlnaSwitch.setHint(this.activity.getString(R.string.tip));
        this.dlnaSwitch.setOnSwitchChangeListener(new Calvatix_Switch.OnSwitchChangeListener() {
            @Override
            public void onSwitchChanged(boolean isOn) {
                // On starts DLNA and off stops it, both with the hosting activity.
                if (isOn) {
                    DLNAController.startDLNA(DlnaSettingsPage.this.activity);
                } else {
                    DLNAController.stopDLNA(DlnaSettingsPage.this.activity);
                }
            }
        });
    }

    @Override
    public View createView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        this.screen = (PreferenceScreen) layoutInflater.inflate(R.layout.settings_dlna, viewGroup, false);
        this.screen.setFocusDrawable(this.activity.getResources().getDrawable(R.drawable.frame_h));
        // Preselects the item at position 1 before focus is requested.
        this.screen.setCurrentSelect(1);
        this.screen.requestFocus();
        // The DLNA switch is looked up under the id named storage.
        this.dlnaSwitch = (SwitchPreference) this.screen.findViewById(R.id.storage);
        this.localFolderPreference = (ArrowPreference) this.screen.findViewById(R.id.local_folder);
        this.sdCardPreference = (ArrowPreference) this.screen.findViewById(R.id.sd_card);
        this.mediaPreference = (ArrowPreference) this.screen.findViewById(R.id.media);
        this.localFolderPreference.setOnPreferenceListener(this.preferenceListener);
        this.sdCardPreference.setOnPreferenceListener(this.preferenceListener);
        this.mediaPreference.setOnPreferenceListener(this.preferenceListener);
        // Scales the whole screen for the display after all children are found and their listeners
        // attached, then binds it.
        ScreenScaler.defaultInstance.scaleView(this.screen, false);
        bindPreference(this.screen);
        return this.screen;
    }

    /**
     * All navigation is driven from onFocusLost, so moving focus off an entry opens its page.
     * onFocusGained does nothing.
     */
    public FocusableItem.FocusListener preferenceListener = new FocusableItem.FocusListener() {
        @Override
        public void onFocusGained(FocusableItem focusableItem) {
        }

        @Override
        public void onFocusLost(FocusableItem focusableItem) {
            Bundle bundle = new Bundle();
            // Local folder sends type 0 and media sends type 1, both to RemoteDevicePage. SD card
            // sends type 2 to FileSelectorPage, rooted at external storage and named SDCard. Any
            // other id opens nothing.
            switch (focusableItem.getId()) {
                case R.id.local_folder:
                    bundle.putInt("type", 0);
                    DlnaSettingsPage.this.getPageManager().openPage(RemoteDevicePage.class, bundle, null);
                    return;
                case R.id.media:
                    bundle.putInt("type", 1);
                    DlnaSettingsPage.this.getPageManager().openPage(RemoteDevicePage.class, bundle, null);
                    return;
                case R.id.sd_card :
                    bundle.putString("root_path", Environment.getExternalStorageDirectory().getPath());
                    bundle.putString("root_name", "SDCard");
                    bundle.putInt("type", 2);
                    DlnaSettingsPage.this.getPageManager().openPage(FileSelectorPage.class, bundle, null);
                    return;
                default:
                    return;
            }
        }
    };
}
