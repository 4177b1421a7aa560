/*
 * Builds a floating top panel with up to four buttons (wallpaper, theme, storage, wifi) and a hint
 * text, inflated from a layout and resized through ScreenScaler. The storage and wifi buttons
 * follow app data: mount points and wifi status. The hint appears only when both of those buttons
 * are hidden. bind re-runs these checks and fills the hint with a value from the launcher service.
 * When any button loses focus, one shared listener dismisses the panel through the PopupController
 * and posts the matching runnable on the shared handler after 300 ms. That runnable sends a
 * broadcast and logs an analytics event.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.calvatix.launcher.AppGlobal;
import com.calvatix.launcher.ILauncherService;
import com.calvatix.launcher.CalvatixHomeAct;
import com.calvatix.launcher.SystemDef;
import com.calvatix.launcher.analytics.Event$PageNew;
import com.calvatix.launcher.view.preference.ButtonPreference;
import com.calvatix.launcher.view.preference.PreferenceScreen;

import java.util.List;

public class TopFloatPanel implements PanelView{
    public Context context;
    public View view;
    public View overlay;
    public PreferenceScreen screen;
    /**
     * Never assigned in this class, so it stays null until set from outside; each dismiss call
     * checks it for null first.
     */
    public PopupController listener;
    public ButtonPreference wallpaperButton, themeButton, storageButton, wifiButton;
    public TextView qqGroupText;
    public Handler handler;
    public int iconSize, iconPadding;

    public TopFloatPanel(Context context) {
        this.context = context;
        view = LayoutInflater.from(context).inflate(R.layout.lc_float_top_panel, null);
        overlay = view.findViewById(R.id.overlay);
        // Touching the overlay dismisses the panel, and returning false leaves the event
        // unconsumed so other handlers still receive it.
        overlay.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (listener != null) listener.dismiss();
                return false;
            }
        });
        handler = new Handler();
        // Base sizes of 50 and 6 are scaled to screen width; every button icon below uses these
        // bounds and this padding.
        iconSize = ScreenScaler.instance.scaleWidth(50);
        iconPadding = ScreenScaler.instance.scaleWidth(6);
        screen = (PreferenceScreen) view.findViewById(R.id.preference_screen);
        screen.setLeftRightEnable(true);
        screen.setFocusAnimable(false);
        wallpaperButton = (ButtonPreference) view.findViewById(R.id.wallpaper_button);
        themeButton = (ButtonPreference) view.findViewById(R.id.theme_button);
        storageButton = (ButtonPreference) view.findViewById(R.id.storage_button);
        wifiButton = (ButtonPreference) view.findViewById(R.id.wifi_button);
        qqGroupText = (TextView) view.findViewById(R.id.qq_group_hint_text);
        // setCompoundDrawables uses the drawable's own bounds rather than its intrinsic size, so
        // each icon needs setBounds first or it would not show at the scaled size.
        Drawable drawable = context.getResources().getDrawable(R.drawable.hz2_top_float_panel_u_disk);
        drawable.setBounds(0, 0, iconSize, iconSize);
        storageButton.setCompoundDrawables(drawable, null, null, null);
        storageButton.setCompoundDrawablePadding(iconPadding);
        storageButton.setText(R.string.hz2_top_float_panel_link_storage);
        drawable = context.getResources().getDrawable(R.drawable.hz2_top_float_panel_wifi_icon);
        drawable.setBounds(0, 0, iconSize, iconSize);
        wifiButton.setCompoundDrawables(drawable, null, null, null);
        wifiButton.setCompoundDrawablePadding(iconPadding);
        wifiButton.setText(R.string.hz2_top_float_panel_wifi_hint);
        ThemeManager mgr = ThemeManager.getInstance();
        // If the current theme disallows wallpaper changes, the button is hidden and never gets an
        // icon.
        if (!mgr.currentTheme.isCanChangeWallpaper()) {
            wallpaperButton.setVisibility(View.GONE);
        } else {
            wallpaperButton.setVisibility(View.VISIBLE);
            drawable = context.getResources().getDrawable(R.drawable.hz2_top_float_panel_wallpaper_icon);
            drawable.setBounds(0, 0, iconSize, iconSize);
            wallpaperButton.setCompoundDrawables(drawable, null, null, null);
            wallpaperButton.setCompoundDrawablePadding(iconPadding);
        }
        int themeNum = LauncherUtils.getAgedThemeNum(context);
        ThemeManager.getInstance();
        // fewer than 10 themes shows the alternative theme icon
        boolean newVersion = themeNum < 10;
        // For example, themeNum 9 selects theme_icon_2, while 10 or more selects the standard
        // theme_icon.
        if (newVersion) {
            drawable = context.getResources().getDrawable(R.drawable.hz2_top_float_panel_theme_icon_2);
        } else {
            drawable = context.getResources().getDrawable(R.drawable.hz2_top_float_panel_theme_icon);
        }
        drawable.setBounds(0, 0, iconSize, iconSize);
        themeButton.setCompoundDrawables(drawable, null, null, null);
        themeButton.setCompoundDrawablePadding(iconPadding);
        // The hint check reads the current visibility of the storage and wifi buttons, so it must
        // run after both of their updates.
        updateStorageVisibility();
        updateWifiVisibility();
        updateHintVisibility();
        // All four buttons share one listener, which tells them apart by reference.
        wallpaperButton.setOnPreferenceListener(preferenceListener);
        themeButton.setOnPreferenceListener(preferenceListener);
        storageButton.setOnPreferenceListener(preferenceListener);
        wifiButton.setOnPreferenceListener(preferenceListener);
        ScreenScaler.instance.scaleView(view, false);
    }

    /**
     * Posted by preferenceListener and run on the handler's thread about 300 ms after the panel is
     * dismissed.
     */
    public Runnable wallpaperRunnable = new Runnable() {
        @Override
        public void run() {
            // The broadcast and analytics event are sent only when the panel is hosted by
            // CalvatixHomeAct; with any other context nothing happens.
            if (context != null && context instanceof CalvatixHomeAct) {
                Intent intent = new Intent();
                intent.setAction("com.calvatix.launcher.top.open.wallpaper.store");
                context.sendBroadcast(intent);
                Analytics.trackEvent(context, Event$PageNew.TopFloat, "进入壁纸中心", "", 0L);
            }
        }
    };

    public Runnable themeRunnable = new Runnable() {
        @Override
        public void run() {
            if (context != null && context instanceof CalvatixHomeAct) {
                int themeNum = LauncherUtils.getAgedThemeNum(context);
                ThemeManager.getInstance();
                // Any count other than 10 resets the icon to the standard one before opening the
                // store. For example, with 7 themes the constructor showed theme_icon_2, and the
                // first run replaces it; with exactly 10 the icon is left untouched.
                if (themeNum != 10) {
                    Drawable drawable = context.getResources().getDrawable(R.drawable.hz2_top_float_panel_theme_icon);
                    drawable.setBounds(0, 0, iconSize, iconSize);
                    themeButton.setCompoundDrawables(drawable, null, null, null);
                    themeButton.setCompoundDrawablePadding(iconPadding);
                }
                Intent intent = new Intent();
                intent.setAction("com.calvatix.launcher.top.open.widget.setting");
                context.sendBroadcast(intent);
                Analytics.trackEvent(context, Event$PageNew.TopFloat, "进入主题商店", "", 0L);
            }
        }
    };

    /**
     * Runs only on focus loss of the storage button, with the same host check as the other
     * runnables.
     */
    public Runnable storageRunnable = new Runnable() {
        @Override
        public void run() {
            if (context != null && context instanceof CalvatixHomeAct) {
                Intent intent = new Intent();
                intent.setAction("com.calvatix.launcher.top.open.storage");
                context.sendBroadcast(intent);
                Analytics.trackEvent(context, Event$PageNew.TopFloat, "进入U盘", "", 0L);
            }
        }
    };

    /**
     * Runs only on focus loss of the wifi button; that button is visible only while wifi is not
     * connected.
     */
    public Runnable wifiRunnable = new Runnable() {
        @Override
        public void run() {
            if (context != null && context instanceof CalvatixHomeAct) {
                Intent intent = new Intent();
                intent.setAction("com.calvatix.launcher.top.open.wifi");
                context.sendBroadcast(intent);
                Analytics.trackEvent(context, Event$PageNew.TopFloat, "进入Wifi设置", "", 0L);
            }
        }
    };

    /**
     * Actions fire on focus loss, not focus gain; onFocusGained deliberately does nothing.
     */
    public FocusableItem.FocusListener preferenceListener = new FocusableItem.FocusListener() {
        @Override
        public void onFocusGained(FocusableItem preference) {
        }

        @Override
        public void onFocusLost(FocusableItem preference) {
            if (preference == wallpaperButton) {
                if (listener != null) listener.dismiss();
                // Removing any pending copy before posting means repeated focus losses within 300
                // ms lead to a single run, about 300 ms after the last one.
                handler.removeCallbacks(wallpaperRunnable);
                handler.postDelayed(wallpaperRunnable, 300);
            } else if (preference == themeButton) {
                if (listener != null) listener.dismiss();
                handler.removeCallbacks(themeRunnable);
                handler.postDelayed(themeRunnable, 300);
            } else if (preference == storageButton) {
                if (listener != null) listener.dismiss();
                handler.removeCallbacks(storageRunnable);
                handler.postDelayed(storageRunnable, 300);
            } else if (preference == wifiButton) {
                if (listener != null) listener.dismiss();
                handler.removeCallbacks(wifiRunnable);
                handler.postDelayed(wifiRunnable, 300);
            }
        }
    };

    /**
     * Visibility depends only on whether the app data currently reports at least one mount point.
     */
    public final void updateStorageVisibility() {
        List<String> list = AppGlobal.instance.getAppData().getMountPoints();
        // A null or empty list of mounted storage hides the storage button.
        if (list == null || list.size() <= 0) {
            storageButton.setVisibility(View.GONE);
        } else {
            storageButton.setVisibility(View.VISIBLE);
        }
    }

    public final void updateWifiVisibility() {
        SystemDef.WifiStatus status = AppGlobal.instance.getAppData().getWifiStatus();
        // Only Status_NoConnect shows the wifi button; a null or any other status hides it.
        if (status != null && status == SystemDef.WifiStatus.Status_NoConnect) {
            wifiButton.setVisibility(View.VISIBLE);
        } else {
            wifiButton.setVisibility(View.GONE);
        }
    }

    public final void updateHintVisibility() {
        // Only the storage and wifi buttons count here; the wallpaper and theme buttons have no
        // effect on whether the hint is shown.
        if (storageButton.getVisibility() == View.VISIBLE || wifiButton.getVisibility() == View.VISIBLE)
            qqGroupText.setVisibility(View.GONE);
        else
            qqGroupText.setVisibility(View.VISIBLE);
    }

    /**
     * Re-evaluates button visibility on every bind, then refreshItems lets the screen pick up
     * buttons that appeared or disappeared. If client is null, the hint text is left as it was.
     */
    @Override
    public void bind(LauncherServiceClient client) {
        updateStorageVisibility();
        updateWifiVisibility();
        updateHintVisibility();
        screen.refreshItems();
        if (client != null && qqGroupText != null) {
            // falls back to the default group when the service is unavailable
            String qqGroup = "123456789";
            // The default value is kept when the client is not bound or its service is null.
            if (client.bound) {
                ILauncherService service = client.launcherService;
                if (service != null) {
                    try {
                        qqGroup = service.getQQGroup();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        // On a RemoteException the assignment never completed, so the default is
                        // set again explicitly before formatting.
                        qqGroup = "123456789";
                    }
                }
            }
            // The group value is passed as the format argument of the hint string resource.
            qqGroupText.setText(context.getResources().getString(R.string.hz2_top_float_panel_qq_group_hint, qqGroup));
        }
    }
}
