/*
 * Base activity for the launcher screens: it starts apps, optionally behind a password dialog,
 * records launches and frees memory. launchPackage resolves the launcher activity and calls
 * launchWithConfirm, which consults needsConfirmation and either shows the PasswordDialog or calls
 * launchComponent directly. A launch sets an auto memory-clear state, and onResume consumes it to
 * run cleanMemory once when the user returns. The lifecycle methods also start and stop analytics
 * and pause and restart the screensaver timer.
 */
package com.calvatix.launcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;

import com.google.analytics.tracking.android.EasyTracker;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedList;
import java.util.List;

import unnamed.AppHelper;
import unnamed.AppBean;
import unnamed.LauncherServiceClient;
import unnamed.LauncherSettings;
import unnamed.LauncherUtils;
import unnamed.MemoryMonitor;
import unnamed.PasswordDialog;
import unnamed.ScreenSaverPassword;
import unnamed.ScreensaverManager;

public class BaseActivity extends Activity {
	
	public interface ConfirmCallback {
		void onConfirm(Object token);
		void onCancel();
	}
	
	/**
	 * Created on first use and reused; showConfirmDialog resets it and replaces its token and
	 * listener each time.
	 */
	public PasswordDialog passwordDialog = null;

	public void launchComponent(String pkgName, String clsName) {
		try {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.setClassName(pkgName, clsName);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			// Removing and then adding at the head keeps each package once, most recent first;
			// launching b from [a, b, c] gives [b, a, c].
			AppGlobal app = (AppGlobal) AppGlobal.instance;
			if (app.recentPackages == null) {
				app.recentPackages = new LinkedList<String>();
			}
			if (app.recentPackages.contains(pkgName)) {
				app.recentPackages.remove(pkgName);
			}
			app.recentPackages.addFirst(pkgName);
			// Marks a memory clear as pending; the next onResume of any BaseActivity carries it
			// out.
			if (LauncherSettings.isMemoryClearAutoSwitch(this)) {
				LauncherSettings.setMemoryClearAutoState(this, true);
			}
			
		} catch (Exception e) {
			// If startActivity throws, the recent-package list and the memory-clear state are left
			// untouched.
			e.printStackTrace();
		}
	}
	public void cleanMemory() {
		AppGlobal app = (AppGlobal) getApplicationContext();
		LauncherServiceClient serviceClient = app.getAppData();
		if (serviceClient == null) {
			return;
		}
		// Packages returned here are passed to the kill step so they are spared.
		List<String> mWhiteList = serviceClient.getWhiteList(true);

		MemoryMonitor memoryMonitor = new MemoryMonitor(getApplicationContext());
		long[] memInfos = memoryMonitor.queryMemory();
		// The first element of the query result is the baseline that the delayed check compares
		// against.
		final long initial = memInfos[0];
		// initiate kill task
		memoryMonitor.killBackgroundApps(mWhiteList);
		// delay to get current memory
		new Handler().postDelayed(new Runnable() {
			public void run() {
				long[] memInfos = memoryMonitor.queryMemory();
				long current = memInfos[0];
				// The difference is divided by 1024 twice; a rise of 52,428,800 gives 50.
				int freed = (int) ((current - initial) / 1024 / 1024);
				String message = getString(R.string.message_memory_delta_text_down);
				// At 10 or less, the generic message is shown instead of the count.
				if (freed > 10) {
					message = getString(R.string.message_memory_deltaBM_text_down, freed);
				}
				if (message != null) {
					LauncherUtils.showToast(message);
				}
			}
		}, 2000);
	}

	/**
	 * check whether the app should ask for confirmations
	 * @param pkgName package name of command app
	 * @param clsName class name of command app
	 * @return true if should ask for confirmations, false otherwise
	 */
	public boolean needsConfirmation(String pkgName, String clsName) {
		AppGlobal app = (AppGlobal) getApplicationContext();
		LauncherServiceClient serviceClient = app.getAppData();
		// Confirmation is needed only when a screensaver password is stored and the app is on the
		// service's black list.
		if (ScreenSaverPassword.loadPassword(getApplicationContext()) != null && serviceClient.inBlackList(pkgName, clsName)) {
			return true;
		}
		return false;
	}
	
	public void launchPackage(String pkgName){
		// A package without a launcher activity yields null, and nothing is launched.
		AppBean ri = AppHelper.getLauncherActivity(this, pkgName);
        if(ri != null){
            launchWithConfirm(ri.packageName, ri.className);
        }
	}

	public void showConfirmDialog(final String pkgName, final String clsName, final ConfirmCallback confirmCallback) {
		if (passwordDialog == null) {
			passwordDialog = new PasswordDialog(this, 0);
		}
		passwordDialog.reset();

		AppBean appInfo = new AppBean();
		appInfo.packageName = pkgName;
		appInfo.className = clsName;
		// The token is returned through onValidate, which is why onConfirm can cast it back to
		// AppBean.
		passwordDialog.token = appInfo;
		passwordDialog.resultListener = new PasswordDialog.DialogResultListener() {
			@Override
			public void onCancel() {
				if (confirmCallback != null) {
					confirmCallback.onCancel();
				}
			}

			@Override
			public void onValidate(Object token) {
				if (confirmCallback != null) {
					confirmCallback.onConfirm(token);
				}
			}
		};
		passwordDialog.show();
	}

	public void launchWithConfirm(final String pkgName, final String clsName) {
		if (needsConfirmation(pkgName, clsName)) {
			showConfirmDialog(pkgName, clsName, new ConfirmCallback() {
				@Override
				public void onConfirm(Object token) {
					// The cast relies on showConfirmDialog having stored an AppBean as the dialog
					// token.
					AppBean appInfo = (AppBean)token;
					launchComponent(appInfo.packageName, appInfo.className);
				}
				@Override
				public void onCancel() {
				}
			});
		} else {
			launchComponent(pkgName, clsName);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EasyTracker.getInstance(this).set("&aiid", AppGlobal.channel);
		// Keeps the screen on while any launcher activity is shown.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(this, "YOUR_UMENG_APP_KEY", AppGlobal.channel));
		LauncherUtils.applyLanguage(this);
		Log.d("LCZ--->", getClass().getSimpleName() + " onCreate");
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		MobclickAgent.onPause(this);
		// The timer is cancelled on pause and restarted in onResume, so the screensaver counts
		// down only while a launcher activity is in front.
		ScreensaverManager.getInstance(getApplicationContext()).cancelTimer();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		LauncherUtils.applyLanguage(this);
		ScreensaverManager.getInstance(getApplicationContext()).initTimer();
		if (shouldClearMemoryOnResume()) {
			// The clear runs only when the auto-clear switch is on and a launch has set the
			// pending state; focus_unclear_memory vetoes it.
			if (LauncherSettings.isMemoryClearAutoSwitch(this) && 
					this.getSharedPreferences("calvatix_launcher_general", Context.MODE_PRIVATE).getBoolean("memory_clear_auto_state", false) == true) {
				if (!this.getSharedPreferences("calvatix_launcher_general", Context.MODE_PRIVATE).getBoolean("focus_unclear_memory", false)) {
					this.cleanMemory();
					// Clearing the pending state limits this to one clean per launch.
					LauncherSettings.setMemoryClearAutoState(this, false);
				}
			}
			// The veto flag is reset on every resume, so it blocks at most one pending clean.
			LauncherSettings.setFocusUnclearMemory(this, false);
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	/**
	 * Subclasses can return false to skip the whole memory-clear block in onResume.
	 */
	public boolean shouldClearMemoryOnResume() {
		return true;
	}
}
