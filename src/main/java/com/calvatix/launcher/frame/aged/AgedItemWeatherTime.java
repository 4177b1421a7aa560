/*
 * Clock and weather tile built on AgedItemReflectLayout. After inflation it holds its status,
 * time, date and temperature text views, and it offers runnables to reset the status text and to
 * request the weather again. It uses a smaller focus scale than the base class.
 */
package com.calvatix.launcher.frame.aged;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.calvatix.launcher.AppGlobal;
import com.calvatix.launcher.R;

public class AgedItemWeatherTime extends AgedItemReflectLayout {
    public TextView statusText;
    public TextView hourText;
    public TextView minuteText;
    public TextView weekText;
    public TextView dateText;
    public TextView tempText;

    public AgedItemWeatherTime(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AgedItemWeatherTime(Context context) {
        super(context);
    }

    /**
     * Restores the status text to the OK string. It uses statusText, which exists only after
     * onFinishInflate.
     */
    public Runnable resetStatusTask = new Runnable() {
        @Override
        public void run() {
            statusText.setText(getResources().getString(R.string.string_weather_status_ok));
        }
    };

    /**
     * Asks the launcher service for the weather again; the answer comes back through the new
     * weather broadcast.
     */
    public Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            AppGlobal.instance.getAppData().getWeatherInfo(true);
        }
    };

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The view lookups run after the base class has found reflectView. Any ID missing from the
        // layout leaves its field null.
        statusText = (TextView) findViewById(R.id.agedTimeStatusTextView);
        hourText = (TextView) findViewById(R.id.agedClockTextView);
        minuteText = (TextView) findViewById(R.id.agedMinuteTextView);
        weekText = (TextView) findViewById(R.id.agedWeekTextView);
        dateText = (TextView) findViewById(R.id.agedDateTextView);
        tempText = (TextView) findViewById(R.id.agedWeatherTextView);
    }

    /**
     * At 1.06 the frame padding becomes 0.06 * 0.85 = 0.051 of the reflectView size, and the focus
     * animation is smaller as well.
     */
    @Override
    public float getFocusScale() {
        return 1.06F;
    }
}
