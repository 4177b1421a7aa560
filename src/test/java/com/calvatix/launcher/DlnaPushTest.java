package com.calvatix.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import com.calvatix.launcher.dlna.DLNAController;
import com.calvatix.launcher.dlna.RenderingService;
import com.calvatix.launcher.dlna.upnp.MediaRenderer;
import com.calvatix.launcher.dlna.upnp.PlaylistManagerService;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.jupnp.UpnpService;
import org.jupnp.UpnpServiceImpl;
import org.jupnp.controlpoint.ActionCallback;
import org.jupnp.model.action.ActionInvocation;
import org.jupnp.model.message.header.UDADeviceTypeHeader;
import org.jupnp.model.meta.RemoteDevice;
import org.jupnp.model.meta.RemoteService;
import org.jupnp.model.ModelUtil;
import org.jupnp.model.types.UDADeviceType;
import org.jupnp.model.types.UDAServiceType;

import standin.ContentServer;
import unnamed.DlnaSettingsPage;

/**
 * A phone pushes a video: the DLNA switch starts the renderer, and a control point on this machine
 * (the phone's part) finds it and sends SetAVTransportURI, Play, Pause and Stop.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-television-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DlnaPushTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void videoPushedFromAPhonePlays() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File dir = folder.newFolder();
        Files.write(new File(dir, "a.mp4").toPath(), new byte[64]);
        Files.write(new File(dir, "b.mp4").toPath(), new byte[64]);
        ContentServer videos = new ContentServer(dir);
        String a = videos.url() + "/a.mp4", b = videos.url() + "/b.mp4";
        // the player's side of the device: both videos decode, a minute long
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(a), new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(b), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // the name the TV announces, saved as a rename saves it (this JVM's own, as other runs on
        // this machine may announce theirs)
        String name = "Living room TV " + ProcessHandle.current().pid();
        DLNAController.rename(name, app);

        // Settings -> Devices -> "DLNA: play from phone"
        Activity home = LauncherRun.start();
        for (int key : new int[] {KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT,
                KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_DPAD_DOWN,
                KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER}) {
            key(home, key);
        }
        DlnaSettingsPage page = (DlnaSettingsPage) ((CalvatixHomeAct) home).frameManager.currentPage;
        // the page opens on the switch row: OK turns it on
        key(home, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(page.dlnaSwitch.switchView.on);
        ServiceController<RenderingService> renderer = startedRenderer(app);

        // the phone
        UpnpService phone = new UpnpServiceImpl(new RenderingService.UpnpConfiguration());
        phone.startup();
        RemoteDevice found = find(phone, name);
        RemoteService avTransport = found.findService(new UDAServiceType("AVTransport"));
        assertEquals("NO_MEDIA_PRESENT", state(phone, avTransport));

        send(phone, avTransport, "SetAVTransportURI", "CurrentURI", a, "CurrentURIMetaData", "");
        assertEquals("STOPPED", state(phone, avTransport));
        // the video player of the TV is asked to show it
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse(a), view.getData());

        MediaPlayer player = MediaRenderer.getInstance(app).getMediaPlayer();
        ShadowMediaPlayer shadowPlayer = shadowOf(player);
        send(phone, avTransport, "Play", "Speed", "1");
        AllAppsTest.waitFor(() -> shadowPlayer.getState() == ShadowMediaPlayer.State.STARTED);
        assertEquals("PLAYING", state(phone, avTransport));
        assertEquals(DataSource.toDataSource(a), shadowPlayer.getDataSource());
        // the phone reads the player's position while it plays, after a seek and when paused
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4100));
        position(phone, avTransport, player);
        send(phone, avTransport, "Seek", "Unit", "REL_TIME", "Target", "00:00:12.500");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        position(phone, avTransport, player);

        // a second video while playing is queued; the first plays on
        send(phone, avTransport, "SetAVTransportURI", "CurrentURI", b, "CurrentURIMetaData", "");
        PlaylistManagerService.Playlist playlist = MediaRenderer.getInstance(app).getPlaylistManager().getPlaylist();
        assertEquals(2, playlist.list.size());
        assertEquals(b, playlist.list.get(1).uri);
        assertEquals(0, playlist.cursor);
        assertEquals("PLAYING", state(phone, avTransport));
        assertEquals(DataSource.toDataSource(a), shadowPlayer.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowPlayer.getState());

        send(phone, avTransport, "Pause");
        assertEquals("PAUSED_PLAYBACK", state(phone, avTransport));
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowPlayer.getState());
        position(phone, avTransport, player);
        send(phone, avTransport, "Play", "Speed", "1");
        assertEquals("PLAYING", state(phone, avTransport));
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowPlayer.getState());
        send(phone, avTransport, "Stop");
        assertEquals("STOPPED", state(phone, avTransport));
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowPlayer.getState());

        // the switch turned off (its slide drawn to the end first) stops the renderer: it leaves
        // the phone's list
        LauncherRun.draw(home);
        key(home, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(RenderingService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        renderer.destroy();
        AllAppsTest.waitFor(() -> phone.getRegistry().getRemoteDevice(found.getIdentity().getUdn(), false) == null);
        assertFalse(app.getSharedPreferences("calvatix_launcher_dlna", 0).getBoolean("dlna_power", true));
        phone.shutdown();
        videos.server.stop(0);
    }

    @Test
    public void aPausedVideoStoppedPlaysAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File dir = folder.newFolder();
        Files.write(new File(dir, "a.mp4").toPath(), new byte[64]);
        ContentServer videos = new ContentServer(dir);
        String a = videos.url() + "/a.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(a), new ShadowMediaPlayer.MediaInfo(60000, 0));
        String name = "Living room TV " + ProcessHandle.current().pid();
        DLNAController.rename(name, app);
        // the renderer's playlist outlives a test in this JVM
        PlaylistManagerService.Playlist playlist = MediaRenderer.getInstance(app).getPlaylistManager().getPlaylist();
        playlist.list.clear();
        playlist.cursor = 0;

        // Settings -> Devices -> "DLNA: play from phone", and OK on its switch
        Activity home = LauncherRun.start();
        for (int key : new int[] {KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT,
                KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_DPAD_DOWN,
                KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER,
                KeyEvent.KEYCODE_DPAD_CENTER}) {
            key(home, key);
        }
        ServiceController<RenderingService> renderer = startedRenderer(app);
        UpnpService phone = new UpnpServiceImpl(new RenderingService.UpnpConfiguration());
        phone.startup();
        RemoteDevice found = find(phone, name);
        RemoteService avTransport = found.findService(new UDAServiceType("AVTransport"));

        // Play, Pause, Stop, then Play again: the video plays from its start (the player refuses
        // a call its state doesn't allow, as a device's does)
        ShadowMediaPlayer shadowPlayer = shadowOf(MediaRenderer.getInstance(app).getMediaPlayer());
        shadowPlayer.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        send(phone, avTransport, "SetAVTransportURI", "CurrentURI", a, "CurrentURIMetaData", "");
        send(phone, avTransport, "Play", "Speed", "1");
        AllAppsTest.waitFor(() -> shadowPlayer.getState() == ShadowMediaPlayer.State.STARTED);
        send(phone, avTransport, "Pause");
        send(phone, avTransport, "Stop");
        assertEquals("STOPPED", state(phone, avTransport));
        send(phone, avTransport, "Play", "Speed", "1");
        AllAppsTest.waitFor(() -> shadowPlayer.getState() == ShadowMediaPlayer.State.STARTED);
        assertEquals("PLAYING", state(phone, avTransport));

        renderer.destroy();
        AllAppsTest.waitFor(() -> phone.getRegistry().getRemoteDevice(found.getIdentity().getUdn(), false) == null);
        phone.shutdown();
        videos.server.stop(0);
        playlist.list.clear();
        playlist.cursor = 0;
        shadowPlayer.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.SILENT);
    }

    /**
     * A key of the remote through the window's view root, as LauncherRun.press sends it, with the
     * main thread run for half a second after each half instead of drawing frames.
     */
    static void key(Activity activity, int keyCode) {
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            activity.getWindow().getDecorView().getViewRootImpl().dispatchInputEvent(new KeyEvent(action, keyCode));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }

    /** The renderer service that the switch started, created. */
    static ServiceController<RenderingService> startedRenderer(Application app) {
        Intent start = shadowOf(app).getNextStartedService();
        while (!RenderingService.class.getName().equals(start.getComponent().getClassName())) {
            start = shadowOf(app).getNextStartedService();
        }
        return Robolectric.buildService(RenderingService.class, start).create();
    }

    /** The phone searches for renderers until the one of this name answers. */
    static RemoteDevice find(UpnpService phone, String name) throws InterruptedException {
        phone.getControlPoint().search(new UDADeviceTypeHeader(new UDADeviceType("MediaRenderer")));
        RemoteDevice[] found = new RemoteDevice[1];
        AllAppsTest.waitFor(() -> {
            for (RemoteDevice device : phone.getRegistry().getRemoteDevices()) {
                if (name.equals(device.getDetails().getFriendlyName())) {
                    found[0] = device;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The renderer's transport state, as the phone reads it. */
    static String state(UpnpService phone, RemoteService avTransport) {
        return send(phone, avTransport, "GetTransportInfo").getOutput("CurrentTransportState").toString();
    }

    /** GetPositionInfo as the phone reads it: the player's position (within a second) and the video's minute. */
    static void position(UpnpService phone, RemoteService avTransport, MediaPlayer player) {
        ActionInvocation<RemoteService> info = send(phone, avTransport, "GetPositionInfo");
        assertEquals("00:01:00", info.getOutput("TrackDuration").toString());
        for (String time : new String[] {"RelTime", "AbsTime"}) {
            assertEquals(player.getCurrentPosition(), ModelUtil.fromTimeString(info.getOutput(time).toString()) * 1000, 999);
        }
    }

    static ActionInvocation<RemoteService> send(UpnpService phone, RemoteService avTransport, String action, String... args) {
        ActionInvocation<RemoteService> invocation = new ActionInvocation<>(avTransport.getAction(action));
        invocation.setInput("InstanceID", "0");
        for (int i = 0; i < args.length; i += 2) {
            invocation.setInput(args[i], args[i + 1]);
        }
        new ActionCallback.Default(invocation, phone.getControlPoint()).run();
        assertNull(invocation.getFailure());
        return invocation;
    }
}
