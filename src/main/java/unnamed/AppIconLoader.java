package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.calvatix.launcher.AppGlobal;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

/**
 * App icon cache. A key is a package name, or a package name with "_s" for the small icon.
 * Icons come from memory, else from the installed package, else from the icon file saved in
 * the cache folder. Icons given by a path or URL are fetched in the background and saved there.
 */
public class AppIconLoader {

    public interface IconLoadCallback {
        void onIconLoaded(String key, Drawable drawable);
    }

    public Context context;
    public PackageManager packageManager;
    public File iconDir;
    public HashMap<String, Drawable> icons = new HashMap<String, Drawable>();
    /**
     * Views waiting for an icon fetched in the background, with the key they wait for. A view
     * that is given another icon meanwhile leaves this map, so a late result can't overwrite it.
     */
    public final HashMap<View, String> pendingViews = new HashMap<View, String>();
    public Handler handler = new Handler(Looper.getMainLooper());

    public AppIconLoader(Context context) {
        this.context = context;
        this.packageManager = context.getPackageManager();
        this.iconDir = new File(context.getCacheDir(), "icons");
    }

    public Drawable loadDrawable(View view, String key, IconLoadCallback callback) {
        if (key == null || key.length() == 0) {
            return null;
        }
        Drawable drawable;
        synchronized (icons) {
            drawable = icons.get(key);
        }
        if (drawable != null) {
            forgetView(view);
            return drawable;
        }
        boolean small = key.endsWith("_s");
        String packageName = small ? key.substring(0, key.length() - 2) : key;
        try {
            drawable = packageManager.getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            drawable = null;
        }
        if (drawable == null) {
            File file = iconFile(key);
            if (file.exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                if (bitmap != null) {
                    drawable = new BitmapDrawable(context.getResources(), bitmap);
                }
            }
        } else if (small) {
            drawable = scaleDown(drawable);
        }
        if (drawable != null) {
            forgetView(view);
            synchronized (icons) {
                icons.put(key, drawable);
            }
            if (callback != null) {
                callback.onIconLoaded(key, drawable);
            }
        }
        return drawable;
    }

    public Drawable loadIcon(View view, String packageName, IconLoadCallback callback) {
        return loadDrawable(view, packageName, callback);
    }

    public Drawable loadAppIcon(View view, String packageName, IconLoadCallback callback) {
        return loadDrawable(view, packageName, callback);
    }

    /**
     * Returns the icon saved for key, or null while the file at iconPath (a local path or an
     * http URL) is fetched; the fetched icon is then set on view if it is an ImageView still
     * waiting for it.
     */
    public Drawable loadIconFromPath(final View view, final String iconPath, final String key) {
        Drawable drawable = loadDrawable(view, key, null);
        if (drawable != null || key == null || iconPath == null || iconPath.length() == 0) {
            return drawable;
        }
        if (view != null) {
            synchronized (pendingViews) {
                pendingViews.put(view, key);
            }
        }
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap;
                if (iconPath.startsWith("http://") || iconPath.startsWith("https://")) {
                    bitmap = new BitmapDownloader().downloadBitmap(iconPath, null);
                } else {
                    bitmap = BitmapFactory.decodeFile(iconPath);
                }
                if (bitmap == null) {
                    return;
                }
                saveIcon(key, bitmap);
                final Drawable loaded = new BitmapDrawable(context.getResources(), bitmap);
                synchronized (icons) {
                    icons.put(key, loaded);
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        boolean waiting;
                        synchronized (pendingViews) {
                            waiting = view != null && key.equals(pendingViews.get(view));
                            if (waiting) {
                                pendingViews.remove(view);
                            }
                        }
                        if (waiting && view instanceof ImageView) {
                            ((ImageView) view).setImageDrawable(loaded);
                        }
                    }
                });
            }
        });
        return null;
    }

    /**
     * Drops the icons of the package (both sizes) from memory and from the cache folder, so the
     * next load reads the installed package again.
     */
    public void removeIcon(String packageName) {
        if (packageName == null) {
            return;
        }
        synchronized (icons) {
            icons.remove(packageName);
            icons.remove(packageName + "_s");
        }
        iconFile(packageName).delete();
        iconFile(packageName + "_s").delete();
    }

    public void clearCache(String packageName) {
        removeIcon(packageName);
    }

    public void clearDiskOption(String packageName) {
        removeIcon(packageName);
    }

    public void refreshApp(String packageName) {
        removeIcon(packageName);
    }

    public void reload(String packageName) {
        removeIcon(packageName);
    }

    /**
     * Images other than app icons (recommend pictures, weather icons) come from the app's
     * CachedImageLoader: the cached bitmap, or null while it is fetched for listener.
     */
    public Bitmap getBitmap(String url, ImageLoadListener listener) {
        return ((AppGlobal) context.getApplicationContext()).getImageLoader().loadBitmap(url, listener);
    }

    public final void forgetView(View view) {
        if (view != null) {
            synchronized (pendingViews) {
                pendingViews.remove(view);
            }
        }
    }

    public final File iconFile(String key) {
        return new File(iconDir, key + ".png");
    }

    public final void saveIcon(String key, Bitmap bitmap) {
        FileOutputStream out = null;
        try {
            iconDir.mkdirs();
            out = new FileOutputStream(iconFile(key));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (out != null) {
                try {
                    out.close();
                } catch (Exception closeError) {
                }
            }
        }
    }

    public final Drawable scaleDown(Drawable drawable) {
        int width = Math.max(1, drawable.getIntrinsicWidth() / 2);
        int height = Math.max(1, drawable.getIntrinsicHeight() / 2);
        try {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
            return new BitmapDrawable(context.getResources(), bitmap);
        } catch (Exception e) {
            e.printStackTrace();
            return drawable;
        }
    }
}
