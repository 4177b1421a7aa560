package com.calvatix.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.calvatix.cocos.CocosHelper;
import com.calvatix.launcher.style.Theme;
import com.calvatix.themer.Config;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import unnamed.AppleTvHomePage;
import unnamed.DreamFrame;
import unnamed.HomePage;
import unnamed.LoveAppsPage;
import unnamed.PlainPage;
import unnamed.ThemeManager;

/**
 * The themes whose files come from the theme store (apple, weather, dream, xiaomi): each, once
 * installed and chosen, shows its frame from the launcher intent with the two installed apps, and
 * the remote moves in it and opens an app. The children theme, chosen the same way, keeps its
 * favourites.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w1920dp-h1080dp-land-television-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StoreThemeFramesTest {

    /**
     * The theme's files as the store's install leaves them (its resource list and description),
     * the theme chosen, two apps installed, then the launcher started from its intent. The channel
     * config's theme counts as applied before, and the one-time xiaomi reset as done.
     */
    static CalvatixHomeAct start(String name) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File dir = new File(Config.getThemeRootDir(app), "theme_" + name);
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "init.properties"))) {
            out.write(("name=" + name + "\ntype=0\n").getBytes());
        }
        try (FileOutputStream out = new FileOutputStream(new File(dir, "resource.properties"))) {
            out.write("init.properties\n".getBytes());
        }
        app.getSharedPreferences("calvatix_launcher_general", Context.MODE_PRIVATE).edit()
                .putString("calvatix_SetTheme_By_Config2", "classical").commit();
        app.getSharedPreferences("calvatix_launcher_theme", Context.MODE_PRIVATE).edit()
                .putBoolean("has_config_cocosxiaomi", true).commit();
        ThemeManager.instance = null;
        for (Theme theme : ThemeManager.getInstance().getAllThemes()) {
            if (theme.name().equals(name)) {
                ThemeManager.getInstance().setCurrentTheme(theme);
            }
        }
        ThemeManager.instance = null;
        AllAppsTest.install("com.example.video", "Movie Box", false, 0xFFFB8C00);
        AllAppsTest.install("com.example.notes", "Notes", false, 0xFF43A047);
        return (CalvatixHomeAct) LauncherRun.start();
    }

    /** The chosen theme stays with the process's theme holder: later tests start from their own. */
    @After
    public void forgetTheme() {
        ThemeManager.instance = null;
    }

    static void assertOpened(Activity home, String pkg) {
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(new ComponentName(pkg, pkg + ".Main"), started.getComponent());
    }

    /**
     * The children home's list of favourites: an app whose package name begins that of a favourite
     * (Movie Box beside a gone com.example.videos) is added as one of its own.
     */
    @Test
    public void childrenFavouriteWhoseNameBeginsAnothersIsAdded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("calvatix_launcher_theme", Context.MODE_PRIVATE).edit()
                .putString("aged_theme_show_app", "_com.example.videos").commit();
        CalvatixHomeAct home = start("children");
        // the first key gives the focus, DOWN RIGHT reach the favourites' tile
        for (int key : new int[] {KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT,
                KeyEvent.KEYCODE_DPAD_CENTER}) {
            LauncherRun.press(home, key);
        }
        LoveAppsPage page = (LoveAppsPage) home.frameManager.currentPage;
        int video = 0;
        while (!page.appList.get(video).packageName.equals("com.example.video")) {
            video++;
        }
        assertFalse(page.items[video].isFavorite);
        for (int i = 0; i < 10 && !page.items[video].addButton.hasFocus(); i++) {
            LauncherRun.press(home, KeyEvent.KEYCODE_DPAD_DOWN);
        }
        LauncherRun.press(home, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("_com.example.videos_com.example.video", app.getSharedPreferences("calvatix_launcher_theme",
                Context.MODE_PRIVATE).getString("aged_theme_show_app", ""));
    }

    @Test
    public void appleGridMovesToTheLowerPanelAndOpensAnApp() throws Exception {
        CalvatixHomeAct home = start("apple");
        AppleTvHomePage page = (AppleTvHomePage) home.frameManager.currentPage;
        assertTrue(page.gridView.isFocused() && page.gridView.getSelectedItemPosition() == 0);
        assertEquals(9, page.gridView.getCount()); // 6 tiles, game, Movie Box, Notes
        LauncherRun.press(home, KeyEvent.KEYCODE_DPAD_RIGHT);
        LauncherRun.press(home, KeyEvent.KEYCODE_DPAD_DOWN);
        // the lower panel slides up under the status bar, then the key moves on to the second row
        assertEquals(90, ((FrameLayout.LayoutParams) page.contentFrame.getLayoutParams()).topMargin);
        assertEquals(6, page.gridView.getSelectedItemPosition());
        LauncherRun.press(home, KeyEvent.KEYCODE_DPAD_RIGHT);
        LauncherRun.press(home, KeyEvent.KEYCODE_ENTER);
        assertOpened(home, "com.example.video");
        // the type picker stays closed until its menu opens it
        assertEquals(View.GONE, page.classifyDialog.getVisibility());
    }

    @Test
    public void weatherScrollsDownToTheAppsAndBack() throws Exception {
        CalvatixHomeAct home = start("weather");
        HomePage page = (HomePage) home.frameManager.currentPage;
        assertTrue(page.weatherTime.isFocused() && page.weatherTime.clockView.isShown());
        LauncherRun.press(home, KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(page.appGrid.isFocused() && page.weatherContainer.getScrollY() == 1080);
        assertEquals(4, page.appGrid.getCount()); // settings, game, Movie Box, Notes
        LauncherRun.press(home, KeyEvent.KEYCODE_DPAD_RIGHT);
        LauncherRun.press(home, KeyEvent.KEYCODE_DPAD_RIGHT);
        LauncherRun.press(home, KeyEvent.KEYCODE_ENTER);
        assertOpened(home, "com.example.video");
        LauncherRun.press(home, KeyEvent.KEYCODE_DPAD_UP);
        assertTrue(page.weatherTime.isFocused() && page.weatherContainer.getScrollY() == 0);
    }

    @Test
    public void weatherLongOkOnAnAppOpensItsMenuAlone() throws Exception {
        CalvatixHomeAct home = start("weather");
        HomePage page = (HomePage) home.frameManager.currentPage;
        LauncherRun.press(home, KeyEvent.KEYCODE_DPAD_DOWN);
        LauncherRun.press(home, KeyEvent.KEYCODE_DPAD_RIGHT);
        LauncherRun.press(home, KeyEvent.KEYCODE_DPAD_RIGHT);
        // OK held on Movie Box past the long-press time, then let go
        View window = LauncherRun.keyWindow(home);
        long now = android.os.SystemClock.uptimeMillis();
        window.getViewRootImpl().dispatchInputEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER, 0));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(
                android.view.ViewConfiguration.getLongPressTimeout() + 200));
        now = android.os.SystemClock.uptimeMillis();
        window.getViewRootImpl().dispatchInputEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER, 0));
        LauncherRun.draw(home);
        assertTrue(page.popupMenu != null && page.popupMenu.isShowing());
        assertEquals(null, shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void dreamHeaderFollowsTheGridAndBackReturns() throws Exception {
        CalvatixHomeAct home = start("dream");
        DreamFrame page = (DreamFrame) home.frameManager.currentPage;
        assertTrue(page.appGrid.isFocused() && page.headerGrid.clockView.isShown());
        assertEquals(8, page.appGrid.getCount()); // 5 tiles, game, Movie Box, Notes
        // OK on Live TV, then on VOD, offers the download of the local recommendation's app, the
        // market; OK on the store beside them, that of the market itself
        for (int key : new int[] {KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_LEFT}) {
            LauncherRun.press(home, KeyEvent.KEYCODE_DPAD_CENTER);
            Dialog prompt = ShadowDialog.getLatestDialog();
            assertTrue(prompt.isShowing() && ThemesTest.texts(prompt.getWindow().getDecorView()).contains("Download App market"));
            LauncherRun.press(prompt.getWindow(), KeyEvent.KEYCODE_BACK);
            LauncherRun.press(home, key);
        }
        LauncherRun.press(home, KeyEvent.KEYCODE_DPAD_LEFT);
        LauncherRun.press(home, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(5, page.appGrid.getSelectedItemPosition());
        assertEquals(560, page.headerGrid.getScrollY());
        LauncherRun.press(home, KeyEvent.KEYCODE_DPAD_RIGHT);
        LauncherRun.press(home, KeyEvent.KEYCODE_ENTER);
        assertOpened(home, "com.example.video");
        LauncherRun.press(home, KeyEvent.KEYCODE_BACK);
        assertEquals(0, page.appGrid.getSelectedItemPosition());
        assertEquals(0, page.headerGrid.getScrollY());
    }

    /**
     * The xiaomi scene runs in the Cocos engine, which is not here: the engine's view holds the
     * keys, and the scene's calls through the bridge are made as the scene makes them.
     */
    @Test
    public void xiaomiSceneBridgeAnswersFromTheLauncherAndOpensApps() throws Exception {
        CalvatixHomeAct home = start("xiaomi");
        PlainPage page = (PlainPage) home.frameManager.currentPage;
        assertTrue(page.surfaceView.isFocused());
        LauncherRun.press(home, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(page.surfaceView.isFocused());
        CocosHelper bridge = CocosHelper.getInstance();
        String apps = bridge.invokeMethodToJava("getAllApps", "{}");
        assertTrue(apps, apps.contains("\"Movie Box\"") && apps.contains("\"Notes\""));
        assertTrue(bridge.invokeMethodToJava("getWallPapePath", "{}").contains("theme_xiaomi_bg.jpg"));
        bridge.invokeMethodToJava("openApp", "{\"mPackageName\":\"com.example.video\",\"mClassName\":\"com.example.video.Main\"}");
        LauncherRun.draw(home);
        assertOpened(home, "com.example.video");
    }
}
