package com.calvatix.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import com.calvatix.launcher.wallpaper.store.WallPaperHomeActivity;
import com.calvatix.launcher.wallpaper.store.WallpaperStorageActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

import standin.ContentServer;
import unnamed.ThemeManager;
import unnamed.WallpaperStore;

/**
 * Wallpapers as the user sets them (wallpaper store, its local tab, the picture viewer, the
 * channel config, a theme from the theme store) and what the home then draws. The servers answer
 * from a folder of this class. The stores and the storage page are opened from the top panel
 * (UP on the home's widget row).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-television-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest {
    static File content;
    static ContentServer before;

    /** The current theme and the wallpaper store live in statics bound to one test's application. */
    @Before
    @After
    public void forgetStatics() {
        ThemeManager.instance = null;
        WallpaperStore.instance = null;
    }

    @BeforeClass
    public static void serve() throws Exception {
        content = Files.createTempDirectory("wallpaper-content").toFile();
        before = TestAppGlobal.server;
        TestAppGlobal.server = new ContentServer(content);
    }

    @AfterClass
    public static void unserve() {
        TestAppGlobal.server.server.stop(0);
        TestAppGlobal.server = before;
    }

    static void write(String path, String text) throws Exception {
        File f = new File(content, path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes("UTF-8"));
    }

    /** A small picture of one colour. */
    static byte[] png(int color) {
        Bitmap bitmap = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    static void image(File f, int color) throws Exception {
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), png(color));
    }

    /** The activity that from started, brought up as LauncherRun does. */
    static Activity follow(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        while (intent != null && intent.getComponent() == null) {
            intent = shadowOf(from).getNextStartedActivity();
        }
        assertTrue("nothing started from " + from, intent != null);
        org.robolectric.android.controller.ActivityController<? extends Activity> controller;
        try {
            controller = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        Activity started = controller.get();
        controller.create();
        started.getWindow().getDecorView().getViewTreeObserver().addOnGlobalFocusChangeListener(
                (oldFocus, newFocus) -> shadowOf(started).setCurrentFocus(newFocus));
        controller.start().postCreate(null).resume().visible().windowFocusChanged(true);
        settle(started.getWindow().getDecorView());
        return started;
    }

    /** A quarter second of the screen: frames drawn while background work goes on. */
    static void settle(View root) {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (root.getWidth() > 0) {
                Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bitmap));
            }
            try { Thread.sleep(20); } catch (InterruptedException e) { }
        }
    }

    /** Draws root until done holds, as the screen does while the user waits; at most 10 s. */
    static void waitFor(View root, java.util.function.BooleanSupplier done) {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            settle(root);
        }
        assertTrue("waited in vain", done.getAsBoolean());
    }

    /**
     * A key of the remote through the window's view root, as LauncherRun.press sends it: the
     * window gets input focus back from a closed popup (the top panel), as the window manager gives it.
     */
    static void key(View root, int code) {
        LauncherRun.dispatch(root, code);
        settle(root);
    }

    static void save(View root, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The colour in the middle of the wallpaper that the home draws. */
    static int wallColor(CalvatixHomeAct home) {
        if (!(home.wallPaper.getBackground() instanceof BitmapDrawable)) {
            return 0;
        }
        Bitmap bitmap = ((BitmapDrawable) home.wallPaper.getBackground()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** The shown dialog's window, given input focus as the window manager gives it. */
    static View dialogRoot() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("no dialog shows", dialog != null && dialog.isShowing());
        View root = dialog.getWindow().getDecorView();
        ReflectionHelpers.callInstanceMethod(root.getViewRootImpl(), "windowFocusChanged",
                ReflectionHelpers.ClassParameter.from(boolean.class, true));
        return root;
    }

    static String list(String... names) {
        StringBuilder json = new StringBuilder();
        for (String name : names) {
            json.append(json.length() == 0 ? "" : ",").append("{\"title\":\"").append(name).append("\",\"url\":\"http://img.example/img/")
                    .append(name).append(".png\",\"thumb\":\"http://img.example/img/").append(name).append("_t.png\"}");
        }
        return json.toString();
    }

    /** A served wallpaper list of four pictures, recommended and listed. */
    static void serveWallpapers() throws Exception {
        String[] names = {"red", "green", "blue", "yellow"};
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
        for (int i = 0; i < names.length; i++) {
            image(new File(content, "img/" + names[i] + ".png"), colors[i]);
            image(new File(content, "img/" + names[i] + "_t.png"), colors[i]);
        }
        write("api/wallpaper/list", "{\"success\":true,\"data\":{\"recommend\":[" + list(names) + "],\"list\":[" + list(names) + "]}}");
    }

    /** UP opens the top panel on its first item, the wallpaper store; right to the others, OK. */
    static void openFromTopPanel(CalvatixHomeAct home, int rights) {
        LauncherRun.send(home, KeyEvent.KEYCODE_DPAD_UP);
        for (int i = 0; i < rights; i++) {
            LauncherRun.send(home, KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        LauncherRun.send(home, KeyEvent.KEYCODE_DPAD_CENTER);
        settle(home.getWindow().getDecorView());
    }

    static WallPaperHomeActivity openStore(CalvatixHomeAct home) {
        openFromTopPanel(home, 0);
        WallPaperHomeActivity store = (WallPaperHomeActivity) follow(home);
        waitFor(store.getWindow().getDecorView(), () -> store.adapter.getCount() > 0);
        return store;
    }

    @Test
    public void storeSetsAServedWallpaperAndCloses() throws Exception {
        serveWallpapers();
        CalvatixHomeAct home = (CalvatixHomeAct) LauncherRun.start();
        WallPaperHomeActivity store = openStore(home);
        View root = store.getWindow().getDecorView();
        // the recommended gallery holds the focus; left to its first picture and on to the
        // categories, down to the second one, OK: its list comes and the gallery takes the focus
        assertTrue(store.headerGrid.gallery.isFocused());
        save(root, "wallpaper-store");
        key(root, KeyEvent.KEYCODE_DPAD_LEFT);
        key(root, KeyEvent.KEYCODE_DPAD_LEFT);
        assertTrue(store.categoryTabs.isFocused());
        key(root, KeyEvent.KEYCODE_DPAD_DOWN);
        key(root, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("landscape", store.categoryId);
        waitFor(root, store.headerGrid.gallery::isFocused);
        key(root, KeyEvent.KEYCODE_DPAD_CENTER);
        View preview = dialogRoot();
        waitFor(preview, () -> !store.dialog.contentView.loadingView.isShown());
        assertTrue(store.dialog.contentView.leftButton.isFocused());
        key(preview, KeyEvent.KEYCODE_DPAD_CENTER);
        waitFor(preview, store::isFinishing);
        View homeRoot = home.getWindow().getDecorView();
        waitFor(homeRoot, () -> wallColor(home) == Color.RED);
        save(homeRoot, "wallpaper-home");
        // the blurred copy lies behind the settings page
        key(homeRoot, KeyEvent.KEYCODE_DPAD_DOWN);
        for (int i = 0; i < 3; i++) {
            key(homeRoot, KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        key(homeRoot, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(home.wallPaper.blurVisible);
        Bitmap blurred = ((BitmapDrawable) home.wallPaper.getDrawable()).getBitmap();
        assertEquals(Color.RED, blurred.getPixel(blurred.getWidth() / 2, blurred.getHeight() / 2));
        save(homeRoot, "wallpaper-settings");
    }

    @Test
    public void galleryStopsAtItsLastWallpaper() throws Exception {
        serveWallpapers();
        CalvatixHomeAct home = (CalvatixHomeAct) LauncherRun.start();
        WallPaperHomeActivity store = openStore(home);
        View root = store.getWindow().getDecorView();
        // four recommended wallpapers in five places, the second one focused: right past the
        // last one keeps it, and OK previews it
        assertTrue(store.headerGrid.gallery.isFocused());
        for (int i = 0; i < 3; i++) {
            key(root, KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        key(root, KeyEvent.KEYCODE_DPAD_CENTER);
        dialogRoot();
        assertEquals("http://img.example/img/yellow.png", store.dialog.imageUrl);
    }

    @Test
    public void localPickerSetsAPictureOfTheMountedFolder() throws Exception {
        serveWallpapers();
        File usb = Files.createTempDirectory("usb").toFile();
        image(new File(usb, "one.png"), Color.MAGENTA);
        image(new File(usb, "two.png"), Color.CYAN);
        CalvatixHomeAct home = (CalvatixHomeAct) LauncherRun.start();
        home.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(usb)));
        WallPaperHomeActivity store = openStore(home);
        View root = store.getWindow().getDecorView();
        // up to the title row, right to its local tab, OK; then the second picture
        key(root, KeyEvent.KEYCODE_DPAD_UP);
        key(root, KeyEvent.KEYCODE_DPAD_RIGHT);
        save(root, "wallpaper-tabs");
        key(root, KeyEvent.KEYCODE_DPAD_CENTER);
        WallpaperStorageActivity local = (WallpaperStorageActivity) follow(store);
        assertTrue(store.isFinishing());
        View localRoot = local.getWindow().getDecorView();
        waitFor(localRoot, () -> local.adapter.getCount() == 2);
        key(localRoot, KeyEvent.KEYCODE_DPAD_RIGHT);
        int picked = local.adapter.getItem(1).endsWith("one.png") ? Color.MAGENTA : Color.CYAN;
        save(localRoot, "wallpaper-local");
        key(localRoot, KeyEvent.KEYCODE_DPAD_CENTER);
        View preview = dialogRoot();
        waitFor(preview, () -> !local.dialog.contentView.loadingView.isShown());
        key(preview, KeyEvent.KEYCODE_DPAD_CENTER);
        waitFor(preview, local::isFinishing);
        View homeRoot = home.getWindow().getDecorView();
        waitFor(homeRoot, () -> wallColor(home) == picked);
        save(homeRoot, "wallpaper-home-local");
    }

    @Test
    public void imagePreviewSetsThePictureShown() throws Exception {
        File usb = Files.createTempDirectory("usb").toFile();
        image(new File(usb, "one.png"), Color.MAGENTA);
        image(new File(usb, "two.png"), Color.CYAN);
        CalvatixHomeAct home = (CalvatixHomeAct) LauncherRun.start();
        home.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(usb)));
        // the top panel's storage item, then the mounted folder, its second picture, and OK
        openFromTopPanel(home, 2);
        View homeRoot = home.getWindow().getDecorView();
        waitFor(homeRoot, () -> home.frameManager.currentPage instanceof unnamed.RemoteDevicePage
                && ((unnamed.RemoteDevicePage) home.frameManager.currentPage).deviceContainer.getChildCount() > 0);
        save(homeRoot, "wallpaper-storage");
        key(homeRoot, KeyEvent.KEYCODE_DPAD_DOWN);
        key(homeRoot, KeyEvent.KEYCODE_DPAD_CENTER);
        waitFor(homeRoot, () -> home.frameManager.currentPage instanceof unnamed.FileSelectorPage);
        key(homeRoot, KeyEvent.KEYCODE_DPAD_DOWN);
        save(homeRoot, "wallpaper-files");
        key(homeRoot, KeyEvent.KEYCODE_DPAD_CENTER);
        ImagePreviewActivity preview = (ImagePreviewActivity) follow(home);
        View root = preview.getWindow().getDecorView();
        waitFor(root, () -> !preview.loadingView.isShown());
        assertTrue(preview.contentView.leftButton.isFocused());
        save(root, "wallpaper-preview");
        key(root, KeyEvent.KEYCODE_DPAD_CENTER);
        waitFor(root, preview::isFinishing);
        waitFor(homeRoot, () -> wallColor(home) == Color.MAGENTA);
        save(homeRoot, "wallpaper-home-preview");
    }

    @Test
    public void channelConfigWallpaperShowsAtTheNextStart() throws Exception {
        image(new File(content, "img/channel.png"), Color.BLUE);
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        String url = "http://img.example/img/channel.png";
        String config = new String(app.getAssets().open("channelConfig.txt").readAllBytes(), "UTF-8").trim()
                .replace("\"wallpaper\":\"\"", "\"wallpaper\":\"" + url + "\"");
        write("api/channel/setting/2/" + AppGlobal.channel, config);
        // a start fetches the config (the application asked before the answer was written) and
        // the next one reads it, downloads the wallpaper and sets it
        unnamed.LauncherUtils.initChannelConfig(app);
        SharedPreferences general = app.getSharedPreferences("calvatix_launcher_general", 0);
        waitFor(new View(app), () -> general.getString("calvatix_channel_config", "").contains(url));
        unnamed.LauncherUtils.initChannelConfig(app);
        CalvatixHomeAct home = (CalvatixHomeAct) LauncherRun.start();
        waitFor(home.getWindow().getDecorView(), () -> url.equals(general.getString("calvatix_SetWallPager_By_Config2", "")));
        home = (CalvatixHomeAct) LauncherRun.start();
        assertEquals(Color.BLUE, wallColor(home));
        save(home.getWindow().getDecorView(), "wallpaper-home-channel");
    }

    @Test
    public void themeInstalledFromTheStoreShowsItsWallpaper() throws Exception {
        // a theme package: its list of files, its kind and its wallpaper
        File zip = new File(content, "themes/theme_apple.zip");
        zip.getParentFile().mkdirs();
        try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new java.util.zip.ZipEntry("theme_apple/"));
            out.putNextEntry(new java.util.zip.ZipEntry("theme_apple/resource.properties"));
            out.write("wallpaper.jpg\n".getBytes("UTF-8"));
            out.putNextEntry(new java.util.zip.ZipEntry("theme_apple/init.properties"));
            out.write("name=apple\ntype=0\n".getBytes("UTF-8"));
            out.putNextEntry(new java.util.zip.ZipEntry("theme_apple/wallpaper.jpg"));
            out.write(png(0xFFFF8800));
        }
        String md5 = unnamed.Md5Utils.computeMd5(zip.getAbsolutePath());
        image(new File(content, "img/theme.png!545x307"), 0xFFFF8800);
        String host = TestAppGlobal.server.url().substring("http://".length());
        write("api/theme/list", "{\"themes\":[{\"name\":\"classical\",\"packageName\":\"Classical\"},{\"name\":\"apple\",\"packageName\":\"Apple\",\"author\":\"" + host
                + "/themes/theme_apple.zip\",\"description\":\"" + md5 + "\",\"versionName\":\"10\",\"timestamp\":1000,\"tags\":[\"http://img.example/img/theme.png\"]}]}");
        CalvatixHomeAct home = (CalvatixHomeAct) LauncherRun.start();
        openFromTopPanel(home, 1);
        com.calvatix.launcher.style.ThemeStoreHomeActivity store = (com.calvatix.launcher.style.ThemeStoreHomeActivity) follow(home);
        View root = store.getWindow().getDecorView();
        waitFor(root, () -> store.adapter.getCount() > 0);
        save(root, "theme-store");
        // OK on the gallery's focused theme, then OK on "Use this theme": it installs and applies
        key(root, KeyEvent.KEYCODE_DPAD_CENTER);
        Activity detail = follow(store);
        View droot = detail.getWindow().getDecorView();
        save(droot, "theme-detail");
        key(droot, KeyEvent.KEYCODE_DPAD_CENTER);
        waitFor(droot, home::isFinishing);
        assertTrue(store.isFinishing() && detail.isFinishing());
        CalvatixHomeAct themed = (CalvatixHomeAct) follow(home);
        View homeRoot = themed.getWindow().getDecorView();
        waitFor(homeRoot, () -> wallColor(themed) == 0xFFFF8800);
        save(homeRoot, "theme-home");
    }
}
