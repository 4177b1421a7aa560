/*
 * Shows a clock, the current weather and three forecast slots in one frame, and turns swipes into
 * ActionListener calls. onFinishInflate must run first, because it looks up by id every child view
 * that the bind methods write to. bindForecast makes all children visible, binds the first entry
 * as the current weather through bindWeather, then fills the slots. An empty result instead
 * schedules restoreRunnable, which leaves only the clock, date and fallback view visible. Images
 * come from the app's image loader: a non-null return is set at once, and callbacks that arrive
 * later are applied only if their URL still matches.
 */
package com.calvatix.launcher.frame.weather;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvatix.launcher.AppGlobal;
import com.calvatix.launcher.R;

import unnamed.ActionListener;
import unnamed.CommonUtils;
import unnamed.ImageLoadListener;
import unnamed.WeatherInfo;

public class WeatherTimeLayout extends FrameLayout {
	public GestureDetector gestureDetector;
	public TimeClockView clockView;
	public ImageView posterView;
	public TextView tempView;
	public TextView locationView;
	public TextView dateView;
	public TextView descView;
	public TextView windView;
	public TextView hintView;
	public TextView highView;
	public ImageView iconView;

	public ImageView forecastIcon1;
	public TextView forecastDate1;
	public TextView forecastDesc1;

	public ImageView forecastIcon2;
	public TextView forecastDate2;
	public TextView forecastDesc2;

	public ImageView forecastIcon3;
	public TextView forecastDate3;
	public TextView forecastDesc3;
	public ForecastHolder[] forecastViews;
	/**
	 * Shown in place of the weather when no forecast data came.
	 */
	public View fallbackView;
	public ActionListener swipeListener;

	/**
	 * Set by bindForecast once forecast data is bound; restoreRunnable does nothing while it is
	 * true.
	 */
	public boolean loading = false;

	public WeatherInfo weatherInfo;

	/**
	 * Keeps the poster URL as requested, apart from weatherInfo.iconUrl, because bindForecast
	 * appends a suffix to that same field for the first entry after bindWeather has read it.
	 */
	private String posterUrl;
	
	public LinearLayout precipLayout;

	public Runnable restoreRunnable = new Runnable() {
		@Override
		public void run() {
			if (loading) {
				return;
			} else {
				loading = false;
			}
			// Hides every direct child first, then shows only the clock, the date and the fallback
			// view.
			for (int i = 0; i < getChildCount(); i++) {
				getChildAt(i).setVisibility(GONE);
			}
			clockView.setVisibility(VISIBLE);
			dateView.setVisibility(VISIBLE);
			fallbackView.setVisibility(VISIBLE);
		}
	};

	public ImageLoadListener posterCallback = new ImageLoadListener() {
		@Override
		public void onImageFailed(String imageUrl, String errorMsg) {
		}

		@Override
		public void onImageLoaded(String imageUrl, Bitmap bm) {
			// Applies only the most recently requested poster; a late result for an earlier URL,
			// or one arriving after bindWeather(null), is dropped.
			if (weatherInfo != null && imageUrl.equals(posterUrl)) {
				posterView.setImageBitmap(bm);
				AlphaAnimation anim = new AlphaAnimation(0.0F, 1.0F);
				anim.setDuration(300L);
				posterView.startAnimation(anim);
			}
		}
	};

	public ImageLoadListener iconCallback = new ImageLoadListener() {
		@Override
		public void onImageFailed(String imageUrl, String errorMsg) {
		}

		@Override
		public void onImageLoaded(String imageUrl, Bitmap bm) {
			// Applies the same check to the AQI icon, against the bound WeatherInfo.
			if (weatherInfo != null && imageUrl.equals(weatherInfo.aqiIconUrl)) {
				iconView.setImageBitmap(bm);
				AlphaAnimation anim = new AlphaAnimation(0.0F, 1.0F);
				anim.setDuration(300L);
				iconView.startAnimation(anim);
			}
		}
	};

	public GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

		@Override
		public boolean onDown(MotionEvent e) {
			// Claiming ACTION_DOWN lets the detector follow the gesture through to onFling.
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			float deltaY = e2.getY() - e1.getY();
			float deltaX = e2.getX() - e1.getX();
			// The larger axis decides the direction, and both distance and speed on that axis must
			// exceed 100. E.g. deltaX -150, deltaY 30 and velocityX -800 make a left swipe, which
			// calls onSuccess.
			if (Math.abs(deltaX) > Math.abs(deltaY)) {
				if (Math.abs(deltaX) > 100 && Math.abs(velocityX) > 100) {
					// A rightward swipe calls onDone and a leftward one calls onSuccess.
					if (deltaX > 0) {
						if (swipeListener != null) {
							swipeListener.onDone();
						}
					} else {
						if (swipeListener != null) {
							swipeListener.onSuccess();
						}
					}
				}
			} else {
				if (Math.abs(deltaY) > 100 && Math.abs(velocityY) > 100) {
					// A downward swipe calls onStart and an upward one calls onError.
					if (deltaY > 0) {
						if (swipeListener != null) {
							swipeListener.onStart();
						}
					} else {
						if (swipeListener != null) {
							swipeListener.onError();
						}
					}
				}
			}
			return true;
		}
	};

	public WeatherTimeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFocusable(true);
		gestureDetector = new GestureDetector(getContext(), gestureListener);
	}

	public void bindWeather(WeatherInfo weatherInfo) {
		this.weatherInfo = weatherInfo;
		// A null info only clears weatherInfo, so pending image callbacks are dropped and the
		// views keep their old text.
		if (weatherInfo != null) {
			String poster = weatherInfo.iconUrl;
			posterUrl = poster;
			if (!TextUtils.isEmpty(poster)) {
				AppGlobal app = (AppGlobal) getContext().getApplicationContext();
				// A non-null return is set at once; otherwise the image arrives through
				// posterCallback.
				Bitmap bm = app.getImageLoader().loadBitmap(poster, posterCallback);
				if (bm != null) {
					posterView.setImageBitmap(bm);
				}
			}
			tempView.setText(weatherInfo.conditionTemp + "\u00B0");
			locationView.setText(weatherInfo.cityName);
			descView.setText(weatherInfo.windGrade);
			highView.setText(weatherInfo.pubTime + getResources().getString(R.string.weather_update));
			// Overrides the earlier descView text, so the view ends up showing wind direction
			// followed by wind grade.
			descView.setText(weatherInfo.windDir + weatherInfo.windGrade);
			windView.setText(getResources().getString(R.string.weather_subdesc_humidity) + " " + weatherInfo.humidity);
			hintView.setText(getResources().getString(R.string.weather_hint));
			String iconUrl = weatherInfo.aqiIconUrl;
			if(!TextUtils.isEmpty(iconUrl)){
			Bitmap bm = AppGlobal.instance.getImageLoader().loadBitmap(iconUrl, iconCallback);
				if (bm != null) {
					iconView.setImageBitmap(bm);
				}
			}
			// A positive AQI shows the precipitation row with its icon in place of the humidity
			// text.
			if(weatherInfo.aqi>0){
				precipLayout.setVisibility(VISIBLE);
				windView.setVisibility(GONE);
			}else{
				precipLayout.setVisibility(GONE);
				windView.setVisibility(VISIBLE);
			}
		}
	}

	public void bindForecast(WeatherInfo[] forArray) {
		// Any pending restore is cancelled first, so an earlier empty result cannot hide fresh
		// data.
		removeCallbacks(restoreRunnable);
		if (forArray == null || forArray.length < 1) {
			// For null or empty data, waits 6.5 s and then falls back to the clock-only view,
			// unless data has been bound since.
			postDelayed(restoreRunnable, 6500);
			return;
		}

		loading = true;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setVisibility(VISIBLE);
		}
		fallbackView.setVisibility(GONE);

		// Entry 0 serves as both the current weather and the forecast for slot 0.
		bindWeather(forArray[0]);

		for (int i = 0; i < forecastViews.length; i++) {
			// Slots beyond the data are hidden; e.g. two entries fill slots 0 and 1 and hide slot
			// 2.
			if (i >= forArray.length) {
				forecastViews[i].icon.setVisibility(GONE);
				forecastViews[i].dateText.setVisibility(GONE);
				forecastViews[i].descText.setVisibility(GONE);
				continue;
			}

			WeatherInfo info = forArray[i];
			if (info != null && !TextUtils.isEmpty(info.iconUrl)) {
				// Appends the suffix to the entry's iconUrl in place; the slot's callback then
				// matches against this suffixed URL.
				info.iconUrl = CommonUtils.appendStrings(new StringBuilder(), info.iconUrl ,"!market.detail.screenshot");
				Bitmap bm = ((AppGlobal) getContext().getApplicationContext()).getImageLoader().loadBitmap(info.iconUrl,
						new ScreenshotCallback(info, forecastViews[i].icon));
				if (bm != null) {
					forecastViews[i].icon.setImageBitmap(bm);
				}
			}
			if (info != null) {
				// Shows low and high joined by a slash.
				forecastViews[i].dateText.setText(info.low+"/"+info.high);
				forecastViews[i].descText.setText(info.week);
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch goes to the gesture detector and super is not called, so child views never
		// receive touch events.
		return gestureDetector.onTouchEvent(ev);
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		posterView = (ImageView) findViewById(R.id.weather_poster);
		tempView = (TextView) findViewById(R.id.weather_temp_text);
		clockView = (TimeClockView) findViewById(R.id.weather_digital_clock_view);
		locationView = (TextView) findViewById(R.id.weather_location_text);
		dateView = (TextView) findViewById(R.id.weather_date_text);
		descView = (TextView) findViewById(R.id.weather_desc_text);
		windView = (TextView) findViewById(R.id.weather_subdesc_text);
		precipLayout = (LinearLayout) findViewById(R.id.weather_precip_layout);
		hintView = (TextView) findViewById(R.id.weather_hint_text);
		iconView = (ImageView) findViewById(R.id.weather_precip_icon);
		highView = (TextView) findViewById(R.id.weather_high_text);
		TextView lowView = (TextView) findViewById(R.id.weather_low_text);

		forecastIcon1 = (ImageView) findViewById(R.id.forecast_icon_1);
		forecastDate1 = (TextView) findViewById(R.id.forecast_date_1);
		forecastDesc1 = (TextView) findViewById(R.id.forecast_desc_1);
		forecastIcon2 = (ImageView) findViewById(R.id.forecast_icon_2);
		forecastDate2 = (TextView) findViewById(R.id.forecast_date_2);
		forecastDesc2 = (TextView) findViewById(R.id.forecast_desc_2);
		forecastIcon3 = (ImageView) findViewById(R.id.forecast_icon_3);
		forecastDate3 = (TextView) findViewById(R.id.forecast_date_3);
		forecastDesc3 = (TextView) findViewById(R.id.forecast_desc_3);
		// Groups the slot views in display order; bindForecast fills index i from forArray[i].
		forecastViews = new ForecastHolder[] { new ForecastHolder(forecastIcon1, forecastDate1, forecastDesc1),
				new ForecastHolder(forecastIcon2, forecastDate2, forecastDesc2),
				new ForecastHolder(forecastIcon3, forecastDate3, forecastDesc3) };
		fallbackView = findViewById(R.id.weather_layout_fallback);
	}

	/**
	 * Applies one Drawable as the background of all three description views.
	 */
	public void setDayWeekBg(Drawable drawable) {
		forecastDesc1.setBackgroundDrawable(drawable);
		forecastDesc2.setBackgroundDrawable(drawable);
		forecastDesc3.setBackgroundDrawable(drawable);
	}

	public void setOnSwipListener(ActionListener listener) {
		swipeListener = listener;
	}

	/**
	 * Holds one forecast slot's icon, low/high text and day text.
	 */
	public class ForecastHolder {
		public ImageView icon;
		public TextView dateText;
		public TextView descText;

		public ForecastHolder(ImageView icon, TextView dateText, TextView descText) {
			this.icon = icon;
			this.dateText = dateText;
			this.descText = descText;
		}
	}

	/**
	 * Loader callback bound to one forecast entry and its icon view, so each slot checks its own
	 * URL.
	 */
	public class ScreenshotCallback extends ImageLoadListener {

		public WeatherInfo info;
		public ImageView target;

		public ScreenshotCallback(WeatherInfo token, ImageView target) {
			this.info = token;
			this.target = target;
		}

		@Override
		public void onImageFailed(String imageUrl, String errorMsg) {
		}

		@Override
		public void onImageLoaded(String imageUrl, Bitmap bm) {
			// Applies the image only if it matches the entry's current iconUrl, then fades it in
			// from alpha 0.
			if (info != null && imageUrl.equals(info.iconUrl)) {
				target.setImageBitmap(bm);
				AlphaAnimation anim = new AlphaAnimation(0.0F, 1.0F);
				anim.setDuration(300L);
				target.startAnimation(anim);
				target.setAlpha(0.0f);
				target.animate().alpha(1.0f).start();
			}
		}

	}
}
