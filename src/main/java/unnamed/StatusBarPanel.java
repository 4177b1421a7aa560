/*
 * Drives a launcher status bar whose clock, wifi, USB, weather and alert views are looked up once
 * from rootView. show() refreshes every part and registers timeReceiver. Its broadcasts then call
 * updateTime, updateWeather, updateWifi or updateUsb, and each of these also notifies the optional
 * StatusListener. NtpClock keeps the clock current through TimeTickRefresher. A MountScanner
 * queued one second after construction reports mounted storage paths to the app data. Clock and
 * weather share one slot, and each weather update made with first set to false swaps which of the
 * two is shown.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvatix.launcher.AppGlobal;
import com.calvatix.launcher.R;
import com.calvatix.launcher.SystemDef;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 状态栏集合
 */
public class StatusBarPanel {
    public View rootView;
    public Context context;

    public ImageView alertIcon;
    public ImageView networkIcon;
    public ImageView wifiStatusIcon;   //wifi信号
    public LinearLayout weatherLayout; // 天气
    public ImageView weatherIcon;
    public TextView temperatureText;
    public LinearLayout clockLayout;
    public TextView cityText;
    public ImageView forecastIcon;
    public TextView timeText;
    public ImageView usbIcon;  // 外部存储

    public IntentFilter filter;

    public StatusBarPanel(Context context, View rootView) {
        this.rootView = rootView;
        this.context = context;
        alertIcon = (ImageView) rootView.findViewById(R.id.status_bar_alert);
        networkIcon = (ImageView) rootView.findViewById(R.id.status_bar_network);
        wifiStatusIcon = (ImageView) rootView.findViewById(R.id.status_bar_wifi_state);
        weatherLayout = (LinearLayout) rootView.findViewById(R.id.status_bar_weather_layout);
        weatherIcon = (ImageView) rootView.findViewById(R.id.status_bar_weather_icon);
        temperatureText = (TextView) rootView.findViewById(R.id.status_bar_temperature);
        clockLayout = (LinearLayout) rootView.findViewById(R.id.status_bar_clock_layout);
        cityText = (TextView) rootView.findViewById(R.id.status_bar_city);
        forecastIcon = (ImageView) rootView.findViewById(R.id.status_bar_fore_cast_icon);
        timeText = (TextView) rootView.findViewById(R.id.status_bar_time);
        usbIcon = (ImageView) rootView.findViewById(R.id.status_bar_usb_icon);

        // Only lists the actions; no broadcast arrives until show() registers timeReceiver with
        // this filter.
        filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        filter.addAction("com.calvatix.launcher.app.change");
        filter.addAction("com.calvatix.launcher.waether.newweather");
        filter.addAction("com.calvatix.launcher.accesspoint.change");
        filter.addAction("com.calvatix.launcher.notification.change");
        filter.addAction("com.calvatix.launcher.mnt.change");
        filter.addAction("com.calvatix.launcher.action.open.remote");
        filter.addAction("com.tvkoudai.tv.connection.state");
        // The no-argument Handler posts to the constructing thread's looper, so the panel must be
        // built on a thread that has one; after 1000 ms the scan is handed to TaskExecutor.
        Handler h=new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                TaskExecutor.execute(new MountScanner());
            }
        }, 1000);

        // TimeTickRefresher holds the panel only weakly, so this registration does not keep the
        // panel alive; once the panel is collected, its ticks do nothing.
        NtpClock.sync(new TimeTickRefresher(StatusBarPanel.this));
    }

    /**
     * Finds mounted storage paths by running the mount command and reading its output line by
     * line. Lines containing "secure" or "asec" are dropped. Of the rest, only lines containing
     * "vold" are used: the second field is taken as the path and kept if it is an existing
     * directory. Each kept, non-empty path goes to usbDeviceMount.
     */
    public static class MountScanner implements Runnable {

        @Override
        public void run() {
            String getUsbPathCMD = "mount";
            ArrayList<String> list = new ArrayList<String>();
            Process process = null;
            BufferedReader br = null;
            try {
                process = Runtime.getRuntime().exec(getUsbPathCMD);

                br = new BufferedReader(new InputStreamReader(process.getInputStream()));
                String line;
                while((line = br.readLine())!=null ) {
                    String item = new String();
                    if(line.contains("secure") || line.contains("asec")) {
                        continue;
                    }
                    if (line.contains("vold")) {
                        // Splits on single spaces, so "/dev/block/vold/8:1 /mnt/usb vfat rw" gives
                        // fields[1] = "/mnt/usb"; a line with fewer than two fields is skipped.
                        String fields[] = line.split(" ");
                        if(fields != null && fields.length>1) {

                            item+=fields[1];

                            File file = new File(item);
                            if(file.exists() && file.isDirectory()) {
                                list.add(item);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The reader is closed and the process destroyed even when exec or reading throws;
                // paths collected before a failure are still reported below.
                if(br != null) {
                    try{
                        br.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if(process != null) {
                    process.destroy();
                }
            }

            if(list.size()>0) {
                // 上报到桌面
                for (String item : list) {
                    if(item != null && !item.isEmpty()) {
                        AppGlobal.instance.getAppData().usbDeviceMount(item);

                        Log.d("myLog", "-外接存储路径-:  " + item);
                    }
                }
            }
        }
    }

    public static class TimeTickRefresher implements TimeTickListener {
        public WeakReference<StatusBarPanel> panelRef;

        public TimeTickRefresher(StatusBarPanel panel) {
            this.panelRef = new WeakReference<StatusBarPanel>(panel);
        }

        @Override
        public void onTimeTick() {
            StatusBarPanel panel = panelRef.get();
            if (panel != null) {
                panel.updateTime();
            }
        }
    }

    /**
     * Optional observer, told after each refresh; onWeatherChanged may receive null when no
     * weather is known.
     */
    public interface StatusListener {
        void onTimeUpdated();
        void onWifiChanged(SystemDef.WifiStatus status);
        void onUsbChanged();
        void onWeatherChanged(WeatherInfo weatherInfo);
    }

    /**
     * Refreshes every part, then registers timeReceiver. updateUsb runs here and reads service
     * without a null check, so service must be set before the first call.
     */
    public void show() {
        updateTime();
        updateWifi();
        updateUsb();
        // The alert icon shows while getAgedThemeNum is below the theme manager's initial count;
        // for example, 2 against 5 shows it and 5 against 5 hides it.
        if (LauncherUtils.getAgedThemeNum(context) < ThemeManager.getInstance().getThemeInitCount())
            alertIcon.setVisibility(View.VISIBLE);
        else
            alertIcon.setVisibility(View.GONE);

        // first is true, so the clock and weather slot keeps its current choice instead of
        // swapping on every show.
        updateWeather(null, true);
        // The owning page unregisters timeReceiver itself when it pauses or leaves, but may show
        // the panel again without that (back from a page above it): the receiver is taken off
        // first, so that each broadcast reaches it once.
        try {
            context.unregisterReceiver(timeReceiver);
        } catch (IllegalArgumentException e) {
        }
        context.registerReceiver(timeReceiver, filter);
    }

    public void updateTime() {
        Time time = new Time(LauncherSettings.getTimeZone(context));
        time.set(NtpClock.now());

        int hour = time.hour;
        int minute = time.minute;
        // Hours and minutes under 10 get a leading "0", so 9:05 shows as "09:05"; larger values
        // are used as they are.
        String hourStr = String.valueOf(hour);
        if (hour < 10)
            hourStr = CommonUtils.concatInt("0", hour);

        String minuteStr = String.valueOf(minute);
        if (minute < 10)
            minuteStr = CommonUtils.concatInt("0", minute);

        if (timeText != null)
            timeText.setText(hourStr + ":" + minuteStr);

        if (listener != null)
            listener.onTimeUpdated();
    }

    /**
     * While service is null, it returns without touching the icon or notifying the listener.
     * Ordinals above 5 match no case and leave the previous icon in place, but the listener is
     * still told.
     */
    public final void updateWifi() {
        if(service == null)
            return;

        SystemDef.WifiStatus status = service.getWifiStatus();
        if (status != null && wifiStatusIcon != null && status != null) {
            // icon picked by the position of the state in SystemDef.WifiStatus
            switch (status.ordinal()) {
                case 0:
                    wifiStatusIcon.setImageResource(R.drawable.status_wifi_off);
                    break;
                case 1:
                    wifiStatusIcon.setImageResource(R.drawable.status_wifi_no_connect);
                    break;
                case 2:
                    wifiStatusIcon.setImageResource(R.drawable.status_ethernet);
                    break;
                case 3:
                    wifiStatusIcon.setImageResource(R.drawable.status_wifi_rssi_1);
                    break;
                case 4:
                    wifiStatusIcon.setImageResource(R.drawable.status_wifi_rssi_2);
                    break;
                case 5:
                    wifiStatusIcon.setImageResource(R.drawable.status_wifi_rssi_3);
                    break;
            }

            if (listener != null)
                listener.onWifiChanged(status);
        }
    }

    /**
     * Any non-empty mount-point list shows the USB icon; null or empty hides it. The listener is
     * told either way.
     */
    public final void updateUsb() {
        List<String> list = service.getMountPoints();
        if (list != null && list.size() > 0)
            usbIcon.setVisibility(View.VISIBLE);
        else
            usbIcon.setVisibility(View.GONE);

        if (listener != null)
            listener.onUsbChanged();
    }

    /**
     * A null weatherInfo falls back to the first entry of the app data's getWeatherInfo(false)
     * result. When that is empty too, or weatherEnabled is false, both layouts are hidden. The
     * first flag only decides whether the slot may swap.
     */
    public final void updateWeather(WeatherInfo weatherInfo, boolean first) {
        if (weatherInfo == null) {
            WeatherInfo[] result = AppGlobal.instance.getAppData().getWeatherInfo(false);
            if (result != null && result.length > 0)
                weatherInfo = result[0];
        }

        if (weatherInfo == null || !weatherEnabled) {
            weatherLayout.setVisibility(View.GONE);
            clockLayout.setVisibility(View.GONE);
        } else {
            String iconUrl = weatherInfo.iconUrl;
            if (!TextUtils.isEmpty(iconUrl)) {
                iconUrl = CommonUtils.concatStrings(iconUrl, "!market.download.icon");
                // A non-null return is shown at once; weatherIconCallback sets the icon whenever
                // the loader delivers the bitmap later.
                Bitmap bitmap = ((AppGlobal) context.getApplicationContext())
                        .getImageLoader().loadBitmap(iconUrl, weatherIconCallback);
                if (bitmap != null)
                    weatherIcon.setImageBitmap(bitmap);
            }
            // Shown as low/high with a degree sign; for example, low 3 and high 12 give "3/12°".
            temperatureText.setText(weatherInfo.low+"/"+weatherInfo.high+"°");

            if (!TextUtils.isEmpty(weatherInfo.aqiIconUrl)) {
                Bitmap bitmap = AppGlobal.instance.getImageLoader().loadBitmap(weatherInfo.aqiIconUrl, forecastIconCallback);
                if (bitmap != null)
                    forecastIcon.setImageBitmap(bitmap);
            }

            // If both layouts are hidden, as after a disabled or empty update, the clock is shown.
            // Otherwise a call with first false swaps them: a visible clock gives way to weather,
            // and the next such call brings the clock back. With first true, the current choice
            // stays.
            if (weatherLayout.getVisibility() == View.GONE && clockLayout.getVisibility() == View.GONE) {
                clockLayout.setVisibility(View.VISIBLE);
                weatherLayout.setVisibility(View.GONE);
            } else if (!first) {
                if (clockLayout.getVisibility() == View.VISIBLE) {
                    weatherLayout.setVisibility(View.VISIBLE);
                    clockLayout.setVisibility(View.GONE);
                } else {
                    weatherLayout.setVisibility(View.GONE);
                    clockLayout.setVisibility(View.VISIBLE);
                }
            }
        }

        // The listener is told even when both layouts were hidden, and receives null if no weather
        // was found.
        if (listener != null)
            listener.onWeatherChanged(weatherInfo);
    }

    /**
     * Sets the weather icon from a bitmap the loader delivers later; file-loaded notices are
     * ignored.
     */
    public ImageLoadListener weatherIconCallback = new ImageLoadListener() {
        @Override
        public void onBitmapLoaded(String key, Bitmap bitmap) {
            weatherIcon.setImageBitmap(bitmap);
        }

        @Override
        public void onFileLoaded(String key, String imgFullPath) {

        }
    };

    public ImageLoadListener forecastIconCallback = new ImageLoadListener() {
        @Override
        public void onBitmapLoaded(String key, Bitmap bitmap) {
            forecastIcon.setImageBitmap(bitmap);
        }

        @Override
        public void onFileLoaded(String key, String imgFullPath) {

        }
    };

    /**
     * Handles the broadcasts registered by show(). Time broadcasts refresh the clock and call
     * updateWeather with first false, so each one, such as the minute tick, swaps clock and
     * weather.
     */
    public BroadcastReceiver timeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_TIME_CHANGED.equals(action)
                    || Intent.ACTION_TIME_TICK.equals(action)
                    || Intent.ACTION_TIMEZONE_CHANGED.equals(action)) {
                updateTime();
                updateWeather(null, false);
            } else if ("com.calvatix.launcher.waether.newweather".equals(action)) {
                try {
                    // The class loader must be set before reading the array, or the WeatherInfo
                    // parcelables cannot be unmarshalled. Only the first entry is used, and any
                    // failure is printed and ignored.
                    intent.setExtrasClassLoader(WeatherInfo.class.getClassLoader());
                    Parcelable[] pInfos = intent.getParcelableArrayExtra("com.calvatix.launcher.waether.newweather.extra_info");
                    if (pInfos != null && pInfos.length > 0)
                        updateWeather((WeatherInfo) pInfos[0], false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ("com.calvatix.launcher.accesspoint.change".equals(action)) {
                updateWifi();
            } else if ("com.calvatix.launcher.notification.change".equals(action)) {
            } else if ("com.calvatix.launcher.action.open.remote".endsWith(action)) {

            } else if ("com.calvatix.launcher.mnt.change".equals(action)) {
                updateUsb();
            } else if ("com.tvkoudai.tv.connection.state".equals(action)) {

            }
        }
    };

    /**
     * Set by the caller after construction; updateWifi skips its work while this is null.
     */
    public LauncherServiceClient service;
    /**
     * Optional; every update method checks it for null before calling it.
     */
    public StatusListener listener = null;
    /**
     * When false, updateWeather hides both the weather and clock layouts, whatever data it has.
     */
    public boolean weatherEnabled = true;
}
