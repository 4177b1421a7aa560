/*
 * Builds and runs the aged-theme home screen: a set of fixed tiles (live, VOD, store, memory
 * cleaner, weather/clock, Wi-Fi) plus a row of app tiles rebuilt from saved settings. initViews
 * themes the fixed tiles, tags them and links their focus, while refreshItems turns the saved
 * show-app string and the data manager's app list into AgedItem entries, inflates one tile per
 * entry and wires focus and click handlers by item type. onStart records the focused view's id and
 * onResume rebuilds the tiles and gives that id the focus again. The memory tile starts an
 * animation on progressView, and refreshCallback ends it by clearing the resumed flag that blocks
 * repeat clicks.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.calvatix.launcher.SystemDef;
import com.calvatix.launcher.frame.aged.AgedItemContainer;
import com.calvatix.launcher.frame.aged.AgedItemLayout;
import com.calvatix.launcher.frame.aged.AgedItemReflectLayout;
import com.calvatix.launcher.frame.aged.AgedItemWeatherTime;
import com.calvatix.launcher.frame.aged.AgedProgressNumberView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AgedHomePage extends LauncherPage {
    /**
     * Last app list taken from the data manager; refreshItems keeps the previous array when a new
     * lookup returns null.
     */
    public AppBean[] appList;
    public AgedProgressNumberView progressView;
    public AgedItemContainer itemContainer;
    /**
     * Rebuilt on every refreshItems call. An entry's index sets its column, its row (even indices
     * below the anchor, odd above) and its view id.
     */
    public List<AgedItem> items = new ArrayList<AgedHomePage.AgedItem>();

    public AgedHomePage(Activity launcher) {
        super(launcher);
    }

    /**
     * Consumes a pointer scroll only when the vertical axis is negative, so scrolling one way is
     * swallowed and every other event falls through with false.
     */
    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        if ((event.getSource() & InputDevice.SOURCE_CLASS_POINTER) != 0) {
            boolean isScrollEvent = event.getAction() == MotionEvent.ACTION_SCROLL;
            if (isScrollEvent) {
                float v = event.getAxisValue(MotionEvent.AXIS_VSCROLL);
                return v < 0;
            }
        }
        return false;
    }

    @Override
    public int layoutResId() {
        return R.layout.launcher_aged_layout;
    }

    @Override
    public void initViews() {
        itemContainer = (AgedItemContainer) findViewById(R.id.itemContainer);
        // The container draws the focus highlight with this themed nine-patch.
        itemContainer.setFocusDrawabe(themeDrawableAlt("theme_aged_focus.9.png"));
        AgedItemLayout liveLayout = (AgedItemLayout) findViewById(R.id.liveItem);
        liveLayout.setTag("LIVE");
        // The live tile holds focus at start; onResume may move it to the tile saved in onStart.
        liveLayout.requestFocus();
        liveLayout.setFocusableInTouchMode(true);
        liveLayout.setOnClickListener(liveClickListener);
        liveLayout.setBackgroundDrawable(themeDrawable("theme_aged_live_bg.png"));
        ((ImageView) findViewById(R.id.liveIcon)).setImageDrawable(themeDrawable("theme_aged_live_icon.png"));
        AgedItemLayout vodLayout = (AgedItemLayout) findViewById(R.id.vodItem);
        vodLayout.setTag("VOD");
        vodLayout.setFocusableInTouchMode(true);
        vodLayout.setOnClickListener(vodClickListener);
        vodLayout.setBackgroundDrawable(themeDrawable("theme_aged_vod_bg.png"));
        ((ImageView) findViewById(R.id.vodIcon)).setImageDrawable(themeDrawable("theme_aged_vod_icon.png"));
        AgedItemReflectLayout storeLayout = (AgedItemReflectLayout) findViewById(R.id.storeItem);
        storeLayout.setTag("STORE");
        storeLayout.setFocusableInTouchMode(true);
        storeLayout.setOnClickListener(storeClickListener);
        storeLayout.findViewById(R.id.itemBackground).setBackgroundDrawable(themeDrawable("theme_aged_store_bg.png"));
        ((ImageView) findViewById(R.id.storeIcon)).setImageDrawable(themeDrawable("theme_aged_store_icon.png"));
        storeLayout.findViewById(R.id.appIconReflection).setBackgroundDrawable(themeDrawable("theme_aged_store_reflection.png"));
        AgedItemReflectLayout MemLayout = (AgedItemReflectLayout) findViewById(R.id.MemItem);
        MemLayout.setTag("MEM");
        MemLayout.setFocusableInTouchMode(true);
        // refreshItems calls setPercent on this view without a null check, so initViews must run
        // before any refresh.
        progressView = (AgedProgressNumberView) findViewById(R.id.progressNumberView);
        MemLayout.setOnClickListener(refreshClickListener);
        MemLayout.findViewById(R.id.itemBackground).setBackgroundDrawable(themeDrawable("theme_aged_refresh_bg.png"));
        ((ImageView) MemLayout.findViewById(R.id.MemIcon1)).setImageDrawable(themeDrawable("theme_aged_refresh_icon_a.png"));
        ((ImageView) MemLayout.findViewById(R.id.MemIcon2)).setImageDrawable(themeDrawable("theme_aged_refresh_icon_b.png"));
        MemLayout.findViewById(R.id.appIconReflection).setBackgroundDrawable(themeDrawable("theme_aged_refresh_reflection.png"));
        AgedItemReflectLayout weatherTimeLayout = (AgedItemReflectLayout) findViewById(R.id.weatherTimeItem);
        weatherTimeLayout.findViewById(R.id.itemBackground).setBackgroundDrawable(themeDrawable("theme_aged_clock_bg.png"));
        weatherTimeLayout.setTag("WEATHER");
        weatherTimeLayout.setFocusableInTouchMode(true);
        weatherTimeLayout.setOnClickListener(weatherClickListener);
        ((ImageView) weatherTimeLayout.findViewById(R.id.timeSymbolImage)).setImageDrawable(themeDrawable("theme_aged_colck_colon.png"));
        weatherTimeLayout.findViewById(R.id.appIconReflection).setBackgroundDrawable(themeDrawable("theme_aged_weathertime_reflection.png"));
        AgedItemLayout WifiLayout = (AgedItemLayout) findViewById(R.id.wifiItem);
        WifiLayout.setTag("WIFI");
        WifiLayout.setFocusableInTouchMode(true);
        WifiLayout.setOnClickListener(wifiClickListener);
        // The Wi-Fi tile starts with the live tile's background and icon; onWifiChanged later
        // swaps the icon for one that matches the network state.
        WifiLayout.setBackgroundDrawable(themeDrawable("theme_aged_live_bg.png"));
        ((ImageView) findViewById(R.id.wifiIcon)).setImageDrawable(themeDrawable("theme_aged_live_icon.png"));
        // Explicit focus links: live, VOD, weather/clock and Wi-Fi form one horizontal chain, and
        // store and memory lead right into weather/clock as well.
        liveLayout.setNextFocusRightId(vodLayout.getId());
        vodLayout.setNextFocusRightId(weatherTimeLayout.getId());
        vodLayout.setNextFocusLeftId(liveLayout.getId());
        weatherTimeLayout.setNextFocusRightId(WifiLayout.getId());
        weatherTimeLayout.setNextFocusLeftId(vodLayout.getId());
        storeLayout.setNextFocusRightId(MemLayout.getId());
        MemLayout.setNextFocusRightId(weatherTimeLayout.getId());
        MemLayout.setNextFocusLeftId(storeLayout.getId());
    }

    @Override
    public void refreshData() {
        refreshItems();
    }

    public View.OnClickListener homeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            openAppList();
        }
    };
    public View.OnClickListener fakeAppClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            openRadioPage();
        }
    };
    public View.OnClickListener appClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            launchGame();
        }
    };
    public View.OnClickListener addClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            openAppList();
        }
    };

    public View.OnClickListener appItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Acts only on AppItemView instances whose tag is an AppBean; refreshItems sets that
            // tag for item types 0 and 3.
            if (!(view instanceof AppItemView)) {
                return;
            }
            Object tag = view.getTag();
            if (tag instanceof AppBean) {
                AppBean info = (AppBean) tag;
                onAppItemClick(info);
            }
        }
    };
    public View.OnClickListener liveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Index 0 selects the first big-recommendation slot in launchItem; the VOD tile uses
            // index 1.
            AgedHomePage.launchItem(AgedHomePage.this, 0);
        }
    };
    public View.OnClickListener vodClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AgedHomePage.launchItem(AgedHomePage.this, 1);
        }
    };
    public View.OnClickListener storeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens the market only when its package is installed, and otherwise shows a prompt.
            if (AppHelper.isPackageInstalled(activity, "com.calvatix.market")) {
                openMarket();
            } else {
                showMarketPrompt();
            }
        }
    };
    public View.OnClickListener refreshClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The resumed flag works as a busy guard: it is set here and cleared only in
            // refreshCallback, so clicks during a running clean are ignored.
            if (!resumed) {
                if (progressView != null) {
                    resumed = true;
                    // Background apps are killed first, sparing those on the app service's
                    // whitelist; the animation below only shows the progress.
                    storageHelper.killBackgroundApps(getAppService().getWhiteList(true));
                    AgedProgressNumberView view = progressView;
                    view.listener = refreshCallback;
                    // spin the icons while the progress number scrolls back to zero
                    (view.spinAnimation = new RotateAnimation(0.0F, -2880.0F, RotateAnimation.RELATIVE_TO_SELF, 0.5F,
                            RotateAnimation.RELATIVE_TO_SELF, 0.5F)).setDuration(4500L);
                    view.postDelayed(view.percentUpdater, 2500L);
                    view.ringView.startAnimation(view.spinAnimation);
                    view.glowView.startAnimation(view.spinAnimation);
                    Scroller scroller = view.scroller;
                    int startX = view.currentPercent;
                    // The scroll runs from the current percent down to zero over 2 s, e.g. from 65
                    // with a delta of -65.
                    scroller.startScroll(startX, 0, -startX, 0, 2000);
                    view.invalidate();
                }
            }
        }
    };
    /**
     * Called through the progress view's listener: it reads the real storage percent, animates to
     * it, asks for a new memory query and releases the busy guard.
     */
    public AgedProgressNumberView.ProgressListener refreshCallback = new AgedProgressNumberView.ProgressListener() {
        @Override
        public void onPercentChangeFinish() {
            int i = storageUsedPercent();
            progressView.setPercent(i, true);
            storageHelper.queryMemory();
            resumed = false;
        }
    };
    public View.OnClickListener weatherClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            openSecondaryPage();
        }
    };

    public View.OnClickListener wifiClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getPageManager().openPage(NetworkSettingsPage.class, null, null, true);
        }
    };

    /**
     * Type codes as refreshItems uses them: 0 plain app, 1 all-apps tile, 2 add-apps tile, 3
     * launcher app, 4 hot-app tile, 5 radio tile, 6 game tile. info is set only for types 0 and 3,
     * and view is filled in after inflation.
     */
    public class AgedItem {

        public int type;
        public AppBean info;
        public View view;
    }

    public final void openAppList() {
        getPageManager().openPage(LoveAppsPage.class, null, null, true);
    }

    /**
     * Resolves a big-recommendation slot. While the slot is still recommending, it picks the first
     * installed package from the suggestion list, saves it as the user's choice and turns
     * recommending off. Later clicks therefore take the else branch and launch the saved app
     * directly.
     */
    public static void launchItem(AgedHomePage page, int id) {
        if (page.getDataManager().getWillRecommend(id)) {
            List<SuggestAppBean> items = page.getDataManager().getBigRecommend();
            if (items != null) {
                // The id is used as a list index, so the recommend list needs at least id + 1
                // entries; a null list makes the click do nothing.
                SuggestAppBean item = items.get(id);
                String pkg = null;
                List<String> packages = item.suggestList;
                if (packages != null && packages.size() > 0) {
                    for (int i = 0; i < packages.size(); i++) {
                        String candidate = packages.get(i);
                        if (AppHelper.isPackageInstalled(page.activity, candidate)) {
                            pkg = candidate;
                            break;
                        }
                    }
                }
                // If no suggested package is installed, a slot with no default package falls back
                // to the app list, and otherwise the user is offered the default app's download.
                if (TextUtils.isEmpty(pkg)) {
                    if (TextUtils.isEmpty(item.defaultPackage)) {
                        page.openAppList();
                    } else {
                        page.loadingDialog = KeyedProgressDialog.getInstance(page.activity, item.defaultPackage,
                                item.defaultDownloadUrl);
                        // The dialog title is the need-download text joined with the default label
                        // through CommonUtils.
                        StringBuilder builder = new StringBuilder().append(page.getStringById(R.string.need_download_app));
                        String name = CommonUtils.appendActivityValue(page.activity, item.defaultLabel, builder);
                        page.loadingDialog.titleView.setText(name);
                        page.loadingDialog.appName = AppHelper.localize(page.activity, item.defaultLabel);
                        page.loadingDialog.show();
                    }
                } else {
                    AppBean info = AppHelper.getLauncherActivity(page.activity, pkg);
                    // Saving the choice and turning recommending off must both happen before
                    // launch, or the next click would search the suggestions again.
                    page.getDataManager().keepBigRecommendOfUse(id, info);
                    page.getDataManager().setWillRecommend(id, false);
                    page.onAppItemClick(info);
                }
            }
        } else {
            AppBean appInfo = page.getDataManager().getBigRecommendOfUser(id);
            if (appInfo == null) {
                // No saved app for this slot yet, so the user picks one from the app list.
                page.openAppList();
                return;
            }
            Log.e("", "useRecommandApp installed");
            page.onAppItemClick(appInfo);
        }
    }

    @Override
    public boolean onKeyEvent(KeyEvent event) {
        // For a D-pad up press, a focused tile whose top edge lies above half the screen height
        // (e.g. y 300 on a 1080 screen) opens the Wi-Fi/top-bar controller instead of moving
        // focus. Lower tiles and other keys fall through to the superclass.
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP && event.getAction() == KeyEvent.ACTION_DOWN) {
            View focusedChild = itemContainer.getFocusedChild();
            int[] location = new int[2];
            if (focusedChild != null) {
                focusedChild.getLocationOnScreen(location);
                int screenHeight = Analytics.getScreenHeight(activity);
                // an item in the upper half hands the focus to the top bar
                if (location[1] < screenHeight / 2) {
                    wifiController.show();
                    return true;
                }
            }
        }
        return super.onKeyEvent(event);
    }

    @Override
    public boolean isBackHandled() {
        // The superclass still runs, but back is always reported as handled, so this page never
        // lets it through.
        super.isBackHandled();
        return true;
    }

    @Override
    public void onTimeUpdated() {
        AgedItemWeatherTime WeatherTime = (AgedItemWeatherTime) findViewById(R.id.weatherTimeItem);
        String dateLine = "";
        // The time comes from NtpClock and is shown in the launcher's configured time zone rather
        // than the device default.
        Time time = new Time(LauncherSettings.getTimeZone(WeatherTime.getContext()));
        time.set(NtpClock.now());
        // Time.month counts from 0, so one is added for display and subtracted again to index
        // monthNames.
        int month = time.month + 1;
        int monthDay = time.monthDay;
        int weekDay = time.weekDay;
        int hour = time.hour;
        int minute = time.minute;
        String[] weekNames = WeatherTime.getResources().getStringArray(R.array.week_names);
        String calendarText;
        try {
            calendarText = new LunarCalendar().format(new Date(NtpClock.now()));
        } catch (Exception e) {
            e.printStackTrace();
            calendarText = "";
        }
        String[] monthNames = {"January", "February", "March", "April", "May", "June", "July", "August", "September",
                "October", "November", "December"};
        int language = LauncherUtils.getLanguage(WeatherTime.getContext()).ordinal();
        // Language ordinal 0 shows month and day with lunar text, 1 does the same with the lunar
        // text localized, 2 gives an English form such as "March 3rd Friday", and any other
        // ordinal leaves the date line empty.
        if (language != 0) {
            if (language != 1) {
                if (language == 2) {
                    dateLine = monthNames[month - 1] + " " + monthDay + HomePage.ordinalSuffix(monthDay) + " "
                            + weekNames[weekDay];
                }
            } else {
                String localized = AppHelper.localize(WeatherTime.getContext(), calendarText);
                dateLine = month + "\u6708" + monthDay + "\u65e5 " + weekNames[weekDay] + " " + localized;
            }
        } else {
            dateLine = month + "\u6708" + monthDay + "\u65e5 " + weekNames[weekDay] + " " + calendarText;
        }
        // Pads single digits with a zero so the clock always shows two digits, e.g. 9 becomes
        // "09".
        if (hour < 10) {
            WeatherTime.hourText.setText("0" + hour);
        } else {
            WeatherTime.hourText.setText(String.valueOf(hour));
        }
        if (minute < 10) {
            WeatherTime.minuteText.setText("0" + minute);
        } else {
            WeatherTime.minuteText.setText(String.valueOf(minute));
        }
        WeatherTime.dateText.setText(dateLine);
    }

    @Override
    public void onWeatherChanged(WeatherInfo weather) {
        AgedItemWeatherTime WeatherTime = (AgedItemWeatherTime) findViewById(R.id.weatherTimeItem);
        // Any pending retry is cancelled first, so at most one retry is queued however often this
        // is called.
        WeatherTime.removeCallbacks(WeatherTime.retryRunnable);
        if (weather != null) {
            WeatherTime.statusText.setText(weather.cityName + "  " + weather.weatherDescribe);
            WeatherTime.tempText.setText(WeatherTime.getResources().getString(R.string.weather_temperature,
                    Integer.valueOf(weather.conditionTemp)));
        } else {
            WeatherTime.statusText.setText(R.string.weather_loading);
            WeatherTime.tempText.setText("");
            // With no weather data the tile shows a loading text and retries after 5 s.
            WeatherTime.postDelayed(WeatherTime.retryRunnable, 5000L);
        }
    }

    @Override
    public void onWifiChanged(SystemDef.WifiStatus status) {
        ImageView wifiIcon = (ImageView) findViewById(R.id.wifiIcon);
        TextView wifiText = (TextView) findViewById(R.id.wifiText);
        Drawable drawable = themeDrawable("theme_aged_wifi_icon_disable.png");
        int textId = R.string.wifi_disabled;
        // Chosen by enum ordinal: 2 shows the ethernet icon but keeps the disabled text, 3 to 5
        // show the enabled icon with connected text, and all others keep the disabled defaults.
        switch (status.ordinal()) {
        case 2:
            drawable = themeDrawable("theme_aged_ethernet_icon.png");
            break;
        case 3:
        case 4:
        case 5:
            drawable = themeDrawable("theme_aged_wifi_icon_enable.png");
            textId = R.string.wifi_connected;
            break;
        default:
            break;
        }
        wifiIcon.setImageDrawable(drawable);
        wifiText.setText(textId);
    }

    /**
     * Id of the view that had focus when the page last started; 0 means none, and onResume then
     * falls back to the live tile.
     */
    public int lastFocusId = 0;

    @Override
    public void onStart() {
        super.onStart();
        // The id is copied and focusedView cleared, so a stale view reference is not kept across
        // the pause.
        if (focusedView != null) {
            lastFocusId = focusedView.getId();
            focusedView = null; // cleared after saved
        } else {
            lastFocusId = 0;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tiles are rebuilt first because app tiles get their ids (65536 + index) during the
        // rebuild. The saved id matches only if the same index still exists.
        refreshItems();

        boolean focused = false;
        for (int i = 0; i < itemContainer.getChildCount(); i++) {
            View v = itemContainer.getChildAt(i);
            if (v.getId() == lastFocusId) {
                focused = true;
                v.requestFocus();
                break;
            }
        }
        if (!focused) {
            View wa = itemContainer
                    .findViewById(R.id.liveItem);
            wa.requestFocus();
        }
    }

    /**
     * Adds placeholder tiles when the show-app string contains the matching key, always in the
     * order hot app, radio, game, each with no AppBean.
     */
    public final void addFakeItems(String sp) {
        if (sp.contains("fake.hotapp.pkgname")) {
            AgedItem item = new AgedItem();
            item.type = 4;
            items.add(item);
        }
        if (sp.contains("fake.calvatix.radio.pkgname")) {
            AgedItem item = new AgedItem();
            item.type = 5;
            items.add(item);
        }
        if (sp.contains("fake.gamecenter.pkgname")) {
            AgedItem item = new AgedItem();
            item.type = 6;
            items.add(item);
        }
    }

    /**
     * Rebuilds every app tile. It first resets the progress number without animation, then
     * rebuilds items from settings, replaces the old views with newly inflated ones, sets the
     * container width, chains focus per row, and binds icons, labels and click handlers by type.
     */
    public final void refreshItems() {
        int percent = storageUsedPercent();

        progressView.setPercent(percent, false);

        // The old entries are copied before clearing so their views can be removed from the
        // container after the new list is built.
        List<AgedItem> oldItems = new ArrayList<AgedHomePage.AgedItem>(items);
        items.clear();

        String sp = LauncherUtils.getAgedThemeShowApp(activity);
        SharedPreferences shared = activity.getSharedPreferences(
                "calvatix_launcher_general", Context.MODE_PRIVATE);
        boolean hasInitialHomeLauncher = shared.getBoolean(
                "has_initatial_home_launcher", false);
        // First-run branch, taken while the init flag is unset and no show-app string is saved: a
        // known launcher found on the device becomes the first tile and is saved along with the
        // flag. If no launcher is found nothing is saved, so this branch runs again on the next
        // refresh.
        if (hasInitialHomeLauncher == false && TextUtils.isEmpty(sp)) {
            AppBean launcher = AppHelper.findKnownLauncher(activity);
            AgedItem item = null;
            if (launcher != null) {
                item = new AgedItem();
                item.type = 3;
                item.info = launcher;
            }

            if (item != null) {
                items.add(item);

                LauncherUtils.addAgedThemeShowApp(activity, item.info);
                LauncherSettings.setHasInitialHomeLauncher(activity, true);
            }

            addFakeItems(sp);
            
            // All-apps and add-apps tiles always close the first-run list.
            item = new AgedItem();
            item.type = 1;
            items.add(item);
            item = new AgedItem();
            item.type = 2;
            items.add(item);
        } else {
            AppBean[] currentList = getDataManager().getAppInfoByType(3);
            if (currentList != null) {
                appList = currentList;
            }
            List<AgedItem> after = new ArrayList<AgedItem>();
            List<AgedItem> before = new ArrayList<AgedItem>();

            AgedItem launcherItem = null;
            if (appList != null) {
                for (AppBean app : appList) {
                    // Wrapping in underscores matches whole package tokens only, so "_com.a_" does
                    // not match inside "_com.ab_". The appended "_" lets the last token in the
                    // string match.
                    if ((sp + "_").contains("_" + app.packageName + "_")) {
                        AgedItem item = new AgedItem();
                        item.info = app;
                        // Apps of type 4 are checked for being a launcher. A launcher becomes the
                        // single launcher tile (a later one replaces an earlier one), and the
                        // others go at the very end. Apps of other types are shown only if
                        // installed.
                        if (app.type == 4) {
                            boolean isLauncher = AppHelper.isLauncherPackage(activity,
                                    app.packageName);
                            if (isLauncher) {
                                item.type = 3;
                                launcherItem = item;
                            } else {
                                item.type = 0;
                                before.add(item);
                            }
                        } else {
                            item.type = 0;
                            boolean isInstalled = AppHelper.isPackageInstalled(
                                    activity, app.packageName);
                            if (isInstalled) {
                                after.add(item);
                            }
                        }
                    }
                }
            }
            // Final order: launcher tile, placeholder tiles, installed apps, all-apps, add-apps,
            // then the remaining type-4 apps.
            if (launcherItem != null) {
                items.add(launcherItem);
            }
            
            addFakeItems(sp);
            
            items.addAll(after);

            AgedItem item = new AgedItem();
            item.type = 1;
            items.add(item);

            item = new AgedItem();
            item.type = 2;
            items.add(item);
            items.addAll(before);
        }
        LayoutInflater inflater = activity.getLayoutInflater();

        RelativeLayout layout = itemContainer;
        for (int i = 0; i < oldItems.size(); i++) {
            AgedItem item = oldItems.get(i);
            layout.removeView(item.view);
        }

        // Design sizes are scaled to the screen: 440 is the tile width, 20 the gap between
        // columns, 1810 the first column's left offset and 90 the padding after the last column.
        int PX20 = ScreenScaler.defaultInstance.scaleWidth(20);
        int PX10 = PX20 / 2;
        int PX440 = ScreenScaler.defaultInstance.scaleWidth(440);
        int PX440I = ScreenScaler.defaultInstance.scaleInt(440);
        int PX1810 = ScreenScaler.defaultInstance.scaleWidth(1810);
        int PX90 = ScreenScaler.defaultInstance.scaleWidth(90);

        int left = PX1810;
        int right = 0;

        int defColor = 0xFF888888;

        Drawable bgA = themeDrawable("theme_aged_app_bg_a.png");
        Drawable bgB = themeDrawable("theme_aged_app_bg_b.png");
        Drawable bg = bgA;

        for (int i = 0; i < items.size(); i++) {
            View view = null;

            RelativeLayout.LayoutParams params;

            // Even entries sit below the anchor and start a new column, and odd entries sit above
            // the anchor in the column just opened. For example, with unscaled values, i=0 and i=1
            // are at 1810 and i=2 at 2270.
            if (i % 2 == 0) {
                view = inflater.inflate(R.layout.aged_item_u, null);

                view.findViewById(R.id.appIconReflection)
                        .setBackgroundDrawable(themeDrawable("theme_aged_other_reflection.png"));

                params = new RelativeLayout.LayoutParams(PX440, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.leftMargin = left;
                if (i == items.size() - 1) {
                    right = params.leftMargin;
                }
                params.topMargin = PX10;
                params.addRule(RelativeLayout.BELOW, R.id.itemAnchor);
                left += PX20 + PX440;

                defColor = defColor == 0xFF888888 ? 0xFF444444 : 0xFF888888;

                // The background flips once per column, so the first column uses bgB, the next
                // bgA, and each odd tile reuses its column's background.
                if (bg == bgA) {
                    bg = bgB;
                } else {
                    bg = bgA;
                }

                view.findViewById(R.id.itemBackground).setBackgroundDrawable(bg);
            } else {
                view = inflater.inflate(R.layout.aged_item_n, null);

                params = new RelativeLayout.LayoutParams(PX440, PX440I);
                // Undoes the advance made by the previous even entry, putting this tile directly
                // above it.
                params.leftMargin = left - PX20 - PX440;
                if (i == items.size() - 1) {
                    right = params.leftMargin;
                }
                params.bottomMargin = PX10;
                params.addRule(RelativeLayout.ABOVE, R.id.itemAnchor);
                view.setBackgroundDrawable(bg);
            }

            ScreenScaler.defaultInstance.scaleView(view, false);
            // Dynamic ids start at 65536 + index; onResume's focus restore and the focus chains
            // below depend on these ids.
            view.setId(65536 + i);

            // Each new tile is inserted at position 7 + i in the container.
            layout.addView(view, 7 + i, params);

            AgedItem item = items.get(i);
            item.view = view;
        }
        ViewGroup.LayoutParams layoutParams = itemContainer.getLayoutParams();
        // The width reaches the last tile's right edge plus padding, e.g. with unscaled values,
        // three items give 2270 + 440 + 90 = 2800.
        layoutParams.width = right + PX440 + PX90;
        itemContainer.setLayoutParams(layoutParams);

        int size = items.size();
        // Each row is linked in steps of two. The first lower tile points left to the
        // weather/clock tile and the first upper tile to the Wi-Fi tile, so focus can leave the
        // row; the last tile in a row gets no right link.
        for (int i= 0; i < size; i+=2) {
            View view = items.get(i).view;
            int preI = i-2;
            if (preI >= 0) {
                view.setNextFocusLeftId(items.get(preI).view.getId());
            } else {
                view.setNextFocusLeftId(R.id.weatherTimeItem);
            }
            int nexI = i+2;
            if (nexI < size) {
                view.setNextFocusRightId(items.get(nexI).view.getId());
            }
        }
        for (int i= 1; i < size; i+=2) {
            View view = items.get(i).view;
            int preI = i-2;
            if (preI >= 0) {
                view.setNextFocusLeftId(items.get(preI).view.getId());
            } else {
                view.setNextFocusLeftId(R.id.wifiItem);
            }
            int nexI = i+2;
            if (nexI < size) {
                view.setNextFocusRightId(items.get(nexI).view.getId());
            }
        }
        for (int i = 0; i < items.size(); i++) {
            AgedItem item = items.get(i);
            View view = item.view;

            ImageView iconView = (ImageView) view.findViewById(R.id.appIcon);
            TextView textView = (TextView) view.findViewById(R.id.appText);

            AppBean info = item.info;
            switch (item.type) {
            case 0:
                Drawable icon = getIconLoader().loadIcon(iconView, info.packageName,
                        null);
                iconView.setImageDrawable(icon);
                textView.setText(info.label);
                view.setTag(info);
                view.setOnClickListener(appItemClickListener);
                break;
            case 1:
                iconView.setImageResource(R.drawable.launcher_all_app_icon);
                textView.setText(R.string.category_all_apps);
                view.setOnClickListener(homeClickListener);

                break;
            case 2:
                iconView.setImageResource(R.drawable.launcher_add_app_icon);
                textView.setText(R.string.category_add_apps);
                view.setOnClickListener(addClickListener);
                break;
            case 3:
                // getIconResId returns -1 when it has no resource icon, and the icon loader
                // fetches the package icon instead.
                int iconId = AppHelper.getIconResId(activity, info.packageName);
                if (iconId != -1) {
                    iconView.setImageResource(iconId);
                } else {
                    Drawable loadedIcon = getIconLoader().loadIcon(iconView, info.packageName,
                            null);
                    iconView.setImageDrawable(loadedIcon);
                }
                textView.setText(info.label);
                view.setTag(info);
                view.setOnClickListener(appItemClickListener);
                break;
            case 4:
                // the hot-app tile opens the market, where the hot apps are offered
                iconView.setImageResource(R.drawable.calvatix_mainframe_children_hotapp_logo);
                textView.setText(R.string.Xjb_title4);
                view.setOnClickListener(storeClickListener);
                break;
                case 5:
                    iconView.setImageResource(R.drawable.fake_radio_app_icon);
                    textView.setText(R.string.category_radio_apps);
                    view.setOnClickListener(fakeAppClickListener);
                    break;
                case 6:
                    iconView.setImageResource(R.drawable.fake_game_app_icon);
                    textView.setText(R.string.category_game_apps);
                    view.setOnClickListener(appClickListener);
                    break;
            }
        }
    }
}
