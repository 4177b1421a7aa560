/*
 * Weather and date tile built on SimpleItemView. setWeatherInfo fills the placeholder line,
 * temperature and icon from a WeatherInfo and remembers it, so thumbLoadListener can ignore images
 * that belong to an older one. refreshTime rewrites the date, weekday and lunar date each time it
 * is called.
 */
package com.calvatix.launcher.frame.simple;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvatix.launcher.AppGlobal;
import com.calvatix.launcher.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import unnamed.ImageLoadListener;
import unnamed.LauncherSettings;
import unnamed.LunarCalendar;
import unnamed.NtpClock;
import unnamed.WeatherInfo;

public class SimpleWeatherTimeView extends SimpleItemView {

    public WeatherInfo weatherInfo;
    public ImageView iconView3;
    public TextView dateView, weekView, tempView, lunarView, placeholderView;
    /**
     * Puts back the stock icon and placeholder string; it runs through post, so the change happens
     * on a later pass of the UI thread's queue.
     */
    public Runnable defaultIconTask = new Runnable() {
        @Override
        public void run() {
            iconView3.setImageResource(R.drawable.ic_weather_pic);
            placeholderView.setText(getResources().getString(R.string.weather_info_placegolder));
        }
    };
    public ImageLoadListener thumbLoadListener = new ImageLoadListener() {

        @Override
        public void onImageLoaded(String url, Bitmap bitmap) {
            // Drops a bitmap whose URL no longer matches the current weather, for example one that
            // finishes after a newer setWeatherInfo or after the info was set to null.
            if (weatherInfo != null && url.equals(weatherInfo.iconUrl)) {
                iconView3.setImageBitmap(bitmap);
                AlphaAnimation alphaAnimation1 = new AlphaAnimation(0, 1);
                alphaAnimation1.setDuration(300);
                iconView3.startAnimation(alphaAnimation1);
            }
        }

        // A failed load leaves whatever icon is already showing.
        @Override
        public void onImageFailed(String imageUrl, String errorMsg) {
        }

    };

    public SimpleWeatherTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        iconView3 = (ImageView) findViewById(R.id.iconView3);
        placeholderView = (TextView)findViewById(R.id.placeholder);
        dateView = (TextView) findViewById(R.id.date);
        weekView = (TextView) findViewById(R.id.week);
        tempView = (TextView) findViewById(R.id.temp);
        lunarView = (TextView) findViewById(R.id.lunar);
    }

    /**
     * Shows the weather: city and description in the placeholder line, the low and high
     * temperature, and the icon, which is loaded if it is not cached yet. Null weather puts the
     * stock icon and text back.
     */
    public void setWeatherInfo(WeatherInfo info) {
        weatherInfo = info;
        if (info == null) {
            post(defaultIconTask);
            return;
        }
        // A null city drops both the city and its trailing space, and a null description adds
        // nothing; city null with description "Sunny" gives "Sunny".
        placeholderView.setText((info.cityName == null ? "" : info.cityName + " ")
                + (info.weatherDescribe == null ? "" : info.weatherDescribe));
        // Low 3 and high 12 show as 3~12°.
        tempView.setText(info.low + "~" + info.high + "\u00b0");
        // With no icon URL the previous icon stays. A non-null bitmap from the loader is shown at
        // once; otherwise thumbLoadListener sets the icon when the image arrives.
        if (info.iconUrl != null && info.iconUrl.length() > 0) {
            Bitmap bitmap = AppGlobal.instance.getImageLoader().loadBitmap(info.iconUrl, thumbLoadListener);
            if (bitmap != null) {
                iconView3.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * Writes the date, the weekday and the lunar date of the launcher clock in its time zone.
     */
    public void refreshTime() {
        Date now = new Date(NtpClock.now());
        // The zone id comes from the launcher settings; Java maps an unknown id to GMT.
        TimeZone zone = TimeZone.getTimeZone(LauncherSettings.getTimeZone(getContext()));
        // "MM-dd" gives e.g. 03-07, and "EEEE" gives the full weekday name in the default locale.
        SimpleDateFormat date = new SimpleDateFormat("MM-dd");
        date.setTimeZone(zone);
        SimpleDateFormat week = new SimpleDateFormat("EEEE");
        week.setTimeZone(zone);
        dateView.setText(date.format(now));
        weekView.setText(week.format(now));
        String lunar;
        try {
            lunar = new LunarCalendar().format(now);
        } catch (Exception e) {
            e.printStackTrace();
            lunar = "";
        }
        lunarView.setText(lunar);
    }
}
