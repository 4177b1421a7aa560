/*
 * Runs a home-screen frame made of fixed tiles (live, vod, store, mem, weather, wifi) plus a row
 * of app and action tiles that is rebuilt on demand. refreshItems drives the rebuild in a fixed
 * order: loadItems fills the entry list, layoutItems creates and places one view per entry, and
 * bindItems fills those views and attaches click listeners. The listener and helper objects are
 * built with this frame and reach its private state and actions through the static methods near
 * the top. onHide remembers the focused tile id and onShow restores it after a refresh. Back needs
 * two presses within three seconds to close the activity when ConfigUtils reports the home screen.
 */
package com.calvatix.launcher.frame.aged;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import unnamed.RecommendItem;
import unnamed.ImageLoadCallback;
import unnamed.AppRecordSet;
import unnamed.ConfigUtils;
import unnamed.PackageUtils;
import unnamed.WeatherInfo;
import unnamed.ScreenScale;
import unnamed.AppStore;
import unnamed.ImageLoader;
import unnamed.AppInfo;
import unnamed.AxController;
import unnamed.DataListener;
import unnamed.ToastUtils;
import unnamed.NetworkStatus;
import unnamed.BaseFrame;
import unnamed.MuPage;
import unnamed.SettingsPage;
import unnamed.GestureListener;
import unnamed.AgedDataListener;
import unnamed.WeatherClickListener;
import unnamed.WifiClickListener;
import unnamed.AddClickListener;
import unnamed.FakeHotAppClickListener;
import unnamed.SecondaryClickListener;
import unnamed.AppClickListener;
import unnamed.LiveClickListener;
import unnamed.VodClickListener;
import unnamed.StoreClickListener;
import unnamed.MemClickListener;
import unnamed.ItemEntry;

public class CalvatixMainFrame_Aged extends BaseFrame {

	/**
	 * Holds both the fixed tiles and the dynamic tiles; layoutItems adds and removes the dynamic
	 * ones.
	 */
	private AgedItemContainer itemContainer;
	private AgedProgressNumberView progressNumberView;
	/**
	 * Rebuilt by loadItems on each refresh; each entry's view is set only in layoutItems, and
	 * bindItems and updateFocusLinks read it.
	 */
	private List<ItemEntry> items = new ArrayList<ItemEntry>();
	/**
	 * Keeps the last non-null result of getRecommendApps, so a null answer reuses the previous
	 * apps instead of dropping them.
	 */
	private AppInfo[] recommendApps;

	/**
	 * Id of the tile that had focus when the frame was hidden; 0 means none, and onShow then falls
	 * back to the live tile.
	 */
	private int focusedId = 0;
	/**
	 * Time of the back press that last showed the exit toast; 0 until the first such press.
	 */
	private long lastBackTime = 0;

	/**
	 * Each listener is built with this frame and calls back into it through the static methods
	 * below.
	 */
	private View.OnClickListener addClickListener = new AddClickListener(this);
	private View.OnClickListener fakeHotAppClickListener = new FakeHotAppClickListener(this);
	private View.OnClickListener secondaryClickListener = new SecondaryClickListener(this);
	private View.OnClickListener appClickListener = new AppClickListener(this);
	private View.OnClickListener liveClickListener = new LiveClickListener(this);
	private View.OnClickListener vodClickListener = new VodClickListener(this);
	private View.OnClickListener storeClickListener = new StoreClickListener(this);
	private View.OnClickListener memClickListener = new MemClickListener(this);
	private DataListener dataListener = new AgedDataListener(this);
	private View.OnClickListener weatherClickListener = new WeatherClickListener(this);
	private View.OnClickListener wifiClickListener = new WifiClickListener(this);

	/**
	 * These static helpers let the listener and gesture classes built with this frame read its
	 * members and trigger its private actions.
	 */
	public static AxController axControllerOf(CalvatixMainFrame_Aged frame) {
		return frame.axController;
	}

	// Launches the installed app of a recommendation slot, or offers its download
	public static void useRecommendApp(CalvatixMainFrame_Aged frame, int index) {
		// A flagged recommendation slot launches its first installed candidate package or offers
		// its download; any other slot launches the stored app, or opens MuPage when the slot is
		// empty.
		if (frame.appStore.hasRecommendation(index)) {
			List<RecommendItem> recommendItems = frame.appStore.getRecommendItems();
			if (recommendItems != null) {
				RecommendItem recommendItem = recommendItems.get(index);
				List<String> packageNames = recommendItem.packageNames;
				// first candidate package that is installed
				String packageName = null;
				// Candidates are tried in list order, e.g. [a, b] with only b installed yields b.
				if (packageNames != null && packageNames.size() > 0) {
					for (int i = 0; i < packageNames.size(); i++) {
						String candidate = packageNames.get(i);
						if (PackageUtils.isInstalled(frame.getActivity(), candidate)) {
							packageName = candidate;
							break;
						}
					}
				}
				// No candidate is installed: with no download URL MuPage opens; otherwise a
				// download dialog is shown, titled with a string resource followed by the
				// localized item name.
				if (TextUtils.isEmpty(packageName) && recommendItem != null) {
					if (TextUtils.isEmpty(recommendItem.downloadUrl)) {
						frame.openMuPage();
					} else {
						frame.downloadDialog = AppRecordSet.create(frame.getActivity(), recommendItem.downloadUrl, recommendItem.downloadName);
						frame.downloadDialog.setTitle((CharSequence) (frame.getString(2131034405) + PackageUtils.getLocalizedName(frame.getActivity(), recommendItem.name)));
						frame.downloadDialog.appLabel = PackageUtils.getLocalizedName(frame.getActivity(), recommendItem.name);
						frame.downloadDialog.show();
					}
				} else {
					// Before launching the installed package, the slot's app is written back and
					// its recommendation flag is cleared.
					AppInfo appInfo = frame.appStore.getApp(index);
					frame.appStore.setApp(index, appInfo);
					frame.appStore.setRecommendation(index, false);
					frame.launchApp(packageName, (Bundle) null);
				}
			}
		} else {
			AppInfo appInfo = frame.appStore.getApp(index);
			if (appInfo == null) {
				frame.openMuPage();
			} else {
				Log.e("", "useRecommandApp installed");
				frame.launchApp(appInfo.packageName, (Bundle) null);
			}
		}
	}

	/**
	 * Sets the shared gestureActive flag and returns true; clearGestureActive below clears it and
	 * returns false.
	 */
	public static boolean markGestureActive(CalvatixMainFrame_Aged frame, boolean value) {
		frame.gestureActive = true;
		return true;
	}

	public static void showMuPage(CalvatixMainFrame_Aged frame) {
		frame.openMuPage();
	}

	public static boolean clearGestureActive(CalvatixMainFrame_Aged frame, boolean value) {
		frame.gestureActive = false;
		return false;
	}

	/**
	 * Goes through callSuperOpenLive, which calls BaseFrame's openLive via super; startVod does
	 * the same for openVod.
	 */
	public static void startLive(CalvatixMainFrame_Aged frame) {
		frame.callSuperOpenLive();
	}

	public static void startVod(CalvatixMainFrame_Aged frame) {
		frame.callSuperOpenVod();
	}

	public static void startStore(CalvatixMainFrame_Aged frame) {
		frame.openStore();
	}

	public static void startCleanMemory(CalvatixMainFrame_Aged frame) {
		frame.cleanMemory();
	}

	public static boolean isGestureActive(CalvatixMainFrame_Aged frame) {
		return frame.gestureActive;
	}

	public static AgedProgressNumberView progressViewOf(CalvatixMainFrame_Aged frame) {
		return frame.progressNumberView;
	}

	public static AppStore appStoreOf(CalvatixMainFrame_Aged frame) {
		return frame.appStore;
	}

	public static ImageLoader imageLoaderOf(CalvatixMainFrame_Aged frame) {
		return frame.imageLoader;
	}

	public static DataListener dataListenerOf(CalvatixMainFrame_Aged frame) {
		return frame.dataListener;
	}

	/**
	 * Same value that refreshItems passes to the progress view.
	 */
	public static int percentOf(CalvatixMainFrame_Aged frame) {
		return frame.computePercent();
	}

	public static void startNetworkSettings(CalvatixMainFrame_Aged frame) {
		frame.openNetworkSettings();
	}

	public static void openSettingsPage(CalvatixMainFrame_Aged frame) {
		frame.getNavigator().openPage(SettingsPage.class, null, null, true);
	}

	public CalvatixMainFrame_Aged(Activity activity) {
		super(activity);
	}

	@Override
	protected final int getLayoutId() {
		return 2130903080;
	}

	@Override
	public final void onInitData() {
		refreshItems();
	}

	@Override
	protected final void initViews() {
		itemContainer = (AgedItemContainer) findViewById(2131427633);

		AgedItemLayout live = (AgedItemLayout) findViewById(2131427635);
		live.setTag("LIVE");
		live.requestFocus();
		live.setFocusableInTouchMode(true);
		live.setOnClickListener(liveClickListener);
		AgedItemLayout vod = (AgedItemLayout) findViewById(2131427637);
		vod.setTag("VOD");
		vod.setFocusableInTouchMode(true);
		vod.setOnClickListener(vodClickListener);
		AgedItemReflectLayout store = (AgedItemReflectLayout) findViewById(2131427636);
		store.setTag("STORE");
		store.setFocusableInTouchMode(true);
		store.setOnClickListener(storeClickListener);
		AgedItemReflectLayout mem = (AgedItemReflectLayout) findViewById(2131427638);
		mem.setTag("MEM");
		mem.setFocusableInTouchMode(true);
		progressNumberView = (AgedProgressNumberView) findViewById(2131427639);
		mem.setOnClickListener(memClickListener);
		AgedItemReflectLayout weather = (AgedItemReflectLayout) findViewById(2131427642);
		weather.setTag("WEATHER");
		weather.setFocusableInTouchMode(true);
		weather.setOnClickListener(weatherClickListener);

		AgedItemLayout wifi = (AgedItemLayout) findViewById(2131427649);
		wifi.setTag("WIFI");
		wifi.setFocusableInTouchMode(true);
		wifi.setOnClickListener(wifiClickListener);

		// Explicit D-pad links for the fixed tiles: live, vod, weather and wifi form one chain,
		// and store and mem lead right into weather. Dynamic tiles link back to weather or wifi in
		// updateFocusLinks.
		live.setNextFocusRightId(vod.getId());
		vod.setNextFocusRightId(weather.getId());
		vod.setNextFocusLeftId(live.getId());
		weather.setNextFocusRightId(wifi.getId());
		weather.setNextFocusLeftId(vod.getId());
		store.setNextFocusRightId(mem.getId());
		mem.setNextFocusRightId(weather.getId());
		mem.setNextFocusLeftId(store.getId());
	}

	@Override
	protected final void onShow() {
		super.onShow();

		// Refreshing first means the restore below looks for focusedId among the new views.
		refreshItems();

		boolean focusSet = false;
		// Dynamic ids come from the entry index, so focus returns to the same position, which may
		// now hold a different app.
		for (int i = 0, c = itemContainer.getChildCount(); i < c; i++) {
			final View child = itemContainer.getChildAt(i);
			if (child.getId() == focusedId) {
				child.requestFocus();
				focusSet = true;
				break;
			}
		}

		// No child matched, for example when focusedId is 0 or the list got shorter, so focus goes
		// to the live tile.
		if (!focusSet) {
			itemContainer.findViewById(2131427635).requestFocus();
		}
	}

	@Override
	protected final void onHide() {
		super.onHide();

		// lastFocusedView is inherited state; clearing it means a later hide without new focus
		// stores 0.
		if (lastFocusedView != null) {
			focusedId = lastFocusedView.getId();
			lastFocusedView = null;
		} else {
			focusedId = 0;
		}
	}

	/**
	 * oldItems is the list copied before loadItems replaced the entries; their views must be
	 * removed here, or the stale tiles would stay in the container.
	 */
	private void layoutItems(List<ItemEntry> oldItems) {
		final LayoutInflater inflater = getActivity().getLayoutInflater();
		final RelativeLayout itemContainer = this.itemContainer;

		for (int i = 0; i < oldItems.size(); i++) {
			itemContainer.removeView(oldItems.get(i).view);
		}

		// Tiles are 440 by 440 scaled units, with a horizontal gap of 20 scaled and a vertical gap
		// of half that; on an unscaled screen this gives xgap 20 and ygap 10.
		final int w = 20;
		final int xgap = ScreenScale.of(getActivity()).scaleX(w);
		final int ygap = xgap / 2;
		final int width = ScreenScale.of(getActivity()).scaleX(440);
		final int height = ScreenScale.of(getActivity()).scaleY(440);

		int leftMargin = ScreenScale.of(getActivity()).scaleX(1810);
		int bgId = 2130837834;
		int last = 0;

		final int additionalHeight = ScreenScale.of(getActivity()).scaleX(90);

		// items alternate between the row below and the row above the anchor view
		for (int i = 0; i < items.size(); i++) {
			final View view;
			final RelativeLayout.LayoutParams params;
			// Even entries sit below the anchor view and move leftMargin on by one column; odd
			// entries sit above it at the current leftMargin. Unscaled: i0 at 1810 below, i1 at
			// 2270 above, i2 at 2270 below, i3 at 2730 above.
			if (i % 2 == 0) {
				view = inflater.inflate(2130903079, null);
				params = new RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
				params.leftMargin = leftMargin;
				if (i == items.size() - 1) {
					last = params.leftMargin;
				}
				params.topMargin = ygap;
				params.addRule(RelativeLayout.BELOW, 2131427634);

				leftMargin += width + xgap;

				// The background toggles on each even entry, and the following odd entry reuses
				// the value just chosen.
				if (bgId == 2130837834) {
					bgId = 2130837835;
				} else {
					bgId = 2130837834;
				}
				view.findViewById(2131427333).setBackgroundResource(bgId);
			} else {
				view = inflater.inflate(2130903078, null);
				params = new RelativeLayout.LayoutParams(width, height);
				params.leftMargin = leftMargin;
				if (i == items.size() - 1) {
					last = params.leftMargin;
				}
				params.bottomMargin = ygap;
				params.addRule(RelativeLayout.ABOVE, 2131427634);

				view.setBackgroundResource(bgId);
			}
			ScreenScale.adapt(view);
			// Index-based ids give each tile a distinct id that updateFocusLinks and the onShow
			// restore rely on.
			view.setId(0x10000 + i);
			// Inserts at child index 7 + i, so the container must already hold at least seven
			// children; ViewGroup.addView throws for an index past the child count.
			itemContainer.addView(view, 7 + i, params);
			items.get(i).view = view;
		}

		final ViewGroup.LayoutParams layoutParams = this.itemContainer.getLayoutParams();
		// Width is the last tile's left margin plus one tile width plus 90 scaled units; unscaled
		// with four entries that is 2730 + 440 + 90 = 3260. The list is never empty, because
		// addFixedItems always adds two entries.
		layoutParams.width = last + width + additionalHeight;

		this.itemContainer.setLayoutParams(layoutParams);
		updateFocusLinks();
	}

	/**
	 * Even entries (the lower row) and odd entries (the upper row) are chained separately in steps
	 * of two. The first lower tile points left to weather and the first upper tile to wifi; the
	 * last tile of each row gets no right link.
	 */
	private void updateFocusLinks() {
		final int count = items.size();
		for (int i = 0; i < count; i += 2) {
			View view = items.get(i).view;
			if (i - 2 >= 0) {
				view.setNextFocusLeftId(items.get(i - 2).view.getId());
			} else {
				view.setNextFocusLeftId(2131427642);
			}
			if (i + 2 < count) {
				view.setNextFocusRightId(items.get(i + 2).view.getId());
			}
		}
		for (int i = 1; i < count; i += 2) {
			View view = items.get(i).view;
			if (i - 2 >= 0) {
				view.setNextFocusLeftId(items.get(i - 2).view.getId());
			} else {
				view.setNextFocusLeftId(2131427649);
			}
			if (i + 2 < count) {
				view.setNextFocusRightId(items.get(i + 2).view.getId());
			}
		}
	}

	private void loadItems() {
		items.clear();

		final String pinned = ConfigUtils.getPinnedPackages(getActivity());
		// First-run branch: not configured and no pinned list. Only when a default app is found is
		// it saved and the config marked, so until then every refresh takes this branch again.
		if (!ConfigUtils.isConfigured(getActivity()) && TextUtils.isEmpty(pinned)) {
			ItemEntry added = null;

			final AppInfo setApp = PackageUtils.findDefaultApp(getActivity());
			if (setApp != null) {
				added = new ItemEntry(this, (byte) 0);
				added.type = 3;
				added.appInfo = setApp;
			}

			if (added != null) {
				items.add(added);
				ConfigUtils.saveDefaultApp(getActivity(), added.appInfo);
				ConfigUtils.markConfigured(getActivity());
			}

			addFixedItems(pinned);
		} else {
			// Asks the store for three recommended apps; a null answer keeps the previous array.
			final AppInfo[] newRecommendApps = appStore.getRecommendApps(3);
			if (newRecommendApps != null) {
				recommendApps = newRecommendApps;
			}

			List<ItemEntry> systemApps = new ArrayList<ItemEntry>();
			if (recommendApps != null) {
				for (AppInfo appInfo : recommendApps) {
					// This is a substring test on the pinned string; apps whose package name it
					// does not contain are skipped.
					if (!pinned.contains(appInfo.packageName)) {
						continue;
					}
					ItemEntry item = new ItemEntry(this, (byte) 0);
					item.appInfo = appInfo;
					// Apps of type 4 become type 3 when PackageUtils reports them as system apps
					// and type 0 otherwise, and they are added after the fixed entries. Other apps
					// are added before the fixed entries, and only if installed.
					if (appInfo.type == 4) {
						item.type = PackageUtils.isSystemApp(appInfo.packageName) ? 3 : 0;
						systemApps.add(item);
					} else {
						item.type = 0;
						if (PackageUtils.isInstalled(getActivity(), appInfo.packageName)) {
							items.add(item);
						}
					}
				}
			}

			addFixedItems(pinned);
			items.addAll(systemApps);
		}
	}

	/**
	 * Adds an optional type 4 entry when the pinned string contains the given marker, then always
	 * one type 1 and one type 2 entry, so the list always ends with these two.
	 */
	private void addFixedItems(String pinned) {
		if (pinned.contains("fake.hotapp.pkgname")) {
			ItemEntry item = new ItemEntry(this, (byte) 0);
			item.type = 4;
			items.add(item);
		}

		ItemEntry add = new ItemEntry(this, (byte) 0);
		add.type = 1;
		items.add(add);

		ItemEntry secondary = new ItemEntry(this, (byte) 0);
		secondary.type = 2;
		items.add(secondary);
	}

	/**
	 * Needs layoutItems to have set every entry's view. Types 0 and 3 show the app and carry its
	 * AppInfo as the view tag for appClickListener; type 3 prefers a built-in icon resource when
	 * getIconResId returns non-zero. Types 1, 2 and 4 use fixed resources and their own listeners.
	 */
	private void bindItems() {
		for (ItemEntry item : items) {
			final View view = item.view;
			final AppInfo appInfo = item.appInfo;

			ImageView icon = (ImageView) view.findViewById(2131427631);
			TextView text = (TextView) view.findViewById(2131427632);
			if (item.type == 0) {
				icon.setImageDrawable(getImageLoader().load(icon, appInfo.packageName, (ImageLoadCallback) null));
				text.setText(appInfo.label);
				view.setTag(appInfo);
				view.setOnClickListener(appClickListener);
			} else if (item.type == 1) {
				icon.setImageResource(2130837833);
				text.setText(2131034198);
				view.setOnClickListener(addClickListener);
			} else if (item.type == 2) {
				icon.setImageResource(2130837848);
				text.setText(2131034197);
				view.setOnClickListener(secondaryClickListener);
			} else if (item.type == 3) {
				int resId = PackageUtils.getIconResId(appInfo.packageName);
				if (resId != 0) {
					icon.setImageResource(resId);
				} else {
					icon.setImageDrawable(getImageLoader().load(icon, appInfo.packageName, (ImageLoadCallback) null));
				}
				text.setText(appInfo.label);
				view.setTag(appInfo);
				view.setOnClickListener(appClickListener);
			} else if (item.type == 4) {
				icon.setImageResource(2130837565);
				text.setText(2131034417);
				view.setOnClickListener(fakeHotAppClickListener);
			}
		}
	}

	@Override
	protected final GestureDetector.OnGestureListener createGestureListener() {
		return new GestureListener(this);
	}

	@Override
	protected final boolean onTouchEvent(MotionEvent event) {
		// The gesture detector sees every touch event first; the base class still decides the
		// return value.
		gestureDetector.onTouchEvent(event);
		return super.onTouchEvent(event);
	}

	@Override
	public final boolean onGenericMotion(MotionEvent event) {
		// Only pointer-class sources are checked: a scroll with a negative vertical axis is
		// consumed, and all other events return false.
		if ((event.getSource() & InputDevice.SOURCE_CLASS_POINTER) != 0) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_SCROLL:
				if (event.getAxisValue(MotionEvent.AXIS_VSCROLL) < 0.0f) {
					return true;
				}
				break;
			default:
				break;
			}
		}
		return false;
	}

	@Override
	protected final boolean onBackPressed() {
		// Outside the home screen nothing happens. Either way true is returned, so back is always
		// consumed.
		if (ConfigUtils.isHomeScreen(getActivity())) {
			// A second press within 3000 ms of the toast finishes the activity; a later press
			// shows the toast again and restarts the window.
			if (lastBackTime != 0 && System.currentTimeMillis() - lastBackTime <= 3000) {
				getActivity().finish();
			} else {
				ToastUtils.show(getActivity(), 2131034323);
				lastBackTime = System.currentTimeMillis();
			}
		}
		return true;
	}

	@Override
	protected final boolean onKeyDown(KeyEvent event) {
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_DPAD_UP:
			// Up on a dynamic or fixed tile whose top edge is in the upper half of the screen
			// shows the axController and consumes the key; for example, with a height of 1080 a
			// tile at y 300 qualifies. Any other case goes to the base class.
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				View focused = itemContainer.getFocusedChild();
				int[] pos = new int[2];
				if (focused != null) {
					focused.getLocationOnScreen(pos);
					if (pos[1] < ScreenScale.of(getActivity()).height / 2.0f) {
						axController.show();
						return true;
					}
				}
			}
			break;
		default:
		}
		return super.onKeyDown(event);
	}

	@Override
	public final void clearWeather() {
		((AgedItemWeatherTime) findViewById(2131427642)).clear();
	}

	@Override
	public final void updateWeather(WeatherInfo info) {
		((AgedItemWeatherTime) findViewById(2131427642)).update(info);
	}

	@Override
	public final void updateNetworkStatus(NetworkStatus status) {
		// Starts from the default image and text. All three RSSI levels share one image and text,
		// while ethernet changes only the image and keeps the default text.
		final ImageView imageView = (ImageView) findViewById(2131427650);
		final TextView textView = (TextView) findViewById(2131427651);
		int image = 2130837856;
		int text = 2131034210;
		switch (status) {
		case Status_RSSI_1:
		case Status_RSSI_2:
		case Status_RSSI_3:
			image = 2130837857;
			text = 2131034209;
			break;
		case Status_ETHERNET:
			image = 2130837838;
			break;
		default:
			break;
		}
		imageView.setImageResource(image);
		textView.setText(text);
	}

	private void openMuPage() {
		getNavigator().openPage(MuPage.class, null, null, true);
	}

	private void refreshItems() {
		// The percent is shown without animation, which is what the false argument selects.
		progressNumberView.setPercent(computePercent(), false);
		// The copy must be taken before loadItems clears the list, so layoutItems can still remove
		// the old views; bindItems comes last because it needs the new views.
		final List<ItemEntry> oldItems = new ArrayList<ItemEntry>(items);
		loadItems();
		layoutItems(oldItems);
		bindItems();
	}

	/**
	 * These wrappers use super, so any override of openLive or openVod in this class is bypassed;
	 * startLive and startVod call them.
	 */
	private void callSuperOpenLive() {
		super.openLive();
	}

	private void callSuperOpenVod() {
		super.openVod();
	}

}
