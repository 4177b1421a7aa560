/*
 * Lays out a 24-hour HH:MM clock as five TimeNumberView children in a row: two hour digits, a
 * colon and two minute digits, all sharing one typeface, size, shadow and color. setTime splits
 * the hour and minute into four one-character strings in digits. It then either sets them all at
 * once or starts tickRunnable, which flips the changed digits one at a time from the last minute
 * digit back to the first hour digit.
 */
package com.calvatix.launcher.frame.weather;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import java.util.Calendar;

import unnamed.ScreenScaler;

public class TimeClockView extends LinearLayout {
	public Typeface typeface;
	public TimeNumberView colon;
	public TimeNumberView hourTens;
	public TimeNumberView hourOnes;
	public TimeNumberView minuteTens;
	public TimeNumberView minuteOnes;
	/**
	 * Holds the digit children only, in reading order; the colon is left out so that index i
	 * matches digits[i].
	 */
	public TimeNumberView[] digitViews = new TimeNumberView[4];
	public String[] digits = new String[4];

	public TimeClockView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);

		// The font asset is loaded only at runtime; in the layout editor typeface stays null and
		// the default font is used.
		if (!isInEditMode()) {
			typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/weather_words_slim.ttf");
		}
		float textSize = ScreenScaler.instance.scaleFloatByWidth(230);
		hourTens = new TimeNumberView(getContext());
		hourTens.setTypeface(typeface);
		hourTens.setTextSize(textSize);
		hourTens.setShadow(6, 0, 6, 0x4c000000);

		hourOnes = new TimeNumberView(getContext());
		hourOnes.setTypeface(typeface);
		hourOnes.setTextSize(textSize);
		hourOnes.setShadow(6, 0, 6, 0x4c000000);

		minuteTens = new TimeNumberView(getContext());
		minuteTens.setTypeface(typeface);
		minuteTens.setTextSize(textSize);
		minuteTens.setShadow(6, 0, 6, 0x4c000000);

		minuteOnes = new TimeNumberView(getContext());
		minuteOnes.setTypeface(typeface);
		minuteOnes.setTextSize(textSize);
		minuteOnes.setShadow(6, 0, 6, 0x4c000000);

		colon = new TimeNumberView(getContext());
		colon.setTypeface(typeface);
		colon.setTextSize(textSize);
		colon.setShadow(1, 0, 1, 0x4c000000);
		colon.setText(":", false);

		// Runs after all five children exist, since it sets each child's color and with it their
		// resting alpha.
		setTextColor(Color.WHITE);

		LayoutParams colonLP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		colonLP.gravity = Gravity.CENTER_VERTICAL;

		addView(hourTens);
		addView(hourOnes);
		addView(colon, colonLP);
		addView(minuteTens);
		addView(minuteOnes);
		
		digitViews[0] = hourTens;
		digitViews[1] = hourOnes;
		digitViews[2] = minuteTens;
		digitViews[3] = minuteOnes;
	}

	public void setTextColor(int color) {
		hourTens.setTextColor(color);
		hourOnes.setTextColor(color);
		minuteTens.setTextColor(color);
		minuteOnes.setTextColor(color);
		colon.setTextColor(color);
	}

	public void setTime(Calendar time, boolean animate) {
		if (time == null) { return; }
		// Resetting the colon without a flip keeps it measured by its own ":" width.
		colon.setText(new String(":"), false);
		digits = new String[4];
		// E.g. 09:45 gives "0", "9", "4", "5".
		digits[0] = String.valueOf(time.get(Calendar.HOUR_OF_DAY) / 10);
		digits[1] = String.valueOf(time.get(Calendar.HOUR_OF_DAY) % 10);
		digits[2] = String.valueOf(time.get(Calendar.MINUTE) / 10);
		digits[3] = String.valueOf(time.get(Calendar.MINUTE) % 10);
		
		if (!animate) {
			for (int i = 0; i < 4; i++) {
				// false sets the digit without a flip; animated goes back to true so the digit keeps
				// the width of "0" instead of the colon's.
				digitViews[i].setText(digits[i], false);
				digitViews[i].animated = true;
				digitViews[i].invalidate();
			}
		} else {
			// Starts the flip walk at the last minute digit.
			animIndex = 3;
			post(tickRunnable);
		}
	}

	/**
	 * Index of the next digit tickRunnable will try; -1 ends the walk.
	 */
	public int animIndex = 0;
	public Runnable tickRunnable = new Runnable() {
		@Override
		public void run() {
			if (animIndex > -1) {
				// setText returns true only when a flip actually starts, so changed digits are
				// spaced 100 ms apart while unchanged ones are passed over on the next post. E.g.
				// 12:59 → 13:00 flips indices 3, 2 and 1 at 100 ms steps and skips index 0.
				if (digitViews[animIndex].setText(digits[animIndex], true)) {
					animIndex -= 1;
					postDelayed(this, 100);
				} else {
					animIndex -= 1;
					post(this);
				}
			}
		}
	};

	/**
	 * Always animates; the digits are derived from the given values the same way as in the
	 * Calendar version.
	 */
	public void setTime(int hourOfDay, int minute) {
		colon.setText(new String(":"), false);
		digits = new String[4];
		digits[0] = String.valueOf(hourOfDay / 10);
		digits[1] = String.valueOf(hourOfDay % 10);
		digits[2] = String.valueOf(minute / 10);
		digits[3] = String.valueOf(minute % 10);
		animIndex = 3;
		post(tickRunnable);
	}
}
