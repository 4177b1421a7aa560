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
        return activity;
    }

    @Test
    public void run() throws Exception {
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
            decor.getViewRootImpl().dispatchInputEvent(new android.view.KeyEvent(now, now, action, keyCode, 0));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * The window of the activity that takes keys on a device: the last shown one of its windows
     * that can take focus (a popup or dialog over it), else its own.
     */
    static View keyWindow(Activity activity) {
        View target = activity.getWindow().getDecorView();
        for (View root : android.view.WindowManagerGlobal.getInstance().getWindowViews()) {
            android.content.Context owner = root.getContext();
            while (owner instanceof android.content.ContextWrapper && !(owner instanceof Activity)) {
                owner = ((android.content.ContextWrapper) owner).getBaseContext();
            }
            android.view.WindowManager.LayoutParams params = (android.view.WindowManager.LayoutParams) root.getLayoutParams();
            if (owner == activity && root.isShown()
                    && (params.flags & android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
                target = root;
            }
        }
        return target;
    }

    /** Draws the window a few frames apart, as a device does, so animations and scrollers advance. */
    public static Bitmap draw(Activity activity) {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            root.draw(new Canvas(bitmap));
        }
        return bitmap;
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
