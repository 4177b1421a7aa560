package com.calvatix.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManagerGlobal;

import androidx.test.platform.app.InstrumentationRegistry;

import com.calvatix.launcher.frame.player.MusicService;
import com.calvatix.launcher.frame.player.WindowView;
import com.calvatix.launcher.frame.widget.MainWeatherWidget;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.List;

import standin.ContentServer;
import unnamed.DataFetcher;
import unnamed.HomePage;
import unnamed.LauncherDbHelper;
import unnamed.MainFrame;
import unnamed.PatchUpdater;
import unnamed.RadioPage;
import unnamed.ServerConfig;
import unnamed.ThemeManager;
import unnamed.WeatherPositionFragment;

/**
 * Weather, cities, the QQ group, radio and lyrics through the parser plug-ins: the servers'
 * stand-in serves the plug-in list at /patch, the plug-in files and the plug-ins' sources from a
 * content folder that each test writes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-television-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PluginDataTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    ContentServer server;
    File content;

    @Before
    public void serve() throws Exception {
        content = folder.newFolder("content");
        server = new ContentServer(content);
        System.setProperty(ServerConfig.PROPERTY, server.url());
        // plug-in, service and database state of an earlier test in this JVM
        if (LauncherDbHelper.instance != null) {
            LauncherDbHelper.instance.close();
            LauncherDbHelper.instance = null;
        }
        PatchUpdater.instance = null;
        DataFetcher.instance = null;
        CalvatixLauncherService.qqGroup = "123456789";
        servePlugins();
    }

    @After
    public void stop() {
        server.server.stop(0);
    }

    void write(String path, byte[] data) throws Exception {
        File file = new File(content, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), data);
    }

    void write(String path, String text) throws Exception {
        write(path, text.getBytes(StandardCharsets.UTF_8));
    }

    /** The plug-in list at /patch and each plug-in's file, named as DataFetcher looks it up. */
    void servePlugins() throws Exception {
        StringBuilder list = new StringBuilder();
        for (String plugin : new String[] {"weather", "citylist", "citycode", "radio", "lrc", "qq"}) {
            String className = "com.calvatix.launcher." + plugin + ".parser.Parser";
            write("parser/" + plugin, className);
            StringBuilder md5 = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(className.getBytes(StandardCharsets.UTF_8))) {
                md5.append(String.format("%02x", b));
            }
            list.append(list.length() == 0 ? "[" : ",").append("{\"name\":\"").append(DataFetcher.md5(className + ".dex"))
                    .append("\",\"url\":\"http://service.launcher.example/parser/").append(plugin)
                    .append("\",\"md5\":\"").append(md5).append("\"}");
        }
        write("patch", list.append("]").toString());
    }

    /** The weather page through the home's weather widget: right along the widget row, then OK. */
    static WeatherPositionFragment openWeather(CalvatixHomeAct home, MainFrame frame) {
        for (int i = 0; i < 12 && !(frame.widgetLayout.getItemView(Math.max(frame.focusedWidgetIndex, 0)).widgetLayoutListener
                instanceof MainWeatherWidget); i++) {
            LauncherRun.press(home, KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        AllAppsTest.press(home, KeyEvent.KEYCODE_DPAD_CENTER);
        return (WeatherPositionFragment) home.frameManager.currentPage;
    }

    @Test
    public void servedCitiesWeatherAndQqGroupShowAndARadioPageWithoutSourcesStaysAsItWas() throws Exception {
        write("qq/group", "24681357\n");
        write("weather/cities", "10101 Beijing\n  1010101 Beijing\n    101010100 Beijing\n    101010200 Haidian\n"
                + "10102 Shanghai\n  1010201 Shanghai\n    101020100 Shanghai\n");
        write("weather/position", "101010100 Beijing\n");
        write("weather/101010100", "city=Beijing\ntemp=18\nhumidity=40%\nrain=10%\n"
                + "day=05-01|Wednesday|Sunny|25|12|North wind|Level 3|\n"
                + "day=05-02|Thursday|Cloudy|22|11|East wind|Level 2|\n"
                + "day=05-03|Friday|Showers|19|10|South wind|Level 1|\n");
        write("weather/101020100", "city=Shanghai\ntemp=21\nhumidity=70%\nrain=60%\n"
                + "day=05-01|Wednesday|Rain|23|17|East wind|Level 4|\n"
                + "day=05-02|Thursday|Overcast|24|18|East wind|Level 3|\n");
        CalvatixHomeAct home = (CalvatixHomeAct) LauncherRun.start();
        MainFrame frame = (MainFrame) home.frameManager.currentPage;
        // auto position: the served position's city, on the home's weather widget
        MainWeatherWidget widget = frame.weatherWidget;
        // the plug-ins and the weather come from worker threads
        AllAppsTest.waitFor(() -> "Sunny".equals(widget.dateText.getText().toString()));
        assertEquals("Sunny", widget.dateText.getText().toString());
        assertEquals("Beijing", widget.humidityText.getText().toString());
        assertEquals("25", widget.temperatureView.rightDigit.getText() + "" + widget.temperatureView.outerRightDigit.getText());
        // the top panel holds the served QQ group
        AllAppsTest.press(home, KeyEvent.KEYCODE_DPAD_UP);
        assertTrue(frame.wifiPanel.isShowing());
        assertEquals("Join our user group: 24681357", frame.wifiPanel.menu.qqGroupText.getText().toString());
        AllAppsTest.press(home, KeyEvent.KEYCODE_BACK);
        assertFalse(frame.wifiPanel.isShowing());

        WeatherPositionFragment page = openWeather(home, frame);
        assertEquals("Beijing", page.cityName.getText().toString());
        assertEquals("18°", page.temperatureText.getText().toString());
        assertEquals("Humidity 40%", page.humidityText.getText().toString());
        assertEquals("10% chance of rain", page.rainChance.getText().toString());
        assertEquals(3, page.forecastContainer.getChildCount());

        // Change city, then the wheels: province Shanghai, its city and district, confirm
        AllAppsTest.press(home, KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(3, page.provinceList.length);
        assertEquals("Shanghai", page.provinceList[2].label);
        AllAppsTest.press(home, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("Shanghai", page.cityList[page.cityWheel.currentItem].label);
        assertEquals(101020100, page.districtList[page.districtWheel.currentItem].sortOrder);
        AllAppsTest.press(home, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(page.confirmButton, home.getCurrentFocus());
        AllAppsTest.press(home, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("Shanghai", page.cityName.getText().toString());
        assertEquals("21°", page.temperatureText.getText().toString());
        assertEquals(2, page.forecastContainer.getChildCount());
        assertEquals("Rain", widget.dateText.getText().toString());

        // no radio source: the radio page keeps its placeholders and has no channels
        connectWifi();
        RadioPage radio = openRadio(home);
        assertEquals(home.getString(R.string.default_radio_name), radio.songName.getText().toString());
        assertEquals(0, radio.musicService.getChannelList().size());
    }

    static byte[] wave(int seconds) {
        int size = 8000 * seconds;
        ByteBuffer wav = ByteBuffer.allocate(44 + size).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + size).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes()).putInt(size);
        return wav.array();
    }

    static void connectWifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The radio page by its own route: home's jumpTo intent, as the radio event of the start sends it. */
    static RadioPage openRadio(CalvatixHomeAct home) {
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(home,
                new Intent(home, CalvatixHomeAct.class).putExtra("jumpTo", RadioPage.class.getName()));
        LauncherRun.draw(home);
        LauncherRun.draw(home);
        return (RadioPage) home.frameManager.currentPage;
    }

    @Test
    public void servedChannelsSongsAndLyricsPlayAndWithoutWeatherSourcesTheHomeWaitsAsBefore() throws Exception {
        write("radio/channels", "0|Pop|Calvatix FM\n1|Jazz|Night Radio\n");
        write("radio/0/songs", "s1|Morning|Ann|30|/radio/songs/s1.wav\ns2|Noon|Bob|30|/radio/songs/s2.wav\n");
        write("radio/1/songs", "s3|Blue|Cid|30|/radio/songs/s3.wav\n");
        write("radio/lrc/s1", "[ti:Morning]\n[00:00.00]First line\n[00:02.50]Second line\n");
        for (String song : new String[] {"s1", "s2", "s3"}) {
            write("radio/songs/" + song + ".wav", wave(30));
        }
        connectWifi();
        CalvatixHomeAct home = (CalvatixHomeAct) LauncherRun.start();
        // no weather, city or QQ source: the home's weather widget and the service keep their state
        MainFrame frame = (MainFrame) home.frameManager.currentPage;
        assertNull(frame.weatherWidget.weatherInfo);
        assertEquals("", frame.weatherWidget.humidityText.getText().toString());
        assertEquals("123456789", CalvatixLauncherService.qqGroup);
        // The lyrics sweep is an animation as long as its line: with Robolectric's default
        // choreographer each frame it asks for moves the clock, so one idle would play the song
        // through; paused, frames follow the clock that the test's draws move, as on a device.
        ShadowChoreographer.setPaused(true);
        RadioPage page = openRadio(home);
        assertEquals("Pop", page.channelText.getText().toString());
        assertEquals("Morning", page.songName.getText().toString());
        assertEquals("Ann", page.artistName.getText().toString());
        assertEquals("Calvatix FM", page.statusText.getText().toString());

        AllAppsTest.press(home, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(1, page.musicService.getCurrentStatus());
        List<View> windows = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        WindowView overlay = null;
        for (View window : windows) {
            overlay = window instanceof WindowView ? (WindowView) window : overlay;
        }
        assertEquals("First line", overlay.lyricsView.getText().toString());
        for (int i = 0; i < 3; i++) {
            LauncherRun.draw(home);
        }
        assertEquals("Second line", overlay.lyricsView.getText().toString());

        AllAppsTest.press(home, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("Noon", page.songName.getText().toString());
        assertEquals(1, page.musicService.getCurrentStatus());
        // no lyrics served for it
        assertEquals("", overlay.lyricsView.getText().toString());

        // the channel chooser lists both channels; the second one plays its own songs
        AllAppsTest.press(home, KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(page.chooserDialog.isShowing());
        assertEquals(2, page.channelChooser.itemContainer.getChildCount());
        AllAppsTest.press(home, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("Jazz", page.channelText.getText().toString());
        assertEquals("Blue", page.songName.getText().toString());
        assertEquals("Night Radio", page.statusText.getText().toString());
    }

    @Test
    public void servedWeatherPictureShowsOnTheWeatherThemesHome() throws Exception {
        write("weather/position", "101010100 Beijing\n");
        write("weather/101010100", "city=Beijing\ntemp=18\nhumidity=40%\nrain=10%\n"
                + "day=05-01|Wednesday|Sunny|25|12|North wind|Level 3|/weather/icons/sunny.png\n"
                + "day=05-02|Thursday|Cloudy|22|11|East wind|Level 2|/weather/icons/cloudy.png\n");
        Bitmap sunny = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        sunny.eraseColor(0xFFFFC107);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        sunny.compress(Bitmap.CompressFormat.PNG, 100, png);
        write("weather/icons/sunny.png", png.toByteArray());
        // the forecast row asks for the server's screenshot size of each day's picture
        write("weather/icons/sunny.png!market.detail.screenshot", png.toByteArray());
        write("weather/icons/cloudy.png!market.detail.screenshot", png.toByteArray());
        try {
            CalvatixHomeAct home = StoreThemeFramesTest.start("weather");
            HomePage page = (HomePage) home.frameManager.currentPage;
            assertEquals("Beijing", page.weatherTime.locationView.getText().toString());
            // today's picture, loaded from the server, fills the poster beside the clock
            for (int i = 0; i < 40 && page.weatherTime.posterView.getDrawable() == null; i++) {
                Thread.sleep(50);
                LauncherRun.draw(home);
            }
            assertTrue(page.weatherTime.posterView.getDrawable() instanceof BitmapDrawable);
            assertEquals(120, ((BitmapDrawable) page.weatherTime.posterView.getDrawable()).getBitmap().getWidth());
        } finally {
            ThemeManager.instance = null;
        }
    }

    @Test
    public void playPressedAgainWhileTheSongLoadsShowsTheSongPlaying() throws Exception {
        write("radio/channels", "0|Pop|Calvatix FM\n");
        write("radio/0/songs", "s1|Morning|Ann|30|/radio/songs/s1.wav\n");
        write("radio/songs/s1.wav", wave(30));
        // a stream takes a while to load: the player is ready a second after it is asked
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            ShadowMediaPlayer.MediaInfo info = TestAppGlobal.servedWave(source);
            if (info != null) {
                info.setPreparationDelay(1000);
            }
            return info;
        });
        connectWifi();
        CalvatixHomeAct home = (CalvatixHomeAct) LauncherRun.start();
        RadioPage page = openRadio(home);
        assertEquals("Morning", page.songName.getText().toString());
        // OK, and OK again before the song has loaded: the song then plays, and the status says so
        LauncherRun.send(home, KeyEvent.KEYCODE_DPAD_CENTER);
        LauncherRun.send(home, KeyEvent.KEYCODE_DPAD_CENTER);
        LauncherRun.draw(home);
        LauncherRun.draw(home);
        MusicService service = ReflectionHelpers.getField(page.musicService.musicService, "this$0");
        assertTrue(service.mediaPlayer.isPlaying());
        assertEquals(1, page.musicService.getCurrentStatus());
    }

    /** The earlier version's database, beside which the first start creates its own, holds cities. */
    @Test
    public void citiesOfTheEarlierVersionsDatabaseAreOfferedAtTheFirstStart() throws Exception {
        File path = RuntimeEnvironment.getApplication().getDatabasePath("launcher_app.db");
        path.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(path, null);
        old.execSQL("CREATE TABLE city ( id INTEGER NOT NULL, name TEXT NOT NULL, parent_id INTEGER NOT NULL, PRIMARY KEY ( id ) )");
        old.execSQL("INSERT INTO city VALUES (10102, 'Shanghai', -1), (1010201, 'Shanghai', 10102), (101020100, 'Shanghai', 1010201)");
        old.close();
        CalvatixHomeAct home = (CalvatixHomeAct) LauncherRun.start();
        // no city list is served: the weather page's provinces are the kept ones, after auto-locate
        WeatherPositionFragment page = openWeather(home, (MainFrame) home.frameManager.currentPage);
        assertEquals(2, page.provinceList.length);
        assertEquals("Shanghai", page.provinceList[1].label);
        assertEquals(10102, page.provinceList[1].sortOrder);
    }
}
