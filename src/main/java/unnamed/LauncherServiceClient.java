/*
 * Wraps an ILauncherService binder in plain methods so UI code can call the launcher service
 * without handling binding or remote errors. bindLauncherService starts and binds the service.
 * onServiceConnected stores the proxy, sets bound and sends the servicebinded broadcast, telling
 * listeners that calls now reach the service. Every wrapper checks bound and launcherService
 * before calling, and a disconnect clears both and rebinds, so calls made before connecting or
 * after a disconnect never reach the service.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.calvatix.launcher.ILauncherService;
import com.calvatix.launcher.CalvatixLauncherService;
import com.calvatix.launcher.SystemDef;
import com.calvatix.launcher.wifi.AccessPoint;

import java.util.List;

/**
 * Client for CalvatixLauncherService. Every call returns a default (false, null or 0) when not
 * connected or when the call throws, so callers cannot tell failure from a real false, empty or
 * zero answer.
 */
public class LauncherServiceClient {

    /**
     * Used to start, bind and broadcast; onServiceConnected checks it for null before
     * broadcasting.
     */
    public Context context;
    /**
     * Explicit intent for CalvatixLauncherService, used for both startService and bindService.
     */
    public Intent serviceIntent;
    /**
     * Set true only in onServiceConnected and false only in onServiceDisconnected; calling
     * bindLauncherService does not set it.
     */
    public boolean bound = false;
    /**
     * Proxy for the remote service; null until the first connection and again after a disconnect.
     */
    public ILauncherService launcherService;

    public LauncherServiceClient(Context context) {
        this.context = context;
        this.serviceIntent = new Intent(this.context, CalvatixLauncherService.class);
    }

    /**
     * startService before bindService makes the service a started one, so it keeps running after
     * this client unbinds; BIND_AUTO_CREATE creates it when needed. The connection arrives later
     * through serviceConnection, so calls made right after this still return defaults.
     */
    public void bindLauncherService() {
        if (!bound) {
            context.startService(serviceIntent);
            context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    public ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            bound = true;
            // asInterface returns the local object when the service runs in this process,
            // otherwise a proxy that sends each call across processes.
            launcherService = ILauncherService.Stub.asInterface(service);
            if (LauncherServiceClient.this.context != null) {
                // Sent only after bound and launcherService are set, so a receiver can call the
                // wrappers at once.
                LauncherServiceClient.this.context
                        .sendBroadcast(new Intent("com.calvatix.launcher.servicebinded") );
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            bound = false;
            launcherService = null;
            // Rebinds at once after the service dies; until onServiceConnected runs again, every
            // call returns its default.
            bindLauncherService();
        }
    };

    /**
     * Both arguments go to the service unchanged; pos is not range-checked here.
     */
    public boolean setWillRecommend(int pos, boolean willRecommend) {
        if (bound && launcherService != null) {
            try {
                return launcherService.setWillRecommend(pos, willRecommend);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return false;
    }

    public boolean getWillRecommend(int pos) {
        if (bound && launcherService != null) {
            try {
                return launcherService.getWillRecommend(pos);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return false;
    }

    /**
     * 获取推荐的应用
     */
    public List<SuggestAppBean> getBigRecommend() {
        if (bound && launcherService != null) {
            try {
                return launcherService.getBigRecommend();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return null;
    }

    /**
     * 保持底部应用
     */
    public void keepBottomApp(AppItemInfo appInfo) {

        // When not connected the app is not kept and no error is raised; nothing is queued for
        // later.
        if (bound && launcherService != null) {
            try {
                launcherService.keepBottomApp(appInfo);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * 得到底部应用
     */
    public List<AppItemInfo> getHomeBottomApps() {
        if (bound && launcherService != null) {
            try {
                return launcherService.getHomeBottomApps();

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return null;
    }

    /**
     * 根据位置得到推荐的应用
     */
    public AppBean getBigRecommendOfUser(int pos) {

        if (bound && launcherService != null) {
            try {
                return launcherService.getBigRecommendOfUser(pos);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return null;
    }

    /**
     * 保持推荐的应用的位置信息
     */
    public void keepBigRecommendOfUse(int pos, AppBean appInfo) {
        if (bound && launcherService != null) {
            try {
                // Like keepBottomApp, dropped without notice when not connected.
                launcherService.keepBigRecommendOfUse(pos, appInfo);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public List<String> getMountPoints() {

        try {
            // Same guard and default as the other getters, wrapped in a second try.
            if (bound && launcherService != null) {
                try {
                    return launcherService.getMountPoints();

                } catch (Exception ex) {
                    ex.printStackTrace();

                }
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }

        return null;
    }

    /**
     * 连接某无线网
     */
    public boolean connectTo(int networkId) {
        if (bound && launcherService != null) {
            try {
                // networkId is passed unchanged and not checked here.
                return launcherService.connectTo(networkId);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return false;
    }

    /**
     * 得到热点列表
     */
    public List<AccessPoint> getAccessPoints() {
        if (bound && launcherService != null) {
            try {
                return launcherService.getAccessPoints();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return null;
    }

    /**
     * 添加应用到白名单
     */
    public boolean addToWhiteList(String pkg) {
        if (bound && launcherService != null) {
            try {
                return launcherService.addToWhiteList(pkg);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return false;
    }

    /**
     * 让应用从白名单中移除
     */
    public boolean removeFromWhiteList(String pkg) {
        if (bound && launcherService != null) {
            try {
                return launcherService.removeFromWhiteList(pkg);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return false;
    }

    /**
     * 应用是否在白名单中
     */
    public boolean inWhiteList(String pkg) {
        if (bound && launcherService != null) {
            try {
                return launcherService.inWhiteList(pkg);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return false;
    }

    public List<String> getWhiteList(boolean fromMemory) {
        if (bound && launcherService != null) {
            try {
                // fromMemory is passed straight to the service, which decides what it changes.
                return launcherService.getWhiteList(fromMemory);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return null;
    }

    public AppItemInfo getCustomCollect() {
        if (bound && launcherService != null) {
            try {
                return launcherService.getCustomCollect();

            } catch (RemoteException ex) {
                ex.printStackTrace();
            }
        }

        return null;
    }

    public void setCustomCollect(AppItemInfo appItemInfo) {
        if (bound && launcherService != null) {
            try {
                launcherService.setCustomCollect(appItemInfo);

            } catch (RemoteException ex) {
                ex.printStackTrace();
            }
        }
    }

    public SystemDef.WifiStatus getWifiStatus() {
        if (bound && launcherService != null) {
            try {
                String flag = launcherService.getWifiStatusForTitle();
                // Maps the service's text to the enum constant of the same name; an unknown name
                // throws IllegalArgumentException and a null throws NullPointerException, both
                // caught below so the method returns null.
                return SystemDef.WifiStatus.valueOf(flag);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return null;
    }

    public List<AppBean> getBlackList() {
        if (bound && launcherService != null) {
            try {
                return launcherService.getBlackList();

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Checks a package and class pair; false also comes back when not connected.
     */
    public boolean inBlackList(String pkg, String cls) {
        if (bound && launcherService != null) {
            try {
                return launcherService.inBlackList(pkg, cls);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return false;
    }

    public List<EnplEntry> getEnplData(boolean force) {
        if (bound && launcherService != null) {
            try {
                // force is passed straight to the service.
                return launcherService.getEnplData(force);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return null;
    }

    public void getWeatherInfoByCity(ParcelableEntry city) {
        if (bound && launcherService != null) {
            try {
                // Returns nothing; the call only hands the city to the service.
                launcherService.getWeatherInfoByCity(city);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public ParcelableEntry getCityInfo(int id) {
        if (bound && launcherService != null) {
            try {
                return launcherService.getCityInfo(id);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return null;
    }

    public ParcelableEntry getCurrentCityInfo() {
        if (bound && launcherService != null) {
            try {
                return launcherService.getCurrentCityInfo();

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return null;
    }

    public WeatherInfo[] getWeatherInfo(boolean force) {
        if (bound && launcherService != null) {
            try {
                return launcherService.getWeatherInfo(force);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return null;
    }

    public ParcelableEntry[] getChildCities(ParcelableEntry city) {
        if (bound && launcherService != null) {
            try {
                return launcherService.getChildCities(city);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return null;
    }

    public AppInfoBean[] getAppsByTheme(String theme) {
        if (bound && launcherService != null) {
            try {
                return launcherService.getAppsByTheme(theme);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return null;
    }

    public AppBean[] getAppInfoByType(int type) {
        if (bound && launcherService != null) {
            try {
                return launcherService.getAppInfoByType(type);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return null;
    }

    public HttpAppInfoBean getHttpAppInfoBean(boolean isDebug, String packagename) {
        if (bound && launcherService != null) {
            try {
                return launcherService.getHttpAppInfoBean(isDebug, packagename);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return null;
    }

    public int getAppUpdateCount() {
        if (bound && launcherService != null) {
            try {
                return launcherService.getAppUpdateCount();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return 0;
    }

    public  boolean changeAppType(String pkg, int from, int to) {
        if (bound && launcherService != null) {
            try {
                // The two type numbers go to the service unchanged; their meaning is set there.
                return launcherService.changeAppType(pkg, from, to);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return false;
    }

    /**
     * After an install or removal: the service classifies the apps again.
     */
    public void refresh() {
        // When not connected nothing is reclassified, and the request is not repeated later.
        if (bound && launcherService != null) {
            try {
                launcherService.classfyApplications();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void usbDeviceMount(String point) {
        if (bound && launcherService != null) {
            try {
                // Dropped, not queued, when not connected.
                launcherService.usbDeviceMount(point);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
