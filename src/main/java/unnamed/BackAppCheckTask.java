package unnamed;

import android.text.TextUtils;

public class BackAppCheckTask extends PluginManager.PluginTask {
    public final PluginManager owner;

    public BackAppCheckTask(PluginManager owner, PluginEntry info) {
        owner.super(info);
        this.owner = owner;
    }

    public void run() {
        String exist = this.owner.getStringByName(this.owner.context, "back_app_exist");
        // Nothing is done when the looked-up "back_app_exist" text is null or empty. Formatting
        // errors are swallowed.
        if (!TextUtils.isEmpty(exist)) {
            try {
                String.format(exist, info.name);
            } catch (Exception ignore) {
            }
        }
    }
}
