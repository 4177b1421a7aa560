/*
 * Runnable that passes a bitmap returned at once by ImageLoadTask to native code via CocosHelper,
 * keyed by the task's tag, or by its URL when the tag is null.
 */
package com.calvatix.launcher.frame.cocos;

import android.graphics.Bitmap;

import com.calvatix.cocos.CocosHelper;

public class BitmapSendTask implements Runnable {
    public final ImageLoadTask task;
    public final Bitmap bitmap;

    public BitmapSendTask(ImageLoadTask task, Bitmap bitmap) {
        this.task = task;
        this.bitmap = bitmap;
    }

    @Override public void run() {
        CocosHelper.getInstance().sendBitmapToCpp(task.tag==null?task.url:task.tag, task.url, bitmap);
    }
}
