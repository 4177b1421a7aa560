/*
 * Update dialog that starts an update check when its view is created, shows a loading state, then
 * lets the user download and install the package. createView clears apkFile, downloader and
 * updateBean, sets GlobalConfig fields from the app channel and hands UpdateRequester an
 * UpdateCheckCallback for this page. updateClickListener installs an apkFile already kept or
 * starts a BackgroundDownloader, whose callback drives the progress bar, optionally checks the MD5
 * and then installs.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvatix.launcher.frame.view.RotateView;
import com.calvatix.update.bean.CalvatixUpdateBean;

import java.io.File;

public class UpdatePage extends FocusAlertDialog {

	public RelativeLayout rootView;
	public RelativeLayout contentLayout;
	public RelativeLayout loadingLayout;
	public RotateView loadingIcon;

	public TextView versionText;
	public TextView titleText;
	public TextView descText;
	public TextView progressText;
	public TextView hintText;
	public ProgressBar downloadProgress;
	public TextView actionText;


	public CalvatixUpdateBean updateBean;


	public BackgroundDownloader downloader;
	/**
	 * Set only after a download passes the optional MD5 check; once set, a click installs instead
	 * of downloading again.
	 */
	public File apkFile;
	public Handler handler;

	public UpdatePage(Activity context) {
		super(context);
		// Bound to the constructing thread's looper; download callbacks post UI work through it.
		handler = new Handler();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (downloader!=null) {
			downloader.downloading = true;
		}
	}

	public View.OnClickListener updateClickListener = new View.OnClickListener (){

		@Override
		public void onClick(View v) {
			if (updateBean==null) {
				return;
			}

			if (apkFile!=null) {
				installApk(UpdatePage.this);
				return;
			}

			// hide update ui
			showProgress(true);

			downloader = new BackgroundDownloader();
			String url = updateBean.getUpdateUrl();
			if (TextUtils.isEmpty(url)) {
				showProgress(false);
				return;
			}
			String filename = null;
			try {
				// The name is taken from the last slash onward, keeping the slash, e.g.
				// "x/app.apk" gives "/app.apk"; with no slash substring(-1) throws, and that or an
				// empty result falls back to the fixed name.
				int pos = url.lastIndexOf("/");
				filename = url.substring(pos);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (TextUtils.isEmpty(filename)) {
				filename = "LauncherUpdate.apk";
			}
			boolean canWriteSd = false;
			try {
				// External storage counts only when mounted and its root is both readable and
				// writable; the result is passed as startDownload's last argument.
				boolean sdcardMounted = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
				if (sdcardMounted) {
					File sdcard = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
					canWriteSd = sdcard.canRead() && sdcard.canWrite();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (canWriteSd) {
				downloader.startDownload(activity, url, filename, callback, true);
			} else {
				downloader.startDownload(activity, url, filename, callback, false);
			}
		}
	};

	private BackgroundDownloader.DownloadCallback callback = new BackgroundDownloader.DownloadCallback() {
		@Override
		public void onDownloading(int downloadedBytes, int totalBytes) {
			if (activity==null) {
				return;
			}
			// Bytes are clamped to 0..total and multiplied as a long so large files do not
			// overflow int: 50,000,000 of 200,000,000 gives 25, while a total of 0 or less reports
			// 0.
			if (downloadedBytes<0) {
				downloadedBytes = 0;
			}
			if (downloadedBytes>totalBytes) {
				downloadedBytes = totalBytes;
			}
			int progress = totalBytes>0 ? (int) (((long) downloadedBytes*100)/totalBytes) : 0;
			if (downloadProgress!=null) {
				downloadProgress.setProgress(progress);
			}
		}

		@Override
		public void onDownloaded(File apk) {
			if (activity==null) {
				return;
			}
			// Hiding the progress views is posted through handler; the action text then shows the
			// install label.
			handler.post(new Runnable() {
				@Override
				public void run() {
					showProgress(false);
				}
			});
			if (actionText!=null) {
				actionText.setText(activity.getString(R.string.btn_install_apk));
			}

			// The check runs only when the bean asks for it and supplies a hash; a mismatch or
			// hashing error shows a toast and returns before apkFile is set, so the next click
			// downloads again.
			if (updateBean!=null && updateBean.isNeedMd5() && !TextUtils.isEmpty(updateBean.getMd5())) {
				try {
					String md5 = Md5Hasher.computeMd5(apk.getAbsolutePath());
					if (!updateBean.getMd5().equals(md5)) {
						LauncherUtils.showToast("文件校验失败，请重试或联系我们获取支持");
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
					LauncherUtils.showToast("文件校验失败，请重试或联系我们获取支持");
					return;
				}
			}
			apkFile = apk;
			installApk(UpdatePage.this);
		}
	};
	/**
	 * Static so both the click handler and the download callback can call it with the page;
	 * nothing happens unless apkFile exists on disk.
	 */
	public static void installApk(UpdatePage page) {
		if (page.apkFile!=null && page.apkFile.exists()) {
			try {
				// make the downloaded package readable for the installer
				Runtime runtime = Runtime.getRuntime();
				runtime.exec("chmod 755 "+page.activity.getFilesDir() + File.separator);
				// Runtime.exec starts each chmod without waiting for it to finish.
				runtime.exec("chmod 644 "+page.apkFile.getAbsolutePath());

				try {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// The installer is launched in a new task with a file URI; if starting it
					// throws, StatusChecker.queryStatus gets the package path instead.
					intent.setDataAndType(Uri.fromFile(page.apkFile), "application/vnd.android.package-archive");
					page.activity.startActivity(intent);
				} catch (Exception e) {
					StatusChecker.queryStatus(page.apkFile.getAbsolutePath());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup parent) {
		rootView = (RelativeLayout)inflater.inflate(R.layout.frame_update, parent, false);
		contentLayout = (RelativeLayout)rootView.findViewById(R.id.layout_update_content);
		loadingLayout = (RelativeLayout)rootView.findViewById(R.id.layout_loading_root);
		loadingIcon = (RotateView)rootView.findViewById(R.id.layout_loading_icon);
		loadingIcon.setRotateIcon(R.drawable.progress_loading);
		versionText = (TextView)rootView.findViewById(R.id.txt_version);
		versionText.setText(activity.getString(R.string.txt_version, AppHelper.getVersionName(activity)));
		titleText = (TextView)rootView.findViewById(R.id.txt_title);
		descText = (TextView)rootView.findViewById(R.id.txt_upgrade_desc);
		descText.setLineSpacing(ScreenScaler.instance.scaleInt(2*12), 1);
		descText.setMovementMethod(ScrollingMovementMethod.getInstance());
		actionText = (TextView)rootView.findViewById(R.id.txt_upgrade_action);
		downloadProgress = (ProgressBar)rootView.findViewById(R.id.progress_loading);
		progressText = (TextView)rootView.findViewById(R.id.txt_download);
		hintText = (TextView)rootView.findViewById(R.id.txt_alert);

		// State from an earlier showing is cleared before the new check, so an old package or bean
		// is not reused.
		showLoading(true);
		apkFile = null;
		downloader = null;
		updateBean = null;
		GlobalConfig.cachedUserId = CommonUtils.newBuilder("https://api.launcher.example/api/version/2?channel=").append(AppHelper.getChannel(activity)).toString();
		GlobalConfig.cachedToken = AppHelper.getChannel(activity);
		GlobalConfig.enabled = false;
		UpdateRequester.resultCallback = new UpdateCheckCallback(this);
		UpdateRequester.checkUpdate(activity);

		ScreenScaler.instance.scaleView(rootView, false);
		View touchView = rootView.findViewById(R.id.layout_touch);
		touchView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getCallback().close();
			}
		});
		touchView.requestFocus();
		return rootView;
	}

	public final void showLoading(boolean show) {
		if (show) {
			loadingLayout.setVisibility(View.VISIBLE);
			loadingIcon.setVisibility(View.VISIBLE);
			contentLayout.setVisibility(View.GONE);
		} else {
			loadingLayout.setVisibility(View.GONE);
			loadingIcon.setVisibility(View.GONE);
			contentLayout.setVisibility(View.VISIBLE);
		}
	}

	public final void showProgress(boolean show) {
		if (show) {
			actionText.setVisibility(View.GONE);
			downloadProgress.setVisibility(View.VISIBLE);
			progressText.setVisibility(View.VISIBLE);
		} else {
			actionText.setVisibility(View.VISIBLE);
			// Focus returns to the action text whenever the progress views are hidden, so it can
			// be pressed again.
			actionText.requestFocus();
			downloadProgress.setVisibility(View.GONE);
			progressText.setVisibility(View.GONE);
		}
	}
}
