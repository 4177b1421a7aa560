/*
 * Drives a launcher home page built around a horizontally paged grid of tiles. Each tile is either
 * a fixed feature shortcut or an app the user selected. rebuildEntries fills the shared entries
 * list from stored preferences and the service client's app list, then notifies the adapter. The
 * adapter draws each tile according to its Type, and the click listener uses the same Type to
 * launch a package, open the folder overlay, the market or another page, or show a download
 * dialog. Page changes switch between two animal decoration layouts and update the arrow hints.
 * Key events pause or restart the animals and send keys to a visible folder first. onResume hides
 * the folder and rebuilds the entries each time the page returns.
 */
package com.calvatix.launcher.frame.children;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvatix.launcher.BaseActivity;
import com.calvatix.launcher.ILauncherService;
import com.calvatix.launcher.R;
import com.calvatix.launcher.frame.view.FolderView;
import com.calvatix.launcher.view.HGridViewEx;
import com.calvatix.themer.ThemeHelper;

import java.util.ArrayList;
import java.util.List;

import unnamed.Analytics;
import unnamed.CommonParams;
import unnamed.CommonUtils;
import unnamed.AppIconLoader;
import unnamed.KeyedProgressDialog;
import unnamed.LauncherPage;
import unnamed.LauncherServiceClient;
import unnamed.LauncherSettings;
import unnamed.LauncherUtils;
import unnamed.LoveAppsPage;
import unnamed.AppHelper;
import unnamed.ScreenScaler;
import unnamed.SuggestAppBean;
import unnamed.AppBean;

public class CalvatixMainFrame_Children extends LauncherPage {
    /**
     * Tile kinds. getView picks the artwork and text from this value, and onItemClick picks the
     * action from it. HOTAPP and GAMECENTER tiles are created only by addFakeEntries.
     */
    public static enum Type {
        NORMAL,
        LIVE,
        VOD,
        STORE,
        TEACH,
        APPSETTING,
        SETTING,
        SONG,   //儿童歌曲
        SYS_HOMELAUNCHER,//默认的桌面程序
        HOTAPP,//热榜
        GAMECENTER,//游戏中心
    }

    /**
     * Holds the last non-null reply of getAppInfoByType(3). When a later rebuild gets null from
     * the service, the previous list is reused, so the user's apps stay on screen.
     */
    public AppBean[] cachedApps;
    /**
     * List order is grid order: position i in the adapter and in the click listener both mean
     * entries.get(i). rebuildEntries clears and refills this same list, so the adapter never sees
     * a different list object.
     */
    public List<ChildEntry> entries = new ArrayList<CalvatixMainFrame_Children.ChildEntry>();
    /**
     * Pairs a tile kind with its app. The app is null for the fixed feature tiles and for the
     * APPSETTING, SETTING and fake tiles, and set for NORMAL and SYS_HOMELAUNCHER tiles.
     */
    public class ChildEntry {
        public AppBean app;
        public Type type;
        public ChildEntry(AppBean app, Type type) {
            this.app = app;
            this.type = type;
        }
    }

    public HGridViewEx gridView;
    public ChildrenAnimalLayout leftAnimalLayout, rightAnimalLayout;
    public ImageView arrowLeft, arrowRight;
    public CalvatixMainFrame_Children(Activity context) {
        super(context);
    }

    @Override
    public int layoutResId() {
        return R.layout.calvatix_mainframe_children;
    }

    @Override
    public void initViews() {
        leftAnimalLayout = (ChildrenAnimalLayout)findViewById(R.id.animal_layout);
        // The two layouts load with different arguments, 1 and 7, so the left and right pages show
        // different animal sets.
        leftAnimalLayout.loadAnimals(1);
        rightAnimalLayout = (ChildrenAnimalLayout)findViewById(R.id.animal_layout_1);
        rightAnimalLayout.loadAnimals(7);
        // The grid starts on page 0, which is even, so only the left layout starts visible.
        // onPageChanged keeps them alternating from there.
        rightAnimalLayout.setVisibility(View.INVISIBLE);

        gridView = (HGridViewEx)findViewById(R.id.child_gridview);
        // The adapter and both listeners are field initializers, so they already exist when
        // initViews wires them here.
        gridView.setAdapter(adapter);
        gridView.setSelectedDrawable(ThemeHelper.getInstance().getDrawable(activity, themeName, "theme_children_focus.9.png"));
        gridView.setOnItemClickListener(itemClickListener);
        gridView.setOnPageChangeListener(pageChangeListener);
        // Gives D-pad focus to the grid so key navigation starts on the tiles.
        gridView.requestFocus();

        folderView =(FolderView)findViewById(R.id.folder_view);
        folderView.setCurrentFrame(this);
        // The folder layout is built only when the view reports it is not yet initialized, so
        // repeated initViews calls do not rebuild it.
        if(!folderView.initialized) {
            folderView.buildLayoutWithBackground();
        }

        arrowLeft = (ImageView)findViewById(R.id.arrow_left);
        arrowLeft.setImageDrawable(ThemeHelper.getInstance().getDrawable(activity, themeName, "theme_children_icon_arrow_left.png"));
        arrowRight = (ImageView)findViewById(R.id.arrow_right);
        arrowRight.setImageDrawable(ThemeHelper.getInstance().getDrawable(activity, themeName, "theme_children_icon_arrow_right.png"));
    }

    @Override
    public void onBlurBitmap(Bitmap b) {
        // A null bitmap is ignored and the folder keeps its previous background.
        if(b != null) {
            folderView.setBackgroundDrawable(new BitmapDrawable(activity.getResources(), b));
        }
    }

    @Override
    public void refreshData() {
        // Locks on the page object, the same lock onResume uses, so two rebuilds cannot interleave
        // their clear and add steps on entries.
        synchronized(this) {
            rebuildEntries();
        }
    }

    /**
     * Matches placeholder package names by plain substring in the selection string, without the
     * underscore delimiting used for real apps. When both match, HOTAPP is added before
     * GAMECENTER.
     */
    public final void addFakeEntries(String willShow) {
        if(willShow.contains("fake.hotapp.pkgname")) {
            entries.add(new ChildEntry(null, Type.HOTAPP));
        }
        if(willShow.contains("fake.gamecenter.pkgname")) {
            entries.add(new ChildEntry(null, Type.GAMECENTER));
        }
    }

    /**
     * Final order on the normal path: SONG, TEACH, LIVE, VOD, STORE, the default home app, HOTAPP,
     * GAMECENTER, installed selected apps, APPSETTING, SETTING, then the other selected system
     * apps. The first five are added on every call, whichever branch runs.
     */
    public final void rebuildEntries() {
        if(entries == null) {
            entries = new ArrayList<CalvatixMainFrame_Children.ChildEntry>();
        } else {
            entries.clear();
        }
        //歌谣
        entries.add(new ChildEntry(null, Type.SONG));

        //在线教学
        entries.add(new ChildEntry(null, Type.TEACH));

        //直播
        entries.add(new ChildEntry(null, Type.LIVE));
        //点播
        entries.add(new ChildEntry(null, Type.VOD));
        //店铺
        entries.add(new ChildEntry(null, Type.STORE));

        // The user's selected packages as one string; the check below shows they are separated by
        // underscores.
        String willShow = LauncherUtils.getAgedThemeShowApp(activity);

        //1.首次检查是否有初始的默认home程序，有则放到一起
        boolean hasInitHomeLauncher = activity.getSharedPreferences("calvatix_launcher_general", Context.MODE_PRIVATE).getBoolean("has_initatial_home_launcher", false);
        // Takes the normal path once a home launcher was recorded or the selection is non-empty.
        // Otherwise this is the first-run path, which looks up a preinstalled home app instead.
        if(hasInitHomeLauncher || !TextUtils.isEmpty(willShow)) {
            //正常顺序
            AppBean[] marketapps = getServiceClient().getAppInfoByType(3);
            if(marketapps != null) {
                // Only a non-null reply replaces the cache, so a service hiccup keeps the previous
                // app list.
                cachedApps = marketapps;
            }
            //1.过滤掉没有安装的apk
            List<ChildEntry> install = new ArrayList<ChildEntry>();
            List<ChildEntry> uninstall = new ArrayList<ChildEntry>();
            ChildEntry launcherApp = null;
            if(cachedApps != null) {
                for(AppBean app : cachedApps) {
                    //不是用户勾选的应用
                    if(!(willShow + "_").contains("_" + app.packageName + "_")) {//0.先过滤用户选择
                        continue;
                    }
                    // For type 4 apps, the one that is the current default home becomes the
                    // leading SYS_HOMELAUNCHER tile, and the rest go into the uninstall list,
                    // which is placed last. No install check is made for these.
                    if(app.type == 4) {//系统应用，要放在最前的是默认home应用
                        if(AppHelper.isDefaultHome(activity, app.packageName)) {//2.系统默认homelauncher需要特殊处理
                            // If several type 4 apps report being the default home, the last one
                            // seen wins.
                            launcherApp = new ChildEntry(app, Type.SYS_HOMELAUNCHER);
                        } else {
                            ChildEntry cea = new ChildEntry(app, Type.NORMAL);
                            uninstall.add(cea);
                        }
                    } else {
                        // Non-system apps are shown only while their package is still installed.
                        // Uninstalled ones are dropped silently, not listed elsewhere.
                        ChildEntry cea = new ChildEntry(app, Type.NORMAL);
                        //未安装的应用不显示
                        if(AppHelper.isPackageInstalled(activity, app.packageName)) {
                            install.add(cea);
                        }
                    }
                }
            }

            //homelauncher放到最前
            if(null != launcherApp) {
                entries.add(launcherApp);
            }
            // Fake tiles sit right after the home app and before the user's installed apps.
            addFakeEntries(willShow);

            //已安装的应用在前
            for(ChildEntry cea : install) {
                entries.add(cea);
            }
            //应用设置
            entries.add(new ChildEntry(null, Type.APPSETTING));
            //系统设置
            entries.add(new ChildEntry(null, Type.SETTING));
            //其余系统应用放到最后
            for(ChildEntry cea : uninstall) {
                entries.add(cea);
            }
        } else {//2.初始化，直接查找系统预置的home程序
            // First-run path: the preinstalled home app is looked up directly instead of read from
            // the service list.
            ChildEntry launcherApp = null;
            AppBean appInfo = AppHelper.findKnownLauncher(activity);
            if(null != appInfo) {
                launcherApp = new ChildEntry(appInfo, Type.SYS_HOMELAUNCHER);
            }
            if(null != launcherApp) {
                entries.add(launcherApp);
                // Saves the found app into the selection and sets the flag, so the next rebuild
                // takes the normal path, where this app matches through the selection string.
                LauncherUtils.addAgedThemeShowApp(activity, launcherApp.app);
                LauncherSettings.setHasInitialHomeLauncher(activity, true);
            }
            addFakeEntries(willShow);
            //应用设置
            entries.add(new ChildEntry(null, Type.APPSETTING));
            //系统设置
            entries.add(new ChildEntry(null, Type.SETTING));
        }

        // Tells the grid to redraw from the refilled list. Until this runs, the grid can still be
        // asked for positions from the old size.
        adapter.notifyDataSetChanged();
    }

    public HGridViewEx.ItemClickListener itemClickListener = new HGridViewEx.ItemClickListener() {
        @Override
        public void onItemClick(int position, View view) {
            // The guard covers stale positions reported after the list has shrunk, and negative
            // positions.
            if(entries == null || position < 0 || position >= entries.size()) {
                return;
            }
            ChildEntry entry = entries.get(position);
            switch(entry.type) {
                case NORMAL:
                case SYS_HOMELAUNCHER:
                    if(null != entry.app) {
                        onAppItemClick(entry.app);
                    }
                    break;
                case SONG:
                    {
                        String pkg = "com.cibn.tv.edu";
                        String url = "https://downloads.example/apps/children_songs.apk";
                        // SONG opens one fixed package. If it is missing, a download dialog keyed
                        // by that package is shown and the last market-open time is reset to 0. If
                        // it is present, it is launched only when the host activity is a
                        // BaseActivity.
                        if(!AppHelper.isPackageInstalled(activity, pkg)){
                            //这个应用也没装？弹出下载框
                            loadingDialog = KeyedProgressDialog.getInstance(activity, pkg, url);
                            String hint = getStringById(R.string.calvatix_home_big_recommend_download) + activity.getResources().getString(R.string.calvatix_home_big_recommend_download_song);
                            loadingDialog.titleView.setText(hint);
                            loadingDialog.appName = getStringById(R.string.calvatix_home_big_recommend_download_song);
                            loadingDialog.show();
                            LauncherSettings.setLastOpenMarketTime(activity, 0L);
                        } else {
                            if(activity instanceof BaseActivity){
                                ((BaseActivity) activity).launchPackage(pkg);
                            }
                        }
                    }
                    break;
                //在线教学
                case TEACH:
                    // TEACH opens the folder overlay filled with teaching apps, built from local
                    // type 9 apps plus apps recommended by the remote service.
                    if(folderView != null) {
                        folderView.setLongClickEnable(true);
                        folderView.setClickPosition(0);
                        folderView.setVisibility(View.VISIBLE);
                        folderView.setTitle(activity.getResources().getString(R.string.calvatix_theme_children_education), -1);

                        List<AppBean> teachApps = new ArrayList<AppBean>();
                        AppBean[] localApps = getServiceClient().getAppInfoByType(9);
                        LauncherServiceClient client = getServiceClient();
                        AppBean[] recommendApps = null;
                        // Recommendations are asked for only while the service client is bound. A
                        // failing remote call is printed and leaves recommendApps null, so only
                        // local apps are shown.
                        if(client.bound) {
                            ILauncherService service = client.launcherService;
                            if(service != null) {
                                try {
                                    recommendApps = service.getChildrenRecommendApps();
                                } catch(Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        //本地已安装的教学应用
                        if(localApps != null && localApps.length > 0) {
                            for(AppBean app : localApps) {
                                // Local apps are kept only if installed, and the song package is
                                // excluded here as in the recommended list below.
                                if(!"com.cibn.tv.edu".equals(app.packageName) && AppHelper.isPackageInstalled(activity, app.packageName)) {
                                    teachApps.add(app);
                                }
                            }
                        }
                        //推荐的应用：已安装的放到最前，未安装的放到最后
                        if(recommendApps != null && recommendApps.length > 0) {
                            // Recommended apps skip the song package and any package already
                            // listed. Installed ones are inserted at index 0, so later ones come
                            // before earlier ones, and their label is read from the installed
                            // package. Uninstalled ones are appended. For example, local [L1] plus
                            // recommended [R1 installed, R2 missing, R3 installed] gives [R3, R1,
                            // L1, R2].
                            for(AppBean app : recommendApps) {
                                if("com.cibn.tv.edu".equals(app.packageName)) {
                                    continue;
                                }
                                boolean installed = AppHelper.isPackageInstalled(activity, app.packageName);
                                boolean exists = false;
                                for(AppBean added : teachApps) {
                                    if(app.packageName.equals(added.packageName)) {
                                        exists = true;
                                    }
                                }
                                if(exists) {
                                    continue;
                                }
                                if(installed) {
                                    app.label = AppHelper.getAppLabel(activity, app.packageName);
                                    teachApps.add(0, app);
                                } else {
                                    teachApps.add(app);
                                }
                            }
                        }
                        AppBean[] teachArray = null;
                        // An empty result passes null to setData rather than an empty array.
                        if(teachApps.size() > 0) {
                            teachArray = teachApps.toArray(new AppBean[teachApps.size()]);
                        }
                        folderView.setData(teachArray, getImageLoader());
                    }
                    break;
                case LIVE://直播
                    // The second argument selects the recommendation slot: LIVE uses slot 0 and
                    // VOD uses slot 1.
                    openRecommendApp(CalvatixMainFrame_Children.this, 0);
                    break;
                case VOD://点播
                    openRecommendApp(CalvatixMainFrame_Children.this, 1);
                    break;
                case HOTAPP://热榜, in the market
                case STORE://应用商店
                    // HOTAPP and STORE share this action: open the market package when it is
                    // installed, otherwise show the market prompt.
                    if(AppHelper.isPackageInstalled(activity, "com.calvatix.market")) {
                        openMarket();
                    } else {
                        showMarketPrompt();
                    }
                    break;
                case APPSETTING://应用设置
                    openChildFrame();
                    break;
                case SETTING://系统设置
                    openSettingsPage();
                    break;
                //游戏中心
                case GAMECENTER:
                    launchGame();
                    break;
                default:
                    break;
            }
        }
    };

    public HGridViewEx.PageChangeListener pageChangeListener = new HGridViewEx.PageChangeListener() {
        @Override
        public void onPageChanged(int pageIndex, int totalPage) {
            // Even page indexes show the left animal layout and odd ones the right, so the two
            // sets alternate as the user pages.
            if(pageIndex%2 == 0) {//左0， 右1
                leftAnimalLayout.setVisibility(View.VISIBLE);
                rightAnimalLayout.setVisibility(View.INVISIBLE);
            } else {
                leftAnimalLayout.setVisibility(View.INVISIBLE);
                rightAnimalLayout.setVisibility(View.VISIBLE);
            }
            // The checks run in this order so a single page, where index 0 is both first and last,
            // hides both arrows. For example, with 3 pages: page 0 shows only the right arrow,
            // page 1 shows both, and page 2 shows only the left.
            if(totalPage == 1) {//只有一页，左右箭头都不显示
                arrowLeft.setVisibility(View.INVISIBLE);
                arrowLeft.clearAnimation();
                arrowRight.setVisibility(View.INVISIBLE);
                arrowRight.clearAnimation();
            } else if(pageIndex == 0) {//只显示右箭头
                arrowLeft.setVisibility(View.INVISIBLE);
                arrowLeft.clearAnimation();
                arrowRight.setVisibility(View.VISIBLE);
                // Each visible arrow gets a fresh animation from createArrowAnimation, and a
                // hidden arrow has its animation cleared so it does not keep running.
                arrowRight.startAnimation(CommonParams.createArrowAnimation());
            } else if(pageIndex == totalPage-1) {//只显示左箭头
                arrowLeft.setVisibility(View.VISIBLE);
                arrowLeft.startAnimation(CommonParams.createArrowAnimation());
                arrowRight.setVisibility(View.INVISIBLE);
                arrowRight.clearAnimation();
            } else {//两个都显示
                arrowLeft.setVisibility(View.VISIBLE);
                arrowLeft.startAnimation(CommonParams.createArrowAnimation());
                arrowRight.setVisibility(View.VISIBLE);
                arrowRight.startAnimation(CommonParams.createArrowAnimation());
            }
        }

        @Override
        public void onPageSettled(int pageIndex, int totalPage) {
        }
    };

    /**
     * getItem and getItemId return placeholders. getView and the click listener read entries
     * directly by position.
     */
    public BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return entries ==null ? 0 : entries.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup parent) {
            // A view is inflated and scaled only when nothing is recycled, so a reused view is not
            // scaled a second time.
            if (view == null) {
                view = activity.getLayoutInflater().inflate(R.layout.frame_draw_child_item, parent, false);
                ScreenScaler.instance.scaleView(view, false);
            }
            ImageView img = (ImageView)Analytics.findView(view, R.id.frame_draw_child_item_icon);
            TextView text = (TextView)Analytics.findView(view, R.id.frame_draw_child_item_title);
            // Icon and title are hidden first because a recycled view may carry another tile's
            // content. The LIVE, VOD, STORE, TEACH and SONG tiles then show only their background
            // image.
            img.setVisibility(View.INVISIBLE);
            text.setVisibility(View.INVISIBLE);

            if(entries != null && i > -1 && i < entries.size()) {
                ChildEntry entry = entries.get(i);
                switch(entry.type){
                    case NORMAL:{
                        view.setBackgroundDrawable(ThemeHelper.getInstance().getDrawable(activity, themeName,"theme_children_icon_usual.png"));
                        final AppBean app = entry.app;
                        // The drawable returned by loadIcon is shown right away. The callback
                        // passed in has an empty body.
                        Drawable d = getImageLoader().loadIcon(img, app.packageName, iconCallback);
                        img.setVisibility(View.VISIBLE);
                        img.setImageDrawable(d);
                        text.setVisibility(View.VISIBLE);
                        text.setText(AppHelper.localize(activity, app.label));
                    }
                        break;
                    case APPSETTING:
                        img.setVisibility(View.VISIBLE);
                        img.setImageResource(R.drawable.calvatix_mainframe_children_app_setting_logo);
                        text.setVisibility(View.VISIBLE);
                        text.setText(R.string.Xjb_title);
                        view.setBackgroundDrawable(ThemeHelper.getInstance().getDrawable(activity, themeName,"theme_children_icon_usual.png"));
                        break;
                    case SETTING:
                        img.setVisibility(View.VISIBLE);
                        img.setImageResource(R.drawable.calvatix_mainframe_children_setting_logo);
                        text.setVisibility(View.VISIBLE);
                        text.setText(R.string.Xjb_title2);
                        view.setBackgroundDrawable(ThemeHelper.getInstance().getDrawable(activity, themeName,"theme_children_icon_usual.png"));
                        break;
                    case LIVE:
                        view.setBackgroundDrawable(ThemeHelper.getInstance().getDrawable(activity, themeName,"theme_children_icon_live.png"));
                        break;
                    case VOD:
                        view.setBackgroundDrawable(ThemeHelper.getInstance().getDrawable(activity, themeName,"theme_children_icon_vod.png"));
                        break;
                    case STORE:
                        view.setBackgroundDrawable(ThemeHelper.getInstance().getDrawable(activity, themeName,"theme_children_icon_store.png"));
                        break;
                    case TEACH:
                        view.setBackgroundDrawable(ThemeHelper.getInstance().getDrawable(activity, themeName,"theme_children_icon_teach.png"));
                        break;
                    case SONG:
                        view.setBackgroundDrawable(ThemeHelper.getInstance().getDrawable(activity, themeName,"theme_children_icon_song.png"));
                        break;
                    case SYS_HOMELAUNCHER:
                        view.setBackgroundDrawable(ThemeHelper.getInstance().getDrawable(activity, themeName,"theme_children_icon_usual.png"));
                        final AppBean app = entry.app;
                        img.setVisibility(View.VISIBLE);
                        // A SYS_HOMELAUNCHER tile uses a bundled icon resource when getIconResId
                        // returns something other than -1, and otherwise falls back to the icon
                        // loader.
                        int resId = AppHelper.getIconResId(activity ,app.packageName);
                        if(resId != -1){
                            img.setImageResource(resId);
                        } else {
                            img.setImageDrawable(getImageLoader().loadIcon(img, app.packageName, iconCallback));
                        }
                        text.setVisibility(View.VISIBLE);
                        text.setText(AppHelper.localize(activity, app.label));
                        break;
                    //热榜
                    case HOTAPP:
                        img.setVisibility(View.VISIBLE);
                        img.setImageResource(R.drawable.calvatix_mainframe_children_hotapp_logo);
                        text.setVisibility(View.VISIBLE);
                        text.setText(R.string.Xjb_title4);
                        view.setBackgroundDrawable(ThemeHelper.getInstance().getDrawable(activity, themeName,"theme_children_icon_usual.png"));
                        break;
                    //游戏中心
                    case GAMECENTER:
                        img.setVisibility(View.VISIBLE);
                        img.setImageResource(R.drawable.calvatix_mainframe_children_game_logo);
                        text.setVisibility(View.VISIBLE);
                        text.setText(R.string.Xjb_title3);
                        view.setBackgroundDrawable(ThemeHelper.getInstance().getDrawable(activity, themeName,"theme_children_icon_usual.png"));
                        break;
                    default:
                        break;
                }
            }

            return view;
        }
    };

    @Override
    public boolean onKeyEvent(KeyEvent event) {
        // The animals settle on any non-up action, such as a key press, and restart cycling on key
        // release, unless the wifi controller is showing. So they stay still while a key is held.
        if(event.getAction() == KeyEvent.ACTION_UP) {
            if(!wifiController.isShowing()) {
                leftAnimalLayout.startCycle();
                rightAnimalLayout.startCycle();
            }
        } else {
            leftAnimalLayout.settle();
            rightAnimalLayout.settle();
        }

        //文件夹显示状态时
        if (folderView.getVisibility() == View.VISIBLE) {
            //按键先交给文件夹处理
            if(folderView.dispatchKeyEvent(event)) {
                return true;
            }
        }

        // D-pad up on a selection whose position modulo 8 is below 4 opens the wifi controller
        // instead of moving focus. For example, position 10 gives 2 and opens it, while position
        // 13 gives 5 and passes on to the base handler.
        if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP && event.getAction() == KeyEvent.ACTION_DOWN){
            int selected = gridView.selectedPosition;
            if(selected%8 < 4){
                wifiController.show();
                leftAnimalLayout.settle();
                rightAnimalLayout.settle();
                return true;
            }
        }
        return super.onKeyEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The base handler still runs, but false is always returned, so this page never reports
        // the touch as consumed.
        super.onTouchEvent(event);
        return false;
    }

    @Override
    public void onDismiss(){
        // Restarts both animal cycles whenever this callback fires.
        leftAnimalLayout.startCycle();
        rightAnimalLayout.startCycle();
    }

    @Override
    public boolean isBackHandled() {
        // The base method still runs, but true is always returned, so back is always reported as
        // handled by this page.
        super.isBackHandled();
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The animals are settled here and start cycling again in onResume.
        leftAnimalLayout.settle();
        rightAnimalLayout.settle();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning to the page closes an open folder, restarts the animals and rebuilds the
        // tiles, so installs and removals made elsewhere show up.
        if (folderView.getVisibility() == View.VISIBLE) {
            folderView.setVisibility(View.GONE);
        }
        leftAnimalLayout.startCycle();
        rightAnimalLayout.startCycle();

        synchronized(this) {
            rebuildEntries();
        }
    }


    //跳转到自定义应用列表页
    public final void openChildFrame() {
        // Opens the custom app list page. The recommendation flow below also falls back to this
        // page when it has nothing to launch.
        getPageManager().openPage(LoveAppsPage.class, null, null, true);
    }

    /**
     * The empty body means an icon that finishes loading later does not update any tile through
     * this callback.
     */
    public AppIconLoader.IconLoadCallback iconCallback = new AppIconLoader.IconLoadCallback() {
        @Override
        public void onIconLoaded(String pkgName, Drawable drawable) {
        }
    };

    //快速进入视频
    public static void openRecommendApp(CalvatixMainFrame_Children frame, int where) {
        // While the slot's recommend flag is set, the suggestion at index where is used: the first
        // installed package in its suggestList wins. For example, with [p1, p2, p3], where p1 is
        // missing and p2 is installed, p2 is chosen and p3 is never checked.
        if(frame.getServiceClient().getWillRecommend(where)) {
            SuggestAppBean sab = (SuggestAppBean) frame.getServiceClient().getBigRecommend().get(where);
            String liveApp = null;
            List<String> appList = sab.suggestList;
            if(appList != null && appList.size() > 0) {
                for(int i = 0; i < appList.size(); i++) {
                    String pkg = appList.get(i);
                    if(AppHelper.isPackageInstalled(frame.activity, pkg)) {
                        liveApp = pkg;
                        break;
                    }
                }
            }
            // If no suggested package is installed, the flow opens the custom app page when there
            // is no default package, or shows a download dialog for the default package.
            if(TextUtils.isEmpty(liveApp)) {
                if(TextUtils.isEmpty(sab.defaultPackage)) {
                    frame.openChildFrame();
                } else {
                    frame.loadingDialog = KeyedProgressDialog.getInstance(frame.activity, sab.defaultPackage, sab.defaultDownloadUrl);
                    String hint = CommonUtils.appendActivityValue(frame.activity, sab.defaultLabel, new StringBuilder().append(frame.getStringById(R.string.calvatix_home_big_recommend_download)));
                    frame.loadingDialog.titleView.setText(hint);
                    frame.loadingDialog.appName = AppHelper.localize(frame.activity, sab.defaultLabel);
                    frame.loadingDialog.show();
                }
            } else {
                // Once a suggestion is found, it is stored as the slot's used app and the flag is
                // cleared. Later clicks then take the else branch and launch that stored app
                // directly.
                AppBean liveSu = AppHelper.getLauncherActivity(frame.activity, liveApp);
                frame.getServiceClient().keepBigRecommendOfUse(where, liveSu);
                frame.getServiceClient().setWillRecommend(where, false);
                frame.onAppItemClick(liveSu);
            }
        } else {
            // If no stored app exists for the slot, the flow falls back to the custom app list
            // page.
            AppBean defaultLive = frame.getServiceClient().getBigRecommendOfUser(where);
            if(defaultLive == null) {
                frame.openChildFrame();
            } else {
                frame.onAppItemClick(defaultLive);
            }
        }
    }
}
