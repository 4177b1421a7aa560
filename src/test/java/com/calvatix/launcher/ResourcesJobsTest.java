package com.calvatix.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import com.calvatix.launcher.frame.widget.MainTimeWidget;
import com.calvatix.launcher.util.preference.WidgetPreference;

import unnamed.AppHelper;
import unnamed.CrashHandler;
import unnamed.PersonalizeSettingFrame;
import unnamed.WidgetSettingsPage;
import unnamed.WidgetState;

/**
 * Jobs that rest on the build's resources: the Home-key chooser's icons, the widget rows' titles,
 * the Chinese strings, the bundled wallpapers and the safe-mode screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-television-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResourcesJobsTest {

    @Test
    public void homeKeyOpensTheChooserWithASecondHomeApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppHelper.homeInfo = null;
        ComponentName tvHome = new ComponentName("com.example.tvhome", "com.example.tvhome.Home");
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = tvHome.getPackageName();
        pkg.applicationInfo = new ApplicationInfo();
        pkg.applicationInfo.packageName = pkg.packageName;
        pkg.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        pkg.applicationInfo.nonLocalizedLabel = "TV Home";
        shadowOf(app.getPackageManager()).installPackage(pkg);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(tvHome);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_HOME);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(tvHome, filter);

        LauncherRun.start();
        // the system's broadcast for the Home key
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(Looper.getMainLooper()).idle();
        HomeLauncherSelectorAct chooser = (HomeLauncherSelectorAct) follow(shadowOf(app).getNextStartedActivity());
        HomeLauncherSelectorView.LauncherSelectorView view = chooser.launcherView.selectorView;
        assertEquals("TV Home", view.rightLabel.getText().toString());
        assertNotNull(view.rightIcon.getDrawable());
    }

    @Test
    public void hidingTheClockRowHidesTheClockOnTheHome() throws Exception {
        CalvatixHomeAct home = (CalvatixHomeAct) LauncherRun.start();
        assertTrue(viewShown(home.getWindow().getDecorView(), MainTimeWidget.class));
        // the widget row's last item, Edit, opens the widget settings
        for (int i = 0; i < 9; i++) {
            LauncherRun.press(home, KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        LauncherRun.press(home, KeyEvent.KEYCODE_DPAD_CENTER);
        WidgetSettingsPage page = (WidgetSettingsPage) home.frameManager.currentPage;
        assertEquals(home.getString(R.string.calvatix_home_big_recommend_title_live), page.rows[0].titleText.getText().toString());
        String clock = home.getString(R.string.settings_widget_name_clock);
        for (int i = 0; i < page.itemCount && !clock.equals(page.rows[page.getFocusedIndex()].titleText.getText().toString()); i++) {
            LauncherRun.press(home, KeyEvent.KEYCODE_DPAD_DOWN);
        }
        WidgetSettingsPage.Row clockRow = page.rows[page.getFocusedIndex()];
        assertEquals(clock, clockRow.titleText.getText().toString());
        LauncherRun.press(home, KeyEvent.KEYCODE_DPAD_RIGHT);
        LauncherRun.press(home, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(clockRow.toggleButton.isFocused());
        LauncherRun.press(home, KeyEvent.KEYCODE_DPAD_CENTER);
        LauncherRun.press(home, KeyEvent.KEYCODE_BACK);

        List<String> shown = texts(home);
        assertTrue(shown.contains(home.getString(R.string.calvatix_home_big_recommend_title_live)));
        assertFalse(viewShown(home.getWindow().getDecorView(), MainTimeWidget.class));
    }

    @Test
    public void hidingARowWhileItSlidesHidesThatRowsWidget() throws Exception {
        CalvatixHomeAct home = (CalvatixHomeAct) LauncherRun.start();
        for (int i = 0; i < 9; i++) {
            LauncherRun.press(home, KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        LauncherRun.press(home, KeyEvent.KEYCODE_DPAD_CENTER);
        WidgetSettingsPage page = (WidgetSettingsPage) home.frameManager.currentPage;
        WidgetSettingsPage.Row live = page.rows[0];
        assertTrue(live.downButton.isFocused());
        // Live moves down below VOD; before its slide ends, right to its hide button and OK
        // (paused, the choreographer's frames follow the clock, which only the draw moves)
        ShadowChoreographer.setPaused(true);
        LauncherRun.send(home, KeyEvent.KEYCODE_DPAD_CENTER);
        LauncherRun.send(home, KeyEvent.KEYCODE_DPAD_RIGHT);
        LauncherRun.send(home, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(live.toggleButton.isFocused());
        LauncherRun.send(home, KeyEvent.KEYCODE_DPAD_CENTER);
        LauncherRun.draw(home);

        WidgetState[] saved = WidgetPreference.loadWidgets(home);
        assertEquals(WidgetPreference.WidgetType.RecommendVOD, saved[0].widgetType);
        assertTrue(saved[0].isVisible);
        assertEquals(WidgetPreference.WidgetType.RecommendLive, saved[1].widgetType);
        assertFalse(saved[1].isVisible);
    }

    @Test
    public void languageAndWallpaperChosenInPersonalizeShowOnTheHome() throws Exception {
        CalvatixHomeAct home = (CalvatixHomeAct) LauncherRun.start();
        openSettings(home);
        LauncherRun.press(home, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(home.frameManager.currentPage instanceof PersonalizeSettingFrame);
        // down from the screen saver row to the language row, and English (last) left to
        // Traditional Chinese
        for (int i = 0; i < 5; i++) {
            LauncherRun.press(home, KeyEvent.KEYCODE_DPAD_DOWN);
        }
        LauncherRun.press(home, KeyEvent.KEYCODE_DPAD_LEFT);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        CalvatixHomeAct restarted = (CalvatixHomeAct) follow(shadowOf(home).getNextStartedActivity());
        assertTrue(texts(restarted).contains("電視直播"));
        openSettings(restarted);
        assertTrue(texts(restarted).contains("個人化"));

        // OK on the wallpaper row lists the wallpapers; down to the second bundled one, OK: the
        // home comes back with it
        for (int key : new int[] {KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER,
                KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER}) {
            LauncherRun.press(restarted, key);
        }
        Bitmap second = BitmapFactory.decodeStream(restarted.getAssets().open("wallpapers/01.jpg"));
        int color = second.getPixel(second.getWidth() / 2, second.getHeight() / 2);
        for (int i = 0; i < 50 && (WallpaperTest.wallColor(restarted) != color || restarted.frameManager.currentPage != restarted.homeFrame); i++) {
            Thread.sleep(50);
            LauncherRun.draw(restarted);
        }
        assertEquals(color, WallpaperTest.wallColor(restarted));
        assertTrue(restarted.frameManager.currentPage == restarted.homeFrame);
    }

    @Test
    public void safeModeAfterThreeCrashesShowsItsWordsAndPictures() throws Exception {
        CrashHandler crashes = CrashHandler.getInstance();
        Thread.UncaughtExceptionHandler previous = crashes.previousHandler;
        // the handler after it (crash reports) would end the test run
        crashes.previousHandler = null;
        try {
            for (int i = 0; i < 3; i++) {
                crashes.uncaughtException(Thread.currentThread(), new IllegalStateException("crash " + i));
            }
        } finally {
            crashes.previousHandler = previous;
        }
        SafeAct safe = (SafeAct) LauncherRun.start();
        List<String> shown = texts(safe);
        assertTrue(shown.contains(safe.getString(R.string.calvatix_launcher_safe_title)));
        SafeAct.MenuButton[] buttons = {safe.repairButton, safe.reinstallButton, safe.homeButton, safe.exitButton};
        int[] labels = {R.string.calvatix_launcher_safe_selfrepair_label, R.string.calvatix_launcher_safe_reinstall_label,
                R.string.calvatix_launcher_safe_home_label, R.string.calvatix_launcher_safe_exit_label};
        for (int i = 0; i < buttons.length; i++) {
            assertEquals(safe.getString(labels[i]), buttons[i].labelText.getText().toString());
            assertNotNull(buttons[i].iconImage.getDrawable());
            assertNotNull(buttons[i].focusImage.getDrawable());
        }
        LauncherRun.press(safe, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(safe.getCurrentFocus() instanceof SafeAct.MenuButton);
        assertTrue(((SafeAct.MenuButton) safe.getCurrentFocus()).labelText.isShown());
    }

    /** Home, DOWN to the bottom row, RIGHT to its Settings item, OK. */
    static void openSettings(Activity home) {
        LauncherRun.press(home, KeyEvent.KEYCODE_DPAD_DOWN);
        for (int i = 0; i < 3; i++) {
            LauncherRun.press(home, KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        LauncherRun.press(home, KeyEvent.KEYCODE_DPAD_CENTER);
    }

    /** Starts the activity of an intent the program sent, as LauncherRun.start does. */
    static Activity follow(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity started = Robolectric.buildActivity(cls, intent).setup().windowFocusChanged(true).get();
        started.getWindow().getDecorView().getViewTreeObserver().addOnGlobalFocusChangeListener(
                (oldFocus, newFocus) -> shadowOf(started).setCurrentFocus(newFocus));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        LauncherRun.draw(started);
        return started;
    }

    static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    static void collect(View v, List<String> out) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    static boolean viewShown(View v, Class<?> cls) {
        if (cls.isInstance(v) && v.isShown()) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (viewShown(((ViewGroup) v).getChildAt(i), cls)) {
                    return true;
                }
            }
        }
        return false;
    }
}
