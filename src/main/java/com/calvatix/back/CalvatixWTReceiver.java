/*
 * Handles two broadcasts. On boot completed it runs BootInitializer with the application context.
 * On the watch id action it saves the id from the intent through WatchIdStore, unless the
 * broadcast names this app's own package.
 */
package com.calvatix.back;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import unnamed.BootInitializer;
import unnamed.WatchIdStore;

public class CalvatixWTReceiver extends BroadcastReceiver{
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if(Intent.ACTION_BOOT_COMPLETED.equals(action)){
            BootInitializer.init(context.getApplicationContext());
        }else if("com.calvatix.watch.action.id".equals(action)){
            String id = intent.getStringExtra("com.calvatix.watch.extra.id");
            String pkg = intent.getStringExtra("com.calvatix.watch.extra.package");
            // ignore ids broadcast by this package itself
            if(context.getPackageName().equals(pkg)){
                return;
            }
            String old = WatchIdStore.getId(context);
            // A null or empty id never replaces the stored one, and an id equal to the stored one
            // skips the write.
            if(!TextUtils.isEmpty(id) && !id.equals(old)){
                WatchIdStore.setId(context, id);
            }
        }
    }
}
