/*
 * Base receiver that calls the subclass hook onMountChanged only for the
 * "com.calvatix.launcher.mnt.change" action and ignores all others.
 */
package com.calvatix.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class UsbMountReceiver extends BroadcastReceiver {

    /**
     * Context stored at construction, kept apart from the one onReceive is given.
     */
    public Context context;

    public boolean mounted;

    public UsbMountReceiver(Context context) {
        this.context = context;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.calvatix.launcher.mnt.change".equals(intent.getAction())) {
            onMountChanged();
        }
    }

    public abstract void onMountChanged() ;
}
