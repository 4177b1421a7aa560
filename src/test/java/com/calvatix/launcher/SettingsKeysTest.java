package com.calvatix.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.calvatix.launcher.frame.view.Keyboard;
import com.calvatix.launcher.view.preference.PreferenceScreen;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import standin.ContentServer;
import unnamed.AboutPage;
import unnamed.Analytics;
import unnamed.DlnaSettingsPage;
import unnamed.HiddenAppsPage;
import unnamed.HotKeySettingFrame;
import unnamed.LauncherDbHelper;
import unnamed.LauncherOptionPage;
import unnamed.LauncherSettingsPage;
import unnamed.LauncherUtils;
import unnamed.MemoryClearFrame;
import unnamed.NetworkSettingsPage;
import unnamed.PersonalizeSettingFrame;
import unnamed.RemoteDevicePage;
import unnamed.ServerConfig;
import unnamed.SettingEntryFrame;
import unnamed.SettingsMigrator;
import unnamed.SettingsPage;
import unnamed.SystemInfoPage;
import unnamed.UpdatePage;
import unnamed.WifiDetailFragment;
import unnamed.WifiPasswordPage;

/**
 * Settings pages, the top panel and the page stack, driven with the remote's keys from the start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-television-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsKeysTest {
    static final int UP = 19, DOWN = 20, LEFT = 21, RIGHT = 22, OK = 23, BACK = 4;

    static void keys(Activity a, int... codes) {
        for (int code : codes) {
            LauncherRun.press(a, code);
        }
    }

    static Class<?> page(Activity a) {
        return ((CalvatixHomeAct) a).frameManager.currentPage.getClass();
    }

    /** Whether a shown text of the window that takes keys holds the given words. */
    static boolean shows(View v, String words) {
        if (!v.isShown()) {
            return false;
        }
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(words)) {
            return true;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), words)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The classes of the activities the launcher started since the last call. (The host delivers a
     * broadcast once per registration of the same receiver and filter, where a device keeps one:
     * the home frame registers again each time it shows, so a start may come more than once.)
     */
    static Set<String> started(Activity a) {
        Set<String> names = new HashSet<String>();
        for (Intent i = shadowOf(a).getNextStartedActivity(); i != null; i = shadowOf(a).getNextStartedActivity()) {
            if (i.getComponent() != null) {
                names.add(i.getComponent().getClassName());
            }
        }
        return names;
    }

    @Test
    public void settingsRowsTakeFocusAndOkActsOnThem() throws Exception {
        Activity a = LauncherRun.start();
        keys(a, DOWN, RIGHT, RIGHT, RIGHT, OK);
        assertEquals(SettingEntryFrame.class, page(a));
        keys(a, OK);
        assertEquals(PersonalizeSettingFrame.class, page(a));
        assertTrue(shows(a.findViewById(R.id.screen_time), a.getString(R.string.calvatix_setting_display_screen_saver)));
        keys(a, DOWN, DOWN, DOWN, OK);
        assertEquals(Collections.singleton("com.calvatix.launcher.style.ThemeStoreHomeActivity"), started(a));

        keys(a, BACK, RIGHT, OK, DOWN, OK);
        assertEquals(LauncherOptionPage.class, page(a));
        // the focused button is drawn unlike the others: the one left by DOWN changes
        View first = a.getCurrentFocus();
        int[] at = new int[2];
        first.getLocationOnScreen(at);
        int focused = LauncherRun.draw(a).getPixel(at[0] + 4, at[1] + first.getHeight() / 2);
        keys(a, DOWN);
        assertTrue(a.getCurrentFocus() != first && LauncherRun.draw(a).getPixel(at[0] + 4, at[1] + first.getHeight() / 2) != focused);

        keys(a, BACK, BACK, RIGHT, OK);
        assertEquals(SettingsPage.class, page(a));
        assertTrue(a.getCurrentFocus() instanceof PreferenceScreen);
        // a row spans the screen less its margins
        assertEquals(a.getCurrentFocus().getWidth() - 120, a.findViewById(R.id.secondary_pref).getWidth());
        keys(a, DOWN, OK);
        assertEquals(SystemInfoPage.class, page(a));
        TextView version = a.findViewById(R.id.text_system_info_android_version);
        Rect visible = new Rect();
        assertTrue(version.getText().length() > 0 && version.getGlobalVisibleRect(visible));
        assertEquals(version.getWidth(), visible.width());
        keys(a, BACK, DOWN, OK);
        assertEquals(AboutPage.class, page(a));

        keys(a, BACK, BACK, DOWN, OK);
        assertEquals(DlnaSettingsPage.class, page(a));
        keys(a, OK);
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app.getSharedPreferences("calvatix_launcher_dlna", 0).getBoolean("dlna_power", false));
        // the first row goes back
        keys(a, UP, OK);
        assertEquals(SettingEntryFrame.class, page(a));
    }

    @Test
    public void generalCountsTheAppsAndTheLockedOnesAndOnePressKeysBindAKey() throws Exception {
        LauncherDbHelper.instance = null;
        AllAppsTest.install("com.example.notes", "Notes", false, 0xFF43A047);
        AllAppsTest.install("com.example.movies", "Movie Box", false, 0xFFFB8C00);
        Activity a = LauncherRun.start();
        // locked as the app's info dialog locks it
        AppGlobal.instance.getAppData().launcherService.addToBlackList("com.example.notes", "com.example.notes.Main");
        keys(a, DOWN, RIGHT, RIGHT, RIGHT, OK, RIGHT, OK);
        LauncherSettingsPage general = (LauncherSettingsPage) ((CalvatixHomeAct) a).frameManager.currentPage;
        assertEquals(a.getString(R.string.calvatix_general_black_list_count, 2), general.resetPref.messageView.getText().toString());
        assertEquals(a.getString(R.string.calvatix_general_white_list_count, 1), general.countPref.messageView.getText().toString());

        keys(a, DOWN, DOWN, OK);
        assertEquals(HotKeySettingFrame.class, page(a));
        // the page opens without key focus here (a view not yet attached counts as in touch mode
        // on this host): RIGHT reaches Back, RIGHT key 1, OK opens the app picker, OK binds its app
        keys(a, RIGHT, RIGHT, OK);
        // the app picker dims the page behind it
        View picker = ((HotKeySettingFrame) ((CalvatixHomeAct) a).frameManager.currentPage).folderView;
        assertTrue(picker.isShown() && picker.getBackground() != null);
        keys(a, OK);
        assertEquals("com.example.movies", Analytics.getHotKeyLabel(a, KeyEvent.KEYCODE_1));
    }

    @Test
    public void hiddenAppsRowOfAnUninstalledAppShowsItsOwnName() throws Exception {
        LauncherDbHelper.instance = null;
        AllAppsTest.install("com.example.movies", "Movie Box", false, 0xFFFB8C00);
        AllAppsTest.install("com.example.notes", "Notes", false, 0xFF43A047);
        Activity a = LauncherRun.start();
        // both hidden as the app menu hides them, then Notes uninstalled
        AppGlobal.instance.getAppData().addToWhiteList("com.example.movies");
        AppGlobal.instance.getAppData().addToWhiteList("com.example.notes");
        shadowOf(a.getPackageManager()).removePackage("com.example.notes");
        a.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.fromParts("package", "com.example.notes", null)));
        keys(a, DOWN, RIGHT, RIGHT, RIGHT, OK, DOWN, OK);
        HiddenAppsPage page = (HiddenAppsPage) ((CalvatixHomeAct) a).frameManager.currentPage;
        assertEquals(Arrays.asList("com.example.movies", "com.example.notes"), page.packageNames);
        // OK on Movie Box shows it again; the row left is that of Notes
        assertEquals(0, page.appList.getSelectedItemPosition());
        keys(a, OK);
        assertEquals(Collections.singletonList("com.example.notes"), page.packageNames);
        assertEquals(1, page.appList.getChildCount());
        TextView label = page.appList.getChildAt(0).findViewById(R.id.appLabel);
        assertEquals("com.example.notes", label.getText().toString());
    }

    static ScanResult network(String ssid, int level) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.BSSID = "02:00:00:00:00:" + (-level);
        result.capabilities = "[WPA2-PSK-CCMP][ESS]";
        result.level = level;
        return result;
    }

    @Test
    public void topPanelItemsOpenTheirTargetsAndEachNetworkShowsItsOwnName() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        for (String ssid : new String[] {"HomeNet", "Office"}) {
            WifiConfiguration config = new WifiConfiguration();
            config.SSID = "\"" + ssid + "\"";
            wifi.addNetwork(config);
        }
        shadowOf(wifi).setScanResults(Arrays.asList(network("HomeNet", -40), network("Office", -60), network("Guest", -70)));
        Activity a = LauncherRun.start();
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        File usb = Files.createTempDirectory("usb").toFile();
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(usb)));
        shadowOf(Looper.getMainLooper()).idle();

        keys(a, UP);
        View panel = LauncherRun.keyWindow(a);
        for (int label : new int[] {R.string.calvatix_setting_display_wallpaper_store, R.string.calvatix_setting_display_theme,
                R.string.hz2_top_float_panel_link_storage, R.string.hz2_top_float_panel_wifi_hint}) {
            assertTrue(shows(panel, a.getString(label)));
        }
        keys(a, RIGHT, RIGHT, RIGHT, OK);
        assertEquals(NetworkSettingsPage.class, page(a));
        keys(a, OK);
        assertEquals(WifiDetailFragment.class, page(a));
        assertTrue(shows(a.getWindow().getDecorView(), "HomeNet"));
        keys(a, BACK, DOWN, OK);
        assertTrue(shows(a.getWindow().getDecorView(), "Office"));
        assertTrue(!shows(a.getWindow().getDecorView(), "HomeNet"));
        // a network not joined yet asks its password: OK on the field shows the keyboard, whole on
        // the screen, its selected key drawn unlike the others
        keys(a, BACK, DOWN, OK, OK);
        Keyboard keyboard = ((WifiPasswordPage) ((CalvatixHomeAct) a).frameManager.currentPage).keyboard;
        Bitmap screen = LauncherRun.draw(a);
        int[] at = new int[2];
        int selected = 0;
        Set<Integer> others = new HashSet<Integer>();
        for (View key : keyboard.keys) {
            key.getLocationOnScreen(at);
            assertTrue(key.isShown() && at[1] + key.getHeight() <= screen.getHeight() && at[0] + key.getWidth() <= screen.getWidth());
            int color = screen.getPixel(at[0] + 4, at[1] + key.getHeight() / 2);
            if (key.isSelected()) {
                selected = color;
            } else {
                others.add(color);
            }
        }
        assertTrue(others.size() == 1 && !others.contains(selected));
        keys(a, BACK, BACK);

        keys(a, BACK, BACK, UP, LEFT, OK);
        assertEquals(RemoteDevicePage.class, page(a));
        assertTrue(shows(a.getWindow().getDecorView(), usb.getName()));
        keys(a, BACK, UP, LEFT, OK);
        assertEquals(Collections.singleton("com.calvatix.launcher.style.ThemeStoreHomeActivity"), started(a));
        keys(a, UP, LEFT, OK);
        assertEquals(Collections.singleton("com.calvatix.launcher.wallpaper.store.WallPaperHomeActivity"), started(a));
    }

    @Test
    public void connectOnASavedNetworkJoinsItAndKeepsIt() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"HomeNet\"";
        int id = wifi.addNetwork(config);
        shadowOf(wifi).setScanResults(Arrays.asList(network("HomeNet", -40)));
        Activity a = LauncherRun.start();
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        shadowOf(Looper.getMainLooper()).idle();

        // top panel -> Wi-Fi -> HomeNet -> OK on its "Connect" row
        keys(a, UP, RIGHT, RIGHT, RIGHT, OK, OK);
        assertEquals(WifiDetailFragment.class, page(a));
        keys(a, OK);
        assertEquals(NetworkSettingsPage.class, page(a));
        assertEquals(1, wifi.getConfiguredNetworks().size());
        assertEquals(id, (int) shadowOf(wifi).getLastEnabledNetwork().first);
    }

    @Test
    public void updatePageAsksOnEveryOpeningAndAnswersA404WithItsError() throws Exception {
        Activity a = LauncherRun.start();
        File dir = Files.createTempDirectory("server").toFile();
        File answer = new File(dir, "api/version/2");
        answer.getParentFile().mkdirs();
        Files.write(answer.toPath(), "{\"code\": 999, \"version_name\": \"9.9.9\", \"log\": \"notes\"}".getBytes());
        ContentServer server = new ContentServer(dir);
        System.setProperty(ServerConfig.PROPERTY, server.url());

        keys(a, DOWN, RIGHT, RIGHT, RIGHT, OK, RIGHT, RIGHT, OK, OK);
        assertEquals(UpdatePage.class, page(a));
        assertTrue(shows(a.getWindow().getDecorView(), "9.9.9"));
        keys(a, BACK);
        assertEquals(SettingsPage.class, page(a));

        // no answer now: the page opened again asks again, shows its error and closes
        answer.delete();
        LauncherRun.send(a, OK);
        for (int i = 0; i < 100 && page(a) != SettingsPage.class; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(SettingsPage.class, page(a));
        boolean toast = false;
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            toast |= shows(window, a.getString(R.string.calvatix_setting_update_check_error));
        }
        assertTrue(toast);
        server.server.stop(0);
    }

    @Test
    public void theAgedThemesAppsOfTheVersionBeforeStayAfterTheUpgrade() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // the settings file of the version before, as the first start of this one finds it
        app.getSharedPreferences("calvatix_launcher", 0).edit().putString("aged_theme_show_app", "_com.example.tv").commit();
        new File(app.getFilesDir(), ".hasImportSettings").delete();
        SettingsMigrator.migrateLegacySettings(app);
        assertEquals("_com.example.tv", LauncherUtils.getAgedThemeShowApp(app));
    }

    @Test
    public void memoryPageAfterItsCleanTakesNoClickOnTheClearedApps() throws Exception {
        AllAppsTest.install("com.example.notes", "Notes", false, 0xFF43A047);
        Activity a = LauncherRun.start();
        // Notes was started from the launcher before
        ((BaseActivity) a).launchPackage("com.example.notes");
        started(a);
        keys(a, DOWN, RIGHT, RIGHT, RIGHT, OK, DOWN, RIGHT, OK);
        MemoryClearFrame page = (MemoryClearFrame) ((CalvatixHomeAct) a).frameManager.currentPage;
        View notes = page.appList.getChildAt(0);
        int[] at = new int[2];
        notes.getLocationOnScreen(at);
        // OK on the clean button, then a click of the mouse where Notes was shown
        LauncherRun.send(a, DOWN);
        LauncherRun.send(a, OK);
        long now = android.os.SystemClock.uptimeMillis();
        for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            android.view.MotionEvent event = android.view.MotionEvent.obtain(now, now, action, at[0] + notes.getWidth() / 2, at[1] + notes.getHeight() / 2, 0);
            event.setSource(android.view.InputDevice.SOURCE_MOUSE);
            a.getWindow().getDecorView().getViewRootImpl().dispatchInputEvent(event);
        }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        assertEquals(MemoryClearFrame.class, page(a));
        assertTrue(started(a).isEmpty());
    }
}
