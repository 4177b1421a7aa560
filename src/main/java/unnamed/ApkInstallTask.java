/*
 * Handles one install step for an installer reached through the holder's callback, and does
 * nothing if that callback is null. It reads the APK's package name. A true result or an
 * unreadable archive posts the installer's poll runnable; otherwise the package name is queued in
 * pendingNames and the system installer is opened for the file. It then updates the progress
 * listener, asks it for the next install, and finally decrements pendingCount.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;

public class ApkInstallTask implements Runnable {

	public final InstallHost holder;
	public final Object result;

	public ApkInstallTask(InstallHost holder, Object result) {
		this.holder = holder;
		this.result = result;
	}

	@Override
	public void run() {
		InstallHost.Callback listener = holder.callback;
		if (listener == null)
			return;

		final Object result = this.result;

		InstallListener self = (InstallListener) listener;
		PackageManager pm = self.installer.context.getPackageManager();
		PackageInfo pkgInfo = pm.getPackageArchiveInfo(self.apkPath, 0);
		// result must be null or a Boolean; true skips launching and goes straight to polling.
		if (result != null && (Boolean) result) {
			self.installer.handler.post(self.installer.pollRunnable);

		} else if (pkgInfo != null) {
			// 有此包名，移入清单，待检查
			self.installer.pendingNames.add(pkgInfo.packageName);
			Context context = self.installer.context;
			String apkPath = self.apkPath;
			try {
				if (new File(apkPath).exists()) {
					Intent intent = new Intent("android.intent.action.VIEW");
					intent.setDataAndType(Uri.parse("file://" + apkPath), "application/vnd.android.package-archive");
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			} catch (Exception e) {
			}

		} else {
			// 没有此包，直接跳下个
			self.installer.handler.post(self.installer.pollRunnable);
		}

		// Progress counts this APK even when it was skipped, and then the next install is started.
		if (self.installer.listener != null) {
			InstallProgress pThis = (InstallProgress) self.installer.listener;
			if (pThis.callback != null) {
				pThis.installedCount++;
				pThis.callback.onProgress(pThis.installedCount);
			}
			pThis.installNext();
		}

		self.installer.pendingCount--;
	}
}
