package unnamed;

import com.calvatix.launcher.R;

/**
 * The offered plugin is being downloaded already: says so instead of starting a second download.
 */
public class DownloadRunningTask implements Runnable {
    public final PluginManager manager;
    public final PluginEntry entry;

    public DownloadRunningTask(PluginManager manager, PluginEntry entry) {
        this.manager = manager;
        this.entry = entry;
    }

    @Override
    public void run() {
        LauncherUtils.showToast(manager.context.getString(R.string.plugin_downloading, entry.name));
    }
}
