/*
 * Static helpers for images and downloads: two decoders that subsample an image to about a target
 * size and then cut a thumbnail, a reflection-based reader for the icon of an APK file, and a
 * stream-to-file copier that posts progress to a FileSelectorPage.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;

import com.calvatix.launcher.SystemDef;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ImageDecoder {
	
	/**
	 * Needs two streams over the same image. The bounds pass reads mIs and the real decode reads
	 * mImageIs. When both targets are 0, only mIs is decoded at full size and mImageIs is never
	 * read.
	 */
	public static Bitmap decodeStreamThumbnail(InputStream mIs, InputStream mImageIs, 
			int targetWidth, int targetHeight) {
		Bitmap bitmap = null;

		if ( targetWidth == 0 && targetHeight == 0 ) { // 无限制
			bitmap = BitmapFactory.decodeStream(mIs );
		} else {
			// 不分配空间
			// 只获得图片基本信息，尺寸
			
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(mIs, null, opts);
			opts.inJustDecodeBounds = false;
			
			int imgWidth = opts.outWidth;
			int imgHeight = opts.outHeight;
			
			if (targetWidth == 0) targetWidth = imgWidth;
			if (targetHeight == 0) targetHeight = imgHeight;
			
			// Example: a 1000x500 image with a 200x200 target gives ratios 5 and 2. The smaller
			// ratio, 2, is used so that neither side drops below its target. A single zero target
			// sets that ratio to 1, so no subsampling happens. A target larger than the image
			// gives 0, which is clamped to 1.
			int widthRatio = imgWidth / targetWidth;
			int heightRatio = imgHeight / targetHeight;
			
			int sampleSize = 1;
			if ( widthRatio < heightRatio) sampleSize = widthRatio;
			else sampleSize = heightRatio;
			if (sampleSize <= 1) sampleSize = 1;
			
			opts.inSampleSize = sampleSize;
			bitmap = BitmapFactory.decodeStream(mImageIs, null, opts);
			// The size passed here is the source size divided by sampleSize, not the requested
			// target, so the source aspect ratio is kept. The decoder rounds inSampleSize down to
			// a power of two, so with a sampleSize of 3 the bitmap is decoded at half size and
			// then scaled to one third.
			return ThumbnailUtils.extractThumbnail(bitmap, imgWidth / sampleSize, imgHeight / sampleSize, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		}
		return bitmap;
	}

	/**
	 * Uses the same sizing as decodeStreamThumbnail, but it opens the file path once for each
	 * pass, so one argument serves both.
	 */
	public static Bitmap decodeFileThumbnail(String filePath, int targetWidth, int targetHeight) {
		Bitmap bitmap = null;
		
		if ( targetWidth == 0 && targetHeight == 0 ) { // 无限制
			bitmap = BitmapFactory.decodeFile(filePath);
		} else {
			// 不分配空间
			// 只获得图片基本信息，尺寸
			
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(filePath, opts);
			opts.inJustDecodeBounds = false;
			
			int imgWidth = opts.outWidth;
			int imgHeight = opts.outHeight;
			
			if (targetWidth == 0) targetWidth = imgWidth;
			if (targetHeight == 0) targetHeight = imgHeight;
			
			int widthRatio = imgWidth / targetWidth;
			int heightRatio = imgHeight / targetHeight;
			
			int sampleSize = 1;
			if ( widthRatio < heightRatio) sampleSize = widthRatio;
			else sampleSize = heightRatio;
			if (sampleSize <= 1) sampleSize = 1;
			
			opts.inSampleSize = sampleSize;
			bitmap = BitmapFactory.decodeFile(filePath, opts);
			return ThumbnailUtils.extractThumbnail(bitmap, imgWidth / sampleSize, imgHeight / sampleSize, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		}
		return bitmap;
	}
	public static String loopbackAddress = "127.0.0.1";
	public static int totalBytes = 0;

	/**
	 * Builds a PackageParser for the path by reflection and parses the APK for its
	 * ApplicationInfo. It then loads the APK into an AssetManager and wraps that in Resources that
	 * use this context's display metrics and configuration, so that info.icon resolves against the
	 * APK's own resources. A reflection or parse exception is printed and returns null, and an
	 * icon id of 0 also returns null.
	 */
	public static Drawable loadApkIcon(Context context, String apkPath) {
		try {
			// 首先通过反射获取PackageParser类并实例化
			Class<?> packageParserClass = Class.forName("android.content.pm.PackageParser");
			Object packageParser = packageParserClass.getConstructor(String.class).newInstance(apkPath);

			DisplayMetrics dm = new DisplayMetrics();
			dm.setToDefaults();

			// 通过反射调用其中的parsePackage方法获取到PackageParser.Package对象
			Method pkgParserPkgMethod = packageParserClass.getDeclaredMethod("parsePackage", new Class[] {
					File.class, String.class, DisplayMetrics.class,  int.class
			});
			Object packageObj = pkgParserPkgMethod.invoke(packageParser, new Object[] {
					new File(apkPath), apkPath, dm, 0
			});
			Field appInfoFld = packageObj.getClass().getDeclaredField("applicationInfo");
			ApplicationInfo info = (ApplicationInfo) appInfoFld.get(packageObj);
			Log.d("myLog", "pkg:" + info.packageName + " uid=" + info.uid);
			// 至此获取到apk的ApplicationInfo对象

			// 实例化AssetManager，通过AssetManager的addAssetPath方法来获取资源
			Class<?> assetMagCls = Class.forName("android.content.res.AssetManager");
			Object assetMag = assetMagCls.getConstructor((Class[]) null).newInstance((Object[]) null);
			Method assetMag_addAssetPathMth = assetMagCls.getDeclaredMethod("addAssetPath", new Class[] { String.class
			});
			assetMag_addAssetPathMth.invoke(assetMag, new Object[] { apkPath
			});
			Resources res = context.getResources();
			// The constructor is looked up by the runtime classes of the three arguments, which
			// matches Resources(AssetManager, DisplayMetrics, Configuration).
			Constructor<Resources> resCtor = Resources.class.getConstructor(new Class[] {
					assetMag.getClass(), res.getDisplayMetrics().getClass(), res.getConfiguration().getClass()
			});
			// 最后实例化一个该apk的Resource对象
			res = resCtor.newInstance(new Object[] {
					assetMag, res.getDisplayMetrics(), res.getConfiguration()
			});
			// 通过读取ApplicationInfo的icon值来获取到该apk的图标的drawable对象
			if (info.icon != 0)
				return res.getDrawable(info.icon);
			else
				return null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

    /**
     * Declares no methods. saveStreamToFile casts the sink it receives to
     * ApkDownloadInstaller.DownloadOwner, so callers must pass that type.
     */
    public interface ProgressSink {

    }
	/**
	 * Uses the external download directory only when external storage is mounted and its root is
	 * both readable and writable; otherwise it uses the internal one, with filePath appended as
	 * given. The file is returned even when copying stops part way, and the input stream is not
	 * closed here.
	 */
	public static File saveStreamToFile(String filePath, InputStream is, ProgressSink ps) {

		boolean available = false;
		// Starts as true so that a failed storage probe falls back to the internal directory.
		boolean internal = true;
		try {
			available = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
			File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
			internal = !file.canRead() || !file.canWrite();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		String path = "";
		if ( available && !internal ) path = SystemDef.externalDownloadDir + filePath;
		else path = SystemDef.internalDownloadDir + filePath;
		File file = new File(path);
		FileOutputStream fos = null;
		try {
			if ( !file.exists()){
				file.getParentFile().mkdirs();
				file.createNewFile();
			}
			fos = new FileOutputStream(file);
			byte[] buffer = new byte[10240];
			int cnt;
			long length = 0;
			while ((cnt = is.read(buffer)) != -1) {
				fos.write(buffer, 0, cnt); 
				length += cnt;
				FocusAlertDialog host = ((ApkDownloadInstaller.DownloadOwner) ps).installer.host;
				if (host != null && (host instanceof FileSelectorPage)) {
					// Percent of installer.apkVersion written so far: 512000 bytes against 1024000
					// gives 50. Because length is a long, 100 * length does not overflow int.
					int progress = (int) (100 * length / ((ApkDownloadInstaller.DownloadOwner) ps).installer.apkVersion);
					FileSelectorPage fsp = (FileSelectorPage) host;
					// Progress is posted only while the page's dialog is showing and rotateView is
					// set. It goes through previewHandler, so ProgressUpdater runs on that
					// handler's thread and not on this copying thread.
					if (fsp.alertDialog != null && fsp.alertDialog.isShowing() && fsp.rotateView != null) {
						if ( fsp.previewHandler != null ) {
							fsp.previewHandler.post(new ProgressUpdater(fsp, progress));
						}
					}
				}
			}
			fos.flush();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
			if (fos != null) {
				try { fos.close(); } catch (Exception ignored) { }
			}
		}
		return file;
	}
}
