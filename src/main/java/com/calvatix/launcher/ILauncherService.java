/*
 * Carries calls to a launcher service across process boundaries over Binder. A client gets an
 * object from Stub.asInterface, which returns the service itself when the binder is local and
 * otherwise a Proxy that writes the interface token and arguments into a Parcel under a numbered
 * transaction code. The service extends Stub, whose onTransact reads the arguments back in the
 * same order, calls the real method and writes an exception header plus the result. Booleans
 * travel as 1/0 ints, and nullable objects travel behind a 1/0 presence flag. When a transaction
 * goes unhandled, proxies fall back to a once-registered default such as Default.
 */
package com.calvatix.launcher;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.calvatix.launcher.wifi.AccessPoint;

import java.util.List;

import unnamed.EnplEntry;
import unnamed.AppItemInfo;
import unnamed.SuggestAppBean;
import unnamed.ParcelableString;
import unnamed.ParcelableEntry;
import unnamed.WeatherInfo;
import unnamed.NotificationInfo;
import unnamed.AppBean;
import unnamed.AppInfoBean;
import unnamed.HttpAppInfoBean;

/**
 * Every method declares RemoteException because any call may cross into another process. All
 * argument and result types here are primitives, Strings, Parcelable records, or lists and arrays
 * of those, which is what lets Stub and Proxy write and read them with Parcel methods. A concrete
 * service implements this interface by extending Stub, and clients reach it through
 * Stub.asInterface.
 */
public interface ILauncherService extends IInterface {

    /**
     * Sends id as a single int under the first call code and receives the outcome as an int; the
     * proxy turns any non-zero value back into true. Default answers false.
     */
    boolean connectTo(int id) throws RemoteException;

    /**
     * The result travels as a typed list of AccessPoint records. A null list on the service side
     * is written with a count of -1 and comes back to the caller as null rather than as an empty
     * list.
     */
    List<AccessPoint> getAccessPoints() throws RemoteException;

    /**
     * Returns the service's status code unchanged as a raw int. Nothing in this interface gives
     * its values a meaning, and the no-op Default reports 0.
     */
    int getWifiStatus() throws RemoteException;

    /**
     * 是否打开wifi
     *
     * @param enable 是否打开wifi
     */
    boolean enableWifi(boolean enable) throws RemoteException;

    /**
     * 强制扫描
     */
    void forceScanWifi() throws RemoteException;

    /**
     * 停止扫描
     */
    void stopScanWifi() throws RemoteException;


    /**
     * wifi标题栏wifi状态，用于标题栏显示wifi状态
     *
     * @return 标题栏所需字符串
     */
    String getWifiStatusForTitle() throws RemoteException;

    /**
     * Reads a boolean setting from the service. Like every boolean in this interface it crosses as
     * an int and is rebuilt on the caller side with a non-zero test.
     */
    boolean autoGetPosition() throws RemoteException;

    /**
     * Companion setter for autoGetPosition. The flag is written as 1 or 0, and the call returns
     * only after the service method has finished, because the proxy waits for the reply so that it
     * can read the exception header.
     */
    void setAutoGetPosition(boolean auto) throws RemoteException;

    /**
     * 获取当前城市信息
     */
    ParcelableEntry getCurrentCityInfo() throws RemoteException;

    /**
     * 获取指定ID城市信息
     */
    ParcelableEntry getCityInfo(int id) throws RemoteException;

    /**
     * Looks up a String by the same kind of int id that getCityInfo takes. The reply is a plain
     * string, so null is possible and travels natively without any presence flag.
     */
    String getCityInfoDetailName(int id) throws RemoteException;

    /**
     * 获取对应城市信息
     *
     * @param name 城市名
     */
    ParcelableEntry getCityInfoByName(String name) throws RemoteException;

    /**
     * refresh crosses as 1 or 0. The array may come back null.
     */
    WeatherInfo[] getWeatherInfo(boolean refresh) throws RemoteException;

    /**
     * 获取子城市
     *
     * @param parentCity 父城市
     */
    ParcelableEntry[] getChildCities(ParcelableEntry parentCity) throws RemoteException;

    /**
     * 通过城市，获取天气
     */
    void getWeatherInfoByCity(ParcelableEntry city) throws RemoteException;

    /**
     * 下载城市库
     */
    void downloadCityList() throws RemoteException;

    /**
     * The reply is a String list that the proxy rebuilds with createStringArrayList, so the caller
     * receives a new list object, or null when the service returned null.
     */
    List<String> getMountPoints() throws RemoteException;

    /**
     * directory 挂载路径
     */
    void usbDeviceMount(String directory) throws RemoteException;

    /**
     * NotificationInfo 通知信息
     */
    NotificationInfo getNextNotification() throws RemoteException;

    /**
     * List<NotificationInfo> 通知信息集合
     */
    List<NotificationInfo> getAllNotifications() throws RemoteException;

    /**
     * Takes no arguments and returns nothing. The only thing that comes back is the exception
     * header, so a failure on the service side reaches the caller only as an exception.
     */
    void clearNotification() throws RemoteException;

    // 清除单个通知
    void clearNotificationSingle(String packname, int id) throws RemoteException;

    /**
     * 获取对应类型的app信息
     * @param type 所需app类型
     */
    AppBean[] getAppInfoByType(int type) throws RemoteException;

    /**
     * Returns an AppBean array sent with writeTypedArray. A null array from the service comes back
     * as null, and an empty one comes back as a zero-length array.
     */
    AppBean[] getSystemApps() throws RemoteException;

    // 获取儿童推荐应用
    AppBean[] getChildrenRecommendApps() throws RemoteException;

    /*
     * 应用分类
     * */
    void classfyApplications() throws RemoteException;

    /**
     * Void call with no arguments. Because the proxy still waits for the reply, the caller stays
     * blocked until the service method returns, however long its work takes.
     */
    void getChildRecommendFromNet() throws RemoteException;

    // 获取应用更新数量
    int getAppUpdateCount() throws RemoteException;

    // 获取到首页底部应用
    List<AppItemInfo> getHomeBottomApps() throws RemoteException;

    /**
     * Takes an int order and returns a single nullable AppBean, which is preceded on the wire by a
     * 1/0 presence flag.
     */
    AppBean getBigRecommendOfUser(int order) throws RemoteException;
    /**
     * In-out call: the AppBean is sent after the int push. After the service method returns, the
     * stub writes the AppBean's current state back, and the proxy copies it into the caller's same
     * object, so changes the service makes become visible to the caller.
     */
    void keepBigRecommendOfUse(int push, AppBean in) throws RemoteException;
    /**
     * Returns SuggestAppBean entries as a typed list; a null list stays null across the call.
     */
    List<SuggestAppBean> getBigRecommend() throws RemoteException;
    /**
     * Per-user flag keyed by an int userId. The reply int is decoded with a non-zero test.
     */
    boolean getWillRecommend(int userId)throws RemoteException;
    /**
     * Sends userId, then the flag as 1/0, in that order, and returns the service's boolean answer.
     * Default returns false.
     */
    boolean setWillRecommend(int userId, boolean enabled)throws RemoteException;
    /**
     * Same int-in, boolean-out encoding as getWillRecommend, under its own transaction code.
     */
    boolean getWillRecommendWidget(int userId)throws RemoteException;
    /**
     * Same encoding as setWillRecommend. The argument order, userId then enabled, must match the
     * order in which the stub reads them.
     */
    boolean setWillRecommendWidget(int userId, boolean enabled)throws RemoteException;


    /**
     * Same shape as getBigRecommendOfUser: an int goes in, and a nullable AppBean with a presence
     * flag comes out.
     */
    AppBean getWidgetRecommendOfUser(int order) throws RemoteException;
    /**
     * In-out like keepBigRecommendOfUse: the service's copy of the AppBean is written back after
     * the call and read into the caller's object.
     */
    void keepWidgetRecommendOfUser(int push, AppBean in) throws RemoteException;


    /**
     * Returns ParcelableString entries as a typed list; a null list is preserved as null.
     */
    List<ParcelableString> getWidgetRecommend() throws RemoteException;


    /**
     * Returns one nullable AppItemInfo, flagged 1 when present and 0 when absent.
     */
    AppItemInfo getCustomCollect() throws RemoteException;

    /**
     * In-out AppItemInfo. A null argument is sent as flag 0 and the service receives null.
     * Otherwise the object, as the service left it, is copied back into the caller's instance.
     */
    void setCustomCollect(AppItemInfo in) throws RemoteException;

    /**
     * Same in-out AppItemInfo handling as setCustomCollect, under its own transaction code.
     */
    void keepBottomApp(AppItemInfo in) throws RemoteException;

    /**
     * Both strings cross in the order type then packageName, and the stub reads them back in that
     * order. The boolean result comes back as 1/0.
     */
    boolean addToBlackList(String type, String packageName)throws RemoteException;
    /**
     * Uses the same two-string layout as addToBlackList. Since both parameters are Strings,
     * swapping them at a call site compiles and silently swaps their meaning on the service side.
     */
    boolean removeFromBlackList(String type, String packageName)throws RemoteException;

    /**
     * Membership test with the same type-then-packageName layout. Default answers false.
     */
    boolean inBlackList(String type, String packageName)throws RemoteException;
    /**
     * Returns the black list as AppBean records in a typed list, unlike getWhiteList, which
     * returns plain strings.
     */
    List<AppBean> getBlackList() throws RemoteException;

    /**
     * A single packageName string goes in, and a boolean comes out encoded as an int.
     */
    boolean addToWhiteList(String packageName)throws RemoteException;
    boolean removeFromWhiteList(String packageName)throws RemoteException;
    boolean inWhiteList(String packageName)throws RemoteException;
    /**
     * The whiteLauncher flag crosses as 1/0 ahead of the call. The String list reply is rebuilt
     * with createStringArrayList and keeps null as null.
     */
    List<String> getWhiteList(boolean whiteLauncher)throws RemoteException;

    /**
     * Sends packageName, fromType and toType in that order. The stub relies on Java's
     * left-to-right argument evaluation to read them in the same sequence.
     */
    boolean changeAppType(String packageName, int fromType, int toType)throws RemoteException;

    /**
     * Single-string request with a boolean reply, like the white-list calls.
     */
    boolean removeFromRecommend(String packageName)throws RemoteException;
    /**
     * The isForceRefresh flag crosses as 1/0. The EnplEntry list reply keeps null as null.
     */
    List<EnplEntry> getEnplData(boolean isForceRefresh) throws RemoteException;
    /**
     * Sends isForce as 1/0 before packageName, and returns a nullable HttpAppInfoBean behind a
     * presence flag.
     */
    HttpAppInfoBean getHttpAppInfoBean(boolean isForce, String packageName) throws RemoteException;
    /**
     * Returns a raw int for a packageName. Default returns 0, so 0 is what a caller falling back
     * to it sees.
     */
    int getAppUpdateUnNotifyVersionCode(String packageName) throws RemoteException;
    /**
     * Sends packageName, then versionCode. Nothing comes back beyond the exception header.
     */
    void setAppUpdateUnNotifyVersionCode(String packageName, int versionCode) throws RemoteException;
    /**
     * Returns a single string, which may be null.
     */
    String getQQGroup() throws RemoteException;

    /**
     * Takes a String and returns an AppInfoBean array carried by writeTypedArray on the service
     * side and createTypedArray on the caller side.
     */
    AppInfoBean[] getAppsByTheme(String type) throws RemoteException;
    /**
     * Sends an AppInfoBean array one way only. The service gets its own decoded copies and nothing
     * is written back, so changes the service makes to the elements do not reach the caller's
     * array.
     */
    void updateSort(AppInfoBean[] apps) throws RemoteException;
    /**
     * packageName goes in, and the boolean result comes back as 1/0.
     */
    boolean removeRecommendTools(String packageName) throws RemoteException;
    /**
     * No arguments and no result; only the exception header is returned.
     */
    void resetClassfyList() throws RemoteException;
    /**
     * The message string is sent as is, so null is carried through to the service. The call
     * returns once the service method has returned.
     */
    void showToast(String msg) throws RemoteException;
    /**
     * No arguments and no result. Like every void method here, it is still a two-way call that
     * waits for the reply.
     */
    void scanStorageImage() throws RemoteException;

    /**
     * Service-side base. A concrete service extends Stub, implements the interface methods and is
     * handed out as an IBinder. Incoming transactions reach onTransact, which decodes the
     * arguments and calls those methods on this same object.
     */
    abstract class Stub extends Binder implements ILauncherService {
        /**
         * Interface token shared by both sides. Proxies write it at the start of every request,
         * the stub checks it with enforceInterface, and the constructor and asInterface use it to
         * register and find the local object. It therefore has to be identical in every process
         * that uses this interface.
         */
        private static final String DESCRIPTOR = "com.calvatix.launcher.ILauncherService";
        /**
         * Transaction codes start at FIRST_CALL_TRANSACTION and rise by one per method. The proxy
         * and the stub must agree on each number, so a new method should take the next unused code
         * rather than renumber the existing ones.
         */
        public static final int TRANSACTION_connectTo = IBinder.FIRST_CALL_TRANSACTION; // =1
        public static final int TRANSACTION_getAccessPoints = 2;
        public static final int TRANSACTION_getWifiStatus = 3;
        public static final int TRANSACTION_enableWifi = 4;
        public static final int TRANSACTION_forceScanWifi = 5;
        public static final int TRANSACTION_stopScanWifi = 6;
        public static final int TRANSACTION_getWifiStatusForTitle = 7;
        public static final int TRANSACTION_autoGetPosition = 8;
        public static final int TRANSACTION_setAutoGetPosition = 9;
        public static final int TRANSACTION_getCurrentCityInfo = 10;
        public static final int TRANSACTION_getCityInfo = 11;
        public static final int TRANSACTION_getCityInfoDetailName = 12;
        public static final int TRANSACTION_getCityInfoByName = 13;
        public static final int TRANSACTION_getWeatherInfo = 14;
        public static final int TRANSACTION_getChildCities = 15;
        public static final int TRANSACTION_getWeatherInfoByCity = 16;
        public static final int TRANSACTION_downloadCityList = 17;
        public static final int TRANSACTION_getMountPoints = 18;
        public static final int TRANSACTION_usbDeviceMount = 19;
        public static final int TRANSACTION_getNextNotification = 20;
        public static final int TRANSACTION_getAllNotifications = 21;
        public static final int TRANSACTION_clearNotification = 22;
        public static final int TRANSACTION_clearNotificationSingle= 23;
        public static final int TRANSACTION_getAppInfoByType = 24;
        public static final int TRANSACTION_getSystemApps = 25;
        public static final int TRANSACTION_getChildrenRecommendApps = 26;
        public static final int TRANSACTION_classfyApplications = 27;
        public static final int TRANSACTION_getChildRecommendFromNet = 28;
        public static final int TRANSACTION_getAppUpdateCount = 29;
        public static final int TRANSACTION_getHomeBottomApps = 30;
        public static final int TRANSACTION_getBigRecommendOfUser = 31;
        public static final int TRANSACTION_keepBigRecommendOfUse = 32;
        public static final int TRANSACTION_getBigRecommend = 33;
        public static final int TRANSACTION_getWillRecommend = 34;
        public static final int TRANSACTION_setWillRecommend = 35;
        public static final int TRANSACTION_getWillRecommendWidget = 36;
        public static final int TRANSACTION_setWillRecommendWidget = 37;
        public static final int TRANSACTION_getWidgetRecommendOfUser = 38;
        public static final int TRANSACTION_keepWidgetRecommendOfUser = 39;
        public static final int TRANSACTION_getWidgetRecommend = 40;
        public static final int TRANSACTION_getCustomCollect = 41;
        public static final int TRANSACTION_setCustomCollect = 42;
        public static final int TRANSACTION_keepBottomApp = 43;
        public static final int TRANSACTION_addToBlackList = 44;
        public static final int TRANSACTION_removeFromBlackList = 45;
        public static final int TRANSACTION_inBlackList = 46;
        public static final int TRANSACTION_getBlackList = 47;
        public static final int TRANSACTION_addToWhiteList = 48;
        public static final int TRANSACTION_removeFromWhiteList = 49;
        public static final int TRANSACTION_inWhiteList = 50;
        public static final int TRANSACTION_getWhiteList = 51;
        public static final int TRANSACTION_changeAppType = 52;
        public static final int TRANSACTION_removeFromRecommend = 53;
        public static final int TRANSACTION_getEnplData = 54;
        public static final int TRANSACTION_getHttpAppInfoBean = 55;
        public static final int TRANSACTION_getAppUpdateUnNotifyVersionCode = 56;
        public static final int TRANSACTION_setAppUpdateUnNotifyVersionCode = 57;
        public static final int TRANSACTION_getQQGroup = 58;

        /**
         * Codes 59 to 64 continue the same numbering. Their switch cases and proxy methods refer
         * to these constants rather than to literal numbers.
         */
        public static final int TRANSACTION_getAppsByTheme = 59;
        public static final int TRANSACTION_updateSort = 60;
        public static final int TRANSACTION_removeRecommendTools = 61;
        public static final int TRANSACTION_resetClassfyList = 62;
        public static final int TRANSACTION_showToast = 63;
        public static final int TRANSACTION_scanStorageImage = 64;
        /**
         * Registers this object under the descriptor, which is what lets queryLocalInterface hand
         * it straight back to callers in the same process without any parceling.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Turns a binder received from a service connection into an ILauncherService. A null
         * binder gives a null result.
         */
        public static ILauncherService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // For a binder living in this process, queryLocalInterface returns the object attached
            // in the Stub constructor; for a remote binder it returns null.
            IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
            // The instanceof test means an object registered under this descriptor is returned
            // directly only if it actually implements ILauncherService; anything else falls
            // through to a Proxy.
            if (iInterface != null && iInterface instanceof ILauncherService) {
                return (ILauncherService) iInterface;
            }
            // Remote case: every call on the returned Proxy is marshalled into a Parcel and sent
            // through transact to the service process.
            return new Proxy(binder);
        }

        /**
         * The stub is its own binder, so the object handed to clients and the object that receives
         * transactions are one and the same.
         */
        public IBinder asBinder() {
            return this;
        }

        /**
         * Dispatches one incoming transaction. Each case checks the token, reads the arguments in
         * exactly the order the proxy wrote them, calls the implementation, and then writes the
         * no-exception header followed by any result. Returning true marks the code as handled.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flag) throws RemoteException {
            // Shared boolean slot. It starts false on every call, and the cases that decode a flag
            // set it to true only on a non-zero int, so they rely on this default for the 0 case.
            boolean result = false;
            // Scratch variables reused by several cases for decoded or returned objects. Each case
            // assigns them before reading them.
            AppItemInfo itemInfo;
            AppBean appBean;
            ParcelableEntry entry;
            switch (code) {
                // Answers the framework's descriptor query with the interface token and returns at
                // once.
                case IBinder.INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_connectTo: {
                    // enforceInterface consumes the token the proxy wrote and throws
                    // SecurityException if it is not this descriptor, so a request meant for
                    // another interface never reaches connectTo.
                    data.enforceInterface(DESCRIPTOR);
                    result = connectTo(data.readInt());
                    // The no-exception header must come before the result, because the proxy calls
                    // readException first and then reads the payload from the position right after
                    // it.
                    reply.writeNoException();
                    // Boolean results are written as 1 or 0 and decoded on the proxy side with a
                    // non-zero test.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getAccessPoints: {
                    data.enforceInterface(DESCRIPTOR);
                    List<AccessPoint> launcherAccessPoints = getAccessPoints();
                    reply.writeNoException();
                    // writeTypedList writes the element count and then each AccessPoint. A null
                    // list is written as count -1, so the proxy can rebuild it as null.
                    reply.writeTypedList(launcherAccessPoints);
                    return true;
                }
                case TRANSACTION_getWifiStatus: {
                    data.enforceInterface(DESCRIPTOR);
                    int wifiStatus = getWifiStatus();
                    reply.writeNoException();
                    reply.writeInt(wifiStatus);
                    return true;
                }
                case TRANSACTION_enableWifi: {
                    data.enforceInterface(DESCRIPTOR);
                    // Decodes the flag with a non-zero test: a request int of 1, or any other
                    // non-zero value such as 5, becomes true, while 0 leaves result at its initial
                    // false.
                    if (data.readInt() != 0) {
                        result = true;
                    }
                    // The same slot is then reused for the method's return value before that value
                    // is written back as 1/0.
                    result = enableWifi(result);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_forceScanWifi: {
                    data.enforceInterface(DESCRIPTOR);
                    forceScanWifi();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stopScanWifi: {
                    data.enforceInterface(DESCRIPTOR);
                    stopScanWifi();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getWifiStatusForTitle: {
                    data.enforceInterface(DESCRIPTOR);
                    String wifiStatusForTitle = getWifiStatusForTitle();
                    reply.writeNoException();
                    reply.writeString(wifiStatusForTitle);
                    return true;
                }
                case TRANSACTION_autoGetPosition: {
                    data.enforceInterface(DESCRIPTOR);
                    result = autoGetPosition();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setAutoGetPosition: {
                    data.enforceInterface(DESCRIPTOR);
                    // Same flag decoding as enableWifi, but the decoded value is only passed in.
                    // The method returns nothing, so only the exception header is written.
                    if (data.readInt() != 0) {
                        result = true;
                    }
                    setAutoGetPosition(result);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getCurrentCityInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    ParcelableEntry currentCityInfo = getCurrentCityInfo();
                    reply.writeNoException();
                    // Nullable parcelable return: flag 1 followed by the object's fields, or a
                    // lone 0, which the proxy reads as null.
                    if (currentCityInfo != null) {
                        reply.writeInt(1);
                        // Flag 1 is PARCELABLE_WRITE_RETURN_VALUE, marking this write as a return
                        // value rather than an argument.
                        currentCityInfo.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_getCityInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    // Reuses the shared entry variable. The int id is read straight from the
                    // request and passed through unchanged.
                    entry = getCityInfo(data.readInt());
                    reply.writeNoException();
                    if (entry != null) {
                        reply.writeInt(1);
                        entry.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_getCityInfoDetailName: {
                    data.enforceInterface(DESCRIPTOR);
                    String cityInfoDetailName = getCityInfoDetailName(data.readInt());
                    reply.writeNoException();
                    reply.writeString(cityInfoDetailName);
                    return true;
                }
                case TRANSACTION_getCityInfoByName: {
                    data.enforceInterface(DESCRIPTOR);
                    ParcelableEntry cityInfoByName = getCityInfoByName(data.readString());
                    reply.writeNoException();
                    if (cityInfoByName != null) {
                        reply.writeInt(1);
                        cityInfoByName.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_getWeatherInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    if (data.readInt() != 0) {
                        result = true;
                    }
                    WeatherInfo[] weatherInfo = getWeatherInfo(result);
                    reply.writeNoException();
                    // writeTypedArray with the return-value flag writes the length and then each
                    // element. A null array goes out as length -1 and arrives at the caller as
                    // null.
                    reply.writeTypedArray(weatherInfo, 1);
                    return true;
                }
                case TRANSACTION_getChildCities: {
                    data.enforceInterface(DESCRIPTOR);
                    // Reads the presence flag the proxy wrote. On 1 the CREATOR rebuilds the
                    // parent entry from the fields that follow; on 0 the implementation receives
                    // null.
                    if (data.readInt() != 0) {
                        entry = ParcelableEntry.CREATOR.createFromParcel(data);
                    } else {
                        entry = null;
                    }
                    // The implementation gets a new ParcelableEntry built from the request, not
                    // the caller's object, and nothing about it is written back.
                    ParcelableEntry[] childCities = getChildCities(entry);
                    reply.writeNoException();
                    reply.writeTypedArray(childCities, 1);
                    return true;
                }
                case TRANSACTION_getWeatherInfoByCity: {
                    data.enforceInterface(DESCRIPTOR);
                    if (data.readInt() != 0) {
                        entry = ParcelableEntry.CREATOR.createFromParcel(data);
                    } else {
                        entry = null;
                    }
                    getWeatherInfoByCity(entry);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_downloadCityList: {
                    data.enforceInterface(DESCRIPTOR);
                    downloadCityList();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getMountPoints: {
                    data.enforceInterface(DESCRIPTOR);
                    List<String> mountPoints = getMountPoints();
                    reply.writeNoException();
                    // writeStringList mirrors createStringArrayList on the proxy side, and null
                    // stays null.
                    reply.writeStringList(mountPoints);
                    return true;
                }
                case TRANSACTION_usbDeviceMount: {
                    data.enforceInterface(DESCRIPTOR);
                    usbDeviceMount(data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getNextNotification: {
                    data.enforceInterface(DESCRIPTOR);
                    NotificationInfo nextNotification = getNextNotification();
                    reply.writeNoException();
                    if (nextNotification != null) {
                        reply.writeInt(1);
                        nextNotification.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_getAllNotifications: {
                    data.enforceInterface(DESCRIPTOR);
                    List<NotificationInfo> allNotifications = getAllNotifications();
                    reply.writeNoException();
                    reply.writeTypedList(allNotifications);
                    return true;
                }
                case TRANSACTION_clearNotification: {
                    data.enforceInterface(DESCRIPTOR);
                    clearNotification();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_clearNotificationSingle: {
                    data.enforceInterface(DESCRIPTOR);
                    // Java evaluates method arguments left to right, so the string is read before
                    // the int, matching the proxy's write order of packname then id.
                    clearNotificationSingle(data.readString(), data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getAppInfoByType: {
                    data.enforceInterface(DESCRIPTOR);
                    AppBean[] appInfoByType = getAppInfoByType(data.readInt());
                    reply.writeNoException();
                    reply.writeTypedArray(appInfoByType, 1);
                    return true;
                }
                case TRANSACTION_getSystemApps: {
                    data.enforceInterface(DESCRIPTOR);
                    AppBean[] systemApps = getSystemApps();
                    reply.writeNoException();
                    reply.writeTypedArray(systemApps, 1);
                    return true;
                }
                case TRANSACTION_getChildrenRecommendApps: {
                    data.enforceInterface(DESCRIPTOR);
                    AppBean[] childrenRecommendApps = getChildrenRecommendApps();
                    reply.writeNoException();
                    reply.writeTypedArray(childrenRecommendApps, 1);
                    return true;
                }
                // Case order inside the switch has no effect on dispatch: this code 28 case sits
                // before the code 27 case without changing behavior.
                case TRANSACTION_getChildRecommendFromNet: {
                    data.enforceInterface(DESCRIPTOR);
                    getChildRecommendFromNet();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_classfyApplications: {
                    data.enforceInterface(DESCRIPTOR);
                    classfyApplications();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getAppUpdateCount: {
                    data.enforceInterface(DESCRIPTOR);
                    int appUpdateCount = getAppUpdateCount();
                    reply.writeNoException();
                    reply.writeInt(appUpdateCount);
                    return true;
                }
                case TRANSACTION_getHomeBottomApps: {
                    data.enforceInterface(DESCRIPTOR);
                    List<AppItemInfo> homeBottomApps = getHomeBottomApps();
                    reply.writeNoException();
                    reply.writeTypedList(homeBottomApps);
                    return true;
                }
                case TRANSACTION_getBigRecommendOfUser: {
                    data.enforceInterface(DESCRIPTOR);
                    appBean = getBigRecommendOfUser(data.readInt());
                    reply.writeNoException();
                    if (appBean != null) {
                        reply.writeInt(1);
                        appBean.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_keepBigRecommendOfUse: {
                    data.enforceInterface(DESCRIPTOR);
                    // Reads the int before the presence flag and the AppBean, matching the proxy,
                    // which writes push first.
                    int userId = data.readInt();
                    if (data.readInt() != 0) {
                        // On flag 1 the service receives a new AppBean decoded from the request;
                        // on flag 0 it receives null.
                        appBean = AppBean.CREATOR.createFromParcel(data);
                    } else {
                        appBean = null;
                    }
                    keepBigRecommendOfUse(userId, appBean);
                    reply.writeNoException();
                    // After the call, the same AppBean, including any changes the implementation
                    // made, is written back so the proxy can copy it into the caller's original
                    // object. A null AppBean sends flag 0, and nothing is copied.
                    if (appBean != null) {
                        reply.writeInt(1);
                        appBean.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_getBigRecommend: {
                    data.enforceInterface(DESCRIPTOR);
                    List<SuggestAppBean> bigRecommend = getBigRecommend();
                    reply.writeNoException();
                    reply.writeTypedList(bigRecommend);
                    return true;
                }
                case TRANSACTION_getWillRecommend: {
                    data.enforceInterface(DESCRIPTOR);
                    result = getWillRecommend(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setWillRecommend: {
                    // Local flag decoded from the second int. The first int read is the userId, so
                    // these two reads must stay in this order.
                    boolean enabled;
                    data.enforceInterface(DESCRIPTOR);
                    int userId = data.readInt();
                    if (data.readInt() != 0) {
                        enabled = true;
                    } else {
                        enabled = false;
                    }
                    result = setWillRecommend(userId, enabled);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getWillRecommendWidget: {
                    data.enforceInterface(DESCRIPTOR);
                    result = getWillRecommendWidget(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setWillRecommendWidget: {
                    boolean enabled;
                    data.enforceInterface(DESCRIPTOR);
                    int userId = data.readInt();
                    if (data.readInt() != 0) {
                        enabled = true;
                    } else {
                        enabled = false;
                    }
                    result = setWillRecommendWidget(userId, enabled);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getWidgetRecommendOfUser: {
                    data.enforceInterface(DESCRIPTOR);
                    appBean = getWidgetRecommendOfUser(data.readInt());
                    reply.writeNoException();
                    if (appBean != null) {
                        reply.writeInt(1);
                        appBean.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                // Same in-out exchange as keepBigRecommendOfUse: the int comes first, then the
                // flagged AppBean, and the possibly modified AppBean is written back afterwards.
                case TRANSACTION_keepWidgetRecommendOfUser: {
                    data.enforceInterface(DESCRIPTOR);
                    int userId = data.readInt();
                    if (data.readInt() != 0) {
                        appBean = AppBean.CREATOR.createFromParcel(data);
                    } else {
                        appBean = null;
                    }
                    keepWidgetRecommendOfUser(userId, appBean);
                    reply.writeNoException();
                    if (appBean != null) {
                        reply.writeInt(1);
                        appBean.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_getWidgetRecommend: {
                    data.enforceInterface(DESCRIPTOR);
                    List<ParcelableString> widgetRecommend = getWidgetRecommend();
                    reply.writeNoException();
                    reply.writeTypedList(widgetRecommend);
                    return true;
                }
                case TRANSACTION_getCustomCollect: {
                    data.enforceInterface(DESCRIPTOR);
                    itemInfo = getCustomCollect();
                    reply.writeNoException();
                    if (itemInfo != null) {
                        reply.writeInt(1);
                        itemInfo.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                // In-out AppItemInfo: it is decoded from the request, passed to setCustomCollect,
                // and then written back so that the caller's object reflects the service's
                // changes.
                case TRANSACTION_setCustomCollect: {
                    data.enforceInterface(DESCRIPTOR);
                    if (data.readInt() != 0) {
                        itemInfo = AppItemInfo.CREATOR.createFromParcel(data);
                    } else {
                        itemInfo = null;
                    }
                    setCustomCollect(itemInfo);
                    reply.writeNoException();
                    if (itemInfo != null) {
                        reply.writeInt(1);
                        itemInfo.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_keepBottomApp: {
                    data.enforceInterface(DESCRIPTOR);
                    // Same decode, call and write-back sequence as setCustomCollect, dispatched to
                    // keepBottomApp.
                    if (data.readInt() != 0) {
                        itemInfo = AppItemInfo.CREATOR.createFromParcel(data);
                    } else {
                        itemInfo = null;
                    }
                    keepBottomApp(itemInfo);
                    reply.writeNoException();
                    if (itemInfo != null) {
                        reply.writeInt(1);
                        itemInfo.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_addToBlackList: {
                    data.enforceInterface(DESCRIPTOR);
                    // The two readString calls are evaluated left to right: the first is type and
                    // the second is packageName, as the proxy wrote them.
                    result = addToBlackList(data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_removeFromBlackList: {
                    data.enforceInterface(DESCRIPTOR);
                    result = removeFromBlackList(data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_inBlackList: {
                    data.enforceInterface(DESCRIPTOR);
                    result = inBlackList(data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getBlackList: {
                    data.enforceInterface(DESCRIPTOR);
                    List<AppBean> blackList = getBlackList();
                    reply.writeNoException();
                    reply.writeTypedList(blackList);
                    return true;
                }
                case TRANSACTION_addToWhiteList: {
                    data.enforceInterface(DESCRIPTOR);
                    result = addToWhiteList(data.readString());
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_removeFromWhiteList: {
                    data.enforceInterface(DESCRIPTOR);
                    result = removeFromWhiteList(data.readString());
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_inWhiteList: {
                    data.enforceInterface(DESCRIPTOR);
                    result = inWhiteList(data.readString());
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getWhiteList: {
                    data.enforceInterface(DESCRIPTOR);
                    // The flag decoding relies on result starting false; only a non-zero int flips
                    // it before it is passed as whiteLauncher.
                    if (data.readInt() != 0) {
                        result = true;
                    }
                    List<String> whiteList = getWhiteList(result);
                    reply.writeNoException();
                    reply.writeStringList(whiteList);
                    return true;
                }
                case TRANSACTION_changeAppType: {
                    data.enforceInterface(DESCRIPTOR);
                    // Left-to-right evaluation reads packageName, then fromType, then toType,
                    // matching the proxy's writes. Reordering the proxy writes would silently swap
                    // the two ints.
                    result = changeAppType(data.readString(), data.readInt(), data.readInt());
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_removeFromRecommend: {
                    data.enforceInterface(DESCRIPTOR);
                    result = removeFromRecommend(data.readString());
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getEnplData: {
                    data.enforceInterface(DESCRIPTOR);
                    if (data.readInt() != 0) {
                        result = true;
                    }
                    List<EnplEntry> enplData = getEnplData(result);
                    reply.writeNoException();
                    reply.writeTypedList(enplData);
                    return true;
                }
                case TRANSACTION_getHttpAppInfoBean: {
                    data.enforceInterface(DESCRIPTOR);
                    // The boolean argument is evaluated first, reading the int, and the string
                    // second, matching the proxy's isForce-then-packageName order.
                    HttpAppInfoBean httpAppInfoBean = getHttpAppInfoBean(data.readInt() != 0, data.readString());
                    reply.writeNoException();
                    if (httpAppInfoBean != null) {
                        reply.writeInt(1);
                        httpAppInfoBean.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_getAppUpdateUnNotifyVersionCode: {
                    data.enforceInterface(DESCRIPTOR);
                    int appUpdateUnNotifyVersionCode = getAppUpdateUnNotifyVersionCode(data.readString());
                    reply.writeNoException();
                    reply.writeInt(appUpdateUnNotifyVersionCode);
                    return true;
                }
                case TRANSACTION_setAppUpdateUnNotifyVersionCode: {
                    data.enforceInterface(DESCRIPTOR);
                    setAppUpdateUnNotifyVersionCode(data.readString(), data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getQQGroup: {
                    data.enforceInterface(DESCRIPTOR);
                    String qqGroup = getQQGroup();
                    reply.writeNoException();
                    reply.writeString(qqGroup);
                    return true;
                }
                case TRANSACTION_getAppsByTheme: {
                    data.enforceInterface(DESCRIPTOR);
                    AppInfoBean[] appsByTheme = getAppsByTheme(data.readString());
                    reply.writeNoException();
                    reply.writeTypedArray(appsByTheme, 1);
                    return true;
                }
                case TRANSACTION_updateSort: {
                    data.enforceInterface(DESCRIPTOR);
                    // createTypedArray rebuilds the AppInfoBean array with its CREATOR; a length
                    // of -1 from a null array gives null.
                    updateSort(data.createTypedArray(AppInfoBean.CREATOR));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_removeRecommendTools: {
                    data.enforceInterface(DESCRIPTOR);
                    result = removeRecommendTools(data.readString());
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }

                case TRANSACTION_resetClassfyList: {
                    data.enforceInterface(DESCRIPTOR);
                    resetClassfyList();
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_showToast: {
                    data.enforceInterface(DESCRIPTOR);
                    showToast(data.readString());
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_scanStorageImage: {
                    data.enforceInterface(DESCRIPTOR);
                    scanStorageImage();
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes not listed fall through to Binder's own handling. The proxy treats a false
            // result from transact as the cue to try the registered default implementation.
            return super.onTransact(code, data, reply, flag);
        }

        /**
         * Client-side implementation. Each method packs its arguments into a new request Parcel,
         * sends it synchronously through mRemote and unpacks the reply. It holds no state besides
         * the binder.
         */
        public static class Proxy implements ILauncherService {

            /**
             * Binder of the remote service; asBinder returns it, and every method sends through
             * it.
             */
            private IBinder mRemote;

            /**
             * Process-wide fallback shared by every Proxy instance. It stays null until
             * setDefaultImpl installs one, and it is consulted only when transact returns false.
             */
            public static ILauncherService sDefaultImpl;

            /**
             * Wraps the binder without any checks. asInterface is the usual entry point, and it
             * also handles the local and null cases.
             */
            public Proxy(IBinder binder) {
                this.mRemote = binder;
            }

            /**
             * Returns the wrapped remote binder rather than the proxy itself.
             */
            public IBinder asBinder() {
                return this.mRemote;
            }

            /**
             * Reports the same descriptor that the proxy writes as its interface token.
             */
            public String getInterfaceDescriptor() {
                return ILauncherService.Stub.DESCRIPTOR;
            }


            /**
             * Pattern shared by every proxy method: obtain two Parcels, write the token and the
             * arguments, transact with flags 0 so the call waits for the reply, read the exception
             * header, read the result, and recycle both Parcels in finally.
             */
            public boolean connectTo(int id) throws RemoteException {
                // Parcels come from a shared pool and must be recycled exactly once. The finally
                // block makes sure of that even when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                // The result is kept in a local so that it can be returned after the Parcels have
                // been recycled.
                boolean readInt;

                try {
                    // The token goes first, so that the stub's enforceInterface finds it at the
                    // start of the request.
                    data.writeInterfaceToken(ILauncherService.Stub.DESCRIPTOR);
                    data.writeInt(id);
                    // A false result from transact means the remote side did not handle this code.
                    // When a default implementation is registered, the call is answered locally
                    // instead, and the finally block still recycles both Parcels.
                    if (!mRemote.transact(ILauncherService.Stub.TRANSACTION_connectTo, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().connectTo(id);
                    }
                    // readException consumes the header the stub wrote with writeNoException and
                    // rethrows any exception recorded there instead, so the result read next
                    // starts at the right position.
                    reply.readException();
                    // Decodes the stub's 1/0 with a non-zero test.
                    readInt = reply.readInt() != 0;
                } finally {
                    // Neither Parcel may be touched after it is recycled, so every value that is
                    // needed has to be read out before this point.
                    reply.recycle();
                    data.recycle();
                }

                return readInt;
            }


            public List<AccessPoint> getAccessPoints() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(ILauncherService.Stub.DESCRIPTOR);
                    if (!mRemote.transact(ILauncherService.Stub.TRANSACTION_getAccessPoints, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getAccessPoints();
                    }
                    reply.readException();
                    // createTypedArrayList builds new AccessPoint objects through the CREATOR, and
                    // a count of -1 from a null list yields null. The return expression is
                    // evaluated before the finally block recycles reply.
                    return reply.createTypedArrayList(AccessPoint.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }


            public int getWifiStatus() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(ILauncherService.Stub.DESCRIPTOR);
                    if (!mRemote.transact(ILauncherService.Stub.TRANSACTION_getWifiStatus, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getWifiStatus();
                    }
                    reply.readException();
                    // Raw int read straight from the reply after the exception header.
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }


            public boolean enableWifi(boolean enable) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean readInt;

                try {
                    data.writeInterfaceToken(ILauncherService.Stub.DESCRIPTOR);
                    // Booleans are sent as 1 or 0, and the stub turns any non-zero value back into
                    // true.
                    data.writeInt(enable ? 1 : 0);
                    if (!mRemote.transact(ILauncherService.Stub.TRANSACTION_enableWifi, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().enableWifi(enable);
                    }
                    reply.readException();
                    readInt = reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return readInt;
            }


            public void forceScanWifi() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(ILauncherService.Stub.DESCRIPTOR);
                    if (!mRemote.transact(ILauncherService.Stub.TRANSACTION_forceScanWifi, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        // Void fallback: the default implementation is called, and the method
                        // returns without reading the reply.
                        Stub.getDefaultImpl().forceScanWifi();
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }


            public void stopScanWifi() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(ILauncherService.Stub.DESCRIPTOR);
                    if (!mRemote.transact(ILauncherService.Stub.TRANSACTION_stopScanWifi, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().stopScanWifi();
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }


            public String getWifiStatusForTitle() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(ILauncherService.Stub.DESCRIPTOR);
                    if (!mRemote.transact(ILauncherService.Stub.TRANSACTION_getWifiStatusForTitle, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getWifiStatusForTitle();
                    }
                    reply.readException();
                    // readString returns null when the service wrote null, so callers must allow
                    // for a null string.
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }


            public boolean autoGetPosition() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean readInt;

                try {
                    data.writeInterfaceToken(ILauncherService.Stub.DESCRIPTOR);
                    if (!mRemote.transact(ILauncherService.Stub.TRANSACTION_autoGetPosition, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().autoGetPosition();
                    }
                    reply.readException();
                    readInt = reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return readInt;
            }


            public void setAutoGetPosition(boolean auto) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(ILauncherService.Stub.DESCRIPTOR);
                    // The flag is written as 1/0 before transact; nothing comes back except the
                    // exception header.
                    data.writeInt(auto ? 1 : 0);
                    if (!mRemote.transact(ILauncherService.Stub.TRANSACTION_setAutoGetPosition, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().setAutoGetPosition(auto);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }


            public ParcelableEntry getCurrentCityInfo() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(ILauncherService.Stub.DESCRIPTOR);
                    if (!mRemote.transact(ILauncherService.Stub.TRANSACTION_getCurrentCityInfo, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getCurrentCityInfo();
                    }
                    reply.readException();
                    // Reads the presence flag the stub writes. On 1 the CREATOR builds a new
                    // ParcelableEntry from the rest of the reply; on 0 the result is null.
                    return reply.readInt() != 0 ? ParcelableEntry.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }


            public ParcelableEntry getCityInfo(int id) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                ParcelableEntry result;
                try {
                    // Inside Proxy, Stub.DESCRIPTOR and ILauncherService.Stub.DESCRIPTOR name the
                    // same constant, and both spellings appear across these methods.
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(id);
                    if (!mRemote.transact(Stub.TRANSACTION_getCityInfo, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getCityInfo(id);
                    }
                    reply.readException();
                    result = reply.readInt() != 0 ? ParcelableEntry.CREATOR.createFromParcel(reply) : null;
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }


            public String getCityInfoDetailName(int id) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                String result;
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(id);
                    if (!mRemote.transact(Stub.TRANSACTION_getCityInfoDetailName, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getCityInfoDetailName(id);
                    }
                    reply.readException();
                    result = reply.readString();
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }


            public ParcelableEntry getCityInfoByName(String name) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                ParcelableEntry result;
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(name);
                    if (!mRemote.transact(Stub.TRANSACTION_getCityInfoByName, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getCityInfoByName(name);
                    }
                    reply.readException();
                    result = reply.readInt() != 0 ? ParcelableEntry.CREATOR.createFromParcel(reply) : null;
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }


            public WeatherInfo[] getWeatherInfo(boolean refresh) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                WeatherInfo[] result;
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(refresh ? 1 : 0);
                    if (!mRemote.transact(Stub.TRANSACTION_getWeatherInfo, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getWeatherInfo(refresh);
                    }
                    reply.readException();
                    // createTypedArray reads the length written by writeTypedArray and builds each
                    // WeatherInfo through its CREATOR.
                    result = reply.createTypedArray(WeatherInfo.CREATOR);
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }


            /**
             * Encodes the parent entry by hand instead of through writeToParcel. The stub decodes
             * it with ParcelableEntry.CREATOR, so the three fields written here must be exactly
             * what that creator reads, in the same order.
             */
            public ParcelableEntry[] getChildCities(ParcelableEntry parentCity) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                ParcelableEntry[] result;
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (parentCity != null) {
                        data.writeInt(1);
                        // The field order on the wire is label, then sortOrder, then rank. For
                        // example, an entry with label "A", sortOrder 2 and rank 1 becomes
                        // presence flag 1, the string "A", then 2, then 1.
                        data.writeString(parentCity.label);
                        data.writeInt(parentCity.sortOrder);
                        data.writeInt(parentCity.rank);
                    } else {
                        data.writeInt(0);
                    }
                    if (!mRemote.transact(Stub.TRANSACTION_getChildCities, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getChildCities(parentCity);
                    }
                    reply.readException();
                    result = reply.createTypedArray(ParcelableEntry.CREATOR);
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }


            /**
             * Uses the same hand-written ParcelableEntry layout as getChildCities, so any change
             * to what ParcelableEntry.CREATOR reads has to be made in both methods.
             */
            public void getWeatherInfoByCity(ParcelableEntry city) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (city != null) {
                        data.writeInt(1);
                        data.writeString(city.label);
                        data.writeInt(city.sortOrder);
                        data.writeInt(city.rank);
                    } else {
                        data.writeInt(0);
                    }
                    if (!mRemote.transact(Stub.TRANSACTION_getWeatherInfoByCity, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().getWeatherInfoByCity(city);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }


            public void downloadCityList() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (!mRemote.transact(Stub.TRANSACTION_downloadCityList, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().downloadCityList();
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }


            public List<String> getMountPoints() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                List result;
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (!mRemote.transact(Stub.TRANSACTION_getMountPoints, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getMountPoints();
                    }
                    reply.readException();
                    // createStringArrayList builds a new list from the reply, and a length of -1
                    // gives null.
                    result = reply.createStringArrayList();
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }


            public void usbDeviceMount(String directory) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(directory);
                    if (!mRemote.transact(Stub.TRANSACTION_usbDeviceMount, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().usbDeviceMount(directory);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }


            public NotificationInfo getNextNotification() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                NotificationInfo result;
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (!mRemote.transact(Stub.TRANSACTION_getNextNotification, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getNextNotification();
                    }
                    reply.readException();
                    // Nullable NotificationInfo: the presence flag comes first, then the CREATOR
                    // reads the object.
                    result = reply.readInt() != 0 ? NotificationInfo.CREATOR.createFromParcel(reply) : null;
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }


            public List<NotificationInfo> getAllNotifications() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                List result;
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (!mRemote.transact(Stub.TRANSACTION_getAllNotifications, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getAllNotifications();
                    }
                    reply.readException();
                    result = reply.createTypedArrayList(NotificationInfo.CREATOR);
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }


            public void clearNotification() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (!mRemote.transact(Stub.TRANSACTION_clearNotification, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().clearNotification();
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }


            public void clearNotificationSingle(String packname, int id) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // packname is written before id, which is the order in which the stub reads
                    // them.
                    data.writeString(packname);
                    data.writeInt(id);
                    if (!mRemote.transact(Stub.TRANSACTION_clearNotificationSingle, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().clearNotificationSingle(packname, id);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }


            public AppBean[] getAppInfoByType(int type) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                AppBean[] result;
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(type);
                    if (!mRemote.transact(Stub.TRANSACTION_getAppInfoByType, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getAppInfoByType(type);
                    }
                    reply.readException();
                    // The AppBean array is rebuilt through its CREATOR, and null stays null.
                    result = reply.createTypedArray(AppBean.CREATOR);
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }


            public AppBean[] getSystemApps() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                AppBean[] result;
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (!mRemote.transact(Stub.TRANSACTION_getSystemApps, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getSystemApps();
                    }
                    reply.readException();
                    result = reply.createTypedArray(AppBean.CREATOR);
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }


            public AppBean[] getChildrenRecommendApps() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                AppBean[] result;
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (!mRemote.transact(Stub.TRANSACTION_getChildrenRecommendApps, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getChildrenRecommendApps();
                    }
                    reply.readException();
                    result = reply.createTypedArray(AppBean.CREATOR);
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }


            public void classfyApplications() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (!mRemote.transact(Stub.TRANSACTION_classfyApplications, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().classfyApplications();
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }


            public void getChildRecommendFromNet() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (!mRemote.transact(Stub.TRANSACTION_getChildRecommendFromNet, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().getChildRecommendFromNet();
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }


            public int getAppUpdateCount() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int result;
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (!mRemote.transact(Stub.TRANSACTION_getAppUpdateCount, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getAppUpdateCount();
                    }
                    reply.readException();
                    result = reply.readInt();
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }


            public List<AppItemInfo> getHomeBottomApps() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                List result;
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (!mRemote.transact(Stub.TRANSACTION_getHomeBottomApps, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getHomeBottomApps();
                    }
                    reply.readException();
                    result = reply.createTypedArrayList(AppItemInfo.CREATOR);
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }


            public AppBean getBigRecommendOfUser(int order) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                AppBean result;
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(order);
                    if (!mRemote.transact(Stub.TRANSACTION_getBigRecommendOfUser, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getBigRecommendOfUser(order);
                    }
                    reply.readException();
                    // The nullable AppBean is read with the same presence-flag rule as the other
                    // single-object results.
                    result = reply.readInt() != 0 ? AppBean.CREATOR.createFromParcel(reply) : null;
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }


            /**
             * In-out call: the AppBean goes out after push, and once the service returns, its
             * updated state is read back into this same object, so the caller's instance is
             * modified in place.
             */
            public void keepBigRecommendOfUse(int push, AppBean in) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(push);
                    if (in != null) {
                        data.writeInt(1);
                        // Flag 0 marks an argument write, in contrast with the return-value flag
                        // the stub uses when it writes the object back.
                        in.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (!mRemote.transact(Stub.TRANSACTION_keepBigRecommendOfUse, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        // The fallback passes the caller's own object to the default
                        // implementation, which can change it directly without any copy.
                        Stub.getDefaultImpl().keepBigRecommendOfUse(push, in);
                        return;
                    }
                    reply.readException();
                    // The stub writes flag 1 plus the object only when it decoded a non-null
                    // AppBean, which happens exactly when this proxy sent one. readFromParcel then
                    // overwrites the fields of in.
                    if (reply.readInt() != 0) {
                        in.readFromParcel(reply);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }


            public List<SuggestAppBean> getBigRecommend() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                List result;
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (!mRemote.transact(Stub.TRANSACTION_getBigRecommend, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getBigRecommend();
                    }
                    reply.readException();
                    result = reply.createTypedArrayList(SuggestAppBean.CREATOR);
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }


            public boolean getWillRecommend(int userId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                boolean result;
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(userId);
                    if (!mRemote.transact(Stub.TRANSACTION_getWillRecommend, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getWillRecommend(userId);
                    }
                    reply.readException();
                    result = reply.readInt() != 0;
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }


            public boolean setWillRecommend(int userId, boolean enabled) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                boolean result;
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(userId);
                    // userId goes first, then the flag as 1/0; the stub reads them in that order.
                    data.writeInt(enabled ? 1 : 0);
                    if (!mRemote.transact(Stub.TRANSACTION_setWillRecommend, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().setWillRecommend(userId, enabled);
                    }
                    reply.readException();
                    result = reply.readInt() != 0;
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }


            public boolean getWillRecommendWidget(int userId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                boolean result;
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(userId);
                    if (!mRemote.transact(Stub.TRANSACTION_getWillRecommendWidget, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getWillRecommendWidget(userId);
                    }
                    reply.readException();
                    result = reply.readInt() != 0;
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }


            public boolean setWillRecommendWidget(int userId, boolean enabled) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                boolean result;
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(userId);
                    data.writeInt(enabled ? 1 : 0);
                    if (!mRemote.transact(Stub.TRANSACTION_setWillRecommendWidget, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().setWillRecommendWidget(userId, enabled);
                    }
                    reply.readException();
                    result = reply.readInt() != 0;
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }


            public AppBean getWidgetRecommendOfUser(int order) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                AppBean result;
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(order);
                    if (!mRemote.transact(Stub.TRANSACTION_getWidgetRecommendOfUser, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getWidgetRecommendOfUser(order);
                    }
                    reply.readException();
                    result = reply.readInt() != 0 ? AppBean.CREATOR.createFromParcel(reply) : null;
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }


            /**
             * Same in-out pattern as keepBigRecommendOfUse: the AppBean is sent with flag 0 and
             * refreshed in place from the reply.
             */
            public void keepWidgetRecommendOfUser(int push, AppBean in) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(push);
                    if (in != null) {
                        data.writeInt(1);
                        in.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (!mRemote.transact(Stub.TRANSACTION_keepWidgetRecommendOfUser, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().keepWidgetRecommendOfUser(push, in);
                        return;
                    }
                    reply.readException();
                    if (reply.readInt() != 0) {
                        in.readFromParcel(reply);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }


            public List<ParcelableString> getWidgetRecommend() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                List result;
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (!mRemote.transact(Stub.TRANSACTION_getWidgetRecommend, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getWidgetRecommend();
                    }
                    reply.readException();
                    result = reply.createTypedArrayList(ParcelableString.CREATOR);
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }


            public AppItemInfo getCustomCollect() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                AppItemInfo result;
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (!mRemote.transact(Stub.TRANSACTION_getCustomCollect, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getCustomCollect();
                    }
                    reply.readException();
                    result = reply.readInt() != 0 ? AppItemInfo.CREATOR.createFromParcel(reply) : null;
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }


            /**
             * In-out AppItemInfo. A non-null argument is sent, and the service's version of it is
             * copied back into the same instance with readFromParcel. A null argument is sent as
             * 0, and nothing is read back.
             */
            public void setCustomCollect(AppItemInfo in) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (in != null) {
                        data.writeInt(1);
                        in.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (!mRemote.transact(Stub.TRANSACTION_setCustomCollect, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().setCustomCollect(in);
                        return;
                    }
                    reply.readException();
                    if (reply.readInt() != 0) {
                        in.readFromParcel(reply);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }


            /**
             * Same in-out AppItemInfo exchange as setCustomCollect, under the keepBottomApp code.
             */
            public void keepBottomApp(AppItemInfo in) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (in != null) {
                        data.writeInt(1);
                        in.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (!mRemote.transact(Stub.TRANSACTION_keepBottomApp, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().keepBottomApp(in);
                        return;
                    }
                    reply.readException();
                    if (reply.readInt() != 0) {
                        in.readFromParcel(reply);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }


            public boolean addToBlackList(String type, String packageName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                boolean result;
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // type is written before packageName, and the stub reads the two strings in
                    // the same order.
                    data.writeString(type);
                    data.writeString(packageName);
                    if (!mRemote.transact(Stub.TRANSACTION_addToBlackList, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().addToBlackList(type, packageName);
                    }
                    reply.readException();
                    result = reply.readInt() != 0;
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }


            public boolean removeFromBlackList(String type, String packageName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                boolean result;
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(type);
                    data.writeString(packageName);
                    if (!mRemote.transact(Stub.TRANSACTION_removeFromBlackList, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().removeFromBlackList(type, packageName);
                    }
                    reply.readException();
                    result = reply.readInt() != 0;
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }


            public boolean inBlackList(String type, String packageName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                boolean result;
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(type);
                    data.writeString(packageName);
                    if (!mRemote.transact(Stub.TRANSACTION_inBlackList, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().inBlackList(type, packageName);
                    }
                    reply.readException();
                    result = reply.readInt() != 0;
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }


            public List<AppBean> getBlackList() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                List result;
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (!mRemote.transact(Stub.TRANSACTION_getBlackList, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getBlackList();
                    }
                    reply.readException();
                    // Black-list entries come back as AppBean objects built by their CREATOR.
                    result = reply.createTypedArrayList(AppBean.CREATOR);
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }


            public boolean addToWhiteList(String packageName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                boolean result;
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(packageName);
                    if (!mRemote.transact(Stub.TRANSACTION_addToWhiteList, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().addToWhiteList(packageName);
                    }
                    reply.readException();
                    result = reply.readInt() != 0;
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }


            public boolean removeFromWhiteList(String packageName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                boolean result;
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(packageName);
                    if (!mRemote.transact(Stub.TRANSACTION_removeFromWhiteList, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().removeFromWhiteList(packageName);
                    }
                    reply.readException();
                    result = reply.readInt() != 0;
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }


            public boolean inWhiteList(String packageName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                boolean result;
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(packageName);
                    if (!mRemote.transact(Stub.TRANSACTION_inWhiteList, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().inWhiteList(packageName);
                    }
                    reply.readException();
                    result = reply.readInt() != 0;
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }


            public List<String> getWhiteList(boolean whiteLauncher) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                List result;
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // whiteLauncher goes out as 1/0, and the stub relies on its false default for
                    // 0.
                    data.writeInt(whiteLauncher ? 1 : 0);
                    if (!mRemote.transact(Stub.TRANSACTION_getWhiteList, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getWhiteList(whiteLauncher);
                    }
                    reply.readException();
                    result = reply.createStringArrayList();
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }


            public boolean changeAppType(String packageName, int fromType, int toType) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                boolean result;
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(packageName);
                    // fromType is written before toType. Both are ints, so the compiler would not
                    // catch the two being swapped.
                    data.writeInt(fromType);
                    data.writeInt(toType);
                    if (!mRemote.transact(Stub.TRANSACTION_changeAppType, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().changeAppType(packageName, fromType, toType);
                    }
                    reply.readException();
                    result = reply.readInt() != 0;
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }


            public boolean removeFromRecommend(String packageName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                boolean result;
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(packageName);
                    if (!mRemote.transact(Stub.TRANSACTION_removeFromRecommend, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().removeFromRecommend(packageName);
                    }
                    reply.readException();
                    result = reply.readInt() != 0;
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }


            public List<EnplEntry> getEnplData(boolean isForceRefresh) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                List result;
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(isForceRefresh ? 1 : 0);
                    if (!mRemote.transact(Stub.TRANSACTION_getEnplData, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getEnplData(isForceRefresh);
                    }
                    reply.readException();
                    result = reply.createTypedArrayList(EnplEntry.CREATOR);
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }


            public HttpAppInfoBean getHttpAppInfoBean(boolean isForce, String packageName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                HttpAppInfoBean result;
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // isForce is written before packageName, the order in which the stub's
                    // argument expressions read them.
                    data.writeInt(isForce ? 1 : 0);
                    data.writeString(packageName);
                    if (!mRemote.transact(Stub.TRANSACTION_getHttpAppInfoBean, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getHttpAppInfoBean(isForce, packageName);
                    }
                    reply.readException();
                    result = reply.readInt() != 0 ? HttpAppInfoBean.CREATOR.createFromParcel(reply) : null;
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }


            public int getAppUpdateUnNotifyVersionCode(String packageName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int result;
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(packageName);
                    if (!mRemote.transact(Stub.TRANSACTION_getAppUpdateUnNotifyVersionCode, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getAppUpdateUnNotifyVersionCode(packageName);
                    }
                    reply.readException();
                    result = reply.readInt();
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }


            public void setAppUpdateUnNotifyVersionCode(String packageName, int versionCode) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(packageName);
                    data.writeInt(versionCode);
                    if (!mRemote.transact(Stub.TRANSACTION_setAppUpdateUnNotifyVersionCode, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().setAppUpdateUnNotifyVersionCode(packageName, versionCode);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }


            /**
             * Returns the service's string as read with readString, which may be null.
             */
            public String getQQGroup() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                String result;
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (!mRemote.transact(Stub.TRANSACTION_getQQGroup, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getQQGroup();
                    }
                    reply.readException();
                    result = reply.readString();
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }


            public AppInfoBean[] getAppsByTheme(String type) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                AppInfoBean[] result;
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(type);
                    if (!mRemote.transact(Stub.TRANSACTION_getAppsByTheme, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getAppsByTheme(type);
                    }
                    reply.readException();
                    result = reply.createTypedArray(AppInfoBean.CREATOR);
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }


            public void updateSort(AppInfoBean[] apps) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // writeTypedArray with flag 0 writes the length and each element; a null array
                    // is sent as -1 and reaches the service as null. Nothing is read back into
                    // apps.
                    data.writeTypedArray(apps, 0);
                    if (!mRemote.transact(Stub.TRANSACTION_updateSort, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().updateSort(apps);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }


            public boolean removeRecommendTools(String packageName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                boolean result;
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(packageName);
                    if (!mRemote.transact(Stub.TRANSACTION_removeRecommendTools, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().removeRecommendTools(packageName);
                    }
                    reply.readException();
                    result = reply.readInt() != 0;
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * Void, argument-free call following the same token, transact and readException
             * sequence as the others.
             */
            @Override
            public void resetClassfyList() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (!mRemote.transact(Stub.TRANSACTION_resetClassfyList, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().resetClassfyList();
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * msg is written as a string, so null is carried through to the service.
             */
            @Override
            public void showToast(String msg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(msg);
                    if (!mRemote.transact(Stub.TRANSACTION_showToast, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().showToast(msg);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Same void pattern; the caller waits until the service method has returned.
             */
            @Override
            public void scanStorageImage() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (!mRemote.transact(Stub.TRANSACTION_scanStorageImage, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().scanStorageImage();
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        /**
         * Returns whatever was installed with setDefaultImpl, or null before that. Every proxy
         * method consults it when transact returns false.
         */
        public static ILauncherService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Installs the fallback at most once per process: the first non-null argument wins, and
         * later calls return false. For example, registering a Default and then another
         * implementation leaves the Default in place.
         */
        public static boolean setDefaultImpl(ILauncherService iLauncherService) {
            // Rejects null, so this method can never clear a fallback once one is set.
            if (Proxy.sDefaultImpl != null || iLauncherService == null) {
                return false;
            }
            Proxy.sDefaultImpl = iLauncherService;
            return true;
        }
    }

    /**
     * No-op implementation: every method returns null, false or 0, or does nothing, and asBinder
     * returns null. It fits setDefaultImpl as a fallback that makes unhandled calls return empty
     * results instead of reading a reply.
     */
    class Default implements ILauncherService {

        public boolean connectTo(int id) {
            return false;
        }

        /**
         * Returns null rather than an empty list, so a caller falling back to this implementation
         * must handle null.
         */
        public List<AccessPoint> getAccessPoints() {
            return null;
        }

        /**
         * 0 is the status a caller sees when it falls back here.
         */
        public int getWifiStatus() {
            return 0;
        }

        public boolean enableWifi(boolean enable) {
            return false;
        }

        public void forceScanWifi() {
        }

        public void stopScanWifi() {
        }

        public String getWifiStatusForTitle() {
            return null;
        }

        public boolean autoGetPosition() {
            return false;
        }

        public void setAutoGetPosition(boolean auto) {
        }

        public ParcelableEntry getCurrentCityInfo() {
            return null;
        }

        public ParcelableEntry getCityInfo(int id) {
            return null;
        }

        public String getCityInfoDetailName(int id) {
            return null;
        }

        public ParcelableEntry getCityInfoByName(String name) {
            return null;
        }

        public WeatherInfo[] getWeatherInfo(boolean refresh) {
            return null;
        }

        public ParcelableEntry[] getChildCities(ParcelableEntry parentCity) {
            return null;
        }

        public void getWeatherInfoByCity(ParcelableEntry city) {
        }

        public void downloadCityList() {
        }

        public List<String> getMountPoints() {
            return null;
        }

        public void usbDeviceMount(String directory) {
        }

        public NotificationInfo getNextNotification() {
            return null;
        }

        public List<NotificationInfo> getAllNotifications() {
            return null;
        }

        public void clearNotification() {
        }

        public void clearNotificationSingle(String packname, int id) {
        }

        public AppBean[] getAppInfoByType(int type) {
            return null;
        }

        public AppBean[] getSystemApps() {
            return null;
        }

        public AppBean[] getChildrenRecommendApps() {
            return null;
        }

        public void classfyApplications() {
        }

        public void getChildRecommendFromNet() {
        }

        public int getAppUpdateCount() {
            return 0;
        }

        public List<AppItemInfo> getHomeBottomApps() {
            return null;
        }

        public AppBean getBigRecommendOfUser(int order) {
            return null;
        }

        /**
         * Leaves the passed AppBean untouched, so an in-out caller sees its object unmodified.
         */
        public void keepBigRecommendOfUse(int push, AppBean in) {
        }

        public List<SuggestAppBean> getBigRecommend() {
            return null;
        }

        public boolean getWillRecommend(int userId) {
            return false;
        }

        public boolean setWillRecommend(int userId, boolean enabled) {
            return false;
        }

        public boolean getWillRecommendWidget(int userId) {
            return false;
        }

        public boolean setWillRecommendWidget(int userId, boolean enabled) {
            return false;
        }

        public AppBean getWidgetRecommendOfUser(int order) {
            return null;
        }

        public void keepWidgetRecommendOfUser(int push, AppBean in) {
        }

        public List<ParcelableString> getWidgetRecommend() {
            return null;
        }

        public AppItemInfo getCustomCollect() {
            return null;
        }

        public void setCustomCollect(AppItemInfo in) {
        }

        public void keepBottomApp(AppItemInfo in) {
        }

        public boolean addToBlackList(String type, String packageName) {
            return false;
        }

        public boolean removeFromBlackList(String type, String packageName) {
            return false;
        }

        public boolean inBlackList(String type, String packageName) {
            return false;
        }

        public List<AppBean> getBlackList() {
            return null;
        }

        public boolean addToWhiteList(String packageName) {
            return false;
        }

        public boolean removeFromWhiteList(String packageName) {
            return false;
        }

        public boolean inWhiteList(String packageName) {
            return false;
        }

        public List<String> getWhiteList(boolean whiteLauncher) {
            return null;
        }

        public boolean changeAppType(String packageName, int fromType, int toType) {
            return false;
        }

        public boolean removeFromRecommend(String packageName) {
            return false;
        }

        public List<EnplEntry> getEnplData(boolean isForceRefresh) {
            return null;
        }

        public HttpAppInfoBean getHttpAppInfoBean(boolean isForce, String packageName) {
            return null;
        }

        /**
         * Returns 0 for every package name.
         */
        public int getAppUpdateUnNotifyVersionCode(String packageName) {
            return 0;
        }

        public void setAppUpdateUnNotifyVersionCode(String packageName, int versionCode) {
        }

        public String getQQGroup() {
            return null;
        }

        public AppInfoBean[] getAppsByTheme(String type) {
            return null;
        }

        public void updateSort(AppInfoBean[] apps) {
        }

        public boolean removeRecommendTools(String packageName) {
            return false;
        }

        public void resetClassfyList() {
        }

        public void showToast(String msg) {
        }

        public void scanStorageImage() {
        }

        /**
         * Returns null because this object is not backed by any binder, so it cannot be handed to
         * another process.
         */
        public IBinder asBinder() {
            return null;
        }
    }

}
