/*
 * Hosts the settings screens inside one container. onResume builds the panel, opens the page class
 * passed in the "setting_item" extra, or else the entry page when nothing is showing, and then
 * refreshes. Key and touch input reset the screensaver timer and reach the panel first. Back press
 * finishes the activity only when the panel does not consume it.
 */
package com.calvatix.launcher;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import unnamed.DisplayManager;
import unnamed.ScreensaverManager;
import unnamed.SettingEntryFrame;
import unnamed.SettingsController;
import unnamed.SettingsLoader;
import unnamed.SettingsPanel;

public class CalvatixSettingAct extends BaseActivity {

    private SettingsController settings;
    private FrameLayout container;
    private SettingsLoader settingsLoader;
    private final String tag = "CalvatixSettingAct";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayManager dm = DisplayManager.get(getApplicationContext());
        dm.setResolution(1920, 1080);
        long start = System.currentTimeMillis();
        setContentView(R.layout.sys_setting_act);
        // Logs in milliseconds how long inflating the layout took.
        Log.d(tag, "set time "+(System.currentTimeMillis() - start));
        container = (FrameLayout)findViewById(R.id.container);
        settingsLoader = new SettingsLoader(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The panel is built once and then kept, so the current page survives a pause and resume.
        if(settings == null){
            settings = new SettingsPanel(this, container);
        }

        Intent intent = getIntent();
        if(intent != null){
            //判读进入设置 的哪个页面；
            Object settingItem = intent.getSerializableExtra("setting_item");
            Bundle extra = intent.getBundleExtra("setting_extra");
            // Only Class values are used. Any other serializable value is ignored.
            if(settingItem != null && settingItem instanceof Class){
                settings.show((Class) settingItem, extra, null);
                // getIntent returns the same intent on every resume, so removing the extra stops a
                // later resume from reopening this page over wherever the user has navigated.
                intent.removeExtra("setting_item");
            }
        }

        if(settings.getCurrent() == null){
            settings.show(SettingEntryFrame.class, null, null);
        }
        settings.refresh();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        ScreensaverManager im = ScreensaverManager.getInstance(getApplicationContext());
        im.resetTimer();
        // Short-circuit: the default dispatch runs only when the panel returns false.
        return settings.handleKeyEvent(event) || super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        ScreensaverManager im = ScreensaverManager.getInstance(getApplicationContext());
        im.resetTimer();
        return settings.handleTouchEvent(ev) || super.dispatchTouchEvent(ev);
    }

    @Override
    public void onPause() {
        super.onPause();
        if(settings != null){
            settings.pause();
        }
    }

    public static SettingsController getSettings(CalvatixSettingAct act){
        return act.settings;
    }

    @Override
    public void onBackPressed() {
        // handleBack returns true when the panel consumed the back press itself.
        if(!settings.handleBack()) {
            finish();
        }
    }
}
