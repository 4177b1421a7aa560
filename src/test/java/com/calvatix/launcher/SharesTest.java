package com.calvatix.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.WindowManagerGlobal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.calvatix.launcher.frame.view.Keyboard;

import java.io.File;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;

import unnamed.FileSelectorPage;
import unnamed.NetworkConnectFragment;
import unnamed.RemoteDevicePage;

/**
 * Settings -> Devices: the LAN shares and the USB sticks, each tile opened with OK where the row's
 * selection is. The share host is Samba's smbd on 127.0.0.1:445 (SMB1, which jcifs speaks), started
 * here with its own configuration under target/smb; the device's network is this machine alone, so
 * the page's probe of its subnet finds the host.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-television-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SharesTest {
    static final int UP = 19, DOWN = 20, RIGHT = 22, OK = 23, BACK = 4;

    /** smbd with the share "movies" (one file) and the user root, password tv. */
    static Process smbd(File dir) throws Exception {
        for (String sub : new String[] {"private", "var", "movies"}) {
            new File(dir, sub).mkdirs();
        }
        Files.writeString(new File(dir, "movies/film.txt").toPath(), "film");
        String conf = new File(dir, "smb.conf").getPath();
        Files.writeString(new File(conf).toPath(), String.join("\n", "[global]", "interfaces = 127.0.0.1",
                "bind interfaces only = yes", "smb ports = 445", "server min protocol = NT1", "load printers = no",
                "private dir = " + dir + "/private", "passdb backend = tdbsam:" + dir + "/private/passdb.tdb",
                "lock directory = " + dir + "/var", "state directory = " + dir + "/var", "cache directory = " + dir + "/var",
                "pid directory = " + dir + "/var", "ncalrpc dir = " + dir + "/var/ncalrpc", "log file = " + dir + "/var/log",
                "[movies]", "path = " + dir + "/movies", "read only = yes", ""));
        Process passwd = new ProcessBuilder("smbpasswd", "-c", conf, "-s", "-a", "root").start();
        passwd.getOutputStream().write("tv\ntv\n".getBytes());
        passwd.getOutputStream().close();
        assertEquals(0, passwd.waitFor());
        Process smbd = new ProcessBuilder("smbd", "--foreground", "-s", conf).start();
        AllAppsTest.waitFor(() -> {
            try (Socket s = new Socket("127.0.0.1", 445)) {
                return true;
            } catch (Exception e) {
                return false;
            }
        });
        return smbd;
    }

    /** Whether a shown window holds the words (a toast's too). */
    static boolean shows(String words) {
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (SettingsKeysTest.shows(window, words)) {
                return true;
            }
        }
        return false;
    }

    /** The same for each of the words once the screen is drawn, which runs the clock and the tiles' slides. */
    static boolean drawnShows(Activity a, String... words) {
        LauncherRun.draw(a);
        return Arrays.stream(words).allMatch(SharesTest::shows);
    }

    /** Types the text on the on-screen keyboard (down to the key's row, right to the key), then its next key. */
    static void type(Activity a, String text) {
        Keyboard keyboard = a.findViewById(R.id.keyboard);
        for (char c : (text + '\n').toCharArray()) {
            int key = c == '\n' ? 42 : Arrays.asList(Keyboard.KEYS_LOWER).indexOf(String.valueOf(c));
            while (keyboard.selectedIndex / 11 != key / 11) {
                LauncherRun.send(a, DOWN);
            }
            while (keyboard.selectedIndex != key) {
                LauncherRun.send(a, RIGHT);
            }
            LauncherRun.send(a, OK);
        }
    }

    static String opened(Activity a) {
        return ((FileSelectorPage) ((CalvatixHomeAct) a).frameManager.currentPage).rootPath;
    }

    @Test
    public void okOnAShareHostOrAStickOpensThatTile() throws Exception {
        Process smbd = smbd(new File("target/smb").getAbsoluteFile());
        try {
            Context app = RuntimeEnvironment.getApplication();
            DhcpInfo network = new DhcpInfo();
            network.ipAddress = 0x0100007f; // 127.0.0.1, its first byte lowest
            network.netmask = -1;
            shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(network);
            Activity a = LauncherRun.start();
            for (String name : new String[] {"stick0", "stick1"}) {
                File stick = new File("target/usb", name).getAbsoluteFile();
                stick.mkdirs();
                Files.writeString(new File(stick, name + ".txt").toPath(), name);
                app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(stick)));
            }

            // LAN shares: "help", then the host, which asks for a logon
            SettingsKeysTest.keys(a, DOWN, RIGHT, RIGHT, RIGHT, OK, RIGHT, RIGHT, DOWN, OK, DOWN, OK);
            assertEquals(RemoteDevicePage.class, SettingsKeysTest.page(a));
            AllAppsTest.waitFor(() -> drawnShows(a, "127.0.0.1"));
            SettingsKeysTest.keys(a, DOWN, RIGHT, OK);
            assertEquals(NetworkConnectFragment.class, SettingsKeysTest.page(a));
            type(a, "root");
            type(a, "t");
            AllAppsTest.waitFor(() -> shows("连接失败"));
            assertEquals(NetworkConnectFragment.class, SettingsKeysTest.page(a));
            LauncherRun.press(a, UP);
            type(a, "v");
            AllAppsTest.waitFor(() -> drawnShows(a, "movies"));
            FileSelectorPage share = (FileSelectorPage) AllAppsTest.page(a);
            assertEquals("127.0.0.1", share.titleText.getText().toString());
            assertSame(a.getDrawable(R.drawable.file_select_title_remote).getConstantState(), share.iconView.getDrawable().getConstantState());

            // USB: each stick's tile opens its own folder
            SettingsKeysTest.keys(a, BACK, BACK, DOWN, OK);
            AllAppsTest.waitFor(() -> drawnShows(a, "stick0", "stick1"));
            SettingsKeysTest.keys(a, DOWN, OK);
            String first = opened(a);
            AllAppsTest.waitFor(() -> drawnShows(a, new File(first).getName() + ".txt"));
            SettingsKeysTest.keys(a, BACK, RIGHT, OK);
            String second = opened(a);
            assertNotEquals(first, second);
            AllAppsTest.waitFor(() -> drawnShows(a, new File(second).getName() + ".txt"));
        } finally {
            smbd.destroy();
            smbd.waitFor();
        }
    }

    @Test
    public void aPasswordWithAnAtSignLogsOn() throws Exception {
        File dir = new File("target/smb-at").getAbsoluteFile();
        Process smbd = smbd(dir);
        try {
            // root's password becomes t@v ('@' is a key of the on-screen keyboard)
            Process passwd = new ProcessBuilder("smbpasswd", "-c", new File(dir, "smb.conf").getPath(), "-s", "root").start();
            passwd.getOutputStream().write("t@v\nt@v\n".getBytes());
            passwd.getOutputStream().close();
            assertEquals(0, passwd.waitFor());
            Context app = RuntimeEnvironment.getApplication();
            DhcpInfo network = new DhcpInfo();
            network.ipAddress = 0x0100007f; // 127.0.0.1, its first byte lowest
            network.netmask = -1;
            shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(network);
            Activity a = LauncherRun.start();

            // LAN shares: the host asks for a logon, and root with t@v opens its shares
            SettingsKeysTest.keys(a, DOWN, RIGHT, RIGHT, RIGHT, OK, RIGHT, RIGHT, DOWN, OK, DOWN, OK);
            AllAppsTest.waitFor(() -> drawnShows(a, "127.0.0.1"));
            SettingsKeysTest.keys(a, DOWN, RIGHT, OK);
            assertEquals(NetworkConnectFragment.class, SettingsKeysTest.page(a));
            type(a, "root");
            type(a, "t@v");
            AllAppsTest.waitFor(() -> drawnShows(a, "movies"));
            assertEquals(FileSelectorPage.class, SettingsKeysTest.page(a));
        } finally {
            smbd.destroy();
            smbd.waitFor();
        }
    }
}
