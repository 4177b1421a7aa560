/*
 * Runs a launcher page with a scrolling header and a five-column app grid. loadApps fills items
 * from the data manager, and DreamGridAdapter draws each entry by its flag: flag-zero entries are
 * apps, first-range entries are folders opened in folderView, and second-range entries are fixed
 * tiles. Clicks, long clicks and the item menu key all go through the listener fields declared
 * here. The two suggestion slots share currentSlot and pending between the long-click listener,
 * dataListener and updateDefaultItem, so the slot is chosen before the chooser opens. initViews
 * must run before loadApps, because it creates the adapter that loadApps notifies.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvatix.launcher.AppGlobal;
import com.calvatix.launcher.CalvatixHomeAct;
import com.calvatix.launcher.frame.drawrect.SFGridView;
import com.calvatix.launcher.frame.dream.DreamHeaderGridView;
import com.calvatix.launcher.frame.view.ClassfySwichViewDialog;
import com.calvatix.launcher.frame.view.FolderIconView;
import com.calvatix.launcher.frame.view.FolderView;

import java.util.ArrayList;
import java.util.Date;

/**
 * 梦想空间框架
 */

public class DreamFrame extends LauncherPage {
    /**
     * Header whose title text and clock onTimeUpdated rewrites. When its scrollY is above zero,
     * isBackHandled scrolls it back to the top and resets the grid selection.
     */
    public DreamHeaderGridView headerGrid;
    public SFGridView appGrid;
    /**
     * Created in initViews and notified by loadApps, so loadApps must not run before initViews.
     */
    public DreamGridAdapter adapter;

    /**
     * Read by position by the adapter and both click listeners. loadApps refills this same list
     * instance instead of replacing it, so the adapter keeps seeing it.
     */
    public ArrayList<AppInfoBean> items;
    public DreamFrame(Activity context) {
        super(context);
    }

    @Override
    public int layoutResId() {
        return R.layout.frame_dream;
    }

    @Override
    public int getMenuType() {
        return 1;
    }


    /**
     * A swipe that starts on the header is treated like leaving the grid at edge 1, so it shows
     * wifiController.
     */
    public ActionListener.ActionListenerAdapter swipListener = new ActionListener.ActionListenerAdapter() {
        @Override
        public void onStart() {
            outOfEdgeListener.onOutOfEdge(1);
        }
    };

    /**
     * Only edge 1 is handled: it shows wifiController unless it is already showing, and every
     * other edge code is ignored.
     */
    public SFGridView.OnOutOfEdgeListener outOfEdgeListener = new SFGridView.OnOutOfEdgeListener() {
        @Override
        public void onOutOfEdge(int i) {
            switch (i) {
                case 1:
                    if(!wifiController.isShowing()) {
                        wifiController.show();
                    }
                    break;
            }
        }
    };

    /**
     * Returns focus to appGrid once a folder closes, so key navigation continues on the grid.
     */
    public FolderView.OnDismissListener folderDismissListener = new FolderView.OnDismissListener() {
        @Override
        public void onDismiss() {
            appGrid.requestFocus();
        }
    };

    /**
     * closeCallback is told first. The grid takes focus back only if no folder is visible, so an
     * open folder keeps focus after the dialog closes.
     */
    public ClassfySwichViewDialog.OnDismissListener classifyDismissListener = new ClassfySwichViewDialog.OnDismissListener() {
        @Override
        public void onDismiss() {
            closeCallback.onClose();
            if (folderView.getVisibility() != View.VISIBLE) {
                appGrid.requestFocus();
            }
        }
    };

    /**
     * The menu key on a grid cell runs the same code as a long click on that cell.
     */
    public SFGridView.OnItemMenuClickListener itemMenuClickListener  = new SFGridView.OnItemMenuClickListener() {
        @Override
        public void onItemMenuClick(AdapterView<?> parent, View view, int position, long id) {
            itemLongClickListener.onItemLongClick(parent, view, position, id);
        }
    };

    /**
     * Flag-zero entries run their custom long-click action or open the app menu, and both return
     * true. Second-range entries 1001 and 1002 open the suggestion chooser for slot 0 or 1.
     * currentSlot is set first because dataListener stores the pick in that slot. Every other
     * path returns false, and exceptions are printed and swallowed.
     */
    public AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                if (items != null && position >= 0 && position < items.size()) {
                    AppInfoBean item = items.get(position);
                    if (item != null && item.isFlagZero()) {
                        if (item.appInfoBean != null && isVirtualPackage(item.appInfoBean.packageName)) {
                            showAppMenu(item);
                            return true;
                        } else if (item.appInfoBean != null) {
                            showAppActionMenu(item.appInfoBean, false);
                            return true;
                        }
                    } else if (!item.isFlagInFirstRange() && item.isFlagInSecondRange()) {
                        if (item.flag == 1001) {
                            currentSlot = 0;
                            showPopupForSlot(true, false, dataListener);
                        } else if (item.flag == 1002) {
                            currentSlot = 1;
                            showPopupForSlot(true, false, dataListener);
                        }
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            return false;
        }
    };

    /**
     * Dispatch by entry kind. Flag-zero entries run their custom click listener or launch the app.
     * First-range entries open the folder view with their apps. In the second range, 1001 and 1002
     * open suggestion lists 1 and 2, and 1003 opens the market if com.calvatix.market is installed,
     * otherwise downloads it. 1004 opens weather, 1006 opens settings, and other flags do nothing.
     */
    public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (items != null && position >= 0 && position < items.size()) {
                AppInfoBean item = items.get(position);
                if (item != null) {
                    if (item.isFlagZero()) {
                        // For packages isVirtualPackage accepts, the listener from
                        // getClickListener runs in place of an app launch, and if there is none
                        // the click does nothing.
                        if (isVirtualPackage(item.appInfoBean.packageName)) {
                            View.OnClickListener clickListener = getClickListener(item.appInfoBean.packageName);
                            if (clickListener != null) {
                                clickListener.onClick(view);
                            }
                        } else if (item.appInfoBean != null) {
                            onAppItemClick(item.appInfoBean);
                        }
                    } else if (item.isFlagInFirstRange()) {
                        if (folderView != null) {
                            // scheduleHide(-1) is called before the folder opens, the same call
                            // onKeyEvent makes for each key the folder consumes.
                            scheduleHide(-1);
                            folderView.setLongClickEnable(true);
                            // The folder opens with its first cell selected and takes its title
                            // from the entry's flag through getFolderTitle.
                            folderView.setClickPosition(0);
                            folderView.setTitle(getFolderTitle(item.flag), item.flag);
                            folderView.setData(item.appInfoBeans, getAppLoader());
                            folderView.setVisibility(View.VISIBLE);
                        }
                    } else if (item.isFlagInSecondRange()) {
                        if (item.flag == 1001) {
                            // Clicks pass slot numbers 1 and 2 to refreshSlot, while long clicks
                            // on the same tiles set currentSlot to 0 and 1.
                            refreshSlot(1, dataListener);
                        } else if (item.flag == 1002) {
                            refreshSlot(2, dataListener);
                        } else if (item.flag == 1003) {
                            if (AppHelper.isPackageInstalled(activity, "com.calvatix.market")) {
                                openMarket(0);
                            } else {
                                openMarket(0);
                            }
                        } else if (item.flag == 1004) {
                            openSecondaryPage();
                        } else if (item.flag == 1006) {
                            openSettingsPage();
                        }
                    }
                }
            }
        }
    };
    /**
     * Stores the app picked in the suggestion chooser into slot currentSlot. Folder and article
     * picks are ignored.
     */
    public AppPopupMenu.OnItemSelectListener dataListener =
            new AppPopupMenu.OnItemSelectListener() {
                @Override
                public void onFolderSelected(int optFlag, AppInfoBean item) {

                }

                @Override
                public void onAppSelected(int optFlag, AppBean app) {
                    // A null pick returns at once, leaving currentSlot, pending and the slot state
                    // as they were.
                    if (app == null) {
                        return;
                    }

                    boolean isDownload = false;
                    // Only picks with recommend equal to 1 are checked. A missing package with an
                    // apkPath opens the download dialog, and an installed one is swapped for its
                    // launcher activity entry.
                    if (app.recommend == 1) {
                        if (!AppHelper.isPackageInstalled(activity, app.packageName)) {
                            String url = app.apkPath;
                            reportDownload(app.packageName);
                            // Without an apkPath the download is still reported, but no dialog
                            // opens and isDownload stays false, so the slot is marked not
                            // downloading.
                            if (url != null) {
                                loadingDialog = KeyedProgressDialog.getInstance(activity, app.packageName, url);
                                // The dialog title is the download string resource followed by the
                                // app label, and appName holds the localized label.
                                StringBuilder title = new StringBuilder();
                                CommonUtils.appendResourceString(activity, R.string.calvatix_home_big_recommend_download, title);
                                loadingDialog.titleView.setText(CommonUtils.appendActivityValue(activity, app.label, title));
                                loadingDialog.appName = AppHelper.localize(activity, app.label);
                                loadingDialog.show();
                                isDownload = true;
                            }
                        } else {
                            app = AppHelper.getLauncherActivity(activity, app.packageName);
                        }
                    }

                    if (isDownload) {
                        setSlotDownloading(currentSlot, true);
                    } else {
                        setSlotDownloading(currentSlot, false);
                    }
                    // The pick is stored for currentSlot whether or not a download has started.
                    getDataManager().keepBigRecommendOfUse(currentSlot, app);

                    // pending is read and cleared by the following updateDefaultItem call, so it
                    // affects only that one update.
                    pending = true;
                    updateDefaultItem(currentSlot, app);
                }

                @Override
                public void onPeopleSelected(int optFlag, final ArticleItem appItem) {

                }
            };


    @Override
    public void initViews() {
        headerGrid = (DreamHeaderGridView) findViewById(R.id.theme_dream_headergridview);
        // The header takes focus first, and onResume later moves focus to appGrid.
        headerGrid.requestFocus();
        headerGrid.setScrollListener(new DreamHeaderGridView.ScrollListener() {
        });
        headerGrid.setOnSwipListener(swipListener);
        folderView = (FolderView) findViewById(R.id.theme_dream_folderview);
        folderView.setCurrentFrame(this);
        folderView.setOnDismissListener(folderDismissListener);
        // initialized guards buildLayout, so the folder layout is built only once even if
        // initViews runs again.
        if (!folderView.initialized) {
            folderView.buildLayout();
        }
        classifyDialog = (ClassfySwichViewDialog) rootView.findViewById(R.id.theme_dream_classfyview);
        classifyDialog.setOnDismissListener(classifyDismissListener);

        appGrid = (SFGridView) findViewById(R.id.grid_view);
        //设置边框大小及间隔
        appGrid.setHorizontalSpacing(ScreenScaler.instance.scaleWidth(86));
        appGrid.setVerticalSpacing(ScreenScaler.instance.scaleWidth(80));
        appGrid.setColumnWidth(ScreenScaler.instance.scaleWidth(270));
        // All sizes are given in design pixels and scaled by ScreenScaler: widths with scaleWidth,
        // and the row height and focus offset with scaleHeight.
        appGrid.setOffset(ScreenScaler.instance.scaleWidth(60), ScreenScaler.instance.scaleWidth(180));
        appGrid.setRowHeight(ScreenScaler.instance.scaleHeight(210));
        appGrid.setFocusOffest(ScreenScaler.instance.scaleHeight(13));
        // Five columns: at design scale the cells and gaps span 5 × 270 + 4 × 86 = 1694 pixels.
        appGrid.setNumColumns(5);
        final Drawable focus = themeDrawableAlt("theme_dream_focus.9.png");
        appGrid.setFocusDrawable(focus);
        appGrid.setGravity(Gravity.CENTER);
        appGrid.setOverScrollMode(View.OVER_SCROLL_NEVER);
        appGrid.setOnItemLongClickListener(itemLongClickListener);
        appGrid.setOnItemClickListener(itemClickListener);
        appGrid.setOnItemMenuClickListener(itemMenuClickListener);
        appGrid.setOnOutOfEdgeListenerr(outOfEdgeListener);

        appGrid.setSelection(0);

        adapter = new DreamGridAdapter();
        appGrid.setAdapter(adapter);

        // Every status bar icon and text on this page is drawn at half opacity, and the wallpaper
        // is then switched to dark mode.
        StatusBarPanel statusBarPanel = cardController;
        statusBarPanel.alertIcon.setAlpha(0.5F);

        statusBarPanel.networkIcon.setAlpha(0.5F);

        statusBarPanel.wifiStatusIcon.setAlpha(0.5F);

        statusBarPanel.weatherIcon.setAlpha(0.5F);

        statusBarPanel.forecastIcon.setAlpha(0.5F);

        statusBarPanel.temperatureText.setAlpha(0.5F);

        statusBarPanel.timeText.setAlpha(0.5F);

        statusBarPanel.usbIcon.setAlpha(0.5F);

        statusBarPanel.cityText.setAlpha(0.5F);

        ((CalvatixHomeAct) activity).wallPaper.setDarkMode(true);
    }

    @Override
    public void refreshData() {
        // Refreshing rebuilds the grid only. Suggestion slots are recomputed in onResume and
        // onCustomAction, not here.
        loadApps();
    }

    /**
     * adapter is notified at the end, so this runs only after initViews has created it. The list
     * object is kept and only its contents change. Items are read from the DreamFrame slot,
     * and flag 1005 entries are dropped.
     */
    public final void loadApps(){
        if(items == null){
            items = new ArrayList<AppInfoBean>();
        }else{
            items.clear();
        }

        // Apps are keyed by this page's class name, the same value getFrameClassName returns.
        AppInfoBean[] themeApps = getDataManager().getAppsByTheme(DreamFrame.class.getName());
        if(themeApps != null){
            for(AppInfoBean item : themeApps){
                if (1005 == item.flag) {
                    continue;
                }

                items.add(item);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Sets the state of suggestion slot pos: pos 0 writes pkgOne and pos 1 writes pkgTwo.
     * In auto-suggest mode the slot's suggestion list is scanned for installed packages. State 1
     * means a usable package was found. State 2 means a slot entry exists but nothing was found or
     * a pick was just made. State 3 means there is no slot entry. Otherwise app falls back to the
     * stored slot app, and the state is 1 only when that package is installed.
     */
    public final void updateDefaultItem(int pos, AppBean app) {
        // getWillRecommend chooses, per slot, between scanning bigRecommends and using the user's
        // stored pick.
        if (getServiceClient().getWillRecommend(pos)) {
            String pkgName = "";
            boolean has_install_app = false;

            SuggestAppBean sa = null;
            if (bigRecommends != null) {
                sa = bigRecommends.get(pos);
            }

            if (sa == null || pending || sa.suggestList == null || sa.suggestList.size() <= 0) {
                has_install_app = false;
            } else {
                // The loop never stops early, so the last suitable package wins: for a list of a,
                // b, c with a and c installed, pkgName ends as c.
                for (int i = 0; i < sa.suggestList.size(); i++) {
                    String pkg = sa.suggestList.get(i);
                    boolean is_suitable = false;
                    // A package is suitable only if the helper and PackageManager both find it. A
                    // NameNotFoundException is printed and leaves it unsuitable.
                    boolean is_installed = AppHelper.isPackageInstalled(activity, pkg);
                    if (is_installed) {
                        PackageInfo info = null;
                        try {
                            info = packageManager.getPackageInfo(pkg, 0);
                            if (info != null) {
                                is_suitable = true;
                            }
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                    }

                    if (is_suitable) {
                        has_install_app = true;
                        pkgName = pkg;
                    }
                }
            }

            // pending is cleared here, after it has forced the scan to be skipped, so the next
            // call scans again.
            pending = false;
            if (!has_install_app) {
                if (sa != null) {
                    setSlotIndex(pos, 2);
                } else {
                    setSlotIndex(pos, 3);
                }
            } else {
                setSlotIndex(pos, 1);
                // Only positions 0 and 1 record a package name; any other position still gets
                // state 1.
                if (pos == 0) {
                    pkgOne = pkgName;
                } else if (pos == 1) {
                    pkgTwo = pkgName;
                }
                AppBean entry = AppHelper.getLauncherActivity(activity, pkgName);
                // When a launcher entry is found, the slot leaves its downloading state and that
                // entry is stored as the slot's pick.
                if(entry != null){
                    setSlotDownloading(pos, false);
                    getDataManager().keepBigRecommendOfUse(pos, entry);
                }
            }
        } else {
            pending = false;
            // A null app falls back to the stored pick for the slot. If that is also null or not
            // installed, the state is 3.
            if (app == null) {
                app = getDataManager().getBigRecommendOfUser(pos);
            }

            if (app != null && AppHelper.isPackageInstalled(activity, app.packageName)) {
                setSlotIndex(pos, 1);
            } else {
                setSlotIndex(pos, 3);
            }
        }
    }


    /**
     * App-change and service-bound broadcasts reload the named package when one is given, close an
     * open folder and rebuild the grid. Both recommendation actions refresh slots 0 and 1. The
     * change action first replaces bigRecommends from the intent extra.
     */
    @Override
    public void onCustomAction(Context context, String action, Intent intent) {
        if ("com.calvatix.launcher.app.change".equals(action)
                || "com.calvatix.launcher.servicebinded".equals(action)) {
            // A missing or empty package name skips the loader reload, but the folder is still
            // closed and the grid rebuilt.
            String pkgName = intent.getStringExtra("com.calvatix.launcher.app.change.packagename");
            if (!TextUtils.isEmpty(pkgName)) {
                getAppLoader().reload(pkgName);
            }
            if (folderView.getVisibility() == View.VISIBLE) {
                folderView.setVisibility(View.GONE);
            }
            loadApps();
        } else if ("com.calvatix.launcher.recommend.add.action".equals(action)) {
            updateDefaultItem(0, null);
            updateDefaultItem(1, null);
        } else if ("com.calvatix.launcher.recommend.change.action".equals(action)) {
            // bigRecommends is replaced as a whole, and becomes null when the intent has no such
            // extra, before both slots are recomputed.
            bigRecommends = intent.getParcelableArrayListExtra("com.calvatix.launcher.recommend.change.extra");
            updateDefaultItem(0, null);
            updateDefaultItem(1, null);
        }
    }

    @Override
    public void onAppMoved(AppBean appInfo) {
        // Any moved app triggers a full reload of the grid.
        loadApps();
    }

    @Override
    public void onTimeUpdated() {
        // Reads NtpClock in the launcher's time zone. It writes the week day on the first title
        // line, a language-dependent date on the second, and hour and minute to the clock.
        if (headerGrid != null) {
            Time time = new Time(LauncherSettings.getTimeZone(headerGrid.getContext()));
            time.set(NtpClock.now());
            // Time.month counts from 0, so one is added: March is stored as 2 and shown as 3.
            int month = time.month + 1;
            int monthDay = time.monthDay;
            int weekDay = time.weekDay;
            int hour = time.hour;
            int minute = time.minute;
            String[] weekDays = headerGrid.getResources().getStringArray(R.array.week_names);
            String[] monthNames = {"January", "February", "March", "April", "May", "June", "July", "August", "September",
                    "October", "November", "December"};
            String chineseDate;
            try {
                // If the lunar conversion throws, the lunar part is left empty instead of stopping
                // the update.
                chineseDate = new LunarCalendar().format(new Date(NtpClock.now()));
            } catch (Exception e) {
                e.printStackTrace();
                chineseDate = "";
            }
            // 按系统语言拼接日期文字
            String date;
            switch (LauncherUtils.getLanguage(headerGrid.getContext()).ordinal()) {
                case 0:
                case 1:
                    // Ordinals 0 and 1 put a fixed character after the month number and another
                    // after the day number, then the lunar text. For example, month 3 day 5 gives
                    // 3, a character, 5, a character, a space and the lunar text.
                    date = month + "\u6708" + monthDay + "\u65e5 " + chineseDate;
                    break;
                case 2:
                    // Ordinal 2 gives the English month name, the day and the suffix from
                    // HomePage.ordinalSuffix. Month 3 day 1 becomes March, a space, 1 plus that
                    // suffix and a trailing space. Other languages get an empty date.
                    date = monthNames[month - 1] + " " + monthDay + HomePage.ordinalSuffix(monthDay) + " ";
                    break;
                default:
                    date = "";
                    break;
            }
            headerGrid.titleView.setText("");
            // setText resets the title before the appends, so each update replaces the old date
            // instead of adding to it.
            headerGrid.titleView.setText(weekDays[weekDay]);
            headerGrid.titleView.append("\n");
            headerGrid.titleView.append(date);
            headerGrid.clockView.setTime(hour, minute);
        }
    }

    @Override
    public String getFrameClassName() {
        return DreamFrame.class.getName();
    }


    @Override
    public boolean onKeyEvent(KeyEvent event) {
        // Only key-down events are offered, first to a visible classify dialog and then to a
        // visible folder, and a key the folder consumes also calls scheduleHide(-1). Key-ups and
        // unconsumed keys go to LauncherPage.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (classifyDialog != null
                    && classifyDialog.getVisibility() == View.VISIBLE) {
                if (classifyDialog.dispatchKeyEvent(event)) {
                    return true;
                }
            }

            if (folderView.getVisibility() == View.VISIBLE) {
                if (folderView.dispatchKeyEvent(event)) {
                    scheduleHide(-1);
                    return true;
                }
            }
        }

        return super.onKeyEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The base handler still sees the touch, but this page always reports it as unhandled.
        super.onTouchEvent(event);
        return false;
    }

    @Override
    public boolean isBackHandled() {
        // Back closes one layer per press, in this order: wifiController, a shown folder, a
        // scrolled header. Only when none applies does the base handler run, and its result is
        // ignored because true is always returned.
        if (wifiController.isShowing()) {
            wifiController.dismiss();
            return true;
        }
        if (folderView.isShown()) {
            folderView.setVisibility(View.GONE, true);
            return true;
        }
        if (headerGrid.getScrollY() > 0) {
            appGrid.setSelection(0);
            headerGrid.scrollToTop();
            return true;
        }
        super.isBackHandled();
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Reloads suggestion data and applies it to slots 0 and 1, reloads the grid, closes any open
     * folder and returns focus to the grid.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Suggestion data is reloaded first because both updateDefaultItem calls read
        // bigRecommends.
        bigRecommends = getDataManager().getBigRecommend();
        updateDefaultItem(0, null);
        updateDefaultItem(1, null);
        loadApps();
        // An open folder is hidden after the reload so focus can return to appGrid.
        if (folderView.getVisibility() == View.VISIBLE) {
            folderView.setVisibility(View.GONE);
        }
        appGrid.requestFocus();
    }

    /**
     * Adapter over items. All item ids are 0, and getItem returns null outside the list range.
     */
    public class DreamGridAdapter extends BaseAdapter{

        public DreamGridAdapter(){}

        /**
         * Both drawables are loaded once per adapter and shared by every cell's background and
         * mask views.
         */
        public Drawable bgDrawable = themeDrawable("theme_dream_icon_bg.png");
        public Drawable maskDrawable = themeDrawable("theme_dream_icon_mask.png");

        @Override
        public AppInfoBean getItem(int position) {
            if(items != null && position > -1 && position < items.size()){
                return items.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public int getCount() {
            return items == null? 0: items.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Only new cells are inflated, scaled and given the shared drawables. Recycled cells
            // keep them, so everything that depends on position is set below on every call.
            if(convertView == null){
                convertView = activity.getLayoutInflater().inflate(R.layout.item_dream_grid, parent, false);
                ScreenScaler.instance.scaleView(convertView, false);
                View bg = ((ViewGroup) convertView).getChildAt(0);
                bg.setBackground(bgDrawable);

                View mask = convertView.findViewById(R.id.theme_dream_item_fg);
                mask.setBackground(maskDrawable);
            }

            ImageView iconView = (ImageView) Analytics.findView(convertView, R.id.theme_dream_item_icon);
            FolderIconView folderIconView = (FolderIconView) Analytics.findView(convertView, R.id.theme_dream_item_folder);
            TextView labelView = (TextView) Analytics.findView(convertView, R.id.theme_dream_item_label);

            AppInfoBean entry = getItem(position);

            // Each branch sets the visibility of both folderIconView and iconView, because a
            // recycled cell may last have shown another kind of entry.
            if (entry.isFlagZero()) {
                folderIconView.setVisibility(View.GONE);
                iconView.setVisibility(View.VISIBLE);

                AppBean appInfo = entry.appInfoBean;
                if (appInfo != null) {
                    String packageName = appInfo.packageName;
                    // The package name is set as the icon view's tag before getVirtualIcon is
                    // tried, and a null result hands loading to the app loader.
                    iconView.setTag(packageName);
                    Drawable icon = getVirtualIcon(packageName);

                    if (icon == null) {
                        getAppLoader().loadIcon(iconView, packageName, null);
                    } else {
                        iconView.setImageDrawable(icon);
                    }

                    String name = appInfo.label;
                    // A null or empty label falls back to getVirtualLabel, and the result is
                    // localized before display.
                    if (name == null || name.equals("")) {
                        name = getVirtualLabel(packageName);
                    }
                    labelView.setText(AppHelper.localize(activity, name));
                }
            } else if (entry.isFlagInFirstRange()) {
                folderIconView.setVisibility(View.VISIBLE);
                // Folder cells show a FolderIconView built from the entry's apps and take their
                // label from getFolderTitle.
                folderIconView.setAppInfoBeans(entry.appInfoBeans, getAppLoader());
                iconView.setVisibility(View.GONE);
                labelView.setText(getFolderTitle(entry.flag));
            } else if (entry.isFlagInSecondRange()) {
                folderIconView.setVisibility(View.GONE);
                iconView.setVisibility(View.VISIBLE);

                Drawable icon = null;
                String text = "";
                // Flags outside these cases leave icon null, which clears any image left in a
                // recycled cell.
                switch (entry.flag) {
                    case 1001://直播 Live
                        icon = themeDrawable("theme_dream_icon_live.png");
                        break;
                    case 1002://点播 On-demand
                        icon = themeDrawable("theme_dream_icon_vod.png");
                        break;
                    case 1006://设置 Settings
                        icon = themeDrawable("theme_dream_icon_setting.png");
                        break;
                    case 1003://应用商城 App store
                        icon = themeDrawable("theme_dream_icon_store.png");
                        break;
                    case 1004://天气 Weather
                        icon = themeDrawable("theme_dream_icon_weather.png");
                        break;
                }

                iconView.setImageDrawable(icon);

                // text stays empty for unlisted flags, so a recycled label is cleared. 1005 has a
                // label here even though loadApps drops such entries.
                switch (entry.flag) {
                    case 1001://直播 Live
                        text = getStringById(R.string.calvatix_home_big_recommend_title_live);
                        break;
                    case 1002://点播 On-demand
                        text = getStringById(R.string.calvatix_home_big_recommend_title_vod);
                        break;
                    case 1006://设置 Settings
                        text = getStringById(R.string.calvatix_main_setting);
                        break;
                    case 1003://应用商城 App store
                        text = getStringById(R.string.calvatix_home_big_recommend_title_app_center);
                        break;
                    case 1004://天气 Weather
                        text = getStringById(R.string.setting_entry_title_weather);
                        break;
                    case 1005:
                        text = getStringById(R.string.calvatix_favorite_apps);
                        break;
                }
                labelView.setText(text);
            }

            return convertView;
        }
    }
}
