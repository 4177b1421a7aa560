/*
 * Collects credentials for one Wi-Fi access point passed in the arguments, then builds and enables
 * a network configuration from them. onCreate reads the access point and entrance value.
 * onCreateView binds the inputs, action button, keyboard and screen, and onActivityCreated hides
 * the inputs the security type does not use. onResume prefills the inputs from values saved per
 * SSID in the wifi_keep preferences. The listener classes reach the views through the static
 * accessors and start connectNetwork through submitConnection; connectNetwork writes the typed
 * values back to those preferences before adding the network through WifiManager.
 */
package com.calvatix.launcher.fragment.setting.network;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvatix.launcher.R;
import com.calvatix.launcher.fragment.BaseFragment;
import com.calvatix.launcher.view.Keyboard;
import com.calvatix.launcher.view.preference.ButtonPreference;
import com.calvatix.launcher.view.preference.InputPreference;
import com.calvatix.launcher.view.preference.PreferenceScreen;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import unnamed.AccessPoint;
import unnamed.OnPreferenceSelectedListener;
import unnamed.WifiDialogClickListener;
import unnamed.WifiDialogSelectListener;

public class CalvatixWifiDialog extends BaseFragment
{

    private final String TAG = "WifiDialog";
    /**
     * Name of the private SharedPreferences file for saved credentials, keyed as ssid + "_name"
     * and ssid + "_pwd". getUserNameAndPassword reads it and connectNetwork writes it.
     */
    private final String prefsName = "wifi_keep";
    private WifiManager wifiManager;

    private AccessPoint accessPoint;

    /**
     * Entry mode from the arguments, default 2. When connectNetwork adds a new network, value 1
     * takes a different path from every other value.
     */
    private int entrance = 2;
    private InputPreference identityInput;
    private InputPreference passwordInput;
    private ButtonPreference actionButton;
    private PreferenceScreen screen;
    private TextView hintText;
    private Keyboard keyboard;
    private LinearLayout keyboardContainer;

    /**
     * Both listeners get this dialog and reach its views through the static accessors below. The
     * select listener is attached to the two inputs and the action button in onCreateView; the
     * click listener is only handed out through getClickListener.
     */
    private OnPreferenceSelectedListener selectListener = new WifiDialogSelectListener(this);
    private View.OnClickListener clickListener = new WifiDialogClickListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // onResume checks the access point for null, while onActivityCreated and connectNetwork
        // read it directly, so the arguments should carry it under this key.
        accessPoint = getArguments().getParcelable("com.calvatix.launcher.accesspoint");
        entrance = getArguments().getInt("com.calvatix.launcher.entrance", 2);
        // Fetched once and used only by connectNetwork, to add networks and save the
        // configuration.
        wifiManager = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View root = inflater.inflate(R.layout.preference_calvatix_wifi_network, container, false);

        identityInput = (InputPreference)root.findViewById(R.id.identity_input);
        passwordInput = (InputPreference)root.findViewById(R.id.password_input);
        actionButton = (ButtonPreference)root.findViewById(R.id.button_action);
        hintText = (TextView)root.findViewById(R.id.text_hint);
        keyboard = (Keyboard)root.findViewById(R.id.keyboard);
        keyboardContainer = (LinearLayout)root.findViewById(R.id.keyboard_containter);
        screen = (PreferenceScreen)root.findViewById(R.id.preference_screen);

        // All three preferences report selection to the same listener instance.
        identityInput.setOnPreferenceSelectedListener(selectListener);
        passwordInput.setOnPreferenceSelectedListener(selectListener);
        actionButton.setOnPreferenceSelectedListener(selectListener);

        scaleViewLayout(hintText);
        scaleViewLayout(root);
        scaleViewLayout(screen);
        scaleViewLayout(identityInput);
        scaleViewLayout(passwordInput);
        scaleViewLayout(actionButton);
        scaleViewLayout(keyboardContainer);

        return root;
    }

    @Override
    public final boolean onKeyEvent(KeyEvent event)
    {
        boolean ret = false;
        // Keys are intercepted only while the on-screen keyboard container is visible. Otherwise
        // every event goes straight to the base class.
        if(keyboardContainer.getVisibility() == View.VISIBLE)
        {
            if (event.getAction() == KeyEvent.ACTION_DOWN)
            {
                switch (event.getKeyCode())
                {
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                    case KeyEvent.KEYCODE_DPAD_UP:
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                    case KeyEvent.KEYCODE_ENTER:
                        // Navigation and confirm keys drive the on-screen keyboard. Its return
                        // value decides whether the base class still sees the key.
                        ret = keyboard.dispatchKeyEvent(event);
                        break;
                    case KeyEvent.KEYCODE_BACK:
                    case KeyEvent.KEYCODE_ESCAPE:
                        // Back or Escape closes only the keyboard and consumes the key, so the
                        // next Back press reaches the base class handler.
                        keyboardContainer.setVisibility(View.GONE);
                        ret = true;
                        break;
                    default:
                        break;
                }
            }
        }

        // Key-up events, other key codes and anything the keyboard declined all fall through to
        // the base class.
        if (!ret)
        {
            ret = super.onKeyEvent(event);
        }

        return ret;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        String ssid = null;

        screen.requestFocus();

        // Prefill needs a non-empty SSID. A one-element result is a password only, a two-element
        // result is name then password, and an empty string leaves its field untouched. Example: a
        // saved name "" and password "abc" give {"", "abc"}, so only the password field is filled,
        // with its cursor at 3.
        if (accessPoint != null && !TextUtils.isEmpty(accessPoint.getSsid()))
        {
            ssid = accessPoint.getSsid();
            String[] values = getUserNameAndPassword(ssid);
            if (values != null && values.length > 0)
            {
                if (values.length == 1 && values[0].length() > 0)
                {
                    passwordInput.setText(values[0]);
                    // The cursor goes after the last character so that further typing appends.
                    passwordInput.setSelection(values[0].length());
                }
                else if (values.length == 2)
                {
                    if (values[0].length() > 0)
                    {
                        identityInput.setText(values[0]);
                        identityInput.setSelection(values[0].length());
                    }

                    if (values[1].length() > 0)
                    {
                        passwordInput.setText(values[1]);
                        passwordInput.setSelection(values[1].length());
                    }
                }
            }
        }

    }

    // Returns {name, password}, {password} or null from the saved values for this SSID
    private String[] getUserNameAndPassword(String ssid)
    {
        // A saved name with no saved password yields null, because the name is returned only
        // alongside a password.
        String[] values = null;
        Activity activity = getActivity();
        if (activity != null && !TextUtils.isEmpty(ssid))
        {
            SharedPreferences prefs = activity.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            String name = prefs.getString(ssid + "_name", null);
            String password = prefs.getString(ssid + "_pwd", null);
            if (name != null && password != null)
            {
                values = new String[]{name, password};
            }
            else if (password != null)
            {
                values = new String[]{password};
            }
        }
        return values;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Security 0 hides both inputs, 1 and 2 hide only the identity, and 3 or any other value
        // leaves both visible. connectNetwork switches on the same codes.
        switch (accessPoint.getSecurity())
        {
            case 0:
                identityInput.setVisibility(View.GONE);
                passwordInput.setVisibility(View.GONE);
                break;
            case 1: // WEP
            case 2: // PSK
                identityInput.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Lets the listener classes start a connection. The result is true only when the network was
     * enabled.
     */
    public static boolean submitConnection(CalvatixWifiDialog dialog)
    {
        return dialog.connectNetwork();
    }

    /**
     * These accessors return fields bound in onCreateView, so they return null before that call.
     */
    public static InputPreference getIdentityInput(CalvatixWifiDialog dialog)
    {
        return dialog.identityInput;
    }

    public static InputPreference getPasswordInput(CalvatixWifiDialog dialog)
    {
        return dialog.passwordInput;
    }

    public static ButtonPreference getActionButton(CalvatixWifiDialog dialog)
    {
        return dialog.actionButton;
    }

    public static PreferenceScreen getScreen(CalvatixWifiDialog dialog)
    {
        return dialog.screen;
    }

    public static Keyboard getKeyboard(CalvatixWifiDialog dialog)
    {
        return dialog.keyboard;
    }

    public static LinearLayout getKeyboardContainer(CalvatixWifiDialog dialog)
    {
        return dialog.keyboardContainer;
    }

    public static View.OnClickListener getClickListener(CalvatixWifiDialog dialog)
    {
        return dialog.clickListener;
    }

    /**
     * Returns the result of getPreferences().enableNetwork, or false when enabling is skipped.
     */
    private boolean connectNetwork()
    {
        boolean enabled = false;

        WifiConfiguration config = accessPoint.getConfiguration();

        // A stored configuration with a real network id is enabled directly. Otherwise a new
        // configuration is built from the inputs, saved to the preferences and added.
        if (config == null || config.networkId == -1)
        {
            WifiConfiguration apConfig = new WifiConfiguration();
            // The SSID is wrapped by AccessPoint.quoteSsid before it goes into the configuration.
            apConfig.SSID = AccessPoint.quoteSsid(accessPoint.getSsid());
            boolean failed = false;
            boolean keep = false;
            switch (accessPoint.getSecurity())
            {
                case 0: // open
                    apConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                    break;
                case 1: // WEP
                    apConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                    apConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
                    apConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
                    // An empty password leaves wepKeys[0] unset.
                    if (passwordInput.length() != 0)
                    {
                        // Text of only hex digits with length 10, 26 or 58 is passed raw as a hex
                        // key; anything else is wrapped in double quotes. Example: "0123456789"
                        // (10 hex digits) goes in as is, while "secret" becomes "\"secret\"".
                        int length = passwordInput.length();
                        String password = passwordInput.getText().toString();
                        // WEP-40, WEP-104, and 256-bit WEP (WEP-232?)
                        if ((length == 10 || length == 26 || length == 58) &&
                                password.matches("[0-9A-Fa-f]*"))
                        {
                            apConfig.wepKeys[0] = password;
                        }
                        else
                        {
                            apConfig.wepKeys[0] = '"' + password + '"';
                        }
                    }
                    break;
                case 2: // PSK
                    apConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                    if (passwordInput.length() != 0)
                    {
                        String password = passwordInput.getText().toString();
                        // Exactly 64 hex digits are taken as a raw key. Any other text, such as an
                        // 8-character passphrase, is quoted.
                        if (password.matches("[0-9A-Fa-f]{64}"))
                        {
                            apConfig.preSharedKey = password;
                        }
                        else
                        {
                            apConfig.preSharedKey = '"' + password + '"';
                        }
                    }
                    break;

                case 3: // EAP
                    // keep marks EAP, the only case that saves the identity as well as the
                    // password.
                    keep = true;
                    apConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);
                    apConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.IEEE8021X);
                    try
                    {
                        // The enterprise fields are set by reflection through setWifiField. Any
                        // exception sets failed, which blocks enabling unless entrance is 1.
                        setWifiField(apConfig, "eap", "PEAP");
                        setWifiField(apConfig, "identity", identityInput.length() == 0 ? "" : identityInput.getText().toString());
                        setWifiField(apConfig, "password", passwordInput.length() == 0 ? "" : passwordInput.getText().toString());
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        failed = true;

                    }

                    break;
                default:
                    break;
            }


            // The values are read again after the switch, so saving happens for every security
            // type. For open networks an empty password string is stored.
            String ssid = accessPoint.getSsid();
            String name = identityInput.length() == 0 ? "" : identityInput.getText().toString();
            String password = passwordInput.length() == 0 ? "" : passwordInput.getText().toString();

            Activity activity = getActivity();
            if(activity != null && !TextUtils.isEmpty(ssid))
            {
                if(keep)
                {
                    SharedPreferences prefs = activity.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();

                    // Both keys go in one edit, and commit writes synchronously.
                    editor.putString(ssid + "_name", name).putString(ssid + "_pwd", password).commit();
                }
                else
                {
                    SharedPreferences prefs = activity.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();

                    // Only the password key is written here, so an older name entry for this SSID
                    // stays in the file.
                    editor.putString(ssid + "_pwd", password).commit();
                }
            }

            // addNetwork returns -1 when the framework does not accept the configuration.
            int network = wifiManager.addNetwork(apConfig);

            // With entrance 1 the returned id goes to enableNetwork as is, even -1 or after a
            // failed EAP setup. Other values skip enabling in those cases and return false without
            // a refresh.
            if (entrance == 1)
            {
                enabled = getPreferences().enableNetwork(network);
                if (enabled)
                {
                    // The configuration is saved only when enabling succeeds, while the page
                    // manager is refreshed either way.
                    wifiManager.saveConfiguration();
                }
                getPageManager().refresh();
            }
            else
            {
                if (!failed && network != -1)
                {
                    enabled = getPreferences().enableNetwork(network);
                    if (enabled)
                    {
                        wifiManager.saveConfiguration();
                    }
                    getPageManager().refresh();
                }
            }

        }
        else
        {
            // Reuses the existing network id and skips both the preferences write and
            // saveConfiguration.
            enabled = getPreferences().enableNetwork(accessPoint.getConfiguration().networkId);
        }

        return enabled;
    }

    /**
     * Looks up the named field declared on WifiConfiguration, makes it accessible, and calls
     * setValue(String) on the object it holds. The field must hold a non-null object whose own
     * class declares setValue. Any reflection failure, or a NullPointerException on a null field,
     * propagates to the caller.
     */
    private static void setWifiField(WifiConfiguration config, String key, String value) throws
            IllegalAccessException, NoSuchFieldException, InvocationTargetException,
            NoSuchMethodException {

        Field eap = config.getClass().getDeclaredField(key);
        eap.setAccessible(true);
        Object obj = eap.get(config);

        Method setValue = obj.getClass().getDeclaredMethod("setValue", String.class);
        setValue.setAccessible(true);
        setValue.invoke(obj, value);
    }
}
