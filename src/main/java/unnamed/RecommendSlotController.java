/*
 * Drives the home screen's recommend slots. It binds stored entries to the bottom item views;
 * opens, downloads or offers a picker for the two big slots; and opens or updates the market app.
 * Data comes from the LauncherServiceClient returned by getServiceClient(). bigRecommends is
 * fetched from it once and then reused, with entries 0 and 1 feeding the big slots and entry 3
 * feeding loadBigRecommend. refreshSlot depends on setSlotIndex and pkgOne/pkgTwo being set first,
 * and it stores currentSlot, which showPopupForSlot reads to build the picker through showPopup.
 * Downloads show a KeyedProgressDialog kept in the inherited loadingDialog field.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.util.SparseBooleanArray;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.calvatix.launcher.BaseActivity;
import com.calvatix.launcher.ILauncherService;
import com.calvatix.launcher.R;
import com.calvatix.launcher.analytics.Event$PageNew;
import com.calvatix.launcher.frame.view.MainRecommendItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RecommendSlotController extends HomeBackController {

    /**
     * Used only by openMarket to look up the market package's installed version.
     */
    public PackageManager packageManager;
    /**
     * Fetched on first need by loadBigRecommend or showPopup and then kept. While it is still
     * null, refreshSlot only shows the picker.
     */
    public List<SuggestAppBean> bigRecommends = null;
    /**
     * Big slot (0 or 1) last chosen by refreshSlot and read by showPopupForSlot. It stays -1 until
     * refreshSlot maps slot number 1 or 2.
     */
    public int currentSlot = -1;
    public boolean pending = false;
    public AppPopupMenu popup;
    /**
     * Bottom-slot entries keyed by their index field. bindItem replaces or appends entries and
     * findRecommend searches them, so the list must be set before either runs.
     */
    public List<AppItemInfo> recommendList;
    /**
     * Bottom item views addressed by slot index; null entries are skipped when binding or marking
     * the selection.
     */
    public MainRecommendItem[] items;
    public RelativeLayout titleLayout;
    /**
     * Per-slot download flags; a slot that was never set reads as false.
     */
    public SparseBooleanArray slotDownloading = new SparseBooleanArray();
    /**
     * Section types for big slots 0 and 1, set through setSlotIndex. In refreshSlot, 1 opens, 2
     * downloads and 3 shows the picker; 0 and any other value do nothing once bigRecommends is
     * loaded.
     */
    public int slotOneIndex = 0;
    public int slotTwoIndex = 0;
    /**
     * Packages that refreshSlot opens for section type 1 in slot 0 and slot 1.
     */
    public String pkgOne = null;
    public String pkgTwo = null;

    public RecommendSlotController(Activity activity) {
        super(activity);
        this.packageManager = activity.getPackageManager();
    }

    /**
     * Turns default entries into AppBean rows flagged recommend = 1, copying the label, download
     * URL, icon and package. An empty input gives null rather than an empty list, so callers check
     * for null.
     */
    public final List<AppBean> convertRecommends(List<DefaultAppBean> defaultApps) {
        if (defaultApps.size() == 0)
            return null;
        ArrayList<AppBean> appInfos = new ArrayList<AppBean>();
        for (int i = 0; i < defaultApps.size(); ++i) {
            AppBean appInfo = new AppBean();
            appInfo.label = defaultApps.get(i).defaultLabel;
            appInfo.apkPath = defaultApps.get(i).defaultDownloadUrl;
            appInfo.iconPath = defaultApps.get(i).defaultIcon;
            appInfo.packageName = defaultApps.get(i).defaultPackage;
            appInfo.recommend = 1;
            appInfos.add(appInfo);
        }
        return appInfos;
    }

    /**
     * Stores itemInfo in recommendList, or when itemInfo is null looks up the slot's stored entry,
     * and then draws items[index] from it. type 0 shows an installed app's icon and label, and
     * type 1 fills a folder. Any other type, an uninstalled app, a missing entry or a missing
     * image loader leaves the item unbound, with its background shown.
     */
    public void bindItem(int index, AppItemInfo itemInfo) {
        boolean found = true;
        AppItemInfo boundInfo = itemInfo;
        MainRecommendItem itemView;
        // The view is read before any range check, so index must lie within items.
        itemView = this.items[index];
        if (boundInfo != null) {
            found = false;
            // An entry with the same index field is replaced in place, so list order holds;
            // otherwise the new entry is appended. Example: with entry indexes [0,2], a new index
            // 2 replaces position 1, and a new index 3 goes to the end.
            for (int i = 0; i < this.recommendList.size(); i++) {
                if (itemInfo.index != this.recommendList.get(i).index)
                    continue;
                this.recommendList.remove(i);
                this.recommendList.add(i, itemInfo);
                found = true;
                break;
            }
            if (!found)
                this.recommendList.add(itemInfo);
        } else if ((index >= 0) && (index < this.items.length)) {
            // With no itemInfo, the entry found by findRecommend is used, if there is one.
            boundInfo = findRecommend(index);
        }
        boolean isBind = true;
        if (boundInfo != null) {
            String className = boundInfo.className;
            // A missing class name, or one stored as the text "null", is resolved from the
            // package's launcher activity, and the entry is saved back through the service. The
            // entry is saved even when no launcher activity is found and the class name stays
            // unset.
            if ((className == null) || (className.equals("null"))) {
                AppBean launcherApp = AppHelper.getLauncherActivity(activity, boundInfo.packageName);
                if (launcherApp != null)
                    boundInfo.className = launcherApp.className;
                getServiceClient().keepBottomApp(boundInfo);
            }
        }
        if (itemView != null) {
            if ((boundInfo == null) || (getImageLoader() == null)) {
                isBind = false;
            } else {
                int type = boundInfo.type;
                if (type == 0) {
                    if (AppHelper.isPackageInstalled(activity, boundInfo.packageName)) {
                        itemView.setBgVisibility(View.GONE);
                        // The package's own icon is preferred; the image loader loads by package
                        // name only when that returns null.
                        Drawable icon = AppHelper.getPackageDrawable(activity, boundInfo.packageName);
                        if (icon == null)
                            icon = getImageLoader().loadIcon(itemView.contentImage, boundInfo.packageName, null);
                        itemView.setContent(icon);
                        itemView.setLabelText(AppHelper.getAppLabel(activity, boundInfo.packageName));
                    } else {
                        isBind = false;
                    }
                } else if (type == 1) {
                    // folderType picks the category code passed to getAppInfoByType: 1→2, 2→1,
                    // 3→0, 4→4, 5→6, 6→7, 7→8, 8→14. Each case also sets its own header label.
                    switch (boundInfo.folderType) {
                        case 1:
                            itemView.setBgVisibility(View.GONE);
                            itemView.setFolder(getServiceClient().getAppInfoByType(2), getImageLoader());
                            itemView.setLabelText(activity.getString(R.string.calvatix_list_header_tv));
                            break;
                        case 2:
                            itemView.setBgVisibility(View.GONE);
                            itemView.setFolder(getServiceClient().getAppInfoByType(1), getImageLoader());
                            itemView.setLabelText(activity.getString(R.string.calvatix_list_header_game));
                            break;
                        case 3:
                            itemView.setBgVisibility(View.GONE);
                            itemView.setFolder(getServiceClient().getAppInfoByType(0), getImageLoader());
                            itemView.setLabelText(activity.getString(R.string.calvatix_list_header_soft));
                            break;
                        case 4:
                            itemView.setBgVisibility(View.GONE);
                            itemView.setFolder(getServiceClient().getAppInfoByType(4), getImageLoader());
                            itemView.setLabelText(activity.getString(R.string.calvatix_list_header_system));
                            break;
                        case 5:
                            itemView.setBgVisibility(View.GONE);
                            itemView.setFolder(getServiceClient().getAppInfoByType(6), getImageLoader());
                            itemView.setLabelText(activity.getString(R.string.calvatix_list_header_music));
                            break;
                        case 6:
                            itemView.setBgVisibility(View.GONE);
                            itemView.setFolder(getServiceClient().getAppInfoByType(7), getImageLoader());
                            itemView.setLabelText(activity.getString(R.string.calvatix_list_header_education));
                            break;
                        case 7:
                            itemView.setBgVisibility(View.GONE);
                            itemView.setFolder(getServiceClient().getAppInfoByType(8), getImageLoader());
                            itemView.setLabelText(activity.getString(R.string.calvatix_list_header_collect));
                            break;
                        case 8:
                            itemView.setBgVisibility(View.GONE);
                            itemView.setFolder(getServiceClient().getAppInfoByType(14), getImageLoader());
                            itemView.setLabelText(activity.getString(R.string.calvatix_list_header_tool));
                            break;
                        default:
                            isBind = false;
                            break;
                    }
                } else {
                    isBind = false;
                }
            }
            // An unbound item shows its background again, undoing any earlier GONE.
            if (!isBind)
                itemView.setBgVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the first entry whose index field matches and whose package is installed. Folder
     * entries (type 1) are returned even when their package is not installed. Null entries are
     * skipped, and a null or empty list gives null.
     */
    public AppItemInfo findRecommend(int index) {
        if ((this.recommendList != null) && (this.recommendList.size() > 0))
            for (int i = 0; i < this.recommendList.size(); ++i) {
                AppItemInfo itemInfo = this.recommendList.get(i);
                if ((itemInfo == null) || (itemInfo.index != index))
                    continue;
                if (!AppHelper.isPackageInstalled(this.activity, itemInfo.packageName)) {
                    if (this.recommendList.get(i).type != 1)
                        continue;

                }
                return itemInfo;
            }
        return null;
    }

    /**
     * The hint is a shared prefix plus a slot-specific part. Slots 0 and 1 use their own titles,
     * slots 2 to 4 use the "usually" text formatted with 1 to 3, and any other slot uses the
     * closing text. Example: slot 3 formats the usually text with 2.
     */
    public final String getHintText(int slot) {
        String strHint = "";
        switch (slot) {
            case 0:
                strHint = activity.getString(R.string.calvatix_popup_select_title_pri) + activity.getString(R.string.calvatix_home_big_recommend_title_live);
                break;
            case 1:
                strHint = activity.getString(R.string.calvatix_popup_select_title_pri) + activity.getString(R.string.calvatix_home_big_recommend_title_vod);
                break;
            case 2:
                strHint = activity.getString(R.string.calvatix_popup_select_title_pri) + activity.getString(R.string.calvatix_popup_select_title_usually, 1);
                break;
            case 3:
                strHint = activity.getString(R.string.calvatix_popup_select_title_pri) + activity.getString(R.string.calvatix_popup_select_title_usually, 2);
                break;
            case 4:
                strHint = activity.getString(R.string.calvatix_popup_select_title_pri) + activity.getString(R.string.calvatix_popup_select_title_usually, 3);
                break;
            default:
                strHint = activity.getString(R.string.calvatix_popup_select_title_pri) + activity.getString(R.string.calvatix_popup_select_title_end);
                break;
        }

        return strHint;
    }

    /**
     * Works on the fourth big-recommend entry (index 3), so nothing happens unless the list holds
     * at least four items. While the service flags slot 3 for recommendation, an installed default
     * package is recorded as the user's choice, the flag is cleared and the page opens. An
     * uninstalled default starts a download dialog instead. Once the flag is cleared, the user's
     * stored choice is read from the bound service and only logged.
     */
    public void loadBigRecommend() {
        AppBean defaultApp = null;
        if (getServiceClient().getWillRecommend(3)) {
            if (this.bigRecommends == null) {
                this.bigRecommends = getServiceClient().getBigRecommend();
            }

            if (this.bigRecommends != null && this.bigRecommends.size() >= 4) {
                SuggestAppBean suggestAppBean = this.bigRecommends.get(3);
                // A null fourth entry ends the call with nothing shown.
                if (suggestAppBean == null)
                    return;

                if (AppHelper.isPackageInstalled(activity, suggestAppBean.defaultPackage)) {
                    defaultApp = AppHelper.getLauncherActivity(activity, suggestAppBean.defaultPackage);
                    // The choice is recorded and the flag cleared only when a launcher activity
                    // was found, but the page opens either way.
                    if (defaultApp != null) {
                        getServiceClient().keepBigRecommendOfUse(3, defaultApp);
                        getServiceClient().setWillRecommend(3, false);
                    }
                    openPage(suggestAppBean.defaultPackage, null);
                } else {
                    String downloadUrl = suggestAppBean.defaultDownloadUrl;
                    reportDownload(suggestAppBean.defaultPackage);
                    this.loadingDialog = KeyedProgressDialog.getInstance(this.activity, suggestAppBean.defaultPackage, downloadUrl);
                    StringBuilder title = new StringBuilder();
                    CommonUtils.appendResourceString(this.activity, R.string.calvatix_home_big_recommend_download, title);
                    String message = CommonUtils.appendActivityValue(this.activity, suggestAppBean.defaultLabel, title);
                    this.loadingDialog.titleView.setText(message);
                    this.loadingDialog.appName = AppHelper.localize(this.activity, suggestAppBean.defaultLabel);
                    this.loadingDialog.show();
                }
            }
        } else {
            ILauncherService launcherService = null;
            LauncherServiceClient client = getServiceClient();
            // The service is called directly only while the client is bound. Otherwise defaultApp
            // stays null and nothing is logged.
            if (client.bound && client.launcherService != null)
                launcherService = client.launcherService;
            if (launcherService != null) {
                try {
                    defaultApp = launcherService.getBigRecommendOfUser(3);
                } catch (Exception el) {
                    el.printStackTrace();
                }
            }

            if (defaultApp != null) {
                try {
                    sendLogEvent(defaultApp.packageName, defaultApp.className);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Downloads the market when it is missing. When it is installed, updateCount > 0 sends the update
     * intent to versionCode 93 or later, but only once the next local midnight after the last open
     * has passed. Every other case launches the market.
     */
    public void openMarket(int updateCount) {
        PackageInfo packageInfo = null;
        try {
            // getPackageInfo throws when the package is absent; the catch leaves packageInfo null,
            // which selects the download branch.
            packageInfo = this.packageManager.getPackageInfo("com.calvatix.market", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (packageInfo == null) {
            this.loadingDialog = KeyedProgressDialog.getInstance(this.activity,
                    "com.calvatix.market", MarketUrls.marketApkUrl);
            StringBuilder title = new StringBuilder();
            CommonUtils.appendResourceString(this.activity, R.string.calvatix_home_big_recommend_download, title);
            title.append(this.activity.getResources().getString(R.string.calvatix_home_big_recommend_download_market));
            this.loadingDialog.titleView.setText(title.toString());
            this.loadingDialog.appName = this.activity.getResources().getString(R.string.calvatix_home_big_recommend_download_market);
            this.loadingDialog.show();
            // 0 is passed as the last open time, the same value that skips the midnight check
            // further down.
            LauncherSettings.setLastOpenMarketTime(this.activity, 0L);
            Analytics.onEvent(this.activity, Event$PageNew.Default,
                    "Widget\u63a8\u8350\u4e0b\u8f7d\u5e94\u7528", "\u5e94\u7528\u5e02\u573a", 0L);
            return;
        }

        // nextOpenTime stays 0 when there is no stored time or the parse fails, so the time check
        // below passes.
        long nextOpenTime = 0L;
        long lastOpenTime = 0L;
        Context context = this.activity;
        if (context != null)
            lastOpenTime = context.getSharedPreferences("calvatix_launcher_general", Context.MODE_PRIVATE).getLong("last_open_market_time", 0L);

        if (lastOpenTime > 0L) {
            // midnight of the day after the market was last opened
            try {
                Date lastOpenDate = new Date(lastOpenTime);
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.CHINA);
                String[] arrayOfString = dateFormat.format(lastOpenDate).split("-");
                // The day field is simply incremented, and SimpleDateFormat parses leniently by
                // default, so a day of 31 becoming 32 rolls into the first day of the next month.
                // Parsing and re-appending the month drops any leading zero: month 05 and day 31
                // become 5 and 32.
                String nextDay = arrayOfString[0] + "-" + (Integer.parseInt(arrayOfString[1]) + 0) + "-" + (1 + Integer.parseInt(arrayOfString[2])) + "-00-00-00";
                nextOpenTime = dateFormat.parse(nextDay).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }

        // Example: a last open at 15:20 gives a next time of 00:00 the following day, and any call
        // before then just launches the market.
        if (NtpClock.now() >= nextOpenTime) {
            if ((packageInfo.versionCode >= 93) && (updateCount > 0)) {
                Intent intent = new Intent();
                intent.setAction("com.calvatix.action.update.receive");
                intent.setPackage("com.calvatix.market");
                intent.putExtra("calvatix.launcher", this.activity.getPackageName());
                this.activity.startService(intent);
            } else if (this.activity instanceof BaseActivity) {
                ((BaseActivity) this.activity).launchPackage("com.calvatix.market");
            }

        } else if (this.activity instanceof BaseActivity) {
            ((BaseActivity) this.activity).launchPackage("com.calvatix.market");
        }

        // Runs on every path that finds the market installed, whichever branch was taken above.
        LauncherSettings.setLastOpenMarketTime(this.activity, NtpClock.now());
    }

    /**
     * Acts on big slot number 1 or 2, mapped to slot 0 or 1 and stored in currentSlot, according
     * to that slot's section type from setSlotIndex. Any other number leaves slot at -1 and
     * section type at 0, so nothing happens once bigRecommends is loaded. Without bigRecommends,
     * the picker is shown for currentSlot instead.
     */
    public void refreshSlot(int slotNumber, AppPopupMenu.OnItemSelectListener listener) {
        int sectionType = 0;
        String currentPackage = null;
        int slot = -1;

        switch (slotNumber) {
            case 1:
                sectionType = slotOneIndex;
                currentPackage = pkgOne;
                currentSlot = 0;
                slot = 0;
                break;

            case 2:
                sectionType = slotTwoIndex;
                currentPackage = pkgTwo;
                currentSlot = 1;
                slot = 1;
                break;
        }

        if (bigRecommends == null) {
            showPopupForSlot(false, false, listener);
            return;
        }
        SuggestAppBean sb = null;
        if (slot >= 0 && slot < bigRecommends.size())
            sb = bigRecommends.get(slot);

        // This flag decides type 1. While it is set, the configured package opens only if the
        // slot's entry exists and the package is installed. Once it is cleared, the user's stored
        // choice is launched instead.
        boolean packageNotMarket = getServiceClient().getWillRecommend(slot);

        switch (sectionType) {
            case 1:
                if (packageNotMarket) {
                    if (sb != null && AppHelper.isPackageInstalled(activity, currentPackage)) {
                        openPage(currentPackage, null);
                    }
                } else {
                    AppBean recommendApp = getServiceClient().getBigRecommendOfUser(slot);
                    if (recommendApp != null) {
                        try {
                            onAppItemClick(recommendApp);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
                break;

            case 2:
                // Type 2 starts downloading the slot's default app with a titled progress dialog;
                // a missing entry does nothing.
                if (sb != null) {
                    String downloadUrl = sb.defaultDownloadUrl;
                    reportDownload(sb.defaultPackage);

                    loadingDialog = KeyedProgressDialog.getInstance(activity, sb.defaultPackage, downloadUrl);
                    StringBuilder sbDownload = new StringBuilder();
                    CommonUtils.appendResourceString(activity, R.string.calvatix_home_big_recommend_download, sbDownload);
                    String message = CommonUtils.appendActivityValue(activity, sb.defaultLabel, sbDownload);
                    loadingDialog.titleView.setText(message);
                    loadingDialog.appName = AppHelper.localize(activity, sb.defaultLabel);
                    loadingDialog.show();
                }
                break;

            case 3:
                showPopupForSlot(false, false, listener);
                break;
        }

    }

    /**
     * Takes slot 0 or 1, while refreshSlot takes numbers 1 or 2 for the same slots; other indexes
     * are ignored.
     */
    public void setSlotIndex(int index, int sectionType) {
        switch (index) {
            case 0:
                slotOneIndex = sectionType;
                break;

            case 1:
                slotTwoIndex = sectionType;
                break;
        }

    }

    /**
     * Builds and shows the app picker for big slot 0 or 1. Installed apps of category 3 are sorted
     * by use, and the one matching recommendInfo by package and class becomes the selection. Apps
     * matching the slot's default package are flagged. Uninstalled defaults from bigRecommend's
     * bottom list go in front as download rows. The slot's default is inserted at the selection
     * when no installed app matched it. Any exception is caught and printed, and the popup is then
     * not shown.
     */
    public void showPopup(AppPopupMenu.OnItemSelectListener listener,
                          AppBean recommendInfo, SuggestAppBean bigRecommend, int slot, boolean first) {
        try {
            if (this.bigRecommends == null) {
                this.bigRecommends = getServiceClient().getBigRecommend();
            }
            setSelectedSlot(-1);
            // On dismiss this listener clears the picker's sections and section type and unmarks
            // every bottom slot.
            PopupWindow.OnDismissListener dismiss = new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    popup.setSections(null, null, null, null, null, null, null, null);
                    popup.selectedSectionType = -1;
                    setSelectedSlot(-1);
                }
            };

            if (this.popup == null) {
                this.popup = new AppPopupMenu(activity, rootView.findViewById(R.id.smart_desk_part2), listener);
            } else {
                popup.popupWindow.setOnDismissListener(dismiss);
                popup.listener = listener;
            }

            popup.imageLoader = getImageLoader();
            // Both header images are set only when entries 0 and 1 are both present.
            if ((bigRecommends.get(0) != null) && (bigRecommends.get(1) != null)) {
                popup.peopleHeader = bigRecommends.get(0).img;
                popup.peopleSubheader = bigRecommends.get(1).img;
            }

            AppBean[] appInfo2Array = this.getServiceClient().getAppInfoByType(3);
            AppHelper.sortByUserLove(activity, appInfo2Array);

            List<ArticleItem> articleItems = null;

            // Article images come from the slot's own entry; other slots get none.
            if (bigRecommends != null && bigRecommends.size() > 0) {
                if (slot == 0) {
                    if (bigRecommends.get(0) != null) {
                        articleItems = bigRecommends.get(0).peopleImagList;
                    }
                } else if (slot == 1) {
                    if (bigRecommends.get(1) != null) {
                        articleItems = bigRecommends.get(1).peopleImagList;
                    }
                }

            }

            int selection = -1;
            boolean exists = false;
            if (appInfo2Array != null && recommendInfo != null) {
                for (int i = 0; i < appInfo2Array.length; i ++) {
                    // Later matches overwrite earlier ones, so the last matching position wins.
                    if (recommendInfo.packageName.equals(appInfo2Array[i].packageName) && recommendInfo.className.equals(appInfo2Array[i].className)) {
                        Log.i("info_bean", recommendInfo.packageName + "  ---  " + recommendInfo.className);
                        selection = i;
                    }
                    if (bigRecommends != null && bigRecommends.size() > 0) {
                        if ((bigRecommends.get(0)) != null && (bigRecommends.get(0)).defaultPackage.equals(appInfo2Array[i].packageName)) {
                            if (slot == 0) {
                                appInfo2Array[i].recommend = 1;
                                exists = true;
                            }
                        }
                        if ((bigRecommends.get(1)) != null && (bigRecommends.get(1)).defaultPackage.equals(appInfo2Array[i].packageName)) {
                            if (slot == 1) {
                                appInfo2Array[i].recommend = 1;
                                exists = true;
                            }
                        }
                    }
                }
            }
            if (appInfo2Array != null) {
                if (bigRecommend != null) {
                    List<DefaultAppBean> appList = new ArrayList<DefaultAppBean>();
                    appList.addAll(bigRecommend.bottomRecommendList);

                    // Each bottom-list default whose package is installed is flagged recommend and
                    // removed from appList, leaving only uninstalled defaults for
                    // convertRecommends.
                    for (int i = 0; i < appInfo2Array.length; i ++) {
                        if (appList.size() > 0) {
                            for (int j = 0; j < appList.size(); j ++) {
                                if (appList.get(j).defaultPackage.equals(appInfo2Array[i].packageName)) {
                                    appInfo2Array[i].recommend = 1;
                                    appList.remove(j);
                                }
                            }
                        }
                    }

                    List<AppBean> recommendApps = this.convertRecommends(appList);
                    if (recommendApps != null && recommendApps.size() > 0) {
                        // The download rows go before the installed apps, so the selection shifts
                        // by their count. Example: a selection of 2 with 3 download rows becomes
                        // 5.
                        if (recommendInfo != null && selection != -1) {
                            selection += recommendApps.size();
                        }

                        List<AppBean> appList2 = new ArrayList<AppBean>();
                        appList2.addAll(recommendApps);
                        for (int i = 0; i < appInfo2Array.length; i ++) {
                            appList2.add(appInfo2Array[i]);
                        }
                        appInfo2Array = appList2.toArray(new AppBean[appList2.size()]);
                    }
                }
            }

            // the slot's default recommend joins the list when the installed apps don't hold it
            if (!exists && recommendInfo != null) {
                // The slot's default is inserted at the selection, or at position 0 when nothing
                // matched, which pushes the matched app down one place.
                if (slot == 0 || slot == 1) {
                    if (selection == -1) {
                        selection = 0;
                    }

                    AppBean defaultApp = new AppBean();
                    defaultApp.packageName = this.bigRecommends.get(slot).defaultPackage;
                    defaultApp.iconPath = this.bigRecommends.get(slot).defaultIcon;
                    defaultApp.label = this.bigRecommends.get(slot).defaultLabel;
                    defaultApp.apkPath = this.bigRecommends.get(slot).defaultDownloadUrl;
                    defaultApp.recommend = 1;
                    List<AppBean> tempInfo = new ArrayList<AppBean>();
                    for (int i = 0; i < appInfo2Array.length; i ++) {
                        tempInfo.add(appInfo2Array[i]);
                    }
                    tempInfo.add(selection, defaultApp);
                    appInfo2Array = tempInfo.toArray(new AppBean[tempInfo.size()]);
                    // When the user's installed choice differs from an uninstalled default, the
                    // selection follows that choice to its new position. Example: with selection
                    // 4, the default is inserted at 4, the choice moves to 5 and the selection
                    // becomes 5.
                    if (!AppHelper.isPackageInstalled(activity, defaultApp.packageName) &&
                            !recommendInfo.packageName.equals(defaultApp.packageName) &&
                            AppHelper.isPackageInstalled(activity, recommendInfo.packageName)) {
                        selection ++;
                    }
                }
            }
            // A picker that is already open is not redrawn.
            if (!popup.isShowing()) {
                if ((slot >= 0) && (slot < 2) && (this.bigRecommends.get(slot) != null)) {
                    popup.defaultPeopleName = this.bigRecommends.get(slot).img;
                }
                AppPopupMenu appPopupMenu = popup;
                this.getHintText(slot);
                appPopupMenu.show(appInfo2Array, selection, articleItems, slot);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Creates the popup on first use, then shows it for currentSlot with the user's stored choice
     * selected. firstShow is passed to the popup.
     */
    public void showPopupForSlot(boolean first, boolean firstShow,
                                 AppPopupMenu.OnItemSelectListener listener) {
        if (this.popup == null)
            this.popup = new AppPopupMenu(this.activity, this.rootView.findViewById(R.id.smart_desk_part2), listener);
        this.popup.firstShow = firstShow;
        // currentSlot should already be set by refreshSlot. At -1 the picker gets no article
        // images and no default insertion.
        AppBean userChoice = getServiceClient().getBigRecommendOfUser(this.currentSlot);
        showPopup(listener, userChoice, null, this.currentSlot, first);
    }

    /**
     * Marks the bottom slot whose picker is open; -1 marks none.
     */
    public void setSelectedSlot(int slot) {
        if (items == null) {
            return;
        }
        for (int i = 0; i < items.length; i++) {
            if (items[i] != null) {
                // Every other item is cleared, so at most one is marked; a slot outside the array
                // clears them all.
                items[i].setSelected(i == slot);
            }
        }
    }

    /**
     * The home frames' top bar, which they put in front of their content; made on first use.
     */
    public RelativeLayout getTitleLayout() {
        if (titleLayout == null) {
            titleLayout = (RelativeLayout) activity.getLayoutInflater().inflate(R.layout.layout_home_title_bar, null);
        }
        return titleLayout;
    }

    /**
     * The app of a slot entry, or null for a folder entry.
     */
    public AppBean toAppInfo(AppItemInfo item) {
        if (item == null || item.type != 0) {
            return null;
        }
        return new AppBean(item.packageName, item.className);
    }

    /**
     * Marks whether the app picked for a recommend slot is still being downloaded.
     */
    public void setSlotDownloading(int slot, boolean downloading) {
        // Setting the same slot again overwrites its earlier flag.
        slotDownloading.put(slot, downloading);
    }
}
