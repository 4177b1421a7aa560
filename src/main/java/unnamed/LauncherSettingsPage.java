/*
 * Settings page that shows launcher state as preference messages and sends each preference's
 * action to another page, a dialog or a home-chooser restart. The constructor reads a stored
 * default-launcher state string. createView inflates the screen, looks up the preferences, hides
 * some by theme and by that state, and wires six of them to the shared clickListener. onResume
 * then refreshes the counts, the current default launcher label and the device-specific selector
 * entry, so it needs createView to have filled the preference fields first. restartLauncher
 * enables the FakeHome component only around one HOME intent and then relaunches this activity.
 */
package unnamed;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvatix.launcher.FakeHome;
import com.calvatix.launcher.HomeLauncherSelectorAct;
import com.calvatix.launcher.R;
import com.calvatix.launcher.analytics.Event$PageNew;
import com.calvatix.launcher.view.preference.ArrowPreference;
import com.calvatix.launcher.view.preference.PreferenceScreen;

import java.util.List;

public class LauncherSettingsPage extends ActivityBridge {

    public ArrowPreference primaryPref;
    public ArrowPreference onePressPref;
    public ArrowPreference resetPref;
    public ArrowPreference countPref;
    public ArrowPreference defaultLauncherPref;
    public ArrowPreference miboxSelectorPref;
    public ArrowPreference homeSelectorPref;
    public PackageManager packageManager;

    /**
     * Cached counts, refreshed on each onResume; both fall back to 0 when the service returns
     * null.
     */
    public int appCount = 0;
    public int hiddenCount = 0;

    /**
     * Raw value of show_select_launcher. createView hides the default-launcher entry for the
     * literal text "null", and clickListener acts only on "true", "false" or "unknown". If reading
     * the preference throws, this stays Java null, the entry stays visible and clicking it does
     * nothing.
     */
    public String selectLauncherState;

    public PreferenceScreen preferenceScreen;

    public LauncherSettingsPage(Activity activity) {
        super(activity);
        packageManager = activity.getPackageManager();

        try {
            // MODE_MULTI_PROCESS lets this read pick up values written by another process of the
            // app, on platform versions that honor the flag. A missing key yields the four-letter
            // string "null", not Java null.
            SharedPreferences preference = activity.getSharedPreferences(
                    "calvatix_launcher_defaultlauncher",
                    Activity.MODE_MULTI_PROCESS
            );
            selectLauncherState = preference.getString("show_select_launcher", "null");
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    /**
     * Forces the home choice to be offered again. With the extra FakeHome home component enabled,
     * the HOME intent can match more than one candidate, so the platform may show its chooser. The
     * component is set back to its default state right after startActivity returns, and then a new
     * intent for this activity's own class starts the settings activity again.
     */
    public static void restartLauncher(LauncherSettingsPage launcherSettingsPage) {
        PackageManager pm = launcherSettingsPage.activity.getPackageManager();
        ComponentName fakeHome = new ComponentName("com.calvatix.launcher", FakeHome.class.getName());

        pm.setComponentEnabledSetting(fakeHome, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

        Intent selector = new Intent(Intent.ACTION_MAIN);
        selector.addCategory(Intent.CATEGORY_HOME);
        launcherSettingsPage.activity.startActivity(selector);

        // Restoring the default enabled state keeps FakeHome from staying a home candidate;
        // DONT_KILL_APP keeps this process running through both state changes.
        pm.setComponentEnabledSetting(fakeHome, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, PackageManager.DONT_KILL_APP);

        Intent i = new Intent(launcherSettingsPage.activity, launcherSettingsPage.activity.getClass());
        launcherSettingsPage.activity.startActivity(i);

    }


    @Override
    public void onResume() {
        super.onResume();
        // Type 9 is passed as given; the number of apps returned becomes the reset entry's message
        // through a formatted string resource, e.g. 3 apps give that string formatted with 3.
        AppBean[] appList = getAppService().getAppInfoByType(9);
        if(appList != null) appCount = appList.length;
        else appCount = 0;
        String resetText = activity.getString(R.string.calvatix_general_black_list_count, appCount);
        resetPref.setMessage(resetText);

        // The black list size feeds the blackList entry (countPref), formatted the same way.
        List<AppBean> hiddenList = getAppService().getBlackList();
        if(hiddenList!=null) hiddenCount = hiddenList.size();
        else hiddenCount = 0;
        String hiddenText = activity.getString(R.string.calvatix_general_white_list_count, hiddenCount);
        countPref.setMessage(hiddenText);

        String defaultLaunchStr = null;
        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
        homeIntent.addCategory(Intent.CATEGORY_HOME);

        // With flags 0 this returns the activity that would handle HOME now. When no default is
        // set, the answer is the platform chooser from package "android", which is treated here as
        // no default launcher.
        ResolveInfo homeInfo = packageManager.resolveActivity(homeIntent, 0);
        ActivityInfo ai = homeInfo.activityInfo;

        if(ai != null) {
            String packageName = ai.packageName;
            if(!"android".equals(packageName)) {
                try
                {
                    // The resolved package's label becomes the message; a package missing by now
                    // is only logged, which leaves the no-default text.
                    ApplicationInfo appInfo = packageManager.getApplicationInfo(packageName, 0);
                    defaultLaunchStr = packageManager.getApplicationLabel(appInfo).toString();
                }
                catch(PackageManager.NameNotFoundException nfe)
                {
                    nfe.printStackTrace();
                }
            }
        }

        if(defaultLaunchStr != null){
            defaultLauncherPref.setMessage(defaultLaunchStr);
        } else defaultLauncherPref.setMessage(activity.getString(R.string.calvatix_setting_general_no_default_launcher));

        // Case-insensitive match against one fixed model string. Only on that model is the
        // selector entry shown, and its message and listener depend on whether the selector app
        // has a launchable activity.
        String deviceName = AppHelper.getDeviceModel().toLowerCase();
        String selectorName = "Xiaomi Digital MiBOX1S".toLowerCase();
        if(selectorName.equals(deviceName)){
            miboxSelectorPref.setVisibility(View.VISIBLE);
            AppBean appInfo = AppHelper.getLauncherActivity(activity, "com.calvatix.selector");
            if(appInfo == null) {
                miboxSelectorPref.setMessage(activity.getString(R.string.calvatix_setting_general_launcher_selector_app_install));
                // Not installed: the entry offers installation through SelectorDownloadCallback;
                // installed: ConfirmCallback receives the found AppBean.
                miboxSelectorPref.setOnPreferenceListener(new SelectorDownloadCallback(this));
            }
            else {
                miboxSelectorPref.setMessage(activity.getString(R.string.calvatix_setting_general_launcher_selector_app_open));
                miboxSelectorPref.setOnPreferenceListener(new ConfirmCallback(this, appInfo));
            }
        }
        else miboxSelectorPref.setVisibility(View.GONE);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is false because the screen is returned to the caller, which attaches it.
        preferenceScreen = (PreferenceScreen)inflater.inflate(
                R.layout.preference_screen_general, parent,
                false
        );
        preferenceScreen.setFocusDrawable(activity.getResources().getDrawable(R.drawable.file_select_focus_frame));
        // Selects the item at index 1 first and takes focus, so D-pad input starts on this screen.
        preferenceScreen.setCurrentSelect(1);
        preferenceScreen.requestFocus();

        primaryPref = (ArrowPreference)preferenceScreen.findViewById(R.id.primary);
        onePressPref = (ArrowPreference)preferenceScreen.findViewById(R.id.hot_key);
        resetPref = (ArrowPreference)preferenceScreen.findViewById(R.id.reset);
        countPref = (ArrowPreference)preferenceScreen.findViewById(R.id.blackList);
        defaultLauncherPref = (ArrowPreference)preferenceScreen.findViewById(R.id.defaultLauncher);
        miboxSelectorPref = (ArrowPreference)preferenceScreen.findViewById(R.id.miboxSelector);
        homeSelectorPref = (ArrowPreference)preferenceScreen.findViewById(R.id.homeSelector);

        if (deviceInfo.isAgedTheme() || deviceInfo.isChildrenTheme()) {
            // hidden under the aged and children themes
            resetPref.setVisibility(View.GONE);
        } else {
            // the returned class is not used
            deviceInfo.currentTheme.getFrameViewClass();
        }

        // The literal string "null" is the constructor's default for a missing preference, so the
        // default-launcher entry appears only when that preference has been stored.
        if("null".equals(selectLauncherState)) {
            defaultLauncherPref.setVisibility(View.GONE);
        }

        // miboxSelectorPref is not wired here; onResume gives it a listener that depends on
        // whether the selector app is installed.
        primaryPref.setOnPreferenceListener(clickListener);
        onePressPref.setOnPreferenceListener(clickListener);
        resetPref.setOnPreferenceListener(clickListener);
        countPref.setOnPreferenceListener(clickListener);
        defaultLauncherPref.setOnPreferenceListener(clickListener);
        homeSelectorPref.setOnPreferenceListener(clickListener);

        ScreenScaler.defaultInstance.scaleView(preferenceScreen, false);

        if (deviceInfo.isAgedTheme() || deviceInfo.isChildrenTheme()) {
            // hidden under the aged and children themes
            resetPref.setVisibility(View.GONE);
        }


        bindPreference(preferenceScreen);

        return preferenceScreen;
    }

    /**
     * Shared listener for six preferences. Actions run from onFocusLost and are dispatched on the
     * item's view id; onFocusGained is empty, and unmatched ids do nothing.
     */
    public FocusableItem.FocusListener clickListener = new FocusableItem.FocusListener()
    {
        @Override
        public void onFocusGained(FocusableItem item)
        {
        }

        @Override
        public void onFocusLost(final FocusableItem item)
        {
            switch (item.getId())
            {
                case R.id.primary:
                    getNavigator().openPage(LauncherOptionPage.class, null, null);
                    break;

                case R.id.hot_key:
                    // Logs an analytics event with a fixed label, then opens the hot-key frame
                    // with the extra flag set to true.
                    Analytics.logEvent(activity, Event$PageNew.StartCase, "一键直达", "");
                    getNavigator().openPageWithFlag(
                            HotKeySettingFrame.class,
                            null, null, true
                    );
                    break;

                case R.id.reset:
                    getNavigator().openPage(LauncherResetPage.class, null, null);
                    break;

                case R.id.blackList:
                    getNavigator().openPage(BlackListFragment.class, null, null);
                    break;
                case R.id.defaultLauncher:
                    // Branches on selectLauncherState. "true" restarts at once, "false" shows an
                    // informational dialog with no callback, and "unknown" asks first and restarts
                    // on confirm. Any other value, including Java null, does nothing. Exceptions
                    // here are swallowed, so a failed restart or dialog leaves the page as it is.
                    try {
                        if("true".equals(selectLauncherState)) {
                            restartLauncher(LauncherSettingsPage.this);
                        } else if("false".equals(selectLauncherState)) {
                            MessageDialog dialog = new MessageDialog(activity, 0);
                            dialog.setTexts(activity.getString(R.string.calvatix_setting_default_launcher_title_1), activity.getString(R.string.calvatix_setting_default_btn_1));
                            dialog.show();
                        }else if("unknown".equals(selectLauncherState)) {
                            MessageDialog dialog = new MessageDialog(activity, 0);
                            dialog.setTexts(activity.getString(R.string.calvatix_setting_default_launcher_title_2), activity.getString(R.string.calvatix_setting_default_btn_2));
                            dialog.callback = new MessageDialog.ConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    restartLauncher(LauncherSettingsPage.this);
                                }
                            };
                            dialog.show();
                        }
                    } catch (Exception exp) {
                        // ignored
                    }
                    break;
                case R.id.homeSelector: {
                    // State 0 is written before the activity starts, so it is already stored when
                    // HomeLauncherSelectorAct opens.
                    LauncherUtils.setLauncherSelectorState(activity, 0);
                    activity.startActivity(new Intent(activity, HomeLauncherSelectorAct.class));
                    break;
                }
                default:
                    break;
            }
        }
    };
    /**
     * Theme singleton used by createView; as an instance field initializer it is assigned during
     * construction, after the superclass constructor returns.
     */
    public ThemeManager deviceInfo = ThemeManager.getInstance();
}
