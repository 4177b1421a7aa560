/*
 * Loads one URL as an ARGB_8888 bitmap through the app's image loader. If the loader returns a
 * bitmap at once, it is queued on the GL view as a BitmapSendTask. A bitmap that arrives later
 * comes through the ImageLoadCallback passed in here.
 */
package com.calvatix.launcher.frame.cocos;

import android.graphics.Bitmap;

import com.calvatix.launcher.AppGlobal;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class ImageLoadTask implements Runnable {
    public final String url;
    public final String tag;

    public ImageLoadTask(MethodFactory methodFactory, String url, String tag) {
        this.url = url;
        this.tag = tag;
    }

    @Override
    public void run() {
        Bitmap bitmap = AppGlobal.instance.getImageLoader().loadBitmap(url, Bitmap.Config
            .ARGB_8888, new ImageLoadCallback(this));
        if (bitmap != null) {
            Cocos2dxGLSurfaceView.getInstance().queueEvent(new BitmapSendTask(this, bitmap));
        }
    }
}
