package com.calvatix.launcher;

import android.media.audiofx.Visualizer;

import com.tencent.bugly.crashreport.CrashReport;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowVisualizer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import standin.ContentServer;
import unnamed.RequestManager;
import unnamed.ServerConfig;

/**
 * The host's part for every test: Robolectric takes this class as the application, as it takes
 * Test + the manifest's application class where there is one. Before AppGlobal starts, the servers
 * (unnamed.ServerConfig) and Bugly's reports go to the servers' stand-in on this machine, which
 * serves the files in DIR with -Dcalvatix.content=DIR, and the process id is this JVM's, whose
 * /proc entry Bugly reads.
 */
public class TestAppGlobal extends AppGlobal {
    /** The servers' stand-in; a test may write the answers it needs into its folder (server.root). */
    public static ContentServer server;

    @Override
    public void onCreate() {
        if (server == null) {
            String dir = System.getProperty("calvatix.content");
            try {
                server = new ContentServer(dir == null ? java.nio.file.Files.createTempDirectory("content").toFile() : new File(dir));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty(ServerConfig.PROPERTY, server.url());
        // UPnP (the DLNA renderer, a test's control point) binds to this machine's loopback alone
        try {
            System.setProperty("org.jupnp.network.useInterfaces",
                    NetworkInterface.getByInetAddress(InetAddress.getLoopbackAddress()).getName());
        } catch (SocketException e) {
            throw new IllegalStateException(e);
        }
        CrashReport.setServerUrl(server.url() + "/rqd/async");
        ShadowProcess.setPid((int) ProcessHandle.current().pid());
        ShadowMediaPlayer.setMediaInfoProvider(TestAppGlobal::servedWave);
        // each test is a new process with folders of its own: FileProvider's static cache of the
        // last one's paths goes, as a process start begins without it
        try {
            Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // so does the Volley queue: the last test's main looper dropped the answers still to be
        // delivered, and the queue would hold back every later request for their urls
        if (RequestManager.instance != null) {
            RequestManager.instance.queue.stop();
            RequestManager.instance = null;
        }
        super.onCreate();
    }

    /**
     * The media player is a device: it plays what its source serves, a WAV file, for the length its
     * header gives; a source that serves none can't be set, as Robolectric's player does without.
     */
    static ShadowMediaPlayer.MediaInfo servedWave(DataSource source) {
        try {
            Field path = DataSource.class.getDeclaredField("dataSource");
            path.setAccessible(true);
            try (InputStream in = new URL((String) path.get(source)).openStream()) {
                ByteBuffer header = ByteBuffer.wrap(in.readNBytes(44)).order(ByteOrder.LITTLE_ENDIAN);
                return new ShadowMediaPlayer.MediaInfo((int) (header.getInt(40) * 1000L / header.getInt(28)), 0);
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The audio visualizer is a device: Robolectric's ShadowVisualizer leaves out its static
     * capture size range, which the platform gives as 128 to 1024 (robolectric.properties).
     */
    @Implements(Visualizer.class)
    public static class DeviceVisualizer extends ShadowVisualizer {
        @Implementation
        protected static int[] getCaptureSizeRange() {
            return new int[]{128, 1024};
        }
    }

    /**
     * The native half of the Cocos helper (library cocos-helper) belongs to the Cocos2d-x scene of
     * the xiaomi theme, an engine's part that is not here: the library is not loaded, and the
     * calls into it (initialize, invoke a scene method, hand over a bitmap) reach no scene, as
     * Robolectric leaves an instrumented class's native methods. The Java half runs as it is.
     */
    @Implements(com.calvatix.cocos.CocosHelper.class)
    public static class CocosHelperNatives {
        @Implementation
        protected static void __staticInitializer__() {
        }
    }
}
