/*
 * Drives the launcher home page. It builds a horizontal row of widgets from saved widget settings
 * and binds three bottom shortcut slots. It routes clicks, long-presses, keys, touches and
 * broadcasts to pages, choosers and download dialogs. The shared bigRecommends list supplies slot
 * images, labels and defaults: entries 0, 1, 2, 5, 6 and 7 belong to widgets, and entry 4 belongs
 * to the bottom-row chooser. Before a chooser opens, recommendIndex or selectedIndex names the
 * target slot, so the selection callbacks know where to save. createView must run before onResume,
 * which registers the receiver that onPause unregisters, rebuilds the widget row and reloads data.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;
import android.view.GestureDetector;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvatix.launcher.AppGlobal;
import com.calvatix.launcher.SystemDef;
import com.calvatix.launcher.analytics.Event$PageNew;
import com.calvatix.launcher.frame.view.FolderIconView;
import com.calvatix.launcher.frame.view.FolderView;
import com.calvatix.launcher.frame.view.MainRecommendItem;
import com.calvatix.launcher.frame.view.MainRecommendItemLinearLayout;
import com.calvatix.launcher.frame.view.MainScrollBarView;
import com.calvatix.launcher.frame.view.MainWidgetBaseView;
import com.calvatix.launcher.frame.view.MainWidgetLinearLayout;
import com.calvatix.launcher.frame.widget.MainCustomCollectWidget;
import com.calvatix.launcher.frame.widget.MainEditWidget;
import com.calvatix.launcher.frame.widget.MainPremierLeagueWidget;
import com.calvatix.launcher.frame.widget.MainRadioWidget;
import com.calvatix.launcher.frame.widget.MainRecommendAppWidget;
import com.calvatix.launcher.frame.widget.MainRecommendWidget;
import com.calvatix.launcher.frame.widget.MainTimeWidget;
import com.calvatix.launcher.frame.widget.MainWeatherWidget;
import com.calvatix.launcher.style.ThemeStoreHomeActivity;
import com.calvatix.launcher.util.preference.WidgetPreference;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Holds the widget instances, the per-slot recommend states and all listeners of the page. The
 * view fields are assigned in createView, and the widget fields are assigned in onResume. Both
 * groups stay null until then, which is why most handlers below check a widget for null before
 * using it.
 */
public class MainFrame extends RecommendSlotController {
    private static final String TAG = "LauncherMainFrame";
    private static final String DEBUG_TAG = "RecommendDebug";

    public TextView statusTextView;
    public RelativeLayout contentLayout;
    public ViewStub tempArrowStub;
    public MainRecommendWidget recommendWidgetFirst;
    public MainRecommendWidget recommendWidgetSecond;
    public MainRecommendWidget recommendWidgetThird;
    public MainRecommendAppWidget appRecommendWidget;
    public MainTimeWidget timeWidget;
    public MainWeatherWidget weatherWidget;
    public MainPremierLeagueWidget premierLeagueWidget;
    public MainRecommendWidget recommendWidgetFourth;
    public MainRadioWidget radioWidget;
    public MainCustomCollectWidget customCollectWidget;
    public MainEditWidget editWidget;
    public MainRecommendItemLinearLayout recommendItemLayout;
    public MainWidgetLinearLayout widgetLayout;
    public View arrowAnimView;
    public ImageView arrowImage;
    public MainScrollBarView scrollBarView;
    /**
     * Status panel built in createView, with homeEventListener as its listener; onPause
     * unregisters its time receiver directly through its context field.
     */
    public StatusBarPanel homeHelper;
    /**
     * Panel shown by a fast downward fling, by UP while the widget row has focus, and by
     * onFloatControllerShow; usb and wifi changes refresh it only while it is showing.
     */
    public PopupController wifiPanel;
    /**
     * Bottom-row index last clicked or long-pressed. Values 0 to 2 are the bindable slots.
     * recommendCallbackA saves a chooser pick under this index, and BACK out of a folder restores
     * focus to it when it is below 3.
     */
    public int selectedIndex = 0;
    /**
     * Big-recommend index the widget choosers work on: 0 first, 1 second, 2 premier, 7 fourth. The
     * click and long-press handlers set it before showPopup with recommendCallbackC, and that
     * callback reads it to decide which slot to store into and which image key to use.
     */
    public int recommendIndex = 0;
    /**
     * Per-slot click state written by updateBigRecommendIcon and read by widgetClickListener. 1
     * means an installed app is bound and is opened on click. 2 means a suggested app is missing,
     * so a download dialog opens. 3 means there is no list entry, so the chooser opens. All four
     * start at 0, and a click in state 0 does nothing.
     */
    public int firstRecommendState = 0;
    public int secondRecommendState = 0;
    public int premierRecommendState = 0;
    public int fourthRecommendState = 0;
    /**
     * Package bound to each slot when updateBigRecommendIcon found an installed suggestion; the
     * click handlers check that it is still installed before opening it in state 1.
     */
    public String firstRecommendPackage = null;
    public String secondRecommendPackage = null;
    public String premierRecommendPackage = null;
    public String fourthRecommendPackage = null;
    /**
     * Number of pending app updates, taken from the service in refreshHomeData or from an update
     * broadcast; the app recommend widget passes it to openMarket on click.
     */
    public int updateCount = 0;
    /**
     * Position of the widget that last reported a focus change, or -1 before any; keyNavListener
     * uses it to choose the message sent for the widget row.
     */
    public int focusedWidgetIndex = -1;
    /**
     * Set when the custom collect widget opens a folder, so that BACK in onKeyEvent returns focus
     * to that widget instead of the bottom row; that BACK clears it.
     */
    public boolean pendingFolderFocus = false;
    /**
     * Receives bitmaps requested with getImageLoader().getBitmap. For each slot it rebuilds the
     * url that was requested, in the same way as the requester, and compares it with the delivered
     * url. Every matching slot receives the bitmap, apart from the early return for the chooser's
     * own slot below.
     */
    public ImageLoadListener recommendImageCallback = new ImageLoadListener() {
        public String firstImageUrl;
        public String secondImageUrl;

        @Override
        public void onLoaded(String url, Bitmap bitmap) {
            List<SuggestAppBean> list = MainFrame.this.bigRecommends;
            if (list != null && list.get(0) != null) {
                // The first slot prefers the saved people image over the list entry's img. This
                // mirrors refreshRecommendImages and onPeopleSelected, so the rebuilt url equals
                // the one that was requested. Both sides pass it through appendActivityInfo in the
                // same way.
                if (!TextUtils.isEmpty(firstImageUrl = LauncherUtils.getDefaultString(AppGlobal.instance, "recommend_people_key_first", ""))) {
                    StringBuilder builder = new StringBuilder().append(firstImageUrl);
                    firstImageUrl = CommonUtils.appendActivityInfo(MainFrame.this.activity, builder);
                } else {
                    StringBuilder builder = new StringBuilder().append(MainFrame.this.bigRecommends.get(0).img);
                    firstImageUrl = CommonUtils.appendActivityInfo(MainFrame.this.activity, builder);
                }
                if (!TextUtils.isEmpty(firstImageUrl) && firstImageUrl.equals(url)) {
                    MainFrame mainFrame = MainFrame.this;
                    MainRecommendWidget widget = mainFrame.recommendWidgetFirst;
                    if (widget != null) {
                        // When the chooser is working on slot 0, the image is set with the extra
                        // true flag and the callback returns, so the later slots are not checked
                        // for this url. Otherwise the plain setter runs and matching continues.
                        if (mainFrame.recommendIndex == 0) {
                            widget.setContentImg(bitmap, true);
                            return;
                        }
                        widget.setContentImg(bitmap);
                    }
                }
            }
            List<SuggestAppBean> recommendsForSecond = MainFrame.this.bigRecommends;
            if (recommendsForSecond != null && recommendsForSecond.get(1) != null) {
                if (!TextUtils.isEmpty(secondImageUrl = LauncherUtils.getDefaultString(AppGlobal.instance, "recommend_people_key_second", ""))) {
                    StringBuilder builder = new StringBuilder().append(secondImageUrl);
                    secondImageUrl = CommonUtils.appendActivityInfo(MainFrame.this.activity, builder);
                } else {
                    StringBuilder builder = new StringBuilder().append(MainFrame.this.bigRecommends.get(1).img);
                    secondImageUrl = CommonUtils.appendActivityInfo(MainFrame.this.activity, builder);
                }
                if (!TextUtils.isEmpty(secondImageUrl) && secondImageUrl.equals(url)) {
                    MainFrame mainFrame = MainFrame.this;
                    MainRecommendWidget widget = mainFrame.recommendWidgetSecond;
                    if (widget != null) {
                        // Same rule for slot 1: when the chooser is on it, the flagged setter runs
                        // and the callback stops here.
                        if (mainFrame.recommendIndex == 1) {
                            widget.setContentImg(bitmap, true);
                            return;
                        }
                        widget.setContentImg(bitmap);
                    }
                }
            }
            // Slots 2, 5, 6 and 7 read bigRecommends with get(), so a non-null list is expected to
            // hold eight entries here (RecommendDataParser builds eight).
            List<SuggestAppBean> recommendsForLeague = MainFrame.this.bigRecommends;
            if (recommendsForLeague != null && recommendsForLeague.get(2) != null) {
                StringBuilder builder = new StringBuilder().append(MainFrame.this.bigRecommends.get(2).img);
                String img = CommonUtils.appendActivityInfo(MainFrame.this.activity, builder);
                if (!TextUtils.isEmpty(img) && img.equals(url)) {
                    MainPremierLeagueWidget widget = MainFrame.this.premierLeagueWidget;
                    // Slots 2, 5, 6 and 7 have no saved people image, so their url comes only from
                    // the list entry's img, and a null bitmap leaves the widget as it is.
                    if (widget != null && bitmap != null) {
                        widget.setContentImg(bitmap);
                    }
                }
            }
            List<SuggestAppBean> recommendsForApp = MainFrame.this.bigRecommends;
            if (recommendsForApp != null && recommendsForApp.get(5) != null && MainFrame.this.appRecommendWidget != null) {
                StringBuilder builder = new StringBuilder().append(MainFrame.this.bigRecommends.get(5).img);
                String img = CommonUtils.appendActivityInfo(MainFrame.this.activity, builder);
                if (!TextUtils.isEmpty(img) && img.equals(url)) {
                    MainRecommendAppWidget widget = MainFrame.this.appRecommendWidget;
                    if (widget != null && bitmap != null) {
                        widget.setContentImg(bitmap);
                    }
                }
            }
            List<SuggestAppBean> recommendsForThird = MainFrame.this.bigRecommends;
            if (recommendsForThird != null && recommendsForThird.get(6) != null && MainFrame.this.recommendWidgetThird != null) {
                StringBuilder builder = new StringBuilder().append(MainFrame.this.bigRecommends.get(6).img);
                String img = CommonUtils.appendActivityInfo(MainFrame.this.activity, builder);
                if (!TextUtils.isEmpty(img) && img.equals(url)) {
                    MainRecommendWidget widget = MainFrame.this.recommendWidgetThird;
                    if (widget != null && bitmap != null) {
                        widget.setContentImg(bitmap);
                    }
                }
            }
            List<SuggestAppBean> recommendsForFourth = MainFrame.this.bigRecommends;
            if (recommendsForFourth != null && MainFrame.this.recommendWidgetFourth != null && recommendsForFourth.get(7) != null) {
                StringBuilder builder = new StringBuilder().append(MainFrame.this.bigRecommends.get(7).img);
                String img = CommonUtils.appendActivityInfo(MainFrame.this.activity, builder);
                if (!TextUtils.isEmpty(img) && img.equals(url)) {
                    MainRecommendWidget widget = MainFrame.this.recommendWidgetFourth;
                    if (widget != null && bitmap != null) {
                        widget.setContentImg(bitmap);
                    }
                }
            }
        }

        // A failed load leaves the slot's current image in place; nothing is retried from here.
        @Override
        public void onFailed(String url, String errorMsg) {
        }
    };
    /**
     * Handles clicks on the bottom row. Indices 0 to 2 are bindable slots that open their saved
     * app or folder, or the chooser when empty. Index 3 opens settings, index 4 opens the all-apps
     * list, and any other index does nothing.
     */
    public MainRecommendItemLinearLayout.OnItemClickListener recommendItemClickListener = new MainRecommendItemLinearLayout.OnItemClickListener() {
        @Override
        public void onItemClick(int index, View focusedView) {
            switch (index) {
                case 0:
                case 1:
                case 2: {
                    MainFrame mainFrame = MainFrame.this;
                    mainFrame.selectedIndex = index;
                    // only apps (type 0) and folders (type 1) are bound to a bottom slot
                    AppItemInfo info = null;
                    // Finds the first saved bottom item whose index equals the clicked slot. An
                    // item of another type still ends the search but leaves info null, so the slot
                    // behaves as empty and opens the chooser.
                    if (mainFrame.recommendList != null) {
                        for (int i = 0; i < mainFrame.recommendList.size(); i++) {
                            AppItemInfo item = mainFrame.recommendList.get(i);
                            if (item != null && item.index == index) {
                                if (item.type == 0 || item.type == 1) {
                                    info = item;
                                }
                                break;
                            }
                        }
                    }
                    if (info == null) {
                        mainFrame.openDefaultRecommend(index);
                    } else if (info.type == 0) {
                        boolean isOpenSuccess = true;
                        try {
                            // A stored class name can be null or the literal text null; in both
                            // cases the launcher activity is looked up from the package. If that
                            // lookup or sendLogEvent throws, the slot falls back to the chooser as
                            // if it were empty.
                            if (info.className == null || info.className.equals("null")) {
                                info.className = AppHelper.getLauncherActivity(mainFrame.activity, info.packageName).className;
                            }
                            mainFrame.sendLogEvent(info.packageName, info.className);
                        } catch (Exception e) {
                            e.printStackTrace();
                            isOpenSuccess = false;
                        }
                        if (!isOpenSuccess) {
                            mainFrame.openDefaultRecommend(index);
                        }
                    } else if (info.type == 1) {
                        // Folders open at position index + 15, so slots 0, 1 and 2 give 15, 16 and
                        // 17; the custom collect widget uses 15 plus 5, 7 or 9 instead.
                        mainFrame.showFolderPage(info.folderType, index + 15);
                    }
                    return;
                }
                case 3:
                    MainFrame.this.openSettingsPage();
                    return;
                case 4:
                    MainFrame.this.openHomeList();
                    // Records the entry to all apps for analytics; the label tells it apart from
                    // the DOWN key path in onKeyEvent.
                    Analytics.trackEvent(MainFrame.this.activity, Event$PageNew.Default, "全部应用", "更多进入全部应用", 0L);
                    return;
                default:
                    return;
            }
        }
    };
    /**
     * Long-press on the bottom row. Index 3 first pushes the memory clear frame, then the shared
     * lookup runs for any index. A bound app or folder slot opens the bottom-row chooser with its
     * folder type preselected. The chooser gets bigRecommends entry 4 as its suggestion and index
     * + 2 as its position.
     */
    public MainRecommendItemLinearLayout.OnItemLongClickListener recommendItemLongClickListener = new MainRecommendItemLinearLayout.OnItemLongClickListener() {
        @Override
        public void onItemLongClick(int index, View focusedView) {
            if (index == 3) {
                MainFrame.this.getFrameManager().pushFrame(MemoryClearFrame.class, null, null);
            }
            MainFrame mainFrame = MainFrame.this;
            mainFrame.selectedIndex = index;
            // Unlike the click handler, the first item with a matching index is taken whatever its
            // type; the type check comes after the lookup.
            AppItemInfo info = null;
            try {
                if (mainFrame.recommendList != null) {
                    for (int i = 0; i < MainFrame.this.recommendList.size(); i++) {
                        AppItemInfo item = MainFrame.this.recommendList.get(i);
                        if (item != null && item.index == index) {
                            info = item;
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                info = null;
            }
            if (info == null) {
                return;
            }
            try {
                if (info.type == 0 || info.type == 1) {
                    // preparePopup ensures the popup exists before selectedSectionType is written
                    // on it; with defaultPopupType it is created with recommendCallbackA.
                    MainFrame.this.preparePopup(MainFrame.this.defaultPopupType);
                    MainFrame.this.popup.selectedSectionType = info.folderType;
                    List<SuggestAppBean> list = MainFrame.this.bigRecommends;
                    SuggestAppBean appBean = list != null && list.get(4) != null ? MainFrame.this.bigRecommends.get(4) : null;
                    MainFrame.this.showPopup(MainFrame.this.recommendCallbackA, MainFrame.this.toAppInfo(info), appBean, index + 2, true);
                }
            } catch (Exception e) {
            }
        }
    };
    /**
     * Long-press on a widget, also triggered by MENU through performLongClick with allowLongPress
     * cleared. Recommend widgets and the premier widget open the chooser for their big-recommend
     * slot, with recommendCallbackC saving the pick. The custom collect widget opens its own
     * chooser, and the radio widget toggles playback.
     */
    public MainWidgetLinearLayout.OnItemLongClickListener widgetLongClickListener = new MainWidgetLinearLayout.OnItemLongClickListener() {
        @Override
        public void onItemLongClick(int pos, MainWidgetBaseView v) {
            if (v == null) {
                return;
            }
            LayoutAwareWidget widget = v.widgetLayoutListener;
            if (widget == null) {
                return;
            }
            LauncherServiceClient service = AppGlobal.instance.getAppData();
            if (widget instanceof MainRecommendWidget) {
                // Type 1 maps to slot 0 and type 2 to slot 1. Types 3 and 4 return before any
                // chooser opens. Any other type keeps the current recommendIndex.
                int type = ((MainRecommendWidget) widget).recommendType;
                if (type == 1) {
                    MainFrame.this.recommendIndex = 0;
                } else if (type == 2) {
                    MainFrame.this.recommendIndex = 1;
                } else if (type == 2) {
                    MainFrame.this.recommendIndex = 1;
                } else {
                    if (type == 4) {
                        return;
                    }
                    if (type == 3) {
                        return;
                    }
                }
                MainFrame mainFrame = MainFrame.this;
                // allowLongPress is false while MENU simulates this press and true for a real
                // long-press; it is passed through to showPopup.
                mainFrame.showPopup(mainFrame.recommendCallbackC, service.getBigRecommendOfUser(mainFrame.recommendIndex), null, mainFrame.recommendIndex, mainFrame.allowLongPress);
            } else if (widget instanceof MainPremierLeagueWidget) {
                MainFrame mainFrame = MainFrame.this;
                mainFrame.recommendIndex = 2;
                mainFrame.showPopup(mainFrame.recommendCallbackC, service.getBigRecommendOfUser(2), null, mainFrame.recommendIndex, mainFrame.allowLongPress);
            } else if (widget instanceof MainCustomCollectWidget) {
                // With nothing saved the long-press does nothing. A saved app is passed to
                // recommendCallbackB's chooser as the current bean, while a saved folder only
                // preselects its folder type.
                AppItemInfo info = service.getCustomCollect();
                if (info == null) {
                    return;
                }
                MainFrame.this.preparePopup(0);
                AppBean bean = null;
                if (info.type == 0) {
                    bean = MainFrame.this.toAppInfo(info);
                } else {
                    MainFrame.this.popup.selectedSectionType = info.folderType;
                }
                MainFrame mainFrame = MainFrame.this;
                mainFrame.showPopup(mainFrame.recommendCallbackB, bean, null, -1, false);
            } else if (widget instanceof MainRadioWidget) {
                // A press within 500 ms of the last accepted one is ignored, which stops a held
                // key from restarting the disc animation repeatedly.
                long time = AnimationUtils.currentAnimationTimeMillis();
                if (time - MainFrame.this.lastRadioClickTime < 500L) {
                    return;
                }
                MainFrame.this.lastRadioClickTime = AnimationUtils.currentAnimationTimeMillis();
                // MENU plays or pauses the radio, then the stylus follows the new state.
                if (AppHelper.isNetworkConnected(MainFrame.this.activity)) {
                    MainRadioWidget radio = (MainRadioWidget) widget;
                    radio.startDiscAnimaion();
                    radio.startStylusAnimation();
                    return;
                }
                // Without a network connection no animation starts; a toast with the resource
                // message is shown instead.
                LauncherUtils.showToast(MainFrame.this.activity.getString(R.string.calvatix_link_net_alert));
            }
        }
    };
    /**
     * Time of the last accepted radio press, compared by the 500 ms guard in
     * widgetLongClickListener.
     */
    public long lastRadioClickTime = 0L;
    /**
     * Records the focused position and moves the scroll bar. The bar is visible only when the row
     * has more than three items and the focused view is not in touch mode; otherwise it is hidden.
     */
    public MainWidgetLinearLayout.OnItemFocusChangedListener widgetFocusListener = new MainWidgetLinearLayout.OnItemFocusChangedListener() {
        @Override
        public void onItemFocusChanged(boolean gainFocus, int pos, MainWidgetBaseView v) {
            MainFrame mainFrame = MainFrame.this;
            mainFrame.focusedWidgetIndex = pos;
            MainWidgetLinearLayout linearLayout = mainFrame.widgetLayout;
            if (linearLayout != null && linearLayout.getItemCount() > 3 && v != null && !v.isInTouchMode()) {
                MainFrame.this.scrollBarView.setPosition(pos, MainFrame.this.widgetLayout.getItemCount());
                MainFrame.this.scrollBarView.setVisibility(View.VISIBLE);
            } else {
                MainFrame.this.scrollBarView.setVisibility(View.INVISIBLE);
            }
            // The first focus on the radio widget clears the stored flag that createView reads, so
            // the temporary arrow hint stays hidden from then on, and the stub is hidden now.
            if (gainFocus) {
                LayoutAwareWidget widget = v.widgetLayoutListener;
                if (widget != null && (widget instanceof MainRadioWidget)) {
                    LauncherUtils.putDefaultBoolean(MainFrame.this.activity, "isNeedShowTempArrow", false);
                    ViewStub stub = MainFrame.this.tempArrowStub;
                    if (stub != null) {
                        stub.setVisibility(View.GONE);
                    }
                }
            }
        }
    };
    /**
     * Click on a widget. For recommend widgets the type picks the slot: type 1 is slot 0, type 2
     * is slot 1, and type 4 keeps the default 7. Type 3 reloads the big-recommend data instead.
     * Any other type gets index -1 and state 0, so nothing happens below unless the list is
     * missing.
     */
    public MainWidgetLinearLayout.OnItemClickListener widgetClickListener = new MainWidgetLinearLayout.OnItemClickListener() {
        @Override
        public void onItemClick(int pos, MainWidgetBaseView v) {
            if (v == null) {
                return;
            }
            LayoutAwareWidget widget = v.widgetLayoutListener;
            if (widget == null) {
                return;
            }
            LauncherServiceClient service = AppGlobal.instance.getAppData();
            int bigRecommendIndex = 7;
            SuggestAppBean appBean = null;
            int collectPosition = -1;
            if (widget instanceof MainRecommendWidget) {
                int type = ((MainRecommendWidget) widget).recommendType;
                int recommendType;
                String bigRecommendPackage;
                if (type == 1) {
                    recommendType = MainFrame.this.firstRecommendState;
                    bigRecommendPackage = MainFrame.this.firstRecommendPackage;
                    bigRecommendIndex = 0;
                } else if (type == 2) {
                    recommendType = MainFrame.this.secondRecommendState;
                    bigRecommendPackage = MainFrame.this.secondRecommendPackage;
                    bigRecommendIndex = 1;
                } else if (type == 4) {
                    recommendType = MainFrame.this.fourthRecommendState;
                    bigRecommendPackage = MainFrame.this.fourthRecommendPackage;
                } else {
                    if (type == 3) {
                        MainFrame.this.loadBigRecommend();
                        return;
                    }
                    bigRecommendIndex = -1;
                    bigRecommendPackage = null;
                    recommendType = 0;
                }
                MainFrame mainFrame = MainFrame.this;
                // With no recommend data loaded, the click opens the chooser for the slot whatever
                // its state.
                List<SuggestAppBean> list = mainFrame.bigRecommends;
                if (list == null) {
                    mainFrame.recommendIndex = bigRecommendIndex;
                    mainFrame.showPopup(mainFrame.recommendCallbackC, service.getBigRecommendOfUser(bigRecommendIndex), null, MainFrame.this.recommendIndex, false);
                    return;
                }
                // The range check keeps the -1 of an unknown type away from get; appBean then
                // stays null.
                if (bigRecommendIndex >= 0 && bigRecommendIndex < list.size()) {
                    appBean = MainFrame.this.bigRecommends.get(bigRecommendIndex);
                }
                // getWillRecommend is true while the slot shows a suggestion rather than a user
                // pick. In state 1 a suggestion opens the user's stored app, for types 1 and 2
                // only, and only if the bound package is installed and the list entry exists. A
                // user pick is opened directly, and a failure is printed and ignored.
                boolean isWillRecommend = service.getWillRecommend(bigRecommendIndex);
                if (recommendType == 1) {
                    if (isWillRecommend) {
                        if (appBean != null && AppHelper.isPackageInstalled(MainFrame.this.activity, bigRecommendPackage)) {
                            if (type == 1) {
                                MainFrame.this.onAppItemClick(service.getBigRecommendOfUser(0));
                            } else if (type == 2) {
                                MainFrame.this.onAppItemClick(service.getBigRecommendOfUser(1));
                            }
                        }
                    } else {
                        AppBean info = service.getBigRecommendOfUser(bigRecommendIndex);
                        if (info != null) {
                            try {
                                MainFrame.this.onAppItemClick(info);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else if (recommendType == 2) {
                    // State 2 reports the download and builds a progress dialog keyed by the
                    // entry's default package and url. The dialog is titled with the download
                    // resource text plus the default label. An analytics event then records which
                    // widget type started it.
                    if (appBean != null) {
                        String downUrl = appBean.defaultDownloadUrl;
                        MainFrame.this.reportDownload(appBean.defaultPackage);
                        MainFrame.this.loadingDialog = KeyedProgressDialog.getInstance(MainFrame.this.activity, appBean.defaultPackage, downUrl);
                        LoadingDialog loadingDialog = MainFrame.this.loadingDialog;
                        StringBuilder builder = new StringBuilder();
                        CommonUtils.appendResourceString(MainFrame.this.activity, R.string.calvatix_home_big_recommend_download, builder);
                        String title = CommonUtils.appendActivityValue(MainFrame.this.activity, appBean.defaultLabel, builder);
                        loadingDialog.titleView.setText(title);
                        MainFrame.this.loadingDialog.appName = AppHelper.localize(MainFrame.this.activity, appBean.defaultLabel);
                        MainFrame.this.loadingDialog.show();
                        if (type == 1) {
                            Analytics.trackEvent(MainFrame.this.activity, Event$PageNew.Default, "Widget推荐下载应用",
                                    CommonUtils.newBuilder("电视直播 ").append(appBean.defaultPackage).toString(), 0L);
                        } else if (type == 2) {
                            Analytics.trackEvent(MainFrame.this.activity, Event$PageNew.Default, "Widget推荐下载应用",
                                    CommonUtils.newBuilder("影视点播 ").append(appBean.defaultPackage).toString(), 0L);
                        } else if (type == 4) {
                            Analytics.trackEvent(MainFrame.this.activity, Event$PageNew.Default, "Widget推荐下载应用",
                                    CommonUtils.newBuilder("电台 ").append(appBean.defaultPackage).toString(), 0L);
                        }
                    }
                } else if (recommendType == 3) {
                    // State 3 has no list entry to offer, so the chooser opens for the slot.
                    MainFrame.this.recommendIndex = bigRecommendIndex;
                    MainFrame.this.showPopup(MainFrame.this.recommendCallbackC, service.getBigRecommendOfUser(bigRecommendIndex), null, MainFrame.this.recommendIndex, false);
                }
            } else if (widget instanceof MainRecommendAppWidget) {
                // The update count is passed so the market page can reflect pending updates.
                MainFrame mainFrame = MainFrame.this;
                mainFrame.openMarket(mainFrame.updateCount);
            } else if (widget instanceof MainWeatherWidget) {
                MainFrame.this.openSecondaryPage();
            } else if (widget instanceof MainPremierLeagueWidget) {
                // The premier widget uses list entry 2 and premierRecommendState with the same
                // three states as the recommend widgets. The difference is that state 1 opens the
                // bound package through openPage, and a user pick goes to sendLogEvent with the
                // stored package and class.
                List<SuggestAppBean> list = MainFrame.this.bigRecommends;
                if (list == null) {
                    return;
                }
                SuggestAppBean bean = list.get(2);
                boolean isWillRecommend = service.getWillRecommend(2);
                MainFrame mainFrame = MainFrame.this;
                int state = mainFrame.premierRecommendState;
                if (state == 1) {
                    if (isWillRecommend) {
                        if (bean != null && AppHelper.isPackageInstalled(mainFrame.activity, mainFrame.premierRecommendPackage)) {
                            MainFrame.this.openPage(MainFrame.this.premierRecommendPackage, null);
                        }
                    } else {
                        AppBean info = service.getBigRecommendOfUser(2);
                        if (bean != null) {
                            try {
                                MainFrame.this.sendLogEvent(info.packageName, info.className);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else if (state == 2) {
                    if (bean != null) {
                        String downUrl = bean.defaultDownloadUrl;
                        mainFrame.reportDownload(bean.defaultPackage);
                        MainFrame.this.loadingDialog = KeyedProgressDialog.getInstance(MainFrame.this.activity, bean.defaultPackage, downUrl);
                        LoadingDialog loadingDialog = MainFrame.this.loadingDialog;
                        StringBuilder builder = new StringBuilder();
                        CommonUtils.appendResourceString(MainFrame.this.activity, R.string.calvatix_home_big_recommend_download, builder);
                        String title = CommonUtils.appendActivityValue(MainFrame.this.activity, bean.defaultLabel, builder);
                        loadingDialog.titleView.setText(title);
                        MainFrame.this.loadingDialog.appName = AppHelper.localize(MainFrame.this.activity, bean.defaultLabel);
                        MainFrame.this.loadingDialog.show();
                    }
                } else if (state == 3) {
                    mainFrame.recommendIndex = 2;
                    // The position argument here is 5 while recommendIndex is 2, unlike the
                    // recommend widgets, which pass recommendIndex as the position.
                    mainFrame.showPopup(mainFrame.recommendCallbackC, service.getBigRecommendOfUser(2), null, 5, false);
                }
            } else if (!(widget instanceof MainTimeWidget)) {
                if (widget instanceof MainCustomCollectWidget) {
                    MainFrame mainFrame = MainFrame.this;
                    // With nothing saved the custom collect chooser opens. A saved app goes to
                    // sendLogEvent, and a saved folder opens the folder page at a position taken
                    // from the widget's on-screen column.
                    AppItemInfo info = AppGlobal.instance.getAppData().getCustomCollect();
                    if (info == null) {
                        mainFrame.preparePopup(0);
                        mainFrame.showPopup(mainFrame.recommendCallbackB, null, null, -1, false);
                    } else if (info.type == 0) {
                        mainFrame.sendLogEvent(info.packageName, info.className);
                    } else if (info.type == 1) {
                        mainFrame.pendingFolderFocus = true;
                        MainWidgetLinearLayout layout = mainFrame.widgetLayout;
                        View customWidget = mainFrame.customCollectWidget;
                        // which visible column the collect widget sits in decides the folder position
                        if (customWidget != null) {
                            int[] location = new int[2];
                            customWidget.getLocationOnScreen(location);
                            // The checks run from the right: with a widget 540 px wide, an x of
                            // 1200 is past 1080 and gives position 3, an x of 700 gives 2, and an
                            // x between the layout's left edge and 540 gives 1. Anything else
                            // leaves -1.
                            if (location[0] > customWidget.getWidth() * 2) {
                                collectPosition = 3;
                            } else if (location[0] > customWidget.getWidth()) {
                                collectPosition = 2;
                            } else if (location[0] > layout.getLeft()) {
                                collectPosition = 1;
                            }
                        }
                        int folderOffset;
                        // Positions 1, 2 and 3 become offsets 5, 7 and 9, so showFolderPage
                        // receives 20, 22 or 24; an unknown position gives offset 0 and 15.
                        if (collectPosition == 1) {
                            folderOffset = 5;
                        } else if (collectPosition == 2) {
                            folderOffset = 7;
                        } else if (collectPosition == 3) {
                            folderOffset = 9;
                        } else {
                            folderOffset = 0;
                        }
                        mainFrame.showFolderPage(info.folderType, folderOffset + 15);
                    }
                } else if (widget instanceof MainRadioWidget) {
                    // The radio page opens directly when the package checked here is installed or
                    // isMusicInstallAlert returns true. Otherwise a RadioInstaller is created for
                    // the frame manager and the page is not opened.
                    boolean isInstalled = AppHelper.isPackageInstalled(MainFrame.this.activity, "com.calvatix.radioproxy");
                    boolean fileExist = LauncherSettings.isMusicInstallAlert(MainFrame.this.activity);
                    if (!isInstalled && !fileExist) {
                        MainFrame mainFrame = MainFrame.this;
                        new RadioInstaller(mainFrame.activity, mainFrame.getFrameManager());
                        return;
                    }
                    MainFrame.this.openRadioPage();
                } else if (widget instanceof MainEditWidget) {
                    MainFrame.this.getFrameManager().openFrame(WidgetSettingsPage.class, null, null, true);
                }
            }
        }
    };
    /**
     * Only flings act. A vertical velocity below -400 px/s, an upward fling, opens the all-apps
     * list. A velocity above 2000 px/s, a fast downward fling, shows the wifi panel. Slower
     * downward flings and the other callbacks do nothing.
     */
    public GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (velocityY < -400.0f) {
                MainFrame.this.openHomeList();
            } else if (velocityY > 2000.0f) {
                MainFrame.this.wifiPanel.show();
            }
            return false;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }
    };
    /**
     * Set when a broadcast starts the theme store activity, so that the delayed MENU long-press in
     * onKeyEvent is skipped; onResume clears it.
     */
    public boolean openingWidgetSetting = false;
    /**
     * Handles each action the constructor adds to intentFilter. It is registered in onResume and
     * unregistered in onPause, so these broadcasts only reach the page while it is resumed.
     */
    public BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.calvatix.launcher.app.change.hasupdate".equals(action)) {
                // A missing count extra reads as 0, and the count is stored only when the app
                // recommend widget exists.
                int count = intent.getIntExtra("com.calvatix.launcher.extra.update.count", 0);
                MainFrame mainFrame = MainFrame.this;
                MainRecommendAppWidget widget = mainFrame.appRecommendWidget;
                if (widget != null) {
                    mainFrame.updateCount = count;
                    widget.setUpdateCount(count);
                }
            } else if ("com.calvatix.launcher.top.open.setting".equals(action)) {
                MainFrame.this.openSettingsPage();
            } else if ("com.calvatix.launcher.top.open.weather.position".equals(action)) {
                MainFrame.this.openSecondaryPage();
            } else if ("com.calvatix.launcher.top.open.storage".equals(action)) {
                MainFrame.this.openTypePage();
            } else if ("com.calvatix.launcher.top.open.widget.setting".equals(action)) {
                MainFrame mainFrame = MainFrame.this;
                mainFrame.openingWidgetSetting = true;
                mainFrame.activity.startActivity(new Intent(mainFrame.activity, ThemeStoreHomeActivity.class));
            } else if ("com.calvatix.launcher.top.open.wallpaper.store".equals(action)) {
                MainFrame.this.openWallPaperStore();
            } else if ("com.calvatix.launcher.top.open.telecontroller".equals(action)) {
                MainFrame.this.openTelecontroller();
            } else if ("com.calvatix.launcher.top.open.goast".equals(action)) {
                MainFrame.this.handleGhostApp();
            } else if ("com.calvatix.launcher.top.open.wifi".equals(action)) {
                MainFrame.this.getFrameManager().openFrame(NetworkSettingsPage.class, null, null, true);
            } else if ("com.calvatix.launcher.app.change".equals(action)) {
                // An app change drops that package's cached icon before the full refreshHomeData,
                // so the slots that rebind load the icon again.
                String packageName = intent.getStringExtra("com.calvatix.launcher.app.change.packagename");
                if (!TextUtils.isEmpty(packageName)) {
                    MainFrame.this.getIconLoader().removeIcon(packageName);
                }
                MainFrame.this.refreshHomeData();
            } else if ("com.calvatix.launcher.recommend.add.action".equals(action)) {
                // An added recommend refreshes slots 0, 1 and 7 only; the premier slot and the
                // images are left as they are.
                if (MainFrame.this.recommendWidgetFirst != null) {
                    MainFrame.this.updateBigRecommendIcon(0, null);
                }
                if (MainFrame.this.recommendWidgetSecond != null) {
                    MainFrame.this.updateBigRecommendIcon(1, null);
                }
                if (MainFrame.this.recommendWidgetFourth != null) {
                    MainFrame.this.updateBigRecommendIcon(7, null);
                }
            } else if ("com.calvatix.launcher.recommend.change.action".equals(action)) {
                Log.d(DEBUG_TAG, "ACTION_HOME_RECOMMEND_CHANGE");
                // The broadcast list replaces bigRecommends whole and may be null when the extra
                // is absent; the readers below check for a null list before using it.
                ArrayList<SuggestAppBean> bigRecommendsNew = intent.getParcelableArrayListExtra("com.calvatix.launcher.recommend.change.extra");
                MainFrame.this.bigRecommends = bigRecommendsNew;
                if (MainFrame.this.recommendWidgetFirst != null) {
                    MainFrame.this.updateBigRecommendIcon(0, null);
                }
                if (MainFrame.this.recommendWidgetSecond != null) {
                    MainFrame.this.updateBigRecommendIcon(1, null);
                }
                if (MainFrame.this.premierLeagueWidget != null) {
                    MainFrame.this.updateBigRecommendIcon(2, null);
                }
                if (MainFrame.this.recommendWidgetFourth != null) {
                    MainFrame.this.updateBigRecommendIcon(7, null);
                }
                // Icons and labels are rebound first, and then the slot images and the third
                // widget are reloaded from the new list.
                MainFrame.this.refreshRecommendImages();
                MainFrame.this.refreshThirdRecommend();
            } else if ("com.calvatix.launcher.widget.enpl.action".equals(action)) {
                ArrayList<EnplEntry> enplData = intent.getParcelableArrayListExtra("com.calvatix.launcher.widget.enpl.extra");
                MainPremierLeagueWidget widget = MainFrame.this.premierLeagueWidget;
                if (widget != null) {
                    widget.updateMatches(enplData);
                }
            } else if ("com.calvatix.launcher.servicebinded".equals(action)) {
                // Once the service is bound its data can be read, so the whole home page is
                // reloaded.
                MainFrame.this.refreshHomeData();
            }
        }
    };
    /**
     * Selection callback of the bottom-row chooser. The pick is saved with keepBottomApp under
     * selectedIndex and bound into that slot at once.
     */
    public AppPopupMenu.OnItemSelectListener recommendCallbackA = new AppPopupMenu.OnItemSelectListener() {
        @Override
        public void onFolderSelected(int index, AppInfoBean bean) {
            if (bean == null) {
                return;
            }
            // A folder pick stores type 1 with the chosen folder flag and no package.
            AppItemInfo info = new AppItemInfo();
            info.type = 1;
            info.folderType = bean.flag;
            info.index = MainFrame.this.selectedIndex;
            AppGlobal.instance.getAppData().keepBottomApp(info);
            MainFrame mainFrame = MainFrame.this;
            mainFrame.bindItem(mainFrame.selectedIndex, info);
        }

        @Override
        public void onAppSelected(int index, AppBean bean) {
            if (bean != null) {
                // A pick that is not installed is reported and, when it has an apk path, starts a
                // download dialog. It is saved and bound to the slot either way.
                if (!AppHelper.isPackageInstalled(MainFrame.this.activity, bean.packageName)) {
                    String downUrl = bean.apkPath;
                    MainFrame.this.reportDownload(bean.packageName);
                    if (downUrl != null) {
                        MainFrame mainFrame = MainFrame.this;
                        mainFrame.loadingDialog = KeyedProgressDialog.getInstance(mainFrame.activity, bean.packageName, downUrl);
                        LoadingDialog loadingDialog = MainFrame.this.loadingDialog;
                        StringBuilder builder = new StringBuilder();
                        CommonUtils.appendResourceString(MainFrame.this.activity, R.string.calvatix_home_big_recommend_download, builder);
                        String title = CommonUtils.appendActivityValue(MainFrame.this.activity, bean.label, builder);
                        loadingDialog.titleView.setText(title);
                        MainFrame.this.loadingDialog.appName = AppHelper.localize(MainFrame.this.activity, bean.label);
                        MainFrame.this.loadingDialog.show();
                        Analytics.trackEvent(MainFrame.this.activity, Event$PageNew.Default, "Widget推荐下载应用",
                                CommonUtils.newBuilder("菜单栏推荐位 ").append(bean.packageName).toString(), 0L);
                    }
                }
                AppItemInfo info = new AppItemInfo();
                info.packageName = bean.packageName;
                info.className = bean.className;
                info.index = MainFrame.this.selectedIndex;
                AppGlobal.instance.getAppData().keepBottomApp(info);
                MainFrame mainFrame = MainFrame.this;
                mainFrame.bindItem(mainFrame.selectedIndex, info);
            }
        }

        @Override
        public void onPeopleSelected(int index, ArticleItem bean) {
        }
    };
    /**
     * Selection callback of the custom collect chooser. The pick is saved with setCustomCollect
     * and the widget redrawn. An app pick sets folder type -1, which refreshCustomCollect uses to
     * delete the entry once the app is no longer installed.
     */
    public AppPopupMenu.OnItemSelectListener recommendCallbackB = new AppPopupMenu.OnItemSelectListener() {
        @Override
        public void onFolderSelected(int index, AppInfoBean bean) {
            if (bean == null) {
                return;
            }
            AppItemInfo info = new AppItemInfo();
            info.type = 1;
            info.folderType = bean.flag;
            AppGlobal.instance.getAppData().setCustomCollect(info);
            MainFrame.this.refreshCustomCollect();
        }

        @Override
        public void onAppSelected(int selIndex, AppBean appBean) {
            if (appBean != null) {
                if (!AppHelper.isPackageInstalled(MainFrame.this.activity, appBean.packageName)) {
                    String downUrl = appBean.apkPath;
                    MainFrame.this.reportDownload(appBean.packageName);
                    if (downUrl != null) {
                        MainFrame mainFrame = MainFrame.this;
                        mainFrame.loadingDialog = KeyedProgressDialog.getInstance(mainFrame.activity, appBean.packageName, downUrl);
                        LoadingDialog loadingDialog = MainFrame.this.loadingDialog;
                        StringBuilder builder = new StringBuilder();
                        CommonUtils.appendResourceString(MainFrame.this.activity, R.string.calvatix_home_big_recommend_download, builder);
                        String title = CommonUtils.appendActivityValue(MainFrame.this.activity, appBean.label, builder);
                        loadingDialog.titleView.setText(title);
                        MainFrame.this.loadingDialog.appName = AppHelper.localize(MainFrame.this.activity, appBean.label);
                        MainFrame.this.loadingDialog.show();
                    }
                }
                AppItemInfo info = new AppItemInfo();
                info.packageName = appBean.packageName;
                info.className = appBean.className;
                info.type = 0;
                info.folderType = -1;
                AppGlobal.instance.getAppData().setCustomCollect(info);
                MainFrame.this.refreshCustomCollect();
            }
        }

        @Override
        public void onPeopleSelected(int index, ArticleItem bean) {
        }
    };
    /**
     * Selection callback of the big-recommend choosers. It writes into slot recommendIndex and
     * redraws that slot through updateBigRecommendIcon.
     */
    public AppPopupMenu.OnItemSelectListener recommendCallbackC = new AppPopupMenu.OnItemSelectListener() {
        @Override
        public void onAppSelected(int index, AppBean bean) {
            if (bean == null) {
                return;
            }
            Log.e(TAG, CommonUtils.newBuilder(" bean ").append(bean.label).toString());
            boolean isDownloading;
            // Only beans flagged recommend == 1 can start a download. An installed one is replaced
            // by its launcher activity bean, so the stored pick carries that class.
            if (bean.recommend == 1) {
                if (!AppHelper.isPackageInstalled(MainFrame.this.activity, bean.packageName)) {
                    String downUrl = bean.apkPath;
                    MainFrame.this.reportDownload(bean.packageName);
                    if (downUrl != null) {
                        MainFrame mainFrame = MainFrame.this;
                        mainFrame.loadingDialog = KeyedProgressDialog.getInstance(mainFrame.activity, bean.packageName, downUrl);
                        LoadingDialog loadingDialog = MainFrame.this.loadingDialog;
                        StringBuilder builder = new StringBuilder();
                        CommonUtils.appendResourceString(MainFrame.this.activity, R.string.calvatix_home_big_recommend_download, builder);
                        String title = CommonUtils.appendActivityValue(MainFrame.this.activity, bean.label, builder);
                        loadingDialog.titleView.setText(title);
                        MainFrame.this.loadingDialog.appName = AppHelper.localize(MainFrame.this.activity, bean.label);
                        MainFrame.this.loadingDialog.show();
                        isDownloading = true;
                    } else {
                        isDownloading = false;
                    }
                } else {
                    bean = AppHelper.getLauncherActivity(MainFrame.this.activity, bean.packageName);
                    isDownloading = false;
                }
            } else {
                isDownloading = false;
            }
            LauncherServiceClient service = AppGlobal.instance.getAppData();
            // The will-recommend flag is turned on only when a download dialog opened, so
            // updateBigRecommendIcon draws the slot from the list entry. In every other case the
            // pick is stored as the user's and drawn directly.
            if (isDownloading) {
                service.setWillRecommend(MainFrame.this.recommendIndex, true);
            } else {
                service.setWillRecommend(MainFrame.this.recommendIndex, false);
            }
            service.keepBigRecommendOfUse(MainFrame.this.recommendIndex, bean);
            MainFrame mainFrame = MainFrame.this;
            // skipSuggestApps is raised around the redraw so the suggestion branch does not bind a
            // suggested package over the pick; updateBigRecommendIcon also lowers it itself.
            mainFrame.skipSuggestApps = true;
            mainFrame.updateBigRecommendIcon(mainFrame.recommendIndex, bean);
            mainFrame.skipSuggestApps = false;
        }

        @Override
        public void onPeopleSelected(int index, ArticleItem bean) {
            // A non-empty image url is saved as the people image of slot 0 or 1, and other slots
            // save nothing. The slot image is then rebuilt from the saved url or the list entry. A
            // bitmap available at once is applied with the extra true flag, and a later one
            // arrives through recommendImageCallback.
            String imgUrl = bean.imgUrl;
            String recommendPeopleKey = "recommend_people_key_second";
            if (imgUrl != null && !TextUtils.isEmpty(imgUrl)) {
                int current = MainFrame.this.recommendIndex;
                if (current == 0) {
                    LauncherUtils.putDefaultString(AppGlobal.instance, "recommend_people_key_first", imgUrl);
                } else if (current == 1) {
                    LauncherUtils.putDefaultString(AppGlobal.instance, "recommend_people_key_second", imgUrl);
                }
            }
            MainFrame mainFrame = MainFrame.this;
            int current = mainFrame.recommendIndex;
            List<SuggestAppBean> list = mainFrame.bigRecommends;
            if (list != null && list.get(current) != null) {
                if (current == 0) {
                    recommendPeopleKey = "recommend_people_key_first";
                } else if (current != 1) {
                    recommendPeopleKey = "";
                }
                String savedImg = LauncherUtils.getDefaultString(AppGlobal.instance, recommendPeopleKey, "");
                String img;
                if (!TextUtils.isEmpty(savedImg)) {
                    StringBuilder builder = CommonUtils.newBuilder(savedImg);
                    img = CommonUtils.appendActivityInfo(mainFrame.activity, builder);
                } else {
                    StringBuilder builder = new StringBuilder().append(mainFrame.bigRecommends.get(current).img);
                    img = CommonUtils.appendActivityInfo(mainFrame.activity, builder);
                }
                Bitmap bitmap = mainFrame.getImageLoader().getBitmap(img, mainFrame.recommendImageCallback);
                if (bitmap != null) {
                    if (current == 0) {
                        MainRecommendWidget widget = mainFrame.recommendWidgetFirst;
                        if (widget != null) {
                            widget.setContentImg(bitmap, true);
                        }
                    } else if (current == 1) {
                        MainRecommendWidget widget = mainFrame.recommendWidgetSecond;
                        if (widget != null) {
                            widget.setContentImg(bitmap, true);
                        }
                    }
                }
            }
        }

        @Override
        public void onFolderSelected(int index, AppInfoBean bean) {
        }
    };
    /**
     * Popup type that stands for the bottom-row chooser. preparePopup maps it to
     * recommendCallbackA and maps 0 to recommendCallbackB.
     */
    public int defaultPopupType = 1;
    /**
     * Cleared while MENU simulates a long-press and passed to showPopup by the widget long-press
     * handler; restored to true right after.
     */
    public boolean allowLongPress = true;
    /**
     * Installed as hideListener in onResume. When the dialog hides, it chooses a message and arg1
     * for handler from what holds focus. The choices are the folder view, the open popup (with or
     * without people), the widget row by focused widget kind, or the bottom row.
     */
    public FocusAlertDialog.OnHideListener keyNavListener = new FocusAlertDialog.OnHideListener() {
        @Override
        public void onHide() {
            MainFrame mainFrame = MainFrame.this;
            RelativeLayout folder = mainFrame.folderView;
            if (folder != null && folder.hasFocus()) {
                mainFrame.sendDelayedMessage(13, 4);
            } else {
                AppPopupMenu menu = mainFrame.popup;
                if (menu != null && menu.isShowing()) {
                    if (!mainFrame.popup.hasPeople) {
                        mainFrame.sendDelayedMessage(10, 5);
                    } else {
                        mainFrame.sendDelayedMessage(4, 5);
                    }
                } else {
                    View focusView = mainFrame.activity.getCurrentFocus();
                    MainWidgetLinearLayout layout = mainFrame.widgetLayout;
                    if (focusView == layout) {
                        int focusIndex = mainFrame.focusedWidgetIndex;
                        if (focusIndex != -1) {
                            // A recommend widget other than the third, the custom collect and the
                            // premier widget match none of these checks and fall through to
                            // message 1.
                            LayoutAwareWidget itemWidget = layout.getItemView(focusIndex).widgetLayoutListener;
                            if (itemWidget instanceof MainRecommendAppWidget || itemWidget instanceof MainTimeWidget) {
                                mainFrame.sendDelayedMessage(2, 1);
                                return;
                            }
                            if (itemWidget instanceof MainWeatherWidget) {
                                mainFrame.sendDelayedMessage(3, 1);
                                return;
                            }
                            if (itemWidget instanceof MainRadioWidget) {
                                mainFrame.sendDelayedMessage(19, 1);
                                return;
                            }
                            if (itemWidget instanceof MainEditWidget) {
                                mainFrame.sendDelayedMessage(21, 1);
                                return;
                            }
                            if (itemWidget instanceof MainRecommendWidget && itemWidget == mainFrame.recommendWidgetThird) {
                                mainFrame.sendDelayedMessage(20, 1);
                                return;
                            }
                        }
                        mainFrame.sendDelayedMessage(1, 1);
                    } else {
                        MainRecommendItemLinearLayout itemLayout = mainFrame.recommendItemLayout;
                        if (focusView == itemLayout) {
                            int index = itemLayout.currentIndex;
                            // Slots 0 to 2 send message 5 and settings sends message 7; index 4
                            // sends nothing.
                            if (index == 0 || index == 1 || index == 2) {
                                mainFrame.sendDelayedMessage(5, 2);
                            } else if (index == 3) {
                                mainFrame.sendDelayedMessage(7, 2);
                            }
                        } else {
                            // Focus is elsewhere, so the last event type is dropped and message 1
                            // is posted after 1000 ms; this is the only delayed send in the
                            // listener.
                            mainFrame.handler.removeMessages(mainFrame.lastEventType);
                            Handler handler = mainFrame.handler;
                            handler.sendMessageDelayed(handler.obtainMessage(1), 1000L);
                        }
                    }
                }
            }
        }
    };
    /**
     * Widget list applied by the last onResume, after the game and radio filtering; the next
     * onResume compares it with the fresh list to skip rebuilding an unchanged row.
     */
    public WidgetState[] currentWidgetTypes = null;
    /**
     * When true, the next updateBigRecommendIcon skips matching installed suggested packages; that
     * method resets it to false.
     */
    public boolean skipSuggestApps = false;
    /**
     * Callbacks from the status panel, wired in createView. Time ticks redraw the time widget and
     * the premier data, and weather changes redraw the weather widget. Usb and wifi changes
     * refresh the wifi panel only while it shows.
     */
    public StatusBarPanel.StatusListener homeEventListener = new StatusBarPanel.StatusListener() {
        @Override
        public void onTimeUpdated() {
            MainTimeWidget widget = MainFrame.this.timeWidget;
            if (widget != null) {
                String dateText = "";
                // Time is read from NtpClock.now() in the zone LauncherSettings gives for the
                // widget's context.
                Time time = new Time(LauncherSettings.getTimeZone(widget.getContext()));
                time.set(NtpClock.now());
                // Time.month is zero-based, so one is added; for a date in March the field holds 2
                // and the text shows 3.
                int month = time.month + 1;
                int monthDay = time.monthDay;
                int weekDay = time.weekDay;
                int hour = time.hour;
                int minute = time.minute;
                String[] weekDays = widget.getResources().getStringArray(R.array.week_names);
                String extraDateText;
                try {
                    extraDateText = new LunarCalendar().format(new Date(NtpClock.now()));
                } catch (Exception e) {
                    e.printStackTrace();
                    extraDateText = "";
                }
                String[] months = {"January", "February", "March", "April", "May", "June", "July", "August", "September",
                        "October", "November", "December"};
                // Language ordinals 0 and 1 build month, day, week name and the extra calendar
                // text, and 1 passes that text through localize first. Ordinal 2 uses the English
                // month name, so month 3 gives months[2], March, followed by the day and
                // ordinalSuffix. Any other ordinal leaves the date text empty.
                int language = LauncherUtils.getLanguage(widget.getContext()).ordinal();
                if (language == 0) {
                    dateText = month + "月" + monthDay + "日 " + weekDays[weekDay] + " " + extraDateText;
                } else if (language == 1) {
                    String localized = AppHelper.localize(widget.getContext(), extraDateText);
                    dateText = month + "月" + monthDay + "日 " + weekDays[weekDay] + " " + localized;
                } else if (language == 2) {
                    dateText = months[month - 1] + " " + monthDay + HomePage.ordinalSuffix(monthDay) + " "
                            + weekDays[weekDay];
                }
                // Hours and minutes fill two digit views each: 7 gives 0 and 7, and 23 gives 2 and
                // 3.
                if (hour < 10) {
                    widget.hourTensText.setText(String.valueOf(0));
                    widget.hourOnesText.setText(String.valueOf(hour));
                } else {
                    widget.hourTensText.setText(String.valueOf(hour / 10));
                    widget.hourOnesText.setText(String.valueOf(hour % 10));
                }
                if (minute < 10) {
                    widget.minuteTensText.setText(String.valueOf(0));
                    widget.minuteOnesText.setText(String.valueOf(minute));
                } else {
                    widget.minuteTensText.setText(String.valueOf(minute / 10));
                    widget.minuteOnesText.setText(String.valueOf(minute % 10));
                }
                widget.dateText.setText(dateText);
                MainTimeWidget.OrbitView clock = widget.orbitView;
                Time clockTime = new Time(LauncherSettings.getTimeZone(clock.getContext()));
                clockTime.set(NtpClock.now());
                // The primary angle moves 30 degrees per hour plus the minute share, and the
                // secondary angle moves 6 degrees per minute. At 3:30 that is (30/60 + 3) × 30 =
                // 105 degrees and 30 × 6 = 180 degrees; hours wrap at 12.
                float hourValue = clockTime.hour % 12;
                float minuteValue = clockTime.minute;
                clock.primaryAngle = (minuteValue / 60.0F + hourValue) * 30.0F % 360.0F;
                clock.secondaryAngle = minuteValue * 6.0F;
                clock.invalidate();
            }
            MainFrame.this.refreshPremierLeague();
        }

        @Override
        public void onUsbChanged() {
            PopupController panel = MainFrame.this.wifiPanel;
            if (panel != null && panel.isShowing()) {
                MainFrame.this.wifiPanel.refresh();
            }
        }

        @Override
        public void onWeatherChanged(WeatherInfo weather) {
            MainWeatherWidget widget = MainFrame.this.weatherWidget;
            if (widget != null) {
                widget.weatherInfo = weather;
                // Any pending retry is cancelled first. A null weather shows the error panel and
                // posts the retry again after 5000 ms, so loading repeats until data arrives.
                widget.removeCallbacks(widget.retryRunnable);
                if (weather != null) {
                    String iconUrl = weather.iconUrl;
                    if (!TextUtils.isEmpty(iconUrl)) {
                        Bitmap bitmap = ((AppGlobal) widget.getContext().getApplicationContext()).getImageLoader().loadBitmap(iconUrl, widget.imageCallback);
                        if (bitmap != null) {
                            widget.iconView.setImageBitmap(bitmap);
                        }
                    }
                    widget.dateText.setText(weather.weatherDescribe);
                    MainWeatherWidget.TemperatureView temperature = widget.temperatureView;
                    int high = weather.high;
                    int low = weather.low;
                    // The high fills up to three views from the outer side. Below 10 in magnitude,
                    // the outer view holds the digit and the middle view holds the minus sign.
                    // Otherwise the outer view holds the ones, the middle view the tens and the
                    // inner view the sign. So -12 shows outer 2, middle 1, inner minus, and 5
                    // shows only the outer 5.
                    if (Math.abs(high) < 10) {
                        temperature.outerRightDigit.setText(String.valueOf(Math.abs(high)));
                        temperature.outerRightDigit.setVisibility(View.VISIBLE);
                        if (Math.signum(high) < 0.0F) {
                            temperature.rightDigit.setText("-");
                            temperature.rightDigit.setVisibility(View.VISIBLE);
                        } else {
                            temperature.rightDigit.setVisibility(View.GONE);
                        }
                        temperature.innerRightDigit.setVisibility(View.GONE);
                    } else {
                        temperature.outerRightDigit.setText(String.valueOf(Math.abs(high) % 10));
                        temperature.outerRightDigit.setVisibility(View.VISIBLE);
                        temperature.rightDigit.setText(String.valueOf(Math.abs(high) / 10));
                        temperature.rightDigit.setVisibility(View.VISIBLE);
                        if (Math.signum(high) < 0.0F) {
                            temperature.innerRightDigit.setText("-");
                            temperature.innerRightDigit.setVisibility(View.VISIBLE);
                        } else {
                            temperature.innerRightDigit.setVisibility(View.GONE);
                        }
                    }
                    // The low mirrors this from the inner side: innerLeftDigit takes the ones,
                    // leftDigit takes the tens or the short sign, and outerLeftDigit takes the
                    // sign of a two-digit value. -3 shows inner 3 and middle minus.
                    if (Math.abs(low) < 10) {
                        temperature.innerLeftDigit.setText(String.valueOf(Math.abs(low)));
                        temperature.innerLeftDigit.setVisibility(View.VISIBLE);
                        if (Math.signum(low) < 0.0F) {
                            temperature.leftDigit.setText("-");
                            temperature.leftDigit.setVisibility(View.VISIBLE);
                        } else {
                            temperature.leftDigit.setVisibility(View.GONE);
                        }
                        temperature.outerLeftDigit.setVisibility(View.GONE);
                    } else {
                        temperature.innerLeftDigit.setText(String.valueOf(Math.abs(low) % 10));
                        temperature.innerLeftDigit.setVisibility(View.VISIBLE);
                        temperature.leftDigit.setText(String.valueOf(Math.abs(low) / 10));
                        temperature.leftDigit.setVisibility(View.VISIBLE);
                        if (Math.signum(low) < 0.0F) {
                            temperature.outerLeftDigit.setText("-");
                            temperature.outerLeftDigit.setVisibility(View.VISIBLE);
                        } else {
                            temperature.outerLeftDigit.setVisibility(View.GONE);
                        }
                    }
                    widget.humidityText.setText(weather.cityName);
                    widget.upperPanel.setVisibility(View.VISIBLE);
                    widget.lowerPanel.setVisibility(View.GONE);
                } else {
                    widget.weatherImage.setImageResource(R.drawable.weather_error_icon);
                    widget.descriptionText.setText(widget.getResources().getString(R.string.setting_weather_loading));
                    widget.upperPanel.setVisibility(View.GONE);
                    widget.lowerPanel.setVisibility(View.VISIBLE);
                    widget.postDelayed(widget.retryRunnable, 5000L);
                }
            }
        }

        @Override
        public void onWifiChanged(SystemDef.WifiStatus wifiStatus) {
            PopupController panel = MainFrame.this.wifiPanel;
            if (panel != null && panel.isShowing()) {
                MainFrame.this.wifiPanel.refresh();
            }
        }
    };
    /**
     * Restarts the arrow flash; onKeyEvent hides both arrows and posts this 4000 ms after each
     * key, so the flash returns once keys stop.
     */
    public Runnable arrowRunnable = new Runnable() {
        @Override
        public void run() {
            MainFrame mainFrame = MainFrame.this;
            if (mainFrame.arrowImage != null) {
                mainFrame.arrowAnimView.clearAnimation();
                MainFrame.this.arrowAnimView.setAnimation(MainFrame.createArrowAnimation(MainFrame.this));
                MainFrame.this.arrowAnimView.startAnimation(MainFrame.createArrowAnimation(MainFrame.this));
            }
        }
    };
    /**
     * Handler on the looper of the thread that builds the frame; it carries the arrow steps, and
     * cancelPendingTasks clears all of its callbacks.
     */
    public Handler arrowHandler = new Handler();
    /**
     * gestureListener is declared above, so it is already set when this initializer runs; moving
     * this field before it would give the detector a null listener.
     */
    public GestureDetector gestureDetector = new GestureDetector(gestureListener);
    public IntentFilter intentFilter;

    /**
     * Builds the filter for the 14 actions actionReceiver handles; registering the receiver waits
     * until onResume.
     */
    public MainFrame(Activity activity) {
        super(activity);
        this.intentFilter = new IntentFilter("com.calvatix.launcher.app.change.hasupdate");
        this.intentFilter.addAction("com.calvatix.launcher.top.open.setting");
        this.intentFilter.addAction("com.calvatix.launcher.top.open.weather.position");
        this.intentFilter.addAction("com.calvatix.launcher.top.open.storage");
        this.intentFilter.addAction("com.calvatix.launcher.top.open.widget.setting");
        this.intentFilter.addAction("com.calvatix.launcher.top.open.wallpaper.store");
        this.intentFilter.addAction("com.calvatix.launcher.top.open.telecontroller");
        this.intentFilter.addAction("com.calvatix.launcher.top.open.goast");
        this.intentFilter.addAction("com.calvatix.launcher.top.open.wifi");
        this.intentFilter.addAction("com.calvatix.launcher.app.change");
        this.intentFilter.addAction("com.calvatix.launcher.recommend.add.action");
        this.intentFilter.addAction("com.calvatix.launcher.recommend.change.action");
        this.intentFilter.addAction("com.calvatix.launcher.widget.enpl.action");
        this.intentFilter.addAction("com.calvatix.launcher.servicebinded");
    }

    /**
     * Puts the flashing background on the arrow view and returns a new 300 ms fade from 0.1 to
     * full opacity. A FadeAnimationListener receives its events.
     */
    public static Animation createArrowAnimation(MainFrame mainFrame) {
        mainFrame.arrowAnimView.setBackgroundResource(R.drawable.main_arrow_flash_on);
        Animation mAlphaAnim = new AlphaAnimation(0.1f, 1.0f);
        mAlphaAnim.setDuration(300L);
        mAlphaAnim.setAnimationListener(new FadeAnimationListener(mainFrame));
        return mAlphaAnim;
    }

    /**
     * Drops any pending message with lastEventType, then sends `what` with arg1 straight away. No
     * delay is applied here.
     */
    public final void sendDelayedMessage(int what, int arg1) {
        this.handler.removeMessages(this.lastEventType);
        Message msg = this.handler.obtainMessage(what);
        msg.what = what;
        msg.arg1 = arg1;
        this.handler.sendMessage(msg);
    }

    /**
     * Creates the shared popup on first use, with recommendCallbackB for type 0 or
     * recommendCallbackA for defaultPopupType, anchored on the top float container. An unknown
     * type creates nothing but still refreshes an existing popup. Each call reloads all eight
     * sections from the service.
     */
    public final void preparePopup(int type) {
        AppPopupMenu.OnItemSelectListener onItemSelectListener;
        if (type == 0) {
            onItemSelectListener = this.recommendCallbackB;
        } else if (type == this.defaultPopupType) {
            onItemSelectListener = this.recommendCallbackA;
        } else {
            onItemSelectListener = null;
        }
        LauncherServiceClient service = AppGlobal.instance.getAppData();
        // The lists are read by type numbers 2, 1, 0, 4, 8, 6, 7 and 14 and handed to setSections
        // in that order.
        AppBean[] turnlist = service.getAppInfoByType(2);
        AppBean[] homelist = service.getAppInfoByType(1);
        AppBean[] eduAppList = service.getAppInfoByType(0);
        AppBean[] ganList = service.getAppInfoByType(4);
        AppBean[] fsList = service.getAppInfoByType(8);
        AppBean[] allCocis = service.getAppInfoByType(6);
        AppBean[] xiaomiList = service.getAppInfoByType(7);
        AppBean[] interList = service.getAppInfoByType(14);
        if (this.popup == null && onItemSelectListener != null) {
            this.popup = new AppPopupMenu(this.activity, this.rootView.findViewById(R.id.calvatix_launcher_top_float_container), onItemSelectListener);
        }
        AppPopupMenu appPopupMenu = this.popup;
        if (appPopupMenu != null) {
            appPopupMenu.setSections(turnlist, homelist, eduAppList, ganList, fsList, allCocis, xiaomiList, interList);
        }
    }

    /**
     * Fills a holder with an installed package's icon and label and returns true. It returns
     * false, leaving the holder untouched, when the package is not installed or its info cannot be
     * read. An icon returned at once is set directly; one delivered later is set by the callback
     * only if its package matches.
     */
    public final boolean bindFolderIcon(final FolderPopupHolder viewHolder, final String pkg) {
        if (AppHelper.isPackageInstalled(this.activity, pkg)) {
            Drawable icon = null;
            PackageInfo info;
            try {
                info = this.packageManager.getPackageInfo(pkg, 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                info = null;
            }
            if (info != null) {
                ApplicationInfo applicationInfo = info.applicationInfo;
                CharSequence label;
                if (applicationInfo != null) {
                    icon = getIconLoader().loadIcon(null, pkg, new AppIconLoader.IconLoadCallback() {
                        @Override
                        public void onIconLoaded(String packageName, Drawable loadedIcon) {
                            if (TextUtils.equals(pkg, packageName)) {
                                viewHolder.setIcon(loadedIcon);
                            }
                        }
                    });
                    label = applicationInfo.loadLabel(this.packageManager);
                } else {
                    label = "";
                }
                if (icon != null) {
                    viewHolder.setIcon(icon);
                }
                // String labels go through localize, other CharSequence labels are used as they
                // are, and a package without applicationInfo gets an empty title.
                viewHolder.setTitle((label != null && label instanceof String ? AppHelper.localize(this.activity, (String) label) : label).toString());
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent ev) {
        // A pointer scroll with a negative vertical axis value
        // is a wheel scroll down, which opens the all-apps page.
        if ((ev.getSource() & InputDevice.SOURCE_CLASS_POINTER) != 0 && ev.getAction() == MotionEvent.ACTION_SCROLL && ev.getAxisValue(MotionEvent.AXIS_VSCROLL) < 0.0f) {
            openHomeList();
            return true;
        }
        return false;
    }

    /**
     * Opens the bottom-row chooser for an empty slot with no current app and with entry 4 as the
     * suggestion. The position is bottomIndex + 2, so slots 0 to 2 pass 2 to 4.
     */
    public final void openDefaultRecommend(int bottomIndex) {
        preparePopup(this.defaultPopupType);
        List<SuggestAppBean> list = this.bigRecommends;
        SuggestAppBean appBean = list != null && list.get(4) != null ? this.bigRecommends.get(4) : null;
        showPopup(this.recommendCallbackA, null, appBean, bottomIndex + 2, false);
    }

    /**
     * Reloads the page from the service: the big-recommend slots 0, 1, 2 and 7, the custom
     * collect, the slot images, the update count and the three bottom items. bigRecommends is
     * replaced first because the icon and image updates read it, and folderView must exist, so
     * createView has to run before this.
     */
    public final void refreshHomeData() {
        LauncherServiceClient service = AppGlobal.instance.getAppData();
        this.bigRecommends = service.getBigRecommend();
        // An open folder view is hidden before the slots rebind.
        if (this.folderView.getVisibility() == View.VISIBLE) {
            this.folderView.setVisibility(View.GONE);
        }
        updateBigRecommendIcon(0, null);
        updateBigRecommendIcon(1, null);
        updateBigRecommendIcon(2, null);
        updateBigRecommendIcon(7, null);
        refreshCustomCollect();
        refreshRecommendImages();
        int count = service.getAppUpdateCount();
        MainRecommendAppWidget widget = this.appRecommendWidget;
        if (widget != null) {
            this.updateCount = count;
            widget.setUpdateCount(count);
        }
        // recommendList is replaced before bindItem runs for slots 0 to 2.
        this.recommendList = AppGlobal.instance.getAppData().getHomeBottomApps();
        bindItem(0, null);
        bindItem(1, null);
        bindItem(2, null);
    }

    /**
     * Redraws the custom collect widget from the stored entry. An app entry (folder type -1) whose
     * package is no longer installed is deleted from storage first. The folder icon is hidden and
     * the icon and title cleared before rebinding, so nothing from an earlier entry remains.
     */
    public final void refreshCustomCollect() {
        MainCustomCollectWidget customWidget = this.customCollectWidget;
        if (customWidget == null) {
            return;
        }
        FolderPopupHolder viewHolder = new FolderPopupHolder(customWidget);
        viewHolder.setLabel(this.activity.getResources().getString(R.string.calvatix_favorite_apps));
        LauncherServiceClient service = AppGlobal.instance.getAppData();
        AppItemInfo info = service.getCustomCollect();
        int type = -1;
        if (info != null && !AppHelper.isPackageInstalled(this.activity, info.packageName) && info.folderType == -1) {
            service.setCustomCollect(null);
            info = null;
        }
        if (viewHolder.iconView == null) {
            viewHolder.iconView = (FolderIconView) viewHolder.rootView.findViewById(R.id.calvatix_custom_folder);
        }
        viewHolder.iconView.setVisibility(View.GONE);
        viewHolder.setIcon(null);
        viewHolder.setTitle("");
        if (info != null) {
            String packageName = info.packageName;
            if (packageName != null && !"".equals(packageName)) {
                bindFolderIcon(viewHolder, info.packageName);
            } else if (info.folderType != -1) {
                // Maps the stored folder flag to a title and to the service's list type: 1 to 2, 2
                // to 1, 3 to 0, 4 to 4, 5 to 6, 6 to 7, 7 to 8, and 8 to 14. An unknown flag keeps
                // type -1 and no title.
                switch (info.folderType) {
                    case 1:
                        viewHolder.setTitle(this.activity.getString(R.string.calvatix_list_header_tv));
                        type = 2;
                        break;
                    case 2:
                        viewHolder.setTitle(this.activity.getString(R.string.calvatix_list_header_game));
                        type = 1;
                        break;
                    case 3:
                        viewHolder.setTitle(this.activity.getString(R.string.calvatix_list_header_soft));
                        type = 0;
                        break;
                    case 4:
                        viewHolder.setTitle(this.activity.getString(R.string.calvatix_list_header_system));
                        type = 4;
                        break;
                    case 5:
                        viewHolder.setTitle(this.activity.getString(R.string.calvatix_list_header_music));
                        type = 6;
                        break;
                    case 6:
                        viewHolder.setTitle(this.activity.getString(R.string.calvatix_list_header_education));
                        type = 7;
                        break;
                    case 7:
                        viewHolder.setTitle(this.activity.getString(R.string.calvatix_list_header_collect));
                        type = 8;
                        break;
                    case 8:
                        viewHolder.setTitle(this.activity.getString(R.string.calvatix_list_header_tool));
                        type = 14;
                        break;
                    default:
                        break;
                }
                if (viewHolder.iconView == null) {
                    viewHolder.iconView = (FolderIconView) viewHolder.rootView.findViewById(R.id.calvatix_custom_folder);
                }
                viewHolder.iconView.setVisibility(View.VISIBLE);
                // The folder icon previews the apps of that list type through the icon loader.
                AppBean[] folderBeanInfo = service.getAppInfoByType(type);
                AppIconLoader loader = getIconLoader();
                if (viewHolder.iconView == null) {
                    viewHolder.iconView = (FolderIconView) viewHolder.rootView.findViewById(R.id.calvatix_custom_folder);
                }
                FolderIconView iconView = viewHolder.iconView;
                if (iconView != null) {
                    iconView.setAppInfoBeans(folderBeanInfo, loader);
                }
            }
        }
    }

    /**
     * Requests the images for slots 0, 1, 2, 5 and 7; slot 6 is handled by refreshThirdRecommend.
     * Slots 0 and 1 prefer a saved people image. Without one they use the entry's img and mark any
     * people image with the same url as read, status 1. A bitmap available now is set at once, and
     * later ones arrive through recommendImageCallback.
     */
    public final void refreshRecommendImages() {
        List<SuggestAppBean> list = this.bigRecommends;
        if (list != null && list.get(0) != null && this.recommendWidgetFirst != null) {
            String imgUrl = LauncherUtils.getDefaultString(AppGlobal.instance, "recommend_people_key_first", "");
            String img;
            if (!TextUtils.isEmpty(imgUrl)) {
                StringBuilder builder = CommonUtils.newBuilder(imgUrl);
                img = CommonUtils.appendActivityInfo(this.activity, builder);
            } else {
                StringBuilder builder = new StringBuilder().append(this.bigRecommends.get(0).img);
                img = CommonUtils.appendActivityInfo(this.activity, builder);
                if (this.bigRecommends.get(0).peopleImagList != null) {
                    for (int i = 0; i < this.bigRecommends.get(0).peopleImagList.size(); i++) {
                        if (TextUtils.equals(this.bigRecommends.get(0).img, this.bigRecommends.get(0).peopleImagList.get(i).imgUrl)) {
                            this.bigRecommends.get(0).peopleImagList.get(i).readStatus = "1";
                        }
                    }
                }
            }
            Bitmap bitmap = getImageLoader().getBitmap(img, this.recommendImageCallback);
            if (bitmap != null) {
                MainRecommendWidget widget = this.recommendWidgetFirst;
                if (widget != null) {
                    widget.setContentImg(bitmap);
                }
            }
        }
        List<SuggestAppBean> recommendsForSecond = this.bigRecommends;
        if (recommendsForSecond != null && recommendsForSecond.get(1) != null && this.recommendWidgetSecond != null) {
            String imgUrl = LauncherUtils.getDefaultString(AppGlobal.instance, "recommend_people_key_second", "");
            String img;
            if (!TextUtils.isEmpty(imgUrl)) {
                StringBuilder builder = CommonUtils.newBuilder(imgUrl);
                img = CommonUtils.appendActivityInfo(this.activity, builder);
            } else {
                StringBuilder builder = new StringBuilder().append(this.bigRecommends.get(1).img);
                img = CommonUtils.appendActivityInfo(this.activity, builder);
                if (this.bigRecommends.get(1).peopleImagList != null) {
                    for (int i = 0; i < this.bigRecommends.get(1).peopleImagList.size(); i++) {
                        if (TextUtils.equals(this.bigRecommends.get(1).img, this.bigRecommends.get(1).peopleImagList.get(i).imgUrl)) {
                            this.bigRecommends.get(1).peopleImagList.get(i).readStatus = "1";
                        }
                    }
                }
            }
            Bitmap bitmap = getImageLoader().getBitmap(img, this.recommendImageCallback);
            if (bitmap != null) {
                MainRecommendWidget widget = this.recommendWidgetSecond;
                if (widget != null) {
                    widget.setContentImg(bitmap);
                }
            }
        }
        List<SuggestAppBean> recommendsForLeague = this.bigRecommends;
        if (recommendsForLeague != null && recommendsForLeague.get(2) != null && this.premierLeagueWidget != null) {
            StringBuilder builder = new StringBuilder().append(this.bigRecommends.get(2).img);
            String img = CommonUtils.appendActivityInfo(this.activity, builder);
            Bitmap bitmap = getImageLoader().getBitmap(img, this.recommendImageCallback);
            if (bitmap != null) {
                MainPremierLeagueWidget mainPremierLeagueWidget = this.premierLeagueWidget;
                if (mainPremierLeagueWidget != null) {
                    mainPremierLeagueWidget.setContentImg(bitmap);
                }
            }
        }
        List<SuggestAppBean> recommendsForApp = this.bigRecommends;
        if (recommendsForApp != null && recommendsForApp.get(5) != null && this.appRecommendWidget != null) {
            StringBuilder builder = new StringBuilder().append(this.bigRecommends.get(5).img);
            String img = CommonUtils.appendActivityInfo(this.activity, builder);
            Bitmap bitmap = getImageLoader().getBitmap(img, this.recommendImageCallback);
            if (bitmap != null) {
                MainRecommendAppWidget mainRecommendAppWidget = this.appRecommendWidget;
                if (mainRecommendAppWidget != null) {
                    mainRecommendAppWidget.setContentImg(bitmap);
                }
            }
        }
        List<SuggestAppBean> recommendsForFourth = this.bigRecommends;
        if (recommendsForFourth != null && recommendsForFourth.get(7) != null && this.recommendWidgetFourth != null) {
            String img;
            if (!TextUtils.isEmpty(null)) {
                StringBuilder builder = CommonUtils.newBuilder(null);
                img = CommonUtils.appendActivityInfo(this.activity, builder);
            } else {
                StringBuilder builder = new StringBuilder().append(this.bigRecommends.get(7).img);
                img = CommonUtils.appendActivityInfo(this.activity, builder);
                if (this.bigRecommends.get(7).peopleImagList != null) {
                    for (int i = 0; i < this.bigRecommends.get(7).peopleImagList.size(); i++) {
                        if (TextUtils.equals(this.bigRecommends.get(7).img, this.bigRecommends.get(7).peopleImagList.get(i).imgUrl)) {
                            this.bigRecommends.get(7).peopleImagList.get(i).readStatus = "1";
                        }
                    }
                }
            }
            Bitmap bitmap = getImageLoader().getBitmap(img, this.recommendImageCallback);
            if (bitmap != null) {
                MainRecommendWidget mainRecommendWidget = this.recommendWidgetFourth;
                if (mainRecommendWidget != null) {
                    mainRecommendWidget.setContentImg(bitmap);
                }
            }
        }
    }

    /**
     * Binds one big-recommend slot (0, 1, 2 or 7) and sets its state. A user pick shows the
     * installed app and sets state 1. A suggestion binds the first installed suggested package, or
     * shows a plus icon with the default label and sets state 2 or 3. Labels come from resources
     * and may be overridden by the list entry's title.
     */
    public final void updateBigRecommendIcon(int index, AppBean defaultBean) {
        long startTime = System.currentTimeMillis();
        Drawable icon = null;
        SuggestAppBean appBean = null;
        FolderPopupHolder viewHolder;
        if (index == 0) {
            MainRecommendWidget widget = this.recommendWidgetFirst;
            if (widget == null) {
                return;
            }
            viewHolder = new FolderPopupHolder(widget);
            viewHolder.setLabel(this.activity.getResources().getString(R.string.calvatix_home_big_recommend_title_live));
        } else if (index == 1) {
            MainRecommendWidget widget = this.recommendWidgetSecond;
            if (widget == null) {
                return;
            }
            viewHolder = new FolderPopupHolder(widget);
            viewHolder.setLabel(this.activity.getResources().getString(R.string.calvatix_home_big_recommend_title_vod));
        } else if (index == 2) {
            MainPremierLeagueWidget widget = this.premierLeagueWidget;
            if (widget == null) {
                return;
            }
            viewHolder = new FolderPopupHolder(widget);
            viewHolder.setLabel(this.activity.getResources().getString(R.string.calvatix_home_big_recommend_title_enpl));
        } else if (index == 7) {
            MainRecommendWidget widget = this.recommendWidgetFourth;
            if (widget == null) {
                return;
            }
            viewHolder = new FolderPopupHolder(widget);
            viewHolder.setLabel(this.activity.getResources().getString(R.string.calvatix_home_big_recommend_title_radio));
        } else {
            viewHolder = null;
        }
        LauncherServiceClient service = AppGlobal.instance.getAppData();
        boolean isWillRecommend = service.getWillRecommend(index);
        Log.d(DEBUG_TAG, "updateBigRecommendIcon " + index + "," + isWillRecommend);
        String androidPackage = "";
        CharSequence androidLabel = androidPackage;
        // Slot 7 always takes the suggestion branch. When defaultBean is given it stands in for
        // the stored pick, as recommendCallbackC does with its selection.
        if (!isWillRecommend && index != 7) {
            AppBean bean;
            if (defaultBean == null) {
                bean = service.getBigRecommendOfUser(index);
            } else {
                bean = defaultBean;
            }
            if (bean != null && AppHelper.isPackageInstalled(this.activity, bean.packageName)) {
                PackageInfo appPackageInfo;
                try {
                    appPackageInfo = this.packageManager.getPackageInfo(bean.packageName, 0);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    appPackageInfo = null;
                }
                if (appPackageInfo != null) {
                    ApplicationInfo applicationInfo = appPackageInfo.applicationInfo;
                    if (applicationInfo != null) {
                        final String iconPackage = bean.packageName;
                        final FolderPopupHolder iconHolder = viewHolder;
                        icon = getIconLoader().loadIcon(null, iconPackage, new AppIconLoader.IconLoadCallback() {
                            @Override
                            public void onIconLoaded(String packageName, Drawable loadedIcon) {
                                if (TextUtils.equals(iconPackage, packageName)) {
                                    iconHolder.setIcon(loadedIcon);
                                }
                            }
                        });
                        androidLabel = applicationInfo.loadLabel(this.packageManager);
                    }
                    CharSequence label = androidLabel != null && androidLabel instanceof String
                            ? AppHelper.localize(this.activity, (String) androidLabel)
                            : androidLabel;
                    // The icon may still be null here while the loader fetches it; the callback
                    // fills it in later.
                    viewHolder.setIcon(icon);
                    viewHolder.setTitle(label);
                }
                // State 1 is set whenever the package reports installed, even if its package info
                // could not be read.
                if (index == 0) {
                    this.firstRecommendState = 1;
                } else if (index == 1) {
                    this.secondRecommendState = 1;
                } else if (index == 2) {
                    this.premierRecommendState = 1;
                } else if (index == 7) {
                    this.fourthRecommendState = 1;
                }
            } else {
                // Turning the flag on before recursing sends the second call into the suggestion
                // branch, so the recursion goes one level deep.
                service.setWillRecommend(index, true);
                updateBigRecommendIcon(index, defaultBean);
            }
        } else {
            // The suggestion branch reads the list entry at index. A non-empty title from the
            // entry replaces the widget label. Unless skipSuggestApps is set, the first installed
            // package in suggestList is bound through bindFolderIcon.
            List<SuggestAppBean> list = this.bigRecommends;
            if (list != null) {
                appBean = list.get(index);
            }
            if (appBean != null && !TextUtils.isEmpty(appBean.title) && viewHolder != null) {
                Log.d(DEBUG_TAG, CommonUtils.newBuilder("设置title  ").append(appBean.title).toString());
                viewHolder.setLabel(appBean.title);
            }
            boolean isAppInstalled = false;
            if (appBean != null && !this.skipSuggestApps) {
                List<String> candidatePkgs = appBean.suggestList;
                if (candidatePkgs != null && candidatePkgs.size() > 0) {
                    for (int j = 0; j < candidatePkgs.size(); j++) {
                        String candidate = candidatePkgs.get(j);
                        if (bindFolderIcon(viewHolder, candidate)) {
                            isAppInstalled = true;
                            androidPackage = candidate;
                            break;
                        }
                    }
                }
            }
            this.skipSuggestApps = false;
            // For slot 7, an installed default package wins over any suggestList match and shows
            // the entry's default label and icon.
            if (index == 7 && appBean != null && AppHelper.isPackageInstalled(this.activity, appBean.defaultPackage)) {
                androidPackage = appBean.defaultPackage;
                viewHolder.setTitle(AppHelper.localize(this.activity, appBean.defaultLabel));
                viewHolder.setImageUrl(appBean.defaultIcon);
                isAppInstalled = true;
            }
            // With no installed match the slot shows a plus icon and, when an entry exists, its
            // default label and icon. The state becomes 2 when there is something to download and
            // 3 when there is no entry.
            if (!isAppInstalled) {
                viewHolder.setIcon(this.activity.getResources().getDrawable(R.drawable.main_recommend_plus));
                if (appBean != null) {
                    viewHolder.setTitle(AppHelper.localize(this.activity, appBean.defaultLabel));
                    viewHolder.setImageUrl(appBean.defaultIcon);
                }
                if (appBean != null) {
                    if (index == 0) {
                        this.firstRecommendState = 2;
                    } else if (index == 1) {
                        this.secondRecommendState = 2;
                    } else if (index == 2) {
                        this.premierRecommendState = 2;
                        this.fourthRecommendState = 2;
                    } else if (index == 7) {
                        this.fourthRecommendState = 2;
                    }
                } else if (index == 0) {
                    this.firstRecommendState = 3;
                } else if (index == 1) {
                    this.secondRecommendState = 3;
                } else if (index == 2) {
                    this.premierRecommendState = 3;
                } else if (index == 7) {
                    this.fourthRecommendState = 3;
                }
            } else {
                if (index == 0) {
                    this.firstRecommendState = 1;
                    this.firstRecommendPackage = androidPackage;
                } else if (index == 1) {
                    this.secondRecommendState = 1;
                    this.secondRecommendPackage = androidPackage;
                } else if (index == 2) {
                    this.premierRecommendState = 1;
                    this.premierRecommendPackage = androidPackage;
                } else if (index == 7) {
                    this.fourthRecommendState = 1;
                    this.fourthRecommendPackage = androidPackage;
                }
                // A found package becomes the user's pick. Its launcher activity is stored and the
                // flag turned off, so the next update for this slot takes the direct branch.
                AppBean launcherInfo = AppHelper.getLauncherActivity(this.activity, androidPackage);
                if (launcherInfo != null) {
                    service.setWillRecommend(index, false);
                    service.keepBigRecommendOfUse(index, launcherInfo);
                    Log.d(TAG, "set not recommend " + launcherInfo.className + " bean class " + launcherInfo.className);
                }
            }
        }
        Log.d(TAG, CommonUtils.newBuilder("update bottom use time ").append(System.currentTimeMillis() - startTime).toString());
    }

    /**
     * Resets the third widget to the fixed resource title, summary and icon, then requests entry
     * 6's image. The image is applied now if it is available at once, or later through
     * recommendImageCallback.
     */
    public final void refreshThirdRecommend() {
        View view = this.recommendWidgetThird;
        if (view != null) {
            String text = this.activity.getResources().getString(R.string.calvatix_my_game_title);
            TextView textView = (TextView) view.findViewById(R.id.calvatix_recommend_item_title);
            if (textView != null) {
                textView.setText(text);
            }
            String summary = this.activity.getResources().getString(R.string.calvatix_game_title);
            TextView lastTextView = (TextView) view.findViewById(R.id.calvatix_recommend_item_app_name);
            if (lastTextView != null) {
                lastTextView.setText(summary);
            }
            Drawable icon = this.activity.getResources().getDrawable(R.drawable.fake_game_app_icon);
            ImageView imageView = (ImageView) view.findViewById(R.id.calvatix_recommend_item_icon);
            if (imageView != null) {
                if (icon != null) {
                    icon.setFilterBitmap(true);
                }
                imageView.setImageDrawable(icon);
            }
            List<SuggestAppBean> list = this.bigRecommends;
            if (list != null && list.get(6) != null && this.recommendWidgetThird != null) {
                StringBuilder builder = new StringBuilder().append(this.bigRecommends.get(6).img);
                String img = CommonUtils.appendActivityInfo(this.activity, builder);
                Bitmap bitmap = getImageLoader().getBitmap(img, this.recommendImageCallback);
                if (bitmap != null) {
                    MainRecommendWidget widget = this.recommendWidgetThird;
                    if (widget != null) {
                        widget.setContentImg(bitmap);
                    }
                }
            }
        }
    }

    /**
     * Pushes the service's match data to the premier widget; it runs on each time tick and in
     * onResume.
     */
    public final void refreshPremierLeague() {
        if (this.premierLeagueWidget != null) {
            List<EnplEntry> matches = AppGlobal.instance.getAppData().getEnplData(false);
            this.premierLeagueWidget.updateMatches(matches);
        }
    }

    /**
     * Every key hides both arrows and restarts the 4000 ms arrow timer. A visible folder view gets
     * the key first. If it consumes the key, BACK or ESCAPE also moves focus back to the custom
     * collect widget or to the bottom slot that opened the folder, and the key goes no further.
     */
    @Override
    public boolean onKeyEvent(KeyEvent ev) {
        this.arrowAnimView.clearAnimation();
        this.arrowAnimView.setVisibility(View.GONE);
        this.arrowImage.clearAnimation();
        this.arrowImage.setVisibility(View.GONE);
        this.arrowHandler.removeCallbacks(this.arrowRunnable);
        this.arrowHandler.postDelayed(this.arrowRunnable, 4000L);
        if (this.folderView.getVisibility() == View.VISIBLE && this.folderView.dispatchKeyEvent(ev)) {
            scheduleHide(-1);
            if (ev.getAction() == KeyEvent.ACTION_DOWN) {
                switch (ev.getKeyCode()) {
                    case KeyEvent.KEYCODE_BACK:
                    case KeyEvent.KEYCODE_ESCAPE:
                        if (this.pendingFolderFocus) {
                            this.customCollectWidget.requestFocus();
                            this.pendingFolderFocus = false;
                        } else {
                            // Only slots 0 to 2 are restored as the row's current index; for other
                            // values focus returns to whatever the row already has current.
                            if (this.selectedIndex >= 0 && this.selectedIndex < 3) {
                                this.recommendItemLayout.setCurrentIndex(this.selectedIndex);
                            }
                            this.recommendItemLayout.requestFocus();
                        }
                        break;
                }
            }
            return true;
        }
        // UP from the widget row shows the wifi panel, and DOWN from the bottom row opens all
        // apps. MENU simulates a long-press on whichever row has focus unless a popup is already
        // showing, and it is consumed in either row.
        switch (ev.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_UP:
                if (ev.getAction() == KeyEvent.ACTION_DOWN && this.activity.getCurrentFocus() == this.widgetLayout) {
                    this.wifiPanel.show();
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (ev.getAction() == KeyEvent.ACTION_DOWN && this.activity.getCurrentFocus() == this.recommendItemLayout) {
                    openHomeList();
                    Analytics.trackEvent(this.activity, Event$PageNew.Default, "全部应用", "方向键下进入全部应用", 0L);
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_MENU:
                if (ev.getAction() == KeyEvent.ACTION_DOWN) {
                    if (this.recommendItemLayout.hasFocus()) {
                        if (this.popup == null || !this.popup.isShowing()) {
                            this.allowLongPress = false;
                            this.recommendItemLayout.performLongClick();
                            this.allowLongPress = true;
                        }
                        return true;
                    }
                    if (this.widgetLayout.hasFocus()) {
                        if (this.popup == null || !this.popup.isShowing()) {
                            // The widget row's long-press is posted 150 ms later and skipped if
                            // openingWidgetSetting has been set by then.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    MainFrame mainFrame = MainFrame.this;
                                    if (!mainFrame.openingWidgetSetting) {
                                        mainFrame.allowLongPress = false;
                                        mainFrame.widgetLayout.performLongClick();
                                        MainFrame.this.allowLongPress = true;
                                    }
                                }
                            }, 150L);
                        }
                        return true;
                    }
                }
                break;
        }
        // Keys not handled here go to the base frame.
        return super.onKeyEvent(ev);
    }

    /**
     * A visible folder view takes any touch it consumes. Other touches feed the gesture detector
     * and the base frame, and the method still returns false.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (this.folderView.getVisibility() == View.VISIBLE && this.folderView.dispatchTouchEvent(ev)) {
            return true;
        }
        this.gestureDetector.onTouchEvent(ev);
        super.onTouchEvent(ev);
        return false;
    }

    /**
     * Any exception from showing the panel is printed and swallowed.
     */
    @Override
    public void onFloatControllerShow() {
        try {
            PopupController panel = this.wifiPanel;
            if (panel != null) {
                panel.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops the arrow hint's pending steps and the page's pending hint.
     */
    public void cancelPendingTasks() {
        this.arrowHandler.removeCallbacksAndMessages(null);
        hideAlert();
    }

    /**
     * Undoes what onResume set up. It unregisters the time and action receivers, drops the focused
     * bottom item's background image, cancels the pending arrow steps, and closes an open popup or
     * loading dialog. onResume must have registered actionReceiver first, since unregistering an
     * unknown receiver throws IllegalArgumentException.
     */
    @Override
    public void onPause() {
        Log.d(TAG, "onPause");
        super.onPause();
        StatusBarPanel panel = this.homeHelper;
        panel.context.unregisterReceiver(panel.timeReceiver);
        MainRecommendItemLinearLayout mainRecommendItemLinearLayout = this.recommendItemLayout;
        View focusView = mainRecommendItemLinearLayout.getVisibleChild(mainRecommendItemLinearLayout.currentIndex);
        if (focusView != null && focusView instanceof MainRecommendItem) {
            ((MainRecommendItem) focusView).backgroundImage.setImageDrawable(null);
        }
        Activity currentActivity = this.activity;
        if (currentActivity != null) {
            currentActivity.unregisterReceiver(this.actionReceiver);
        }
        cancelPendingTasks();
        try {
            AppPopupMenu appPopupMenu = this.popup;
            if (appPopupMenu != null && appPopupMenu.isShowing()) {
                this.popup.popupWindow.dismiss();
            }
            LoadingDialog loadingDialog = this.loadingDialog;
            if (loadingDialog != null) {
                AlertDialog dialog = loadingDialog.dialog;
                if (dialog != null ? dialog.isShowing() : false) {
                    this.loadingDialog.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers the action receiver, then loads the saved widget list and removes the game and
     * radio entries when those widgets are disabled. The widget row is rebuilt only when the
     * visible entries changed. It then shows the status panel, schedules the arrow flash, reloads
     * the home data and focuses the widget row when no focus was remembered.
     */
    @Override
    public void onResume() {
        this.openingWidgetSetting = false;
        Activity currentActivity = this.activity;
        if (currentActivity != null) {
            // From API 33 a context-registered receiver takes an export flag. NOT_EXPORTED keeps
            // broadcasts from other apps from reaching actionReceiver; below 33 a signature
            // permission does.
            if (Build.VERSION.SDK_INT >= 33) {
                currentActivity.registerReceiver(this.actionReceiver, this.intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                AppHelper.registerOwnReceiver(currentActivity, this.actionReceiver, this.intentFilter);
            }
        }
        WidgetState[] widgets = WidgetPreference.loadWidgets(this.activity);
        // Only the first Game entry is removed, by copying around its index; with [A, Game, B] the
        // index is 1 and the result is [A, B].
        if (!LauncherUtils.isGameWidgetEnabled(this.activity)) {
            int index = -1;
            int i = 0;
            while (true) {
                if (i >= widgets.length) {
                    break;
                } else if (widgets[i].widgetType != WidgetPreference.WidgetType.Game) {
                    i++;
                } else {
                    index = i;
                    break;
                }
            }
            if (index >= 0 && index < widgets.length) {
                WidgetState[] newWidgets = new WidgetState[widgets.length - 1];
                for (int j = 0; j < index; j++) {
                    newWidgets[j] = widgets[j];
                }
                for (int j = index + 1; j < widgets.length; j++) {
                    newWidgets[j - 1] = widgets[j];
                }
                widgets = newWidgets;
            }
        }
        // Same removal for the first Radio entry, applied to the list that the game step may
        // already have shortened.
        if (!LauncherUtils.isRadioWidgetEnabled(this.activity)) {
            int index = -1;
            int i = 0;
            while (true) {
                if (i >= widgets.length) {
                    break;
                } else if (widgets[i].widgetType != WidgetPreference.WidgetType.Radio) {
                    i++;
                } else {
                    index = i;
                    break;
                }
            }
            if (index >= 0 && index < widgets.length) {
                WidgetState[] newWidgets = new WidgetState[widgets.length - 1];
                for (int j = 0; j < index; j++) {
                    newWidgets[j] = widgets[j];
                }
                for (int j = index + 1; j < widgets.length; j++) {
                    newWidgets[j - 1] = widgets[j];
                }
                widgets = newWidgets;
            }
        }
        int visibleCount = 0;
        for (WidgetState widgetState : widgets) {
            if (widgetState.isVisible) {
                visibleCount++;
            }
        }
        // The row is kept only when there was a previous list, the row has items, the item count
        // equals the new visible count, and the visible entries match pairwise by equals in order.
        // A first run rebuilds.
        boolean hasViewChanged = true;
        if (this.currentWidgetTypes != null && this.widgetLayout.getItemCount() > 0 && this.widgetLayout.getItemCount() == visibleCount) {
            WidgetState[] widgetsOld = new WidgetState[visibleCount];
            int oldCount = 0;
            // Both sides are compacted to their visible entries, so hidden entries and their
            // positions do not affect the comparison.
            for (int i = 0; i < this.currentWidgetTypes.length && oldCount < visibleCount; i++) {
                if (this.currentWidgetTypes[i] != null && this.currentWidgetTypes[i].isVisible) {
                    widgetsOld[oldCount] = this.currentWidgetTypes[i];
                    oldCount++;
                }
            }
            WidgetState[] widgetsNew = new WidgetState[visibleCount];
            int newCount = 0;
            for (int i = 0; i < widgets.length && newCount < visibleCount; i++) {
                if (widgets[i] != null && widgets[i].isVisible) {
                    widgetsNew[newCount] = widgets[i];
                    newCount++;
                }
            }
            int i = 0;
            while (true) {
                if (i < visibleCount) {
                    if ((widgetsOld[i] == null && widgetsNew[i] == null) || (widgetsOld[i] != null && widgetsOld[i].equals(widgetsNew[i]))) {
                        i++;
                    } else {
                        hasViewChanged = true;
                        break;
                    }
                } else {
                    hasViewChanged = false;
                    break;
                }
            }
        }
        // The new list is saved even when nothing changed, so the next comparison starts from it.
        this.currentWidgetTypes = widgets;
        if (hasViewChanged) {
            this.scrollBarView.setVisibility(View.INVISIBLE);
            MainWidgetLinearLayout layout = this.widgetLayout;
            // Children are removed from each item before the items are dropped. The reused widget
            // views then have no parent when they are added to new items; addView on a view that
            // still has a parent throws IllegalStateException.
            for (int i = 0; i < layout.getItemCount(); i++) {
                FrameLayout item = layout.getItemView(i);
                if (item != null) {
                    item.removeAllViews();
                }
            }
            layout.itemContainer.removeAllViews();
            // Index and scroll state go back to the start, because the items they pointed at are
            // gone.
            layout.currentIndex = 0;
            layout.scrollIndex = 0;
            layout.scrollTo(0, 0);
            if (visibleCount != 0) {
                for (int i = 0; i < visibleCount; i++) {
                    // Items 0, 1 and 2 get their own background drawables when itemBgEnabled
                    // is set. Later items get -1.
                    MainWidgetBaseView itemView = layout.itemBgEnabled
                            ? new MainWidgetBaseView(layout.getContext(),
                            i != 0 ? i != 1 ? i != 2 ? -1 : R.drawable.main_widget_item_bg_3 : R.drawable.main_widget_item_bg_2 : R.drawable.main_widget_item_bg_1)
                            : new MainWidgetBaseView(layout.getContext());
                    // Each item is 540 units wide, scaled to screen width. The left margin is
                    // itemLeftMargin, or 75 units when itemLeftMargin is -1.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenScaler.defaultInstance.scaleIntByWidth(540), -1);
                    int itemMargin = layout.itemLeftMargin;
                    if (itemMargin != -1) {
                        params.leftMargin = ScreenScaler.defaultInstance.scaleIntByWidth(itemMargin);
                    } else {
                        params.leftMargin = ScreenScaler.defaultInstance.scaleIntByWidth(75);
                    }
                    layout.itemContainer.addView(itemView, params);
                }
                // A spacer 75 units wide follows the last item.
                View spacer = new View(layout.getContext());
                layout.itemContainer.addView(spacer, new LinearLayout.LayoutParams(ScreenScaler.defaultInstance.scaleIntByWidth(75), LinearLayout.LayoutParams.MATCH_PARENT));
            }
            int itemIndex = 0;
            for (int i = 0; i < this.currentWidgetTypes.length && itemIndex < visibleCount; i++) {
                WidgetState state = this.currentWidgetTypes[i];
                if (state != null && state.isVisible) {
                    LayoutAwareWidget widget;
                    ViewGroup child;
                    // Widget type ordinals: 0 first recommend (type 1), 1 second (type 2), 2 app
                    // recommend, 3 time, 4 weather, 5 premier, 7 custom collect, 8 radio, 9 third
                    // (type 3), 10 edit. Ordinal 6 and any other value build nothing,
                    // but they still use up a slot, because itemIndex advances.
                    switch (state.widgetType.ordinal()) {
                        case 0:
                            // Each widget is created once and then reused across rebuilds; the
                            // recommend type is set only when the widget is created.
                            if (this.recommendWidgetFirst == null) {
                                this.recommendWidgetFirst = new MainRecommendWidget(this.activity);
                                this.recommendWidgetFirst.setRecommendType(1);
                            }
                            widget = this.recommendWidgetFirst;
                            child = this.recommendWidgetFirst;
                            break;
                        case 1:
                            if (this.recommendWidgetSecond == null) {
                                this.recommendWidgetSecond = new MainRecommendWidget(this.activity);
                                this.recommendWidgetSecond.setRecommendType(2);
                            }
                            widget = this.recommendWidgetSecond;
                            child = this.recommendWidgetSecond;
                            break;
                        case 2:
                            if (this.appRecommendWidget == null) {
                                this.appRecommendWidget = new MainRecommendAppWidget(this.activity);
                            }
                            widget = this.appRecommendWidget;
                            child = this.appRecommendWidget;
                            break;
                        case 3:
                            if (this.timeWidget == null) {
                                this.timeWidget = new MainTimeWidget(this.activity);
                            }
                            widget = this.timeWidget;
                            child = this.timeWidget;
                            break;
                        case 4:
                            if (this.weatherWidget == null) {
                                this.weatherWidget = new MainWeatherWidget(this.activity);
                            }
                            widget = this.weatherWidget;
                            child = this.weatherWidget;
                            break;
                        case 5:
                            if (this.premierLeagueWidget == null) {
                                this.premierLeagueWidget = new MainPremierLeagueWidget(this.activity);
                            }
                            widget = this.premierLeagueWidget;
                            child = this.premierLeagueWidget;
                            break;
                        case 7:
                            if (this.customCollectWidget == null) {
                                this.customCollectWidget = new MainCustomCollectWidget(this.activity);
                            }
                            widget = this.customCollectWidget;
                            child = this.customCollectWidget;
                            break;
                        case 8:
                            if (this.radioWidget == null) {
                                this.radioWidget = new MainRadioWidget(this.activity);
                            }
                            widget = this.radioWidget;
                            child = this.radioWidget;
                            break;
                        case 9:
                            if (this.recommendWidgetThird == null) {
                                this.recommendWidgetThird = new MainRecommendWidget(this.activity);
                                this.recommendWidgetThird.setRecommendType(3);
                            }
                            widget = this.recommendWidgetThird;
                            child = this.recommendWidgetThird;
                            break;
                        case 10:
                            if (this.editWidget == null) {
                                this.editWidget = new MainEditWidget(this.activity);
                            }
                            widget = this.editWidget;
                            child = this.editWidget;
                            break;
                        default:
                            widget = null;
                            child = null;
                            break;
                    }
                    MainWidgetBaseView itemView = this.widgetLayout.getItemView(itemIndex);
                    itemIndex++;
                    // An item receives a widget only if it holds none yet. A widget's special
                    // background replaces the item's default drawable, with bounds taken from the
                    // item's current size, which is zero before its first layout.
                    if (itemView != null && itemView.widgetLayoutListener == null && widget != null) {
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
                        itemView.widgetLayoutListener = widget;
                        itemView.addView(child, params);
                        if (widget.getSpecialBackgroundDrawable() != null) {
                            itemView.defaultDrawable = widget.getSpecialBackgroundDrawable();
                            itemView.defaultDrawable.setBounds(0, 0, itemView.getWidth(), itemView.getHeight());
                            itemView.backgroundView.setImageDrawable(itemView.defaultDrawable);
                            itemView.invalidate();
                        }
                    }
                }
            }
        }
        // After a rebuild, a remembered focus on the widget row is dropped, so the posted request
        // below focuses the new row.
        if (hasViewChanged && this.focusedView == this.widgetLayout) {
            this.focusedView = null;
        }
        super.onResume();
        this.homeHelper.show();
        // keyNavListener becomes the hide listener before scheduleHide(-1) runs.
        this.hideListener = this.keyNavListener;
        scheduleHide(-1);
        // The first arrow flash starts 2000 ms after resuming; keys later reschedule it through
        // arrowRunnable.
        this.arrowHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                MainFrame.this.arrowAnimView.startAnimation(MainFrame.createArrowAnimation(MainFrame.this));
            }
        }, 2000L);
        // The data refresh runs after the rebuild, so the widget instances exist when icons and
        // images are bound.
        refreshHomeData();
        refreshThirdRecommend();
        refreshPremierLeague();
        if (this.focusedView == null) {
            // Focus is requested in a posted step, after the current pass over the new views has
            // finished.
            this.arrowHandler.post(new Runnable() {
                @Override
                public void run() {
                    MainFrame.this.widgetLayout.requestFocus();
                }
            });
        }
    }

    /**
     * Inflates the page and looks up the rows, arrows and the three bottom items. It builds the
     * status panel and the wifi panel, scales the view tree and attaches the row listeners; the
     * widgets themselves are built in onResume. The temporary arrow stub is inflated only while
     * its stored flag is still true.
     */
    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        LauncherServiceClient service = AppGlobal.instance.getAppData();
        this.rootView = (FrameLayout) inflater.inflate(R.layout.frame_main, parent, false);
        this.widgetLayout = (MainWidgetLinearLayout) this.rootView.findViewById(R.id.calvatix_home_widget_container);
        this.recommendItemLayout = (MainRecommendItemLinearLayout) this.rootView.findViewById(R.id.calvatix_home_bottom_recommend_container);
        this.recommendItemLayout.setItemClickListener(this.recommendItemClickListener);
        this.recommendItemLayout.setOnItemLongClickListener(this.recommendItemLongClickListener);
        this.arrowAnimView = this.rootView.findViewById(R.id.calvatix_home_bottom_arrow_layout);
        this.arrowImage = (ImageView) this.rootView.findViewById(R.id.calvatix_home_bottom_arrow);
        this.items = new MainRecommendItem[]{(MainRecommendItem) this.rootView.findViewById(R.id.main_recommend_bottom_1),
                (MainRecommendItem) this.rootView.findViewById(R.id.main_recommend_bottom_2), (MainRecommendItem) this.rootView.findViewById(R.id.main_recommend_bottom_3)};
        StatusBarPanel panel = new StatusBarPanel(this.activity, this.rootView.findViewById(R.id.calvatix_home_title_container));
        this.homeHelper = panel;
        panel.service = service;
        panel.listener = this.homeEventListener;
        this.scrollBarView = (MainScrollBarView) this.rootView.findViewById(R.id.calvatix_home_scroll_bar_view);
        ScreenScaler.defaultInstance.scaleView(this.rootView, false);
        this.wifiPanel = new PopupController(this.activity, this.rootView.findViewById(R.id.calvatix_launcher_top_float_container));
        this.wifiPanel.selectedItem = service;
        this.widgetLayout.setOnItemClickListener(this.widgetClickListener);
        this.widgetLayout.setOnItemLongClickListener(this.widgetLongClickListener);
        this.widgetLayout.setOnItemFocusChangedListener(this.widgetFocusListener);
        TextView tv = (TextView) this.rootView.findViewById(R.id.calvatix_home_bottom_more_label);
        // Both labels get the same shadow: a blur of 6 units and an offset of 2 units on each
        // axis, scaled by screen width.
        tv.setShadowLayer(ScreenScaler.defaultInstance.scaleFloatByWidth(6.0f), ScreenScaler.defaultInstance.scaleFloatByWidth(2.0f), ScreenScaler.defaultInstance.scaleFloatByWidth(2.0f), 1275068416);
        this.statusTextView = (TextView) this.rootView.findViewById(R.id.calvatix_home_bottom_setting_label);
        this.statusTextView.setShadowLayer(ScreenScaler.defaultInstance.scaleFloatByWidth(6.0f), ScreenScaler.defaultInstance.scaleFloatByWidth(2.0f), ScreenScaler.defaultInstance.scaleFloatByWidth(2.0f), 1275068416);
        this.contentLayout = (RelativeLayout) this.rootView.findViewById(R.id.top_bar_layout);
        RelativeLayout titleView = getTitleLayout();
        // The title layout is inserted as the first child only if it is not already there. This
        // keeps a repeated createView from adding it twice.
        if (this.contentLayout.getChildAt(0).getId() != titleView.getId()) {
            this.contentLayout.addView(titleView, 0);
        }
        this.folderView = (FolderView) this.rootView.findViewById(R.id.calvatix_list_folder_view);
        this.folderView.setCurrentFrame(this);
        FolderView folder = this.folderView;
        // The folder view builds its layout only once, so later createView calls reuse it.
        if (!folder.initialized) {
            folder.buildLayout();
        }
        this.tempArrowStub = (ViewStub) this.rootView.findViewById(R.id.rightArrowViewstub);
        if (LauncherUtils.getDefaultBoolean(this.activity, "isNeedShowTempArrow", true)) {
            this.tempArrowStub.setVisibility(View.VISIBLE);
        }
        return this.rootView;
    }

    /**
     * Wraps one widget's root view and finds its title, app name and icon views on first use, then
     * keeps them. Each setter does nothing when the layout lacks its view. setTitle writes the app
     * name view and setLabel writes the item title view.
     */
    public static class FolderPopupHolder {
        public FolderIconView iconView;
        public ImageView iconImage;
        public TextView titleText;
        public TextView labelText;
        public View rootView;

        public FolderPopupHolder(View v) {
            this.rootView = v;
        }

        public void setTitle(CharSequence text) {
            if (this.labelText == null) {
                this.labelText = (TextView) this.rootView.findViewById(R.id.calvatix_recommend_item_app_name);
            }
            TextView textView = this.labelText;
            if (textView != null) {
                textView.setText(text);
            }
        }

        public void setIcon(Drawable drawable) {
            if (this.iconImage == null) {
                this.iconImage = (ImageView) this.rootView.findViewById(R.id.calvatix_recommend_item_icon);
            }
            if (this.iconImage != null) {
                if (drawable != null) {
                    drawable.setFilterBitmap(true);
                }
                this.iconImage.setImageDrawable(drawable);
            }
        }

        /**
         * Shows a bitmap the loader returns at once. Otherwise the default folder icon shows until
         * the callback delivers the image; a failed load sets the default icon again.
         */
        public void setImageUrl(String url) {
            if (this.iconImage == null) {
                this.iconImage = (ImageView) this.rootView.findViewById(R.id.calvatix_recommend_item_icon);
            }
            if (this.iconImage != null) {
                Bitmap bitmap = AppGlobal.instance.getImageLoader().loadBitmap(url, null, new ImageLoadListener() {
                    @Override
                    public void onLoaded(String uri, Bitmap loadedImage) {
                        FolderPopupHolder.this.iconImage.setImageBitmap(loadedImage);
                    }

                    @Override
                    public void onFailed(String uri, String errorMsg) {
                        FolderPopupHolder.this.iconImage.setImageResource(R.drawable.folder_item_default_icon);
                    }
                });
                if (bitmap == null) {
                    this.iconImage.setImageResource(R.drawable.folder_item_default_icon);
                } else {
                    this.iconImage.setImageBitmap(bitmap);
                }
            }
        }

        public void setLabel(String text) {
            if (this.titleText == null) {
                this.titleText = (TextView) this.rootView.findViewById(R.id.calvatix_recommend_item_title);
            }
            TextView textView = this.titleText;
            if (textView != null) {
                textView.setText(text);
            }
        }
    }
}
