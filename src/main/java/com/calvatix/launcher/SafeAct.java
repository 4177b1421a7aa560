/*
 * Shows a full-screen recovery menu with four focusable buttons. They clear cached external
 * directories and restart, clear them and request a fresh install through the update checker, hand
 * off to another home activity, or restart without changes. onCreate builds the whole view tree in
 * code, sizes everything through ScreenScaler.defaultInstance and resets the "needInSafeMode"
 * preference. Restarts go through restartApp, which arms an alarm for CalvatixHomeAct before
 * killProcessesAndExit ends the named service and home processes and then this one.
 * downloadListener reports download progress into the ProgressOverlay and passes the finished file
 * to AppHelper.installApkChecked.
 */
package com.calvatix.launcher;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.calvatix.launcher.analytics.Event$PageNew;
import com.tencent.bugly.crashreport.R;

import java.io.File;
import java.util.List;

import unnamed.Analytics;
import unnamed.AppHelper;
import unnamed.AppBean;
import unnamed.BackgroundDownloader;
import unnamed.GlobalConfig;
import unnamed.LauncherUtils;
import unnamed.SafeActUpdateListener;
import unnamed.ScreenScaler;
import unnamed.UpdateRequester;

public class SafeAct extends Activity {
    /**
     * Assigned to this in onCreate; the listeners and the static helpers read it, so it must be
     * set before any button can be clicked.
     */
    public Context context;
    public RelativeLayout rootLayout = null;
    /**
     * All four are created in onCreate and added left to right in this order, which is also the
     * default focus order for key navigation.
     */
    public MenuButton repairButton = null, reinstallButton = null, homeButton = null, exitButton = null;
    public ProgressOverlay progressView = null;
    public TextView statusText = null;

    /**
     * Callbacks may arrive on a worker thread, so every view change is posted to progressView to
     * run on the UI thread.
     */
    public BackgroundDownloader.DownloadCallback downloadListener = new BackgroundDownloader.DownloadCallback() {

        @Override
        public void onDownloading(final int curr, final int len) {
            // A zero total would make the fraction in setProgress meaningless; setProgress also
            // rejects max <= 0, so this only saves a pointless post.
            if (len == 0)
                return;
            progressView.post(new Runnable() {

                @Override
                public void run() {
                    Log.e("myLog", "curr = " + curr + " , len = " + len);
                    progressView.setProgress(curr, len);
                }
            });
        }

        @Override
        public void onDownloaded(File file) {
            // Only the hiding is posted; the install call below runs at once on the callback's
            // thread, so it can start before the views actually disappear.
            progressView.post(new Runnable() {

                @Override
                public void run() {
                    statusText.setVisibility(View.INVISIBLE);
                    progressView.setVisibility(View.INVISIBLE);
                }
            });
            // Passes this app's own package name, so the downloaded file is installed in place of
            // the running app.
            AppHelper.installApkChecked(context, getPackageName(), file.getPath(), null);
        }
    };

    /**
     * Repair path: show a status message, wipe the listed directories, then restart after a fixed
     * pause.
     */
    public View.OnClickListener repairClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            try {
                statusText.setVisibility(View.VISIBLE);
                statusText.setText(getString(0x7F0B00D7));
                // Any exception from the directory reset lands in the catch below, which only
                // prints it, so neither the delayed restart nor the event is scheduled in that
                // case.
                Analytics.resetDirs(SafeAct.this, new String[] { //
                        SystemDef.externalCacheDir, //
                        SystemDef.externalDownloadDir, //
                        SystemDef.externalScreensaverAdvDir, //
                        SystemDef.externalScreensaverDir, //
                        SystemDef.externalWallpaperDir, //
                        SystemDef.externalScreenshotDir//
                });
                // The 3000 ms delay keeps the status message on screen for three seconds before
                // restartApp kills the process.
                statusText.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        statusText.setVisibility(View.INVISIBLE);
                        restartApp(SafeAct.this);
                    }
                }, 3000);
                Analytics.trackEvent(SafeAct.this, Event$PageNew.StartCase, "安全模式", "自我修复");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Reinstall path: the same six directories are wiped as in repair, but without a status
     * message, and no restart is scheduled here; the next step depends on the update check.
     */
    public View.OnClickListener reinstallClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            try {
                Analytics.resetDirs(SafeAct.this, new String[] { //
                        SystemDef.externalCacheDir, //
                        SystemDef.externalDownloadDir, //
                        SystemDef.externalScreensaverAdvDir, //
                        SystemDef.externalScreensaverDir, //
                        SystemDef.externalWallpaperDir, //
                        SystemDef.externalScreenshotDir//
                });
                // Runs after the reset, so any download lands in directories that have just been
                // cleared.
                startUpdate(SafeAct.this);
                Analytics.trackEvent(SafeAct.this, Event$PageNew.StartCase, "安全模式", "重新安装");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Finds some home activity other than this screen's flow, starts it in a new task and then
     * kills this app.
     */
    public View.OnClickListener homeClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            PackageManager pm = getPackageManager();
            try {
                // The helper lookup comes first; the package-manager scan below runs only when it
                // returns null.
                AppBean launcherInfo = AppHelper.findKnownLauncher(context);
                if (launcherInfo == null) {
                    final Intent launcherIntent = new Intent(Intent.ACTION_MAIN);
                    launcherIntent.addCategory(Intent.CATEGORY_HOME);
                    List<ResolveInfo> appList = pm.queryIntentActivities(launcherIntent, 0);
                    // Each matching entry overwrites launcherInfo, so the last system or
                    // updated-system home activity in query order wins; non-system launchers are
                    // ignored.
                    for (int i = 0; i < appList.size(); ++i) {
                        ResolveInfo resolveInfo = appList.get(i);
                        // If a package cannot be found this throws, which abandons the whole
                        // handler, including the launch, in the catch below.
                        PackageInfo pkgInfo = pm.getPackageInfo(resolveInfo.activityInfo.packageName, PackageManager.GET_CONFIGURATIONS);
                        ApplicationInfo appInfo = pkgInfo.applicationInfo;
                        if (appInfo != null && ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0 || (appInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) > 0)) {
                            launcherInfo = new AppBean();
                            launcherInfo.packageName = resolveInfo.activityInfo.packageName;
                            launcherInfo.className = resolveInfo.activityInfo.name;
                        }
                    }
                }
                // When neither lookup finds a launcher, nothing is started and the process stays
                // alive on this screen.
                if (launcherInfo != null) {
                    Intent launcherIntent = new Intent(Intent.ACTION_MAIN);
                    launcherIntent.setClassName(launcherInfo.packageName, launcherInfo.className);
                    // NEW_TASK lets the launcher live in its own task, since this app's processes
                    // are killed on the next line.
                    launcherIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(launcherIntent);
                    killProcessesAndExit();
                }
                Analytics.trackEvent(SafeAct.this, Event$PageNew.StartCase, "安全模式", "返回系统桌面");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Exit path: restart straight into CalvatixHomeAct without clearing anything.
     */
    public View.OnClickListener exitClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            try {
                restartApp(SafeAct.this);
                Analytics.trackEvent(SafeAct.this, Event$PageNew.StartCase, "安全模式", "退出安全模式");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Schedules CalvatixHomeAct through AlarmManager and then kills this app's processes. The alarm
     * outlives the process, which brings the app back. This method does not return normally.
     */
    public static void restartApp(SafeAct act) {
        Intent i = new Intent(act.context.getApplicationContext(), CalvatixHomeAct.class);
        PendingIntent restartIntent = PendingIntent.getActivity(act.context.getApplicationContext(), 0, i, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager mgr = (AlarmManager) act.context.getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, restartIntent); // 1秒钟后重启应用
        act.killProcessesAndExit();
    }

    /**
     * Configures shared static state on GlobalConfig and UpdateRequester, then starts the check;
     * the callback is installed before checkUpdate so the result reaches SafeActUpdateListener for
     * this activity.
     */
    public static void startUpdate(final SafeAct ctx) {
        // The channel is read twice, once to build the request string and once for the second
        // field.
        GlobalConfig.cachedUserId = "https://update.example/api/version/2?channel=" + AppHelper.getChannel(ctx);
        GlobalConfig.cachedToken = AppHelper.getChannel(ctx);
        GlobalConfig.enabled = false;
        UpdateRequester.resultCallback = new SafeActUpdateListener(ctx);
        UpdateRequester.checkUpdate(ctx.context);
    }

    /**
     * Kills the two helper processes, then this process; System.exit runs only if killProcess on
     * the own pid returns.
     */
    public final void killProcessesAndExit() {
        // Failures while looking up or killing the helpers are only printed, so the process still
        // kills itself afterwards.
        try {
            int[] pids = findProcessIds();
            for (int pid : pids) {
                android.os.Process.killProcess(pid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(10);
    }

    /**
     * Scans running processes by exact name and returns a two-slot array: slot 0 holds the service
     * process pid, slot 1 the home process pid.
     */
    public final int[] findProcessIds() {
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Both slots start at -1 and keep that value when the matching process is not running; if
        // a name appears twice, the later entry wins.
        int[] LAUNCHER_PIDS = new int[] { -1, -1 };
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
            if ("com.calvatix.launcher.service".equals(processInfo.processName)) {
                LAUNCHER_PIDS[0] = processInfo.pid;
            } else if ("com.calvatix.launcher.home".equals(processInfo.processName)) {
                LAUNCHER_PIDS[1] = processInfo.pid;
            }
        }
        return LAUNCHER_PIDS;
    }

    // Back and escape are swallowed so the safe mode screen cannot be dismissed
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Other keys, including the directional pad, still reach super, so focus can move between
        // the menu buttons.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Cleared on every creation, before any UI is built, so the stored flag is already false
        // while the menu is showing.
        LauncherUtils.putDefaultBoolean(this, "needInSafeMode", false);

        context = this;

        // Must run before any ScreenScaler.defaultInstance call below, because all sizes and
        // margins come from it.
        ScreenScaler.updateScreenSize(this);

        rootLayout = new RelativeLayout(this);
        rootLayout.setBackgroundColor(0xFF16579D);

        ImageView logoImage = new ImageView(this);
        // Fixed ids let later views anchor with BELOW, forming the vertical chain logo, title,
        // alert text, then menu row.
        logoImage.setId(0x7F0800F8);
        logoImage.setScaleType(ImageView.ScaleType.FIT_XY);
        logoImage.setImageResource(0x7F070152);
        // Width is scaled with scaleWidth and height with scaleInt, the same pairing used for the
        // other fixed-size views in this file.
        RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(ScreenScaler.defaultInstance.scaleWidth(300), ScreenScaler.defaultInstance.scaleInt(330));
        logoParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        logoParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        logoParams.topMargin = ScreenScaler.defaultInstance.scaleInt(80);
        rootLayout.addView(logoImage, logoParams);

        TextView titleText = new TextView(this);
        titleText.setId(0x7F0800F9);
        titleText.setTextColor(Color.WHITE);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenScaler.defaultInstance.scaleFloatByWidth(70));
        titleText.setGravity(Gravity.CENTER);
        titleText.setText(R.string.app_name);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        titleParams.addRule(RelativeLayout.BELOW, 0x7F0800F8);
        // These two margins are raw pixels and are not scaled, unlike the other margins.
        titleParams.topMargin = 10;
        rootLayout.addView(titleText, titleParams);

        TextView alertText = new TextView(this);
        alertText.setId(0x7F0800FA);
        alertText.setTextColor(Color.WHITE);
        alertText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenScaler.defaultInstance.scaleFloatByWidth(34));
        alertText.setGravity(Gravity.CENTER);
        alertText.setText(0x7F0B00D9);
        RelativeLayout.LayoutParams alertParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        alertParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        alertParams.addRule(RelativeLayout.BELOW, 0x7F0800F9);
        alertParams.topMargin = 14;
        rootLayout.addView(alertText, alertParams);

        LinearLayout menuLayout = new LinearLayout(this);
        menuLayout.setOrientation(LinearLayout.HORIZONTAL);
        // 1350 is exactly four 270-wide buttons plus three 90-wide gaps: 4 × 270 + 3 × 90 = 1350,
        // so the row fits once centred.
        RelativeLayout.LayoutParams menuParams = new RelativeLayout.LayoutParams(ScreenScaler.defaultInstance.scaleWidth(1350), ViewGroup.LayoutParams.WRAP_CONTENT);
        menuParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        menuParams.addRule(RelativeLayout.BELOW, 0x7F0800FA);
        menuParams.topMargin = ScreenScaler.defaultInstance.scaleInt(60);
        rootLayout.addView(menuLayout, menuParams);

        repairButton = new MenuButton(this);
        repairButton.setLabel(getString(0x7F0B00D8));
        repairButton.setIconResource(0x7F070154);
        repairButton.setGravity(Gravity.CENTER);
        repairButton.setOnClickListener(repairClickListener);
        // The button width matches the 270-wide focus frame inside MenuButton, so the highlight
        // fills the button horizontally.
        LinearLayout.LayoutParams repairParams = new LinearLayout.LayoutParams(ScreenScaler.defaultInstance.scaleWidth(270), ViewGroup.LayoutParams.WRAP_CONTENT);
        menuLayout.addView(repairButton, repairParams);

        reinstallButton = new MenuButton(this);
        reinstallButton.setLabel(getString(0x7F0B00D6));
        reinstallButton.setIconResource(0x7F070153);
        reinstallButton.setGravity(Gravity.CENTER);
        reinstallButton.setOnClickListener(reinstallClickListener);
        LinearLayout.LayoutParams reinstallParams = new LinearLayout.LayoutParams(ScreenScaler.defaultInstance.scaleWidth(270), ViewGroup.LayoutParams.WRAP_CONTENT);
        reinstallParams.leftMargin = ScreenScaler.defaultInstance.scaleWidth(90);
        menuLayout.addView(reinstallButton, reinstallParams);

        homeButton = new MenuButton(this);
        homeButton.setLabel(getString(0x7F0B00D5));
        homeButton.setIconResource(0x7F070151);
        homeButton.setGravity(Gravity.CENTER);
        homeButton.setOnClickListener(homeClickListener);
        LinearLayout.LayoutParams homeParams = new LinearLayout.LayoutParams(ScreenScaler.defaultInstance.scaleWidth(270), ViewGroup.LayoutParams.WRAP_CONTENT);
        homeParams.leftMargin = ScreenScaler.defaultInstance.scaleWidth(90);
        menuLayout.addView(homeButton, homeParams);

        exitButton = new MenuButton(this);
        exitButton.setLabel(getString(0x7F0B00D4));
        exitButton.setIconResource(0x7F070150);
        exitButton.setGravity(Gravity.CENTER);
        exitButton.setOnClickListener(exitClickListener);
        LinearLayout.LayoutParams exitParams = new LinearLayout.LayoutParams(ScreenScaler.defaultInstance.scaleWidth(270), ViewGroup.LayoutParams.WRAP_CONTENT);
        exitParams.leftMargin = ScreenScaler.defaultInstance.scaleWidth(90);
        menuLayout.addView(exitButton, exitParams);

        // Stays invisible until a download reports progress; nothing in this file makes it visible
        // again after onDownloaded hides it.
        progressView = new ProgressOverlay(this);
        progressView.setId(0x7F0800FB);
        progressView.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(ScreenScaler.defaultInstance.scaleWidth(600), ScreenScaler.defaultInstance.scaleInt(30));
        progressParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        progressParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        progressParams.bottomMargin = ScreenScaler.defaultInstance.scaleInt(70);
        rootLayout.addView(progressView, progressParams);

        // Shared by the repair message and the download flow; it sits below the progress bar, 15
        // scaled units from the bottom, against 70 for the bar.
        statusText = new TextView(this);
        statusText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenScaler.defaultInstance.scaleFloatByWidth(28));
        statusText.setTextColor(Color.WHITE);
        statusText.setGravity(Gravity.CENTER);
        statusText.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams statusTextParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        statusTextParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        statusTextParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        statusTextParams.bottomMargin = ScreenScaler.defaultInstance.scaleInt(15);
        rootLayout.addView(statusText, statusTextParams);

        setContentView(rootLayout);
    }

    /**
     * A focusable tile whose highlight frame and label appear only while it holds focus, and whose
     * icon is dimmed to 30% opacity otherwise.
     */
    public class MenuButton extends RelativeLayout {

        public ImageView focusImage = null;
        public ImageView iconImage = null;
        public TextView labelText = null;

        public MenuButton(Context context) {
            super(context);

            setFocusable(true);

            focusImage = new ImageView(context);
            focusImage.setScaleType(ImageView.ScaleType.FIT_XY);
            focusImage.setVisibility(View.INVISIBLE);
            focusImage.setImageResource(0x7F07014F);
            // The focus frame is 270 wide, the same width as the button, and 240 tall, measured
            // from the top.
            RelativeLayout.LayoutParams initFocusImageParams = new RelativeLayout.LayoutParams(ScreenScaler.defaultInstance.scaleWidth(270), ScreenScaler.defaultInstance.scaleInt(240));
            initFocusImageParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            initFocusImageParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            addView(focusImage, initFocusImageParams);

            iconImage = new ImageView(context);
            iconImage.setScaleType(ImageView.ScaleType.FIT_XY);
            iconImage.setAlpha(0.3f);
            RelativeLayout.LayoutParams initIconImageParams = new RelativeLayout.LayoutParams(ScreenScaler.defaultInstance.scaleWidth(120), ScreenScaler.defaultInstance.scaleInt(120));
            initIconImageParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            initIconImageParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            // A top margin of 60 and a height of 120 centre the icon vertically within the
            // 240-tall focus frame: 60 + 120 + 60 = 240.
            initIconImageParams.topMargin = ScreenScaler.defaultInstance.scaleInt(60);
            addView(iconImage, initIconImageParams);

            labelText = new TextView(context);
            labelText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenScaler.defaultInstance.scaleFloatByWidth(34));
            labelText.setTextColor(Color.WHITE);
            labelText.setGravity(Gravity.CENTER);
            labelText.setVisibility(View.INVISIBLE);
            RelativeLayout.LayoutParams initLabelParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            initLabelParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            // A top margin of 244 places the label 4 units below the bottom of the 240-tall focus
            // frame.
            initLabelParams.topMargin = ScreenScaler.defaultInstance.scaleInt(244);
            addView(labelText, initLabelParams);
        }

        /**
         * Both setters guard against null, though the constructor always creates the views first.
         */
        public void setIconResource(int resId) {
            if (iconImage != null)
                iconImage.setImageResource(resId);
        }

        public void setLabel(String txt) {
            if (labelText != null)
                labelText.setText(txt);
        }

        @Override
        public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
            super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
            if (gainFocus) {
                focusImage.setVisibility(View.VISIBLE);
                labelText.setVisibility(View.VISIBLE);
                iconImage.setAlpha(1f);
            } else {
                focusImage.setVisibility(View.INVISIBLE);
                labelText.setVisibility(View.INVISIBLE);
                iconImage.setAlpha(0.3f);
            }
        }
    }

    /**
     * A flat bar whose filled part is the rectangle computed in setProgress and painted in onDraw.
     */
    public class ProgressOverlay extends View {
        public int width = 0, height = 0;
        public Paint paint = new Paint();
        public Rect progressRect = null;

        public ProgressOverlay(Context context) {
            super(context);
            setBackgroundColor(0xFF0E4784);
            paint.setColor(0xFF1BCD1B);
        }

        /**
         * Negative progress or a non-positive maximum is ignored, and progress above the maximum
         * is clamped to it.
         */
        public void setProgress(int curr, int max) {
            if (curr < 0 || max <= 0) {
                return;
            }
            curr = curr > max ? max : curr;
            // The size is cached on the first call that sees a laid-out view, so later changes in
            // view size are not picked up.
            if (width == 0)
                width = getWidth();
            if (height == 0)
                height = getHeight();
            // If the view has not been laid out yet, the update is dropped instead of drawing a
            // zero-size bar.
            if (width == 0 || height == 0)
                return;
            // The fill width is the fraction of the width: curr 50 of max 200 on a 600-pixel bar
            // gives (50 / 200) × 600 = 150 pixels, with float math to avoid integer truncation to
            // zero.
            this.progressRect = new Rect(0, 0, (int) ((float) curr / max * width), height);
            this.invalidate();
        }

        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Before the first accepted setProgress call the rectangle is null, so only the
            // background colour is drawn.
            if (progressRect != null)
                canvas.drawRect(progressRect, paint);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with activityStop in onStop so the analytics session covers exactly the time this
        // screen is visible.
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }
}
