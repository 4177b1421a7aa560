/*
 * Runs an SmbServerThread for as long as this Android service exists. onCreate starts the thread,
 * and onDestroy shuts down the HTTPServerList that the thread exposes as its server field, then
 * interrupts the thread. onBind returns null, so clients cannot bind to it.
 */
package com.calvatix.launcher.fileselector.data.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import org.cybergarage.http.HTTPServerList;

import unnamed.SmbServerThread;

public class RemoteMediaPlayService extends Service {

    public SmbServerThread server;

    public RemoteMediaPlayService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.v("myLog", "RemoteMediaPlayService .. onCreate");
        server = new SmbServerThread();
        server.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.v("myLog", "RemoteMediaPlayService .. onDestroy");
        // onDestroy uses the thread created in onCreate. The server list is stopped, then closed,
        // then cleared, and the thread is interrupted last.
        HTTPServerList serverList = server.server;
        serverList.stop();
        serverList.close();
        serverList.clear();
        server.interrupt();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
