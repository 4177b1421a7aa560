/*
 * Runs a full-screen screen saver that builds its whole view tree in code and overlays three text
 * layouts on a ScreenSaverView. Each time broadcast (tick, time change, time zone change) moves
 * currentMode through 0, 1 and 2, and refresh() loads that mode's data from AlmanacCache. When the
 * data is there, refresh() cross-fades from whichever layout is showing to that mode's layout.
 * onResume attaches the view, the receiver and the manager listener, and onPause detaches them and
 * recycles the view's bitmaps. Any key press or touch finishes the activity and broadcasts the
 * LaunchItem that the current AppTipsInfo maps to that key.
 */
package com.calvatix.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.calvatix.launcher.frame.view.ScreenSaverView;

import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.AlmanacCache;
import unnamed.AppTipsInfo;
import unnamed.LauncherSettings;
import unnamed.LaunchItem;
import unnamed.ParcelableItem;
import unnamed.ScreenSaverManager;
import unnamed.ScreenSaverResultHandler;
import unnamed.ScreenScaler;
import unnamed.ScreensaverManager;
import unnamed.SecondSlotListener;
import unnamed.ThirdSlotListener;

public class ScreenSaverAct extends BaseActivity {
	public RelativeLayout rootLayout = null;
	public ScreenSaverView screenSaverView = null;
	public TextView infoText = null;
	public TextView dateText = null;
	public TextView actionText = null;
	public ImageView actionIcon = null;
	/**
	 * The three layouts shown by mode. detailLayout is shown in mode 0, dateLayout (which holds
	 * infoText) in mode 1, and listLayout (which holds dateText) in mode 2.
	 */
	public RelativeLayout detailLayout = null;
	public RelativeLayout dateLayout = null;
	public RelativeLayout listLayout = null;
	public RelativeLayout actionLayout = null;
	// first screen show
	public TextView titleText = null;
	public TextView firstListText = null;
	public TextView secondListText = null;
	public TextView firstLabel = null;
	public TextView secondLabel = null;

	/**
	 * currentMode takes the values 0, 1 and 2 in turn. modeOnePage and modeTwoPage count up each
	 * time mode 1 or mode 2 is entered, and refresh() wraps them back to 0 once they reach the
	 * page count.
	 */
	public int currentMode = 0;
	public int modeOnePage = 0;
	public int modeTwoPage = 0;

	public IntentFilter timeFilter;
	/**
	 * Each matching broadcast advances the mode and redraws. Worked example with 6 mode-1 items (2
	 * pages): the first tick sets modeOnePage to 1, so page 1 (items 4 and 5) shows first. Two
	 * ticks later it becomes 2, which equals pageCount, and refresh() resets it to page 0.
	 */
	public BroadcastReceiver timeReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Intent.ACTION_TIME_CHANGED.equals(action) 
				|| Intent.ACTION_TIME_TICK.equals(action) 
				|| Intent.ACTION_TIMEZONE_CHANGED.equals(action)) {
				switch (currentMode) {
				case 0:
					currentMode = 1;
					++modeOnePage;
					break;
				case 1 :
					currentMode = 2;
					++modeTwoPage;
					break;
				case 2 :
					currentMode = 0;
					break;
				default:
					break;
				}
				refresh();
			}
		}
		
	};

	/**
	 * focusMap is the key-to-action map last pushed by the listener. focusedItem is the action
	 * chosen by the last key press, and exit() sends it.
	 */
	public AppTipsInfo focusMap;
	public LaunchItem focusedItem;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Sizes below are given in pixels of a 1280x720 design and scaled to the real screen. The
		// text sizes therefore use COMPLEX_UNIT_PX so that they are not scaled a second time.
		ScreenScaler scaler = ScreenScaler.getInstance(1280, 720);
		
		rootLayout = new RelativeLayout(this);
		infoText = new TextView(this);
		infoText.setTextColor(Color.WHITE);
		infoText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				scaler.scaleFloatByWidth(24));
		infoText.setShadowLayer(3, 2, 2, 0xCC000000);
		infoText.setLineSpacing(20, 1);
		LayoutParams infoParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		infoParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		infoParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		infoParams.leftMargin = scaler.scaleWidth(92);
		infoParams.rightMargin = scaler.scaleWidth(92);
		
		dateText = new TextView(this);
		dateText.setTextColor(Color.WHITE);
		dateText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				scaler.scaleFloatByWidth(24));
		dateText.setShadowLayer(3, 2, 2, 0xCC000000);
		dateText.setLineSpacing(20, 1);
		LayoutParams dateParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		dateParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		dateParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		dateParams.leftMargin = scaler.scaleWidth(92);
		dateParams.rightMargin = scaler.scaleWidth(92);

		detailLayout = new RelativeLayout(this);
		dateLayout = new RelativeLayout(this);
		listLayout = new RelativeLayout(this);
		actionLayout = new RelativeLayout(this);
		
		// The text views are swapped against their container names: infoText goes into dateLayout
		// and dateText goes into listLayout.
		dateLayout.addView(infoText, infoParams);
		listLayout.addView(dateText, dateParams);

		titleText = new TextView(this);
		titleText.setTextColor(Color.WHITE);
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				scaler.scaleFloatByWidth(32));
		titleText.setShadowLayer(3, 2, 2, 0xCC000000);
		titleText.setLineSpacing(20, 1);
		
		firstListText = new TextView(this);
		firstListText.setTextColor(Color.WHITE);
		firstListText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleFloatByWidth(22));
		firstListText.setShadowLayer(3, 2, 2, 0xCC000000);
		firstListText.setLineSpacing(20, 1);

		secondListText = new TextView(this);
		secondListText.setTextColor(Color.WHITE);
		secondListText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleFloatByWidth(22));
		secondListText.setShadowLayer(3, 2, 2, 0xCC000000);
		secondListText.setLineSpacing(20, 1);

		firstLabel = new TextView(this);
		firstLabel.setTextColor(Color.WHITE);
		firstLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleFloatByWidth(26));
		firstLabel.setShadowLayer(3, 2, 2, 0xCC000000);
		firstLabel.setText(getResources().getString(R.string.screensaver_mode2_first_title));
		firstLabel.setVisibility(View.INVISIBLE);

		secondLabel = new TextView(this);
		secondLabel.setTextColor(Color.WHITE);
		secondLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleFloatByWidth(26));
		secondLabel.setShadowLayer(3, 2, 2, 0xCC000000);
		secondLabel.setText(getResources().getString(R.string.screensaver_mode2_second_title));
		secondLabel.setVisibility(View.INVISIBLE);
		
		// A horizontal row holding two label/list pairs. It gets the MIDDLE_AREA id so that
		// titleText can be placed ABOVE it.
		LinearLayout middleParams = new LinearLayout(this);
		middleParams.setOrientation(LinearLayout.HORIZONTAL);
		middleParams.setGravity(Gravity.LEFT | Gravity.TOP);
		middleParams.setId(R.id.MIDDLE_AREA);
		
		// Both lists take weight 1, so they split the width left after the labels equally. The
		// right margin here separates the first list from the second label.
		LinearLayout.LayoutParams listWeight = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		listWeight.rightMargin = scaler.scaleWidth(76);

		LinearLayout.LayoutParams secondWeight = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		
		// The labels start INVISIBLE rather than GONE, so they keep their space in the row until
		// mode 0 fills in the data.
		middleParams.addView(firstLabel, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		middleParams.addView(firstListText, listWeight);
		middleParams.addView(secondLabel, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		middleParams.addView(secondListText, secondWeight);

		LayoutParams middleLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		middleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		middleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		middleLayoutParams.leftMargin = scaler.scaleWidth(92);
		middleLayoutParams.rightMargin = scaler.scaleWidth(92);
		
		LayoutParams titleLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		titleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		titleLayoutParams.addRule(RelativeLayout.ABOVE,
				R.id.MIDDLE_AREA);
		titleLayoutParams.leftMargin = scaler.scaleWidth(92);
		titleLayoutParams.rightMargin = scaler.scaleWidth(92);

		detailLayout.addView(middleParams, middleLayoutParams);
		detailLayout.addView(titleText, titleLayoutParams);

		LayoutParams detailParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		detailParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		detailParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// Lifts the whole detail block off the bottom edge, on top of the margins inside it.
		detailParams.bottomMargin = scaler.scaleInt(68);
		

		rootLayout.addView(dateLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		rootLayout.addView(listLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// The action strip has no rules, so RelativeLayout places it at the top-left, 120 design
		// pixels high.
		rootLayout.addView(actionLayout, new LayoutParams(LayoutParams.MATCH_PARENT, scaler.scaleInt(120)));
		rootLayout.addView(detailLayout, detailParams);

		actionText = new TextView(this);
		// This id lets the icon be placed LEFT_OF the text, so the icon sits just before the
		// right-aligned label.
		actionText.setId(R.id.ACTION_BUTTON);
		actionText.setTextColor(Color.WHITE);
		actionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleFloatByWidth(24));
		actionText.setShadowLayer(3, 2, 2, 0xCC000000);
		actionText.setGravity(Gravity.CENTER_VERTICAL);
		RelativeLayout.LayoutParams actionTextParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT);
		actionTextParams.addRule(RelativeLayout.CENTER_VERTICAL);
		actionTextParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		actionTextParams.leftMargin = scaler.scaleWidth(10);
		actionTextParams.rightMargin = scaler.scaleWidth(27);
		
		actionIcon = new ImageView(this);
		actionIcon.setScaleType(ScaleType.FIT_XY);
		RelativeLayout.LayoutParams actionIconParams = new RelativeLayout.LayoutParams(scaler.scaleInt(33),
				scaler.scaleInt(33));
		actionIconParams.addRule(RelativeLayout.CENTER_VERTICAL);
		actionIconParams.addRule(RelativeLayout.LEFT_OF,
				R.id.ACTION_BUTTON);
		
		actionLayout.addView(actionText, actionTextParams);
		actionLayout.addView(actionIcon, actionIconParams);

		// Only detailLayout stays visible, which matches the starting mode 0.
		dateLayout.setVisibility(View.GONE);
		listLayout.setVisibility(View.GONE);
		actionLayout.setVisibility(View.GONE);

		setContentView(rootLayout);
		LauncherSettings.setMemoryClearAutoState(this, true);

		// The filter is only built here. The receiver is registered in onResume and unregistered
		// in onPause, so the two calls always pair up.
		timeFilter = new IntentFilter();
		timeFilter.addAction(Intent.ACTION_TIME_TICK);
		timeFilter.addAction(Intent.ACTION_TIME_CHANGED);
		timeFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		unregisterReceiver(timeReceiver);
		
		// keyHeld is true when the pause followed a non-HOME key press. Only otherwise, and only
		// when the music service reports status 1, is play() called.
		if (AppGlobal.instance.getMusicService() != null 
		        && !keyHeld) {
			if (AppGlobal.instance.getMusicService().getCurrentStatus() == 1) {
				AppGlobal.instance.getMusicService().play();
			}
		}
		
		ScreenSaverManager.getInstance(this).listener = null;
		ScreensaverManager.getInstance(getApplicationContext()).initTimer();
		// The view is removed and both of its bitmaps are recycled and cleared. onResume always
		// builds a fresh ScreenSaverView, so nothing here is reused.
		if(null != screenSaverView){
            rootLayout.removeView(screenSaverView);
            ScreenSaverView view = screenSaverView;
            Bitmap nextBitmap = view.previousBitmap;
            if (nextBitmap != null) {
                nextBitmap.recycle();
                view.previousBitmap = null;
            }
            Bitmap currentBitmap = view.currentBitmap;
            if (currentBitmap != null) {
                currentBitmap.recycle();
                view.currentBitmap = null;
            }
            screenSaverView = null;
        }
	}

	public boolean keyHeld = false;

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			keyHeld = true;
			// HOME does not count as a held key, so onPause treats it like a pause that no key
			// caused.
			if(event.getKeyCode() == KeyEvent.KEYCODE_HOME) {
				keyHeld = false;
			}
			focusedItem = null;
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_ENTER:
				if (focusMap != null) {
					focusedItem = focusMap.okButtonAction;
				}

				break;

			case KeyEvent.KEYCODE_DPAD_DOWN:
				if (focusMap != null) {
					focusedItem = focusMap.downButtonAction;
				}
				break;

			case KeyEvent.KEYCODE_DPAD_LEFT:
				if (focusMap != null) {
					focusedItem = focusMap.leftButtonAction;
				}
				break;

			case KeyEvent.KEYCODE_DPAD_RIGHT:
				if (focusMap != null) {
					focusedItem = focusMap.rightButtonAction;
				}
				break;

			case KeyEvent.KEYCODE_DPAD_UP:
				if (focusMap != null) {
					focusedItem = focusMap.upButtonAction;
				}
				break;

			case KeyEvent.KEYCODE_MENU:
				if (focusMap != null) {
					focusedItem = focusMap.menuButtonAction;
				}
				break;

			default:
				break;
			}
			
			// The memory flag is set only when a key actually mapped to an item.
			if (null != focusedItem) {
				LauncherSettings.setFocusUnclearMemory(this, true);
			}
			exit();
		}
		return true;
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			exit();
		}
		return true;
	}

	/**
	 * Each mode's callback gets onLoaded(true) directly from refresh() when the cache returns
	 * items at once. It is also wrapped in the handler that is passed to the cache load.
	 */
	public interface LoadCallback {
		void onLoaded(boolean isOK);
	}

	// the listener argument is not attached; the fade-in always runs without one
	public static void fadeIn(ScreenSaverAct act, View target,
			AnimationListener listener) {
		Animation animation = new AlphaAnimation(0, 1);
		animation.setDuration(1000);
		animation.setAnimationListener(null);
		target.startAnimation(animation);
	}

	/**
	 * Alpha 1 to 0 over one second. The caller's listener hides the view in onAnimationEnd and
	 * starts the next fade-in.
	 */
	public static void fadeOut(ScreenSaverAct act, View target,
			AnimationListener listener) {
		Animation animation = new AlphaAnimation(1, 0);
		animation.setDuration(1000);
		animation.setAnimationListener(listener);
		target.startAnimation(animation);
	}

	/**
	 * The text is the header resource, then the formatted current date, then one "●" line for each
	 * non-null entry. For example, {"A","B",null,null} gives header+date, then ●A and ●B, each on
	 * its own line. When objects is null, the plain text is returned with no size span. Otherwise
	 * the first 13 characters get a 32-design-pixel size.
	 */
	public final SpannableString buildDateSpannable(String[] objects) {
		StringBuilder builder = new StringBuilder(getResources().getString(R.string.screensaver_mode1_first_information));
		String pattern = getString(R.string.screensaver_mode1_date_format);
		String date = null;
		try {
			// SimpleDateFormat throws on an invalid pattern, and the catch then leaves date null.
			date = new SimpleDateFormat(pattern).format(new Date());
		} catch (Exception e) {
			date = null;
		}
		builder.append(date).append("\n");
		if(null == objects){
		    return new SpannableString(builder.toString());
        }
        for(int i=0; i<objects.length; i++){
            if(null != objects[i]){
                builder.append("●");
                builder.append(objects[i]).append("\n");
            }
        }
        SpannableString spannable = new SpannableString(builder.toString());
        spannable.setSpan(new AbsoluteSizeSpan((int) ScreenScaler.defaultInstance
                .scaleFloatByWidth(32)), 0, 13, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return spannable;
	}
	
	/**
	 * Same layout as buildDateSpannable without the date line. The enlarged span covers only the
	 * first 4 characters.
	 */
	public final SpannableString buildInfoSpannable(String[] objects) {
		StringBuilder builder = new StringBuilder(getResources()
                .getString(R.string.screensaver_mode2_second_information));
        builder.append("\n");
        if(null == objects){
            return new SpannableString(builder.toString());
        }
        for(int i=0; i<objects.length; i++){
            if(null != objects[i]){
                builder.append("●");
                builder.append(objects[i]).append("\n");
            }
        }
        SpannableString spannable = new SpannableString(builder.toString());
        spannable.setSpan(new AbsoluteSizeSpan((int) ScreenScaler.defaultInstance
                .scaleFloatByWidth(32)), 0, 4, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return spannable;
	}

	/**
	 * Each mode makes a callback tied to its mode number, asks the cache for slot 0, 1 or 2, and
	 * fills its text right away when items are returned. The callback then fades out whichever
	 * other layout is visible, and fades in this mode's layout once that animation ends.
	 */
	public void refresh() {
		if (destroyed)
			return;
		switch (currentMode) {
		case 0: {
			LoadCallback callback = new LoadCallback() {

				@Override
				public void onLoaded(boolean isOK) {
					// A load or animation that finishes after the mode has moved on is dropped.
					// This keeps stale data from bringing back an old layout.
					if (currentMode != 0)
						return;
					if (isOK) {
						// The other two layouts are checked in turn. Only if both are GONE is the
						// target shown at once, without a fade-out.
						if (listLayout.getVisibility() != View.GONE) {
							fadeOut(ScreenSaverAct.this, listLayout,
									new AnimationListener() {

										@Override
										public void onAnimationStart(
												Animation animation) {
										}

										@Override
										public void onAnimationRepeat(
												Animation animation) {
										}

										@Override
										public void onAnimationEnd(
												Animation animation) {
											// The faded layout is hidden before the mode check, so
											// it never stays on screen even when the transition is
											// abandoned.
											listLayout.setVisibility(View.GONE);
											if (currentMode != 0)
												return;
											if (destroyed)
												return;
											detailLayout
													.setVisibility(View.VISIBLE);
											fadeIn(ScreenSaverAct.this,
													detailLayout, null);
										}
									});
						} else if (dateLayout.getVisibility() != View.GONE) {
							fadeOut(ScreenSaverAct.this, dateLayout,
									new AnimationListener() {

										@Override
										public void onAnimationStart(
												Animation animation) {
										}

										@Override
										public void onAnimationRepeat(
												Animation animation) {
										}

										@Override
										public void onAnimationEnd(
												Animation animation) {
											dateLayout.setVisibility(View.GONE);
											if (currentMode != 0)
												return;
											if (destroyed)
												return;
											detailLayout
													.setVisibility(View.VISIBLE);
											fadeIn(ScreenSaverAct.this,
													detailLayout, null);
										}
									});
						} else {
							detailLayout.setVisibility(View.VISIBLE);
							fadeIn(ScreenSaverAct.this, detailLayout, null);
						}
					}
				}
			};

			
			
			ParcelableItem[] items = null;
			items = AlmanacCache
					.getInstance(getApplicationContext())
					.load(0, new ScreenSaverResultHandler(this, callback));
			// Mode 0 needs at least one item and reads only items[0]. The title is the header
			// resource followed by the subtitle and the description, each with a trailing space
			// when present.
			if (null != items && items.length > 0) {
				StringBuilder builder = new StringBuilder(
						getResources()
								.getString(
										R.string.screensaver_mode2_first_information));
				if (items[0].subtitle != null) {
					builder.append(items[0].subtitle);
					builder.append(" ");
				}
				if (items[0].description != null) {
					builder.append(items[0].description);
					builder.append(" ");
				}
				titleText.setText(builder.toString());
				builder = new StringBuilder();
				// Joins the keywords with "、 ". For example, {"a","b","c"} becomes "a、 b、 c". The
				// keywords and tags arrays are read without a null check, so the cache has to
				// supply both.
				for (int i = 0; i < items[0].keywords.length; i++) {
					if (i > 0) {
						builder.append("、 ");
						builder.append(items[0].keywords[i]);
					} else {
						builder.append(items[0].keywords[i]);
					}
				}
				firstListText.setText(builder.toString());
				firstLabel.setVisibility(View.VISIBLE);
				builder = new StringBuilder();
				for (int i = 0; i < items[0].tags.length; i++) {
					if (i > 0) {
						builder.append("、 ");
						builder.append(items[0].tags[i]);
					} else {
						builder.append(items[0].tags[i]);
					}
				}
				secondListText.setText(builder.toString());
				secondLabel.setVisibility(View.VISIBLE);
				callback.onLoaded(true);
			}
			break;
		}

		case 1: {
			LoadCallback callback = new LoadCallback() {

				@Override
				public void onLoaded(boolean isOK) {
					if (currentMode != 1)
						return;
					if (isOK) {
						if (detailLayout.getVisibility() != View.GONE) {
							fadeOut(ScreenSaverAct.this, detailLayout,
									new AnimationListener() {

										@Override
										public void onAnimationStart(
												Animation animation) {
										}

										@Override
										public void onAnimationRepeat(
												Animation animation) {
										}

										@Override
										public void onAnimationEnd(
												Animation animation) {
											detailLayout.setVisibility(View.GONE);
											if (currentMode != 1)
												return;
											if (destroyed)
												return;
											dateLayout.setVisibility(View.VISIBLE);
											fadeIn(ScreenSaverAct.this,
													dateLayout, null);
										}
									});
						} else if (listLayout.getVisibility() != View.GONE) {
							fadeOut(ScreenSaverAct.this, listLayout,
									new AnimationListener() {

										@Override
										public void onAnimationStart(
												Animation animation) {
										}

										@Override
										public void onAnimationRepeat(
												Animation animation) {
										}

										@Override
										public void onAnimationEnd(
												Animation animation) {
											listLayout.setVisibility(View.GONE);
											if (currentMode != 1)
												return;
											if (destroyed)
												return;
											dateLayout.setVisibility(View.VISIBLE);
											fadeIn(ScreenSaverAct.this,
													dateLayout, null);
										}
									});
						} else {
							dateLayout.setVisibility(View.VISIBLE);
							fadeIn(ScreenSaverAct.this, dateLayout, null);
						}
					}
				}
			};
			ParcelableItem[] items = null;
			items = AlmanacCache
					.getInstance(getApplicationContext())
					.load(1,
							new SecondSlotListener(this, callback));
			// Unlike mode 0, an empty array is accepted here. Then pageCount is 0, the page resets
			// to 0, pageItems returns null, and only the header is shown.
			if (null != items) {
			    // Four items per page, rounded up. For example, 9 items give ceil(2.25) = 3 pages.
			    int pageCount = (int) Math.ceil(items.length / (double) 4);
			    if(modeOnePage >= pageCount){
			        modeOnePage = 0;
			    }
				String[] show = pageItems(items, modeOnePage);
				infoText.setText(buildInfoSpannable(show));
				callback.onLoaded(true);
			}
			break;
		}

		case 2: {
			LoadCallback callback = new LoadCallback() {

				@Override
				public void onLoaded(boolean isOK) {
					if (currentMode != 2)
						return;
					if (isOK) {
						if (dateLayout.getVisibility() != View.GONE) {
							fadeOut(ScreenSaverAct.this, dateLayout,
									new AnimationListener() {

										@Override
										public void onAnimationStart(
												Animation animation) {
										}
										
										@Override
										public void onAnimationRepeat(
												Animation animation) {
										}

										@Override
										public void onAnimationEnd(
												Animation animation) {
											dateLayout.setVisibility(View.GONE);
											if (currentMode != 2)
												return;
											if (destroyed)
												return;
											listLayout
													.setVisibility(View.VISIBLE);
											fadeIn(ScreenSaverAct.this,
													listLayout, null);
										}
									});
						} else if (detailLayout.getVisibility() != View.GONE) {
							fadeOut(ScreenSaverAct.this, detailLayout,
									new AnimationListener() {

										@Override
										public void onAnimationStart(
												Animation animation) {
										}

										@Override
										public void onAnimationRepeat(
												Animation animation) {
										}

										@Override
										public void onAnimationEnd(
												Animation animation) {
											detailLayout.setVisibility(View.GONE);
											if (currentMode != 2)
												return;
											if (destroyed)
												return;
											listLayout
													.setVisibility(View.VISIBLE);
											fadeIn(ScreenSaverAct.this,
													listLayout, null);
										}
									});
						} else {
							listLayout.setVisibility(View.VISIBLE);
							fadeIn(ScreenSaverAct.this, listLayout, null);
						}
					}
				}
			};
			// Mode 2 works like mode 1 but uses its own page counter, the third cache slot and the
			// dated text.
			ParcelableItem[] items = AlmanacCache
					.getInstance(getApplicationContext())
					.load(2,
							new ThirdSlotListener(this, callback));
			if (null != items) {
                int pageCount = (int) Math.ceil(items.length / (double) 4);
                if(modeTwoPage >= pageCount){
                    modeTwoPage = 0;
                }
                String[] show = pageItems(items, modeTwoPage);
                dateText.setText(buildDateSpannable(show));
                callback.onLoaded(true);
			}
			break;
		}

		}

	}

	/**
	 * 每页4个
	 */
	public final String[] pageItems(ParcelableItem[] objects, int page) {
		String[] items = null;
        if (null != objects) {
            if (Math.ceil(objects.length / (double) 4) <= page) {
                return items;
            }
            items = new String[4];
            for (int i = 0; i < 4; i++) {
                int index = i + page * 4;
                if (index < objects.length) {
                    items[i] = objects[index].title;
                } else {
                    items[i] = null;
                }
            }
        }
        return items;
	}

	/**
	 * Checked by refresh() and by every fade-end handler before anything is shown. onResume and
	 * hideTips reset it to false.
	 */
	public boolean destroyed = false;

	@Override
	public void onResume() {
		super.onResume();
		ScreensaverManager.getInstance(getApplicationContext()).screensaverShown = true;
		screenSaverView = new ScreenSaverView(this);
		rootLayout.addView(screenSaverView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
		// Each bringToFront moves its layout to the end of the child list. After these four calls
		// the stacking order from back to front is the saver view, then detail, date, list, and
		// action on top.
		detailLayout.bringToFront();
		dateLayout.bringToFront();
		listLayout.bringToFront();
		actionLayout.bringToFront();
		refresh();
		registerReceiver(timeReceiver, timeFilter);
		focusedItem = null;
		destroyed = false;
		focusMap = null;
		// The listener stays installed only while the activity is resumed, because onPause sets it
		// back to null.
		ScreenSaverManager.getInstance(this).listener = screenSaverListener;
	}

	@Override
	public boolean shouldClearMemoryOnResume() {
		return false;
	}

	/**
	 * Passing 0 and 0 right after finish() suppresses the close animation. The broadcast carries
	 * the chosen item, which is null when the key mapped to nothing or the exit came from a touch.
	 */
	public final void exit() {
		finish();
		overridePendingTransition(0, 0);
		Intent intent = new Intent("com.calvatix.launcher_screensavaer.action");
		intent.putExtra("com.calvatix.launcher.screensaver.extra", focusedItem);
		sendBroadcast(intent);
	}

	/**
	 * There is one listener per activity, and it holds a strong reference to this activity.
	 */
	public ScreenSaverManager.ScreenSaverListener screenSaverListener = new ScreenSaverActListener(this);

	/**
	 * The manager's listener while this activity is resumed; ScreenSaverView reaches the activity
	 * through it to show and hide the app tips.
	 */
	public static class ScreenSaverActListener implements ScreenSaverManager.ScreenSaverListener {
		public final ScreenSaverAct activity;

		public ScreenSaverActListener(ScreenSaverAct activity) {
			this.activity = activity;
		}

		@Override
		public void onAppTipsChanged(AppTipsInfo map) {
			activity.focusMap = map;
		}

		/**
		 * Ends a tips image: the action layout goes and the text modes run again.
		 */
		public void hideTips() {
			activity.focusMap = null;
			// Any running fade is stopped before the strip is hidden. The flag is then cleared so
			// that refresh() is allowed to redraw the current mode.
			activity.actionLayout.clearAnimation();
			activity.actionLayout.setVisibility(View.GONE);
			activity.destroyed = false;
			activity.refresh();
		}
	}
}
