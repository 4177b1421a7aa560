/*
 * Listens to an image load. When loading completes, it copies the loader's disk-cached file into
 * the wallpaper directory on a background thread, applies it as the wallpaper and records the
 * constructor's name in the launcher settings. Start, failure and cancellation are ignored, so
 * nothing is applied unless loading completes.
 */
package unnamed;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import com.nostra13.universalimageloader.core.ImageLoader;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.calvatix.launcher.AppGlobal;
import com.calvatix.launcher.SystemDef;
import com.calvatix.launcher.wallpaper.PreviewDialog;

import java.io.File;

public class WallpaperLoadListener implements ImageLoadingListener {

    public final String name;

    public WallpaperLoadListener(String name) {
        this.name = name;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

    }

    @Override
    public void onLoadingComplete(final String imageUri, View view, Bitmap bitmap) {
        Log.e("XYZ-->", "onLoadingComplete:" + imageUri);
        //壁纸加载完成
        Log.e("XYZ-->", "壁纸加载完成:" + name);
        // The disk work runs on the shared ThreadPool instead of the thread that delivered the
        // callback.
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                //读取ImageLoader 缓存图
                ImageLoader imageLoader = ImageLoader.getInstance();
                // The cached file is looked up by the same URI. A null or missing file skips the
                // copy entirely.
                File cacheImage = imageLoader.getDiskCache().get(imageUri);
                //创建壁纸文件夹
                File dir = new File(SystemDef.getWallpaperDir());
                // If the path is missing or is a plain file, it is deleted and recreated as a
                // directory.
                if (!dir.isDirectory() || !dir.exists()) {
                    dir.delete();
                    dir.mkdirs();
                }
                //复制
                if (cacheImage != null && cacheImage.exists()) {
                    // The copy takes the cache file's name plus .jpg. The directory string is
                    // concatenated directly, so it needs a trailing separator.
                    String newFilePath = SystemDef.getWallpaperDir() + cacheImage.getName()+ ".jpg";
                    boolean success = PreviewDialog.copyFile(cacheImage.getAbsolutePath(), newFilePath);
                    //复制到指定目录成功
                    if (success) {
                        // Only a successful copy leads to applying the wallpaper and saving its
                        // name as config.
                        Log.e("XYZ-->","设置壁纸:" + name);
                        //设置壁纸
                        WallpaperStore.getInstance().applyWallpaper(newFilePath, true, false);
                        //记录下配置
                        LauncherSettings.setWallpaperByConfig(AppGlobal.instance, name);

                    }
                }
            }
        });
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }
}
