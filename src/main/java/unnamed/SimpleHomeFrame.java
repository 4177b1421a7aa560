/*
 * Runs one launcher home page driven by D-pad keys. It has two configurable slots (index 0 and
 * index 1), a store tile, a user-chosen custom tile, weather/time, memory-clean and settings
 * tiles, and a five-column app grid that slides in below them. initViews wires the views to the
 * shared listeners. onResume calls refreshData to load the recommendation list and grid items,
 * then redraws both slots and the custom tile. updateItemView records each slot's state and
 * package, which selectSide reads on click to launch, download or open the picker. Picker choices
 * return through sideListener or appListListener, which store the choice through the app-data
 * client and redraw.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvatix.launcher.AppGlobal;
import com.calvatix.launcher.R;
import com.calvatix.launcher.frame.drawrect.SFGridView;
import com.calvatix.launcher.frame.simple.SimpleContainerLayout;
import com.calvatix.launcher.frame.simple.SimpleItemView;
import com.calvatix.launcher.frame.simple.SimpleMemClearView;
import com.calvatix.launcher.frame.simple.SimplePart1Layout;
import com.calvatix.launcher.frame.simple.SimpleWeatherTimeView;
import com.calvatix.launcher.frame.view.ClassfySwichViewDialog;
import com.calvatix.launcher.frame.view.FolderIconView;
import com.calvatix.launcher.frame.view.FolderView;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the click listener of its own tiles. Most members below reach views found in
 * initViews, so they need initViews to have run first.
 */
public class SimpleHomeFrame extends LauncherPage implements View.OnClickListener {

    /**
     * Tile showing the usage percent. A click on it starts the kill-and-animate sequence in
     * onClick.
     */
    public SimpleMemClearView memClearView;

    /**
     * Slot 0 in updateItemView, selectSide and the long-press handler.
     */
    public SimpleItemView liveItemView;
    /**
     * Slot 1 in the same methods.
     */
    public SimpleItemView vodItemView;
    public SimpleItemView storeItemView;
    public SimpleItemView customAppItemView;
    public SimpleItemView settingItemView;

    /**
     * Shows appItems through appAdapter. Pressing Down on a top tile scrolls the container in and
     * moves focus here.
     */
    public SFGridView appGridView;
    /**
     * Stored as lastClickedView after a grid click, so a later folder dismiss refocuses this view.
     */
    public View defaultFocusView;

    /**
     * Created in initViews and also called by itemMenuClickListener, so the Menu key on a grid
     * cell behaves like a long press.
     */
    public AdapterView.OnItemLongClickListener itemLongClickListener;
    public SimpleWeatherTimeView weatherTimeView;

    /**
     * scrollIn reveals the grid and scrollOut returns to the tiles. Back handling and onResume
     * read isScrolled to decide where focus goes.
     */
    public SimpleContainerLayout containerLayout;
    public ImageView arrowDownImage;
    /**
     * Anchor for every AppPopupMenu created here, and source of the swipe callbacks set in
     * initViews.
     */
    public SimplePart1Layout part1Layout;

    /**
     * Only passes the activity up. No view is looked up until initViews runs.
     */
    public SimpleHomeFrame(Activity pActivity) {
        super(pActivity);
    }

    /**
     * Every intent goes to updateReceiver first, so update-count and recommendation-change actions
     * are handled on this path too. An app change also hides an open folder and puts focus back on
     * lastClickedView, if there is one.
     */
    @Override
    public void onCustomAction(Context context, String action, Intent intent) {
        updateReceiver.onReceive(context, intent);
        if ("com.calvatix.launcher.app.change".equals(action)) {
            if (folderView.getVisibility() == View.VISIBLE) {
                folderView.setVisibility(View.GONE);
            }
            if (lastClickedView != null)
                lastClickedView.requestFocus();
        }
        if ("com.calvatix.launcher.app.change".equals(action)) {
            String packageName = intent.getStringExtra("com.calvatix.launcher.app.change.packagename");
            if (TextUtils.equals(packageName, "com.calvatix.market")) {
            }

        } else if ("com.calvatix.launcher.recommend.change.action".equals(action)) {
        }
    }

    /**
     * Fixed value reported to LauncherPage for this page.
     */
    @Override
    public int getMenuType() {
        return 1;
    }

    /**
     * Looks up and themes each tile, links focus at the row ends, configures the grid, then
     * attaches the folder view, classify dialog and swipe listener. The live tile takes focus
     * first.
     */
    @Override
    @TargetApi(17)
    public void initViews() {
        liveItemView = (SimpleItemView) findViewById(R.id.iv_live);
        liveItemView.setOnClickListener(this);
        // The slot, store and custom tiles share itemKeyListener: Down jumps into the grid and
        // Menu acts as a long press.
        liveItemView.setOnKeyListener(itemKeyListener);
        liveItemView.setOnLongClickListener(itemLongClickHandler);
        liveItemView.requestFocus();

        // Theme assets are read by file name, and text color and size by theme key, so a theme
        // must supply these names.
        liveItemView.setAppThumbBg(themeDrawable("theme_simple_icon_appbg.png"));
        applyTextColor(liveItemView.textView, "theme_simple_app_name_text_color");
        applyTextSize(liveItemView.textView, "theme_simple_app_name_text_size");
        liveItemView.setIcon(themeDrawable("theme_simple_icon_live.png"));

        vodItemView = (SimpleItemView) findViewById(R.id.iv_vod);
        vodItemView.setOnLongClickListener(itemLongClickHandler);
        vodItemView.setOnClickListener(this);
        vodItemView.setOnKeyListener(itemKeyListener);
        vodItemView.setAppThumbBg(themeDrawable("theme_simple_icon_appbg.png"));
        applyTextColor(vodItemView.textView, "theme_simple_app_name_text_color");
        applyTextSize(vodItemView.textView, "theme_simple_app_name_text_size");
        vodItemView.setIcon(themeDrawable("theme_simple_icon_vod.png"));

        storeItemView = (SimpleItemView) findViewById(R.id.iv_store);
        storeItemView.setOnLongClickListener(itemLongClickHandler);
        storeItemView.setOnClickListener(this);
        storeItemView.setOnKeyListener(itemKeyListener);
        // The store and custom tiles get fixed labels here. Slot labels come later from
        // updateItemView.
        storeItemView.setText(R.string.ov2_app_market);

        storeItemView.setAppThumbBg(themeDrawable("theme_simple_icon_updatebg.png"));
        applyTextStyle(storeItemView.textView, "theme_simple_app_name_text_color", null, "theme_simple_app_name_text_size");
        // updateNumView is the badge that setAppUpdateNum fills from the update count.
        applyTextStyle(storeItemView.updateNumView, "theme_simple_store_update_num_text_color", null, "theme_simple_store_update_num_text_size");
        storeItemView.setIcon(themeDrawable("theme_simple_icon_store.png"));
        customAppItemView = (SimpleItemView) findViewById(R.id.iv_custom);
        customAppItemView.setOnClickListener(this);
        customAppItemView.setOnLongClickListener(itemLongClickHandler);
        customAppItemView.setOnKeyListener(itemKeyListener);
        customAppItemView.setText(R.string.ov2_simple_addapp);

        customAppItemView.setAppThumbBg(themeDrawable("theme_simple_icon_appbg.png"));
        applyTextStyle(customAppItemView.textView, "theme_simple_app_name_text_color", null, "theme_simple_app_name_text_size");
        customAppItemView.setIcon(themeDrawable("theme_simple_icon_customapp.png"));

        weatherTimeView = (SimpleWeatherTimeView) findViewById(R.id.tv_weather);
        weatherTimeView.setOnClickListener(this);
        // The weather, memory and setting tiles use weatherKeyListener instead. Up opens the wifi
        // controller, and Down is not intercepted, so it does not scroll the grid in.
        weatherTimeView.setOnKeyListener(weatherKeyListener);
        applyTextStyle(weatherTimeView.placeholderView, "theme_simple_location_text_color", null, "theme_simple_location_text_size");
        applyTextStyle(weatherTimeView.tempView, "theme_simple_weather_text_color", "theme_simple_weather_text_shadow_color", "theme_simple_weather_text_size");
        applyTextStyle(weatherTimeView.weekView, "theme_simple_time_text_color", "theme_simple_time_text_shadow_color", "theme_simple_time_text_size");
        applyTextStyle(weatherTimeView.dateView, "theme_simple_date_text_color", "theme_simple_date_text_shadow_color", "theme_simple_date_text_size");
        applyTextStyle(weatherTimeView.lunarView, "theme_simple_lunar_text_color", "theme_simple_lunar_text_shadow_color", "theme_simple_lunar_text_size");

        memClearView = null;
        memClearView = (SimpleMemClearView) findViewById(R.id.ll_memery);
        memClearView.setOnClickListener(this);
        memClearView.setOnKeyListener(weatherKeyListener);
        memClearView.setImageDrawable(themeDrawable("theme_simple_icon_memclear.png"));
        applyTextStyle(memClearView.percentView, "theme_simple_memery_percent_text_color", null, "theme_simple_memery_percent_text_size");
        applyTextStyle(memClearView.titleView, "theme_simple_memery_title_text_color", null, "theme_simple_memery_title_text_size");

        settingItemView = (SimpleItemView) findViewById(R.id.iv_setting);
        settingItemView.setOnClickListener(this);
        settingItemView.setOnKeyListener(weatherKeyListener);
        ImageView iv = (ImageView) settingItemView.findViewById(R.id.iv_setting_icon);
        iv.setImageDrawable(themeDrawable("theme_simple_icon_setting.png"));

        TextView tv = (TextView) settingItemView.findViewById(R.id.tv_setting_title);
        applyTextStyle(tv, "theme_simple_memery_title_text_color", null, "theme_simple_memery_title_text_size");

        // Makes focus wrap between the live and custom tiles: Left from live goes to custom, and
        // Right from custom goes to live.
        liveItemView.setNextFocusLeftId(R.id.iv_custom);
        customAppItemView.setNextFocusRightId(R.id.iv_live);

        defaultFocusView = findViewById(R.id.v_focus);

        itemLongClickListener = new ItemLongClickListener(this);
        appGridView = (SFGridView) findViewById(R.id.sfgv_cnt);
        // Sizes are design units scaled by ScreenScaler. Five 240-unit columns plus four 120-unit
        // gaps take 5*240 + 4*120 = 1680 units before scaling.
        appGridView.setHorizontalSpacing(ScreenScaler.defaultInstance.scaleWidth(120));
        appGridView.setVerticalSpacing(ScreenScaler.defaultInstance.scaleWidth(20));
        appGridView.setColumnWidth(ScreenScaler.defaultInstance.scaleWidth(240));
        appGridView.setRowHeight(ScreenScaler.defaultInstance.scaleInt(240));
        appGridView.setNumColumns(5);
        // No focus offset and no scale animation. The focus frame is the theme's nine-patch set
        // below.
        appGridView.setFocusOffest(0);
        appGridView.setIncludeAnimScale(false);
        appGridView.setGravity(Gravity.CENTER);


        appGridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Grid edge events return focus to the tiles; see outOfEdgeListener.
        appGridView.setOnOutOfEdgeListenerr(outOfEdgeListener);
        appGridView.setAdapter(appAdapter);
        appGridView.setOnItemLongClickListener(itemLongClickListener);
        appGridView.setOnItemClickListener(itemClickListener);
        appGridView.setOnItemMenuClickListener(itemMenuClickListener);
        appGridView.setFocusDrawable(themeDrawableAlt("theme_simple_focus.9.png"));

        containerLayout = (SimpleContainerLayout) findViewById(R.id.scl_container);

        // folderView is also used by onCustomAction, onKeyEvent and onResume. buildLayout runs
        // only while initialized is false, so a second initViews does not rebuild it.
        folderView = (FolderView) findViewById(R.id.folder_view);
        folderView.setCurrentFrame(this);
        folderView.setOnDismissListener(folderDismissListener);
        if (!folderView.initialized) {
            folderView.buildLayout();
        }
        // The classify dialog is part of the page's root layout.
        classifyDialog = (ClassfySwichViewDialog) rootView.findViewById(R.id.classify_switch_dialog);
        classifyDialog.setOnDismissListener(classifyDismissListener);

        arrowDownImage = (ImageView) findViewById(R.id.iv_down_arrow);
        arrowDownImage.setImageDrawable(themeDrawable("theme_simple_arrow_down.png"));

        part1Layout = (SimplePart1Layout) findViewById(R.id.sfl_part1);
        // A swipe start opens the wifi controller if it is hidden. An error brings the grid in and
        // focuses it. Success and done are ignored.
        part1Layout.setOnSwipListener(new ActionListener() {
            public void onStart() {
                if (!wifiController.isShowing()) {
                    wifiController.show();
                }
            }

            public void onSuccess() {

            }

            public void onError() {
                containerLayout.scrollIn();
                appGridView.requestFocus();
            }

            public void onDone() {

            }
        });
    }

    /**
     * Runs closeCallback, then focuses the grid unless a folder is open, in which case focus stays
     * with the folder.
     */
    public ClassfySwichViewDialog.OnDismissListener classifyDismissListener = new ClassfySwichViewDialog.OnDismissListener() {

        public void onDismiss() {
            closeCallback.onClose();
            if (folderView.getVisibility() != View.VISIBLE) {
                appGridView.requestFocus();
            }
        }
    };
    /**
     * Restores focus to the view recorded on the last click: the custom tile, a menu-clicked grid
     * cell, or defaultFocusView after a grid item click.
     */
    public FolderView.OnDismissListener folderDismissListener = new FolderView.OnDismissListener() {

        public void onDismiss() {
            if (lastClickedView != null) {
                lastClickedView.requestFocus();
            }
        }
    };
    /**
     * Only edge code 1 is acted on: the container scrolls back out and the live tile takes focus.
     * Other codes are ignored.
     */
    public SFGridView.OutOfEdgeListener outOfEdgeListener = new SFGridView.OutOfEdgeListener() {

        public void onOutOfEdge(int originCode) {
            if (originCode == 1) {
                containerLayout.scrollOut();
                liveItemView.requestFocus();
            }
        }
    };
    /**
     * The key action is not checked, so both press and release of Down run scrollIn and reset the
     * selection to 0. Down returns false, so the event is not consumed.
     */
    public View.OnKeyListener itemKeyListener = new View.OnKeyListener() {

        public boolean onKey(View v, int keyCode, KeyEvent keyEvent) {
            if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                containerLayout.scrollIn();
                appGridView.requestFocus();
                appGridView.setSelection(0);
            } else if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_MENU) {
                // Returning false while the popup is open leaves the Menu key to the popup instead
                // of opening another picker.
                if (popup != null && popup.isShowing()) {
                    return false;
                }
                // the menu key behaves like a long press on the item
                try {
                    // Menu reuses the long-press handler. On live or vod it opens the slot picker;
                    // on custom it opens the custom picker. On the store tile the switch matches
                    // nothing, but the key is still consumed.
                    if (itemLongClickHandler != null && v != null) {
                        itemLongClickHandler.onLongClick(v);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
            return false;
        }
    };

    /**
     * Installed on the memory tile in onClick just before a clean starts.
     */
    public SimpleMemClearView.OnProgressListener memClearListener = new SimpleMemClearView.OnProgressListener() {
        @Override
        public void onProgressDone() {
            // The apps were killed when the clean started; the usage after it is shown now and the
            // busy flag is cleared for the next clean.
            memClearView.setPercent(storageUsedPercent(), true);
            // resumed is the guard checked at the top of the memory case in onClick.
            resumed = false;
        }
    };
    /**
     * Up consumes the key only when it opens the wifi controller. If the controller is already
     * showing, false lets focus move normally.
     */
    public View.OnKeyListener weatherKeyListener = new View.OnKeyListener() {

        public boolean onKey(View v, int keyCode, KeyEvent keyEvent) {
            if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                if (!wifiController.isShowing()) {
                    wifiController.show();
                    return true;
                }
            }
            return false;
        }
    };
    /**
     * Set only when updateItemView binds a suggested package to a slot. selectSide opens that
     * package when the slot is clicked.
     */
    public String leftPackageName;
    public String rightPackageName;
    /**
     * Written by updateItemView and read by selectSide. They stay 0 until the first update, and
     * selectSide's switch has no case for 0.
     */
    public int leftState;
    public int rightState;
    /**
     * Set by sideListener after a user pick, so the next updateItemView skips the suggestion list
     * once. Both branches of updateItemView reset it.
     */
    public boolean listDirty = false;

    /**
     * -1 until a slot is clicked or long-pressed. sideListener and openAppList pass it as the slot
     * index to the app-data client.
     */
    public int currentSide = -1;
    /**
     * Read by folderDismissListener and onCustomAction to decide where focus returns.
     */
    public View lastClickedView = null;

    @Override
    public void onAppMoved(AppBean app) {
        showAppMenuDialog();
    }

    /**
     * Null check covers weather updates that arrive before initViews has found the view.
     */
    @Override
    public void onWeatherChanged(WeatherInfo weatherInfo) {
        if (weatherTimeView != null) {
            weatherTimeView.setWeatherInfo(weatherInfo);
        }
    }

    /**
     * Live and vod set currentSide and open the slot picker with isEmpty true. Custom reloads the
     * picker sections and opens appListListener's picker, preselecting the stored app for type 0
     * or the stored folder section otherwise. With no stored choice, custom does nothing.
     * Returning true stops a click from following.
     */
    public View.OnLongClickListener itemLongClickHandler = new View.OnLongClickListener() {

        public boolean onLongClick(View v) {
            if (v == null) {
                return true;
            }
            switch (v.getId()) {
                case R.id.iv_live: {
                    currentSide = 0;
                    openAppList(true);
                }
                break;
                case R.id.iv_vod: {
                    currentSide = 1;
                    openAppList(true);
                }
                break;
                case R.id.iv_custom: {
                    LauncherServiceClient controller = AppGlobal.instance.getAppData();
                    AppItemInfo info = controller.getCustomCollect();
                    AppBean app = null;
                    if (info != null) {
                        loadLauncherItems();
                        if (info.type == 0) {
                            app = findMatchingItem(info);
                        } else {
                            // Safe to dereference: loadLauncherItems above creates the popup with
                            // appListListener when none exists.
                            popup.selectedSectionType = info.folderType;
                        }
                        showPopup(appListListener, app, null, -1, false);
                    }
                }
            }

            return true;
        }
    };
    /**
     * Handles picks for a slot. An uninstalled recommended app with an apk path opens a download
     * dialog and keeps the slot in suggestion mode. An installed one is swapped for its launcher
     * activity. Either way the pick is stored for currentSide and the slot is redrawn. Example: an
     * uninstalled pick with a path sets newInstall, so setWillRecommend(side, true). With
     * listDirty set, updateItemView skips the suggestion loop and shows the slot's default bean,
     * giving state 2.
     */
    public AppPopupMenu.OnItemSelectListener sideListener = new AppPopupMenu.OnItemSelectListener() {

        public void onAppSelected(int position, AppBean info) {
            if (info == null) {
                return;
            }
            boolean newInstall = false;
            String path = null;
            LauncherServiceClient controller = AppGlobal.instance.getAppData();
            // Only recommend == 1 entries can trigger a download or the launcher-activity swap.
            // Other picks are stored as given with willRecommend false.
            if (info.recommend == 1) {
                if (!AppHelper.isPackageInstalled(activity, info.packageName)) {
                    path = info.apkPath;
                    reportDownload(info.packageName);

                    if (path != null) {
                        loadingDialog = KeyedProgressDialog.getInstance(activity, info.packageName, path);
                        StringBuilder builder = new StringBuilder();
                        CommonUtils.appendResourceString(activity, R.string.download_tip, builder);
                        loadingDialog.titleView.setText(CommonUtils.appendActivityValue(activity, info.label, builder));
                        loadingDialog.appName = AppHelper.localize(activity, info.label);
                        loadingDialog.show();
                        newInstall = true;
                    }
                } else {
                    info = AppHelper.getLauncherActivity(activity, info.packageName);
                }
            }
            if (newInstall) {
                controller.setWillRecommend(currentSide, true);
            } else {
                controller.setWillRecommend(currentSide, false);
            }
            controller.keepBigRecommendOfUse(currentSide, info);
            listDirty = true;
            updateItemView(currentSide, info);
        }

        public void onHomeItemSelected(int item, AppInfoBean itemInfo) {

        }

        public void onArticleSelected(int item, ArticleItem article) {

        }
    };

    /**
     * Handles picks for the custom tile. A picked app is stored as type 0 with folderType -1 even
     * when it is not installed yet. While it stays uninstalled, the refreshAddItem call below
     * clears the stored choice again.
     */
    public AppPopupMenu.OnItemSelectListener appListListener = new AppPopupMenu.OnItemSelectListener() {

        public void onAppSelected(int position, AppBean info) {
            if (info != null) {
                if (!AppHelper.isPackageInstalled(activity, info.packageName)) {
                    String path = (info.apkPath);
                    reportDownload(info.packageName);
                    if (path != null) {
                        loadingDialog = KeyedProgressDialog.getInstance(activity, info.packageName, path);
                        StringBuilder builder = new StringBuilder();
                        CommonUtils.appendResourceString(activity, R.string.download_tip, builder);
                        loadingDialog.titleView.setText(CommonUtils.appendActivityValue(activity, info.label, builder));
                        loadingDialog.appName = AppHelper.localize(activity, info.label);
                        loadingDialog.show();
                    }
                }
                AppItemInfo itemInfo = new AppItemInfo();
                itemInfo.packageName = info.packageName;
                itemInfo.className = info.className;
                itemInfo.type = 0;
                itemInfo.folderType = -1;
                AppGlobal.instance.getAppData().setCustomCollect(itemInfo);
                refreshAddItem();
            }
        }

        // A picked folder is stored as type 1 with its flag as folderType and no package name,
        // which refreshAddItem turns into a folder label.
        public void onHomeItemSelected(int item, AppInfoBean itemInfo) {
            if (itemInfo == null) {
                return;
            }
            AppItemInfo appItemInfo = new AppItemInfo();
            appItemInfo.type = 1;
            appItemInfo.folderType = itemInfo.flag;
            AppGlobal.instance.getAppData().setCustomCollect(appItemInfo);
            refreshAddItem();

        }

        public void onArticleSelected(int item, ArticleItem article) {

        }
    };

    /**
     * Creates the popup lazily with sideListener, anchored on part1Layout. The popup may already
     * exist with appListListener from loadLauncherItems, so sideListener is also passed to
     * showPopup, with the user's stored app for currentSide preselected.
     */
    public final void openAppList(boolean isEmpty) {
        if (popup == null) {
            popup = new AppPopupMenu(activity, part1Layout, sideListener);
        }
        popup.firstShow = false;
        LauncherServiceClient controller = AppGlobal.instance.getAppData();
        showPopup(sideListener, controller.getBigRecommendOfUser(currentSide), null, currentSide, isEmpty);
    }

    /**
     * Records the cell before delegating, so dismissing a folder opened from its menu returns
     * focus to that cell.
     */
    public SFGridView.ItemMenuClickListener itemMenuClickListener = new SFGridView.ItemMenuClickListener() {

        public void onItemMenuClick(AdapterView<?> parent, View view, int position, long id) {
            lastClickedView = view;
            itemLongClickListener.onItemLongClick(parent, view, position, id);
        }
    };
    /**
     * lastClickedView is set before the checks. The range and null checks ignore stale positions.
     * Flag-zero beans are single apps: virtual packages go to their own click listener, others to
     * onAppItemClick. Beans in the first flag range open folderView with the bean's app list.
     */
    public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            lastClickedView = defaultFocusView;
            ArrayList<AppInfoBean> items = appItems;
            if (items == null || position < 0 || position >= items.size()) {
                return;
            }
            AppInfoBean bean = appItems.get(position);
            if (bean == null) {
                return;
            }
            if (bean.isFlagZero()) {

                if (isVirtualPackage(bean.appInfoBean.packageName)) {
                    View.OnClickListener listener = getClickListener(bean.appInfoBean.packageName);
                    if (listener != null) {
                        listener.onClick(view);
                    }
                    return;
                }
                AppBean info = bean.appInfoBean;
                if (info != null) {
                    onAppItemClick(info);
                }
            } else if (bean.isFlagInFirstRange()) {
                if (folderView != null) {
                    scheduleHide(-1);

                    folderView.setLongClickEnable(true);
                    folderView.setClickPosition(0);
                    folderView.setTitle(getFolderTitle(bean.flag), bean.flag);

                    folderView.setData(bean.appInfoBeans, getImageLoader());
                    folderView.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    /**
     * Backed directly by appItems. getItem returns null and every id is 0, so grid listeners must
     * work from the position.
     */
    public BaseAdapter appAdapter = new BaseAdapter() {

        public int getCount() {
            return appItems == null ? 0 : appItems.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                view = activity.getLayoutInflater().inflate(R.layout.layout_grid_item, parent, false);
                // Scaling happens only when a view is inflated, so recycled views are not scaled
                // twice.
                ScreenScaler.defaultInstance.scaleView(view, false);
                FolderViewHolder holder = new FolderViewHolder();
                holder.icon = (ImageView) view.findViewById(R.id.iv_icon);
                holder.folderIcon = (FolderIconView) view.findViewById(R.id.fiv_folder);
                holder.title = (TextView) view.findViewById(R.id.tv_title);
                holder.badge = (ImageView) view.findViewById(R.id.iv_badge);
                view.setTag(holder);
            }
            // An out-of-range position returns the view without binding it, which may leave a
            // recycled view showing old content.
            if (appItems == null || position <= -1 || position >= appItems.size()) {
                return view;
            }
            FolderViewHolder holder = (FolderViewHolder) view.getTag();
            AppInfoBean infoBean = appItems.get(position);
            if (infoBean.isFlagZero()) {
                AppBean info = infoBean.appInfoBean;
                if (info != null) {
                    // A virtual icon wins; otherwise the image loader fills holder.icon. An empty
                    // or null label falls back to the virtual label.
                    Drawable dr = getVirtualIcon(info.packageName);
                    if (dr == null) {
                        dr = getImageLoader().loadDrawable(holder.icon, info.packageName, null);
                    }
                    holder.icon.setVisibility(View.VISIBLE);
                    holder.icon.setImageDrawable(dr);
                    String label = info.label;
                    if (label == null || label.equals("")) {
                        label = getVirtualLabel(info.packageName);
                    }
                    holder.title.setText(AppHelper.localize(activity, label));
                    // Each bind toggles both icon views, because a recycled view may last have
                    // shown the other kind of item.
                    holder.folderIcon.setVisibility(View.GONE);
                }
            } else if (infoBean.isFlagInFirstRange()) {
                holder.icon.setVisibility(View.GONE);
                holder.folderIcon.setVisibility(View.VISIBLE);
                holder.folderIcon.setAppInfoBeans(infoBean.appInfoBeans, getImageLoader());
                holder.title.setText(getFolderTitle(infoBean.flag));
            }

            return view;
        }

    };

    /**
     * Uses the slot's state from the last updateItemView. Any side other than 0 or 1 becomes -1
     * with state 0. With no recommendation list at all, it opens the picker. Example: left slot in
     * state 2 with a bean at index 0 opens a download dialog for that bean's default package.
     * State 0 does nothing.
     */
    public final void selectSide(int side) {
        SuggestAppBean bean = null;
        // state: 1 = app bound, 2 = recommended app to download, 3 = nothing bound
        int state = 0;
        String packageName = null;
        if (side == 0) {
            state = leftState;
            packageName = leftPackageName;
            currentSide = 0;
            side = 0;
        } else if (side == 1) {
            state = rightState;
            packageName = rightPackageName;
            currentSide = 1;
            side = 1;
        } else {
            side = -1;
        }

        if (bigRecommends == null) {
            openAppList(false);
            return;
        }
        if (side >= 0 && side < bigRecommends.size()) {
            bean = bigRecommends.get(side);
        }

        LauncherServiceClient controller = AppGlobal.instance.getAppData();
        boolean willRecommend = controller.getWillRecommend(side);

        switch (state) {
            case 3: {
                openAppList(false);
                break;
            }
            case 2: {
                if (bean != null) {
                    String uri = bean.defaultDownloadUrl;
                    reportDownload(bean.defaultPackage);
                    loadingDialog = KeyedProgressDialog.getInstance(activity, bean.defaultPackage, uri);
                    StringBuilder builder = new StringBuilder();
                    CommonUtils.appendResourceString(activity, R.string.download_tip, builder);
                    loadingDialog.titleView.setText(CommonUtils.appendActivityValue(activity, bean.defaultLabel, builder));
                    loadingDialog.appName = AppHelper.localize(activity, bean.defaultLabel);
                    loadingDialog.show();
                }
                break;
            }
            case 1: {
                // In suggestion mode, a bound package is opened with openPage only if it is
                // installed and a bean exists. Otherwise the stored user app is passed to
                // sendLogEvent, and any failure there is caught and printed.
                if (willRecommend) {
                    if (bean == null || !AppHelper.isPackageInstalled(activity, packageName)) {
                        break;
                    }
                    openPage(packageName, null);
                } else {
                    AppBean info = controller.getBigRecommendOfUser(side);
                    if (info != null) {
                        try {
                            sendLogEvent(info.packageName, info.className);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Fetches eight app arrays by numeric type and hands them to the popup in the order
     * setSections takes them. It creates the popup with appListListener only when none exists yet.
     */
    public final void loadLauncherItems() {
        AppPopupMenu.OnItemSelectListener listener = appListListener;
        LauncherServiceClient controller = AppGlobal.instance.getAppData();
        AppBean[] rocmApps = controller.getAppInfoByType(2);
        AppBean[] frequen = controller.getAppInfoByType(1);
        AppBean[] allApps = controller.getAppInfoByType(0);
        AppBean[] specialApps = controller.getAppInfoByType(4);
        AppBean[] installedApps = controller.getAppInfoByType(8);
        AppBean[] manualApps = controller.getAppInfoByType(6);
        AppBean[] internalManualApps = controller.getAppInfoByType(7);
        AppBean[] recommendApps = controller.getAppInfoByType(14);
        if (popup == null && listener != null) {
            popup = new AppPopupMenu(activity, part1Layout, listener);
        }
        if (popup != null) {
            popup.setSections(rocmApps, frequen, allApps, specialApps, installedApps, manualApps, internalManualApps, recommendApps);
        }
    }

    /**
     * Keeps the custom tile in line with the stored choice. A stored app whose package is not
     * installed, with folderType -1, is cleared from storage before drawing. Folder choices are
     * kept without a package.
     */
    public final void refreshAddItem() {
        if (customAppItemView == null) {
            return;
        }
        LauncherServiceClient controller = AppGlobal.instance.getAppData();
        AppItemInfo itemInfo = controller.getCustomCollect();
        if (itemInfo != null) {
            if (!AppHelper.isPackageInstalled(activity, itemInfo.packageName) && itemInfo.folderType == -1) {
                controller.setCustomCollect(null);
                itemInfo = null;
            }
        }
        // Resets the thumbnail and label first, so a branch that sets neither leaves the add label
        // and no stale icon.
        customAppItemView.setAppThumbDrawable(null);
        customAppItemView.setText(R.string.ov2_simple_addapp);
        if (itemInfo != null) {
            customAppItemView.setAppThumbBg(themeDrawable("theme_simple_icon_appbg.png"));
            if (itemInfo.packageName == null || "".equals(itemInfo.packageName)) {
                if (itemInfo.folderType != -1) {
                    // Folder types 1 to 8 each pick a label. Any other value keeps the add label
                    // set above, but still gets the folder background.
                    switch (itemInfo.folderType) {
                        case 1: {
                            customAppItemView.setText(getStringById(R.string.ov2_app_folder_hot_entertainment));
                        }
                        break;
                        case 2: {
                            customAppItemView.setText(getStringById(R.string.ov2_app_folder_hot_tools));
                        }
                        break;
                        case 3: {
                            customAppItemView.setText(getStringById(R.string.ov2_app_folder_hot_commercial));
                        }
                        break;
                        case 4: {
                            customAppItemView.setText(getStringById(R.string.ov2_app_folder_hot_china));
                        }
                        break;
                        case 5: {
                            customAppItemView.setText(getStringById(R.string.ov2_app_folder_hot_business));
                        }
                        break;
                        case 6: {
                            customAppItemView.setText(getStringById(R.string.ov2_app_folder_custom));
                        }
                        break;
                        case 7: {
                            customAppItemView.setText(getStringById(R.string.ov2_app_folder_hot));
                        }
                        break;
                        case 8: {
                            customAppItemView.setText(getStringById(R.string.ov2_app_folder_recommend));

                        }
                    }
                    Drawable dr = themeDrawable("theme_simple_icon_folder.png");
                    customAppItemView.setAppThumbDrawable(null);
                    customAppItemView.setAppThumbBg(dr);
                }
            } else {
                // The bind result is ignored. If the package lookup fails, the tile keeps the add
                // label on the app background.
                bindInstalledApp(customAppItemView, itemInfo.packageName);
            }
        } else {
            customAppItemView.setAppThumbBg(themeDrawable("theme_simple_icon_add.png"));
        }
    }

    /**
     * Redraws slot 0 or 1 in one of two modes chosen by getWillRecommend. Suggestion mode binds
     * the first installed package from the slot bean's suggestList and converts it into a stored
     * user choice. If none is installed, it shows the bean's default, or nothing when there is no
     * bean. User mode shows info, or the stored app when info is null, if installed. Both modes
     * set the slot state that selectSide reads.
     */
    public final void updateItemView(int position, AppBean info) {
        long time = System.currentTimeMillis();

        SimpleItemView view = null;
        SuggestAppBean bean = null;
        Drawable dr = null;
        String appPackage = "";
        CharSequence appLabel = appPackage;
        if (position == 0) {
            view = liveItemView;
            if (view == null) {
                return;
            }
        } else if (position == 1) {
            view = vodItemView;
            if (view == null) {
                return;
            }
        }
        LauncherServiceClient controller = AppGlobal.instance.getAppData();
        boolean willRecommend = controller.getWillRecommend(position);
        boolean hasValidApp = false;
        if (willRecommend) {
            if (bigRecommends != null && position < bigRecommends.size()) {
                bean = bigRecommends.get(position);
            }

            // Example: suggestList [a, b] with only b installed. bindInstalledApp fails for a and
            // succeeds for b, so the slot becomes state 1 with package b.
            if (bean != null && !listDirty) {

                List<String> pkgs = bean.suggestList;
                if (pkgs != null && pkgs.size() > 0) {
                    int count = pkgs.size();
                    String pkg = null;
                    for (int index = 0; index < count; index++) {
                        pkg = pkgs.get(index);
                        if (bindInstalledApp(view, pkg)) {
                            appPackage = pkg;
                            appLabel = appPackage;
                            hasValidApp = true;
                            break;
                        }
                    }
                }
            }
            // Cleared whether or not the loop ran, so a user pick suppresses the suggestion loop
            // for exactly one redraw.
            listDirty = false;
            if (!hasValidApp) {
                view.setAppThumbBg(themeDrawable("theme_simple_icon_add.png"));
                Drawable icon = null;
                if (bean != null) {
                    icon = getImageLoader().loadIconFromPath(view.appThumbView, bean.defaultIcon, bean.defaultPackage);
                    if (icon != null) {
                        view.setAppThumbDrawable(icon);
                    }
                    view.setText(AppHelper.localize(activity, bean.defaultLabel));
                }
                if (bean != null) {
                    if (position == 0) {
                        leftState = 2;
                    } else if (position == 1) {
                        rightState = 2;
                    }
                } else {
                    if (position == 0) {
                        leftState = 3;
                    } else if (position == 1) {
                        rightState = 3;
                    }
                }
            } else {
                if (position == 0) {
                    leftState = 1;
                    leftPackageName = appPackage;
                } else if (position == 1) {
                    rightState = 1;
                    rightPackageName = appPackage;
                }
                // Storing the launcher activity and turning willRecommend off makes later redraws
                // use user mode for this slot.
                AppBean recommendInfo = AppHelper.getLauncherActivity(activity, appPackage);
                if (recommendInfo != null) {
                    controller.setWillRecommend(position, false);
                    controller.keepBigRecommendOfUse(position, recommendInfo);
                }
            }
        } else {
            listDirty = false;
            if (info == null) {
                info = controller.getBigRecommendOfUser(position);
            }
            if (info != null && AppHelper.isPackageInstalled(activity, info.packageName)) {

                PackageInfo packInfo = null;
                try {
                    packInfo = packageManager.getPackageInfo(info.packageName, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                if (packInfo != null) {
                    ApplicationInfo appInfo = packInfo.applicationInfo;
                    if (appInfo != null) {
                        String packageName = info.packageName;
                        SimpleItemView itemView = view;
                        // The callback compares package names, so a late icon for another package
                        // does not overwrite the slot. The returned drawable may be null until the
                        // callback fires.
                        dr = getImageLoader().loadDrawable(null, packageName, new AppIconLoader.IconLoadCallback() {


                            public void onIconLoaded(String pakgeName, Drawable drawable) {
                                if (TextUtils.equals(packageName, pakgeName)) {
                                    itemView.setAppThumbDrawable(drawable);
                                }
                            }
                        });
                        appLabel = appInfo.loadLabel(packageManager);

                    }
                    // loadLabel returns a CharSequence. Only a plain String is localized; other
                    // kinds are shown unchanged.
                    if (appLabel != null && appLabel instanceof String) {
                        appLabel = AppHelper.localize(activity, (String) appLabel);
                    }
                    view.setAppThumbBg(themeDrawable("theme_simple_icon_appbg.png"));
                    view.setAppThumbDrawable(dr);
                    view.setText(appLabel.toString());
                }
                if (position == 0) {
                    leftState = 1;
                } else if (position == 1) {
                    rightState = 1;
                }
            } else {
                view.setAppThumbDrawable(null);
                view.setAppThumbBg(themeDrawable("theme_simple_icon_add.png"));
                view.setText("");
                if (position == 0) {
                    leftState = 3;
                } else if (position == 1) {
                    rightState = 3;
                }
            }

            // Only the user-mode branch invalidates the view.
            view.invalidate();
        }
    }

    @Override
    public void onTimeUpdated() {
        if (weatherTimeView != null) {
            weatherTimeView.refreshTime();
        }
    }

    /**
     * Only key presses are routed, first to a visible classify dialog and then to a visible
     * folder. A key the folder consumes also calls scheduleHide(-1). Unhandled keys go to the base
     * page.
     */
    @Override
    public boolean onKeyEvent(KeyEvent keyEvent) {
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            if (classifyDialog != null && classifyDialog.getVisibility() == View.VISIBLE && classifyDialog.dispatchKeyEvent(keyEvent)) {
                return true;
            }
            if (folderView.getVisibility() == View.VISIBLE && folderView.dispatchKeyEvent(keyEvent)) {
                scheduleHide(-1);

                return true;

            }
        }
        return super.onKeyEvent(keyEvent);
    }

    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_live: {
                selectSide(0);
            }
            break;
            case R.id.iv_vod: {
                selectSide(1);
            }
            break;
            case R.id.iv_store: {
                openMarket(0);
            }
            break;
            case R.id.iv_custom: {
                LauncherServiceClient controller = AppGlobal.instance.getAppData();
                AppItemInfo itemInfo = controller.getCustomCollect();
                // No stored choice opens the custom picker. Type 0 passes the stored package and
                // class to sendLogEvent. Type 1 opens the folder page for the stored folder type.
                if (itemInfo == null) {
                    loadLauncherItems();
                    showPopup(appListListener, null, null, -1, false);
                } else if (itemInfo.type == 0) {
                    sendLogEvent(itemInfo.packageName, itemInfo.className);
                } else if (itemInfo.type == 1) {
                    showFolderPage(itemInfo.folderType, 19);
                }
                lastClickedView = v;
            }
            break;
            case R.id.iv_setting: {
                openSettingsPage();
            }
            break;
            case R.id.ll_memery: {
                // A second click while a clean is running returns early.
                if (resumed || memClearView == null) {
                    return;
                }
                resumed = true;

                LauncherServiceClient controller = AppGlobal.instance.getAppData();
                // Background apps are killed up front, with the client's white list passed along,
                // before any animation starts.
                storageHelper.killBackgroundApps(controller.getWhiteList(true));
                memClearView.progressListener = memClearListener;

                // -2880 degrees is eight counter-clockwise turns around the icon's centre over
                // 4500 ms. The done task is posted at 2500 ms.
                memClearView.rotateAnimation = new RotateAnimation(0.0f, -2880.0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                memClearView.rotateAnimation.setDuration(4500);
                memClearView.postDelayed(memClearView.progressDoneTask, 2500l);
                memClearView.iconView.startAnimation(memClearView.rotateAnimation);

                // Sweeps the shown percent to zero over 2000 ms. Example: percent 60 gives
                // startScroll(60, 0, -60, 0, 2000), which ends at 0 some 500 ms before the done
                // task refreshes the real value.
                memClearView.scroller.startScroll(memClearView.percent, 0, -memClearView.percent, 0, 2000);
                memClearView.invalidate();
            }
            break;
            case R.id.tv_weather: {
                openSecondaryPage();
            }
            break;

        }
    }

    @Override
    public int layoutResId() {
        return R.layout.view_frame_simple;
    }

    /**
     * Returns true only when the package is installed and its PackageInfo loads, after setting the
     * label and, if ready, the icon. A later icon arrives through the callback. On false, the view
     * is left untouched.
     */
    public final boolean bindInstalledApp(SimpleItemView view, String packageName) {

        if (AppHelper.isPackageInstalled(activity, packageName)) {
            PackageInfo packInfo = null;
            try {
                packInfo = packageManager.getPackageInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (packInfo != null) {
                ApplicationInfo appInfo = null;
                Drawable dr = null;
                CharSequence appLabel = "";
                appInfo = packInfo.applicationInfo;
                if (appInfo != null) {
                    dr = getImageLoader().loadDrawable(null, packageName, new AppIconLoader.IconLoadCallback() {


                        public void onIconLoaded(String pakgeName, Drawable drawable) {
                            if (TextUtils.equals(packageName, pakgeName)) {
                                view.setAppThumbDrawable(drawable);
                            }
                        }
                    });
                    appLabel = appInfo.loadLabel(packageManager);
                }

                if (appLabel != null && appLabel instanceof String) {
                    appLabel = AppHelper.localize(activity, (String) appLabel);
                }
                if (dr != null) {
                    view.setAppThumbDrawable(dr);
                }
                view.setText(appLabel.toString());
                return true;
            }
        }
        return false;
    }

    /**
     * When the grid is showing, Back scrolls it out and focuses the live tile. Otherwise the base
     * method runs but its result is dropped, and this method returns true in both paths.
     */
    @Override
    public boolean isBackHandled() {
        if (containerLayout.isScrolled()) {
            containerLayout.scrollOut();
            liveItemView.requestFocus();
            return true;
        }
        super.isBackHandled();
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // refreshData must run before the two slot redraws, which read the bigRecommends it loads.
        refreshData();
        updateItemView(0, null);
        updateItemView(1, null);
        refreshAddItem();
        LauncherServiceClient controller = AppGlobal.instance.getAppData();
        int badge = controller.getAppUpdateCount();
        if (storeItemView != null) {
            storeItemView.setAppUpdateNum(badge);
        }
        // The folder is hidden on every resume. The flag remembers that it was open, so focus can
        // go to the custom tile instead of the previous view.
        boolean isFolderVisible = false;
        if (folderView.getVisibility() == View.VISIBLE) {
            folderView.setVisibility(View.GONE);
            isFolderVisible = true;
        }
        // Focus priority is: the grid if it is scrolled in, then the previously focused view (or
        // the custom tile after a folder), then the live tile.
        if (containerLayout.isScrolled()) {
            appGridView.requestFocus();
        } else if (focusedView != null) {
            if (isFolderVisible) {
                customAppItemView.requestFocus();
            } else {
                focusedView.requestFocus();
            }
        } else {
            liveItemView.requestFocus();
        }
    }

    /**
     * Reloads the slot recommendation list and refills appItems in place, so the adapter keeps the
     * same list object, then notifies the grid. The percent is set with false here, while the
     * post-clean refresh passes true.
     */
    @Override
    public void refreshData() {
        LauncherServiceClient controller = AppGlobal.instance.getAppData();
        bigRecommends = controller.getBigRecommend();

        if (appItems == null) {
            appItems = new ArrayList<AppInfoBean>();
        } else {
            appItems.clear();
        }
        appendFolderApps(appItems);
        appAdapter.notifyDataSetChanged();
        memClearView.setPercent(storageUsedPercent(), false);
    }

    // LauncherPage's receiver takes these actions and hands them on through onCustomAction.
    public BroadcastReceiver updateReceiver = new BroadcastReceiver() {
            // An update-count intent without the extra shows 0 on the store badge. A
            // recommendation change replaces the list and redraws both slots, without calling
            // refreshData.
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if ("com.calvatix.launcher.app.change.hasupdate".equals(action)) {
                    int updatCount = intent.getIntExtra("com.calvatix.launcher.extra.update.count", 0);
                    if (storeItemView != null)
                        storeItemView.setAppUpdateNum(updatCount);
                } else if ("com.calvatix.launcher.recommend.change.action".equals(action)) {
                    List<SuggestAppBean> beans =
                            intent.getParcelableArrayListExtra("com.calvatix.launcher.recommend.change.extra");
                    bigRecommends = beans;
                    updateItemView(0, null);
                    updateItemView(1, null);
                }
            }
        };
}
