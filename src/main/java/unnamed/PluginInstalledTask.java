package unnamed;

import android.content.Intent;

/**
 * The offered plugin is installed already: starts it instead of downloading it.
 */
public class PluginInstalledTask implements Runnable {
    public final PluginManager manager;
    public final PluginEntry entry;

    public PluginInstalledTask(PluginManager manager, PluginEntry entry) {
        this.manager = manager;
        this.entry = entry;
    }

    @Override
    public void run() {
        Intent intent = manager.context.getPackageManager().getLaunchIntentForPackage(entry.packageName);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            manager.context.startActivity(intent);
        }
    }
}
