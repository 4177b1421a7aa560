/*
 * Turns download status changes into follow-up work on the plugin manager's handler. Each call
 * holds the PluginManager class lock, takes the entry for key from pendingDownloads, and posts a
 * PostTask that carries that entry. Statuses -4 to -1 finish the task and drop the entry. Status
 * -1 and status 2 then install the downloaded file from path if it still exists. Status 1 only
 * signals the start of a download and leaves the entry pending.
 */
package unnamed;

import android.text.TextUtils;

import java.io.File;

public class PluginInstallCallback implements PluginFileDownloader.DownloadListener {

    public final PluginManager updater;

    public PluginInstallCallback(PluginManager updater) {
        this.updater = updater;
    }

    @Override
    public void onStatusChanged(int status, String key, String path) {
        // All status handling runs under the PluginManager class lock. In this method the
        // pendingDownloads lock is always taken inside it, never the other way round.
        synchronized (PluginManager.class) {
            // Any status other than the six listed cases is ignored.
            switch (status) {
                // Statuses -4, -3 and -2 each finish the task, remove the entry for key and post a
                // task whose run does nothing. The removed entry is null if key was never queued.
                case -4:
                    PluginManager.finishTask(updater);
                    synchronized (updater.pendingDownloads) {
                        final PluginEntry info = updater.pendingDownloads.remove(key);
                        updater.handler.post(updater.new PostTask(info) {
                            @Override
                            public void run() {
                            }
                        });
                    }
                    break;
                case -3:
                    PluginManager.finishTask(updater);
                    synchronized (updater.pendingDownloads) {
                        final PluginEntry info = updater.pendingDownloads.remove(key);
                        updater.handler.post(updater.new PostTask(info) {
                            @Override
                            public void run() {
                            }
                        });
                    }
                    break;
                case -2:
                    PluginManager.finishTask(updater);
                    synchronized (updater.pendingDownloads) {
                        final PluginEntry info = updater.pendingDownloads.remove(key);
                        updater.handler.post(updater.new PostTask(info) {
                            @Override
                            public void run() {
                            }
                        });
                    }
                    break;
                // -1 follows the same finish-and-remove steps as the other negative statuses, but
                // its posted task also installs the file.
                case -1:
                    PluginManager.finishTask(updater);
                    synchronized (updater.pendingDownloads) {
                        final PluginEntry info = updater.pendingDownloads.remove(key);
                        updater.handler.post(updater.new PostTask(info) {
                            @Override
                            public void run() {
                                // Existence is checked when the handler runs the task, not when
                                // the status arrives, so a file deleted in between is not
                                // installed.
                                if (new File(path).exists()) {
                                    PluginManager.installPlugin(updater.context, path);
                                }
                            }
                        });
                    }
                    break;
                // Status 1 sends message 0 to the handler and only reads the entry, so it stays
                // pending until a later status removes it.
                case 1:
                    updater.handler.sendEmptyMessage(0);
                    synchronized (updater.pendingDownloads) {
                        final PluginEntry info = updater.pendingDownloads.get(key);
                        updater.handler.post(updater.new PostTask(info) {
                            @Override
                            public void run() {
                                if (pluginInfo != null) {
                                    String hint = updater.getStringByName(updater.context, "back_begin_down_load");
                                    if (!TextUtils.isEmpty(hint)) {
                                        // String.format throws if the resource string's
                                        // placeholders do not fit a single name argument. The
                                        // empty catch keeps that failure inside the handler task
                                        // and leaves the hint unformatted.
                                        try {
                                            hint = String.format(hint, pluginInfo.name);
                                        } catch (Exception e) {

                                        }
                                    }
                                }
                            }
                        });
                    }
                    break;
                // Status 2 removes the entry and installs the file the same way as -1, but it does
                // not call finishTask.
                case 2:
                    synchronized (updater.pendingDownloads) {
                        final PluginEntry info = updater.pendingDownloads.remove(key);
                        updater.handler.post(updater.new PostTask(info) {
                            @Override
                            public void run() {
                                if (new File(path).exists()) {
                                    PluginManager.installPlugin(updater.context, path);
                                }
                            }
                        });
                    }
                    break;
            }
        }
    }
}
