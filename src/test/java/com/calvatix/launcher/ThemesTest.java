package com.calvatix.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.calvatix.launcher.frame.view.MainIOSLinearLayout;
import com.calvatix.launcher.style.ThemeStoreHomeActivity;
import com.calvatix.launcher.view.HGridViewEx;
import com.calvatix.themer.ThemeHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import standin.ContentServer;
import unnamed.AgedHomePage;
import unnamed.IosMainFrame;
import unnamed.LauncherUtils;
import unnamed.ServerConfig;
import unnamed.SimpleHomeFrame;
import unnamed.ThemeListHttpRequest;
import unnamed.ThemeManager;
import unnamed.WallpaperStore;

/**
 * The home themes, each applied the program's way with two apps installed: the server's channel
 * config names the theme and its archive, which the next start installs; the custom theme "ocean",
 * attached to ios, comes from the theme store's "Use this theme", after which the home screen
 * restarts itself. The theme's frame shows at every later start from the launcher intent, and keys
 * reach one of its items, whose target OK opens.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-television-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThemesTest {

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> themes() {
        return Arrays.asList(new Object[][] {
                // theme, its frame, the keys to an item, what OK on it opens (an app or a page),
                // the keys to its Live TV tile (VOD to the right of it), if it has such tiles
                {"ios", "IosMainFrame", "RIGHT", "com.example.alpha", null},
                {"aged", "AgedHomePage", "RIGHT RIGHT", "WeatherPositionFragment", ""},
                {"children", "CalvatixMainFrame_Children", "DOWN RIGHT", "LoveAppsPage", "RIGHT RIGHT"},
                {"simple", "SimpleHomeFrame", "DOWN RIGHT", "com.example.alpha", null},
                {"christmas", "SimpleHomeFrame", "DOWN RIGHT", "com.example.alpha", null},
                {"ocean", "IosMainFrame", "RIGHT", "com.example.alpha", null}});
    }

    final String theme, frame, keys, target, live;
    ContentServer server;
    File root;

    public ThemesTest(String theme, String frame, String keys, String target, String live) {
        this.theme = theme;
        this.frame = frame;
        this.keys = keys;
        this.target = target;
        this.live = live;
    }

    @Before
    public void setUp() throws Exception {
        resetStatics();
        // the theme, list and config servers answer from this folder
        root = Files.createTempDirectory("themes").toFile();
        server = new ContentServer(root);
        System.setProperty(ServerConfig.PROPERTY, server.url());
        // the type server knows neither app: both stay in "other"
        write("api/app/type", "{\"list\": []}");
        installApp("com.example.alpha", "Alpha", 0xff2e7d32);
        installApp("com.example.beta", "Beta", 0xff1565c0);
    }

    @After
    public void tearDown() {
        server.server.stop(0);
        resetStatics();
    }

    /** Process-wide holders that another test's application filled. */
    static void resetStatics() {
        ThemeManager.instance = null;
        ThemeHelper.instance = null;
        WallpaperStore.instance = null;
    }

    @Test
    public void appliedThemeShowsItsFrameAtEachStartAndTakesKeys() throws Exception {
        CalvatixHomeAct home;
        if (theme.equals("ocean")) {
            home = applyFromStore();
        } else {
            serveChannelConfig(serveTheme(theme, theme.equals("christmas") ? "simple" : null));
            home = startHome();
        }
        assertEquals(frame, home.frameManager.currentPage.getClass().getSimpleName());
        // the next start, in a new process, keeps the theme
        resetStatics();
        home = startHome();
        assertEquals(frame, home.frameManager.currentPage.getClass().getSimpleName());
        View screen = home.getWindow().getDecorView();
        if (target.startsWith("com.")) {
            assertTrue(texts(screen).containsAll(Arrays.asList("Alpha", "Beta")));
        }
        if (screen.findFocus() == null) {
            // the frame's focus request while it was built is lost under the host, where a
            // detached view counts as in touch mode; the first key gives the focus
            LauncherRun.press(home, KeyEvent.KEYCODE_DPAD_DOWN);
        }
        if (live != null) {
            liveAndVodOpenTheirSlotsApp(home);
        }
        if (frame.equals("SimpleHomeFrame")) {
            // the market's update count, as the update check broadcasts it, shows on its tile
            home.sendBroadcast(new Intent("com.calvatix.launcher.app.change.hasupdate")
                    .putExtra("com.calvatix.launcher.extra.update.count", 3));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("3", ((SimpleHomeFrame) home.frameManager.currentPage).storeItemView.updateNumView.getText().toString());
        }
        Object before = focusedItem(screen);
        for (String key : keys.split(" ")) {
            LauncherRun.press(home, KeyEvent.keyCodeFromString("KEYCODE_DPAD_" + key));
        }
        assertNotEquals(before, focusedItem(screen));
        LauncherRun.press(home, KeyEvent.KEYCODE_DPAD_CENTER);
        if (target.startsWith("com.")) {
            assertEquals(target, shadowOf(home).getNextStartedActivity().getComponent().getPackageName());
        } else {
            assertEquals(target, home.frameManager.currentPage.getClass().getSimpleName());
            // BACK leaves the page for the frame
            LauncherRun.press(home, KeyEvent.KEYCODE_BACK);
            assertEquals(frame, home.frameManager.currentPage.getClass().getSimpleName());
        }
        if (frame.equals("AgedHomePage")) {
            hotAppTileOpensTheMarket(home);
        }
    }

    /**
     * The hot-app tile, which the apps that an earlier version shows may hold, reads "Hot apps",
     * and OK on it opens the market.
     */
    static void hotAppTileOpensTheMarket(CalvatixHomeAct home) {
        SharedPreferences shown = home.getSharedPreferences("calvatix_launcher_theme", 0);
        shown.edit().putString("aged_theme_show_app", shown.getString("aged_theme_show_app", "") + "_fake.hotapp.pkgname").commit();
        AgedHomePage page = (AgedHomePage) home.frameManager.currentPage;
        page.refreshData();
        View tile = null;
        for (AgedHomePage.AgedItem item : page.items) {
            tile = item.type == 4 ? item.view : tile;
        }
        assertEquals(Arrays.asList("Hot apps"), texts(tile));
        tile.requestFocus();
        shadowOf(home).clearNextStartedActivities();
        LauncherRun.press(home, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("com.calvatix.market", shadowOf(home).getNextStartedActivity().getComponent().getPackageName());
    }

    /**
     * The ios dock hides two items before its memory item: the focus frame goes onto that item
     * with the keys, and stays on it when the focus leaves the dock and comes back.
     */
    @Test
    public void iosDockFrameCoversTheItemPastHiddenOnes() throws Exception {
        if (!theme.equals("ios")) {
            return;
        }
        serveChannelConfig(serveTheme(theme, null));
        CalvatixHomeAct home = startHome();
        MainIOSLinearLayout dock = ((IosMainFrame) home.frameManager.currentPage).categoryTabs;
        View memory = (View) home.findViewById(R.id.h_memory_progress).getParent();
        for (int i = 0; i < 4 && !dock.isFocused(); i++) {
            LauncherRun.press(home, KeyEvent.KEYCODE_DPAD_DOWN);
        }
        assertTrue(dock.isFocused());
        for (int i = 0; i < 3; i++) {
            LauncherRun.press(home, KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        assertEquals((memory.getLeft() + memory.getRight()) / 2, dock.focusRect.centerX());
        LauncherRun.press(home, KeyEvent.KEYCODE_DPAD_UP);
        assertFalse(dock.isFocused());
        LauncherRun.press(home, KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(dock.isFocused());
        assertEquals((memory.getLeft() + memory.getRight()) / 2, dock.focusRect.centerX());
    }

    /**
     * Without a server answer the Live and VOD slots hold the local recommendation: OK on Live
     * offers the download of its default app, the market; once the market is installed, OK on VOD
     * opens it. The focus then goes back (LEFT) to the first item.
     */
    void liveAndVodOpenTheirSlotsApp(CalvatixHomeAct home) {
        String[] rights = live.isEmpty() ? new String[0] : live.split(" ");
        for (String key : rights) {
            LauncherRun.press(home, KeyEvent.keyCodeFromString("KEYCODE_DPAD_" + key));
        }
        LauncherRun.press(home, KeyEvent.KEYCODE_DPAD_CENTER);
        Dialog prompt = ShadowDialog.getLatestDialog();
        String title = theme.equals("aged") ? "Download needed: App market" : "Download App market";
        assertTrue(prompt.isShowing() && texts(prompt.getWindow().getDecorView()).contains(title));
        LauncherRun.press(prompt.getWindow(), KeyEvent.KEYCODE_BACK);
        assertFalse(prompt.isShowing());
        installApp("com.calvatix.market", "Market", 0xffef6c00);
        LauncherRun.press(home, KeyEvent.KEYCODE_DPAD_RIGHT);
        LauncherRun.press(home, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("com.calvatix.market", shadowOf(home).getNextStartedActivity().getComponent().getPackageName());
        for (int i = 0; i <= rights.length; i++) {
            LauncherRun.press(home, KeyEvent.KEYCODE_DPAD_LEFT);
        }
    }

    /**
     * The top panel's theme button opens the store, the theme's cell its detail, whose "Use this
     * theme" installs it; the home screen then restarts itself on the new frame.
     */
    CalvatixHomeAct applyFromStore() throws Exception {
        String md5 = serveTheme("ocean", "ios");
        write("api/theme/list", new JSONObject().put("themes", new JSONArray().put(new JSONObject()
                .put("name", "ocean").put("packageName", "Ocean").put("description", md5)
                .put("author", "assets.cdn.example/themes/theme_ocean.zip")
                .put("tags", new JSONArray().put("http://img.cdn.example/ocean.jpg")))).toString());
        CalvatixHomeAct home = startHome();
        home.sendBroadcast(new Intent("com.calvatix.launcher.top.open.widget.setting"));
        shadowOf(Looper.getMainLooper()).idle();
        ThemeStoreHomeActivity store = (ThemeStoreHomeActivity) follow(home);
        AllAppsTest.waitFor(() -> store.adapter.getCount() > 0);
        LauncherRun.press(store, KeyEvent.KEYCODE_DPAD_DOWN);
        LauncherRun.press(store, KeyEvent.KEYCODE_DPAD_CENTER);
        Activity detail = follow(store);
        LauncherRun.press(detail, KeyEvent.KEYCODE_DPAD_CENTER);
        AllAppsTest.waitFor(() -> ThemeManager.getInstance().currentTheme.name().equals("ocean"));
        CalvatixHomeAct restarted = (CalvatixHomeAct) follow(home);
        awaitFrame(restarted);
        assertEquals(frame, restarted.frameManager.currentPage.getClass().getSimpleName());
        // the splash page that the restart opened has left the window
        assertFalse(restarted.frameManager.pageStack.get(0).view.isAttachedToWindow());
        return restarted;
    }

    /** The server's channel config names the theme with its archive; the application fetches it. */
    void serveChannelConfig(String md5) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JSONObject config = new JSONObject(ThemeListHttpRequest.readAll(app.getAssets().open("channelConfig.txt")));
        config.put("theme", new JSONObject().put("name", theme).put("pk_md5", md5)
                .put("pk_url", "http://assets.cdn.example/themes/theme_" + theme + ".zip"));
        write("api/channel/setting/2/default", config.toString());
        // what the application's start does (it ran before this server was up): the fetched
        // config is kept, and read by the next start
        LauncherUtils.initChannelConfig(app);
        AllAppsTest.waitFor(() -> !app.getSharedPreferences("calvatix_launcher_general", 0)
                .getString("calvatix_channel_config", "").isEmpty());
        LauncherUtils.initChannelConfig(app);
    }

    /**
     * A start from the launcher intent, waiting for a theme that the start installs and for the
     * splash to end (its check of the theme's files runs on another thread).
     */
    static CalvatixHomeAct startHome() throws Exception {
        Activity activity = LauncherRun.start();
        for (int i = 0; i < 100 && !(activity instanceof CalvatixHomeAct); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            Activity next = follow(activity);
            activity = next != null ? next : activity;
        }
        awaitFrame((CalvatixHomeAct) activity);
        return (CalvatixHomeAct) activity;
    }

    /**
     * Waits for the splash to end on the theme's frame: it checks the theme's files on another
     * thread and polls every 100 ms for the apps' classification, so the host's clock moves on
     * with the wall clock meanwhile, as a device's does.
     */
    static void awaitFrame(CalvatixHomeAct home) throws Exception {
        for (int i = 0; i < 200 && !splashEnded(home); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(splashEnded(home));
    }

    static boolean splashEnded(CalvatixHomeAct home) {
        return home.frameManager.currentPage != null && !(home.frameManager.currentPage instanceof unnamed.ThemeSplashView);
    }

    /** Builds the activity that the given one started last, as Android would start it. */
    static Activity follow(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(cls, intent).setup().windowFocusChanged(true).get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The focused view, or the selected cell where a grid has the focus. */
    static Object focusedItem(View root) {
        View focus = root.findFocus();
        if (focus instanceof HGridViewEx) {
            return focus + "@" + ((HGridViewEx) focus).selectedPosition;
        }
        if (focus instanceof AdapterView) {
            return focus + "@" + ((AdapterView<?>) focus).getSelectedItemPosition();
        }
        return focus;
    }

    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView) {
                texts.add(((TextView) view).getText().toString());
            }
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    void write(String path, String text) throws Exception {
        write(path, text.getBytes("UTF-8"));
    }

    void write(String path, byte[] bytes) throws Exception {
        File f = new File(root, path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), bytes);
    }

    /** The art of the served archives that the children and simple frames read. */
    static final String[] CHILDREN_ART = {"theme_children_focus.9.png", "theme_children_icon_song.png",
            "theme_children_icon_teach.png", "theme_children_icon_live.png", "theme_children_icon_vod.png",
            "theme_children_icon_store.png", "theme_children_icon_usual.png", "theme_children_wallpaper.jpg"};
    static final String[] SIMPLE_ART = {"theme_simple_focus.9.png", "theme_simple_icon_live.png",
            "theme_simple_icon_vod.png", "theme_simple_icon_store.png", "theme_simple_icon_customapp.png",
            "theme_simple_icon_appbg.png", "theme_simple_icon_add.png", "theme_simple_icon_memclear.png",
            "theme_simple_icon_setting.png", "theme_simple_arrow_down.png", "theme_simple_bg.jpg"};

    /**
     * Serves theme_NAME.zip as the theme server would: the bundled archive's files for ios and
     * aged, else placeholder art of the frame; a theme of no built-in name says in init.properties
     * which frame it attaches to. Returns the archive's md5.
     */
    String serveTheme(String name, String attach) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        String dir = "theme_" + name + "/";
        String art = attach == null ? name : attach;
        List<String> files = new ArrayList<>();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(dir));
            if (art.equals("ios") || art.equals("aged")) {
                try (ZipInputStream in = new ZipInputStream(context.getAssets().open("themes/theme_" + art + ".zip"))) {
                    for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                        String file = e.getName().substring(e.getName().indexOf('/') + 1);
                        if (!file.isEmpty() && !file.equals("resource.properties")) {
                            zip.putNextEntry(new ZipEntry(dir + file));
                            in.transferTo(zip);
                            files.add(file);
                        }
                    }
                }
            } else {
                for (String file : art.equals("children") ? CHILDREN_ART : SIMPLE_ART) {
                    zip.putNextEntry(new ZipEntry(dir + file));
                    image(file).compress(file.endsWith(".jpg") ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 90, zip);
                    files.add(file);
                }
            }
            if (attach != null) {
                String[][] extra = {{"init.properties", "name=" + name + "\ntype=1\nattach=" + attach},
                        {"colors.properties", ""}, {"sizes.properties", ""}, {"wallpaper.jpg", null}};
                for (String[] f : extra) {
                    if (!files.contains(f[0])) {
                        zip.putNextEntry(new ZipEntry(dir + f[0]));
                        if (f[1] != null) {
                            zip.write(f[1].getBytes("UTF-8"));
                        } else {
                            image(f[0]).compress(Bitmap.CompressFormat.JPEG, 90, zip);
                        }
                        files.add(f[0]);
                    }
                }
            }
            zip.putNextEntry(new ZipEntry(dir + "resource.properties"));
            zip.write(String.join("\n", files).getBytes("UTF-8"));
        }
        write("themes/theme_" + name + ".zip", bytes.toByteArray());
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes.toByteArray())) {
            md5.append(String.format("%02x", b));
        }
        return md5.toString();
    }

    /** A solid square; a focus frame is a ring that leaves the focused item seen. */
    static Bitmap image(String file) {
        int[] pixels = new int[64 * 64];
        for (int i = 0; i < pixels.length; i++) {
            boolean ring = i % 64 < 3 || i / 64 < 3 || i % 64 > 60 || i / 64 > 60;
            pixels[i] = file.contains("focus") ? (ring ? 0xffffd54f : 0) : 0xff000000 | (file.hashCode() & 0x7f7f7f);
        }
        return Bitmap.createBitmap(pixels, 64, 64, Bitmap.Config.ARGB_8888);
    }

    static void installApp(String pkg, String label, int color) {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(app.getPackageManager()).setApplicationIcon(pkg, new ColorDrawable(color));
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        try {
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
