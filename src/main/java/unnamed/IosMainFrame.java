/*
 * Home screen frame of the launcher, built from a horizontally paged app grid, a dock row of five
 * items and an overlay folder view. The first three dock items are configurable slots, the fourth
 * runs a memory clean and the fifth opens settings. reloadData and rebuildItemList fill itemList
 * through appendFolderApps and redraw the grid through GridAdapter, while the slot entries come
 * from the data manager's bottom-app list and are bound with bindItem. Grid and dock clicks launch
 * an app, open the folder view or open the popup menu; folderActionListener stores the popup
 * choice in slot selectedTab. The fields shared across handlers are selectedTab, lastFocusedView
 * and itemList, and initViews must run before any listener fires because it creates the views they
 * use.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvatix.launcher.R;
import com.calvatix.launcher.frame.view.ClassfySwichViewDialog;
import com.calvatix.launcher.frame.view.FolderIconView;
import com.calvatix.launcher.frame.view.FolderView;
import com.calvatix.launcher.frame.view.IOSProgressNumberView;
import com.calvatix.launcher.frame.view.MainIOSLinearLayout;
import com.calvatix.launcher.frame.view.MainRecommendItem;
import com.calvatix.launcher.frame.view.MainScrollBarView;
import com.calvatix.launcher.view.HGridViewEx;
import com.calvatix.launcher.widget.page.PageView;

import java.util.ArrayList;

public class IosMainFrame extends LauncherPage {
    public HGridViewEx appGrid;
    public BaseAdapter gridAdapter;
    public IOSProgressNumberView memoryProgress;
    public MainIOSLinearLayout categoryTabs;

    public TextView memoryLabel;
    public TextView storageLabel;
    public MainScrollBarView scrollBar;
    public Handler uiHandler;
    public RelativeLayout contentLayout;
    /**
     * Dock slot the user last clicked or long-pressed. folderActionListener writes the popup's
     * choice into this slot, and BACK inside a folder returns the dock index to it, but only for
     * values 0 to 2.
     */
    public int selectedTab = 0;
    public View bottomDefaultView;
    /**
     * Stays null until the first rebuildItemList; afterwards the same list instance is cleared and
     * refilled, and every reader bounds-checks positions against it.
     */
    public ArrayList<AppInfoBean> itemList = null;
    /**
     * Set to categoryTabs or appGrid just before the folder view opens, so that closing the folder
     * or an app-change broadcast can put focus back where it came from.
     */
    public View lastFocusedView = null;
    /**
     * Handles dock clicks by index: 0 to 2 are configurable slots, 3 starts the memory clean and 4
     * opens settings; any other index does nothing.
     */
    public MainIOSLinearLayout.OnItemClickListener tabClickListener = new MainIOSLinearLayout.OnItemClickListener() {
        @Override
        public void onItemClick(int position, View view) {
            if (position == 0 || position == 1 || position == 2) {
                selectedTab = position;
                AppItemInfo recommentAppItem = null;
                if (recommendList != null) {
                    // Stops at the first entry whose index matches the slot, even when its type is
                    // neither 0 nor 1; in that case no item is chosen and the empty-slot popup
                    // path runs.
                    for (int i = 0; i < recommendList.size(); i++) {
                        AppItemInfo item = recommendList.get(i);
                        if (item != null && item.index == position) {
                            // only an app (0) or a folder (1) counts as a filled slot
                            if (item.type == 0 || item.type == 1) {
                                recommentAppItem = item;
                            }
                            break;
                        }
                    }
                }

                if (recommentAppItem != null) {
                    if (recommentAppItem.type == 0) {
                        // A launch failure is printed and swallowed, so a broken slot app never
                        // stops the click handler.
                        try {
                            sendLogEvent(recommentAppItem.packageName, recommentAppItem.className);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (recommentAppItem.type == 1) {
                        scheduleHide(-1);
                        String titile = "";
                        AppBean[] appInfos = null;
                        // Maps the slot folder's folderType to a title and a data-manager
                        // category; the numbers differ, so folderType 1 reads category 2 and
                        // folderType 3 reads category 0. A folderType outside 1 to 8 leaves
                        // appInfos null, and no folder opens.
                        switch (recommentAppItem.folderType) {
                            case 1:
                                titile = activity.getString(R.string.calvatix_market);
                                appInfos = getDataManager().getAppInfoByType(2);
                                break;
                            case 2:
                                titile = activity.getString(R.string.movie);
                                appInfos = getDataManager().getAppInfoByType(1);
                                break;
                            case 3:
                                titile = activity.getString(R.string.recently);
                                appInfos = getDataManager().getAppInfoByType(0);
                                break;
                            case 4:
                                titile = activity.getString(R.string.music);
                                appInfos = getDataManager().getAppInfoByType(4);
                                break;
                            case 5:
                                titile = activity.getString(R.string.picture);
                                appInfos = getDataManager().getAppInfoByType(6);
                                break;
                            case 6:
                                titile = activity.getString(R.string.game);
                                appInfos = getDataManager().getAppInfoByType(7);
                                break;
                            case 7:
                                titile = activity.getString(R.string.book);
                                appInfos = getDataManager().getAppInfoByType(8);
                                break;
                            case 8:
                                titile = activity.getString(R.string.mul);
                                appInfos = getDataManager().getAppInfoByType(14);
                                break;
                        }

                        if (folderView != null) {
                            // An empty category opens nothing, so a folder slot with no apps gives
                            // no visible response.
                            if (appInfos != null && appInfos.length > 0) {
                                FolderView rl = folderView;
                                lastFocusedView = categoryTabs;                                 //记录上一次有效焦点
                                // Slot folders open with long-click disabled, grid folders with it
                                // enabled; backKeyHandler reads this flag to tell the two kinds of
                                // folder apart.
                                rl.setLongClickEnable(false);                                   //长按功能是否可用？

                                // Slot 0 gives 15, slot 1 gives 16 and slot 2 gives 17, which
                                // keeps these values apart from the 0 that grid folders pass.
                                int clickPosition = position + 15;                                  //文件夹启动时背景，focus位置更新
                                rl.setClickPosition(clickPosition);

                                rl.setVisibility(View.VISIBLE);                                 //可见
                                rl.setTitle(titile, recommentAppItem.folderType);                 //设置标题
                                rl.setData(appInfos, getImageLoader());
                            }
                        }
                    }
                } else {
                    // Empty slot: the popup sections are refreshed before the popup is shown, with
                    // no current item and false as the last argument; the long-press path passes
                    // the slot's item and true instead.
                    refreshPopup();

                    SuggestAppBean currentRrerommSuggestAppBean = null;
                    if (bigRecommends != null && bigRecommends.get(4) != null) {
                        currentRrerommSuggestAppBean = bigRecommends.get(4);
                    }
                    showPopup(folderActionListener, null, currentRrerommSuggestAppBean, position + 2, false);
                }
            } else if (position == 3) {
                // resumed acts as a busy flag while the clean animation runs. A second press
                // before memoryUpdateListener clears the flag is ignored. Background apps are
                // killed except those on the whitelist returned by getWhiteList(true).
                if (!resumed) {
                    if (memoryProgress != null) {
                        resumed = true;
                        storageHelper.killBackgroundApps(getDataManager().getWhiteList(true));
                        memoryProgress.startProgress(memoryUpdateListener);
                    }
                }
            } else if (position == 4) {
                openSettingsPage();
            }

        }
    };

    public Message message;
    /**
     * Grid click: a cell with flag zero is a single app, a cell in the first flag range is a
     * folder, and a position outside itemList is ignored.
     */
    public HGridViewEx.ItemClickListener itemClickListener = new HGridViewEx.ItemClickListener() {
        @Override
        public void onItemClick(int position, View view) {
            if (itemList != null && position >= 0 && position < itemList.size()) {
                AppInfoBean item = itemList.get(position);
                if (item.isFlagZero()) {
                    // Virtual packages do not launch; they run the listener that getClickListener
                    // returns for the package, or nothing when it returns null.
                    if (isVirtualPackage(item.appInfoBean.packageName)) {
                        View.OnClickListener removeListener = getClickListener(item.appInfoBean.packageName);
                        if (removeListener != null) {
                            removeListener.onClick(view);
                        }
                    } else {
                        AppBean app = item.appInfoBean;
                        onAppItemClick(app);
                    }
                } else if (item.isFlagInFirstRange()) {
                    // Grid folders open with long-click enabled, click position 0 and a title
                    // derived from the cell's flag, and they show the folder's own appInfoBeans.
                    if (folderView != null) {
                        lastFocusedView = appGrid;
                        scheduleHide(-1);
                        folderView.setLongClickEnable(true);
                        folderView.setClickPosition(0);
                        folderView.setVisibility(View.VISIBLE);
                        folderView.setTitle(getFolderTitle(item.flag), item.flag);
                        folderView.setData(item.appInfoBeans, getImageLoader());
                    }
                }
            }
        }
    };

    /**
     * Only the top swipe acts; left, right and bottom swipes are ignored here.
     */
    public HGridViewEx.SwipeListener swipeListener = new HGridViewEx.SwipeListener() {
        @Override
        public void left() {
        }

        @Override
        public void right() {
        }

        // A swipe down on the grid opens the top panel, like UP from its first row.
        @Override
        public void top() {
            wifiController.show();
        }

        @Override
        public void bottom() {
        }
    };

    /**
     * Receives the choice made in the popup. Either choice is saved for slot selectedTab through
     * keepBottomApp, bound to the slot view and followed by a grid rebuild, so selectedTab must
     * already point at the slot being edited.
     */
    public AppPopupMenu.OnItemSelectListener folderActionListener = new AppPopupMenu.OnItemSelectListener() {
        @Override
        public void onFolderSelected(int position, AppInfoBean current) {
            if (current == null) {
                return;
            }
            // The folder's flag becomes the slot's folderType, which tabClickListener later maps
            // to a category and a title.
            int folderPos = current.flag;
            AppItemInfo item = new AppItemInfo();
            item.type = 1;                              //app类型：文件夹
            item.folderType = folderPos;                  //类型参数：文件夹ID
            item.index = selectedTab;                //位置参数：selectedTab

            getDataManager().keepBottomApp(item);
            bindItem(selectedTab, item);
            rebuildItemList();
        }

        @Override
        public void onAppSelected(int position, AppBean appInfo2s) {
            if (appInfo2s != null) {
                // An app that is not installed but has an apkPath gets an install progress dialog,
                // titled with the is_install text plus the app label. The slot is saved whether or
                // not the install succeeds.
                if (!AppHelper.isPackageInstalled(activity, appInfo2s.packageName)) {
                    String packageName = appInfo2s.packageName;
                    String apkPath = appInfo2s.apkPath;
                    reportDownload(packageName);
                    if (apkPath != null) {
                        loadingDialog = KeyedProgressDialog.getInstance(activity, packageName, apkPath);
                        StringBuilder builder = new StringBuilder();
                        CommonUtils.appendResourceString(activity, R.string.is_install, builder);
                        String temStr = CommonUtils.appendActivityValue(activity, appInfo2s.label, builder);
                        loadingDialog.titleView.setText(temStr);
                        loadingDialog.appName = AppHelper.localize(activity, appInfo2s.label);
                        loadingDialog.show();
                    }
                }
                // type is not assigned here, unlike the folder branch, which sets 1.
                AppItemInfo item = new AppItemInfo();
                item.packageName = appInfo2s.packageName;
                item.className = appInfo2s.className;
                item.index = selectedTab;

                getDataManager().keepBottomApp(item);
                bindItem(selectedTab, item);
                rebuildItemList();
            }
        }

        @Override
        public void onPeopleSelected(int position, ArticleItem articleItem) {
        }
    };

    /**
     * Grid long-press acts only on single-app cells (flag zero). Virtual packages get the app
     * menu; other apps get the package's click listener when one exists, otherwise the app action
     * menu. Exceptions are printed and swallowed.
     */
    public HGridViewEx.ItemLongClickListener gridItemLogClickListener = new HGridViewEx.ItemLongClickListener() {
        @Override
        public void onItemLongClick(int position, View view) {
            try {
                if (itemList != null && position >= 0 && position < itemList.size()) {
                    AppInfoBean item = itemList.get(position);
                    if (item.isFlagZero()) {
                        if (item.appInfoBean != null && isVirtualPackage(item.appInfoBean.packageName)) {
                            showAppMenu(item);
                        } else {
                            View.OnClickListener removeListener = getClickListener(item.appInfoBean.packageName);
                            if (removeListener != null) {
                                removeListener.onClick(view);
                            } else {
                                AppBean appBean = item.appInfoBean;
                                showAppActionMenu(appBean, false);
                                // The focus frame is reset to the bundled resource drawable, not
                                // the themed one that initViews and onDismiss install.
                                appGrid.setSelectedDrawable(activity.getResources().getDrawable(R.drawable.theme_ios_focus));
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Dock long-press. Index 3 also opens the memory clean frame, and then falls through to the
     * slot lookup below. selectedTab is set for every index, including 3 and 4.
     */
    public MainIOSLinearLayout.OnItemLongClickListener tabLongClickListener = new MainIOSLinearLayout.OnItemLongClickListener() {
        @Override
        public void onItemLongClick(int position, View view) {
            if (position == 3) {
                getFrameManager().showFrame(MemoryClearFrame.class, null, null);
            }
            selectedTab = position;
            AppItemInfo sportAppItem = null;
            try {
                if (recommendList != null) {
                    // Unlike the click path, this lookup takes the first entry with a matching
                    // index whatever its type; the type is checked afterwards.
                    for (int i = 0; i < recommendList.size(); i++) {
                        AppItemInfo item = recommendList.get(i);
                        if (item != null && item.index == position) {
                            sportAppItem = item;
                            break;
                        }
                    }

                }
            } catch (Exception e) {

            }

            if (sportAppItem != null) {
                try {
                    // Only filled slots open the popup, in edit mode with the current item and the
                    // slot's folderType preselected; long-pressing an empty slot does nothing.
                    if (sportAppItem.type == 0 || sportAppItem.type == 1) {
                        refreshPopup();
                        popup.selectedSectionType = sportAppItem.folderType;
                        SuggestAppBean removeTwoBean = null;
                        if (bigRecommends != null && bigRecommends.get(4) != null) {
                            removeTwoBean = bigRecommends.get(4);
                        }
                        showPopup(folderActionListener, toAppInfo(sportAppItem), removeTwoBean, position + 2, true);
                    }
                } catch (Exception e) {

                }
            }
        }
    };
    /**
     * Runs when the clean animation ends: it clears the busy flag so the next click can clean
     * again, then animates the gauge to the new usage percent.
     */
    public IOSProgressNumberView.ProgressListener memoryUpdateListener = new IOSProgressNumberView.ProgressListener() {
        @Override
        public void onComplete() {
            resumed = false;
            memoryProgress.setPercent(storageUsedPercent(), true);
        }
    };

    /**
     * Keeps the page indicator in step with the grid: for example, moving to page 2 of 4 calls
     * setPosition(2, 4).
     */
    public HGridViewEx.PageChangeListener gridViewPageChangerListener = new HGridViewEx.PageChangeListener() {

        @Override
        public void onPageChanged(int newPage, int pageCount) {
            if (scrollBar != null) {
                scrollBar.setPosition(newPage, pageCount);
            }
        }

        @Override
        public void onPageSettled(int page, int pageCount) {

        }
    };

    public FolderView.OnDismissListener folderDismissListener = new FolderView.OnDismissListener() {

        @Override
        public void onDismiss() {
            if (lastFocusedView != null) {
                lastFocusedView.requestFocus();
            }
        }
    };
    /**
     * Installed as hideListener in onResume. It picks a handler message from what currently holds
     * focus: folder, then popup, then dock, then grid. Every branch except the grid branch first
     * removes pending messages of lastEventType, so only the newest request stays queued.
     */
    public FocusAlertDialog.OnHideListener backKeyHandler = new FocusAlertDialog.OnHideListener() {
        @Override
        public void onHide() {
            if (folderView != null && folderView.hasFocus()) {
                message = new Message();
                handler.removeMessages(lastEventType);
                // Long-click is disabled only for slot folders, so slot folders send what 13 with
                // arg1 2 and grid folders send what 11 with arg1 4.
                if (!folderView.longClickEnabled) {
                    message.what = 13;
                    message.arg1 = 2;
                } else {
                    message.what = 11;
                    message.arg1 = 4;
                }
                handler.sendMessage(message);
            } else if (popup != null && popup.isShowing()) {
                // The popup sends what 10 when hasPeople is false and what 4 when it is true, both
                // with arg1 5.
                if (!popup.hasPeople) {
                    message = new Message();
                    handler.removeMessages(lastEventType);
                    message.what = 10;
                    message.arg1 = 5;
                    handler.sendMessage(message);
                } else {
                    message = new Message();
                    handler.removeMessages(lastEventType);
                    message.what = 4;
                    message.arg1 = 5;
                    handler.sendMessage(message);
                }
            } else {
                View currentFocus = activity.getCurrentFocus();
                if (currentFocus == categoryTabs) {
                    // Dock indexes 0 to 2 share what 16, index 3 sends 17 and index 4 sends 18,
                    // all with arg1 2.
                    int selectedSport = categoryTabs.currentIndex;
                    if (selectedSport == 0 || selectedSport == 1 || selectedSport == 2) {
                        message = new Message();
                        handler.removeMessages(lastEventType);
                        message.what = 16;
                        message.arg1 = 2;
                        handler.sendMessage(message);
                    } else if (selectedSport == 3) {
                        message = new Message();
                        handler.removeMessages(lastEventType);
                        message.what = 17;
                        message.arg1 = 2;
                        handler.sendMessage(message);
                    } else if (selectedSport == 4) {
                        message = new Message();
                        handler.removeMessages(lastEventType);
                        message.what = 18;
                        message.arg1 = 2;
                        handler.sendMessage(message);
                    }
                } else if (currentFocus == appGrid) {
                    // A folder cell under the grid selection sends what 15 and returns early; any
                    // other selection, or an out-of-range one, sends what 14 with arg1 3.
                    if (itemList != null && appGrid != null && appGrid.selectedPosition >= 0) {
                        if (itemList.size() > appGrid.selectedPosition) {
                            AppInfoBean bean = itemList.get(appGrid.selectedPosition);
                            if (bean.isFlagInFirstRange()) {
                                Message folderMessage = new Message();
                                folderMessage.what = 15;
                                folderMessage.arg1 = 4;
                                handler.sendMessage(folderMessage);
                                return;
                            }
                        }
                    }


                    Message message = new Message();
                    message.what = 14;
                    message.arg1 = 3;
                    handler.sendMessage(message);
                }
            }
        }
    };

    /**
     * Does nothing when a load finishes; getView uses the drawable that loadIcon returns straight
     * away.
     */
    public AppIconLoader.IconLoadCallback iconLoadCallback = new AppIconLoader.IconLoadCallback() {

        @Override
        public void onIconLoaded(String iconUrl, Drawable drawable) {
        }
    };


    public IosMainFrame(Activity context) {
        super(context);
    }

    @Override
    public int layoutResId() {
        return R.layout.frame_ios_main;
    }

    @Override
    public int getMenuType() {
        return 1;
    }


    /**
     * On the app-change broadcast an open folder is hidden and focus goes back to the view that
     * opened it; other actions are ignored.
     */
    @Override
    public void onCustomAction(Context context, String action, Intent intent) {
        if ("com.calvatix.launcher.app.change".equals(action)) {
            if (folderView.getVisibility() == View.VISIBLE) {
                folderView.setVisibility(View.GONE);
            }
            if (lastFocusedView != null) {
                lastFocusedView.requestFocus();
            }
        }
    }

    @Override
    public void onAppMoved(AppBean appBean) {
        rebuildItemList();
    }

    /**
     * Finds the views, connects the listeners and applies theme drawables and text styles. It also
     * loads bigRecommends, which the slot popups read at index 4.
     */
    @Override
    public void initViews() {
        uiHandler = new Handler();
        appGrid = (HGridViewEx) findViewById(R.id.grid);

        gridAdapter = new GridAdapter();

        appGrid.setAdapter(gridAdapter);
        appGrid.setOnItemClickListener(itemClickListener);
        appGrid.setOnItemLongClickListener(gridItemLogClickListener);
        appGrid.setOnSwipeListener(swipeListener);
        appGrid.setOnPageChangeListener(gridViewPageChangerListener);
        appGrid.setFocusAnimable(false);
        appGrid.setSelectedDrawable(themeDrawableAlt("theme_ios_focus.9.png"));
        scrollBar = (MainScrollBarView) findViewById(R.id.h_scroll_bar);
        // The selected page is drawn in the theme colour and the other pages in opaque white.
        scrollBar.setColor(activity.getResources().getColor(R.color.ios_number_page_select), 0xffffffff);
        categoryTabs = (MainIOSLinearLayout) findViewById(R.id.category);
        categoryTabs.setItemClickListener(tabClickListener);
        categoryTabs.setOnItemLongClickListener(tabLongClickListener);
        categoryTabs.setFocusAnimable(false);
        categoryTabs.setFocusDrawable(themeDrawableAlt("theme_ios_focus.9.png"));
        MainRecommendItem no_sports_category = (MainRecommendItem) findViewById(R.id.no_sports_category);
        no_sports_category.setFocusMode(0);
        no_sports_category.setPlusDrawable(themeDrawable("theme_ios_plus.png"));
        no_sports_category.setFolderBg(themeDrawable("theme_ios_folder_bg.png"));
        applyTextStyle(no_sports_category.labelText, "theme_ios_bottom_lable", "theme_ios_bottom_lable_shadow", null);
        MainRecommendItem no_sports_category2 = (MainRecommendItem) findViewById(R.id.no_sports_category2);
        no_sports_category2.setFocusMode(0);
        no_sports_category2.setPlusDrawable(themeDrawable("theme_ios_plus.png"));
        no_sports_category2.setFolderBg(themeDrawable("theme_ios_folder_bg.png"));
        applyTextStyle(no_sports_category2.labelText, "theme_ios_bottom_lable", "theme_ios_bottom_lable_shadow", null);
        MainRecommendItem no_sports_category3 = (MainRecommendItem) findViewById(R.id.no_sports_category3);
        no_sports_category3.setFocusMode(0);
        no_sports_category3.setPlusDrawable(themeDrawable("theme_ios_plus.png"));
        no_sports_category3.setFolderBg(themeDrawable("theme_ios_folder_bg.png"));
        applyTextStyle(no_sports_category3.labelText, "theme_ios_bottom_lable", "theme_ios_bottom_lable_shadow", null);
        // The fourth and fifth dock items get only a focus mode; their images are set elsewhere in
        // this method or by other views.
        MainRecommendItem no_sports_category4 = (MainRecommendItem) findViewById(R.id.no_sports_category4);
        no_sports_category4.setFocusMode(0);
        MainRecommendItem sports = (MainRecommendItem) findViewById(R.id.sports);
        sports.setFocusMode(0);

        View setting = (ImageView) findViewById(R.id.plus);
        ((ImageView) setting).setImageDrawable(themeDrawable("theme_ios_settings.png"));
        // Holds only the three configurable slots, matching the indexes 0 to 2 that reloadData
        // binds.
        items = new MainRecommendItem[]{no_sports_category, no_sports_category2, no_sports_category3};

        memoryProgress = (IOSProgressNumberView) findViewById(R.id.h_memory_progress);
        memoryProgress.setStableDrawable(themeDrawable("theme_ios_mem_rotate.png"));

        memoryLabel = (TextView) findViewById(R.id.h_memory);
        // Shadow radius 6 and x and y offsets 2, scaled to the screen width, in black with alpha
        // 0x4c, which is about 30 percent opacity.
        memoryLabel.setShadowLayer(ScreenScaler.defaultInstance.scaleFloatByWidth(6.0F)
                , ScreenScaler.defaultInstance.scaleFloatByWidth(2.0F)
                , ScreenScaler.defaultInstance.scaleFloatByWidth(2.0F), 0x4c000000);

        applyTextStyle(memoryLabel, "theme_ios_bottom_lable", "theme_ios_bottom_lable_shadow", null);

        storageLabel = (TextView) findViewById(R.id.h_storage);
        storageLabel.setShadowLayer(ScreenScaler.defaultInstance.scaleFloatByWidth(6.0F)
                , ScreenScaler.defaultInstance.scaleFloatByWidth(2.0F)
                , ScreenScaler.defaultInstance.scaleFloatByWidth(2.0F), 0x4c000000);
        applyTextStyle(storageLabel, "theme_ios_bottom_lable", "theme_ios_bottom_lable_shadow", null);

        contentLayout = (RelativeLayout) findViewById(R.id.content);
        RelativeLayout wifiView = getTitleLayout();
        // The title layout is inserted as the first child only when the current first child has a
        // different id, so a layout already in front is not added again.
        if (contentLayout.getChildAt(0).getId() != wifiView.getId()) {
            contentLayout.addView(wifiView, 0);
        }

        folderView = (FolderView) findViewById(R.id.view_main_folder);
        folderView.setCurrentFrame(this);
        folderView.setOnDismissListener(folderDismissListener);
        // The folder layout and its background are built once; later calls skip this step.
        if (!folderView.initialized) {
            folderView.buildLayoutWithBackground();
        }
        classifyDialog = (ClassfySwichViewDialog) rootView.findViewById(R.id.view_popup_menu);
        // Popup dismissal is forwarded only when a close callback is set.
        classifyDialog.setOnDismissListener(new ClassfySwichViewDialog.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (closeCallback != null) {
                    closeCallback.onClose();
                }
            }
        });
        // This default dock background stays in place until onBlurBitmap replaces it with a
        // blurred strip of the screen.
        bottomDefaultView = findViewById(R.id.bottom_default);
        bottomDefaultView.setBackgroundDrawable(themeDrawable("theme_ios_bottom_default_bg.png"));
        findViewById(R.id.bottom_mask).setBackgroundDrawable(themeDrawable("theme_ios_bottom_mask.png"));
        // reloadData does not reload bigRecommends.
        bigRecommends = getDataManager().getBigRecommend();
    }

    /**
     * Order matters: the grid is rebuilt first, then recommendList is reloaded and possibly
     * extended with the market app, and only then are slots 0 to 2 bound, so that binding sees the
     * final list.
     */
    public final void reloadData() {

        if (folderView.getVisibility() == View.VISIBLE) {
            folderView.setVisibility(View.GONE);
        }
        rebuildItemList();

        recommendList = getDataManager().getHomeBottomApps();
        // put the market into the third slot when it is installed and the slot is empty
        if (findRecommend(2) == null && AppHelper.isPackageInstalled(activity, "com.calvatix.market")) {
            AppItemInfo marketItem = new AppItemInfo();
            AppBean market = AppHelper.getLauncherActivity(activity, "com.calvatix.market");
            // The list is read again after keepBottomApp so the newly stored market entry is
            // present when the slots are bound; if no launcher activity is found, nothing is
            // stored.
            if (market != null) {
                marketItem.className = market.className;
                marketItem.packageName = market.packageName;
                marketItem.index = 2;
                getDataManager().keepBottomApp(marketItem);
                recommendList = getDataManager().getHomeBottomApps();
            }
        }
        bindItem(0, null);
        bindItem(1, null);
        bindItem(2, null);
    }

    /**
     * Reuses the existing list instance instead of replacing it, so GridAdapter and the click
     * listeners keep reading the same object. The grid is then told to redraw from it.
     */
    public final void rebuildItemList() {
        if (itemList == null) {
            itemList = new ArrayList<AppInfoBean>();
        } else {
            itemList.clear();
        }
        appendFolderApps(itemList);

        gridAdapter.notifyDataSetChanged();
    }

    /**
     * Loads eight category arrays and hands them to the popup in the order 2, 1, 0, 4, 8, 6, 7,
     * 14. The popup is created once, anchored to the anchor view, and refreshed on each call.
     */
    public final void refreshPopup() {
        AppBean[] good_Second = getDataManager().getAppInfoByType(2);
        AppBean[] good_First = getDataManager().getAppInfoByType(1);
        AppBean[] good_Third = getDataManager().getAppInfoByType(0);
        AppBean[] good_fourth = getDataManager().getAppInfoByType(4);
        AppBean[] good_fifth = getDataManager().getAppInfoByType(8);
        AppBean[] good_book = getDataManager().getAppInfoByType(6);
        AppBean[] good_picture = getDataManager().getAppInfoByType(7);
        AppBean[] good_mult = getDataManager().getAppInfoByType(14);
        if (popup == null) {
            popup = new AppPopupMenu(activity, findViewById(R.id.anchor), folderActionListener);
        }
        popup.setSections(good_Second, good_First, good_Third, good_fourth, good_fifth, good_book, good_picture, good_mult);
    }

    @Override
    public void refreshData() {
        reloadData();
    }

    /**
     * Key events go first to a visible classify dialog, then to a visible folder, then to the MENU
     * and UP handling here, and finally to the base class. A key consumed by the folder also
     * postpones scheduleHide.
     */
    @Override
    public boolean onKeyEvent(KeyEvent event) {
        if (classifyDialog != null && classifyDialog.getVisibility() == View.VISIBLE) {
            if (classifyDialog.dispatchKeyEvent(event)) {
                return true;
            }
        }
        if (folderView.getVisibility() == View.VISIBLE) {
            if (folderView.dispatchKeyEvent(event)) {
                scheduleHide(-1);
                int action = event.getAction();
                int keyCode = event.getKeyCode();
                if (action == KeyEvent.ACTION_DOWN) {

                    if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE) {

                        // BACK or ESCAPE consumed by an open folder moves the dock index back to
                        // selectedTab when it is 0 to 2. For example, after opening slot 1's
                        // folder, BACK sets the dock index to 1.
                        if (selectedTab >= 0 && selectedTab < 3) {
                            categoryTabs.setCurrentIndex(selectedTab);
                        }
                    }
                }
                return true;
            }
        }
        int action = event.getAction();
        int keyCode = event.getKeyCode();
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            // MENU on the dock acts as a long-press, which opens the edit popup. It is consumed
            // even when the popup is already showing, so a second MENU does not reopen it.
            if (action == KeyEvent.ACTION_DOWN) {
                if (categoryTabs.hasFocus()) {
                    if (popup == null || !popup.isShowing()) {
                        categoryTabs.performLongClick();
                    }
                    return true;
                }
            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            if (action == KeyEvent.ACTION_DOWN) {
                View view = activity.getCurrentFocus();
                // moving up from the first grid row leaves the grid
                if (view == appGrid) {
                    // The grid's focus frame is cleared while the top panel is shown; onDismiss
                    // puts it back.
                    if (appGrid.getRowIndex(appGrid.selectedPosition) == 0) {
                        wifiController.show();
                        appGrid.setSelectedDrawable(null);
                        return true;
                    }
                }
            }
        }
        return super.onKeyEvent(event);
    }

    /**
     * A visible folder gets touches first. Otherwise the base class sees the event, but this
     * method reports false whatever the base class returns.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (folderView.getVisibility() == View.VISIBLE) {
            if (folderView.dispatchTouchEvent(event)) {
                return true;
            }
        }
        super.onTouchEvent(event);
        return false;
    }

    /**
     * Builds grid cells from itemList with view holders. getItem returns null and getItemId
     * returns 0, so callers read itemList directly.
     */
    public class GridAdapter extends BaseAdapter {
        /**
         * A single theme background is loaded once; each row gets a mutated copy of it in getView.
         */
        public Drawable iconDrawable = themeDrawable("theme_ios_folder_bg.png");

        @Override
        public int getCount() {
            if (itemList == null) {
                return 0;
            }
            return itemList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater inflater = activity.getLayoutInflater();
                convertView = inflater.inflate(R.layout.ios_main_folder, parent, false);
                ScreenScaler.defaultInstance.scaleView(convertView, false);
                FolderViewHolder holder = new FolderViewHolder();

                holder.icon = (ImageView) convertView.findViewById(R.id.icon);
                holder.folderIcon = (FolderIconView) convertView.findViewById(R.id.foldericon);

                // Each cell gets a mutated copy of the shared drawable, so a state change on one
                // cell's background leaves the others unchanged.
                holder.folderIcon.setBackgroundDrawable(iconDrawable.getConstantState().newDrawable(activity.getResources()).mutate());
                holder.title = (TextView) convertView.findViewById(R.id.item_label);

                applyTextColor(holder.title, "theme_ios_item_label");
                convertView.setTag(holder);
            }

            if (itemList != null && position > -1 && position < itemList.size()) {
                AppInfoBean item = itemList.get(position);
                FolderViewHolder holder = (FolderViewHolder) convertView.getTag();

                // An app cell shows its virtual icon when one exists, otherwise the icon that
                // getImageLoader loads for the package. An empty or null label falls back to the
                // virtual label.
                if (item.isFlagZero()) {
                    AppBean app = item.appInfoBean;
                    if (app == null) {
                        return convertView;
                    }
                    Drawable icon = getVirtualIcon(app.packageName);
                    holder.icon.setVisibility(View.VISIBLE);
                    if (icon == null) {
                        icon = getImageLoader().loadIcon(holder.icon, app.packageName, iconLoadCallback);
                    }
                    holder.icon.setImageDrawable(icon);

                    String labelName = app.label;
                    if (labelName == null || labelName.equals("")) {
                        labelName = getVirtualLabel(app.packageName);
                    }
                    holder.title.setText(AppHelper.localize(activity, labelName));
                    holder.folderIcon.setVisibility(View.GONE);
                } else if (item.isFlagInFirstRange()) {
                    holder.icon.setVisibility(View.GONE);
                    holder.folderIcon.setVisibility(View.VISIBLE);

                    holder.folderIcon.setAppInfoBeans(item.appInfoBeans, getImageLoader());
                    holder.title.setText(getFolderTitle(item.flag));
                }
            }
            return convertView;
        }
    }

    /**
     * Puts back the grid focus frame that UP on the first row removed.
     */
    @Override
    public void onDismiss() {
        appGrid.setSelectedDrawable(themeDrawableAlt("theme_ios_focus.9.png"));
    }

    /**
     * Each resume hides the folder, installs backKeyHandler, clears the clean busy flag, reloads
     * all data and sets the gauge without animation. The memory background reflects the auto-clean
     * setting.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (folderView.getVisibility() == View.VISIBLE) {
            folderView.setVisibility(View.GONE);
        }
        hideListener = backKeyHandler;
        resetState();
        reloadData();
        if (LauncherSettings.isMemoryClearAutoSwitch(activity)) {
            memoryProgress.backgroundImageView.setBackgroundDrawable(themeDrawable("theme_ios_mem_on.png"));
        } else {
            memoryProgress.backgroundImageView.setBackgroundDrawable(themeDrawable("theme_ios_mem_off.png"));
        }
        memoryProgress.setPercent(storageUsedPercent(), false);

        // With no saved focus, the grid request is posted so it runs after the current message is
        // handled instead of during resume.
        if (focusedView == null) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    appGrid.requestFocus();
                }
            });
        } else {
            focusedView.requestFocus();
        }
    }

    /**
     * Clears the busy flag of the memory clean, which an interrupted clean animation leaves set.
     */
    public void resetState() {
        resumed = false;
    }

    /**
     * Closes the top panel when the frame is covered.
     */
    public void dismissMenus() {
        if (wifiController != null && wifiController.isShowing()) {
            wifiController.dismiss();
        }
    }

    /**
     * Saved focus on a PageView is replaced with lastFocusedView. The current dock item's
     * background image is cleared, and the top panel, popup and install dialog are closed;
     * exceptions are printed.
     */
    @Override
    public void onStart() {
        Log.d("LauncherMainFrame", "onPause");
        super.onStart();
        if(focusedView instanceof PageView){
            focusedView= lastFocusedView;
        }
        View child = categoryTabs.getVisibleChildOrNull(categoryTabs.currentIndex);
        if (child != null && child instanceof MainRecommendItem) {
            ((MainRecommendItem) child).backgroundImage.setImageDrawable(null);
        }
        dismissMenus();
        try {
            if (popup != null && popup.isShowing()) {
                popup.popupWindow.dismiss();
            }
            if (loadingDialog != null && (loadingDialog.dialog != null ? loadingDialog.dialog.isShowing() : false)) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For example, with a screen height of 1080, scaleInt(270) returning 270 and a 540-pixel
     * bitmap, realTop is 540 × 0.75 = 405 and the dock gets the bottom 135-pixel strip. The folder
     * view gets the whole bitmap. The blurHeight read from categoryTabs is overwritten before it
     * is used.
     */
    @Override
    public void onBlurBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }

        int guideHeight = Analytics.getScreenHeight(activity);
        int blurHeight = categoryTabs.getHeight();
        // the bottom strip of the blurred screen becomes the dock background
        int realTop = (int) (bitmap.getHeight() * (1.0f - (ScreenScaler.defaultInstance.scaleInt(270) * 1.0f / guideHeight)));
        blurHeight = bitmap.getHeight() - realTop;
        Bitmap blurBottom = Bitmap.createBitmap(bitmap, 0, realTop, bitmap.getWidth(), blurHeight);
        bottomDefaultView.setBackgroundDrawable(new BitmapDrawable(activity.getResources(), blurBottom));
        folderView.setBackgroundDrawable(new BitmapDrawable(activity.getResources(), bitmap));
    }
}
