package com.calvatix.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import unnamed.FileSelectorPage;
import unnamed.StorageEntry;

/**
 * The file browser of Settings -> Devices: a USB stick's picture preview, then the SD card's
 * browser moved and opened with keys; each root's name as the browser's title (a share's in SharesTest);
 * a video whose name holds a percent sign opened in a player.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-television-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FileBrowserTest {
    static final int DOWN = 20, RIGHT = 22, OK = 23, BACK = 4;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void browserMovesAfterASticksPicturePreviewAndTitlesEachRoot() throws Exception {
        // a USB stick with a picture, and an SD card with two folders
        File stick = folder.newFolder("stick");
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", new File(stick, "photo.png"));
        File sd = Environment.getExternalStorageDirectory();
        for (String name : new String[] {"Movies", "Music"}) {
            new File(sd, name).mkdirs();
            Files.write(new File(sd, name + "/notes.txt").toPath(), name.getBytes());
        }
        Activity home = LauncherRun.start();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(stick)));
        shadowOf(Looper.getMainLooper()).idle();

        // Settings -> Devices -> USB storage -> the stick
        AllAppsTest.press(home, DOWN, RIGHT, RIGHT, RIGHT, OK, DOWN, RIGHT, RIGHT, OK, DOWN, DOWN, OK, DOWN, OK);
        FileSelectorPage page = (FileSelectorPage) AllAppsTest.page(home);
        assertEquals(stick.getPath(), page.titleText.getText().toString());
        // the picture's preview, decoded on a worker thread
        AllAppsTest.waitFor(() -> {
            Drawable preview = page.previewImage.getDrawable();
            return preview instanceof BitmapDrawable && ((BitmapDrawable) preview).getBitmap().getWidth() == 64;
        });

        // back to Devices -> SD card: the browser moves and opens a folder
        AllAppsTest.press(home, BACK, BACK, DOWN, OK);
        FileSelectorPage sdPage = (FileSelectorPage) AllAppsTest.page(home);
        assertEquals("SDCard", sdPage.titleText.getText().toString());
        AllAppsTest.press(home, DOWN);
        assertEquals(1, sdPage.fileGrid.getSelectedItemPosition());
        StorageEntry chosen = sdPage.currentFiles[1];
        AllAppsTest.press(home, OK);
        assertSame(chosen, sdPage.currentFolder);
        assertEquals("notes.txt", sdPage.currentFiles[0].getName());
    }

    @Test
    public void aVideoWhoseNameHoldsAPercentSignOpensInAPlayer() throws Exception {
        File video = new File(Environment.getExternalStorageDirectory(), "100%.mp4");
        Files.write(video.toPath(), new byte[] {0});
        Activity home = LauncherRun.start();

        // Settings -> Devices -> SD card -> OK on the video
        AllAppsTest.press(home, DOWN, RIGHT, RIGHT, RIGHT, OK, DOWN, RIGHT, RIGHT, OK, DOWN, DOWN, DOWN, OK);
        FileSelectorPage page = (FileSelectorPage) AllAppsTest.page(home);
        assertEquals(video.getName(), page.currentFiles[0].getName());
        AllAppsTest.press(home, OK);
        Intent view = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(video), view.getData());
        assertEquals("video/mp4", view.getType());
    }
}
