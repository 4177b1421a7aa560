/*
 * Base activity that ties every screen to analytics tracking, language setup and a screensaver
 * timer. EasyTracker follows onStart and onStop, and MobclickAgent is configured in onCreate and
 * then told of each resume and pause. The screensaver timer is started on resume and cancelled on
 * pause. It is reset on every touch and key event before normal dispatch.
 */
package com.calvatix.game;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.google.analytics.tracking.android.EasyTracker;
import com.calvatix.launcher.AppGlobal;
import com.umeng.analytics.MobclickAgent;

import unnamed.LauncherUtils;
import unnamed.ScreensaverManager;

public class BaseActivity extends Activity{
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tags tracking with the launcher channel before onStart calls activityStart.
        EasyTracker.getInstance(this).set("&aiid", AppGlobal.channel);
        // Configures MobclickAgent with the same channel ahead of the onResume and onPause session
        // calls.
        MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(this, "YOUR_UMENG_APP_KEY", AppGlobal.channel));
        LauncherUtils.applyLanguage(this);
     
    }
    
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Applied again on every resume, not only in onCreate.
        LauncherUtils.applyLanguage(this);
        ScreensaverManager screensaver = ScreensaverManager.getInstance(this.getApplicationContext());
        // Uses the application context, so the screensaver manager is shared across activities.
        screensaver.initTimer();
    }
    
    @Override
    public void onPause() {
    	super.onPause();
    	MobclickAgent.onPause(this);
        // Cancelled on pause, so a background activity keeps no timer running.
        ScreensaverManager.getInstance(this.getApplicationContext()).cancelTimer();
    }
    
    @Override
    public void onStart() {
        super.onStart();
        EasyTracker.getInstance(this).activityStart(this);
    }
    
    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        ScreensaverManager screensaver = ScreensaverManager.getInstance(this.getApplicationContext());
        // Reset before dispatch, so the timer restarts even if no view consumes the event.
        screensaver.resetTimer();
        return super.dispatchTouchEvent(event);
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        ScreensaverManager.getInstance(this.getApplicationContext()).resetTimer();
        return super.dispatchKeyEvent(event);
    }
}
