/*
 * Base for game screens that show one managed app-info dialog (id 0) and link it to download
 * state. getAppStatus combines installed-app lookup and the download service's record into one UI
 * status. onPrepareDialog pushes that status into the dialog's layout and, while a download runs,
 * attaches a progress listener. onHeaderClick moves an app along: it starts a download, cancels
 * it, installs it or launches it, depending on the status. Download progress reaches the layout
 * through DownloadStatusListener, which holds the layout and activity only weakly. gameService is
 * static and must be set in onCreate before any status lookup.
 */
package com.calvatix.game;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.calvatix.game.download.DownloadListenerManager;
import com.calvatix.game.frame.view.AppInfoLayout;
import com.calvatix.launcher.AppGlobal;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

import unnamed.AppHelper;
import unnamed.AppBean;
import unnamed.GameInfoDialog;
import unnamed.AppItem;
import unnamed.DownloadInfo;
import unnamed.DownloadProgressListener;
import unnamed.GameServiceClient;
import unnamed.ImageDialog;
import unnamed.LauncherUtils;

/**
 * 玩游戏的Activity基类。如果该Activity对应有Dialog弹出，则可以使用该基类。它很方便和Dialog相关数据联系起来。
 * 
 *
 */
public class BaseGameActivity extends BaseActivity 
									implements AppInfoLayout.OnAppInfoItemClickListener, 
									DialogInterface.OnDismissListener{

	/**
	 * Shared by all instances and reassigned in each onCreate. getAppStatus and onHeaderClick use
	 * it without a null check.
	 */
	public static GameServiceClient gameService;
	
	/**
	 * Calls the onServiceBinded hook when the bind broadcast arrives.
	 */
	public BroadcastReceiver bindReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context ctxt, Intent intent) {
			if ("com.calvatix.game.servicebinded".equals(intent.getAction()))
				onServiceBinded();
		}
	};
	
	/**
	 * 获取某个应用游戏的下载状态
	 */
	public int getAppStatus(String pkg) {
        // A null package reports unknown before any lookup.
        if (pkg == null)
        	return AppInfoLayout.DownloadUIListener.STATUS_UNKNOW;
        // A launchable installed app wins over any download record.
        AppBean app = AppHelper.getLauncherActivity(this, pkg);
        if (app != null)
        	return AppInfoLayout.DownloadUIListener.STATUS_INSTALLED;
        // With no download record, the status is unknown.
        DownloadInfo info = gameService.getFileSeed(pkg);
        if (info != null) {
        	int status = info.status;
            // Record status 4 counts as downloaded only while the file still exists. If the file
            // is deleted, it reports unknown, so a click downloads again.
            if (status == 4) {
            	File f = new File(info.filePath);
	            if (f.exists())
	            	return AppInfoLayout.DownloadUIListener.STATUS_DOWNLOADED;
	            else 
	            	return AppInfoLayout.DownloadUIListener.STATUS_UNKNOW;
            }
            else if (status == 5
	                || status == 3)
	            	return AppInfoLayout.DownloadUIListener.STATUS_UNKNOW;
        } else {
        	return AppInfoLayout.DownloadUIListener.STATUS_UNKNOW;
        }
        // Every record status other than 3, 4 and 5 counts as downloading; for example, status 1
        // or 6 lands here.
        return AppInfoLayout.DownloadUIListener.STATUS_DOWNLOADING;
    }
	
	/**
	 * Passes the bean in args so onPrepareDialog can read it back under "bean". A null bean shows
	 * nothing.
	 */
	public void showAppInfoDialog(AppItem bean) {
		if (bean != null) {
			Bundle args = new Bundle();
			args.putParcelable("bean", bean);
			showDialog(0, args);
		}
	}
	
    public void broadcastAppStatus(AppItem bean) {
    	if (bean != null) {
			// The broadcast carries only the status int, not the package name.
			LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("action_update_appinfo_status").putExtra("status", getAppStatus(bean.packageName)));
		}
    }
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getWindow().setBackgroundDrawableResource(R.drawable.launcher_bg);
		
		// Registered here and unregistered in onDestroy, so the receiver lives as long as the
		// activity.
		registerReceiver(bindReceiver, new IntentFilter("com.calvatix.game.servicebinded"));
		gameService = AppGlobal.instance.getGameService();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public Dialog onCreateDialog(int id) {
		// Only id 0 builds a dialog, with this activity as both item-click and dismiss listener.
		// Any other id returns null.
		switch (id) {
		case 0:
			return new GameInfoDialog(this, this, this);
		default:
			break;
		}
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(bindReceiver);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
	}
	
	/**
	 * Runs before each showing of the reused dialog, so its layout is rebound to the current bean
	 * every time.
	 */
	@Override
	public void onPrepareDialog(int id, Dialog dialog, Bundle args) {
		if (id == 0) {
			AppItem bean = args.getParcelable("bean");
			if (bean != null) {
				// The cast assumes id 0 always comes from onCreateDialog's GameInfoDialog.
				AppInfoLayout layout = ((GameInfoDialog)dialog).appInfoLayout;
				AppInfoLayout.DownloadUIListener statusListener = layout.getOnDownloadStatusListener();
				int status = getAppStatus(bean.packageName);
				// The bean is set before the status, so the listener shows the status against the
				// right app.
				statusListener.setAppInfoBean(bean);
				statusListener.onDownloadStatusChanged(status);
				
				// A new progress listener is added unless one of the package's registered listeners
				// already feeds this dialog's statusListener.
				if (status == AppInfoLayout.DownloadUIListener.STATUS_DOWNLOADING) {
					DownloadListenerManager manager = DownloadListenerManager.getInstance();
					boolean hasAdd = false;
					DownloadListenerManager.ListenerEntry entry = manager.listeners.get(bean.packageName);
					// A package with no entry yet counts as no listeners.
					List<WeakReference<DownloadProgressListener>> callbacks = entry != null ? entry.callbacks : null;
					if (callbacks != null && callbacks.size() > 0) {
						for (WeakReference<DownloadProgressListener> weakRef : callbacks)
							if (weakRef.get() != null && weakRef.get() instanceof DownloadStatusListener) {
								DownloadStatusListener downStatusListener = (DownloadStatusListener) weakRef.get();
								if (TextUtils.equals(bean.packageName, downStatusListener.packageName))
									if (downStatusListener.listenerRef.get() != null)
										if ((downStatusListener.listenerRef.get()) == statusListener) {
											hasAdd = true;
											break;
										}
							}
					}
					// For example, the first show while downloading adds a listener, and a later
					// show of the same bean finds it and adds none.
					if (!hasAdd) {
						DownloadStatusListener statusProgressListener = new DownloadStatusListener(this, statusListener, bean.packageName);
						DownloadListenerManager.getInstance().addListener(bean.packageName, statusProgressListener);
					}
				}
			}
		}
		// Super is called after the layout is bound, whatever the id.
		super.onPrepareDialog(id, dialog, args);
	}
	
	/**
	 * Bridges download-service status codes to the dialog layout. Weak references let the
	 * manager's list hold it without keeping the layout or activity alive.
	 */
	public static class DownloadStatusListener implements DownloadProgressListener {
		public String packageName;
		public WeakReference<AppInfoLayout.DownloadUIListener> listenerRef;
		public WeakReference<Context> contextRef;

		public DownloadStatusListener(Context context, AppInfoLayout.DownloadUIListener l, String pkg) {
			listenerRef = new WeakReference<AppInfoLayout.DownloadUIListener>(l);
			contextRef = new WeakReference<Context>(context);
			packageName = pkg;
		}

		@Override
		public void onDownloadStatusChange(int code) {
			AppInfoLayout.DownloadUIListener listener = listenerRef.get();
			if (listener != null) {
				// The layout is rebound per bean, so updates for a package listener.check rejects
				// are dropped.
				if (!listener.check(packageName)) {
					return;
				}
				// Maps code 4 to downloaded, 1 to downloading, 5 to a failure toast plus unknown,
				// 6 to waiting and 3 to unknown. Any other code changes nothing.
				if (code == 4) {
					listener.onDownloadStatusChanged(AppInfoLayout.DownloadUIListener.STATUS_DOWNLOADED);
				} else if (code == 1)
					listener.onDownloadStatusChanged(AppInfoLayout.DownloadUIListener.STATUS_DOWNLOADING);
				else if (code == 5) {
					// The toast is posted to the main looper, so it shows from the main thread
					// whichever thread delivers the code. The status update below runs at once on
					// the calling thread.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						
						@Override
						public void run() {
							// contextRef may be cleared by the time the toast runs.
							LauncherUtils.showToastResId(contextRef.get(), R.string.download_failed);
						}
					});
					listener.onDownloadStatusChanged(AppInfoLayout.DownloadUIListener.STATUS_UNKNOW);
				} else if (code == 6){
					listener.onDownloadStatusChanged(AppInfoLayout.DownloadUIListener.STATUS_WAITING);
				} else if (code == 3){
					listener.onDownloadStatusChanged(AppInfoLayout.DownloadUIListener.STATUS_UNKNOW);
				}
			}
		}

		@Override
		public void onDownloading(int progress, int total) {
			AppInfoLayout.DownloadUIListener listener = listenerRef.get();
			if (listener != null) {
				if (!listener.check(packageName)) {
					return;
				}
				// Progress is forwarded with the package name, and only after the same check as
				// the status changes.
				listener.updateProgress(packageName, progress, total);
			}
		}
	}
	
	/**
	 * Hook that subclasses override; it runs when the bind broadcast arrives.
	 */
	public void onServiceBinded() {}
	
	@Override
	public void onThumbClick(String url) {
		
		new ImageDialog(this, 0, url).show();
	}
	
	@Override
	public void onHeaderClick(AppItem bean, AppInfoLayout.DownloadUIListener listener) {
		if (bean == null)
			return;
		// Acts on the current status, not on the status shown when the dialog opened.
		switch (getAppStatus(bean.packageName)) {
		case AppInfoLayout.DownloadUIListener.STATUS_UNKNOW:
			// An existing record is reused, and otherwise a new one is built from the bean's URL,
			// title and icon.
			DownloadInfo seed = gameService.getFileSeed(bean.packageName);
			if (seed == null)
				seed = new DownloadInfo(bean.packageName, bean.downloadUrl, bean.title, bean.iconUrl);
			DownloadStatusListener statusListener = new DownloadStatusListener(this, listener, bean.packageName);
			// Unlike onPrepareDialog, this adds a listener without looking for an existing one.
			DownloadListenerManager.getInstance().addListener(bean.packageName, statusListener);
			// Hands the service the package entry's stub as the progress callback, so the listener
			// just added receives the updates.
			gameService.downloadFile(seed, DownloadListenerManager.getInstance().getOrCreateEntry(bean.packageName).stub);
			break;
		case AppInfoLayout.DownloadUIListener.STATUS_DOWNLOADING:
			DownloadInfo info = gameService.getFileSeed(bean.packageName);
			// Cancelling needs an existing record. Without one, the click does nothing.
			if (info != null) {
				gameService.cancelDownload(info);
			}
			break;
		case AppInfoLayout.DownloadUIListener.STATUS_DOWNLOADED:
			DownloadInfo apkSeed = gameService.getFileSeed(bean.packageName);
			if (apkSeed != null) {
				// Installs from the file path stored in the service record.
				AppHelper.installApkChecked(this, apkSeed.packageName, apkSeed.filePath, null);
			}
			break;
		case AppInfoLayout.DownloadUIListener.STATUS_INSTALLED:
			// Launches the app's launcher activity in a new task, because it belongs to another
			// package.
			AppBean app = AppHelper.getLauncherActivity(this, bean.packageName);
			if (app != null) {
			Intent intent = new Intent("android.intent.action.MAIN");
			intent.setClassName(app.packageName, app.className);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			}
			// Closes the info dialog, which may stay open if the app has no launcher activity.
			// With no break here, control falls into default, which only breaks.
			dismissDialog(0);
		default:
			break;
		}
	}
}
