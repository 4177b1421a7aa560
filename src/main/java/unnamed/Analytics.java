package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.calvatix.launcher.AppGlobal;
import com.calvatix.launcher.R;
import com.calvatix.launcher.analytics.Event$PageNew;
import com.calvatix.launcher.frame.drawrect.SFGridView;
import com.calvatix.launcher.frame.view.RotateView;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.HashMap;

import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;

/**
 * Static helpers shared by the pages: event reporting, the launcher's small preference stores
 * (boot, default launcher, DLNA, screen saver, hot keys), SQLite row helpers, bitmap and cache file
 * helpers, and the focus and edge animations.
 */
public class Analytics {

    public static final String TAG = "Analytics";

    public static RequestQueue requestQueue;

    // ---------------------------------------------------------------- events

    /**
     * Every event form ends here: the page's category, an action and a label, plus a value. The
     * event goes to the analytics agent and to the log.
     */
    public static void trackEvent(Context context, Event$PageNew page, String action, String label, long value) {
        if (context == null || page == null) {
            return;
        }
        Log.d(TAG, page.categery + " / " + action + " / " + label + " / " + value);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("action", action);
        map.put("label", label);
        map.put("value", String.valueOf(value));
        MobclickAgent.onEvent(context, page.categery, map);
    }

    public static void trackEvent(Context context, Event$PageNew page, String action, String label) {
        trackEvent(context, page, action, label, 0L);
    }

    public static void onEvent(Context context, Event$PageNew page, String action, String label, long value) {
        trackEvent(context, page, action, label, value);
    }

    public static void onEvent(Context context, Event$PageNew page, String action, String label) {
        trackEvent(context, page, action, label, 0L);
    }

    public static void logEvent(Context context, Event$PageNew page, String action, String label, long value) {
        trackEvent(context, page, action, label, value);
    }

    public static void logEvent(Context context, Event$PageNew page, String action, String label) {
        trackEvent(context, page, action, label, 0L);
    }

    public static void logPageEvent(Context context, Event$PageNew page, String action, String label) {
        trackEvent(context, page, action, label, 0L);
    }

    public static void sendPageEvent(Context context, Event$PageNew page, String action, String label) {
        trackEvent(context, page, action, label, 0L);
    }

    // ---------------------------------------------------------------- boot and default launcher

    /**
     * The app started after boot: its package and class, and whether it is started.
     */
    public static void setAppAutoStart(Context context, String packageName, String className) {
        context.getSharedPreferences("calvatix_launcher_boot", Context.MODE_PRIVATE).edit()
                .putString("app_auto_start_package", packageName)
                .putString("app_auto_start_class_name", className).commit();
    }

    public static void setAppBootStartup(Context context, boolean value) {
        context.getSharedPreferences("calvatix_launcher_boot", Context.MODE_PRIVATE).edit()
                .putBoolean("app_boot_startup", value).commit();
    }

    public static void setBootStartup(Context context, boolean value) {
        setAppBootStartup(context, value);
    }

    public static String getBootPackage(Context context) {
        return context.getSharedPreferences("calvatix_launcher_boot", Context.MODE_PRIVATE)
                .getString("app_auto_start_package", "");
    }

    public static String getLauncherPackage(Context context) {
        return getBootPackage(context);
    }

    public static void setShowBootStartup(Context context, int value) {
        context.getSharedPreferences("calvatix_launcher_boot", Context.MODE_PRIVATE).edit()
                .putInt("show_boot_startup", value).commit();
    }

    public static void setShowSelectLauncher(Context context, String value) {
        context.getSharedPreferences("calvatix_launcher_defaultlauncher", Context.MODE_MULTI_PROCESS).edit()
                .putString("show_select_launcher", value).commit();
    }

    public static void setStatisticsView(Context context, int value) {
        context.getSharedPreferences("calvatix_launcher_defaultlauncher", Context.MODE_MULTI_PROCESS).edit()
                .putInt("statistics_view", value).commit();
    }

    public static void setStatisticsFlag(Context context, int value) {
        setStatisticsView(context, value);
    }

    /**
     * 1 auto start on, 0 off, 2 unknown.
     */
    public static void setAutoStartState(Context context, int state) {
        context.getSharedPreferences("calvatix_launcher_defaultlauncher", Context.MODE_MULTI_PROCESS).edit()
                .putInt("auto_start_state", state).commit();
    }

    public static void setChangeDefaultLauncher(Context context, String value) {
        context.getSharedPreferences("calvatix_launcher_defaultlauncher", Context.MODE_MULTI_PROCESS).edit()
                .putString("change_default_launcher", value).commit();
    }

    // ---------------------------------------------------------------- DLNA, screen saver, hot keys

    public static void saveDlnaName(Context context, String name) {
        context.getSharedPreferences("calvatix_launcher_dlna", Context.MODE_PRIVATE).edit()
                .putString("dlna_name", name).commit();
    }

    public static void setDlnaName(Context context, String name) {
        saveDlnaName(context, name);
    }

    public static void saveDlnaEnabled(Context context, boolean enabled) {
        context.getSharedPreferences("calvatix_launcher_dlna", Context.MODE_PRIVATE).edit()
                .putBoolean("dlna_power", enabled).commit();
    }

    public static void setDlnaPower(Context context, boolean enabled) {
        saveDlnaEnabled(context, enabled);
    }

    /**
     * Screen saver timeout in milliseconds; 0 turns the screen saver off.
     */
    public static void setScreenProtectedTime(Context context, int time) {
        context.getSharedPreferences("calvatix_launcher_screensaver", Context.MODE_PRIVATE).edit()
                .putInt("screen_proteted_TIME", time).commit();
    }

    public static void setScreenTime(Context context, int time) {
        setScreenProtectedTime(context, time);
    }

    /**
     * A hot key is bound to one activity, stored under "<keyCode>_package" and "<keyCode>_class".
     * Empty strings clear the binding.
     */
    public static void saveHotKeyBinding(Context context, int keyCode, String packageName, String className) {
        context.getSharedPreferences("calvatix_launcher_hotkey", Context.MODE_PRIVATE).edit()
                .putString(keyCode + "_package", packageName)
                .putString(keyCode + "_class", className).commit();
    }

    public static void setHotKeyApp(Context context, int keyCode, String packageName, String className) {
        saveHotKeyBinding(context, keyCode, packageName, className);
    }

    /**
     * The package bound to the key, which is also the key of its icon; "" when none.
     */
    public static String getHotKeyLabel(Context context, int keyCode) {
        return context.getSharedPreferences("calvatix_launcher_hotkey", Context.MODE_PRIVATE)
                .getString(keyCode + "_package", "");
    }

    // ---------------------------------------------------------------- themes

    public static String getThemeListUrl() {
        return ServerConfig.rewrite("http://api.launcher.example/api/theme/list?channel=" + AppGlobal.channel);
    }

    public static String getThemeListParam() {
        return getThemeListUrl();
    }

    /**
     * The address under which a theme's usage is recorded.
     */
    public static String getUsageKey(String staticId) {
        return ServerConfig.rewrite("http://api.launcher.example/api/theme/usage?theme=" + staticId + "&channel=" + AppGlobal.channel);
    }

    public static String themeKeyOf(String staticId) {
        return getUsageKey(staticId);
    }

    // ---------------------------------------------------------------- SQLite

    public static Cursor query(SQLiteDatabase db, String table, String[] columns, String selection,
            String[] selectionArgs, String groupBy, String having, String orderBy) {
        try {
            return db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static long insert(SQLiteDatabase db, String table, ContentValues values, int conflictAlgorithm) {
        try {
            return db.insertWithOnConflict(table, null, values, conflictAlgorithm);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    public static boolean delete(SQLiteDatabase db, String table, String whereClause, String[] whereArgs) {
        try {
            return db.delete(table, whereClause, whereArgs) > 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Inserts (or replaces) every row in one transaction and returns how many went in.
     */
    public static int bulkInsert(SQLiteDatabase db, String table, ContentValues[] values) {
        int count = 0;
        db.beginTransaction();
        try {
            for (ContentValues v : values) {
                if (v != null && db.insertWithOnConflict(table, null, v, SQLiteDatabase.CONFLICT_REPLACE) != -1) {
                    count++;
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            count = 0;
        } finally {
            db.endTransaction();
        }
        return count;
    }

    // ---------------------------------------------------------------- screen and views

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * Width of the home window, or of the screen before the window is laid out.
     */
    public static int getHomeWidth(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        int width = decor.getWidth();
        return width > 0 ? width : getScreenWidth(activity);
    }

    public static View findView(View parent, int id) {
        return parent.findViewById(id);
    }

    /**
     * The view's bounds in the coordinates of its nearest BoundsHolder ancestor (which draws the
     * focus frame there), else of its window, or null for a missing or not yet laid out view.
     */
    public static Rect getViewBounds(View view) {
        if (view == null || view.getWidth() == 0 || view.getHeight() == 0) {
            return null;
        }
        Rect rect = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        ViewParent parent = view.getParent();
        while (parent instanceof View && !(parent instanceof BoundsHolder)) {
            View group = (View) parent;
            rect.offset(group.getLeft() - group.getScrollX(), group.getTop() - group.getScrollY());
            parent = parent.getParent();
        }
        return rect;
    }

    /**
     * The nearest ancestor that draws the focus frame, or null.
     */
    public static BoundsHolder findBoundsHolder(View view) {
        ViewParent parent = view.getParent();
        while (parent != null) {
            if (parent instanceof BoundsHolder) {
                return (BoundsHolder) parent;
            }
            parent = parent.getParent();
        }
        return null;
    }

    public static Drawable loadFocusDrawable(Resources resources) {
        return resources.getDrawable(R.drawable.cn_calvatix_focusimg);
    }

    /**
     * Grows the rect about its centre by the given factor.
     */
    public static void scaleRect(Rect rect, float scale) {
        int dw = (int) (rect.width() * (scale - 1f) / 2f);
        int dh = (int) (rect.height() * (scale - 1f) / 2f);
        rect.inset(-dw, -dh);
    }

    /**
     * Marks the grid's area in the layout editor, where it has no data.
     */
    public static void prepareEditMode(SFGridView gridView) {
        gridView.setBackgroundColor(Color.DKGRAY);
    }

    // ---------------------------------------------------------------- animations

    /**
     * Focus zoom about the centre, kept after it ends.
     */
    public static Animation createScaleAnimation(float scale) {
        ScaleAnimation animation = new ScaleAnimation(1f, scale, 1f, scale,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(150L);
        animation.setFillAfter(true);
        return animation;
    }

    /**
     * A short shake towards the pressed direction, played when the focus can't move further.
     */
    public static Animation createEdgeAnimation(int keyCode) {
        float dx = 0f;
        float dy = 0f;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                dx = -10f;
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                dx = 10f;
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                dy = -10f;
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                dy = 10f;
                break;
        }
        TranslateAnimation animation = new TranslateAnimation(0f, dx, 0f, dy);
        animation.setInterpolator(new CycleInterpolator(1f));
        animation.setDuration(300L);
        return animation;
    }

    public static Animation edgeAnimation(int keyCode) {
        return createEdgeAnimation(keyCode);
    }

    // ---------------------------------------------------------------- bitmaps

    public static Bitmap decodeBitmap(Context context, String path, Bitmap.Config config) {
        if (path == null || path.length() == 0) {
            return null;
        }
        return decodeBitmapFile(context, new File(path), config);
    }

    public static Bitmap decodeBitmap(Context context, File file, Bitmap.Config config) {
        return decodeBitmapFile(context, file, config);
    }

    /**
     * Decodes the file, or returns null when it is missing, unreadable or too large for memory.
     */
    public static Bitmap decodeBitmapFile(Context context, File file, Bitmap.Config config) {
        if (file == null || !file.exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (config != null) {
            options.inPreferredConfig = config;
        }
        try {
            return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The source's bitmap at screen size. With a callback, a file or asset that the loader reads
     * in the background reaches the callback. Without one the caller takes the answer: a file or
     * asset that no bundled drawable stands for is decoded here, in the caller's thread.
     */
    public static Bitmap loadSourceBitmap(Context context, ImageSource source, ImageSource.BitmapCallback callback) {
        if (source == null) {
            return null;
        }
        int width = getScreenWidth(context);
        int height = getScreenHeight(context);
        if (callback == null && source instanceof AsyncBitmapLoader && source.bitmap == null) {
            AsyncBitmapLoader loader = (AsyncBitmapLoader) source;
            String name = loader.assetPath.substring(0, loader.assetPath.lastIndexOf('.')).replace(File.separatorChar, '_');
            if (context.getResources().getIdentifier(name, "drawable", context.getPackageName()) <= 0) {
                loader.reqWidth = width;
                loader.reqHeight = height;
                loader.run();
                return loader.bitmap;
            }
        }
        return source.loadBitmap(width, height, callback);
    }

    /**
     * Box blur of the given radius, run twice, into a new bitmap.
     */
    public static Bitmap blurBitmap(Bitmap source, int radius) {
        if (source == null) {
            return null;
        }
        int w = source.getWidth();
        int h = source.getHeight();
        int[] pixels = new int[w * h];
        int[] tmp = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 2; pass++) {
            boxBlur(pixels, tmp, w, h, radius, true);
            boxBlur(tmp, pixels, w, h, radius, false);
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }

    private static void boxBlur(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < len; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    int c = horizontal ? in[line * w + k] : in[k * w + line];
                    a += c >>> 24;
                    red += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                int idx = horizontal ? line * w + i : i * w + line;
                out[idx] = ((a / n) << 24) | ((red / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
    }

    // ---------------------------------------------------------------- files

    /**
     * Deletes everything inside dir; dir itself stays.
     */
    public static void clearDir(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                clearDir(f);
            }
            f.delete();
        }
    }

    /**
     * Empties each directory and makes sure it exists again.
     */
    public static void resetDirs(Context context, String[] dirs) {
        for (String path : dirs) {
            if (path == null) {
                continue;
            }
            File dir = new File(path);
            clearDir(dir);
            dir.mkdirs();
        }
        clearDir(context.getCacheDir());
    }

    /**
     * Copies the file at from to the file at to.
     */
    public static void decodeFile(String from, String to) throws IOException {
        InputStream in = new FileInputStream(from);
        try {
            copy(in, new FileOutputStream(to));
        } finally {
            in.close();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            out.close();
        }
    }

    private static String readAll(InputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        try {
            StringBuilder sb = new StringBuilder();
            char[] buffer = new char[4096];
            int n;
            while ((n = reader.read(buffer)) != -1) {
                sb.append(buffer, 0, n);
            }
            return sb.toString();
        } finally {
            reader.close();
        }
    }

    /**
     * The content of dir/name, or null when there is none.
     */
    public static String readCacheFile(String dir, String name) {
        File file = new File(dir, name);
        if (!file.exists()) {
            return null;
        }
        try {
            return readAll(new FileInputStream(file));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void writeCacheFile(String dir, String name, String content) {
        try {
            FileOutputStream out = new FileOutputStream(new File(dir, name));
            try {
                out.write(content.getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The content of an asset that ships with the app, or null.
     */
    public static String readCacheFromContext(Context context, String assetPath) {
        try {
            return readAll(context.getAssets().open(assetPath));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Opens the page's progress dialog and starts ApkDownloadInstaller, which copies the package
     * from the share and then opens the system installer for it.
     */
    public static void openRemoteFile(FileSelectorPage page, SmbFile file) throws SmbException {
        if (!file.isFile()) {
            return;
        }
        page.alertDialog = new AlertDialog.Builder(page.activity).create();
        page.alertDialog.show();
        page.rotateView = new RotateView(page.activity);
        page.alertDialog.setContentView(page.rotateView);
        ThreadPool.getInstance().execute(new ApkDownloadInstaller(page, file.length(), file));
    }

    // ---------------------------------------------------------------- network

    /**
     * GET of the url; the body goes to onSuccess as a String.
     */
    public static void requestUrl(String url, final RequestManager.ResponseListener listener) {
        synchronized (Analytics.class) {
            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(AppGlobal.instance);
            }
        }
        StringRequest request = new StringRequest(Request.Method.GET, ServerConfig.rewrite(url), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (listener != null) {
                    listener.onSuccess(response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (listener != null) {
                    listener.onError(error);
                }
            }
        });
        requestQueue.add(request);
    }
}
