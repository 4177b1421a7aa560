/*
 * Base class for launcher pages that inflate a subclass-chosen layout, style their text and images
 * from the current theme's properties, and react to launcher broadcasts. createView inflates and
 * scales the root, creates the status bar panel and the popup controller with this page as their
 * listener, then calls initViews. onResume registers actionReceiver with actionFilter and shows
 * the status panel; onStart unregisters both the receiver and the panel's time receiver. Each
 * broadcast is routed to a page-opening method and then to onCustomAction, and status callbacks
 * refresh the popup while it is showing.
 */
package unnamed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calvatix.launcher.BaseActivity;
import com.calvatix.launcher.CalvatixHomeAct;
import com.calvatix.launcher.SystemDef;
import com.calvatix.launcher.style.Theme;
import com.calvatix.launcher.style.ThemeStoreHomeActivity;
import com.calvatix.themer.ThemeHelper;

import java.util.Properties;

public abstract class LauncherPage extends RecommendSlotController implements PopupController.DismissListener, StatusBarPanel.StatusListener {

	public IntentFilter actionFilter;
	/**
	 * Captured once when the page is constructed, so themeDrawable and themeDrawableAlt keep
	 * loading from this theme even after ThemeManager switches to another one.
	 */
	public final String themeName = currentTheme().name();

	public PopupController wifiController;

	public MemoryMonitor storageHelper;

	public StatusBarPanel cardController;
	public boolean resumed = false;

	public LauncherPage(Activity activity) {
		super(activity);

		storageHelper = new MemoryMonitor(activity.getApplicationContext());

		// The filter lists fourteen actions. The receiver handles ten of them itself; the update,
		// recommendation and widget actions reach only onCustomAction.
		actionFilter = new IntentFilter("com.calvatix.launcher.app.change.hasupdate");
		actionFilter.addAction("com.calvatix.launcher.top.open.setting");
		actionFilter.addAction("com.calvatix.launcher.top.open.weather.position");
		actionFilter.addAction("com.calvatix.launcher.top.open.storage");
		actionFilter.addAction("com.calvatix.launcher.top.open.widget.setting");
		actionFilter.addAction("com.calvatix.launcher.top.open.wallpaper.store");
		actionFilter.addAction("com.calvatix.launcher.top.open.telecontroller");
		actionFilter.addAction("com.calvatix.launcher.top.open.goast");
		actionFilter.addAction("com.calvatix.launcher.top.open.wifi");
		actionFilter.addAction("com.calvatix.launcher.app.change");
		actionFilter.addAction("com.calvatix.launcher.recommend.add.action");
		actionFilter.addAction("com.calvatix.launcher.recommend.change.action");
		actionFilter.addAction("com.calvatix.launcher.widget.enpl.action");
		actionFilter.addAction("com.calvatix.launcher.servicebinded");
	}

	public void showMarketPrompt() {
		// Shows a progress dialog keyed to the market package and its APK URL, titled with the
		// download text followed by the market name. It resets the last market-open time to 0,
		// whereas openMarket stores the current NTP time.
		loadingDialog = KeyedProgressDialog.getInstance(activity, "com.calvatix.market", MarketUrls.marketApkUrl);
		StringBuilder sb = new StringBuilder();
		CommonUtils.appendResourceString(activity, R.string.calvatix_home_big_recommend_download, sb);
		sb.append(activity.getResources().getString(R.string.calvatix_home_big_recommend_download_market));
		String txt = sb.toString();
		loadingDialog.titleView.setText(txt);
		loadingDialog.appName = activity.getResources().getString(R.string.calvatix_home_big_recommend_download_market);
		loadingDialog.show();
		LauncherSettings.setLastOpenMarketTime(activity, 0);

		Theme theme = currentTheme();
		if (theme != null)
			theme.getTitle();
	}

	public abstract void refreshData();


	/**
	 * Unchecked cast to the caller's expected type: a mismatch surfaces as a ClassCastException at
	 * the caller's assignment, and a missing id gives whatever rootView.findViewById returns.
	 */
	public <T extends View> T findViewById(int id) {
		View view = rootView.findViewById(id);
		return (T) view;
	}

	@Override
	public String getStringById(int id) {
		return activity.getResources().getString(id);
	}

	/**
	 * Returns the share of arr[1] not covered by arr[0], truncated to a whole percent; for example
	 * {250, 1000} gives 750/1000, which is 75. A null helper, an array whose length is not 2, or a
	 * non-positive arr[1] yields 0.
	 */
	public int storageUsedPercent() {
		if (storageHelper == null)
			return 0;

		long[] arr = storageHelper.queryMemory();
		if (arr.length != 2 || arr[1] <= 0)
			return 0;

		float avail = arr[1] - arr[0];
		float percent = avail / arr[1];

		return (int) (percent * 100);
	}

	/**
	 * Parses the value of key from the theme's config properties with Color.parseColor. A missing
	 * properties object, an empty value or an unparsable value returns 0, which callers treat as
	 * no color, so a fully transparent black value can never be applied.
	 */
	public final int themeColor(String key) {
		Properties props = ThemeHelper.getInstance().configProperties;
		String color = props != null ? props.getProperty(key) : null;
		int result = 0;
		if (!TextUtils.isEmpty(color))
			try {
				result = Color.parseColor(color);
			} catch (Exception e) {
				e.printStackTrace();
			}

		return result;
	}

	/**
	 * @param key image key of the current theme.
	 * @return Drawable object for key.
	 */
	public Drawable themeDrawable(String key) {
		return ThemeHelper.getInstance().getDrawable(activity, themeName, key);
	}

	public Drawable themeDrawableAlt(String key) {
		return ThemeHelper.getInstance().getNinePatchDrawable(activity, themeName, key);
	}

	public void applyTextColor(TextView tv, String colorKey) {
		if (colorKey != null) {
			int color = themeColor(colorKey);
			if (color != 0)
				tv.setTextColor(color);
		}
	}

	/**
	 * Only a positive integer from the text size properties is applied, after scaling by the
	 * default ScreenScaler. Missing, non-numeric, zero or negative values leave the TextView's
	 * size unchanged.
	 */
	public void applyTextSize(TextView tv, String textSizeKey) {
		if (textSizeKey != null) {
			Properties props = ThemeHelper.getInstance().textSizeProperties;
			String size = props != null ? props.getProperty(textSizeKey) : null;
			int textSize;
			if (!TextUtils.isEmpty(size)) {
				try {
					textSize = Integer.parseInt(size);
				} catch (Exception e) {
					e.printStackTrace();
					textSize = -1;
				}
			} else {
				textSize = -1;
			}
			if (textSize > 0)
				tv.setTextSize(ScreenScaler.defaultInstance.scaleTextSize(textSize));
		}
	}

	public void applyTextStyle(TextView tv, String colorKey, String shadowColorKey, String textSizeKey) {
		applyTextColor(tv, colorKey);
		applyTextSize(tv, textSizeKey);
		// The shadow is applied only when shadowColorKey resolves to a nonzero color. It uses
		// radius 6 and x and y offsets of 4, each scaled to the screen.
		if (shadowColorKey != null) {
			int color = themeColor(shadowColorKey);
			if (color != 0) {
				tv.setShadowLayer(ScreenScaler.defaultInstance.scaleFloat(6), ScreenScaler.defaultInstance.scaleFloat(4),
						ScreenScaler.defaultInstance.scaleFloat(4), color);
			}
		}
	}

	public final Theme currentTheme() {
		return ThemeManager.getInstance().currentTheme;
	}

	public void openMarket() {
		// The package is launched only from a BaseActivity, but the last-open time is recorded in
		// every case.
		if (this.activity instanceof BaseActivity)
			((BaseActivity) this.activity).launchPackage("com.calvatix.market");
		LauncherSettings.setLastOpenMarketTime(this.activity, NtpClock.now());

		Theme theme = currentTheme();
		if (theme != null)
			theme.getTitle();

	}

	public void onCustomAction(Context context, String action, Intent intent) {

	}

	/**
	 * Alpha 0..1 maps to 0..255 with truncation, so 0.5 gives 127. Only CalvatixHomeAct has a blurred
	 * wallpaper; other activities ignore the call.
	 */
	public void setBlurAlpha(float alpha) {
		int blurAlpha = ((int) (alpha * 255));
		if (activity == null)
			return;
		if (activity instanceof CalvatixHomeAct) {
			((CalvatixHomeAct) activity).wallPaper.setBlurImageAlpha(blurAlpha);
		}
	}

	public void onBlurBitmap(Bitmap bitmap) {
	}


	@Override
	public void onFloatControllerShow() {
		// Any exception thrown while showing the popup is printed and swallowed, so it never
		// propagates out of the callback.
		try {
			if (wifiController != null) {
				wifiController.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onTimeUpdated() {

	}

	@Override
	public void onWeatherChanged(WeatherInfo weatherInfo) {
	}

	@Override
	public void onUsbChanged() {
		// The popup is refreshed only while it is visible; otherwise the change is ignored.
		if (wifiController != null && wifiController.isShowing())
			wifiController.refresh();
	}

	@Override
	public void onWifiChanged(SystemDef.WifiStatus status) {
		if (wifiController != null && wifiController.isShowing())
			wifiController.refresh();
	}

	@Override
	public void onDismiss() {

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// super is called only for its side effects; the event is always reported as not consumed.
		super.onTouchEvent(event);
		return false;
	}

	public BroadcastReceiver actionReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Each branch matches one action. Actions without a branch fall through to
			// onCustomAction alone.
			if ("com.calvatix.launcher.top.open.setting".equals(action)) {
				openSettingsPage();
			} else if ("com.calvatix.launcher.top.open.weather.position".equals(action)) {
				openSecondaryPage();
			} else if ("com.calvatix.launcher.top.open.storage".equals(action)) {
				openTypePage();
			} else if ("com.calvatix.launcher.top.open.widget.setting".equals(action)) {
				activity.startActivity(new Intent(activity, ThemeStoreHomeActivity.class));
			} else if ("com.calvatix.launcher.top.open.wallpaper.store".equals(action)) {
				openWallPaperStore();
			} else if ("com.calvatix.launcher.top.open.telecontroller".equals(action)) {
				openTelecontroller();
			} else if ("com.calvatix.launcher.top.open.goast".equals(action)) {
				handleGhostApp();
			} else if ("com.calvatix.launcher.top.open.wifi".equals(action)) {
				getNavigator().navigateTo(NetworkSettingsPage.class, null, null, true);
			} else if ("com.calvatix.launcher.app.change".equals(action)) {
				String pkgName = intent.getStringExtra("com.calvatix.launcher.app.change.packagename");
				// The app entry is refreshed only when the package extra is non-empty, but
				// refreshData runs for every app-change broadcast.
				if (!TextUtils.isEmpty(pkgName))
					getAppDataManager().refreshApp(pkgName);
				refreshData();
			} else if ("com.calvatix.launcher.servicebinded".equals(action)) {
				refreshData();
			}
			// Runs for every received action, after any built-in handling, so subclasses can add
			// actions without overriding onReceive.
			onCustomAction(context, action, intent);

		}
	};

	public abstract int layoutResId();

	@Override
	public void onStart() {
		super.onStart();

		if (activity != null)
			activity.unregisterReceiver(actionReceiver);

		// cardController is created in createView, so createView must have run before this point.
		cardController.context.unregisterReceiver(cardController.timeReceiver);
	}

	@Override
	public void onResume() {
		if (activity != null)
			AppHelper.registerOwnReceiver(activity, actionReceiver, actionFilter);
		cardController.show();

		super.onResume();
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container) {
		super.createView(inflater, container);
		// The layout is inflated without attaching it to container. Its root view must be a
		// FrameLayout for the cast to succeed.
		rootView = (FrameLayout) inflater.inflate(layoutResId(), container, false);
		ScreenScaler.defaultInstance.scaleView(rootView, false);

		// Both controllers get the app service from getAppService and report back to this page
		// through its listener interfaces.
		cardController = new StatusBarPanel(activity, rootView);
		cardController.service = getAppService();
		cardController.listener = this;

		wifiController = new PopupController(activity, rootView);
		wifiController.selectedItem = getAppService();
		wifiController.dismissListener = this;

		// initViews runs only after both controllers exist, so subclasses may use them there.
		initViews();

		// Only CalvatixHomeAct exposes a wallpaper. A wallpaper drawable that is not a
		// BitmapDrawable is passed on as null.
		if (activity instanceof CalvatixHomeAct) {
			Drawable drawable = ((CalvatixHomeAct) activity).wallPaper.getDrawable();
			onBlurBitmap(drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null);
		}

		return rootView;
	}

	public abstract void initViews();
}
