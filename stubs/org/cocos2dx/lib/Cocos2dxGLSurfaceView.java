/*
 * Stand-in for the Cocos2d-x engine's GL surface view (org.cocos2dx.lib), an engine that no
 * registry serves. It is a plain view that draws no scene; events queued for the engine's GL
 * thread run in order on the view's thread. Like the engine's view it takes key focus, also in
 * touch mode. The view made last is the one getInstance() gives.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class Cocos2dxGLSurfaceView extends View {

    private static Cocos2dxGLSurfaceView instance;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
        setFocusableInTouchMode(true);
        instance = this;
    }

    public static Cocos2dxGLSurfaceView getInstance() {
        return instance;
    }

    public void queueEvent(Runnable event) {
        handler.post(event);
    }
}
