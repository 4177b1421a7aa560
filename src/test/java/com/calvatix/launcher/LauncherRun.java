package com.calvatix.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.calvatix.launcher.frame.player.MusicService;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The host's part for the README's start command: resolves the launcher intent from the manifest,
 * starts that activity, follows the activities it starts, then prints what the home screen shows
 * and saves a screenshot to target/home.png. Not a test of its own (mvn test -Dtest=LauncherRun).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-television-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherRun {

    /**
     * The launcher's own services, connected as Android would connect them: the binder of the
     * running service answers each bind, and the launcher service client, bound while the
     * application started, reconnects to it.
     */
    static void connectServices(Application app) {
        Class<?>[] services = {CalvatixLauncherService.class,
                com.calvatix.game.CalvatixGameService.class, MusicService.class};
        for (Class<?> cls : services) {
            Intent intent = new Intent(app, cls);
            android.app.Service service = Robolectric.buildService(cls.asSubclass(android.app.Service.class), intent).create().get();
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, cls), service.onBind(intent));
        }
        shadowOf(Looper.getMainLooper()).idle();
        unnamed.LauncherServiceClient client = AppGlobal.instance.launcherService;
        if (client != null && client.launcherService == null) {
            client.serviceConnection.onServiceDisconnected(new ComponentName(app, CalvatixLauncherService.class));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public static Activity start() throws Exception {
        // A TV has no touch screen: its windows start out of touch mode, so key focus shows.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        Application app = RuntimeEnvironment.getApplication();
        connectServices(app);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = null;
        while (intent != null) {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // The window manager gives the started window input focus, so keys reach its views.
            Activity started = Robolectric.buildActivity(cls, intent).setup().windowFocusChanged(true).get();
            // Its getCurrentFocus answers the window's focused view, as on a device.
            started.getWindow().getDecorView().getViewTreeObserver().addOnGlobalFocusChangeListener(
                    (oldFocus, newFocus) -> shadowOf(started).setCurrentFocus(newFocus));
            activity = started;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
            intent = shadowOf(activity).getNextStartedActivity();
            while (intent != null && intent.getComponent() == null) {
                intent = shadowOf(activity).getNextStartedActivity();
            }
        }
        // The splash waits on the wall clock, up to 5 s, for the service's classification of the
        // apps (ThemeSplashView): that time passes here too, so the start ends on the home.
        long deadline = System.currentTimeMillis() + 5500;
        while (!unnamed.ClassifyPrefs.isLauncherClassifyNew(app) && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    @Test
    public void run() throws Exception {
        // The server's pictures of the local recommendation's Live TV and VOD slots
        // (res/raw/pre_recommend.json, at the size the home asks for), plain placeholders that the
        // stand-in serves unless -Dcalvatix.content names a folder of its own.
        if (System.getProperty("calvatix.content") == null) {
            int[] colors = {0xFF1565C0, 0xFF2E7D32};
            String[] names = {"live", "vod"};
            for (int i = 0; i < names.length; i++) {
                File picture = new File(TestAppGlobal.server.root, "recommend/" + names[i] + ".jpg!s050");
                picture.getParentFile().mkdirs();
                Bitmap placeholder = Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888);
                placeholder.eraseColor(colors[i]);
                try (FileOutputStream fos = new FileOutputStream(picture)) {
                    placeholder.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                }
            }
        }
        Activity home = start();
        View root = home.getWindow().getDecorView();
        System.out.println("== " + home.getClass().getName());
        printTexts(root, "");
        View focus = home.getCurrentFocus();
        System.out.println("== focused: " + (focus == null ? "none" : describe(focus)));
        Bitmap bitmap = draw(home);
        File out = new File("target/home.png");
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("== screenshot: " + out.getAbsolutePath());
    }

    /**
     * A key of the remote, down and up, through the window's view root as a device delivers it, so
     * that an arrow no view takes moves focus; then the screen is drawn, which runs animations.
     */
    public static void press(Activity activity, int keyCode) {
        send(activity, keyCode);
        draw(activity);
    }

    /** The key alone, to the activity's window that takes keys, with no frames drawn after it. */
    static void send(Activity activity, int keyCode) {
        dispatch(keyWindow(activity), keyCode);
    }

    /** The same for another window, a dialog's say. */
    public static void press(android.view.Window window, int keyCode) {
        dispatch(window.getDecorView(), keyCode);
    }

    static void dispatch(View decor, int keyCode) {
        if (!decor.hasWindowFocus()) {
            // the window manager gives input focus to the front window, which the keys reach
            decor.getViewRootImpl().windowFocusChanged(true);
            shadowOf(Looper.getMainLooper()).idle();
        }
        long now = android.os.SystemClock.uptimeMillis();
        for (int action : new int[] {android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.ACTION_UP}) {
            // the key's release goes to the window that had its press, unless that one closed
            if (decor.getViewRootImpl() != null) {
                decor.getViewRootImpl().dispatchInputEvent(new android.view.KeyEvent(now, now, action, keyCode, 0));
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Draws the window a few frames apart, as a device does, so animations and scrollers advance. */
    public static Bitmap draw(Activity activity) {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Canvas canvas = new Canvas(bitmap);
            for (View window : windows(activity)) {
                // each window where the window manager puts it, e.g. a popup at the bottom
                android.view.WindowManager.LayoutParams params = (android.view.WindowManager.LayoutParams) window.getLayoutParams();
                android.graphics.Rect frame = new android.graphics.Rect();
                android.view.Gravity.apply(params.gravity == 0 ? android.view.Gravity.TOP | android.view.Gravity.LEFT : params.gravity,
                        window.getWidth(), window.getHeight(), new android.graphics.Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                        params.x, params.y, frame);
                // kept inside the display unless it asks for no limits, as the window manager keeps it
                if ((params.flags & android.view.WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS) == 0) {
                    android.view.Gravity.applyDisplay(params.gravity, new android.graphics.Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), frame);
                }
                setDrawingTime(window);
                canvas.save();
                canvas.translate(frame.left, frame.top);
                window.draw(canvas);
                canvas.restore();
            }
        }
        return bitmap;
    }

    /**
     * The top window that takes keys; the window manager gives it the input focus.
     */
    static View keyWindow(Activity activity) {
        View target = null;
        for (View window : windows(activity)) {
            android.view.WindowManager.LayoutParams params = (android.view.WindowManager.LayoutParams) window.getLayoutParams();
            // system overlays (2006, 2015) and not-focusable windows never take key focus
            if ((params.flags & android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0
                    && params.type != 2006 && params.type != 2015) {
                target = window;
            }
        }
        for (View window : windows(activity)) {
            if (window.hasWindowFocus() != (window == target)) {
                ((org.robolectric.shadows.ShadowViewRootImpl) org.robolectric.shadow.api.Shadow.extract(window.getViewRootImpl()))
                        .callWindowFocusChanged(window == target);
            }
        }
        return target;
    }

    /**
     * The activity's window, then the windows it shows on top (dialogs, popups), bottom first.
     */
    static java.util.List<View> windows(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        java.util.List<View> windows = new java.util.ArrayList<View>();
        windows.add(decor);
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            java.lang.reflect.Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            for (Object view : (java.util.List<?>) views.get(instance)) {
                View window = (View) view;
                android.view.WindowManager.LayoutParams params = (android.view.WindowManager.LayoutParams) window.getLayoutParams();
                if (window != decor && window.isShown() && window.getViewRootImpl() != null
                        && (params.token == null || params.token == decor.getWindowToken()
                        || params.token == activity.getWindow().getAttributes().token)) {
                    windows.add(window);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return windows;
    }

    /**
     * The frame time that a device's view root gives each draw, which view animations (slides,
     * fades) run by; the host's view root draws to no surface and leaves it at 0.
     */
    static void setDrawingTime(View root) {
        try {
            java.lang.reflect.Field attachInfo = View.class.getDeclaredField("mAttachInfo");
            attachInfo.setAccessible(true);
            Object info = attachInfo.get(root);
            java.lang.reflect.Field time = info.getClass().getDeclaredField("mDrawingTime");
            time.setAccessible(true);
            time.setLong(info, android.os.SystemClock.uptimeMillis());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static void printTexts(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(indent + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                printTexts(g.getChildAt(i), indent);
            }
        }
    }

    static String describe(View v) {
        String id = v.getId() == View.NO_ID ? "" : v.getResources().getResourceEntryName(v.getId());
        return v.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id);
    }
}
