/*
 * Builds a blurred copy of a wallpaper image off the main thread, then applies both images to the
 * home screen on the main thread. The blurred result is cached as a PNG in app files under a name
 * derived from the source key's hash, so later runs decode the cached file instead of blurring
 * again. The observer must be a CalvatixHomeAct.LoadCallback. Its weak activity reference decides
 * whether results are applied at all. Its clearBackStack flag chooses between a toast or a fade
 * animation and a plain, direct update of the wallpaper view.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.animation.AlphaAnimation;

import com.calvatix.launcher.CalvatixHomeAct;
import com.calvatix.launcher.view.WallPaperView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BlurWallpaperRunnable implements Runnable {
    public final ImageSource host;
    public final Context context;
    /**
     * Cast to CalvatixHomeAct.LoadCallback on the main thread, so any other Observer type throws
     * ClassCastException there.
     */
    public final ImageSource.Observer callback;

    public BlurWallpaperRunnable(ImageSource source, Context context, ImageSource.Observer observer) {
        host = source;
        this.context = context;
        callback = observer;
    }

    @Override
    public void run() {
        String key = host.getKey();
        // When the source cannot be loaded, no blur is attempted and the main-thread step takes
        // its failure branch.
        final Bitmap sourceBitmap = Analytics.loadSourceBitmap(context, host, null);
        Bitmap tmpBlured = null;
        if (sourceBitmap != null) {
            // The cache name depends only on the key's hash code: blured_img_ followed by that int
            // in decimal.
            File cachedFile = new File(context.getFilesDir() + File.separator + "blured_img_" + String.valueOf(key.hashCode()));
            if (cachedFile.exists()) {
                tmpBlured = Analytics.decodeBitmapFile(context, cachedFile, Bitmap.Config.ARGB_8888);
            } else {
                Bitmap blured = null;
                // Downscaling to one sixth per side before blurring, e.g. 1920x1080 becomes
                // 320x180, cuts the blur work and the cached file size.
                Bitmap scaled = Bitmap.createScaledBitmap(sourceBitmap, sourceBitmap.getWidth() / 6, sourceBitmap.getHeight() / 6, false);
                try {
                    blured = Analytics.blurBitmap(scaled, 5);
                    if (blured != null) {
                        FileOutputStream fos = null;
                        try {
                            fos = new FileOutputStream(cachedFile);
                            // PNG is lossless, so the quality argument of 90 has no effect on the
                            // output.
                            blured.compress(Bitmap.CompressFormat.PNG, 90, fos);

                            fos.close();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            if (fos != null) {
                                try {
                                    fos.close();
                                } catch (IOException e) {
                                }
                            }
                        }
                    }

                } catch (Throwable t) {
                    // Any failure here, including running out of memory, leaves blured null, so no
                    // blurred image reaches the views.
                    t.printStackTrace();
                }
                tmpBlured = blured;
            }
        }
        // Copied into a final local so the posted Runnable can capture it.
        final Bitmap blured = tmpBlured;
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ImageSource.Observer obs = callback;
                CalvatixHomeAct.LoadCallback shcallback = (CalvatixHomeAct.LoadCallback) obs;
                CalvatixHomeAct activity = shcallback.activityRef.get();
                // A cleared weak reference means the activity is gone, and the results are
                // dropped.
                if (activity == null) {
                    return; // activity was destroyed;
                }
                if (sourceBitmap == null) {
                    // On load failure, the clearBackStack path shows a toast and leaves the
                    // background alone; the other path clears it.
                    if (shcallback.clearBackStack) {
                        LauncherUtils.showToastResId(activity, R.string.msg_wallpaper_load_failed);
                    } else {
                        activity.wallPaper.setBackground(null);
                    }
                } else {
                    Bitmap acceptedBitmap = blured;
                    if (acceptedBitmap != null) {
                        if (activity.homeFrame instanceof LauncherPage) {
                            int width = Analytics.getHomeWidth(activity);
                            // Keeps the blurred image's aspect ratio at the home width, e.g. a
                            // 320x180 image at width 1280 gives height 720.
                            int height = (int) ((float) acceptedBitmap.getHeight() * width / acceptedBitmap.getWidth());
                            Bitmap newMap = acceptedBitmap;

                            // createScaledBitmap rejects a zero size, so scaling is skipped then
                            // and the unscaled blur is passed on.
                            if (width != 0 && height != 0) {
                                try {
                                    newMap = Bitmap.createScaledBitmap(acceptedBitmap, width, height, false);

                                } catch (OutOfMemoryError err) {
                                    // On low memory the unscaled blurred bitmap is passed on
                                    // instead.
                                    err.printStackTrace();
                                }
                            }
                            ((LauncherPage) activity.homeFrame).onBlurBitmap(newMap);
                        }
                    }
                    WallPaperView wall = activity.wallPaper;
                    boolean shouldAnim = shcallback.clearBackStack;
                    if (shouldAnim) {
                        // Fades the wallpaper view from full to 30% opacity over two seconds;
                        // WallpaperFadeListener receives the view and both bitmaps.
                        AlphaAnimation anim = new AlphaAnimation(1f, 0.3f);
                        anim.setDuration(2000);
                        anim.setAnimationListener(new WallpaperFadeListener(wall, sourceBitmap, acceptedBitmap));
                        wall.startAnimation(anim);
                    } else {

                        // Without animation the sharp source becomes the background and the
                        // blurred copy, possibly null, is set on top as the image.
                        wall.setBackground(new BitmapDrawable(wall.getResources(), sourceBitmap));
                        wall.setImageBitmap(acceptedBitmap); //模糊后背景
                    }
                }
            }
        });
    }

}
