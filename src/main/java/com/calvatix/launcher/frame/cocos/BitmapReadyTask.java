/*
 * Runnable that hands a bitmap delivered through ImageLoadCallback to native code via CocosHelper,
 * keyed by the task's tag, or by its URL when the tag is null.
 */
package com.calvatix.launcher.frame.cocos;

import android.graphics.Bitmap;

import com.calvatix.cocos.CocosHelper;

public class BitmapReadyTask implements Runnable {

    public final ImageLoadCallback callback;
    public final Bitmap bitmap;

    public BitmapReadyTask(ImageLoadCallback imageLoadCallback, Bitmap bitmap) {
        this.callback = imageLoadCallback;
        this.bitmap = bitmap;
    }

    @Override public void run() {
        CocosHelper.getInstance().sendBitmapToCpp(callback.task.tag==null?callback.task.url:callback.task.tag, callback.task.url, bitmap);
    }
}
