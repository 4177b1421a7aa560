package unnamed;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.calvatix.launcher.SystemDef;
import com.calvatix.launcher.wallpaper.PreviewConfirmDialog;
import com.calvatix.launcher.wallpaper.PreviewDialog;
import com.calvatix.launcher.wallpaper.store.WallpaperStoreAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

public class WallpaperSetTask implements Runnable {

	public final PreviewConfirmDialog request;
	public final boolean clearOnly;
	public final Handler handler;

	public WallpaperSetTask(PreviewConfirmDialog request, boolean clearOnly, Handler handler) {
		this.request = request;
		this.clearOnly = clearOnly;
		this.handler = handler;
	}

	@Override
	public void run() {
		final PreviewConfirmDialog self = request;
		final boolean clearOnly = this.clearOnly;

		boolean dirty = false;
		// clearOnly sets the scope: true empties the wallpaper for all themes, false only for the
		// current theme's name.
		if ((self.settings instanceof WallpaperStoreAdapter.EditableItem) &&
				((WallpaperStoreAdapter.EditableItem) self.settings).badge == 1) {
			WallpaperStore store = WallpaperStore.getInstance();
			if (clearOnly) {
				WallpaperPrefs.setAllThemesWallpaper(store.context, "");
			} else {
				String themeName = ThemeManager.getInstance().currentTheme.name();
				WallpaperPrefs.setThemeWallpaper(store.context, themeName, "");
			}
			store.sendWallpaperChangedBroadcast();
			dirty = true;

		} else if (!TextUtils.isEmpty(self.imageUrl)) {
			if (self.imageUrl.startsWith("file://")) {// 本地默认壁纸
				WallpaperStore.getInstance().setWallpaper(self.imageUrl.replace("file://", ""), clearOnly);
				dirty = true;

			} else {
				ImageLoader imageLoader = ImageLoader.getInstance();
				File file = imageLoader.getDiskCache().get(self.imageUrl);

				File wallpaperDir = new File(SystemDef.getWallpaperDir());

				// A non-directory at the wallpaper path is deleted so that mkdirs can create the
				// directory.
				if (!wallpaperDir.isDirectory() || !wallpaperDir.exists()) {
					wallpaperDir.delete();
					wallpaperDir.mkdirs();
				}

				if (file == null || !file.exists()) { // 文件不存在
					// 生成文件名称
					StringBuilder builder = new StringBuilder().append(SystemDef.getWallpaperDir());
					String url = self.imageUrl;
					// The file name is the MD5 of the URL's bytes written as an absolute base-36
					// number plus .0.jpg; if hashing fails, the raw URL is used instead.
					byte[] digest = null;
					if (url != null) {
						byte[] bytes = url.getBytes();
						try {
							MessageDigest md5 = MessageDigest.getInstance("MD5");
							md5.update(bytes);
							digest = md5.digest();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					String filename = CommonUtils.appendStrings(builder,
							digest != null ? new BigInteger(digest).abs().toString(36) : url, ".0.jpg");

					boolean saveSuccess;
					FileOutputStream out = null;
					try {
						File targetFile = new File(filename);
						targetFile.createNewFile();
						out = new FileOutputStream(targetFile);

						// Writes bgBitmap as PNG at quality 100; any Throwable marks the save as
						// failed and closes the stream.
						self.bgBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
						out.flush();
						out.close();

						saveSuccess = true;

					} catch (Throwable e) {
						e.printStackTrace();
						saveSuccess = false;
						if (out != null) {
							try {
								out.close();
							} catch (Throwable ignored) {
							}
						}
					}

					// A failed save shows a toast and leaves dirty false, so no finish broadcast
					// is sent.
					if (!saveSuccess) {
						self.getContext();
						LauncherUtils.showToast("因您的机型限制，无法设置壁纸");

					} else {
						WallpaperStore.getInstance().setWallpaper(filename, clearOnly);
						dirty = true;
					}

				} else { // 文件存在！
					// The cached file is copied into the wallpaper directory under its cache name
					// plus .jpg, and only a successful copy sets the wallpaper.
					String filename = SystemDef.getWallpaperDir() + file.getName() + ".jpg";
					if (PreviewDialog.copyFile(file.getAbsolutePath(), filename)) {
						WallpaperStore.getInstance().setWallpaper(filename, clearOnly);
						dirty = true;

					} else {
						self.getContext();
						LauncherUtils.showToast("因您的机型限制，无法设置壁纸");
					}
				}
			}
		}

		// 关闭
		if (dirty) {
			LocalBroadcastManager.getInstance(self.getContext()).sendBroadcast(new Intent("action_finish"));
		}

		// Hiding the loading view is posted to the handler on every path, including failures.
		handler.post(new Runnable() {
			@Override
			public void run() {
				request.previewView.hideLoading();
			}
		});
	}
}
