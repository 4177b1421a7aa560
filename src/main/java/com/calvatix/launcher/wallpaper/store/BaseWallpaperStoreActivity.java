package com.calvatix.launcher.wallpaper.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.calvatix.launcher.style.BaseThemeActivity;
import com.calvatix.launcher.wallpaper.PreviewConfirmDialog;
import com.calvatix.launcher.wallpaper.PreviewDialog;
import com.calvatix.launcher.wallpaper.view.WallpaperStoreTitleLayout;

import unnamed.WallpaperImage;

/**
 * Base of the wallpaper store's two tabs, the online store and the pictures on the device. It
 * holds the preview dialog, which also covers the screen while something loads, turns the
 * dialog's up and down keys into previous and next picture, and switches between the tabs. The
 * store closes on the local "action_finish" broadcast, which a set wallpaper sends.
 */
public class BaseWallpaperStoreActivity extends BaseThemeActivity
        implements WallpaperStoreTitleLayout.TitleItemClickListener, PreviewDialog.OnKeyNavListener {
    public static final int TAB_STORE = 0;
    public static final int TAB_LOCAL = 1;

    public PreviewConfirmDialog dialog;

    public BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialog = new PreviewConfirmDialog(this, this);
        LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver, new IntentFilter("action_finish"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
        dialog.release();
    }

    /**
     * Shows the dialog as a loading cover; dismissing the dialog ends it.
     */
    public void showLoading() {
        dialog.show();
        dialog.previewView.showLoading();
    }

    /**
     * Shows the picture of request in the preview dialog, whether it was picked (fromKey false) or
     * reached from the neighbouring picture by key: its url, or its file for a picture of the
     * device. position is handed back with the up and down keys, so the tab can move on from it.
     */
    public void previewWallpaper(WallpaperImage request, boolean fromKey, boolean isTheme, int position) {
        dialog.settings = request;
        dialog.imageUrl = !TextUtils.isEmpty(request.url) ? request.url : request.uri;
        dialog.selectItemImgPath = !TextUtils.isEmpty(request.path) ? request.path : dialog.imageUrl;
        dialog.showPreview(dialog.imageUrl, request.thumb, isTheme, true, position);
    }

    public void onPreviousItemMenu(boolean fromSubMenu, int position) {
    }

    public void onNextItemMenu(boolean fromSubMenu, int position) {
    }

    @Override
    public void onUpKey(boolean hasNext, int position) {
        onPreviousItemMenu(true, position);
    }

    @Override
    public void onDownKey(boolean hasNext, int position) {
        onNextItemMenu(true, position);
    }

    /**
     * Tab 1 is the pictures on the device, any other the online store.
     */
    public void openTab(int index) {
        Class<?> target = index == TAB_LOCAL ? WallpaperStorageActivity.class : WallPaperHomeActivity.class;
        if (!target.isInstance(this)) {
            startActivity(new Intent(this, target));
            overridePendingTransition(0, 0);
            finish();
        }
    }
}
