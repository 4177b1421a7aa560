/*
 * Shows one on/off setting chosen by the "detail_flag" argument. onResume fills the title, summary
 * and switch text and reads the stored state, and switchListener writes the new state back and
 * logs an analytics event. createView must run before onResume, since it assigns the views
 * onResume fills. detailType, set in onResume, is what the listener later switches on.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvatix.launcher.AppGlobal;
import com.calvatix.launcher.R;
import com.calvatix.launcher.analytics.Event$PageNew;
import com.calvatix.launcher.frame.view.Calvatix_Switch;
import com.calvatix.launcher.view.preference.SwitchPreference;

public class SettingDetailFragment extends BasePage {
    public TextView titleView;
    public TextView summaryView;
    public SwitchPreference switchPreference;
    /**
     * Copy of detail_flag, 1 to 6; 0, also the value when the flag is absent, matches no case.
     */
    public int detailType;

    public SettingDetailFragment(Activity activity) {
        super(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        Context context = activity;
        Bundle arguments = this.arguments;

        if (arguments != null) {
            // Bundle.getInt returns 0 for a missing key, which leaves the layout's own texts and
            // the switch state untouched.
            int detailFlag = arguments.getInt("detail_flag");
            detailType = detailFlag;
            switch (detailFlag) {
                case 1: {
                    titleView.setText(R.string.setting_startup_desktop_title);
                    summaryView.setText(R.string.setting_startup_desktop_summary);
                    switchPreference.setTitle(context.getString(R.string.setting_startup_desktop_text));
                    switchPreference.setOn(LauncherUtils.isLauncherFlagStored(context));
                    break;
                }
                case 2: {
                    titleView.setText(R.string.setting_back_finish_title);
                    summaryView.setText(R.string.setting_back_finish_summary);
                    switchPreference.setTitle(context.getString(R.string.setting_back_finish_text));
                    switchPreference.setOn(LauncherUtils.isBackFinish(context));
                    break;
                }
                case 3: {
                    titleView.setText(R.string.setting_update_notify_title);
                    summaryView.setText(R.string.setting_update_notify_summary);
                    switchPreference.setTitle(context.getString(R.string.setting_update_notify_text));
                    switchPreference.setOn(LauncherUtils.isAutoNotifyUpdate(context));
                    break;
                }
                case 4: {
                    titleView.setText(R.string.setting_alert_offkey_title);
                    summaryView.setText(R.string.setting_alert_offkey_summary);
                    switchPreference.setTitle(context.getString(R.string.setting_alert_offkey_text));
                    switchPreference.setOn(LauncherUtils.isAlertOnOffKeyEnabled(context));
                    break;
                }
                case 5: {
                    titleView.setText(R.string.setting_radio_title);
                    summaryView.setText(R.string.setting_radio_summary);
                    switchPreference.setTitle(context.getString(R.string.setting_radio_text));
                    switchPreference.setOn(LauncherUtils.isRadioWidgetEnabled(context));
                    break;
                }
                case 6: {
                    titleView.setText(R.string.setting_game_title);
                    summaryView.setText(R.string.setting_game_summary);
                    switchPreference.setTitle(context.getString(R.string.setting_game_text));
                    switchPreference.setOn(LauncherUtils.isGameWidgetEnabled(context));
                    break;
                }
            }
        }
        // Runs even when arguments are null, so switchPreference must already exist.
        switchPreference.requestFocus();
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        View layout = inflater.inflate(R.layout.launcher_layout_setting_detail, container, false);

        titleView = (TextView) layout.findViewById(R.id.title);
        summaryView = (TextView) layout.findViewById(R.id.summary);
        switchPreference = (SwitchPreference) layout.findViewById(R.id.switcher);
        // The change listener is where settings are stored; the click listener below only toggles
        // the switch.
        switchPreference.setOnSwitchChangeListener(switchListener);

        switchPreference.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchPreference.toggle();
            }
        });

        // Scales the whole layout with the shared ScreenScaler, then gives the summary extra line
        // spacing of 24 scaled units with a 1.0 multiplier.
        ScreenScaler scaler = ScreenScaler.defaultInstance;
        scaler.scaleView(layout, false);
        summaryView.setLineSpacing(scaler.scaleFloat(24.0f), 1.0f);

        layout.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back navigation is left to the host's callback.
                getCallback().goBack();
            }
        });

        return layout;
    }

    public Calvatix_Switch.OnSwitchChangeListener switchListener = new Calvatix_Switch.OnSwitchChangeListener() {
        @Override
        public void onSwitchChanged(boolean isOn) {
            Activity context = activity;
            // A change can arrive after the page lost its activity; then nothing is stored or
            // logged.
            if (context == null) {
                return;
            }
            switch (detailType) {
                case 1: {
                    // Type 1 is stored as the text "true" or "false" through writeLauncherFile,
                    // unlike the boolean setters of the other cases.
                    LauncherUtils.writeLauncherFile(context, isOn ? "true" : "false");
                    break;
                }
                case 2: {
                    LauncherUtils.setBackFinish(context, isOn);
                    break;
                }
                case 3: {
                    LauncherUtils.setAutoNotifyUpdate(context, isOn);
                    break;
                }
                case 4: {
                    LauncherUtils.setAlertOnOffKey(context, isOn);
                    break;
                }
                case 5: {
                    // Cases 5 and 6 also call a service getter on AppGlobal right after storing
                    // the new state.
                    LauncherUtils.setRadioWidgetState(context, isOn);
                    AppGlobal.instance.getMusicService();
                    break;
                }
                case 6: {
                    LauncherUtils.setGameWidgetState(context, isOn);
                    AppGlobal.instance.getGameService();
                    break;
                }
            }

            // Logging sits in its own try block, so an analytics failure cannot undo or block the
            // setting already written.
            try {
                String name = "";
                // Picks a fixed label per detail type; type 0 or an unknown type keeps the empty
                // name, so only the on or off suffix is sent.
                switch (detailType) {
                    case 1: {
                        name = "开机启动桌面";
                        break;
                    }
                    case 2: {
                        name = "返回键退出桌面";
                        break;
                    }
                    case 3: {
                        name = "应用更新提示";
                        break;
                    }
                    case 4: {
                        name = "桌面操作提示";
                        break;
                    }
                    case 5: {
                        name = "客厅电台";
                        break;
                    }
                    case 6: {
                        name = "游戏中心";
                        break;
                    }
                    default:
                        break;
                }

                Activity activityContext = activity;
                Event$PageNew page = Event$PageNew.Setting;
                String category = "通用";
                // The action is the label followed by one of two fixed suffixes, one for on and
                // one for off.
                String action = name + (isOn ? "启用" : "禁用");
                Analytics.trackEvent(activityContext, page, category, action);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
