package com.calvatix.launcher.dlna;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the DLNA renderer service: the UPnP stack it would host (org.teleal.cling's
 * media renderer) is not served, so it only runs and keeps the name the renderer would announce.
 */
public class RenderingService extends Service {
    public static RenderingService mRenderingService;

    public String name;

    @Override
    public void onCreate() {
        super.onCreate();
        name = DLNAController.getDLNANAME(this);
        mRenderingService = this;
    }

    public void rename(String newName) {
        name = newName;
    }

    @Override
    public void onDestroy() {
        mRenderingService = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
