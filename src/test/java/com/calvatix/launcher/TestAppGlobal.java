package com.calvatix.launcher;

import android.media.audiofx.Visualizer;

import com.tencent.bugly.crashreport.CrashReport;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowVisualizer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;

import standin.ContentServer;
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
        super.onCreate();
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
