/*
 * Shows a plugin download prompt when message 0 arrives with a PluginEntry under "extra_info" and
 * that plugin's package is not installed. The prompt's views are those of DownloadProgressDialog,
 * so this object must be one at runtime. Its serial number must also be newer than the one kept in
 * defaults. The positive button either reports the plugin as installed or already downloading, or
 * queues a FileDownloader on a shared two-thread pool. It then swaps the button row for the
 * content area. The negative button only dismisses the dialog.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.calvatix.launcher.AppGlobal;

import java.util.concurrent.Executors;

public class PluginPromptController {
    public PluginManager pluginManager;

    public String pluginDir;
    public String pluginLabel;
    public Context context;

    public PluginEntry pluginInfo;

    public PackageManager packageManager;

    /**
     * Built with no Looper argument, so it handles messages on the looper of the thread that
     * creates this controller; the prompt views are touched from here.
     */
    public Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                Bundle bundle = msg.getData();
                if (null == bundle) {
                    return;
                }
                Parcelable parcelable = bundle.getParcelable("extra_info");
                if (null == parcelable || !(parcelable instanceof PluginEntry)) {
                    return;
                }

                pluginInfo = (PluginEntry) parcelable;

                // NameNotFoundException leaves packageInfo null, and a null result is the only
                // case that leads on to the prompt.
                PackageInfo packageInfo = null;
                try {
                    packageInfo = packageManager.getPackageInfo(pluginInfo.packageName, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                if (packageInfo == null) {
                    int advSN = pluginInfo.sn;
                    // The cast works only when this controller is really a DownloadProgressDialog;
                    // otherwise a ClassCastException is thrown inside handleMessage.
                    final DownloadProgressDialog prompt = (DownloadProgressDialog) PluginPromptController.this;
                    // The incoming serial is stored before the comparison, so it replaces the old
                    // one even when no prompt follows. For example, with 5 stored and 3 arriving,
                    // the stored value becomes 3 and nothing shows; a later 4 would then prompt.
                    int CalvatixAdvSN = LauncherUtils.getDefaultInt(AppGlobal.instance,
                            "CalvatixAdvSn", 0);
                    LauncherUtils.putDefaultInt(AppGlobal.instance, "CalvatixAdvSn",
                            advSN);
                    // only prompt when the server sends a newer advertising serial number
                    if (advSN <= CalvatixAdvSN) {
                        return;
                    }

                    if (null != prompt.dialog) {
                        prompt.dialog.show();
                    }

                    if (null != prompt.titleView && prompt.titleView instanceof TextView) {
                        ((TextView) prompt.titleView).setText(pluginInfo.title);
                    }

                    if (null != prompt.summaryView && prompt.summaryView instanceof TextView) {
                        ((TextView) prompt.summaryView).setText(pluginInfo.name);
                    }
                    if (null != prompt.detailView && prompt.detailView instanceof TextView) {
                        ((TextView) prompt.detailView).setText(pluginInfo.content);
                    }

                    //set Bitmap for ImageView
                    if (!TextUtils.isEmpty(pluginInfo.icon)) {
                        // The icon loads on the ThreadPool executor, so it arrives after the text
                        // fields are already set.
                        BitmapLoadTask bitmapTask = new BitmapLoadTask(prompt,
                                pluginInfo.icon);
                        ThreadPool.getExecutor().execute(bitmapTask);
                    }

                    if (null != prompt.positiveButton) {
                        if (prompt.positiveButton instanceof TextView) {
                            ((TextView) prompt.positiveButton).setText(pluginInfo.downloadButton);
                        }
                        prompt.positiveButton.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                PluginManager manager = pluginManager;
                                PluginEntry entry = pluginInfo;
                                // pluginInfo is read when the button is clicked, not when the
                                // listener was made. A newer message can therefore change which
                                // entry is downloaded. The manager's callback is replaced with
                                // installCallback on every click.
                                manager.callback = installCallback;
                                download:
                                if (entry != null) {
                                    PackageInfo installedInfo = null;
                                    try {
                                        installedInfo = manager.context.getPackageManager()
                                                .getPackageInfo(entry.packageName, 16384);
                                    } catch (PackageManager.NameNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                    // The install check is made again at click time, with flags
                                    // 16384, because the plugin may have been installed since the
                                    // prompt appeared.
                                    if (installedInfo != null) {
                                        manager.handler.post(new PluginInstalledTask(manager, entry));
                                    } else {
                                        // The check and the insert share one lock on
                                        // pendingDownloads, keyed by URL. Two quick clicks
                                        // therefore start only one download; the second posts
                                        // DownloadRunningTask and jumps past the download code.
                                        synchronized (manager.pendingDownloads) {
                                            // a download of this plugin is already running
                                            if (manager.pendingDownloads.containsKey(entry.url)) {
                                                manager.handler.post(new DownloadRunningTask(manager, entry));
                                                break download;
                                            }
                                            manager.pendingDownloads.put(entry.url, entry);
                                        }
                                        FileDownloader task = new FileDownloader();
                                        String fileName = PluginManager.buildFileName(entry.url, "plugin");
                                        String url = entry.url;
                                        String downloadDir = PluginManager.getDownloadDir(manager.context);
                                        PluginDownloadListener downloadListener = new PluginDownloadListener(manager);
                                        // The four download settings are written together under
                                        // the task's own lock before the task is handed to another
                                        // thread.
                                        synchronized (task) {
                                            task.url = url;
                                            task.directory = downloadDir;
                                            task.listener = downloadListener;
                                            task.fileName = fileName;
                                        }
                                        // The shared executor is created lazily under the class
                                        // lock so that concurrent first clicks build one
                                        // two-thread pool.
                                        synchronized (DownloadExecutor.class) {
                                            if (DownloadExecutor.executor == null) {
                                                DownloadExecutor.executor = Executors.newFixedThreadPool(2,
                                                        new DownloadThreadFactory());
                                            }
                                        }
                                        DownloadExecutor.executor.execute(task);
                                    }
                                }
                                // The layout swap runs after every click, including when the
                                // plugin was already installed or already downloading.
                                if (null != prompt.buttonLayout) {
                                    prompt.buttonLayout.setVisibility(View.GONE);
                                }
                                if (null != prompt.contentLayout) {
                                    prompt.contentLayout.setVisibility(View.VISIBLE);
                                }
                            }
                        });

                    }
                    if (null != prompt.negativeButton) {
                        if (prompt.negativeButton instanceof TextView) {
                            ((TextView) prompt.negativeButton).setText(pluginInfo.cancelButton);
                        }
                        prompt.negativeButton.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (null != prompt.dialog) {
                                    prompt.dialog.dismiss();
                                }
                            }
                        });
                    }
                }
            }
        }

    };

    /**
     * Empty implementation; it is installed as the manager's callback on each positive-button
     * click.
     */
    public PluginManager.PluginManagerCallback installCallback = new PluginManager.PluginManagerCallback() {
    };

}
