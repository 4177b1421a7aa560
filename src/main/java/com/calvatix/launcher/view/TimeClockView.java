/*
 * Shows a 24-hour HH:MM clock as five TimeNunberView children in a horizontal row: hour tens, hour
 * ones, a colon, minute tens and minute ones, all with the same font, size, colour and
 * near-identical shadow. setTime splits the calendar's hour and minute into four digit strings.
 * Without animation it writes them straight into the digit views; with animation it sets animIndex
 * and posts tickRunnable. That runnable is built with this view, and the static accessors expose
 * digitViews, digitTexts and animIndex to code holding only the view.
 */
package com.calvatix.launcher.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import java.util.Calendar;

import unnamed.ClockFlipRunnable;

public class TimeClockView extends LinearLayout
{
    /**
     * Holds the digit views only, in reading order; the colon is left out, so index i here matches
     * digitTexts[i].
     */
    private TimeNunberView[] digitViews;
    private String[] digitTexts;
    private Runnable tickRunnable;
    private TimeNunberView hourTens;
    private TimeNunberView hourOnes;
    private TimeNunberView minuteTens;
    private TimeNunberView minuteOnes;
    private TimeNunberView colon;
    private Typeface typeface;
    private int animIndex;

    public TimeClockView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.digitViews = new TimeNunberView[4];
        this.digitTexts = new String[4];
        this.animIndex = 0;
        this.tickRunnable = new ClockFlipRunnable(this);

        this.setOrientation(HORIZONTAL);

        // The font is loaded from the app's assets; createFromAsset throws if the font file is
        // missing.
        this.typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/english.otf");

        //hour
        this.hourTens = new TimeNunberView(getContext());
        this.hourTens.setTypeface(this.typeface);
        this.hourTens.setTextSize(130);
        // Sets a shadow of radius 1, x offset 0 and y offset 2; the colon below uses a y offset of
        // 1. Text size 130 is scaled by ScreenScale inside setTextSize.
        this.hourTens.setShadow(1, 0, 2, 0x4c000000);
        this.hourTens.setTextColor(0xccffffff);

        this.hourOnes = new TimeNunberView(getContext());
        this.hourOnes.setTypeface(this.typeface);
        this.hourOnes.setTextSize(130);
        this.hourOnes.setShadow(1, 0, 2, 0x4c000000);
        this.hourOnes.setTextColor(0xccffffff);

        this.minuteTens = new TimeNunberView(getContext());
        this.minuteTens.setTypeface(this.typeface);
        this.minuteTens.setTextSize(130);
        this.minuteTens.setShadow(1, 0, 2, 0x4c000000);
        this.minuteTens.setTextColor(0xccffffff);

        this.minuteOnes = new TimeNunberView(getContext());
        this.minuteOnes.setTypeface(this.typeface);
        this.minuteOnes.setTextSize(130);
        this.minuteOnes.setShadow(1, 0, 2, 0x4c000000);
        this.minuteOnes.setTextColor(0xccffffff);

        this.colon = new TimeNunberView(getContext());
        this.colon.setTypeface(this.typeface);
        this.colon.setTextSize(130);
        this.colon.setShadow(1, 0, 1, 0x4c000000);
        this.colon.setTextColor(0xccffffff);

        // Only the colon gets these params. It is measured from its own ":" glyph while the digits
        // measure from "0", so CENTER_VERTICAL centres the shorter colon against them.
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llp.gravity = Gravity.CENTER_VERTICAL;

        this.addView(hourTens);
        this.addView(hourOnes);
        this.addView(colon, llp);
        this.addView(minuteTens);
        this.addView(minuteOnes);

        this.digitViews[0] = hourTens;
        this.digitViews[1] = hourOnes;
        this.digitViews[2] = minuteTens;
        this.digitViews[3] = minuteOnes;
    }

    public static TimeNunberView[] getDigitViews(TimeClockView view)
    {
        return view.digitViews;
    }

    public static String[] getDigitTexts(TimeClockView view)
    {
        return view.digitTexts;
    }

    public static int getAnimIndex(TimeClockView view)
    {
        return view.animIndex;
    }

    public static void setAnimIndex(TimeClockView view, int animIndex)
    {
        view.animIndex = animIndex;
    }

    public void setTime(Calendar calendar, boolean animate)
    {
        // A null calendar leaves the display unchanged.
        if (calendar != null)
        {
            // Passing false means the colon never animates and is measured to its own glyph.
            this.colon.setText(new String(":"), false);
            // A new array is made on each call, and getDigitTexts returns whichever array is
            // current when it is called.
            this.digitTexts = new String[4];
            // HOUR_OF_DAY runs 0 to 23, so for 09:45 the strings are "0", "9", "4" and "5".
            this.digitTexts[0] = String.valueOf(calendar.get(Calendar.HOUR_OF_DAY) / 10);
            this.digitTexts[1] = String.valueOf(calendar.get(Calendar.HOUR_OF_DAY) % 10);
            this.digitTexts[2] = String.valueOf(calendar.get(Calendar.MINUTE) / 10);
            this.digitTexts[3] = String.valueOf(calendar.get(Calendar.MINUTE) % 10);

            if (!animate)
                for (int i = 0; i < 4; i++)
                {
                    this.digitViews[i].setText(this.digitTexts[i], false);
                    // The same text again with true starts no flip, and keeps the digit measured
                    // as wide as "0" rather than as its own glyph.
                    this.digitViews[i].setText(this.digitTexts[i], true);
                    // setText with false on a digit that already has text does not invalidate, so
                    // this redraw is needed.
                    this.digitViews[i].invalidate();
                }
            else
            {
                // Digits are flipped one after another, starting from the last one
                this.animIndex = 3;
                // post runs tickRunnable on the UI thread after the current work, not inside
                // setTime.
                this.post(this.tickRunnable);
            }
        }
    }
}
