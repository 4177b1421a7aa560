package com.calvatix.launcher;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import unnamed.MainFrame;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-television-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherStartTest {

    @Test
    public void launcherIntentEndsOnTheClassicalHomeFrame() throws Exception {
        Activity activity = LauncherRun.start();
        assertTrue(activity instanceof CalvatixHomeAct);
        CalvatixHomeAct home = (CalvatixHomeAct) activity;
        assertTrue(home.frameManager.currentPage instanceof MainFrame);
        MainFrame frame = (MainFrame) home.frameManager.currentPage;
        assertTrue(frame.view.isShown());
        // The widget row holds key focus, with its widgets, above the bottom row.
        assertTrue(frame.widgetLayout.isFocused() && frame.widgetLayout.getItemCount() > 0);
        assertTrue(frame.recommendItemLayout.isShown() && frame.recommendItemLayout.getVisibleCount() == 5);
        liveTvPromptReads(activity, "Download App market");
    }

    @Test
    @Config(qualifiers = "+zh-rCN")
    public void liveTvPromptReadsInTheSystemsLanguage() throws Exception {
        liveTvPromptReads(LauncherRun.start(), "下载应用市场");
    }

    /**
     * OK on the first widget, Live TV: without a server answer its slot is the local
     * recommendation's, which offers the download of its default app. BACK closes the prompt (an
     * open one stays the process's, for the next start).
     */
    static void liveTvPromptReads(Activity activity, String title) {
        LauncherRun.press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing() && ThemesTest.texts(prompt.getWindow().getDecorView()).contains(title));
        LauncherRun.press(prompt.getWindow(), KeyEvent.KEYCODE_BACK);
        assertFalse(prompt.isShowing());
    }
}
