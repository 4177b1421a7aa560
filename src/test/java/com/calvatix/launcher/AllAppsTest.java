package com.calvatix.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import com.calvatix.launcher.frame.drawrect.SFButton;
import com.calvatix.launcher.frame.widget.MainRadioWidget;
import com.calvatix.launcher.frame.widget.MainRecommendAppWidget;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import standin.ContentServer;
import unnamed.AppActionPopup;
import unnamed.AppBean;
import unnamed.AppInfoBean;
import unnamed.AppItemInfo;
import unnamed.CalvatixListFrame;
import unnamed.ClassifyPrefs;
import unnamed.LauncherDbHelper;
import unnamed.MainFrame;
import unnamed.PasswordDialog;
import unnamed.RadioPage;
import unnamed.ScreenSaverPassword;
import unnamed.ServerConfig;

/**
 * The all-apps grid, its folders, the app action popup, the bottom-slot picker and the radio
 * widget, driven by the remote's keys from the launcher's start, with four launchable apps and a
 * system app installed and the servers answering app types and updates.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-television-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AllAppsTest {
    static final String GAME1 = "com.example.racer", GAME2 = "com.example.puzzle", VIDEO = "com.example.movies",
            NOTES = "com.example.notes", SYSTEM = "com.example.systemtool", NEW_GAME = "com.example.kart";

    @Before
    public void setUp() throws Exception {
        LauncherDbHelper.instance = null;
        File content = Files.createTempDirectory("content").toFile();
        String server = new ContentServer(content).url();
        System.setProperty(ServerConfig.PROPERTY, server);
        write(content, "api/app/type", "{'list': [{'package_name': '" + GAME1 + "', 'type': 1}, {'package_name': '" + GAME2
                + "', 'type': 1}, {'package_name': '" + NEW_GAME + "', 'type': 1}, {'package_name': '" + VIDEO + "', 'type': 2}]}");
        write(content, "api/app/update", "{'list': [{'package_name': '" + NOTES + "', 'version_code': 1, 'version_name': '1.0',"
                + " 'need_update': true, 'need_upgrade': true, 'update_package_name': '" + NOTES + "', 'update_version_code': 2,"
                + " 'update_version_name': '2.0', 'file_url': '" + server + "/apk/notes.apk', 'download_track': null}]}");
        install(GAME1, "Star Racer", false, 0xFFE53935);
        install(GAME2, "Puzzle Land", false, 0xFF8E24AA);
        install(VIDEO, "Movie Box", false, 0xFFFB8C00);
        install(NOTES, "Notes", false, 0xFF43A047);
        install(SYSTEM, "System Tool", true, 0xFF757575);
        // the TV's settings app shows an app's details
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName details = new ComponentName("com.android.tv.settings", "com.android.tv.settings.AppDetails");
        pm.addActivityIfNotPresent(details);
        IntentFilter filter = new IntentFilter(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("package");
        pm.addIntentFilterForActivity(details, filter);
    }

    static void write(File dir, String path, String body) throws Exception {
        File file = new File(dir, path);
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), body.replace('\'', '"'));
    }

    /** An installed app with a launcher activity and an icon, announced as the system does. */
    static void install(String pkg, String label, boolean system, int color) {
        Application app = RuntimeEnvironment.getApplication();
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        ApplicationInfo appInfo = new ApplicationInfo();
        appInfo.packageName = pkg;
        appInfo.nonLocalizedLabel = label;
        appInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = appInfo;
        pm.installPackage(info);
        Bitmap icon = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
        icon.eraseColor(color);
        pm.setApplicationIcon(pkg, new BitmapDrawable(app.getResources(), icon));
        ActivityInfo activity = new ActivityInfo();
        activity.packageName = pkg;
        activity.name = pkg + ".Main";
        activity.nonLocalizedLabel = label;
        activity.applicationInfo = appInfo;
        pm.addOrUpdateActivity(activity);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(new ComponentName(pkg, activity.name), filter);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.fromParts("package", pkg, null)));
    }

    /** The launcher's start, which the type server's answer ends. */
    static Activity start() throws Exception {
        Activity home = LauncherRun.start();
        assertTrue(ClassifyPrefs.isLauncherClassifyNew(home));
        return home;
    }

    /** Answers of the servers come on other threads: the main looper runs until they are in (10 s at most). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    static void press(Activity home, int... keys) {
        for (int key : keys) {
            LauncherRun.press(home, key);
        }
    }

    static Object page(Activity home) {
        return ((CalvatixHomeAct) home).frameManager.currentPage;
    }

    static void save(Activity home, String name) throws Exception {
        try (FileOutputStream out = new FileOutputStream("target/" + name)) {
            LauncherRun.draw(home).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** From the home's widget row down the bottom row into the all-apps grid. */
    static CalvatixListFrame openGrid(Activity home) {
        press(home, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN);
        return (CalvatixListFrame) page(home);
    }

    /** The grid's entry of the app, or of the folder with the flag when pkg is null. */
    static int indexOf(CalvatixListFrame grid, String pkg, int folder) {
        for (int i = 0; i < grid.items.size(); i++) {
            AppInfoBean item = grid.items.get(i);
            if (pkg == null ? item.appInfoBean == null && item.flag == folder
                    : item.appInfoBean != null && pkg.equals(item.appInfoBean.packageName)) {
                return i;
            }
        }
        return -1;
    }

    static String[] folder(CalvatixListFrame grid, int flag) {
        AppBean[] apps = grid.items.get(indexOf(grid, null, flag)).appInfoBeans;
        String[] packages = new String[apps.length];
        for (int i = 0; i < apps.length; i++) {
            packages[i] = apps[i].packageName;
        }
        return packages;
    }

    /** Moves the grid's selection onto the entry, a row at a time with DOWN, then with RIGHT and LEFT. */
    static void select(Activity home, CalvatixListFrame grid, int target) {
        assertTrue(target >= 0);
        for (int i = 0; i < 40 && grid.gridView.mSelectedPos != target; i++) {
            int from = grid.gridView.mSelectedPos;
            press(home, target >= from + grid.gridView.mColumnCount ? KeyEvent.KEYCODE_DPAD_DOWN
                    : from < target ? KeyEvent.KEYCODE_DPAD_RIGHT : KeyEvent.KEYCODE_DPAD_LEFT);
        }
        assertEquals(target, grid.gridView.mSelectedPos);
    }

    /**
     * MENU on the app, then the popup's keys onto the item (0-8) and OK: the direct items by RIGHT,
     * the grouped ones by their tab (LEFT from the first item goes round to the last tab), UP and a
     * step sideways.
     */
    static void popupItem(Activity home, CalvatixListFrame grid, String pkg, int item) {
        select(home, grid, indexOf(grid, pkg, 0));
        press(home, KeyEvent.KEYCODE_MENU);
        for (int i = 0; i < (item < 3 ? item : item < 6 ? 2 : 1); i++) {
            press(home, item < 3 ? KeyEvent.KEYCODE_DPAD_RIGHT : KeyEvent.KEYCODE_DPAD_LEFT);
        }
        if (item >= 3) {
            press(home, KeyEvent.KEYCODE_DPAD_UP);
            if (item % 3 != 1) {
                press(home, item % 3 == 0 ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT);
            }
        }
        assertEquals(item, grid.popupMenu.popupWindow.getContentView().findFocus().getTag());
        press(home, KeyEvent.KEYCODE_DPAD_CENTER);
    }

    static Intent started(Activity home) {
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void gridShowsEveryAppLaunchesReordersAndCleans() throws Exception {
        Activity home = start();
        CalvatixListFrame grid = openGrid(home);
        save(home, "all-apps.png");
        // every app, with its label and icon; the games, the video app and the system app in folders
        for (String pkg : new String[] {NOTES, GAME1, GAME2, VIDEO}) {
            int index = indexOf(grid, pkg, 0);
            com.calvatix.launcher.editmode.CalvatixListItemView view =
                    (com.calvatix.launcher.editmode.CalvatixListItemView) grid.gridView.mRecycler.getActiveView(index);
            assertEquals(grid.items.get(index).appInfoBean.label, view.titleView.getText().toString());
            assertNotNull(view.iconView.getDrawable());
        }
        assertEquals(Arrays.asList(GAME2, GAME1), Arrays.asList(folder(grid, 2)));
        assertEquals(Arrays.asList(VIDEO), Arrays.asList(folder(grid, 1)));
        assertEquals(Arrays.asList(SYSTEM), Arrays.asList(folder(grid, 4)));

        int notes = indexOf(grid, NOTES, 0);
        select(home, grid, notes);
        press(home, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(new ComponentName(NOTES, NOTES + ".Main"), started(home).getComponent());

        // edit mode moves Notes one place on, and the grid opened again keeps the order
        press(home, KeyEvent.KEYCODE_MENU, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(grid.gridView.inEditMode);
        press(home, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER);
        assertFalse(grid.gridView.inEditMode);
        press(home, KeyEvent.KEYCODE_BACK);
        assertTrue(page(home) instanceof MainFrame);
        press(home, KeyEvent.KEYCODE_DPAD_DOWN);
        grid = (CalvatixListFrame) page(home);
        assertEquals(notes + 1, indexOf(grid, NOTES, 0));

        // the clean entry stops the background apps that are not white-listed or system apps
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(NOTES, 2, new String[] {NOTES});
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        ActivityManager am = (ActivityManager) home.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Arrays.asList(process));
        select(home, grid, indexOf(grid, "com.calvatix.launcher.virtual.package.clear", 0));
        press(home, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(NOTES, shadowOf(am).getBackgroundPackage());
    }

    @Test
    public void foldersListTheirTypeAndTakeNewInstallsAndClassifiedApps() throws Exception {
        Activity home = start();
        // an app installed now lands in its type's folder, the grid unopened
        install(NEW_GAME, "Kart", false, 0xFF1E88E5);
        waitFor(() -> AppGlobal.instance.getAppData().getAppInfoByType(1).length == 3);
        CalvatixListFrame grid = openGrid(home);
        assertEquals(Arrays.asList(NEW_GAME, GAME2, GAME1), Arrays.asList(folder(grid, 2)));

        // OK on the TV folder opens it over the grid, OK there launches its app, BACK closes it
        select(home, grid, indexOf(grid, null, 1));
        press(home, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(View.VISIBLE, grid.folderView.getVisibility());
        assertEquals(getString(home, "calvatix_list_header_tv"), grid.folderView.titleView.getText().toString());
        save(home, "folder.png");
        press(home, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(new ComponentName(VIDEO, VIDEO + ".Main"), started(home).getComponent());
        press(home, KeyEvent.KEYCODE_BACK);
        assertEquals(View.GONE, grid.folderView.getVisibility());
        assertTrue(grid.gridView.isFocused());

        // classify: Notes into the games folder
        popupItem(home, grid, NOTES, 1);
        assertEquals(View.VISIBLE, grid.classifyDialog.getVisibility());
        save(home, "classify.png");
        press(home, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(View.GONE, grid.classifyDialog.getVisibility());
        assertTrue(Arrays.asList(folder(grid, 2)).contains(NOTES));
    }

    /** A click of the mouse on the middle of the view, through the window's view root. */
    static void click(Activity home, View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            android.view.MotionEvent event = android.view.MotionEvent.obtain(now, now, action, x, y, 0);
            event.setSource(android.view.InputDevice.SOURCE_MOUSE);
            home.getWindow().getDecorView().getViewRootImpl().dispatchInputEvent(event);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aClickOnAnEmptyPlaceOfTheTypePickerLeavesItsTypesClickable() throws Exception {
        Activity home = start();
        CalvatixListFrame grid = openGrid(home);
        popupItem(home, grid, NOTES, 1);
        com.calvatix.launcher.frame.view.ClassfySwichViewDialog picker = grid.classifyDialog;
        // RIGHT along the first row and on to the second page, whose only type is the first place
        for (int i = 0; i < 5 && picker.page != 1; i++) {
            press(home, KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        assertEquals(1, picker.page);
        View[] places = ((com.calvatix.launcher.frame.view.ClassfySwichViewDialog.PreferenceGrid) picker.pager.frontView).items;
        // a click on an empty place beside it, then on the type: the type is taken and the picker closes
        click(home, places[1]);
        click(home, places[0]);
        assertEquals(View.GONE, picker.getVisibility());
    }

    @Test
    public void appActionPopupItemsAreLabelledAndAct() throws Exception {
        // the parental PIN (UP UP DOWN DOWN) was set in the settings before
        ScreenSaverPassword.savePassword(RuntimeEnvironment.getApplication(), new int[] {19, 19, 20, 20});
        Activity home = start();
        CalvatixListFrame grid = openGrid(home);
        select(home, grid, indexOf(grid, NOTES, 0));
        press(home, KeyEvent.KEYCODE_MENU);
        AppActionPopup popup = grid.popupMenu;
        for (View item : new View[] {popup.firstButton, popup.secondButton, popup.thirdButton, popup.startTabButton,
                popup.endTabButton, popup.getGroup(0).getChildAt(0), popup.getGroup(0).getChildAt(1),
                popup.getGroup(0).getChildAt(2), popup.getGroup(1).getChildAt(0), popup.getGroup(1).getChildAt(1),
                popup.getGroup(1).getChildAt(2)}) {
            SFButton button = (SFButton) item;
            assertTrue(button.isEnabled());
            assertFalse(button.label.getText().toString().isEmpty());
            assertNotNull(button.icon.getDrawable());
        }
        // a group opens above its tab: the white list is the middle one of the first
        press(home, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT);
        save(home, "app-actions.png");
        View group = popup.contentContainer.getChildAt(0);
        assertEquals(popup.startTabButton.getLeft() + popup.startTabButton.getWidth() / 2, group.getLeft() + group.getWidth() / 2, 30);
        press(home, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(AppGlobal.instance.getAppData().inWhiteList(NOTES));

        popupItem(home, grid, NOTES, 2);
        Intent uninstall = started(home);
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals(NOTES, uninstall.getData().getSchemeSpecificPart());

        popupItem(home, grid, NOTES, 5);
        press(home, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(NOTES, unnamed.Analytics.getBootPackage(home));

        popupItem(home, grid, NOTES, 6);
        Intent details = started(home);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals(NOTES, details.getData().getSchemeSpecificPart());

        // update and install download the server's version of Notes
        for (int item : new int[] {7, 8}) {
            popupItem(home, grid, NOTES, item);
            AlertDialog download = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(download.isShowing());
            assertTrue(((TextView) download.findViewById(R.id.title)).getText().toString().contains("Notes"));
            download.dismiss();
        }

        // the lock asks for the PIN at the next start: a wrong one is refused, the right one starts Notes
        popupItem(home, grid, NOTES, 3);
        press(home, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(AppGlobal.instance.getAppData().inBlackList(NOTES, NOTES + ".Main"));
        press(home, KeyEvent.KEYCODE_DPAD_CENTER);
        PasswordDialog pin = ((BaseActivity) home).passwordDialog;
        assertTrue(pin.isShowing());
        press(home, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_UP);
        assertTrue(pin.isShowing());
        assertEquals(null, started(home));
        press(home, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN);
        assertFalse(pin.isShowing());
        assertEquals(new ComponentName(NOTES, NOTES + ".Main"), started(home).getComponent());
    }

    static AppItemInfo slot(MainFrame home, int index) {
        for (AppItemInfo info : home.recommendList) {
            if (info.index == index) {
                return info;
            }
        }
        return null;
    }

    @Test
    public void slotPickerFillsSlotsThatSurviveARestartAndTheRadioWidgetOpens() throws Exception {
        Activity home = start();
        MainFrame frame = (MainFrame) page(home);
        // OK on the first empty bottom slot: the picker opens on its apps, OK puts Notes there
        press(home, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(frame.popup.isShowing());
        press(home, KeyEvent.KEYCODE_DPAD_CENTER);
        assertFalse(frame.popup.isShowing());
        // the next slot gets the games folder from the picker's folder tab
        press(home, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(frame.popup.sectionList.hasFocus());
        press(home, KeyEvent.KEYCODE_DPAD_RIGHT);
        save(home, "slot-picker.png");
        press(home, KeyEvent.KEYCODE_DPAD_CENTER);
        assertFalse(frame.popup.isShowing());

        // a restart shows both, and OK on the folder slot opens the folder over the home
        Activity restarted = start();
        frame = (MainFrame) page(restarted);
        assertEquals(NOTES, slot(frame, 0).packageName);
        assertEquals(2, slot(frame, 1).folderType);
        press(restarted, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(View.VISIBLE, frame.folderView.getVisibility());
        assertEquals(getString(restarted, "calvatix_list_header_game"), frame.folderView.titleView.getText().toString());
        save(restarted, "slot-folder.png");
        press(restarted, KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_DPAD_UP);

        // the radio widget: its installer first, which opens on Install, the radio page once that was offered
        while (!(frame.widgetLayout.getItemView(frame.focusedWidgetIndex).widgetLayoutListener instanceof MainRadioWidget)) {
            press(restarted, KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        press(restarted, KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_DPAD_CENTER);
        // the copy runs on a worker thread, which starts the install and then closes the dialog
        waitFor(() -> shadowOf(restarted).peekNextStartedActivity() != null
                && !ShadowDialog.getLatestDialog().isShowing());
        Intent install = started(restarted);
        assertEquals("application/vnd.android.package-archive", install.getType());
        press(restarted, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(page(restarted) instanceof RadioPage);
    }

    /**
     * A bottom slot given an app by its picker: OK pressed and released opens the app, and OK
     * pressed 400 ms after that press and held 500 ms opens it again, not the slot's picker.
     */
    @Test
    public void okHeldSoonAfterAClickOnASlotOpensItsAppAgain() throws Exception {
        Activity home = start();
        MainFrame frame = (MainFrame) page(home);
        press(home, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_DPAD_CENTER);
        String app = slot(frame, 0).packageName;
        LauncherRun.send(home, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(app, started(home).getComponent().getPackageName());
        LauncherStartTest.hold(home, KeyEvent.KEYCODE_DPAD_CENTER, 400, 500);
        assertFalse(frame.popup.isShowing());
        Intent again = started(home);
        assertTrue(again != null && app.equals(again.getComponent().getPackageName()));
    }

    @Test
    public void theAppStoreWidgetWithUpdatesAsksTheMarketToUpdate() throws Exception {
        install("com.calvatix.market", "Market", false, 0xFFEF6C00);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.calvatix.market").versionCode = 93;
        Activity home = start();
        MainFrame frame = (MainFrame) page(home);
        waitFor(() -> frame.updateCount > 0);
        while (!(frame.widgetLayout.getItemView(frame.focusedWidgetIndex).widgetLayoutListener instanceof MainRecommendAppWidget)) {
            press(home, KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        shadowOf(home).clearStartedServices();
        press(home, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent update = shadowOf(home).getNextStartedService();
        assertEquals("com.calvatix.action.update.receive", update.getAction());
        assertEquals("com.calvatix.market", update.getPackage());
    }

    static String getString(Activity home, String name) {
        return home.getString(home.getResources().getIdentifier(name, "string", home.getPackageName()));
    }
}
