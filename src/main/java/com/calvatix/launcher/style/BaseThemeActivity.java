/*
 * Base activity for the theme screens. onCreate sets the window background and registers a
 * receiver that finishes the activity when the theme-change action is broadcast, and onDestroy
 * unregisters it. setContentView(int) is overridden so every inflated layout is passed through
 * ScreenScaler.
 */
package com.calvatix.launcher.style;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.calvatix.game.BaseActivity;
import com.calvatix.launcher.R;

import unnamed.AppHelper;
import unnamed.ScreenScaler;

public class BaseThemeActivity extends BaseActivity {

    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // TextUtils.equals tolerates a null action, so an intent without an action is ignored.
            if (TextUtils.equals("com.calvatix.launcher.themechange", action)) {
                finish();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.drawable.window_bkg);
        // Registered in onCreate so the activity can be closed by a theme change at any point in
        // its life, even while paused.
        AppHelper.registerOwnReceiver(this, receiver, new IntentFilter("com.calvatix.launcher.themechange"));
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate. Android throws if the receiver is not
        // registered at this point.
        unregisterReceiver(receiver);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Scaling runs on the content root after inflation, so only views present at this moment
        // are scaled. Views that subclasses add later must scale their own sizes.
        ScreenScaler.instance.scaleView(findViewById(android.R.id.content), false);
    }
}
