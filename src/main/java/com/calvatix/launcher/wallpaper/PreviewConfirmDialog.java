package com.calvatix.launcher.wallpaper;

import android.content.Context;

/**
 * The wallpaper store's preview: PreviewDialog plus what the store keeps about the picture shown,
 * the item it came from (settings), its address (imageUrl) and the path that was loaded
 * (selectItemImgPath). previewView is the dialog's content view.
 */
public class PreviewConfirmDialog extends PreviewDialog {
    public ContentView previewView;
    public Object settings;
    public String imageUrl;
    public String selectItemImgPath;

    public PreviewConfirmDialog(Context context, OnKeyNavListener l) {
        super(context, l);
        previewView = contentView;
    }
}
