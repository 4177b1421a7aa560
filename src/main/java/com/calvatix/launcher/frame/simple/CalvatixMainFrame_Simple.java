/*
 * Builds and drives a simplified launcher home screen: two configurable app slots, an app-update
 * tile, a user-chosen shortcut tile, weather/time, memory cleaning, settings, and a five-column
 * grid of category folders and loose apps. initViews binds the views and their theme styling.
 * onResume then reloads the store data, redraws both slots and the custom tile, and restores
 * focus. Each slot keeps a mode that updateSlot decides and onSlotClicked acts on, so clicks
 * depend on the most recent redraw. The many static accessors let the separate listener, adapter
 * and receiver classes read and change this frame's private state.
 */
package com.calvatix.launcher.frame.simple;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvatix.launcher.R;
import com.calvatix.launcher.frame.drawrect.SFGridView;
import com.calvatix.launcher.frame.view.FolderView;

import java.util.ArrayList;
import java.util.List;

import unnamed.FolderDismissListener;
import unnamed.RecommendItem;
import unnamed.IconLoader;
import unnamed.AppRecordSet;
import unnamed.PackageUtils;
import unnamed.WeatherInfo;
import unnamed.AppListPanel;
import unnamed.ListCallback;
import unnamed.ScreenScale;
import unnamed.AppStore;
import unnamed.Tracker;
import unnamed.LaunchSource;
import unnamed.AppInfo;
import unnamed.LauncherShortcut;
import unnamed.FrameController;
import unnamed.FolderItem;
import unnamed.BaseFrame;
import unnamed.ItemMenuClickListener;
import unnamed.OutOfEdgeListener;
import unnamed.MemClearListener;
import unnamed.SimpleFrameReceiver;
import unnamed.SimpleFrameMenuClickListener;
import unnamed.SimpleFrameGridLongClickListener;
import unnamed.SimpleFrameGridClickListener;
import unnamed.SimpleFrameGridAdapter;
import unnamed.SimpleFrameFolderDismissListener;
import unnamed.SimpleFrameOutOfEdgeListener;
import unnamed.SimpleFrameItemKeyListener;
import unnamed.SimpleFrameMemClearListener;
import unnamed.SimpleFrameWidgetKeyListener;
import unnamed.SimpleFrameItemLongClickListener;
import unnamed.SimpleFrameDefaultListCallback;
import unnamed.SimpleFrameRecommendListCallback;

public class CalvatixMainFrame_Simple extends BaseFrame implements View.OnClickListener{
    /**
     * Kept as a public constant on each instance; nothing in this class reads it.
     */
    public final String launcherTag = "calvatix.launcher";
    private SimpleItemView liveItem;
    private SimpleItemView vodItem;
    private SimpleItemView updateItem;
    private SimpleItemView customAppItem;
    private SimpleWeatherTimeView weatherTimeView;
    private SimpleMemClearView memClearView;
    private SimpleItemView settingItem;
    private SFGridView appGrid;
    /**
     * Store page index passed to openStore when the update tile is clicked; it starts at 0 and
     * nothing in this class assigns it again.
     */
    private int pendingStoreIndex = 0;
    private ImageView arrowDownView;
    private ArrayList<FolderItem> sectionList;
    private SimpleContainerLayout containerLayout;
    private View gridHolderView;
    /**
     * View to refocus after a package-change broadcast. The custom-app click sets it, and
     * listeners can set it through setLastFocusView or read it through lastFocusViewOf.
     */
    private View lastFocusView = null;
    /**
     * Registered in onResume and unregistered in onPause, so it receives broadcasts only while the
     * frame is in front.
     */
    private BroadcastReceiver changeReceiver = new SimpleFrameReceiver(this);
    private FolderDismissListener folderDismissListener = new SimpleFrameFolderDismissListener(this);
    private OutOfEdgeListener outOfEdgeListener = new SimpleFrameOutOfEdgeListener(this);
    private View.OnKeyListener itemKeyListener = new SimpleFrameItemKeyListener(this);
    private MemClearListener memClearListener = new SimpleFrameMemClearListener(this);
    private View.OnKeyListener otherKeyListener = new SimpleFrameWidgetKeyListener(this);
    /**
     * Slot (0 or 1) most recently clicked, or -1 before any slot click. openDefaultPanel uses it
     * to choose which slot's stored app the picker opens with.
     */
    public int selectedSlot = -1;
    // item长按菜单
    private View.OnLongClickListener itemLongClickListener = new SimpleFrameItemLongClickListener(this);
    private ListCallback defaultSource = new SimpleFrameDefaultListCallback(this);
    private ListCallback recommendSource = new SimpleFrameRecommendListCallback(this);
    private ItemMenuClickListener itemMenuClickListener = new SimpleFrameMenuClickListener(this);
    private AdapterView.OnItemLongClickListener gridLongClickListener = new SimpleFrameGridLongClickListener(this);
    private AdapterView.OnItemClickListener gridClickListener = new SimpleFrameGridClickListener(this);
    private BaseAdapter gridAdapter = new SimpleFrameGridAdapter(this);
    /**
     * When true, the next updateSlot call on a recommend slot skips the recommended package list
     * and falls straight to the download or picker state. That call always resets it to false, so
     * it is one-shot.
     */
    public boolean bypassRecommend = false;
    /**
     * Slot modes: idle does nothing on click, active launches the bound app. Modes 2 and 3 are
     * assigned as literals in updateSlot.
     */
    private final int modeIdle = 0;
    private final int modeActive = 1;
    // 推荐位状态: 1 打开已安装应用, 2 下载推荐应用, 3 弹出应用选择面板
    private int liveSlotMode = modeIdle;
    /**
     * Mode of the second slot, using the same values as liveSlotMode.
     */
    private int vodSlotMode = modeIdle;
    /**
     * Package bound by updateSlot when a recommended package is found installed. It is used only
     * by the mode-1 recommend branch of onSlotClicked.
     */
    private String liveSlotPackage = null;
    private String vodSlotPackage = null;

    public CalvatixMainFrame_Simple(Activity activity) {
        super(activity);
    }

    // 以下静态方法供各监听器类访问本界面的成员
    public static AppStore appStoreOf(CalvatixMainFrame_Simple simple) {
        return simple.appStore;
    }

    public static AdapterView.OnItemLongClickListener gridLongClickListenerOf(CalvatixMainFrame_Simple simple) {
        return simple.gridLongClickListener;
    }

    public static ArrayList sectionListOf(CalvatixMainFrame_Simple simple) {
        return simple.sectionList;
    }

    public static View gridHolderViewOf(CalvatixMainFrame_Simple simple) {
        return simple.gridHolderView;
    }

    public static FolderView folderViewOf(CalvatixMainFrame_Simple simple) {
        return simple.folderView;
    }

    public static void callUpdateState(CalvatixMainFrame_Simple simple) {
        simple.updateState();
    }

    public static FolderView getFolderView(CalvatixMainFrame_Simple simple) {
        return simple.folderView;
    }

    public static FolderView peekFolderView(CalvatixMainFrame_Simple simple) {
        return simple.folderView;
    }

    public static FolderView currentFolderView(CalvatixMainFrame_Simple simple) {
        return simple.folderView;
    }

    public static IconLoader iconLoaderOf(CalvatixMainFrame_Simple simple) {
        return simple.getIconLoader();
    }

    public static FolderView fetchFolderView(CalvatixMainFrame_Simple simple) {
        return simple.folderView;
    }

    public static FolderView obtainFolderView(CalvatixMainFrame_Simple simple) {
        return simple.folderView;
    }

    public static void callUpdateViews(CalvatixMainFrame_Simple simple) {
        simple.updateViews();
    }

    public static IconLoader fetchIconLoader(CalvatixMainFrame_Simple simple) {
        return simple.getIconLoader();
    }

    public static IconLoader obtainIconLoader(CalvatixMainFrame_Simple simple) {
        return simple.getIconLoader();
    }

    /**
     * Stores the dialog and returns the same reference, so a listener can assign and use it in one
     * expression.
     */
    public static AppRecordSet setCurrentDialog(CalvatixMainFrame_Simple simple, AppRecordSet dialog) {
        simple.currentDialog = dialog;
        return dialog;
    }

    public static View setLastFocusView(CalvatixMainFrame_Simple simple, View view) {
        simple.lastFocusView = view;
        return view;
    }

    public static SimpleItemView updateItemOf(CalvatixMainFrame_Simple simple) {
        return simple.updateItem;
    }

    public static AppInfo convertShortcut(CalvatixMainFrame_Simple simple, LauncherShortcut shortcut) {
        return simple.toAppInfo(shortcut);
    }

    /**
     * Replaces the recommend list that updateSlot and onSlotClicked index by slot number.
     */
    public static List setAppList(CalvatixMainFrame_Simple simple, List list) {
        simple.appList = list;
        return list;
    }

    public static void callUpdateSlot(CalvatixMainFrame_Simple simple, int which, AppInfo info) {
        simple.updateSlot(which, info);
    }

    public static void callOpenSource(CalvatixMainFrame_Simple simple, ListCallback source, AppInfo info,
            RecommendItem item, int slot, boolean isSwitch) {
        simple.openSource(source, info, item, slot, isSwitch);
    }

    public static void callSuperClickAppInfo(CalvatixMainFrame_Simple simple, AppInfo info) {
        simple.superClickAppInfo(info);
    }

    public static void callPreparePackage(CalvatixMainFrame_Simple simple, String packageName) {
        simple.preparePackage(packageName);
    }

    /**
     * Clears the memory-clean guard that onClick sets. It ignores the busy argument and always
     * stores and returns false. In this class it is the only place where the flag is reset.
     */
    public static boolean clearMemClearBusy(CalvatixMainFrame_Simple simple, boolean busy) {
        simple.memClearBusy = false;
        return false;
    }

    public static AppRecordSet assignCurrentDialog(CalvatixMainFrame_Simple simple, AppRecordSet dialog) {
        simple.currentDialog = dialog;
        return dialog;
    }

    public static View lastFocusViewOf(CalvatixMainFrame_Simple simple) {
        return simple.lastFocusView;
    }

    public static void invokePreparePackage(CalvatixMainFrame_Simple simple, String packageName) {
        simple.preparePackage(packageName);
    }

    public static void callOpenDefaultPanel(CalvatixMainFrame_Simple simple, boolean isSwitch) {
        simple.openDefaultPanel(isSwitch);
    }

    public static SimpleContainerLayout containerLayoutOf(CalvatixMainFrame_Simple simple) {
        return simple.containerLayout;
    }

    public static SimpleItemView liveItemOf(CalvatixMainFrame_Simple simple) {
        return simple.liveItem;
    }

    public static SFGridView appGridOf(CalvatixMainFrame_Simple simple) {
        return simple.appGrid;
    }

    public static AppListPanel recommendPanelOf(CalvatixMainFrame_Simple simple) {
        return simple.recommendPanel;
    }

    public static AppListPanel getRecommendPanel(CalvatixMainFrame_Simple simple) {
        return simple.recommendPanel;
    }

    public static int memoryPercentOf(CalvatixMainFrame_Simple simple) {
        return simple.getMemoryPercent();
    }

    public static SimpleMemClearView memClearViewOf(CalvatixMainFrame_Simple simple) {
        return simple.memClearView;
    }

    public static FrameController frameControllerOf(CalvatixMainFrame_Simple simple) {
        return simple.frameController;
    }

    public static FrameController getFrameController(CalvatixMainFrame_Simple simple) {
        return simple.frameController;
    }

    public static AppStore getAppStore(CalvatixMainFrame_Simple simple) {
        return simple.appStore;
    }

    public static void callRefreshRecommendPanel(CalvatixMainFrame_Simple simple) {
        simple.refreshRecommendPanel();
    }

    public static AppListPanel peekRecommendPanel(CalvatixMainFrame_Simple simple) {
        return simple.recommendPanel;
    }

    public static ListCallback recommendSourceOf(CalvatixMainFrame_Simple simple) {
        return simple.recommendSource;
    }

    public static AppRecordSet currentDialogOf(CalvatixMainFrame_Simple simple) {
        return simple.currentDialog;
    }

    public static AppRecordSet getCurrentDialog(CalvatixMainFrame_Simple simple) {
        return simple.currentDialog;
    }

    public static AppRecordSet peekCurrentDialog(CalvatixMainFrame_Simple simple) {
        return simple.currentDialog;
    }

    public static AppStore peekAppStore(CalvatixMainFrame_Simple simple) {
        return simple.appStore;
    }

    public static AppStore fetchAppStore(CalvatixMainFrame_Simple simple) {
        return simple.appStore;
    }

    public static AppStore currentAppStore(CalvatixMainFrame_Simple simple) {
        return simple.appStore;
    }

    public static AppRecordSet fetchCurrentDialog(CalvatixMainFrame_Simple simple) {
        return simple.currentDialog;
    }

    public static AppRecordSet obtainCurrentDialog(CalvatixMainFrame_Simple simple) {
        return simple.currentDialog;
    }

    public static AppRecordSet readCurrentDialog(CalvatixMainFrame_Simple simple) {
        return simple.currentDialog;
    }

    public static AppStore obtainAppStore(CalvatixMainFrame_Simple simple) {
        return simple.appStore;
    }

    public static void callRefreshCustomAppItem(CalvatixMainFrame_Simple simple) {
        simple.refreshCustomAppItem();
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.launcher_main_frame_simple;
    }

    @Override
    protected final boolean dispatchKey(KeyEvent event) {

        return super.dispatchKey(event);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    protected final void initViews() {
        liveItem = (SimpleItemView)findView(R.id.livetv);
        liveItem.setOnClickListener(this);
        liveItem.setOnKeyListener(itemKeyListener);
        liveItem.setOnLongClickListener(itemLongClickListener);
        liveItem.requestFocus();
        // Theme lookups use file-name keys, and applyThemeColor/applyThemeTextSize style the name
        // label from the same theme.
        liveItem.setAppThumbBg(getThemeDrawable("theme_simple_icon_appbg.png"));
        applyThemeColor(liveItem.getNameView(), "theme_simple_app_name_text_color");
        applyThemeTextSize(liveItem.getNameView(), "theme_simple_app_name_text_size");
        liveItem.setIcon(getThemeDrawable("theme_simple_icon_live.png"));

        vodItem = (SimpleItemView)findView(R.id.fenlei);
        vodItem.setOnLongClickListener(itemLongClickListener);
        vodItem.setOnClickListener(this);
        vodItem.setOnKeyListener(itemKeyListener);
        vodItem.setAppThumbBg(getThemeDrawable("theme_simple_icon_appbg.png"));
        applyThemeColor(vodItem.getNameView(), "theme_simple_app_name_text_color");
        applyThemeTextSize(vodItem.getNameView(), "theme_simple_app_name_text_size");
        vodItem.setIcon(getThemeDrawable("theme_simple_icon_vod.png"));


        updateItem = (SimpleItemView)findView(R.id.store);
        updateItem.setOnLongClickListener(itemLongClickListener);
        updateItem.setOnClickListener(this);
        updateItem.setOnKeyListener(itemKeyListener);
        // Text is set only for the update and custom tiles here; the two slot tiles get their
        // labels later from updateSlot.
        updateItem.setText(R.string.calvatix_main_frame_app_update);
        updateItem.setAppThumbBg(getThemeDrawable("theme_simple_icon_updatebg.png"));
        applyTextStyle(updateItem.getNameView(), "theme_simple_app_name_text_color", null, "theme_simple_app_name_text_size");
        // The update tile has a second text view that shows the pending update count set in
        // onResume.
        applyTextStyle(updateItem.getUpdateNumView(), "theme_simple_store_update_num_text_color", null, "theme_simple_store_update_num_text_size");
        updateItem.setIcon(getThemeDrawable("theme_simple_icon_store.png"));

        customAppItem = (SimpleItemView)findView(R.id.custom_app);
        customAppItem.setOnClickListener(this);
        customAppItem.setOnLongClickListener(itemLongClickListener);
        customAppItem.setOnKeyListener(itemKeyListener);
        customAppItem.setText(R.string.calvatix_main_frame_produre_app);
        customAppItem.setAppThumbBg(getThemeDrawable("theme_simple_icon_appbg.png"));
        applyTextStyle(customAppItem.getNameView(), "theme_simple_app_name_text_color", null, "theme_simple_app_name_text_size");
        customAppItem.setIcon(getThemeDrawable("theme_simple_icon_customapp.png"));

        weatherTimeView = (SimpleWeatherTimeView)findView(R.id.weathrtime);
        weatherTimeView.setOnClickListener(this);
        weatherTimeView.setOnKeyListener(otherKeyListener);
        applyTextStyle(weatherTimeView.getLocationView(), "theme_simple_location_text_color", null, "theme_simple_location_text_size");
        applyTextStyle(weatherTimeView.getWeatherView(), "theme_simple_weather_text_color", "theme_simple_weather_text_shadow_color", "theme_simple_weather_text_size");
        applyTextStyle(weatherTimeView.getTimeView(), "theme_simple_time_text_color", "theme_simple_time_text_shadow_color", "theme_simple_time_text_size");
        applyTextStyle(weatherTimeView.getDateView(), "theme_simple_date_text_color", "theme_simple_date_text_shadow_color", "theme_simple_date_text_size");
        applyTextStyle(weatherTimeView.getLunarView(), "theme_simple_lunar_text_color", "theme_simple_lunar_text_shadow_color", "theme_simple_lunar_text_size");

        // Assigned null first and then looked up, so a failed cast or missing view cannot leave an
        // old instance in place.
        memClearView = null;
        memClearView = (SimpleMemClearView)findView(R.id.mem_clear);
        memClearView.setOnClickListener(this);
        memClearView.setOnKeyListener(otherKeyListener);
        memClearView.setImageDrawable(getThemeDrawable("theme_simple_icon_memclear.png"));
        applyTextStyle(memClearView.getPercentView(), "theme_simple_memery_percent_text_color", null, "theme_simple_memery_percent_text_size");
        applyTextStyle(memClearView.getTitleView(), "theme_simple_memery_title_text_color", null, "theme_simple_memery_title_text_size");

        settingItem = (SimpleItemView)findView(R.id.setting_item);
        settingItem.setOnClickListener(this);
        settingItem.setOnKeyListener(otherKeyListener);
        ((ImageView)settingItem.findViewById(R.id.setting_icon)).setImageDrawable(getThemeDrawable("theme_simple_icon_setting.png"));
        applyTextStyle((TextView)settingItem.findViewById(R.id.setting_name), "theme_simple_memery_title_text_color", null, "theme_simple_memery_title_text_size");

        // Pressing left from the live tile jumps to the custom tile, and pressing right from the
        // custom tile wraps back to the live tile, closing the horizontal loop.
        liveItem.setNextFocusLeftId(R.id.custom_app);
        customAppItem.setNextFocusRightId(R.id.livetv);

        gridHolderView = findView(R.id.app_grid_holder);
        appGrid = (SFGridView)findView(R.id.app_grid);
        // Sizes are design-space pixels scaled to the screen; horizontal spacing, vertical spacing
        // and column width all scale by width, and only row height scales by height.
        appGrid.setHorizontalSpacing(ScreenScale.getInstance(getContext()).scaleWidth(120));
        appGrid.setVerticalSpacing(ScreenScale.getInstance(getContext()).scaleWidth(20));
        appGrid.setColumnWidth(ScreenScale.getInstance(getContext()).scaleWidth(240));
        appGrid.setRowHeight(ScreenScale.getInstance(getContext()).scaleHeight(240));
        // Five columns fixed; the adapter's items fill rows of five in sectionList order.
        appGrid.setNumColumns(5);
        appGrid.setFocusOffest(0);
        appGrid.setIncludeAnimScale(false);
        appGrid.setGravity(Gravity.CENTER);
        appGrid.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Lets the listener react when focus tries to move past the grid's edge.
        appGrid.setOnOutOfEdgeListenerr(outOfEdgeListener);
        appGrid.setAdapter(gridAdapter);
        appGrid.setOnItemLongClickListener(gridLongClickListener);
        appGrid.setOnItemClickListener(gridClickListener);
        appGrid.setOnItemMenuClickListener(itemMenuClickListener);
        appGrid.setFocusDrawable(getThemeNinePatch("theme_simple_focus.9.png"));

        containerLayout = (SimpleContainerLayout)findView(R.id.main_frame_simple_container_layout);

        // The folder view holds a reference back to this frame and reports its dismissal. It is
        // initialized only once, even if initViews runs again.
        folderView = (FolderView)findView(R.id.folderview);
        folderView.setCurrentFrame(this);
        folderView.setOnDismissListener(folderDismissListener);
        if(!folderView.isInitialized()){
            folderView.initialize();
        }

        // 下箭头
        arrowDownView = (ImageView)findView(R.id.arrow_down);
        arrowDownView.setImageDrawable(getThemeDrawable("theme_simple_arrow_down.png"));
    }
    /**
     * Applies color and size from theme keys. A shadow is added only when a shadow key is given
     * and the theme returns a non-zero color, with radius 6 and offsets 4 and 4 scaled to the
     * screen. For example, the location text passes null and never gets a shadow.
     */
    private void applyTextStyle(TextView tv, String colorKey, String shadowKey, String textSizeKey){
        applyThemeColor(tv, colorKey);
        applyThemeTextSize(tv, textSizeKey);
        if (shadowKey != null){
            int shadowColor = getThemeColor(shadowKey);
            if(shadowColor != 0){
                tv.setShadowLayer(ScreenScale.getInstance(getContext()).scaleSize(6.0F), ScreenScale.getInstance(getContext()).scaleSize(4.0F), ScreenScale.getInstance(getContext()).scaleSize(4.0F), shadowColor);
            }
        }
    }

    @Override
    protected final void onResume() {
        super.onResume();
        if(getContext() != null){
            // intentFilter comes from BaseFrame; the receiver forwards matching broadcasts to this
            // frame.
            getContext().registerReceiver(changeReceiver, intentFilter);
        }

        // Runs before the slot updates because updateSlot reads appList, which reloadApps
        // refreshes from the store.
        reloadApps();

        // Null info makes each slot fall back to the app stored in the store for that slot.
        updateSlot(0, null);
        updateSlot(1, null);
        refreshCustomAppItem();

        // 商店应用更新数量
        int updateNum = appStore.getUpdateCount();
        if(updateItem != null){
            updateItem.setAppUpdateNum(updateNum);
        }

        // 取消左方目录显示
        boolean restoreFromKeyBack = false;
        if(folderView.getVisibility() == View.VISIBLE) {
            folderView.setVisibility(View.GONE);
            restoreFromKeyBack = true;
        }

        // Focus order: the expanded grid wins. Otherwise, with a defaultFocus set, the custom tile
        // is focused when returning from a folder (a type-1 shortcut opens a folder) and
        // defaultFocus in all other cases. The live tile is the fallback.
        if(containerLayout.isExpanded()){
            appGrid.requestFocus();
        }else if(defaultFocus != null){
            if(restoreFromKeyBack)
                customAppItem.requestFocus();
            else
                defaultFocus.requestFocus();
        }else{
            liveItem.requestFocus();
        }
    }

    @Override
    public final void onTimeChanged(){
        if(weatherTimeView != null)
            weatherTimeView.refreshTime();
    }

    @Override
    public final void onWeatherChanged(WeatherInfo data) {
        if(weatherTimeView != null)
            weatherTimeView.setWeather(data);
    }

    @Override
    protected final void onPause() {
        // Pairs with the registration in onResume. Both skip the call when the context is null.
        super.onPause();
        if(getContext() != null){
            getContext().unregisterReceiver(changeReceiver);
        }
    }

    /**
     * Lets other code trigger the tile long-click menu for a given view. Exceptions from the
     * listener are printed and dropped, and it always reports the event as handled.
     */
    public final boolean dispatchLongClick(View view){
        try{
            if(itemLongClickListener != null && view != null){
                itemLongClickListener.onLongClick(view);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        // Dispatches on view ID. The two slot tiles delegate to onSlotClicked, and every other
        // tile acts directly here.
        switch (view.getId()){
            case R.id.livetv:
                onSlotClicked(0);
                break;
            case R.id.fenlei:
                onSlotClicked(1);
                break;
            case R.id.store:
                openStore(pendingStoreIndex);
                break;
            case R.id.custom_app: {
                // With no saved shortcut, the recommend panel's groups are refreshed and the panel
                // opens with slot -1 so the user can pick one. Type 0 launches the saved activity
                // and type 1 opens the saved folder group. Other types do nothing.
                LauncherShortcut shortcut = appStore.getCustomShortcut();
                if(shortcut == null){
                    refreshRecommendPanel();
                    openSource(recommendSource, null, null, -1, false);
                }else{
                    if(shortcut.type == 0){
                        launchActivity(shortcut.packageName, shortcut.className);
                        Tracker.onEvent(getContext(), LaunchSource.Home, "点击常用应用", "[应用包名] " + shortcut.packageName, 0);
                    }else if(shortcut.type == 1){
                        openFolder(shortcut.group, 19);
                    }
                }
                // Remembered so onBroadcast can return focus here after a package change.
                lastFocusView = view;
            }
            break;
            case R.id.weathrtime:
                openWeather();
                break;
            case R.id.mem_clear:
                // memClearBusy blocks repeat clicks until clearMemClearBusy resets it. The clean
                // task runs on actionDispatcher while the view animates and reports back through
                // memClearListener.
                if (!memClearBusy && memClearView != null) {
                    memClearBusy = true;
                    actionDispatcher.execute(appStore.createCleanTask(true));
                    memClearView.startClear(memClearListener);
                }
                break;
            case R.id.setting_item:
                openSettings();
                break;
        }
    }

    /**
     * Acts on a slot using the mode and package left by the last updateSlot. Slots 0 and 1 also
     * record selectedSlot. Any other slot value keeps selection at -1 and mode 0, which matches no
     * case below. With appList still null, the picker opens whatever the mode.
     */
    private void onSlotClicked(int slot){
        int mode;
        String assignPackage;
        int selection = -1;
        if (slot == 0) {
            mode = liveSlotMode;
            assignPackage = liveSlotPackage;
            selection = 0;
            selectedSlot = selection;
        } else if (slot == 1) {
            mode = vodSlotMode;
            assignPackage = vodSlotPackage;
            selection = 1;
            selectedSlot = selection;
        } else {
            assignPackage = null;
            mode = 0;
        }
        if(appList == null) {
            openDefaultPanel(false);
        }else {
            RecommendItem item = null;
            // Only a slot number inside the list's range gets a recommend item; otherwise item
            // stays null.
            if (selection >= 0 && selection < appList.size())
                item = appList.get(selection);
            // Recommend slots launch the package bound from the recommend list. Other slots launch
            // the app saved for that slot. Idle mode (0) matches no case and does nothing.
            boolean isApply = appStore.isRecommendSlot(selection);
            switch (mode) {
                case 1: // 打开应用
                    if (isApply) {
                        // Launches only if the slot still has a recommend item and the bound
                        // package is still installed; otherwise the click does nothing.
                        if (item != null && PackageUtils.isInstalled(getContext(), assignPackage)) {
                            launchPackage(assignPackage, (Bundle) null);
                            Tracker.onEvent(getContext(), LaunchSource.Home, "兔子主题推荐位打开应用", "[应用包名] " + assignPackage, 0);
                        }
                    } else {
                        AppInfo info = appStore.getSlotApp(selection);
                        if (info != null) {
                            try {
                                launchActivity(info.packageName, info.className);
                                Tracker.onEvent(getContext(), LaunchSource.Home, "兔子主题推荐位启动应用", "[应用包名] " + info.packageName, 0);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                case 2: // 下载推荐应用
                    // Asks for confirmation before downloading the recommended app. The dialog is
                    // kept in currentDialog so listeners can reach it through the accessors. The
                    // package is passed to preparePackage before the dialog opens.
                    if(item != null){
                        String path = item.downloadUrl;
                        preparePackage(item.packageName);
                        currentDialog = AppRecordSet.create(getContext(), item.packageName, path);
                        currentDialog.setMessage((CharSequence)(getContext().getResources().getString(R.string.download_confrim) + PackageUtils.getDisplayName(getContext(), item.title)));
                        currentDialog.appName = PackageUtils.getDisplayName(getContext(), item.title);
                        currentDialog.show();
                        Tracker.onEvent(getContext(), LaunchSource.Home, "大图点击下载应用", "[应用包名] " + item.packageName + " [下载路径] " + item.downloadUrl, 0);
                    }
                    break;
                case 3: // 弹出应用选择面板
                    // The same picker that onSlotClicked opens when appList is null.
                    openDefaultPanel(false);
                    Tracker.onEvent(getContext(), LaunchSource.Home, "[应用选择]面板弹出", "[弹出方式] 长按", 0);
                    break;
            }
        }
    }
    /**
     * Creates the shared panel on first use from the stub view with the default source. It then
     * opens it for selectedSlot, starting from that slot's saved app. visible is cleared first,
     * before openSource runs.
     */
    private void openDefaultPanel(boolean isSwitch){
        if(recommendPanel == null){
            recommendPanel = new AppListPanel(getContext(), findView(R.id.main_frame_panel_stubb), defaultSource);
        }
        recommendPanel.visible = false;
        openSource(defaultSource, appStore.getSlotApp(selectedSlot), null, selectedSlot, isSwitch);
    }
    /**
     * Loads seven store groups and hands them to the panel in this order: 2, 1, 0, 4, 8, 6, 7. The
     * panel is shared with openDefaultPanel, so it is built with whichever source reached it
     * first, and openSource is given its source explicitly.
     */
    private void refreshRecommendPanel(){
        ListCallback source = recommendSource;
        AppInfo[] movies = appStore.getAppsByGroup(2);
        AppInfo[] children = appStore.getAppsByGroup(1);
        AppInfo[] edu = appStore.getAppsByGroup(0);
        AppInfo[] tools = appStore.getAppsByGroup(4);
        AppInfo[] liveList = appStore.getAppsByGroup(8);
        AppInfo[] news = appStore.getAppsByGroup(6);
        AppInfo[] games = appStore.getAppsByGroup(7);

        if(recommendPanel == null && source != null)
            recommendPanel = new AppListPanel(getContext(), rootView.findViewById(R.id.main_frame_panel_stubb), source);
        if(recommendPanel != null)
            recommendPanel.setGroups(movies, children, edu, tools, liveList, news, games);
    }
    /**
     * Redraws the custom tile from the saved shortcut. A shortcut whose package is gone is deleted
     * only when its group is -1, so folder shortcuts survive uninstalls. The tile is reset to the
     * default label with no thumbnail first, so a failed bind leaves it plain.
     */
    private void refreshCustomAppItem(){
        if(customAppItem != null){
            LauncherShortcut shortcut = appStore.getCustomShortcut();
            // 快捷方式指向的应用已卸载时清除
            if(shortcut != null && !PackageUtils.isInstalled(getContext(), shortcut.packageName)){
                if(shortcut.group == -1){
                    appStore.setCustomShortcut(null);
                    shortcut = null;
                }
            }
            customAppItem.setAppThumbDrawable(null);
            customAppItem.setText(R.string.calvatix_main_frame_produre_app);
            if(shortcut != null){
                customAppItem.setAppThumbBg(getThemeDrawable("theme_simple_icon_appbg.png"));
                // A non-empty package name wins over the group. Only when the name is null or
                // empty does the group pick a folder title and icon.
                if(shortcut.packageName != null && !"".equals(shortcut.packageName)){
                    bindPackage(customAppItem, shortcut.packageName);
                }else{
                    if(shortcut.group != -1){
                        // These group numbers match FolderItem.group in reloadApps. For example,
                        // reloadApps puts store group 2 under folder group 0, and this switch
                        // shows group 0 with the same chinamovie title. Groups outside 0 to 6 keep
                        // the default label but still get the folder icon.
                        switch (shortcut.group){
                            case 0:
                                customAppItem.setText(getString(R.string.calvatix_folder_chinamovie));
                                break;
                            case 1:
                                customAppItem.setText(getString(R.string.calvatix_folder_movie));
                                break;
                            case 2:
                                customAppItem.setText(getString(R.string.calvatix_folder_education));
                                break;
                            case 3:
                                customAppItem.setText(getString(R.string.calvatix_folder_tool));
                                break;
                            case 4:
                                customAppItem.setText(getString(R.string.calvatix_folder_news));
                                break;
                            case 5:
                                customAppItem.setText(getString(R.string.calvatix_folder_games));
                                break;
                            case 6:
                                customAppItem.setText(getString(R.string.calvatix_folder_roupon));
                                break;
                        }
                        Drawable icon = getThemeDrawable("theme_simple_icon_folder.png");
                        customAppItem.setAppThumbDrawable(null);
                        customAppItem.setAppThumbBg(icon);
                    }
                }
            }else{
                // No shortcut: the tile shows the add icon, and clicking it opens the recommend
                // picker in onClick.
                customAppItem.setAppThumbBg(getThemeDrawable("theme_simple_icon_add.png"));
            }
        }
    }

    @Override
    protected final void onBroadcast(final String action, Intent intent) {
        // 取消左方目录显示
        if("com.calvatix.launcher.app.change".equals(action)){
            if(folderView.getVisibility() == View.VISIBLE)
                folderView.setVisibility(View.GONE);
            if(lastFocusView != null){
                lastFocusView.requestFocus();
            }
        }

        if("com.calvatix.launcher.app.change".equals(action)){
            String pkg = intent.getStringExtra("com.calvatix.launcher.app.change.packagename");
            if(TextUtils.equals(pkg, "com.calvatix.market")){

            }
        }else if("com.calvatix.launcher.recommend.change.action".equals(action)){

        }
    }
    /**
     * Redraws slot 0 (live tile) or slot 1 (vod tile) and sets its click mode; callers pass only 0
     * or 1. A recommend slot tries each package in its recommend item in order and binds the first
     * installed one. A non-recommend slot shows the given app or its saved app. The elapsed time
     * is logged at the end.
     */
    private void updateSlot(int which, AppInfo info){
        long start = System.currentTimeMillis();
        String packageName = null;
        RecommendItem recommendItem;
        SimpleItemView updateView = null;
        if(which == 0){
            if(liveItem == null)
                return;
            updateView = liveItem;
        }else if(which == 1){
            if(vodItem == null)
                return;
            updateView = vodItem;
        }
        if(appStore.isRecommendSlot(which)){
            recommendItem = null;
            // The slot number indexes appList directly, so slot 1 needs at least two entries;
            // otherwise the slot is treated as having no recommendation.
            if(appList != null && which < appList.size()){
                recommendItem = appList.get(which);
            }
            boolean flag = false;
            if(recommendItem != null && !bypassRecommend){
                List<String> packageNames = recommendItem.packageNames;
                if(packageNames != null && packageNames.size() > 0){
                    // First installed package wins. For example, with packages [a, b, c] where
                    // only b and c are installed, b is bound and the loop stops.
                    for(int i = 0; i < packageNames.size(); i++){
                        String pkg = packageNames.get(i);
                        if(bindPackage(updateView, pkg)){
                            flag = true;
                            packageName = pkg;
                            break;
                        }
                    }
                }
            }
            boolean wasBypassed = bypassRecommend;
            // Consumed on every recommend-slot update, so a bypass set by a listener affects just
            // one redraw.
            bypassRecommend = false;
            // No installed package: show the recommend item's own icon and title and enter
            // download mode 2. With no recommend item at all, enter picker mode 3 with just the
            // add icon.
            if(!flag){
                updateView.setAppThumbBg(getThemeDrawable("theme_simple_icon_add.png"));
                if(recommendItem != null){
                    // The icon loader gets the thumbnail view too, so it may fill the view in
                    // later; the returned icon is set only when it is non-null.
                    Drawable icon = getIconLoader().loadIcon(updateView.getThumbView(), recommendItem.iconUrl, recommendItem.packageName);
                    if(icon != null)
                        updateView.setAppThumbDrawable(icon);
                    updateView.setText(PackageUtils.getDisplayName(getContext(), recommendItem.title));
                    Log.d("SahfaMainFrame_Rabbit", "download  recommend " + recommendItem.packageName);
                }
                if(recommendItem != null){// 下载状态
                    switch (which){
                        case 0: // 直播
                            liveSlotMode = 2;
                            break;
                        case 1: // 分类
                            vodSlotMode = 2;
                            break;
                    }
                }else{
                    switch (which){
                        case 0: // 直播
                            liveSlotMode = 3;
                            break;
                        case 1: // 分类
                            vodSlotMode = 3;
                            break;
                    }
                }
            }else{
                switch (which){
                    case 0: // 直播
                        liveSlotMode = modeActive;
                        liveSlotPackage = packageName;
                        break;
                    case 1: // 分类
                        vodSlotMode = modeActive;
                        vodSlotPackage = packageName;
                        break;
                }
                // Once a recommended package is installed, the slot is converted into a plain slot
                // that stores that app. Later updates then take the non-recommend branch below, as
                // long as getAppInfo finds the package.
                AppInfo notRecommendInstallInfo = PackageUtils.getAppInfo(getContext(), packageName);
                if(notRecommendInstallInfo != null){
                    appStore.setRecommendSlot(which, false);
                    appStore.setSlotApp(which, notRecommendInstallInfo);
                    Log.d("SahfaMainFrame_Rabbit", "set not recommend " + notRecommendInstallInfo.className + " bean class " + notRecommendInstallInfo.className);
                }
            }
        }else{
            // Null info means redraw from what the store saved for the slot, which is how onResume
            // calls this.
            if(info == null){
                info = appStore.getSlotApp(which);
            }
            if(info != null && PackageUtils.isInstalled(getContext(), info.packageName)){
                PackageInfo packageInfo = null;
                try
                {
                    packageInfo = packageManager.getPackageInfo(info.packageName, 0);
                }catch (PackageManager.NameNotFoundException e)
                {
                    e.printStackTrace();
                }
                // If the package info cannot be read, the tile keeps its old visuals, but the mode
                // still becomes active, so a click launches the saved app.
                if(packageInfo != null){
                    Drawable icon = null;
                    String name = "";
                    if (packageInfo.applicationInfo != null)
                    {
                        icon = packageInfo.applicationInfo.loadIcon(packageManager);
                        CharSequence sequence = packageInfo.applicationInfo.loadLabel(packageManager);
                        // Only String labels go through getDisplayName; styled labels are used as
                        // they are.
                        if (sequence != null && sequence instanceof String)
                        {
                            sequence = PackageUtils.getDisplayName(getContext(), (String) sequence);
                        }
                        name = sequence.toString();
                    }
                    updateView.setAppThumbBg(getThemeDrawable("theme_simple_icon_appbg.png"));
                    updateView.setAppThumbDrawable(icon);
                    updateView.setText(name);
                }
                switch (which){
                    case 0: // 直播
                        liveSlotMode = modeActive;
                        break;
                    case 1: // 分类
                        vodSlotMode = modeActive;
                        break;
                }
            }else{
                // Saved app missing or uninstalled: the tile is cleared to the add icon with no
                // text, and clicking it opens the picker.
                updateView.setAppThumbDrawable(null);
                updateView.setAppThumbBg(getThemeDrawable("theme_simple_icon_add.png"));
                updateView.setText("");
                switch (which){
                    case 0: // 直播
                        liveSlotMode = 3;
                        break;
                    case 1: // 分类
                        vodSlotMode = 3;
                        break;
                }
            }
            // Only this branch invalidates explicitly; the recommend branch relies on the setters
            // alone.
            updateView.invalidate();
        }
        Log.d("SahfaMainFrame_Rabbit", "update bottom use time " + (System.currentTimeMillis() - start));
    }
    /**
     * Shows an installed package's icon and label on the tile and returns true. It returns false,
     * changing nothing, when the package is not installed or its info cannot be read. A null icon
     * leaves the previous thumbnail in place. With no applicationInfo, the label becomes empty and
     * the method still returns true.
     */
    private boolean bindPackage(SimpleItemView itemView, String pkg){
        if(PackageUtils.isInstalled(getContext(), pkg)){
            PackageInfo packageInfo = null;
            try
            {
                packageInfo = packageManager.getPackageInfo(pkg, 0);
            }catch (PackageManager.NameNotFoundException e)
            {
                e.printStackTrace();
            }
            if(packageInfo != null){
                Drawable icon = null;
                String name = "";
                if (packageInfo.applicationInfo != null)
                {
                    icon = packageInfo.applicationInfo.loadIcon(packageManager);
                    CharSequence sequence = packageInfo.applicationInfo.loadLabel(packageManager);
                    if (sequence != null && sequence instanceof String)
                    {
                        sequence = PackageUtils.getDisplayName(getContext(), (String) sequence);
                    }
                    name = sequence.toString();
                }
               if(icon != null){
                    itemView.setAppThumbDrawable(icon);
               }
                itemView.setText(name);
                return true;
            }
        }
        return false;
    }

    @Override
    protected final boolean onBackKey() {
        // Back first collapses the expanded grid and moves focus to the live tile, consuming the
        // key. Only a collapsed layout lets BaseFrame handle back.
        if(containerLayout.isExpanded()){
            containerLayout.collapse();
            liveItem.requestFocus();
            return true;
        } else
            return super.onBackKey();
    }

    @Override
    public final void reloadApps() {
        appList = appStore.getRecommendList();
        if(sectionList == null){
            sectionList = new ArrayList<>();
        }else{
            sectionList.clear();
        }

        // Folders are added in a fixed order, mapping store group to folder group: 8 to 6, 2 to 0,
        // 1 to 1, 0 to 2, 6 to 4, 7 to 5, 4 to 3. Folder group numbers pick the same titles that
        // refreshCustomAppItem uses.
        AppInfo[] liveList = appStore.getAppsByGroup(8);
        if(liveList != null && liveList.length > 0){
            FolderItem folderItem = new FolderItem();
            folderItem.type = 1;
            folderItem.group = 6;
            folderItem.title = getContext().getString(R.string.calvatix_folder_roupon);
            folderItem.apps = liveList;
            sectionList.add(folderItem);
        }
        AppInfo[] movies = appStore.getAppsByGroup(2);
        if(movies != null && movies.length > 0){
            FolderItem folderItem = new FolderItem();
            folderItem.type = 1;
            folderItem.group = 0;
            folderItem.title = getContext().getString(R.string.calvatix_folder_chinamovie);
            folderItem.apps = movies;
            sectionList.add(folderItem);
        }
        AppInfo[] children = appStore.getAppsByGroup(1);
        if(children != null && children.length > 0){
            FolderItem folderItem = new FolderItem();
            folderItem.type = 1;
            folderItem.group = 1;
            folderItem.title = getContext().getString(R.string.calvatix_folder_movie);
            folderItem.apps = children;
            sectionList.add(folderItem);
        }
        AppInfo[] edu = appStore.getAppsByGroup(0);
        if(edu != null && edu.length > 0){
            FolderItem folderItem = new FolderItem();
            folderItem.type = 1;
            folderItem.group = 2;
            folderItem.title = getContext().getString(R.string.calvatix_folder_education);
            folderItem.apps = edu;
            sectionList.add(folderItem);
        }
        AppInfo[] news = appStore.getAppsByGroup(6);
        if(news != null && news.length > 0){
            FolderItem folderItem = new FolderItem();
            folderItem.type = 1;
            folderItem.group = 4;
            folderItem.title = getContext().getString(R.string.calvatix_folder_news);
            folderItem.apps = news;
            sectionList.add(folderItem);
        }
        AppInfo[] games = appStore.getAppsByGroup(7);
        if(games != null && games.length > 0){
            FolderItem folderItem = new FolderItem();
            folderItem.type = 1;
            folderItem.group = 5;
            folderItem.title = getContext().getString(R.string.calvatix_folder_games);
            folderItem.apps = games;
            sectionList.add(folderItem);
        }

        AppInfo[] tools = appStore.getAppsByGroup(4);
        if(tools != null && tools.length > 0){
            FolderItem folderItem = new FolderItem();
            folderItem.type = 1;
            folderItem.group = 3;
            folderItem.title = getContext().getString(R.string.calvatix_folder_tool);
            folderItem.apps = tools;
            sectionList.add(folderItem);
        }

        // 未归入文件夹的应用单独显示
        AppInfo[] others = appStore.getAppsByGroup(5);
        if(others != null && others.length > 0){
            for(AppInfo app : others){
                FolderItem folderItem = new FolderItem();
                folderItem.type = 0;
                folderItem.appInfo = app;
                sectionList.add(folderItem);
            }
        }
        // The adapter is told only after the list is complete, and the memory percentage is
        // refreshed with the second argument false.
        gridAdapter.notifyDataSetChanged();
        memClearView.setPercent(getMemoryPercent(), false);
    }

    /**
     * Gives the static callSuperClickAppInfo a way to run BaseFrame's clickAppInfo from the
     * listener classes.
     */
    private void superClickAppInfo(AppInfo info) {
        super.clickAppInfo(info);
    }

}
