package com.calvatix.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import com.calvatix.launcher.util.preference.WidgetPreference;

import unnamed.LauncherUtils;
import unnamed.MainFrame;
import unnamed.WidgetState;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-television-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherStartTest {

    @Test
    public void launcherIntentEndsOnTheClassicalHomeFrame() throws Exception {
        Activity activity = LauncherRun.start();
        assertTrue(activity instanceof CalvatixHomeAct);
        CalvatixHomeAct home = (CalvatixHomeAct) activity;
        assertTrue(home.frameManager.currentPage instanceof MainFrame);
        MainFrame frame = (MainFrame) home.frameManager.currentPage;
        assertTrue(frame.view.isShown());
        // The widget row holds key focus, with its widgets, above the bottom row.
        assertTrue(frame.widgetLayout.isFocused() && frame.widgetLayout.getItemCount() > 0);
        assertTrue(frame.recommendItemLayout.isShown() && frame.recommendItemLayout.getVisibleCount() == 5);
        liveTvPromptReads(activity, "Download App market");
    }

    @Test
    @Config(qualifiers = "+zh-rCN")
    public void liveTvPromptReadsInTheSystemsLanguage() throws Exception {
        liveTvPromptReads(LauncherRun.start(), "下载应用市场");
    }

    /**
     * A channel whose config gives no widget order ("appBanner": "") starts on the home frame with
     * every widget in its default order, Live TV first and the edit widget last.
     */
    @Test
    public void channelWithoutWidgetOrderStartsWithEveryWidget() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String config = new String(app.getAssets().open("channelConfig.txt").readAllBytes(), "UTF-8").trim()
                .replaceFirst("\"appBanner\":\"[^\"]*\"", "\"appBanner\":\"\"");
        File answer = new File(TestAppGlobal.server.root, "api/channel/setting/2/" + AppGlobal.channel);
        answer.getParentFile().mkdirs();
        Files.write(answer.toPath(), config.getBytes("UTF-8"));
        try {
            // the application asked before the answer was written: a fetch keeps it for the next start
            LauncherUtils.initChannelConfig(app);
            SharedPreferences general = app.getSharedPreferences("calvatix_launcher_general", 0);
            AllAppsTest.waitFor(() -> general.getString("calvatix_channel_config", "").contains("\"appBanner\":\"\""));
            LauncherUtils.initChannelConfig(app);
        } finally {
            answer.delete();
        }
        CalvatixHomeAct home = (CalvatixHomeAct) LauncherRun.start();
        MainFrame frame = (MainFrame) home.frameManager.currentPage;
        WidgetState[] widgets = frame.currentWidgetTypes;
        assertEquals(WidgetPreference.WidgetType.RecommendLive, widgets[0].widgetType);
        assertEquals(WidgetPreference.WidgetType.EDIT, widgets[widgets.length - 1].widgetType);
        assertTrue(frame.widgetLayout.isFocused() && frame.widgetLayout.getItemCount() > 0);
    }

    /**
     * OK pressed and released on Live TV opens its prompt; with the prompt closed, OK pressed
     * 400 ms after the first press and held 500 ms is a click again, which shows the prompt again.
     */
    @Test
    public void okHeldSoonAfterAClickOnAWidgetClicksAgain() throws Exception {
        Activity home = LauncherRun.start();
        LauncherRun.send(home, KeyEvent.KEYCODE_DPAD_CENTER);
        Dialog prompt = ShadowDialog.getLatestDialog();
        LauncherRun.press(prompt.getWindow(), KeyEvent.KEYCODE_BACK);
        assertFalse(prompt.isShowing());
        hold(home, KeyEvent.KEYCODE_DPAD_CENTER, 400, 500);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * A home left on the PlainPage theme by an earlier version starts on the classical frame once,
     * and again at the next start, in a new process.
     */
    @Test
    public void earlierVersionsPlainPageThemeGivesWayToTheClassicalOneForGood() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the theme's files, as the earlier version installed them
        File theme = new File(app.getFilesDir(), "theme/theme_xiaomi");
        theme.mkdirs();
        Files.write(new File(theme, "resource.properties").toPath(), "theme_xiaomi_bg.jpg".getBytes("UTF-8"));
        try (FileOutputStream out = new FileOutputStream(new File(theme, "theme_xiaomi_bg.jpg"))) {
            ThemesTest.image("theme_xiaomi_bg.jpg").compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        app.getSharedPreferences("calvatix_launcher_theme", 0).edit().putString("current_theme_name", "xiaomi")
                .remove("has_config_cocosxiaomi").commit();
        for (int start = 0; start < 2; start++) {
            ThemesTest.resetStatics();
            CalvatixHomeAct home = (CalvatixHomeAct) LauncherRun.start();
            assertTrue(home.frameManager.currentPage instanceof MainFrame);
        }
    }

    /** After a pause, a key of the remote pressed, held down for a while, then released. */
    static void hold(Activity activity, int keyCode, long pause, long held) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(pause));
        View window = LauncherRun.keyWindow(activity);
        long down = SystemClock.uptimeMillis();
        window.getViewRootImpl().dispatchInputEvent(new KeyEvent(down, down, KeyEvent.ACTION_DOWN, keyCode, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(held));
        window.getViewRootImpl().dispatchInputEvent(new KeyEvent(down, SystemClock.uptimeMillis(), KeyEvent.ACTION_UP, keyCode, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * OK on the first widget, Live TV: without a server answer its slot is the local
     * recommendation's, which offers the download of its default app. BACK closes the prompt (an
     * open one stays the process's, for the next start).
     */
    static void liveTvPromptReads(Activity activity, String title) {
        LauncherRun.press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing() && ThemesTest.texts(prompt.getWindow().getDecorView()).contains(title));
        LauncherRun.press(prompt.getWindow(), KeyEvent.KEYCODE_BACK);
        assertFalse(prompt.isShowing());
    }
}
