/*
 * Drives a TV launcher home screen built on a five-column grid. buildMenuItems fills the grid with
 * six fixed widget tiles, then one folder tile per non-empty app group, then one tile per app from
 * group 5, and hands them to the adapter. onShow reloads recommend data, rebuilds the tiles,
 * refreshes sections 0 and 1, registers the broadcast receiver and restores focus. onHide
 * unregisters the receiver and saves the selected tile, so the two calls must alternate. Arrow
 * keys on the first two grid rows slide the grid and the logo with 300 ms translate animations,
 * and the animating flag makes dispatchKey swallow keys while it is set. Static helpers take the
 * frame as an argument and map widget ids to icons, titles and click actions.
 */
package com.calvatix.launcher.frame.appletv;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.calvatix.launcher.R;
import com.calvatix.launcher.frame.drawrect.SFFrameLayout;
import com.calvatix.launcher.frame.drawrect.SFGridViewAppleTv;
import com.calvatix.launcher.frame.view.FolderView;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppChangeReceiver;
import unnamed.AppInfo;
import unnamed.AppListCallback;
import unnamed.BaseFrame;
import unnamed.CategoryLongClickListener;
import unnamed.CommonApp;
import unnamed.ContentAnimationListener;
import unnamed.FolderItem;
import unnamed.FolderListCallback;
import unnamed.FolderPanel;
import unnamed.GridItemClickListener;
import unnamed.GridItemLongClickListener;
import unnamed.GridItemMenuClickListener;
import unnamed.ItemMenuClickListener;
import unnamed.ListCallback;
import unnamed.LogoAnimationListener;
import unnamed.MenuGridAdapter;
import unnamed.PackageUtils;
import unnamed.RecommendItem;
import unnamed.ScreenScale;
import unnamed.StatPage;
import unnamed.StatsReporter;

public class CalvatixMainFrame_AppleTv extends BaseFrame {

    /**
     * Shared scaler. Its design size is set to 1920x1080 in initViews and again before each slide,
     * so every pixel number in this class is in units of that design size.
     */
    private ScreenScale screenScaler;

    private ImageView logoView;

    private SFFrameLayout frameLayout;

    private SFGridViewAppleTv gridView;
    private ImageView bottomBgView;

    /**
     * Built in initViews with four broadcast actions, but only registered with the receiver
     * between onShow and onHide.
     */
    private IntentFilter intentFilter;

    /**
     * Null until the first buildMenuItems call; after that it is cleared and refilled in place, so
     * the same list object is kept.
     */
    private List<FolderItem> menuItems = null;

    /**
     * A null common app opens the app list with nothing preselected, after refreshFolder has set
     * up the panel for the selected section. Type 0 launches the stored package and class, and
     * type 1 opens the stored folder. Any other type does nothing.
     */
    public static void openCommonApp(CalvatixMainFrame_AppleTv tv) {
        CommonApp commonApp = tv.appStore.getCommonApp();
        if (commonApp == null) {
            tv.refreshFolder(tv.selectedIndex);
            tv.showAppList(tv.appListener, null, null, -1, false);
        } else if (commonApp.type == 0) {
            tv.startApp(commonApp.packageName, commonApp.className);
            // Records a Home-page stat event that carries the launched package name.
            StatsReporter.onEvent(tv.getContext(), StatPage.Home, "\u70b9\u51fb\u5e38\u7528\u5e94\u7528", "[\u5e94\u7528\u5305\u540d] " + commonApp.packageName, 0L);
        } else if (commonApp.type == 1) {
            tv.openFolder(commonApp.folder, 22);
        }
    }

    /**
     * Returns a theme drawable for widget ids 1001 to 1006, which are the six ids buildMenuItems
     * creates, and null for any other id.
     */
    public static Drawable getWidgetIcon(CalvatixMainFrame_AppleTv tv, int widgetId) {
        Drawable drawable = null;
        switch (widgetId) {
            case 1001:
                drawable = tv.getThemeDrawable("theme_appletv_widget_live.png");
                break;
            case 1002:
                drawable = tv.getThemeDrawable("theme_appletv_widget_vod.png");
                break;
            case 1003:
                drawable = tv.getThemeDrawable("theme_appletv_widget_store.png");
                break;
            case 1004:
                drawable = tv.getThemeDrawable("theme_appletv_widget_weather.png");
                break;
            case 1005:
                drawable = tv.getThemeDrawable("theme_appletv_widget_collection.png");
                break;
            case 1006:
                drawable = tv.getThemeDrawable("theme_appletv_setting.png");
                break;
            default:
                break;
        }
        return drawable;
    }

    /**
     * Only ids 1001, 1002 and 1005 act here. 1001 and 1002 set contentTab to 0 or 1 and open the
     * list with folderListener. 1005 opens the app list on the common app, and does nothing when
     * there is no common app. Clicks on the other widget ids are ignored.
     */
    public static void onWidgetClicked(CalvatixMainFrame_AppleTv tv, FolderItem item) {
        if (item.widgetId == 1001) {
            tv.contentTab = 0;
            tv.showList(true, false, tv.folderListener);
        } else if (item.widgetId == 1002) {
            tv.contentTab = 1;
            tv.showList(true, false, tv.folderListener);
        } else if (item.widgetId == 1005) {
            CommonApp commonApp = tv.appStore.getCommonApp();
            if (commonApp != null) {
                // refreshFolder gets selectedIndex, so its callback is appListener and folderPanel
                // is created if it was null. Because of this, the selectedFolder assignment below
                // has a panel to set.
                tv.refreshFolder(tv.selectedIndex);
                AppInfo appInfo;
                if (commonApp.type == 0) {
                    appInfo = tv.createAppInfo(commonApp);
                } else {
                    tv.folderPanel.selectedFolder = commonApp.folder;
                    appInfo = null;
                }
                // For a folder-type common app, appInfo is null and the panel's selectedFolder
                // carries the choice instead.
                tv.showAppList(tv.appListener, appInfo, null, -1, false);
            }
        }
    }

    /**
     * Uses the same id range as getWidgetIcon. Unknown ids give an empty string, not null.
     */
    public static String getWidgetTitle(CalvatixMainFrame_AppleTv tv, int widgetId) {
        String title = "";
        switch (widgetId) {
            case 1001:
                title = tv.getString(2131034399);
                break;
            case 1002:
                title = tv.getString(2131034400);
                break;
            case 1003:
                title = tv.getString(2131034402);
                break;
            case 1004:
                title = tv.getString(2131034425);
                break;
            case 1005:
                title = tv.getString(2131034518);
                break;
            case 1006:
                title = tv.getString(2131034197);
                break;
            default:
                break;
        }
        return title;
    }

    public CalvatixMainFrame_AppleTv(Activity activity) {
        super(activity);
    }

    @Override // unnamed.BaseFrame
    protected final int getLayoutId() {
        return 2130903081;
    }

    @Override // unnamed.BaseFrame
    protected final void initViews() {
        // Sizes below are in 1920x1080 design units and go through the scaler. Row height and the
        // focus offset use scaleHeight; the other sizes use scale.
        this.screenScaler = ScreenScale.getInstance(getContext());
        this.screenScaler.setDesignSize(1920, 1080);

        this.logoView = (ImageView) findView(R.id.shafamain_appletv_logo);
        this.logoView.setImageDrawable(super.getThemeDrawable("theme_appletv_logo.png"));

        this.frameLayout = (SFFrameLayout) findView(R.id.appletv_frameLayout);
        this.frameLayout.setFocusAnimable(true, 50);
        this.gridView = (SFGridViewAppleTv) findView(R.id.shafamain_appletv_gridview);
        this.bottomBgView = (ImageView) findView(R.id.shafamain_appletv_moregame);
        this.bottomBgView.setImageDrawable(super.getThemeDrawable("theme_appletv_bg_bottom.jpg"));
        this.gridView.setHorizontalSpacing(this.screenScaler.scale(56));
        this.gridView.setVerticalSpacing(this.screenScaler.scale(56));
        this.gridView.setColumnWidth(this.screenScaler.scale(310));
        this.gridView.setRowHeight(this.screenScaler.scaleHeight(224));
        // With five columns, positions 0 to 4 are the first row and 5 to 9 the second. dispatchKey
        // relies on these boundaries.
        this.gridView.setNumColumns(5);
        this.gridView.setFocusOffest(0);
        this.gridView.setFocusOffsetOther(0, this.screenScaler.scaleHeight(-35), 0, 0);
        this.gridView.setIncludeAnimScale(false);
        this.gridView.setNeedFocusAnimation(false);
        // 17 is Gravity.CENTER.
        this.gridView.setGravity(17);
        this.gridView.setAdapter(this.adapter);
        this.gridView.setOnItemLongClickListener(this.itemLongClickListener);
        this.gridView.setOnItemClickListener(this.itemClickListener);
        this.gridView.setOnItemMenuClickListener(this.itemMenuClickListener);
        this.gridView.setFocusDrawable(super.getThemeDrawable("theme_appletv_focus.png"));

        // The filter is only built here. Registration waits for onShow, so broadcasts are received
        // only while the frame is shown.
        intentFilter = new IntentFilter();
        intentFilter.addAction("com.calvatix.launcher.app.change");
        intentFilter.addAction("com.calvatix.launcher.servicebinded");
        intentFilter.addAction("com.calvatix.launcher.recommend.add.action");
        intentFilter.addAction("com.calvatix.launcher.recommend.change.action");
        this.folderView = (FolderView) findView(R.id.folderview);
        this.folderView.setCurrentFrame(this);
        // initialize is skipped when the folder view reports that it is already initialized.
        if (!this.folderView.isInitialized()) {
            this.folderView.initialize();
        }
    }

    @Override // unnamed.BaseFrame
    protected final void onShow() {
        super.onShow();
        // Recommend items are reloaded before refreshSection reads them by section index.
        recommendItems = this.appStore.getRecommendItems();
        buildMenuItems();
        // No app is passed, so a non-recommend section falls back to the app the store holds for
        // that section.
        refreshSection(0, (AppInfo) null);
        refreshSection(1, (AppInfo) null);
        this.gridView.requestFocus();
        // Must be paired with the unregisterReceiver call in onHide. A second onShow without an
        // onHide in between would register the same receiver twice.
        getContext().registerReceiver(this.receiver, this.intentFilter);
        if (this.folderView.getVisibility() == View.VISIBLE) {
            this.folderView.setVisibility(View.GONE);
        }
        // Focus goes back to the tile saved in onHide, replacing the grid-level request above.
        // When no tile is saved, the grid keeps focus.
        if (this.lastSelectedView != null) {
            this.lastSelectedView.requestFocus();
        }
    }

    @Override // unnamed.BaseFrame
    protected final void onHide() {
        // Unregisters before the base hide work runs, then saves the selected grid tile for onShow
        // to refocus.
        getContext().unregisterReceiver(this.receiver);
        super.onHide();
        this.lastSelectedView = this.gridView.getSelectedView();
    }

    @Override
    protected final void onAppsChanged() {
        buildMenuItems();
    }

    /**
     * Sets a display state per section. Recommend sections get 1 when an installed package is
     * found, 2 when an item exists but none of its packages is installed, and 3 when there is no
     * item. Other sections get 1 if their app is available and 3 otherwise.
     */
    private void refreshSection(int section, AppInfo appInfo) {
        if (isRecommendSection(section)) {
            String validPkg = "";
            boolean isInstalled = false;
            RecommendItem item = null;
            if (this.recommendItems != null) {
                item = this.recommendItems.get(section);
            }
            // While refreshPending is set the package scan is skipped, so an existing item reports
            // state 2 even if a package is installed. The flag is then cleared, so the next call
            // scans again.
            if (item != null && !this.refreshPending) {
                List<String> pkgs = item.packageNames;
                if (pkgs != null && pkgs.size() > 0) {
                    // the last installed package of the list wins
                    int i = 0;
                    while (true) {
                        if (i >= pkgs.size()) {
                            break;
                        }
                        String pkg = pkgs.get(i);
                        if (isPackageInstalled(pkg)) {
                            isInstalled = true;
                            validPkg = pkg;
                        }
                        i++;
                    }
                }
            }
            this.refreshPending = false;
            // Example: an item with packages a and b, where only b is installed, ends with
            // isInstalled true and validPkg b, so the section gets state 1 and package b.
            if (!isInstalled) {
                if (item != null) {
                    setSectionState(section, 2);
                    return;
                } else {
                    setSectionState(section, 3);
                    return;
                }
            } else {
                setSectionState(section, 1);
                setSectionPackage(section, validPkg);
                // The store disables the section and takes the app only when app info resolves.
                // State 1 and the package name are already set either way.
                AppInfo info = PackageUtils.getAppInfo(getContext(), validPkg);
                if (info != null) {
                    this.appStore.setSectionEnabled(section, false);
                    this.appStore.setSectionApp(section, info);
                    return;
                }
                return;
            }
        } else {
            // A passed app takes priority over the stored section app. A null result, or a package
            // that is not available, gives state 3.
            AppInfo info2 = appInfo == null ? this.appStore.getSectionApp(section) : appInfo;
            if (info2 == null || !PackageUtils.isAvailable(getContext(), info2.packageName)) {
                setSectionState(section, 3);
            } else {
                setSectionState(section, 1);
            }
        }
    }

    /**
     * The callback is non-null only for the selected section, so a FolderPanel is created lazily,
     * and only on a call for that section. Later calls for any section reuse the panel and just
     * reload its app groups.
     */
    private void refreshFolder(int section) {
        ListCallback callback = null;
        if (section == this.selectedIndex) {
            callback = this.appListener;
        }
        AppInfo[] zeros = this.appStore.getApps(0);
        AppInfo[] ones = this.appStore.getApps(1);
        AppInfo[] twos = this.appStore.getApps(2);
        AppInfo[] fours = this.appStore.getApps(4);
        AppInfo[] eights = this.appStore.getApps(8);
        AppInfo[] sixs = this.appStore.getApps(6);
        AppInfo[] sevens = this.appStore.getApps(7);
        if (this.folderPanel == null && callback != null) {
            this.folderPanel = new FolderPanel(getContext(), this.rootView.findViewById(R.id.shafamain_appletv_menuPanelRight), callback);
        }
        if (this.folderPanel != null) {
            // The argument order differs from the fetch order: groups 2, 1, 0, 4, 8, 6, 7.
            this.folderPanel.setApps(twos, ones, zeros, fours, eights, sixs, sevens);
        }
    }

    /**
     * A package counts as installed only if it passes both the PackageUtils availability check and
     * the PackageManager lookup. A NameNotFoundException is printed and gives false.
     */
    private boolean isPackageInstalled(String pkg) {
        if (!PackageUtils.isAvailable(getContext(), pkg)) {
            return false;
        }
        PackageInfo pkgInfo = null;
        try {
            pkgInfo = this.packageManager.getPackageInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pkgInfo != null;
    }

    @Override
    protected final boolean dispatchKey(KeyEvent keyEvent) {
        boolean z = true;
        // While animating, or when a visible folder view consumes the key, z stays true. The key
        // is then reported as handled without reaching the switch.
        if (!animating && (this.folderView.getVisibility() != View.VISIBLE || !this.folderView.dispatchKeyEvent(keyEvent))) {
            switch (keyEvent.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_RIGHT /*22*/:
                    if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                        // Position 4 is the last tile of the first row; Right there slides the
                        // content up.
                        if (this.gridView.hasFocus() && this.gridView.getSelectedItemPosition() == 4) {
                            moveContentUp(keyEvent);
                            return z;
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN /*20*/:
                    if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                        // Down anywhere on the first row (positions 0 to 4) also slides the
                        // content up.
                        if (this.gridView.hasFocus() && this.gridView.getSelectedItemPosition() < 5) {
                            moveContentUp(keyEvent);
                            return z;
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT /*21*/:
                    if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                        // Position 5 is the first tile of the second row; Left there slides the
                        // content back down.
                        if (this.gridView.hasFocus() && this.gridView.getSelectedItemPosition() == 5) {
                            moveContentDown(keyEvent);
                            return z;
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_UP /*19*/:
                    if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                        // Up on the first row shows the top bar instead of moving the grid.
                        if (this.gridView.hasFocus()
                                && this.gridView.getSelectedItemPosition() < 5) {
                            showTopBar();
                            return z;
                        }
                        // Only positions 5 to 9 reach this test, because positions 0 to 4 already
                        // returned above.
                        if (this.gridView.hasFocus()
                                && this.gridView.getSelectedItemPosition() < 10) {
                            moveContentDown(keyEvent);
                            return z;
                        }
                    }
                    break;
                default:
                    break;
            }
            // Keys not handled above, including every key-up event, go to the base frame.
            z = super.dispatchKey(keyEvent);
        }
        return z;
    }

    /**
     * Design-unit example: the frame gets height 990 and top margin 90, then slides from 568 (1080
     * - 512) down to offset 0. At the same time the logo slides from 0 to -590 (-1080 + 490), and
     * fill-after keeps it there.
     */
    private void moveContentUp(final KeyEvent keyEvent) {
        this.screenScaler.setDesignSize(1920, 1080);
        // Set before any view change so that dispatchKey swallows keys from here on. The
        // triggering key goes to ContentAnimationListener together with the animation.
        animating = true;
        this.frameLayout.setVisibility(View.GONE);
        android.widget.FrameLayout.LayoutParams fl = new android.widget.FrameLayout.LayoutParams(-1, this.screenScaler.scale(990));
        fl.topMargin = this.screenScaler.scale(90);
        this.frameLayout.setLayoutParams(fl);
        this.frameLayout.startAnimation(
                createSlideOutAnimation(this.screenScaler.scale(1080 - 512), 0,
                        keyEvent));
        this.logoView.startAnimation(createSlideAnimation(0, this.screenScaler.scale(-1080 + 490), false));
        this.frameLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Only the two move methods set this flag, and dispatchKey reads it to swallow keys.
     */
    public boolean animating = false;

    /**
     * Reverse of moveContentUp: top margin 658 (66 + 592), and the grid is scrolled back to its
     * top. The frame then slides from -568 to 0, and the logo slides from -590 back to 0.
     */
    private void moveContentDown(final KeyEvent keyEvent) {
        this.screenScaler.setDesignSize(1920, 1080);
        animating = true;
        this.frameLayout.setVisibility(View.GONE);
        android.widget.FrameLayout.LayoutParams fl = new android.widget.FrameLayout.LayoutParams(-1, this.screenScaler.scale(990));
        fl.topMargin = this.screenScaler.scale(66 + 592);
        this.frameLayout.setLayoutParams(fl);
        this.gridView.scrollTo(0, 0);
        this.frameLayout.startAnimation(createSlideOutAnimation(this.screenScaler.scale(-1080 + 512), 0,
                keyEvent));
        this.logoView.startAnimation(createSlideAnimation(this.screenScaler.scale(-1080 + 490), 0, true));
        this.frameLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Logo animation of 300 ms. Fill-after keeps the logo at its end offset, and
     * LogoAnimationListener receives the direction flag.
     */
    private Animation createSlideAnimation(final int startY, final int toY, final boolean moveDown) {
        Animation anim = new TranslateAnimation(0, 0, startY, toY);
        anim.setDuration(300);
        anim.setFillEnabled(true);
        anim.setFillAfter(true);
        anim.setAnimationListener(new LogoAnimationListener(this, moveDown));
        return anim;
    }

    /**
     * Content animation of 300 ms that always ends at offset 0 and has no fill-after, so the frame
     * settles at its new layout position. The pending key event is passed to
     * ContentAnimationListener.
     */
    private Animation createSlideOutAnimation(final int startY, final int toY, final KeyEvent keyEvent) {
        Animation anim = new TranslateAnimation(0, 0, startY, 0);
        anim.setDuration(300);
        anim.setAnimationListener(new ContentAnimationListener(this, keyEvent));
        return anim;
    }

    /**
     * Package-private index compared by refreshFolder; only a matching section gets appListener as
     * its callback.
     */
    int selectedIndex = 0;
    private ListCallback appListener = new AppListCallback(this);
    private ListCallback folderListener = new FolderListCallback(this);

    /**
     * Widget tiles 1001 to 1006 always come first, in that order, each with type 3.
     */
    private void buildMenuItems() {
        if (this.menuItems == null) {
            this.menuItems = new ArrayList<FolderItem>();
        } else {
            this.menuItems.clear();
        }
        FolderItem f1 = new FolderItem();
        f1.type = 3;
        f1.widgetId = 1001;
        this.menuItems.add(f1);
        FolderItem f2 = new FolderItem();
        f2.type = 3;
        f2.widgetId = 1002;
        this.menuItems.add(f2);
        FolderItem f3 = new FolderItem();
        f3.type = 3;
        f3.widgetId = 1003;
        this.menuItems.add(f3);
        FolderItem f4 = new FolderItem();
        f4.type = 3;
        f4.widgetId = 1004;
        this.menuItems.add(f4);
        FolderItem f5 = new FolderItem();
        f5.type = 3;
        f5.widgetId = 1005;
        this.menuItems.add(f5);
        FolderItem f6 = new FolderItem();
        f6.type = 3;
        f6.widgetId = 1006;
        this.menuItems.add(f6);
        // Folder tiles (type 1) follow in a fixed order, and each is added only when its group is
        // non-null and non-empty. Group to category: 8 to 6, 2 to 0, 1 to 1, 0 to 2, 6 to 4, 7 to
        // 5, 4 to 3. Example: if group 8 is empty and group 2 has three apps, the group 2 folder
        // becomes the seventh tile, at index 6.
        AppInfo[] playInfo = this.appStore.getApps(8);
        if (playInfo != null && playInfo.length > 0) {
            FolderItem f = new FolderItem();
            f.type = 1;
            f.category = 6;
            f.title = this.getContext().getString(2131034415);
            f.apps = playInfo;
            this.menuItems.add(f);
        }
        AppInfo[] games = this.appStore.getApps(2);
        if (games != null && games.length > 0) {
            FolderItem f = new FolderItem();
            f.type = 1;
            f.category = 0;
            f.title = this.getContext().getString(2131034410);
            f.apps = games;
            this.menuItems.add(f);
        }
        AppInfo[] readApp = this.appStore.getApps(1);
        if (readApp != null && readApp.length > 0) {
            FolderItem f = new FolderItem();
            f.type = 1;
            f.category = 1;
            f.title = this.getContext().getString(2131034411);
            f.apps = readApp;
            this.menuItems.add(f);
        }
        AppInfo[] photoApp = this.appStore.getApps(0);
        if (photoApp != null && photoApp.length > 0) {
            FolderItem f = new FolderItem();
            f.type = 1;
            f.category = 2;
            f.title = this.getContext().getString(2131034412);
            f.apps = photoApp;
            this.menuItems.add(f);
        }
        AppInfo[] utilApp = this.appStore.getApps(6);
        if (utilApp != null && utilApp.length > 0) {
            FolderItem f = new FolderItem();
            f.type = 1;
            f.category = 4;
            f.title = this.getContext().getString(2131034413);
            f.apps = utilApp;
            this.menuItems.add(f);
        }
        AppInfo[] newApps = this.appStore.getApps(7);
        if (newApps != null && newApps.length > 0) {
            FolderItem f = new FolderItem();
            f.type = 1;
            f.category = 5;
            f.title = this.getContext().getString(2131034414);
            f.apps = newApps;
            this.menuItems.add(f);
        }
        AppInfo[] moreApps = this.appStore.getApps(4);
        if (moreApps != null && moreApps.length > 0) {
            FolderItem f = new FolderItem();
            f.type = 1;
            f.category = 3;
            f.title = this.getContext().getString(2131034416);
            f.apps = moreApps;
            this.menuItems.add(f);
        }
        // Group 5 apps are not put in a folder; each one becomes its own type 0 tile after all
        // folders.
        AppInfo[] apps = this.appStore.getApps(5);
        if (apps != null && apps.length > 0) {
            for (AppInfo app : apps) {
                FolderItem item = new FolderItem();
                item.type = 0;
                item.app = app;
                this.menuItems.add(item);
            }
        }
        // The adapter is notified once, after the whole list has been rebuilt.
        this.adapter.notifyDataSetChanged();
    }
    /**
     * Each grid listener, the adapter and the receiver is built with this frame as its only
     * argument.
     */
    private AdapterView.OnItemClickListener itemClickListener = new GridItemClickListener(this);
    private AdapterView.OnItemLongClickListener itemLongClickListener = new GridItemLongClickListener(this);
    private ItemMenuClickListener itemMenuClickListener = new GridItemMenuClickListener(this);
    private AdapterView.OnItemLongClickListener categoryLongClickListener = new CategoryLongClickListener(this);
    private BaseAdapter adapter = new MenuGridAdapter(this);
    private BroadcastReceiver receiver = new AppChangeReceiver(this);

}
