package com.calvatix.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;


import com.calvatix.game.GameListActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import standin.ContentServer;
import unnamed.GameInfoDialog;
import unnamed.CalvatixListFrame;
import unnamed.KindRecommendContent;
import unnamed.LauncherDbHelper;
import unnamed.ServerConfig;

/**
 * The game center, opened from the all-apps grid's game entry, with the game server answering
 * its categories and recommendations and one game installed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-television-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameCenterTest {
    static final String GAME = "com.example.racer", NEW_GAME = "com.example.kart";

    @Before
    public void setUp() throws Exception {
        // the window manager lays a window out at its size, kept inside the display, as a device's does
        System.setProperty("robolectric.windowManager.useRequestedSize", "true");
        LauncherDbHelper.instance = null;
        File content = Files.createTempDirectory("content").toFile();
        String server = new ContentServer(content).url();
        System.setProperty(ServerConfig.PROPERTY, server);
        AllAppsTest.write(content, "api/categery", "[{'key': 'MYGAME', 'title': 'My games', 'icon_0': '', 'icon_1': ''},"
                + " {'key': 'RECOMMAND', 'title': 'Recommended', 'icon_0': '', 'icon_1': ''},"
                + " {'key': 'puzzle', 'title': 'Puzzle', 'icon_0': '', 'icon_1': ''}]");
        String kart = "{'package_name': '" + NEW_GAME + "', 'title': 'Kart', 'version': '1.0', 'size': 5242880,"
                + " 'download_url': 'https://game.launcher.example/apk/kart.apk',"
                + " 'icon': 'https://game.launcher.example/img/kart.png', 'bg_color': '#3949AB'}";
        AllAppsTest.write(content, "api/recommend", "{'first': [{'app': " + kart + "}, {'app': {'package_name': '" + GAME
                + "', 'title': 'Star Racer'}}], 'second': [{'app': " + kart + "}, {'kind': {'key': 'puzzle', 'title': 'Puzzles'}}],"
                + " 'third': [{'app': " + kart + "}]}");
        new File(content, "img").mkdirs();
        // in the list with a thumbnail (the image server answers it at its size, a "!545x307" suffix)
        AllAppsTest.write(content, "api/list", "{'total': 1, 'list': [" + kart.replace("}",
                ", 'thumbnails': ['https://game.launcher.example/img/kart.png']}") + "]}");
        AllAppsTest.write(content, "apk/kart.apk", "not really an apk");
        Bitmap icon = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
        icon.eraseColor(0xFF1E88E5);
        for (String image : new String[] {"img/kart.png", "img/kart.png!545x307"}) {
            try (FileOutputStream out = new FileOutputStream(new File(content, image))) {
                icon.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        AllAppsTest.install(GAME, "Star Racer", false, 0xFFE53935);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(GAME)
                .applicationInfo.flags |= ApplicationInfo.FLAG_IS_GAME;
        // the storage, mounted, with free space
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getExternalFilesDir(null), 100000, 100000, 100000);
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("robolectric.windowManager.useRequestedSize");
    }

    static void press(Activity activity, int key) {
        LauncherRun.press(activity, key);
    }

    /** The texts shown in the view, joined. */
    static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder all = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    static void save(Activity activity, String name) throws Exception {
        try (FileOutputStream out = new FileOutputStream("target/" + name)) {
            LauncherRun.draw(activity).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void gameCenterFromTheGridListsLaunchesAndDownloads() throws Exception {
        Activity home = LauncherRun.start();
        CalvatixListFrame grid = AllAppsTest.openGrid(home);
        AllAppsTest.select(home, grid, AllAppsTest.indexOf(grid, "com.calvatix.launcher.virtual.package.game", 0));
        press(home, KeyEvent.KEYCODE_DPAD_CENTER);
        GameListActivity games = (GameListActivity) ThemesTest.follow(home);
        assertNotNull(games);
        AllAppsTest.waitFor(() -> games.categeryTab.getChildCount() == 3);
        save(games, "game-center.png");
        // the categories in the tab bar, the recommendations with a category ("kind") in the second row
        String[] tabs = new String[3];
        for (int i = 0; i < 3; i++) {
            tabs[i] = texts(games.categeryTab.getChildAt(i));
        }
        assertEquals(Arrays.asList("My games", "Recommended", "Puzzle"), Arrays.asList(tabs));
        assertEquals("Kart", texts(games.recommandLayout.largePreferences[0]).trim());
        assertTrue(games.recommandLayout.mediumPreferences[1].getGameRecommendInfoBean().itemData instanceof KindRecommendContent);

        // LEFT from the first tile: my games, with the installed game; OK launches it
        press(games, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals("My games", games.titleView.getText().toString());
        AllAppsTest.waitFor(() -> games.localAppContent.secondGrid.adapter.getCount() == 1);
        // none played yet: the row of the others; focus, left on the filter row when the empty
        // recent row hid, comes DOWN to it
        press(games, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(games.localAppContent.secondGrid, games.getWindow().getDecorView().findFocus());
        save(games, "game-center-mine.png");
        press(games, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(new ComponentName(GAME, GAME + ".Main"), shadowOf(games).getNextStartedActivity().getComponent());

        // RIGHT back to the recommendations, on to the category tile: OK opens its list
        press(games, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("Recommended", games.titleView.getText().toString());
        for (int i = 0; i < 3; i++) {
            press(games, KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        press(games, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("Puzzle", games.titleView.getText().toString());
        AllAppsTest.waitFor(() -> games.gameListAdapter.getCount() == 1);
        save(games, "game-center-list.png");

        // OK on the game that is not installed: its info dialog at the foot of the screen, the
        // thumbnail beside the header; OK there downloads it, and once downloaded, OK installs it
        press(games, KeyEvent.KEYCODE_DPAD_CENTER);
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(info instanceof GameInfoDialog && info.isShowing());
        TextView button = info.findViewById(R.id.app_item_body);
        assertEquals("Kart", ((TextView) info.findViewById(R.id.app_item_title)).getText().toString());
        assertEquals("Download", button.getText().toString());
        assertEquals(2, ((ViewGroup) ((GameInfoDialog) info).appInfoLayout.getChildAt(0)).getChildCount());
        assertTrue(((GameInfoDialog) info).appInfoLayout.isFocused());
        save(games, "game-center-info.png");
        press(games, KeyEvent.KEYCODE_DPAD_CENTER);
        AllAppsTest.waitFor(() -> games.getAppStatus(NEW_GAME) == 3);
        assertEquals("Install", button.getText().toString());
        press(games, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent install = shadowOf(games).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().getPath().endsWith(NEW_GAME + ".apk"));
    }

    @Test
    public void myGamesListTheUnplayedGamesOnceThePlayedOneIsGone() throws Exception {
        Activity home = LauncherRun.start();
        CalvatixListFrame grid = AllAppsTest.openGrid(home);
        AllAppsTest.select(home, grid, AllAppsTest.indexOf(grid, "com.calvatix.launcher.virtual.package.game", 0));
        press(home, KeyEvent.KEYCODE_DPAD_CENTER);
        // the game center, which the user leaves for a game and comes back to
        ActivityController<GameListActivity> center = Robolectric.buildActivity(GameListActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().windowFocusChanged(true);
        GameListActivity games = center.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        AllAppsTest.waitFor(() -> games.categeryTab.getChildCount() == 3);
        press(games, KeyEvent.KEYCODE_DPAD_LEFT);
        AllAppsTest.waitFor(() -> games.localAppContent.secondGrid.adapter.getCount() == 1);
        press(games, KeyEvent.KEYCODE_DPAD_DOWN);
        press(games, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(new ComponentName(GAME, GAME + ".Main"), shadowOf(games).getNextStartedActivity().getComponent());
        center.pause().stop();
        // back from it: the played game alone, in the recent row
        center.restart().resume();
        AllAppsTest.waitFor(() -> games.localAppContent.firstGrid.adapter.getCount() == 1);
        center.pause().stop();
        // while away, the played game is removed and a new one, not played yet, installed
        shadowOf(games.getPackageManager()).removeActivity(new ComponentName(GAME, GAME + ".Main"));
        shadowOf(games.getPackageManager()).removePackage(GAME);
        games.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.fromParts("package", GAME, null)));
        AllAppsTest.install(NEW_GAME, "Kart", false, 0xFF3949AB);
        shadowOf(games.getPackageManager()).getInternalMutablePackageInfo(NEW_GAME)
                .applicationInfo.flags |= ApplicationInfo.FLAG_IS_GAME;
        center.restart().resume();
        AllAppsTest.waitFor(() -> games.localAppContent.secondGrid.adapter.getCount() == 1);
        save(games, "game-center-mine-new.png");
        // the new game in the row of the others, shown, and DOWN reaches it
        assertEquals(View.VISIBLE, games.localAppContent.secondGrid.getVisibility());
        press(games, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(games.localAppContent.secondGrid, games.getWindow().getDecorView().findFocus());
    }

    @Test
    public void myGamesDownFromAPlayedGameLandsOnTheGameBelowIt() throws Exception {
        // three more games, two of them played before: those fill the row of the recent ones
        for (String game : new String[] {"com.example.chess", "com.example.golf", "com.example.tennis"}) {
            AllAppsTest.install(game, game.substring(12), false, 0xFF43A047);
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(game)
                    .applicationInfo.flags |= ApplicationInfo.FLAG_IS_GAME;
        }
        RuntimeEnvironment.getApplication().getSharedPreferences("calvatix_game_open_time", 0).edit()
                .putLong("com.example.chess", 2000).putLong("com.example.golf", 1000).commit();
        Activity home = LauncherRun.start();
        CalvatixListFrame grid = AllAppsTest.openGrid(home);
        AllAppsTest.select(home, grid, AllAppsTest.indexOf(grid, "com.calvatix.launcher.virtual.package.game", 0));
        press(home, KeyEvent.KEYCODE_DPAD_CENTER);
        GameListActivity games = (GameListActivity) ThemesTest.follow(home);
        AllAppsTest.waitFor(() -> games.categeryTab.getChildCount() == 3);
        press(games, KeyEvent.KEYCODE_DPAD_LEFT);
        AllAppsTest.waitFor(() -> games.localAppContent.firstGrid.adapter.getCount() == 2
                && games.localAppContent.secondGrid.adapter.getCount() == 2);
        // on the recent ones: RIGHT to the second, DOWN: the second of the others
        assertEquals(games.localAppContent.firstGrid, games.getWindow().getDecorView().findFocus());
        press(games, KeyEvent.KEYCODE_DPAD_RIGHT);
        press(games, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(games.localAppContent.secondGrid, games.getWindow().getDecorView().findFocus());
        assertEquals(1, games.localAppContent.secondGrid.selectedPosition);
        assertTrue(games.localAppContent.secondGrid.itemContainer.getChildAt(1).isSelected());
    }
}
