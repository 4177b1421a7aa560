package unnamed;

import android.app.Activity;

/**
 * Created by CalvatixSettingAct with the activity whose settings pages it serves.
 */
public class SettingsLoader {
    public final Activity activity;

    public SettingsLoader(Activity activity) {
        this.activity = activity;
    }
}
