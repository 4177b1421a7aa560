/*
 * Completes a deferred image load: a non-null bitmap is queued on the Cocos2dx GL view as a
 * BitmapReadyTask, while a null bitmap or a failed load is dropped, so native code receives
 * nothing for it.
 */
package com.calvatix.launcher.frame.cocos;

import android.graphics.Bitmap;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

import unnamed.ImageLoadListener;

public class ImageLoadCallback extends ImageLoadListener{
    public final ImageLoadTask task;

    public ImageLoadCallback(ImageLoadTask imageLoadTask) {
        this.task = imageLoadTask;
    }

    @Override public void onBitmapLoaded(String url, Bitmap bitmap) {
        if(bitmap!=null) {
            Cocos2dxGLSurfaceView.getInstance().queueEvent(new BitmapReadyTask(this, bitmap));
        }
    }

    @Override public void onLoadFailed(String url, String cause) {

    }

}
