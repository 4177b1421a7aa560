/*
 * Runs a bound background service that creates the launcher's managers in onCreate and exposes
 * them through one AIDL binder. The managers cover weather and cities, Wi-Fi, app sorting and
 * lists, storage mounts, app updates, home recommendations, widget data and toasts. Most binder
 * methods forward straight to one of these managers. onCreate builds the managers in a fixed
 * order, attaching the update and recommendation managers to the app manager once it exists. It
 * then registers a language-change receiver and a system-dialog receiver that reacts to the home
 * key. A group string in a static field starts at a default and is replaced when an asynchronous
 * JSON fetch answers, and onDestroy stops the created managers and unregisters both receivers.
 */
package com.calvatix.launcher;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.calvatix.launcher.wifi.AccessPoint;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.EnplEntry;
import unnamed.EnplWidgetData;
import unnamed.AppItemInfo;
import unnamed.AppUpdateManager;
import unnamed.AppBean;
import unnamed.AppSortManager;
import unnamed.CityManager;
import unnamed.CommonUtils;
import unnamed.DataFetcher;
import unnamed.AppInfoBean;
import unnamed.HomeKeyHandler;
import unnamed.HomeRecommendManager;
import unnamed.JsonCallback;
import unnamed.LauncherUtils;
import unnamed.NotificationInfo;
import unnamed.ParcelableEntry;
import unnamed.ShellExecutor;
import unnamed.StorageManager;
import unnamed.SuggestAppBean;
import unnamed.HttpAppInfoBean;
import unnamed.ToastHelper;
import unnamed.WeatherInfo;
import unnamed.ParcelableString;
import unnamed.WifiAccessPointManager;

public class CalvatixLauncherService extends Service {
    /**
     * Static, so the value written by the fetch callback in onCreate is what getQQGroup returns to
     * every client; until that callback runs with a usable result, callers get this initial
     * string.
     */
    public static String qqGroup = "123456789";
    /**
     * Each manager field is assigned in onCreate and stays null if its constructor threw, which is
     * why onDestroy and the wiring steps check for null before use.
     */
    public WifiAccessPointManager wifiManager;
    public CityManager weatherManager;
    public AppSortManager appManager;
    public StorageManager mountDeviceManager;
    public AppUpdateManager updateAppManager;
    public HomeRecommendManager homeRecommendManager;
    public EnplWidgetData homeWidgetManager;
    /**
     * Created and registered in onCreate for ACTION_CLOSE_SYSTEM_DIALOGS, and unregistered in
     * onDestroy.
     */
    public HomeKeyReceiver homeKeyReceiver = null;
    /**
     * Receives the broadcast sent when system dialogs are closed; the "reason" extra says what
     * caused it, and only the "homekey" reason leads to any action here.
     */
    public class HomeKeyReceiver extends BroadcastReceiver {
        /**
         * Built on the first home key press that takes the non-root path and reused for every
         * later press.
         */
        public HomeKeyHandler homeHandler = null;
        @Override
        public void onReceive(Context context, Intent intent) {
            String reasonString = intent.getStringExtra("reason");
            if (reasonString != null) {
                if (reasonString.equals("homekey")) {
                	// A selector state of exactly 1 makes the receiver return at once, so the home
                	// key is left alone; any other state goes on to the root check.
                	int state = LauncherUtils.getLauncherSelectorState(context);
                	if (state == 1) return;
            		if (ShellExecutor.getInstance().isRootAvailable()) {
            			// With root, start the selector activity through the shell
            			String command = CommonUtils.newBuilder("am start -n ")
            			.append(context.getPackageName()).append("/")
            			.append(HomeLauncherSelectorAct.class.getName()).toString();
            			// If the app package is com.calvatix.launcher, the command becomes "am
            			// start -n
            			// com.calvatix.launcher/com.calvatix.launcher.HomeLauncherSelectorAct";
            			// the shell output is only written to the log, and its result does not
            			// change what happens next.
            			Log.d("adb", ShellExecutor.getInstance().exec(command).getOutput());
					}
            		else {
            			// Takes the application context because the cached handler outlives the
            			// single broadcast that created it.
            			if (homeHandler == null) homeHandler = new HomeKeyHandler(context.getApplicationContext());
            			homeHandler.handle();
					}
                } else if (reasonString.equals("recentapps")) {
                }
            }
        }
    };
    /**
     * Created last in onCreate; showToast sends its text through this helper.
     */
    public ToastHelper launcherHelper;
    /**
     * Handed to every client by onBind; calls from other processes run on binder threads rather
     * than the main thread, and each method runs against whatever manager instance onCreate left
     * in its field.
     */
    public ILauncherService.Stub launcherBinder = new ILauncherService.Stub() {
        @Override
        public String getQQGroup() throws RemoteException {
            return qqGroup;
        }

        @Override
        public boolean enableWifi(boolean enable) throws RemoteException {
            return wifiManager.setWifiEnabled(enable);
        }

        @Override
        public int getWifiStatus() throws RemoteException {
            return wifiManager.getWifiState();
        }

        @Override
        public String getWifiStatusForTitle() throws RemoteException {
            return wifiManager.getStatus();
        }

        @Override
        public void stopScanWifi() throws RemoteException {
        }

        @Override
        public List<AccessPoint> getAccessPoints() throws RemoteException {
            return wifiManager.getAccessPoints();
        }

        @Override
        public void forceScanWifi() throws RemoteException {
        }

        @Override
        public boolean connectTo(int networkId) throws RemoteException {
            // networkId is passed unchanged to enableNetwork, and its boolean result goes straight
            // back to the caller.
            return wifiManager.enableNetwork(networkId);
        }

        @Override
        public WeatherInfo[] getWeatherInfo(boolean refresh) throws RemoteException {
            return weatherManager.locate(refresh);
        }

        @Override
        public boolean autoGetPosition() throws RemoteException {
            // Reports the weather manager's auto-locate flag, the same flag setAutoGetPosition
            // writes.
            return weatherManager.isAutoLocate();
        }

        @Override
        public void scanStorageImage() throws RemoteException {
        	mountDeviceManager.scanImages();
        }

        @Override
        public void setAutoGetPosition(boolean auto) throws RemoteException {
            weatherManager.setAutoLocate(auto);
        }

        @Override
        public void downloadCityList() throws RemoteException {
            // Goes through loadCityListIfNeeded, so whether a load actually happens is up to the
            // weather manager.
            weatherManager.loadCityListIfNeeded();
        }

        @Override
        public ParcelableEntry[] getChildCities(ParcelableEntry info) throws RemoteException {
            return weatherManager.getChildCities(info);
        }

        @Override
        public ParcelableEntry getCityInfo(int id) throws RemoteException {
            return weatherManager.getCityById(id);
        }

        @Override
        public String getCityInfoDetailName(int id) throws RemoteException {
            return weatherManager.getFullName(id);
        }

        @Override
        public ParcelableEntry getCityInfoByName(String name) throws RemoteException {
            return weatherManager.findCityByName(name);
        }

        @Override
        public ParcelableEntry getCurrentCityInfo() throws RemoteException {
            return weatherManager.getCurrentCity();
        }

        @Override
        public void getWeatherInfoByCity(ParcelableEntry info) throws RemoteException {
            // Stores the given city as the weather manager's default city; nothing is returned to
            // the caller.
            weatherManager.setDefaultCity(info);
        }

        @Override
        public void resetClassfyList() throws RemoteException {
        	// Asks the app manager to reload its data, whereas classfyApplications below starts an
        	// app-type query.
        	appManager.reload();
        }

        @Override
        public void classfyApplications() throws RemoteException {
        	appManager.startAppTypeQuery();
        };

        @Override
        public AppBean[] getAppInfoByType(int type) throws RemoteException {
        	// The type code is passed unchanged to getAppsByType, which returns the apps for that
        	// type as an array.
        	return appManager.getAppsByType(type);
        }

        @Override
        public boolean addToWhiteList(String packageName) throws RemoteException {
        	// The white list is keyed by package name alone; the black list below takes a package
        	// and a class name together.
        	return appManager.getWhiteListManager().add(packageName);
        }

        @Override
        public boolean removeFromWhiteList(String packageName) throws RemoteException {
        	return appManager.getWhiteListManager().remove(packageName);
        }

        @Override
        public boolean inWhiteList(String packageName) throws RemoteException {
        	return appManager.getWhiteListManager().contains(packageName);
        }

        @Override
        public boolean addToBlackList(String packageName, String className) throws RemoteException {
        	// Black-list add, contains and remove all pass the package and class name pair to the
        	// same black-list manager.
        	return appManager.getBlackListManager().add(packageName, className);
        }

        @Override
        public boolean inBlackList(String packageName, String className) throws RemoteException {
        	return appManager.getBlackListManager().contains(packageName, className);
        }

        @Override
        public boolean removeFromBlackList(String packageName, String className) throws RemoteException {
        	return appManager.getBlackListManager().remove(packageName, className);
        }

        @Override
        public List<AppBean> getBlackList() throws RemoteException {
        	return appManager.getBlackListApps();
        }

        @Override
        public void keepBigRecommendOfUse(int order, AppBean bean)
                throws RemoteException {
            // Recommendation slots are addressed by the order index, which is passed unchanged to
            // the recommendation manager.
            homeRecommendManager.saveBigRecommendApp(order, bean);
        }

        @Override
        public AppBean getBigRecommendOfUser(int order)
                throws RemoteException {
            return homeRecommendManager.getBigRecommendApp(order);
        }

        @Override
        public boolean setWillRecommend(int order, boolean value)
                throws RemoteException {
            return homeRecommendManager.setBigRecommendEnabled(order, value);
        }

        @Override
        public boolean getWillRecommend(int order) throws RemoteException {
            return homeRecommendManager.isBigRecommendEnabled(order);
        }

        @Override
        public List<SuggestAppBean> getBigRecommend() throws RemoteException {
            return homeRecommendManager.loadSuggestApps();
        }

        @Override
        public boolean removeRecommendTools(String packageName)
                throws RemoteException {
        	// Records the package with the app manager through addRemovedTool and returns that
        	// call's result.
        	return appManager.addRemovedTool(packageName);
        }

        @Override
        public boolean changeAppType(String pkgName, int sysFlag, int appType)
                throws RemoteException {
            // sysFlag and appType go unchanged to addToType, which moves the package into the
            // given type.
            return appManager.addToType(pkgName, sysFlag, appType);
        }

        @Override
        public boolean removeFromRecommend(String pkgName)
                throws RemoteException {
        	return false;
        }

        @Override
        public boolean getWillRecommendWidget(int order) throws RemoteException {
            return homeRecommendManager.isWidgetEnabled(order);
        }

        @Override
        public AppBean getWidgetRecommendOfUser(int order)
                throws RemoteException {
            // The widget recommendation methods mirror the big-recommend ones above, each
            // addressing a slot by order.
            return homeRecommendManager.getWidgetApp(order);
        }

        @Override
        public void keepWidgetRecommendOfUser(int order, AppBean bean)
                throws RemoteException {
            homeRecommendManager.saveWidgetApp(order, bean);
        }

        @Override
        public boolean setWillRecommendWidget(int order, boolean value)
                throws RemoteException {
            return homeRecommendManager.setWidgetEnabled(order, value);
        }

        @Override
        public List<ParcelableString> getWidgetRecommend() throws RemoteException {
            return homeRecommendManager.loadWidgets();
        }

        @Override
        public List<String> getWhiteList(boolean pcb) throws RemoteException {
            // The pcb flag is handed unchanged to getWhitelistedPackages.
            return appManager.getWhitelistedPackages(pcb);
        }

        @Override
        public AppInfoBean[] getAppsByTheme(String theme)
                throws RemoteException {
            // Builds the item array for the given theme name through the app manager.
            return appManager.buildItems(theme);
        }

        @Override
        public void updateSort(AppInfoBean[] items)
                throws RemoteException {
        	// Saves the order of the given items through the app manager; it pairs with
        	// getAppsByTheme, which supplies such arrays.
        	appManager.saveSortOrder(items);
        }

        @Override
        public void getChildRecommendFromNet() throws RemoteException {
            // Starts theme promotions on the app manager, while getChildrenRecommendApps reads
            // back the children recommendations it holds.
            appManager.startThemePromotions();
        }

        @Override
        public AppBean[] getChildrenRecommendApps() throws RemoteException {
            return appManager.loadChildrenRecommend();
        }

		@Override
		public void setAppUpdateUnNotifyVersionCode(String packageName, int versionCode) throws RemoteException {
			updateAppManager.setUnnotifyVersion(packageName, versionCode);
		}

		@Override
		public int getAppUpdateUnNotifyVersionCode(String packageName) throws RemoteException {
			return updateAppManager.getUnnotifyVersion(packageName);
		}

		@Override
		public HttpAppInfoBean getHttpAppInfoBean(boolean isForce, String packageName) throws RemoteException {
			// isForce is passed through to getUpdateInfo together with the package name.
			return updateAppManager.getUpdateInfo(isForce, packageName);
		}

		@Override
		public int getAppUpdateCount() throws RemoteException {
			return updateAppManager.getUpdateCount();
		}

		@Override
		public AppItemInfo getCustomCollect() throws RemoteException {
			return homeRecommendManager.getCustomCollect();
		}

		@Override
		public void setCustomCollect(AppItemInfo info) throws RemoteException {
			homeRecommendManager.saveCustomCollect(info);
		}

		@Override
		public List<EnplEntry> getEnplData(boolean isForceRefresh) throws RemoteException {
			// isForceRefresh is passed unchanged to getFixtures on the widget data manager, which
			// was loaded from its cache in onCreate.
			return homeWidgetManager.getFixtures(isForceRefresh);
		}

		@Override
		public List<String> getMountPoints() throws RemoteException {
			return mountDeviceManager.getMountPoints();
		}

		@Override
		public void usbDeviceMount(String point) throws RemoteException {
			// The mount point string is passed unchanged to mountDevice on the storage manager.
			mountDeviceManager.mountDevice(point);
		}

		@Override
		public List<AppItemInfo> getHomeBottomApps() throws RemoteException {
			return homeRecommendManager.getBottomApps();
		}

		@Override
		public void keepBottomApp(AppItemInfo appInfo) throws RemoteException {
			// Saves the app through saveBottomApp, always with true as its second argument.
			homeRecommendManager.saveBottomApp(appInfo, true);
		}

		@Override
		@Deprecated
		public void clearNotificationSingle(String pn, int type) throws RemoteException {
		}

		@Override
		@Deprecated
		public void clearNotification() throws RemoteException {
		}

		@Override
		public void showToast(String text)throws RemoteException {
			launcherHelper.show(text);
		}

		@Override
		@Deprecated
		public NotificationInfo getNextNotification() throws RemoteException {
			return null;
		}

		@Override
		@Deprecated
		public List<NotificationInfo> getAllNotifications() throws RemoteException {
			return null;
		}

		@Override
		public AppBean[] getSystemApps() throws RemoteException {
			// Returns the system apps already sorted by the app manager.
			return appManager.getSortedSystemApps();
		}

    };
    /**
     * Reapplies the launcher language when the custom "language_changed_action" broadcast arrives;
     * any exception is caught and printed so that a failure never leaves onReceive.
     */
    public BroadcastReceiver languageChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if ("language_changed_action".equals(intent.getAction())) {
                    LauncherUtils.applyLanguage(CalvatixLauncherService.this);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind gets the same binder instance, whatever the intent.
        return launcherBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Each manager starts in its own try block, so one that throws is logged and skipped while
        // the rest still start.
        try {
            weatherManager = new CityManager(this);
            weatherManager.start();
        } catch (Exception e) {
            Log.e("CalvatixLauncherService", "初始化ERROR:  WeatherManager");
            e.printStackTrace();
        }

        try {
            wifiManager = new WifiAccessPointManager(this);
            wifiManager.register();
        } catch (Exception e) {
            Log.e("CalvatixLauncherService", "初始化ERROR:  CalvatixWifi");
            e.printStackTrace();
        }

        try {
            appManager = new AppSortManager(this);
            appManager.initialize();
        } catch (Exception e) {
            Log.e("CalvatixLauncherService", "初始化ERROR:  ApplicationManager");
            e.printStackTrace();
        }

        try {
            mountDeviceManager = new StorageManager(this);
            mountDeviceManager.init();
        } catch (Exception e) {
            Log.e("CalvatixLauncherService", "初始化ERROR:  MountDeviceManager");
            e.printStackTrace();
        }

        // Depends on appManager from the step above: if that step failed, the update manager is
        // still created but is not set as the app manager's listener.
        try {
            updateAppManager = new AppUpdateManager(this);
            if (appManager != null) {
                appManager.setListener(updateAppManager);
            }
        } catch (Exception e) {
            Log.e("CalvatixLauncherService", "初始化ERROR:  UpdateAppManager");
            e.printStackTrace();
        }

        // Recommendation data is loaded first, and the manager is handed to appManager only if
        // appManager exists.
        try {
            homeRecommendManager = new HomeRecommendManager(this);
            homeRecommendManager.loadRecommendData();
            if (appManager != null) {
                appManager.setRecommend(homeRecommendManager);
            }
        } catch (Exception e) {
            Log.e("CalvatixLauncherService", "初始化ERROR:  HomeRecommendManager");
            e.printStackTrace();
        }

        try {
            homeWidgetManager = new EnplWidgetData(this);
            homeWidgetManager.loadCachedData();
        } catch (Exception e) {
            Log.e("CalvatixLauncherService", "初始化ERROR:  HomeWidgetManager");
            e.printStackTrace();
        }

        // The fetch is asynchronous, so onCreate carries on at once and qqGroup changes only
        // later, when the callback runs.
        try {
            DataFetcher fetcher = DataFetcher.getInstance();
            fetcher.fetchJsonAsync("local://com.calvatix.qq.group", null,
                    new JsonCallback() {
                        @Override
                        public void onResult(JSONObject result) {
                            try {
                                // JSONObject.isNull is true for a missing key as well as for a
                                // JSON null, so either case, like a null result, leaves qqGroup
                                // unchanged.
                                if (result != null && !result.isNull("qq_group")) {
                                    qqGroup = result.getString("qq_group");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The receiver is registered before the direct applyLanguage call; that call applies the
        // current language setting once at startup.
        try {
            IntentFilter languageChangeFilter = new IntentFilter();
            languageChangeFilter.addAction("language_changed_action");
            registerReceiver(languageChangeReceiver, languageChangeFilter);
            LauncherUtils.applyLanguage(CalvatixLauncherService.this);
        }catch (Exception e) {
            e.printStackTrace();
        }
        
        try {
        	IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            homeKeyReceiver = new HomeKeyReceiver();
            registerReceiver(homeKeyReceiver, filter);
        }catch (Exception e) {
            e.printStackTrace();
        }
        
        try {
        	launcherHelper = new ToastHelper(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The null checks skip any manager whose constructor failed in onCreate.
        if (wifiManager != null) {
            wifiManager.unregister();
        }

        if (weatherManager != null) {
            weatherManager.stop();
        }

        if (appManager != null) {
            appManager.unregister();
        }

        if (mountDeviceManager != null) {
            mountDeviceManager.release();
        }

        // unregisterReceiver throws IllegalArgumentException for a receiver that was never
        // registered, for example when registration in onCreate failed, so each call is wrapped.
        try {
            unregisterReceiver(languageChangeReceiver);
        }catch (Exception e) {
            e.printStackTrace();
        }

        try {
            unregisterReceiver(homeKeyReceiver);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
}
