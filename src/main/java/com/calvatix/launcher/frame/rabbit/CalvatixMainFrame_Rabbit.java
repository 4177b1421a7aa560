/*
 * Runs a home-screen frame with a bottom bar of six focusable slots and a hidden grid panel of
 * installed apps. initViews attaches the click and long-click listeners to the slots, paints the
 * bar's layered background and sets up the six-column grid. onShow then reloads recommendation
 * data, the grid list, the two app slots, the pinned slot and the market icon, in that order.
 * Clicking a slot picks or launches an app, opens the market or settings, or opens the grid panel.
 * While the panel is open the slots cannot take focus; onBack hides the panel and returns focus to
 * the last clicked slot.
 */
package com.calvatix.launcher.frame.rabbit;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.calvatix.launcher.frame.drawrect.SFGridView;

import java.util.ArrayList;

import unnamed.AppInfo;
import unnamed.BaseFrame;
import unnamed.GridAdapter;
import unnamed.GridItemMenuClickListener;
import unnamed.ItemClickListener;
import unnamed.ItemLongClickListener;
import unnamed.ItemMenuClickListener;
import unnamed.LaunchSource;
import unnamed.ListCallback;
import unnamed.PackageUtils;
import unnamed.PinnedCallback;
import unnamed.RecommendItem;
import unnamed.ScreenScale;
import unnamed.SlotCallback;
import unnamed.SlotLongClickListener;
import unnamed.Tracker;

public class CalvatixMainFrame_Rabbit extends BaseFrame implements View.OnClickListener {

    private RabbitBottomView slotOne;
    private RabbitBottomView slotTwo;
    private RabbitBottomView pinnedSlot;
    private RabbitBottomView marketSlot;
    private RabbitBottomView menuSlot;
    private RabbitBottomView lastSlot;
    /**
     * Starts as slotOne and is replaced on every click, so onBack and onShow always have a view to
     * return focus to, even before the first click.
     */
    private View lastClickedView;
    private LinearLayout bottomBar;
    private SFGridView menuGridView;
    /**
     * Created on first load and then cleared and refilled in place, so the same list object is
     * kept across reloads.
     */
    private ArrayList<AppInfo> menuApps;
    private View menuPanel;
    /**
     * Read from launcherData by refreshPinnedApp; null makes the pinned slot show the placeholder,
     * and a click then opens the chooser instead of launching.
     */
    private AppInfo pinnedApp;
    public final String launcherName;
    private View.OnLongClickListener slotLongClickListener;
    private ItemMenuClickListener itemMenuClickListener;
    private AdapterView.OnItemLongClickListener itemLongClickListener;
    private AdapterView.OnItemClickListener itemClickListener;
    private BaseAdapter gridAdapter;
    private ListCallback pinnedCallback;
    private ListCallback slotCallback;

    /**
     * Builds the listener and callback helpers here, each given this frame; initViews attaches
     * them to views later, so they exist before any view is found.
     */
    public CalvatixMainFrame_Rabbit(Activity activity) {
        super(activity);
        this.launcherName = "calvatix.launcher";
        this.slotLongClickListener = new SlotLongClickListener(this);
        this.itemMenuClickListener = new GridItemMenuClickListener(this);
        this.itemLongClickListener = new ItemLongClickListener(this);
        this.itemClickListener = new ItemClickListener(this);
        this.gridAdapter = new GridAdapter(this);
        this.pinnedCallback = new PinnedCallback(this);
        this.slotCallback = new SlotCallback(this);
    }

    @Override // unnamed.BaseFrame
    public final void onResume() {
        // Reloading on resume drops grid entries whose packages were uninstalled while the frame
        // was in the background.
        loadMenuApps();
    }

    @Override // unnamed.BaseFrame
    protected final int getLayoutId() {
        return 2130903085;
    }

    @Override // unnamed.BaseFrame
    public final int getFrameType() {
        return 0;
    }

    @Override // unnamed.BaseFrame
    protected final void initViews() {
        // slotOne takes the first focus and also seeds lastClickedView.
        this.lastClickedView = this.slotOne = (RabbitBottomView) findViewById(2131427673);
        this.slotOne.setOnClickListener(this);
        this.slotOne.setOnLongClickListener(this.slotLongClickListener);
        this.slotOne.requestFocus();
        this.slotTwo = (RabbitBottomView) findViewById(2131427674);
        // Only slotOne, slotTwo and pinnedSlot get the long-click listener; the menu key path in
        // showSlotMenu still passes whichever bar child has focus to that same listener.
        this.slotTwo.setOnLongClickListener(this.slotLongClickListener);
        this.slotTwo.setOnClickListener(this);
        this.pinnedSlot = (RabbitBottomView) findViewById(2131427675);
        this.pinnedSlot.setOnLongClickListener(this.slotLongClickListener);
        this.pinnedSlot.setOnClickListener(this);
        this.marketSlot = (RabbitBottomView) findViewById(2131427676);
        this.marketSlot.setOnClickListener(this);
        this.menuSlot = (RabbitBottomView) findViewById(2131427677);
        this.menuSlot.setOnClickListener(this);
        this.lastSlot = (RabbitBottomView) findViewById(2131427678);
        this.lastSlot.setOnClickListener(this);
        // Wraps focus around the bar: left from the first slot goes to the last one, and right
        // from the last goes back to the first.
        this.slotOne.setNextFocusLeftId(2131427678);
        this.lastSlot.setNextFocusRightId(2131427673);
        this.menuPanel = findViewById(2131427679);
        this.bottomBar = (LinearLayout) findViewById(2131427672);
        LinearLayout linearLayout = this.bottomBar;
        // The bar background has three layers, drawn bottom to top: a translucent black fill over
        // the whole area, a top-to-bottom gradient from opaque to nearly clear black, and an
        // opaque black block. At scale 1 and the 318-tall bounds set below, the gradient covers y
        // 208 to 232 (318 minus 86) and the opaque block covers y 0 to 220 (318 minus 98). That
        // leaves y 232 to 318 with only the translucent base.
        int[] iArr = {Color.parseColor("#ff000000"), Color.parseColor("#ff000000"), Color.parseColor("#0f000000")};
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, iArr);
        // Type 0 is the linear gradient type of GradientDrawable.
        gradientDrawable.setGradientType(0);
        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#ff000000"));
        Drawable[] drawableArr = {new ColorDrawable(Color.parseColor("#40000000")), gradientDrawable, colorDrawable};
        LayerDrawable layerDrawable = new LayerDrawable(drawableArr);
        ScreenScale screenScale = ScreenScale.getInstance(getContext());
        int gradientTop = screenScale.scaleY(208);
        int gradientBottom = screenScale.scaleY(86);
        int solidBottom = screenScale.scaleY(98);
        layerDrawable.setLayerInset(0, 0, 0, 0, 0);
        layerDrawable.setLayerInset(1, 0, gradientTop, 0, gradientBottom);
        layerDrawable.setLayerInset(2, 0, 0, 0, solidBottom);
        layerDrawable.setBounds(0, 0, screenScale.scaleX(1920), screenScale.scaleY(318));
        linearLayout.setBackgroundDrawable(layerDrawable);
        this.menuGridView = (SFGridView) findViewById(2131427680);
        this.menuGridView.setHorizontalSpacing(ScreenScale.getInstance(getContext()).scaleX(90));
        this.menuGridView.setVerticalSpacing(ScreenScale.getInstance(getContext()).scaleX(70));
        this.menuGridView.setOffset(ScreenScale.getInstance(getContext()).scaleY(34), ScreenScale.getInstance(getContext()).scaleY(34));
        this.menuGridView.setColumnWidth(ScreenScale.getInstance(getContext()).scaleX(230));
        this.menuGridView.setRowHeight(ScreenScale.getInstance(getContext()).scaleY(214));
        // Six columns, gravity 17 (centered) and over-scroll mode 2, which turns the over-scroll
        // effect off.
        this.menuGridView.setNumColumns(6);
        this.menuGridView.setGravity(17);
        this.menuGridView.setOverScrollMode(2);
        this.menuGridView.setAdapter(this.gridAdapter);
        this.menuGridView.setOnItemLongClickListener(this.itemLongClickListener);
        this.menuGridView.setOnItemClickListener(this.itemClickListener);
        this.menuGridView.setOnItemMenuClickListener(this.itemMenuClickListener);
        this.menuGridView.setFocusDrawable(getContext().getResources().getDrawable(2130837865));
    }

    /**
     * Keeps only the apps from launcherData.getApps(3) whose packages are still installed. A null
     * array leaves the list empty. The adapter is notified in every case, so an empty result also
     * clears the grid.
     */
    private void loadMenuApps() {
        if (this.menuApps == null) {
            this.menuApps = new ArrayList<>();
        } else {
            this.menuApps.clear();
        }
        AppInfo[] apps = this.launcherData.getApps(3);
        if (apps != null) {
            for (AppInfo appInfo : apps) {
                if (PackageUtils.isInstalled(getContext(), appInfo.packageName)) {
                    this.menuApps.add(appInfo);
                }
            }
        }
        this.gridAdapter.notifyDataSetChanged();
    }

    @Override // unnamed.BaseFrame
    protected final boolean onKeyEvent(KeyEvent event) {
        // Key codes 19 (DPAD up) and 82 (menu) are handled only on key down (action 0). Up opens
        // the top bar only while the panel is not visible (visibility 0), and otherwise goes to
        // the base frame. Menu is consumed whenever the bottom bar holds focus, even if an options
        // menu is already showing.
        switch (event.getKeyCode()) {
            case 19:
                if (event.getAction() == 0 && this.menuPanel.getVisibility() != 0) {
                    this.topBar.show();
                    return true;
                }
                break;
            case 82:
                if (event.getAction() == 0 && this.bottomBar.hasFocus()) {
                    if (this.optionsMenu == null || !this.optionsMenu.isShowing()) {
                        showSlotMenu();
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onKeyEvent(event);
    }

    // Opens the long-click menu of the focused bottom slot
    private boolean showSlotMenu() {
        // Returns true on every path, including no focused child, no listener, or an exception
        // from the listener, so the menu key is always treated as handled.
        try {
            View focusedChild = this.bottomBar.getFocusedChild();
            if (this.slotLongClickListener == null || focusedChild == null) {
                return true;
            }
            this.slotLongClickListener.onLongClick(focusedChild);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // Recorded before the dispatch, so the menu slot that opens the panel becomes the view
        // onBack later refocuses.
        this.lastClickedView = view;
        switch (view.getId()) {
            case 2131427673:
                pickAppForSlot(1, this.slotCallback);
                return;
            case 2131427674:
                pickAppForSlot(2, this.slotCallback);
                return;
            case 2131427675:
                // An empty pinned slot, or one whose package has been uninstalled, opens the
                // chooser instead of launching.
                if (this.pinnedApp == null || !PackageUtils.isInstalled(getContext(), this.pinnedApp.packageName)) {
                    choosePinnedApp();
                    return;
                }
                try {
                    // A class name stored as the text "null" or as an empty string is resolved
                    // from the package and written back through setPinnedApp, so later clicks skip
                    // the lookup. Any exception in the lookup or launch is printed, and the click
                    // does nothing.
                    if (this.pinnedApp.className.equals("null") || this.pinnedApp.className.equals("")) {
                        this.pinnedApp.className = PackageUtils.getAppInfo(getContext(), this.pinnedApp.packageName).className;
                        this.launcherData.setPinnedApp(this.pinnedApp);
                    }
                    launchApp(this.pinnedApp.packageName, this.pinnedApp.className);
                    // Records a home-screen launch event with the pinned package name attached.
                    Tracker.onEvent(getContext(), LaunchSource.Home, "兔子主题点击打开底部应用", "[应用包名] " + this.pinnedApp.packageName, 0L);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 2131427676:
                openMarket();
                return;
            case 2131427677:
                // Shows the panel with an animation and gives it focus. The slots are then made
                // unfocusable, so directional keys cannot move focus from the panel into the bar.
                this.menuPanel.startAnimation(AnimationUtils.loadAnimation(getContext(), 2130968579));
                this.menuPanel.setVisibility(0);
                this.menuPanel.requestFocus();
                setSlotsFocusable(false);
                return;
            case 2131427678:
                openSettings();
                return;
            default:
                return;
        }
    }

    private void choosePinnedApp() {
        // Uses recommendItems entry 4, when the list and that entry exist, as the suggestion
        // passed to the chooser along with the current pinned app.
        RecommendItem recommendItem = this.recommendItems != null && this.recommendItems.get(4) != null ? this.recommendItems.get(4) : null;
        showAppChooser(this.pinnedCallback, this.pinnedApp, recommendItem, -1, false);
    }

    /**
     * Applies the same focusable flag to all six slots; the menu panel open and close paths are
     * the only callers.
     */
    private void setSlotsFocusable(boolean z) {
        this.slotOne.setFocusable(z);
        this.slotTwo.setFocusable(z);
        this.pinnedSlot.setFocusable(z);
        this.marketSlot.setFocusable(z);
        this.menuSlot.setFocusable(z);
        this.lastSlot.setFocusable(z);
    }

    @Override // unnamed.BaseFrame
    public final boolean onBack() {
        // When the panel is visible (0), it is animated out and set to gone (8). Focus is restored
        // to the slots before lastClickedView asks for focus, because a view that is not focusable
        // cannot take it. Returns true on both paths.
        if (this.menuPanel.getVisibility() == 0) {
            this.menuPanel.startAnimation(AnimationUtils.loadAnimation(getContext(), 2130968580));
            this.menuPanel.setVisibility(8);
            setSlotsFocusable(true);
            this.lastClickedView.requestFocus();
        } else {
            super.onBack();
        }
        return true;
    }

    @Override // unnamed.BaseFrame
    protected final void onShow() {
        // Recommendation items are loaded first because updateSlot reads them. Slots 0 and 1 are
        // passed null so their apps come from stored or recommended data.
        this.recommendItems = this.launcherData.getRecommendItems();
        loadMenuApps();
        updateSlot(0, (AppInfo) null);
        updateSlot(1, (AppInfo) null);
        refreshPinnedApp(false);
        super.onShow();
        // After the base show, focus goes to the grid if the panel is still open, otherwise to the
        // last clicked slot.
        if (this.menuPanel.getVisibility() == 0) {
            this.menuGridView.requestFocus();
        } else {
            this.lastClickedView.requestFocus();
        }
        updateMarketIcon();
    }

    /**
     * With z false, which is what every caller here passes, a stored pinned app whose package is
     * gone is cleared from launcherData and the slot is reset to the placeholder icon and empty
     * text.
     */
    private void refreshPinnedApp(boolean z) {
        this.pinnedApp = this.launcherData.getPinnedApp();
        if (!z && this.pinnedApp != null && !PackageUtils.isInstalled(getContext(), this.pinnedApp.packageName)) {
            this.launcherData.setPinnedApp((AppInfo) null);
            this.pinnedApp = null;
            this.pinnedSlot.setImageResource(2130837870);
            this.pinnedSlot.setText("");
        }
        if (this.pinnedApp != null) {
            showPackage(this.pinnedSlot, this.pinnedApp.packageName);
        }
    }

    /**
     * Returns true only when the package is installed and its PackageInfo is found. A missing icon
     * leaves the current image in place. Only labels that are plain Strings are passed through
     * formatLabel; other CharSequence labels are shown as they are.
     */
    private boolean showPackage(RabbitBottomView rabbitBottomView, String str) {
        PackageInfo packageInfo;
        if (PackageUtils.isInstalled(getContext(), str)) {
            try {
                packageInfo = this.packageManager.getPackageInfo(str, 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                packageInfo = null;
            }
            if (packageInfo != null) {
                ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                Drawable loadIcon = null;
                CharSequence loadLabel = "";
                if (applicationInfo != null) {
                    loadIcon = applicationInfo.loadIcon(this.packageManager);
                    loadLabel = applicationInfo.loadLabel(this.packageManager);
                }
                if (loadLabel != null && (loadLabel instanceof String)) {
                    loadLabel = PackageUtils.formatLabel(getContext(), (String) loadLabel);
                }
                if (loadIcon != null) {
                    rabbitBottomView.setImageDrawable(loadIcon);
                }
                rabbitBottomView.setText(loadLabel.toString());
                return true;
            }
        }
        return false;
    }

    /**
     * Index 0 maps to slotOne and index 1 to slotTwo. The icon alpha is first reset to fully
     * opaque (255), because the recommendation branch may dim it.
     */
    private void updateSlot(int i, AppInfo appInfo) {
        PackageInfo packageInfo;
        long currentTimeMillis = System.currentTimeMillis();
        RabbitBottomView rabbitBottomView = null;
        if (i == 0) {
            if (this.slotOne == null) {
                return;
            }
            rabbitBottomView = this.slotOne;
        } else if (i == 1) {
            if (this.slotTwo == null) {
                return;
            }
            rabbitBottomView = this.slotTwo;
        }
        if (rabbitBottomView != null) {
            rabbitBottomView.setImageAipha(255);
        }
        if (isRecommendSlot(i)) {
            RecommendItem recommendItem2 = this.recommendItems != null ? this.recommendItems.get(i) : null;
            boolean z = false;
            String str = "";
            // Tries each recommended package in list order and stops at the first one showPackage
            // can display. skipRecommend suppresses this search once and is reset right after, so
            // the next update searches again.
            if (recommendItem2 != null && !this.skipRecommend && recommendItem2.packageNames != null && recommendItem2.packageNames.size() > 0) {
                // use the first recommended package that is already installed
                for (int i2 = 0; i2 < recommendItem2.packageNames.size(); i2++) {
                    String str2 = recommendItem2.packageNames.get(i2);
                    if (showPackage(rabbitBottomView, str2)) {
                        z = true;
                        str = str2;
                        break;
                    }
                }
            }
            this.skipRecommend = false;
            // When no recommended package is installed, the placeholder icon is shown. If a
            // recommendation item exists, the icon is dimmed to alpha 76 of 255 (about 30 percent)
            // and replaced by its loaded image when one comes back, with its title as the label.
            // Slot state is 2 with an item and 3 without one.
            if (!z) {
                rabbitBottomView.setImageDrawable(getContext().getResources().getDrawable(2130837870));
                if (recommendItem2 != null) {
                    rabbitBottomView.setImageAipha(76);
                    Drawable recommendIcon = getImageLoader().loadImage(rabbitBottomView.getIcon(), recommendItem2.iconName, recommendItem2.iconUrl);
                    if (recommendIcon != null) {
                        rabbitBottomView.setImageDrawable(recommendIcon);
                    }
                    rabbitBottomView.setText(PackageUtils.formatLabel(getContext(), recommendItem2.title));
                    Log.d("SahfaMainFrame_Rabbit", "download  recommend " + recommendItem2.iconUrl);
                }
                if (recommendItem2 != null) {
                    setSlotState(i, 2);
                } else {
                    setSlotState(i, 3);
                }
            } else {
                // An installed recommended package is recorded for the slot with state 1. When its
                // AppInfo resolves, the slot's recommend flag is cleared and the app is stored as
                // the slot's app.
                setSlotState(i, 1);
                setSlotPackage(i, str);
                AppInfo slotApp = PackageUtils.getAppInfo(getContext(), str);
                if (slotApp != null) {
                    this.launcherData.setSlotRecommend(i, false);
                    this.launcherData.setSlotApp(i, slotApp);
                    Log.d("SahfaMainFrame_Rabbit", "set not recommend " + slotApp.className + " bean class " + slotApp.className);
                }
            }
        } else {
            // An AppInfo passed in by the caller takes precedence over the one stored for the
            // slot.
            AppInfo slotApp = appInfo == null ? this.launcherData.getSlotApp(i) : appInfo;
            if (slotApp == null || !PackageUtils.isInstalled(getContext(), slotApp.packageName)) {
                rabbitBottomView.setImageDrawable(getContext().getResources().getDrawable(2130837870));
                rabbitBottomView.setText("");
                setSlotState(i, 3);
            } else {
                try {
                    packageInfo = this.packageManager.getPackageInfo(slotApp.packageName, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    packageInfo = null;
                }
                if (packageInfo != null) {
                    ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                    Drawable loadIcon = null;
                    CharSequence loadLabel = "";
                    if (applicationInfo != null) {
                        loadIcon = applicationInfo.loadIcon(this.packageManager);
                        loadLabel = applicationInfo.loadLabel(this.packageManager);
                    }
                    if (loadLabel != null && (loadLabel instanceof String)) {
                        loadLabel = PackageUtils.formatLabel(getContext(), (String) loadLabel);
                    }
                    // Unlike showPackage, this sets the icon even when loadIcon is null.
                    rabbitBottomView.setImageDrawable(loadIcon);
                    rabbitBottomView.setText(loadLabel.toString());
                }
                // State 1 is set even when the PackageInfo lookup failed, because the package was
                // already reported as installed.
                setSlotState(i, 1);
            }
            rabbitBottomView.invalidate();
        }
        Log.d("SahfaMainFrame_Rabbit", "update bottom use time " + (System.currentTimeMillis() - currentTimeMillis));
    }

    private void updateMarketIcon() {
        // Chooses between two icons depending on whether the market package is installed; called
        // on show and when that package changes.
        if (PackageUtils.isInstalled(getContext(), "com.calvatix.market")) {
            this.marketSlot.setImageResource(2130837872);
        } else {
            this.marketSlot.setImageResource(2130837873);
        }
    }

    @Override // unnamed.BaseFrame
    protected final void onBroadcast(String str, Intent intent) {
        // An app-change broadcast matters here only for the market package. A recommendation
        // change replaces recommendItems from the extra and refreshes slots 0 and 1; the pinned
        // slot and the grid are not refreshed on this path.
        if ("com.calvatix.launcher.app.change".equals(str)) {
            if (TextUtils.equals(intent.getStringExtra("com.calvatix.launcher.app.change.packagename"), "com.calvatix.market")) {
                updateMarketIcon();
            }
        } else if ("com.calvatix.launcher.recommend.change.action".equals(str)) {
            this.recommendItems = intent.getParcelableArrayListExtra("com.calvatix.launcher.recommend.change.extra");
            updateSlot(0, (AppInfo) null);
            updateSlot(1, (AppInfo) null);
        }
    }
}
