/*
 * Runs the launcher's home screen: onCreate applies the stored Chinese locale, shows a scaled
 * splash image, starts and binds CalvatixLauncherService, and sets the state to Entering, while
 * restoreFragmentState later drops restored fragments, inflates the real layout, scales its views
 * and chooses the first fragment from the saved password, Wi-Fi state, first-login flag and
 * storage readiness. Fragments are pushed and popped through a FragmentStack keyed by container
 * id, and key and touch input goes first to the BaseFragment in the main container. The shared
 * LauncherState field gates the network icon, clock, back-press exit and resume work. Broadcast
 * receivers are registered in refreshOnResume and removed in onPause. Public static accessors
 * expose private fields to collaborators that hold an activity reference.
 */
package com.calvatix.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bugsense.trace.BugSenseHandler;
import com.google.analytics.tracking.android.EasyTracker;
import com.igexin.slavesdk.MessageManager;
import com.calvatix.launcher.dlna.DLNAController;
import com.calvatix.launcher.fragment.BaseFragment;
import com.calvatix.launcher.fragment.LoadingFragment;
import com.calvatix.launcher.fragment.CalvatixMainFragment;
import com.calvatix.launcher.fragment.setting.screenandwallpaper.SettingPasswordFragment;
import com.calvatix.launcher.fragment.wifinavigation.WifiNavigationFragment;
import com.calvatix.launcher.notification.NotificationView;
import com.calvatix.launcher.view.AlphaLayout;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import unnamed.ServiceConnector;
import unnamed.ActivityInputListener;
import unnamed.LauncherStatusReceiver;
import unnamed.ButtonClickListener;
import unnamed.UpdateCheckTask;
import unnamed.WallpaperUpdater;
import unnamed.LauncherState;
import unnamed.NetworkStatus;
import unnamed.ToastHelper;
import unnamed.AppListAdapter;
import unnamed.ScreenSettings;
import unnamed.ScreenSaverView2;
import unnamed.PopupController;
import unnamed.FragmentStack;
import unnamed.InputOverListener;
import unnamed.NotificationInfo;
import unnamed.NotificationController;
import unnamed.AnalyticsManager;
import unnamed.TaskRunner;
import unnamed.StorageUtils;
import unnamed.ChineseVariant;
import unnamed.ScreenScale;
import unnamed.FormatUtils;
import unnamed.Wallpaper;
import unnamed.WallpaperManager;
import unnamed.LauncherItem;
import unnamed.AppInitializer;

public class CalvatixLauncherHomeAct extends FragmentActivity {
	private final String										tag						= "CalvatixLauncherHomeAct";

	private AlphaLayout											pageLayout;
	private LauncherState										launcherState;
	
	/**
	 * Guards registration so that refreshOnResume never registers statusReceiver twice and onPause
	 * never unregisters a receiver that isn't registered, which Android rejects with
	 * IllegalArgumentException.
	 */
	private boolean												receiverRegistered		= false;
	/**
	 * Both filters stay null until restoreFragmentState builds them, so any resume before then
	 * skips receiver registration.
	 */
	private IntentFilter										timeFilter;
	private IntentFilter										mediaFilter;
	
	private PopupController										popupController;
	private NotificationController								notificationController;
	private FragmentStack										fragmentStack;
	
	private ScreenSettings										screenSettings;
	private ImageView											overlayView;						// 笼罩
	private AppListAdapter										appAdapter;
	private View												tipContainer;						// 提示
	private TextView											tipText;							// 提示文字内容
	private FrameLayout											screenSaverContainer;				// 屏保容器
	private ScreenSaverView2 									screenSaverView;
	
	private NotificationView									notificationView;
	
	private ImageView											networkIcon;
	private TextView											badgeCountView;
	private ImageView											notificationIcon;
	
	private ImageView											splashView;							// 开机动画图片
	private Bitmap												splashBitmap;						// 开机动画
	private View												loadingView;						// 用户等待
	private TextView											timeView;
	private ImageView											wallpaperView;						// 背景view
	
	private WallpaperUpdater									updateTask;
	private Bitmap												wallpaperBitmap			= null;		// 壁纸位图存储
	/**
	 * Set in onPause and cleared in onResume; while true, startFragment and replaceFragment drop
	 * every request.
	 */
	private boolean												paused					= false;	// 判断当前界面状况
	/**
	 * Set through markNeedsReload and cleared in onCreate; it is read only in onResume while the
	 * state is still Entering.
	 */
	private boolean												needsReload				= false;	// 是否重载
	private Intent												launchIntent;
	private ServiceConnector									serviceConnector;
	
	/**
	 * Passed as a Parcelable argument to the password fragment that restoreFragmentState opens.
	 */
	private InputOverListener									inputListener			= new ActivityInputListener(
																								this);
	
	private TaskRunner											taskRunner;
	
	/**
	 * Static accessors read and write the private fields directly, with no null checks, so they
	 * return null for anything restoreFragmentState hasn't built yet.
	 */
	public static ServiceConnector getServiceConnector(CalvatixLauncherHomeAct activity){
		return activity.serviceConnector;
	}
	
	public static FragmentStack getFragmentStack(CalvatixLauncherHomeAct activity){
		return activity.fragmentStack;
	}
	
	public static void setScreenSettings(CalvatixLauncherHomeAct activity,ScreenSettings screenSettings){
		activity.screenSettings = screenSettings;
	}
	
	public static ScreenSettings getScreenSettings(CalvatixLauncherHomeAct activity){
		return activity.screenSettings;
	}
	
	public static Bitmap getSplashBitmap(CalvatixLauncherHomeAct activity){
		return activity.splashBitmap;
	}
	
	/**
	 * Clears only this field's reference; the bitmap is not recycled here.
	 */
	public static void clearSplashBitmap(CalvatixLauncherHomeAct activity){
		activity.splashBitmap = null;
	}
	
	public static ImageView getSplashView(CalvatixLauncherHomeAct actvity){
		return actvity.splashView;
	}
	
	public static void clearSplashView(CalvatixLauncherHomeAct activity){
		activity.splashView = null;
	}
	
	public static boolean isPaused(CalvatixLauncherHomeAct activity){
		return activity.paused;
	}
	
	public static void markNeedsReload(CalvatixLauncherHomeAct activity){
		activity.needsReload = true;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A stored Simple or Tranditional variant forces zh-CN or zh-TW before any layout is
		// inflated, so later resource lookups use that locale; any other variant keeps the system
		// locale.
		Configuration config = getResources().getConfiguration();
		ChineseVariant variant = StorageUtils.getChineseVariant(this);
		switch (variant) {
			case Simple:
				config.locale = new Locale("zh", "CN");
				getResources().updateConfiguration(config, getResources().getDisplayMetrics());
				break;
			case Tranditional:
				config.locale = new Locale("zh", "TW");
				getResources().updateConfiguration(config, getResources().getDisplayMetrics());
				break;
			default:
				break;
		}
		fragmentStack = new FragmentStack(this);
		needsReload = false;
		// On API 16 and later the status and navigation bars are hidden and content is laid out
		// under them; older versions keep the system bars.
		if (Build.VERSION.SDK_INT >= 16) {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
		}
		updateTask = new WallpaperUpdater(this, (byte) 0);
		taskRunner = new TaskRunner(new WeakReference<>(this));
		// Kept for restoreFragmentState, which runs after onCreate and reads the saved fragment
		// list from it.
		savedState = savedInstanceState;
		int widthPixels = getResources().getDisplayMetrics().widthPixels;
		int heightPixels = getResources().getDisplayMetrics().heightPixels;
		// The shared ScreenScale is created once, and the pixel size stored here feeds every later
		// scale call and the sampling width in loadWallpaper.
		if (ScreenScale.instance == null) {
			ScreenScale.instance = ScreenScale.create();
		}
		ScreenScale.instance.screenWidth = widthPixels;
		ScreenScale.instance.screenHeight = heightPixels;
		
		// 进入时先显示开机动画
		splashView = new ImageView(this);
		// The splash is decoded from a raw resource and resized to the ScreenScale equivalents of
		// a 1280 by 720 design size. createScaledBitmap can return its source when the size
		// already matches, so the source is recycled only when a separate bitmap came back.
		if (splashBitmap == null) {
			InputStream splashStream = getResources().openRawResource(2130837600);
			splashBitmap = BitmapFactory.decodeStream(splashStream);
			closeStream(splashStream);
			Bitmap scaled = Bitmap.createScaledBitmap(splashBitmap, ScreenScale.create().scale(1280),
					(int) ScreenScale.create().scale(720.0f), true);
			if (splashBitmap != scaled) {
				splashBitmap.recycle();
				splashBitmap = scaled;
			}
		}
		splashView.setImageBitmap(splashBitmap);
		// The splash alone is the content view until restoreFragmentState calls setContentView
		// with the real layout.
		setContentView(splashView);
		// While the state is Entering, onResume skips refreshOnResume and updateNetworkIcon leaves
		// the icon alone.
		launcherState = LauncherState.Entering;
		WallpaperUpdater.refresh(updateTask);
		
		serviceConnector = new ServiceConnector(this);
		// startService keeps the service running apart from the binding; the bind happens only if
		// the connector is not bound yet, and startFragment needs that binding for every fragment
		// except the main and loading ones.
		launchIntent = new Intent();
		launchIntent.setClass(this, CalvatixLauncherService.class);
		startService(launchIntent);
		ServiceConnector connector = serviceConnector;
		if (!connector.bound) {
			connector.context.bindService(connector.serviceIntent, connector.connection, Context.BIND_AUTO_CREATE);
		}
	}
	
	/**
	 * Must run after onCreate, since it reads savedState and serviceConnector from it. The saved
	 * value has the form key:=:Class=&=Class=&=&:& repeated per container; for
	 * "3:=:a.B=&=a.C=&=&:&" the outer split gives "3:=:a.B=&=a.C=&=", the key parses to 3, and the
	 * inner split gives a.B and a.C, because trailing empty strings are dropped. Each name is
	 * looked up as a fragment tag, and every match is removed, so fragments the system restored
	 * are discarded rather than reattached.
	 */
	public static void restoreFragmentState(CalvatixLauncherHomeAct activity) {
		BugSenseHandler.initAndStartSession(activity, "YOUR_BUGSENSE_API_KEY");
		AppInitializer.init(activity);
		AppInitializer.initCache();
		Bundle savedInstanceState = activity.savedState;
		Log.v("myLog", "onLoadInstanceState .. mSaveInstanceState = "+activity.savedFragments);
		if(savedInstanceState != null){
			activity.savedFragments = savedInstanceState.getString("fragments");
			// 如果fragment中保存的数据不为空，则删除这些fragment
			if(activity.savedFragments != null){
				FragmentManager fm = activity.getSupportFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				String[] fragments = activity.savedFragments.split("&:&");
				if(fragments != null && fragments.length > 0){
					for(String fmt : fragments){
						if(!TextUtils.isEmpty(fmt)){
							String[] keyValue = fmt.split(":=:");
							if(keyValue != null && keyValue.length == 2){
								try{
									// A key that is not an integer throws NumberFormatException
									// here; the catch skips that entry and keeps the others.
									Integer key = Integer.valueOf(keyValue[0]);
									String fmtsStr = keyValue[1];
									if(!TextUtils.isEmpty(fmtsStr)){
										String[] fmts = fmtsStr.split("=&=");
										if(fmts != null && fmts.length > 0){
											for(String fragment : fmts){
												Fragment fm2 = fm.findFragmentByTag(fragment);
												if(fm2 != null){
													ft.remove(fm2);
												}
											}
										}
									}
								}catch(Exception e){
									e.printStackTrace();
								}
							}
						}
					}
				}
				// commit throws IllegalStateException once the activity state has been saved; the
				// fallback commits anyway and accepts that the removal may be lost.
				try{
					ft.commit();
				}catch(IllegalStateException e){
					try {
						ft.commitAllowingStateLoss();
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
		MessageManager.getInstance().initialize(activity.getApplicationContext());		
		// Replaces the splash content view with the full launcher layout, so every findViewById
		// below depends on this call.
		activity.setContentView(2130903066);
		activity.wallpaperView = (ImageView) activity.findViewById(R.id.activity_launcher_layout_bg);
		
		activity.notificationView = (NotificationView) activity.findViewById(R.id.activity_launcher_notifications);
		activity.notificationController = new NotificationController(
				activity.notificationView, activity.getApplicationContext());
		// The notification and popup controllers share the activity's service connector, so they
		// read notifications from the same binding.
		activity.notificationController.serviceConnector = activity.serviceConnector;
		
		activity.tipContainer = activity.findViewById(R.id.activity_launcher_tip_container);
		activity.tipText = (TextView) activity.findViewById(R.id.activity_launcher_tip_text);
		activity.tipText.setOnClickListener(new ButtonClickListener(activity));
		
		activity.timeView = (TextView) activity.findViewById(R.id.activity_launcher_time);
		activity.networkIcon = (ImageView) activity.findViewById(R.id.activity_launcher_wifi_loading);
		
		activity.overlayView = (ImageView) activity.findViewById(R.id.activity_launcher_layout_mask);
		activity.pageLayout = (AlphaLayout) activity.findViewById(R.id.activity_launcher_layout_pager);
		activity.appAdapter = new AppListAdapter(activity);
		activity.pageLayout.setAdapter(activity.appAdapter);
		
		activity.badgeCountView = (TextView) activity.findViewById(R.id.activity_launcher_notification_num);		
		activity.notificationIcon = (ImageView) activity.findViewById(R.id.activity_launcher_notfication_launcher);
		
		activity.loadingView = activity.findViewById(R.id.activity_launcher_progressbar);
		activity.screenSaverContainer = (FrameLayout) activity.findViewById(R.id.activity_launcher_layout_screen_saver);
		activity.screenSaverView = new ScreenSaverView2(activity.screenSaverContainer,activity);		
		
		activity.popupController = new PopupController(activity,activity.findViewById(R.id.storage_view));
		activity.popupController.serviceConnector = activity.serviceConnector;
		
		// 进入时判断进入状态
		int[] gesture = StorageUtils.getSavedPassword(activity);
		Log.e("wifinavigation", "judgeScreenSaverFragment " + (gesture == null));
		if (gesture != null) {
			activity.launcherState = LauncherState.FamilyControl;
			activity.loadWallpaper(true);
			
			Bundle args = new Bundle();
			args.putBoolean("is_setting_password", false);
			args.putParcelable("input_over_listener", activity.inputListener);
			args.putBoolean("support_back_press", false);
			activity.startFragment(SettingPasswordFragment.class, args);
		} else {
			activity.showInitialFragment();
		}
		
		// Both filters are registered to the same statusReceiver in refreshOnResume; this one
		// combines minute ticks, clock and time-zone changes and the app's own broadcast actions.
		activity.timeFilter = new IntentFilter(Intent.ACTION_TIME_TICK);
		activity.timeFilter.addAction(Intent.ACTION_TIME_CHANGED);
		activity.timeFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
		activity.timeFilter.addAction("com.calvatix.launcher.waether.newweather");
		activity.timeFilter.addAction("com.calvatix.launcher.accesspoint.change");
		activity.timeFilter.addAction("com.calvatix.launcher.show.screensaver");
		activity.timeFilter.addAction("com.calvatix.launcher.wallpaper.change");
		activity.timeFilter.addAction("com.calvatix.launcher.notification.change");
		
		activity.mediaFilter = new IntentFilter();
		activity.mediaFilter.addAction("android.intent.action.MEDIA_EJECT");
		activity.mediaFilter.addAction("android.intent.action.MEDIA_MOUNTED");
		activity.mediaFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
		// Media mount broadcasts carry a file: URI, and a filter without a data scheme would not
		// match them.
		activity.mediaFilter.addDataScheme("file");		
		
		// 设置按屏幕比例缩放
		ScreenScale ss = ScreenScale.create();
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) activity.tipContainer.getLayoutParams();
		lp.leftMargin = ss.scale(lp.leftMargin);
		activity.tipContainer.setLayoutParams(lp);
		
		int l = ss.scale(activity.tipContainer.getPaddingLeft());
		int t = ss.scale(activity.tipContainer.getPaddingTop());
		int r = ss.scale(activity.tipContainer.getPaddingRight());
		int b = ss.scale(activity.tipContainer.getPaddingBottom());
		activity.tipContainer.setPadding(l, t, r, b);
		activity.tipText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ss.scale(activity.tipText.getTextSize()));
		
		lp = (RelativeLayout.LayoutParams) activity.networkIcon.getLayoutParams();
		lp.width = ss.scale(lp.width);
		lp.height = (int) ss.scale((float) lp.height);
		lp.rightMargin = ss.scale(lp.rightMargin);
		activity.networkIcon.setLayoutParams(lp);
		
		l = ss.scale(activity.networkIcon.getPaddingLeft());
		t = ss.scale(activity.networkIcon.getPaddingTop());
		r = ss.scale(activity.networkIcon.getPaddingRight());
		b = ss.scale(activity.networkIcon.getPaddingBottom());
		activity.networkIcon.setPadding(l, t, r, b);
		
		lp = (RelativeLayout.LayoutParams) activity.timeView.getLayoutParams();
		lp.rightMargin = ss.scale(lp.rightMargin);
		activity.timeView.setLayoutParams(lp);
		activity.timeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ss.scale(activity.timeView
				.getTextSize()));
		
		RelativeLayout topBar = (RelativeLayout) activity.findViewById(
				R.id.activity_launcher_top_bar);
		lp = (RelativeLayout.LayoutParams) topBar.getLayoutParams();
		lp.height = (int) ss.scale((float) lp.height);
		topBar.setLayoutParams(lp);
		BaseFragment.scaleViewLayout(activity.notificationView);
		BaseFragment.scaleViewLayout(activity.screenSaverContainer);
		BaseFragment.scaleViewLayout(activity.badgeCountView);
		BaseFragment.scaleViewLayout(activity.notificationIcon);
		BaseFragment.scaleViewLayout(activity.loadingView);
		BaseFragment.scaleViewLayout(activity.pageLayout);
		
		// 第一次登陆后保存状态
		activity.getSharedPreferences("calvatix_launcher", CalvatixLauncherHomeAct.MODE_PRIVATE).edit()
				.putBoolean("launcher_first_login", false).commit();
	}

	/**
	 * Holds the encoded fragment list read from a restored bundle; onSaveInstanceState writes it
	 * back unchanged when no FragmentStack map is available.
	 */
	String savedFragments = null;
	private Bundle savedState;
	
	public static void showInitialFragmentFor(CalvatixLauncherHomeAct activity){
		activity.showInitialFragment();
	}
	
	/**
	 * Wi-Fi guidance is needed when Wi-Fi isn't connected and the connection info is null or its
	 * supplicant state maps to CONNECTED, DISCONNECTING, DISCONNECTED or BLOCKED. Guidance is
	 * shown only on first login. For example, a first start with the supplicant DISCONNECTED opens
	 * WifiNavigationFragment, while a later start goes to the main fragment if storage is ready
	 * and to the loading fragment in Configing state if it is not.
	 */
	private void showInitialFragment() {
		boolean neednavi = false;
		Log.e("wifinavigation", "judegeWifiNavigation ");
		// 判断是否为第一次登陆
		Boolean firstLogin = getSharedPreferences("calvatix_launcher", CalvatixLauncherHomeAct.MODE_PRIVATE).getBoolean("launcher_first_login", true);
		// 判断是否显示wifi引导
		Context context = getApplicationContext();
		WifiManager wifiManager = (WifiManager) context.getSystemService(WIFI_SERVICE);
		boolean hasConnect = FormatUtils.isWifiConnected(context);
		Log.e("wifinavigation", "getNeedWifiNavigation has connect " + hasConnect);
		if(!hasConnect) {
			// 判断当前wifi是否可以连上
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			Log.e("wifinavigation", "getNeedWifiNavigation wifiInfo " + (wifiInfo == null));
			if(wifiInfo != null) {
				NetworkInfo.DetailedState state = WifiInfo.getDetailedStateOf(wifiInfo.getSupplicantState());
				Log.e("wifinavigation", "wifiinfo " + state);
				switch(state) {
					case CONNECTED:
					case DISCONNECTING:
					case DISCONNECTED:
					case BLOCKED:
						neednavi = true;
						break;
					default:
						break;
				}
			} else {
				neednavi = true;
			}
		}
		Log.d("wifinavigation", "is first login " + firstLogin);
		Log.d("wifinavigation", "neednavi " + neednavi);
		if(neednavi && firstLogin){
			launcherState = LauncherState.Wifi_Navigation;
			loadWallpaper(true);
			startFragment(WifiNavigationFragment.class, null);
		} else {
			if(StorageUtils.isStorageReady(this)){
				launcherState = LauncherState.Normal;
				loadWallpaper(true);
				startFragment(CalvatixMainFragment.class,null);
			}else{
				setConfiguringState();
				loadWallpaper(true);
				startFragment(LoadingFragment.class,null);
			}
		}		
	}
	
	/**
	 * The shift puts alpha in the top byte of an ARGB color with zero RGB, so 128 gives
	 * 0x80000000, a half-transparent black. Only the low 8 bits survive the shift, so 256 gives 0,
	 * which is fully transparent.
	 */
	public final void setOverlayAlpha(int alpha) {
		if (overlayView != null) {
			ColorDrawable shadow = new ColorDrawable(alpha << 24);
			overlayView.setImageDrawable(shadow);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		paused = false;
		MobclickAgent.onResume(this);
		AppInitializer.onActivityResumed(this);
		// While still Entering, the full layout doesn't exist yet, so only the wallpaper updater
		// is refreshed, and only after markNeedsReload was called.
		if(launcherState == LauncherState.Entering){
			if(needsReload) {
				WallpaperUpdater.refresh(this.updateTask);
			}
		} else {
			refreshOnResume();
		}
	}
	
	public static void resumeLauncher(CalvatixLauncherHomeAct activity){
		activity.refreshOnResume();
	}
	
	/**
	 * Reactivates notification handling, resets the controller's badge count, refreshes the
	 * network icon and badge views, and applies the overlay alpha held by the service. Receivers
	 * are registered only once statusReceiver and both filters exist.
	 */
	private void refreshOnResume() {
		if (notificationController != null){
			notificationController.active = true;
			notificationController.setBadgeCount(0);
		}
		updateNetworkIcon();
		if (!receiverRegistered && statusReceiver != null && timeFilter != null && mediaFilter != null) {
			registerReceiver(statusReceiver, timeFilter);
			registerReceiver(statusReceiver, mediaFilter);
			
			receiverRegistered = true;
		}
		setOverlayAlpha(serviceConnector.getOverlayAlpha());
		
		AnalyticsManager.getInstance(getApplicationContext()).recordResume();
		updateNotificationBadge();
		
		if (pageLayout != null) {
			pageLayout.startAutoSwitch();
		}
	}
	
	public static void refreshNotificationBadgeFrom(CalvatixLauncherHomeAct activity){
		activity.updateNotificationBadge();		
	}
	
	/**
	 * The badge follows the service's notification list: three entries show the icon with "3", and
	 * a null or empty list hides both views. An open popup is refreshed in place.
	 */
	private void updateNotificationBadge() {		
		if (serviceConnector != null) {
			List<NotificationInfo> notifications = serviceConnector.getNotifications();
			int badgeSize = 0;
			if(notifications != null && notifications.size() > 0) {
				badgeSize = notifications.size();
			}
			if (badgeSize == 0) {
				if (notificationIcon != null) {
					notificationIcon.setVisibility(View.GONE);
				}
				if (badgeCountView != null) {
					badgeCountView.setVisibility(View.GONE);
				}
			} else {
				if (notificationIcon != null) {					
					notificationIcon.setVisibility(View.VISIBLE);
				}
				if (badgeCountView != null) {
					badgeCountView.setVisibility(View.VISIBLE);
					badgeCountView.setText(String.valueOf(badgeSize));
				}
			}
		}
		
		if (popupController != null) {
			PopupController controller = popupController;
			// 弹窗显示时刷新其内容
			if (controller.popupWindow != null && controller.popupWindow.isShowing()) {
				controller.contentView.update(controller.serviceConnector);
			}
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		BugSenseHandler.startSession(this);
		EasyTracker.getInstance(this).activityStart(this);
		
		// DLNA is started on every start while its stored setting is enabled; onStop does not stop
		// it.
		if (StorageUtils.isDlnaEnabled(CalvatixLauncherHomeAct.this)) {
			DLNAController.startDLNA(CalvatixLauncherHomeAct.this);
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		BugSenseHandler.closeSession(this);
		EasyTracker.getInstance(this).activityStop(this);
	}
	
	public final ServiceConnector getServiceConnector() {
		return serviceConnector;
	}
	
	public final FragmentStack getFragmentStack() {
		return fragmentStack;
	}
	
	/**
	 * CalvatixMainFragment and LoadingFragment may be pushed before the service is bound; all other
	 * fragments need the binding. While paused, every request is silently dropped.
	 */
	public final void startFragment(Class<? extends BaseFragment> fragment, Bundle args) {
		// Classes are compared by name, so only these exact two classes bypass the binding check.
		if ((fragment.getName().equals(CalvatixMainFragment.class.getName())
				|| fragment.getName().equals(LoadingFragment.class.getName()) || serviceConnector.bound)
				&& !paused) {
			fragmentStack.push(fragment, args);
		}
	}
	
	/**
	 * Pops every fragment from the main container before pushing the new one, leaving it as the
	 * only entry there. Unlike startFragment, this does not require the service binding.
	 */
	public final void replaceFragment(Class<? extends BaseFragment> fragment) {
		if (!paused) {
			BaseFragment current = fragmentStack.peek(R.id.activity_launcher_layout_container);
			while (current != null) {
				fragmentStack.pop();
				current = fragmentStack.peek(R.id.activity_launcher_layout_container);
			}
			fragmentStack.push(fragment, null);
		}
	}
	
	public final void setConfiguringState() {
		Log.d("wallpapertest", "setLoadingStatus ");
		launcherState = LauncherState.Configing;
	}
	
	public final void setNormalState() {
		launcherState = LauncherState.Normal;
	}
	
	/**
	 * Tolerates a null stream, which loadWallpaper passes when there is no wallpaper; close
	 * failures are only printed.
	 */
	private static void closeStream(InputStream stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * A null text, or a missing text view, hides the tip container and clears the text; otherwise
	 * the container is shown with the text.
	 */
	public final void setTipText(String text) {
		if (tipText != null && text != null) {
			if (tipContainer != null) {
				tipContainer.setVisibility(View.VISIBLE);
			}
			tipText.setText(text);
		} else {
			if (tipContainer != null) {
				tipContainer.setVisibility(View.GONE);
			}
			if (tipText != null) {
				tipText.setText("");
			}
		}
	}
	
	/**
	 * Decodes in two passes because a stream cannot be rewound: the first reads only the size, and
	 * the second reopens the source and decodes with a power-of-two inSampleSize. The Wi-Fi
	 * navigation state always uses a fixed raw resource instead of the current wallpaper.
	 */
	public final void loadWallpaper(boolean fade) {
		Wallpaper current = WallpaperManager.getInstance(getApplicationContext())
				.getCurrentWallpaper();
		Log.d("wallpapertest", "status " + launcherState.name());
		InputStream stream;
		if (launcherState == LauncherState.Wifi_Navigation) {
			stream = getResources().openRawResource(2130837582);
		}else if (current != null) {
			stream = current.openStream();
		} else {
			stream = null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(stream, null, options);
		closeStream(stream);
		int inSampleSize = 1;
		int screenWidth = (int) ScreenScale.create().screenWidth;
		int tempWidth = options.outWidth;
		// The width is halved while half of it still exceeds the screen width. For a 3840-pixel
		// image on a 1280-pixel screen, 1920 is above 1280, giving a sample of 2; 960 is not, so
		// the decoded width is 1920.
		while (tempWidth / 2 > screenWidth) {
			tempWidth /= 2;
			inSampleSize *= 2;
		}
		BitmapFactory.Options options1 = new BitmapFactory.Options();
		options1.inSampleSize = inSampleSize;
		if (launcherState == LauncherState.Wifi_Navigation) {
			stream = getResources().openRawResource(2130837582);
		} else if (current != null) {
			stream = current.openStream();
		} else {
			stream = null;
		}
		Bitmap bitmap = null;
		if (stream != null)
			try {
				// Throwable also catches OutOfMemoryError; on any failure the bitmap stays null
				// and the view is cleared below.
				bitmap = BitmapFactory.decodeStream(stream, null, options1);
			} catch (Throwable e) {
				e.printStackTrace();
				bitmap = null;
				System.gc();
			}
		closeStream(stream);
		if (bitmap != null && wallpaperView != null) {
			wallpaperView.setImageBitmap(bitmap);
		} else if (wallpaperView != null) {
			wallpaperView.setImageDrawable(null);
		}
		// The previous bitmap is recycled only after the view has switched to the new image, so
		// the view never draws a recycled bitmap.
		if (this.wallpaperBitmap != null) {
			wallpaperBitmap.recycle();
			wallpaperBitmap = null;
		}
		// When fade is false, the wallpaper runs a two-second alpha animation from 0.3 to 1.
		if (!fade) {
			AlphaAnimation alphaAnimation = new AlphaAnimation(0.3f, 1.0f);
			alphaAnimation.setDuration(2000);
			wallpaperView.startAnimation(alphaAnimation);
		}
		this.wallpaperBitmap = bitmap;
	}
	
	/**
	 * Created with the activity, so it exists before restoreFragmentState; registration still
	 * waits for the filters.
	 */
	private BroadcastReceiver statusReceiver				= new LauncherStatusReceiver(this);
	
	public static void setAppItemsFrom(CalvatixLauncherHomeAct activity,Parcelable[] parcelables){
		activity.setAppItems(parcelables);
	}
	
	/**
	 * Each parcelable is cast to LauncherItem, and any other type throws ClassCastException. A
	 * null or empty array sets the adapter's items to null. Auto-switching restarts afterwards so
	 * the pager picks up the new list.
	 */
	private void setAppItems(Parcelable[] apps) {
		if (appAdapter != null) {
			AppListAdapter adapter = appAdapter;
			if (apps != null && apps.length != 0) {
				int length = apps.length;
				adapter.items = new LauncherItem[length];
				for (int i = 0; i < length; i++) {
					adapter.items[i] = (LauncherItem) apps[i];
				}
			} else {
				adapter.items = null;
			}
		}
		if (pageLayout != null) {
			pageLayout.restartAutoSwitch();
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle state) {
		Log.d(tag, "onSaveInstanceState");
		Log.v("myLog", "onSaveInstanceState .. mSaveInstanceState = "+savedFragments);
		// 将未被回收的fragment的类名存储起来
		if( fragmentStack != null){
			HashMap<Integer,ArrayList<BaseFragment>> stacks = fragmentStack.stacks;
			if(stacks != null){
				Iterator<Integer> it = stacks.keySet().iterator();
				StringBuilder sb = new StringBuilder();
				while(it.hasNext()){
					Integer key = it.next();
					ArrayList<BaseFragment> fragments = stacks.get(key);
					if(fragments.size() != 0){
						sb.append(key).append(":=:");
						for(int i = 0;i < fragments.size();i++){
							try{
								BaseFragment fragment = fragments.get(i);
								if(!TextUtils.isEmpty(fragment.getClass().getName())){										
									sb.append(fragment.getClass().getName()).append("=&=");
								}
							}catch(Exception e){
								e.printStackTrace();
							}
						}
						sb.append("&:&");
					}
				}
				state.putString("fragments", sb.toString());
			}else{
				state.putString("fragments", savedFragments);
			}
		}else{
			state.putString("fragments", savedFragments);
		}
		super.onSaveInstanceState(state);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle saveInstanceState) {
		super.onRestoreInstanceState(saveInstanceState);
		Log.d(tag, "onRestoreInstanceState");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (notificationController != null) {
			notificationController.active = false;
		}
		paused = true;
		MobclickAgent.onPause(this);
		AppInitializer.onActivityPaused(this);
		if (receiverRegistered) {
			unregisterReceiver(statusReceiver);
			receiverRegistered = false;
		}
		if (pageLayout != null) {
			pageLayout.stopAutoSwitch();
		}
	}
	
	@Override
	public void onBackPressed() {
		BaseFragment fragment = fragmentStack.peek(R.id.activity_launcher_layout_container);
		boolean consumed = false;
		if (fragment != null) {
			consumed = fragment.onBackPressed();
		}
		// Exit on a second back press within 3 s applies only when this app is the home launcher,
		// the state is Normal, CalvatixMainFragment is on top and it did not consume the press.
		// super.onBackPressed is never called.
		if (StorageUtils.isHomeLauncher(this)) {
			if (!consumed && launcherState == LauncherState.Normal
					&& fragment instanceof CalvatixMainFragment) {
				// A first press, or one more than 3000 ms after the last, shows a toast and
				// records the time. For example, presses at 10000 and 12500 finish the activity,
				// while a press at 14000 after one at 10000 shows the toast again and resets the
				// timer.
				if (lastBackPressTime == 0
						|| (System.currentTimeMillis() - lastBackPressTime) > 3000) {
					ToastHelper.show(this, 2131165320);
					lastBackPressTime = System.currentTimeMillis();
				} else {
					this.finish();
				}
			}
		}
	}
	
	private long lastBackPressTime = 0;
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		AnalyticsManager.getInstance(getApplicationContext()).recordInteraction();
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.activity_launcher_layout_container);
		if (fragment != null && fragment instanceof BaseFragment) {
			if (((BaseFragment) fragment).onKeyEvent(event)) {
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.activity_launcher_layout_container);
		if (fragment != null && fragment instanceof BaseFragment) {
			if (((BaseFragment) fragment).onKeyCodeEvent(keyCode, event)) {
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.activity_launcher_layout_container);
		if (fragment != null && fragment instanceof BaseFragment) {
			if (((BaseFragment) fragment).handleKeyCode(keyCode)) {
				return true;
			}
		}
		return super.onKeyUp(keyCode, event);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.activity_launcher_layout_container);
		if (fragment != null && fragment instanceof BaseFragment) {
			if (((BaseFragment) fragment).onMotionEvent(event)) {
				return true;
			}
		}
		return super.onTouchEvent(event);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		AnalyticsManager.getInstance(getApplicationContext()).recordInteraction();
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.activity_launcher_layout_container);
		if (fragment != null && fragment instanceof BaseFragment) {
			BaseFragment.isLayoutEnabled();
		}
		return super.dispatchTouchEvent(ev);
	}
	
	public final ScreenSaverView2 getScreenSaverView() {
		return screenSaverView;
	}
	
	/**
	 * The check time is stored before the task is queued, so it marks the attempt whatever the
	 * task's result is.
	 */
	public final void checkForUpdate(boolean forced) {
		getSharedPreferences("calvatix_launcher", MODE_PRIVATE).edit()
				.putLong("check_update_time", System.currentTimeMillis()).commit();
		taskRunner.execute(new UpdateCheckTask(this, forced));
	}
	
	public final PopupController getPopupController() {
		return popupController;
	}
	
	public static void updateNetworkIconFrom(CalvatixLauncherHomeAct activity){
		activity.updateNetworkIcon();
	}
	
	/**
	 * The icon is not changed while Entering or in Wi-Fi navigation. A null status, or one not
	 * matched below, leaves the current image.
	 */
	private void updateNetworkIcon() {
		final NetworkStatus status = serviceConnector.getNetworkStatus();
		if (status != null && networkIcon != null &&  
				launcherState != LauncherState.Entering && launcherState != LauncherState.Wifi_Navigation) {
			if (status != null) {			
				switch (status) {
					case Status_OFF: {
						networkIcon.setImageResource(2130837640);
						break;
					}
					case Status_NoConnect: {
						networkIcon.setImageResource(2130837639);
						break;
					}
					case Status_RSSI_1: {
						networkIcon.setImageResource(2130837641);
						break;
					}
					case Status_RSSI_2: {
						networkIcon.setImageResource(2130837642);
						break;
					}
					case Status_RSSI_3: {
						networkIcon.setImageResource(2130837643);
						break;
					}
					case Status_ETHERNET: {
						networkIcon.setImageResource(2130837601);
						break;
					}
					default:
						break;
				}
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (notificationController != null) {
			notificationController.active = false;
			notificationController.listener = null;
		}
		if (serviceConnector != null) {
			ServiceConnector connector = serviceConnector;
			if (connector.bound) {
				connector.context.unbindService(connector.connection);
			}
		}
		updateTask = null;
		if (wallpaperBitmap != null) {
			wallpaperBitmap.recycle();
			wallpaperBitmap = null;
		}
		taskRunner = null;
		screenSaverView = null;
	}
	
	/**
	 * Updates only in Normal state, as 24-hour HH:mm, for example 14:05.
	 */
	public final void updateClock() {
		if (launcherState == LauncherState.Normal) {
			SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);
			String timeStr = dateFormat.format(new Date());
			timeView.setText(timeStr);
		}
	}
}
