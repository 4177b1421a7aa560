/*
 * Runs as a started, unbound service that launches a ServiceWorker on a new thread at creation and
 * passes itself in. The static accessors let other code set and read the handler. onDestroy needs
 * that handler to be set by then.
 */
package com.calvatix.back;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import unnamed.ServiceWorker;
import unnamed.WatchManager;

public class CalvatixWTService extends Service{

    public WatchManager watchManager;
    private Handler handler;

    public CalvatixWTService(){
    }

    public static Handler getHandler(CalvatixWTService service) {
        return service.handler;
    }

    public static void setHandler(CalvatixWTService service, Handler handler) {
        service.handler = handler;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind to this service.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Thread worker = new Thread(new ServiceWorker(CalvatixWTService.this));
        worker.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Posts an empty message with what set to 1 through the handler to the code owning it.
        handler.sendEmptyMessage(1);
    }
}
