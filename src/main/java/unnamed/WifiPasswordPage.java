/*
 * Credential page for joining one Wi-Fi access point, driven by D-pad input and an on-screen
 * keyboard. createView reads the AccessPoint and an entrance code from the page arguments and
 * hides the inputs its security type does not use. onResume refills the inputs from values cached
 * in the wifi_keep preferences. Focus changes show or hide the keyboard and bind it to the focused
 * input. Losing focus on the connect button builds a WifiConfiguration, caches the typed values,
 * adds and connects the network and, depending on entrance and the outcome, navigates back.
 * onKeyEvent sends keys to the keyboard while it is visible.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiConfiguration.KeyMgmt;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvatix.launcher.R;
import com.calvatix.launcher.frame.view.Keyboard;
import com.calvatix.launcher.view.preference.ButtonPreference;
import com.calvatix.launcher.view.preference.InputPreference;
import com.calvatix.launcher.view.preference.PreferenceScreen;
import com.calvatix.launcher.wifi.AccessPoint;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class WifiPasswordPage extends DrawerPanel {


    public Keyboard keyboard;
    public LinearLayout keyboardContainer;

    public InputPreference identityInput;
    public InputPreference passwordInput;
    public ButtonPreference connectButton;
    public PreferenceScreen screen;

    public AccessPoint accessPoint;
    public WifiManager wifiManager;
    /**
     * Defaults to 2; a value of 1 makes the connect path go back even when adding the network
     * failed.
     */
    public int entrance = 2;

    public WifiPasswordPage(Activity activity) {
        super(activity);
    }


    @Override
    public boolean onKeyEvent(KeyEvent event) {
        boolean consumed = false;

        // Only key-down events while the keyboard is shown are intercepted. Everything else, and
        // any key the keyboard does not consume, goes on to super.onKeyEvent.
        if (keyboardContainer.getVisibility() == View.VISIBLE && event.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = event.getKeyCode();
            switch (keyCode) {
                // Back and Escape only hide the keyboard and consume the key, so the page stays
                // open; a second Back, with the keyboard hidden, reaches super.
                case KeyEvent.KEYCODE_BACK:
                    keyboardContainer.setVisibility(View.GONE);
                    consumed = true;
                    break;
                case KeyEvent.KEYCODE_ESCAPE:
                    keyboardContainer.setVisibility(View.GONE);
                    consumed = true;
                    break;
                // D-pad and Enter keys go to the keyboard, and its return value decides whether
                // super also sees them.
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // fall through
                case KeyEvent.KEYCODE_DPAD_UP:
                    // fall through
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // fall through
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // fall through
                case KeyEvent.KEYCODE_DPAD_CENTER:

                    // fall through
                case KeyEvent.KEYCODE_ENTER:
                    Log.i("AAA","11");
                    consumed = keyboard.dispatchKeyEvent(event);
                    Log.i("AAA","22 "+consumed);
                    break;
                default:
                    consumed = false;
                    break;
            }
        }

        return consumed ? true : super.onKeyEvent(event);
    }

    @Override
    public void onResume() {
        super.onResume();
        screen.requestFocus();

        //restore cache
        if (accessPoint != null && !TextUtils.isEmpty(accessPoint.ssid)) {
            String ssid = accessPoint.ssid;
            String[] preferenceString = null;
            if (activity != null && !TextUtils.isEmpty(ssid)) {
                SharedPreferences sharedPreferences = activity.getSharedPreferences("wifi_keep", Context.MODE_PRIVATE);
                String savedIdentity = CommonUtils.getPreferenceString(ssid, "_name", sharedPreferences, null);
                String savedPwd = CommonUtils.getPreferenceString(ssid, "_pwd", sharedPreferences, null);
                // Identity and password give a two-element array and a password alone gives one;
                // an identity without a stored password restores nothing.
                if (savedIdentity != null && savedPwd != null) {
                    preferenceString = new String[]{savedIdentity, savedPwd};
                } else if (savedPwd != null) {
                    preferenceString = new String[]{savedPwd};
                }
            }
            if (preferenceString != null && preferenceString.length > 0) {
                // Empty stored strings are skipped, and the cursor goes after the restored text.
                // Example: a stored password "abc12345" fills passwordInput with the selection at
                // 8.
                if (preferenceString.length == 1) {
                    String pwd = preferenceString[0];
                    if (pwd.length() > 0) {
                        passwordInput.setText(pwd);
                        passwordInput.setSelection(pwd.length());
                    }
                } else if (preferenceString.length == 2) {
                    String identity = preferenceString[0];
                    String pwd = preferenceString[1];
                    if (identity.length() > 0) {
                        identityInput.setText(identity);
                        identityInput.setSelection(identity.length());
                    }
                    if (pwd.length() > 0) {
                        passwordInput.setText(pwd);
                        passwordInput.setSelection(pwd.length());
                    }
                }
            }
        }

    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        // The access point argument must be present: its security field is read below without a
        // null check.
        accessPoint = (AccessPoint) arguments.getParcelable("com.calvatix.launcher.accesspoint");
        entrance = arguments.getInt("com.calvatix.launcher.entrance", 2);
        wifiManager = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);

        View view = inflater.inflate(R.layout.page_wifi_password, parent, false);

        identityInput = (InputPreference) view.findViewById(R.id.identity_input);
        passwordInput = (InputPreference) view.findViewById(R.id.password_input);
        connectButton = (ButtonPreference) view.findViewById(R.id.connect_button);
        TextView forgetButton = (TextView) view.findViewById(R.id.forget_button);

        keyboard = (Keyboard) view.findViewById(R.id.setup_wifi_keyboard);
        keyboardContainer = (LinearLayout) view.findViewById(R.id.keyboard_container);
        screen = (PreferenceScreen) view.findViewById(R.id.preference_screen);

        identityInput.setOnPreferenceListener(preferenceListener);
        passwordInput.setOnPreferenceListener(preferenceListener);
        connectButton.setOnPreferenceListener(preferenceListener);

        // Security codes follow the inline labels: open hides both inputs, WEP and PSK hide only
        // the identity, EAP keeps both. Any other code leaves both visible.
        switch (accessPoint.security) {
            case 0: // open
                identityInput.setVisibility(View.GONE);
                passwordInput.setVisibility(View.GONE);
                break;
            case 1: // WEP
                identityInput.setVisibility(View.GONE);
                break;
            case 2: // PSK
                identityInput.setVisibility(View.GONE);
                break;
            case 3: // EAP
                break;
        }

        // Scales the layout from a 1280x720 reference size.
        ScreenScaler.getInstance(1280, 720).scaleView(view, false);
        return view;
    }

    /**
     * Input items show the keyboard and bind it to themselves on both focus gain and focus loss;
     * the connect button hides it on gain and starts the connection on loss.
     */
    public FocusableItem.FocusListener preferenceListener = new FocusableItem.FocusListener() {

        @Override
        public void onFocusGained(FocusableItem item) {
            if (item == connectButton) {
                keyboardContainer.setVisibility(View.GONE);
            } else if (item == identityInput) {
                keyboardContainer.setVisibility(View.VISIBLE);
                keyboard.setCallback(identityInput);
                keyboard.setOnEnterListener(keyClickListener);
            } else if (item == passwordInput) {
                keyboardContainer.setVisibility(View.VISIBLE);
                keyboard.setCallback(passwordInput);
                keyboard.setOnEnterListener(keyClickListener);
            }
        }

        @Override
        public void onFocusLost(FocusableItem item) {
            if (item == connectButton) {
                // A missing configuration or networkId -1 means the system has no saved network
                // for this point, so a new one is built. Otherwise the saved id is connected as
                // is, without going back.
                if (accessPoint.wifiConfiguration == null || accessPoint.wifiConfiguration.networkId == -1) { // Not exist
                    WifiConfiguration config = new WifiConfiguration();

                    boolean isEap = false;
                    boolean eapFailed = false;
                    // The SSID is wrapped in double quotes, the form WifiConfiguration uses for a
                    // text SSID, e.g. Home becomes "Home".
                    config.SSID = CommonUtils.concatThree("\"", accessPoint.ssid, "\"");
                    switch (accessPoint.security) {
                        case 0: // open
                            config.allowedKeyManagement.set(KeyMgmt.NONE);
                            break;

                        case 1: // WEP
                            config.allowedKeyManagement.set(KeyMgmt.NONE);
                            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
                            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
                            if (passwordInput.length() != 0) {
                                int length = passwordInput.length();
                                String password = passwordInput.getText().toString();

                                // Exactly 10, 26 or 58 hex digits are taken as a raw hex WEP key;
                                // anything else is quoted as ASCII text. Example: 1234567890 is
                                // kept bare, while abcde becomes "abcde". An empty input sets no
                                // key.
                                if ((length == 10 || length == 26 || length == 58) && password.matches("[0-9A-Fa-f]*")) {
                                    config.wepKeys[0] = password;
                                } else {
                                    config.wepKeys[0] = "\"" + password + "\"";
                                }
                            }
                            break;

                        case 2: // PSK
                            config.allowedKeyManagement.set(KeyMgmt.WPA_PSK);
                            if (passwordInput.length() != 0) {
                                String password = passwordInput.getText().toString();
                                // Exactly 64 hex digits are a raw pre-shared key; other
                                // passphrases are quoted, e.g. password12 becomes "password12".
                                if (password.matches("[0-9A-Fa-f]{64}")) {
                                    config.preSharedKey = password;
                                } else {
                                    config.preSharedKey = '"' + password + '"';
                                }
                            }
                            break;

                        case 3: // EAP
                            // PEAP with the entered identity and password
                            isEap = true;
                            config.allowedKeyManagement.set(KeyMgmt.WPA_EAP);
                            config.allowedKeyManagement.set(KeyMgmt.IEEE8021X);
                            // Any reflection failure sets eapFailed, which blocks connecting
                            // unless entrance is 1.
                            try {
                                setPrivateField(config, "eap", "PEAP");
                                setPrivateField(config, "identity", identityInput.length() == 0 ? "" : identityInput.getText().toString());
                                setPrivateField(config, "password", passwordInput.length() == 0 ? "" : passwordInput.getText().toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                                eapFailed = true;
                            }
                            break;
                    }

                    //保存输入信息
                    String wifiName = accessPoint.ssid;
                    String userName = identityInput.length() == 0 ? "" : identityInput.getText().toString();
                    String pwd = passwordInput.length() == 0 ? "" : passwordInput.getText().toString();
                    if (activity != null && !TextUtils.isEmpty(wifiName)) {
                        if (isEap) {
                            activity.getSharedPreferences("wifi_keep", Context.MODE_PRIVATE).edit().putString(wifiName + "_name", userName)
                                    .putString(wifiName + "_pwd", pwd).commit();
                        } else {
                            activity.getSharedPreferences("wifi_keep", Context.MODE_PRIVATE).edit().putString(wifiName + "_pwd", pwd).commit();
                        }
                    }

                    // addNetwork returns -1 when the system does not accept the configuration.
                    int networkId = wifiManager.addNetwork(config);

                    // With entrance 1 the page connects and goes back whatever the result.
                    // Otherwise it stays open after a refused network or failed EAP setup, so the
                    // user can try again. saveConfiguration runs only after connectTo reports
                    // success.
                    if (entrance == 1) {
                        if (getAppService().connectTo(networkId)) {
                            wifiManager.saveConfiguration();
                        }
                        getNavigator().goBack(null);
                    } else {
                        if (!eapFailed && networkId != -1) {
                            if (getAppService().connectTo(networkId)) {
                                wifiManager.saveConfiguration();
                            }
                            getNavigator().goBack(null);
                        }

                    }
                } else { // Exist
                    int networkId = accessPoint.wifiConfiguration.networkId;
                    getAppService().connectTo(networkId);
                }
            } else if (item == identityInput) {
                keyboardContainer.setVisibility(View.VISIBLE);
                keyboard.setCallback(identityInput);
                keyboard.setOnEnterListener(keyClickListener);
            } else if (item == passwordInput) {
                keyboardContainer.setVisibility(View.VISIBLE);
                keyboard.setCallback(passwordInput);
                keyboard.setOnEnterListener(keyClickListener);
            }
        }
    };

    public View.OnClickListener keyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The keyboard's enter key becomes a D-pad-down press on the screen, moving focus to
            // the next item below the current one.
            KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN);
            screen.dispatchKeyEvent(event);
        }
    };

    /**
     * Sets a configuration field through the setValue(String) method of the object it holds: the
     * field is read by reflection, then setValue is invoked on that object. getDeclaredField looks
     * only at the runtime class itself, so a field declared elsewhere throws NoSuchFieldException,
     * and a null field value fails at getClass().
     */
    public final void setPrivateField(WifiConfiguration config, String key, String val)
            throws IllegalAccessException, NoSuchFieldException, NoSuchMethodException, InvocationTargetException {
        Field field = config.getClass().getDeclaredField(key);
        field.setAccessible(true);
        Object fieldValue = field.get(config);
        Method m = fieldValue.getClass().getDeclaredMethod("setValue", String.class);
        m.setAccessible(true);
        m.invoke(fieldValue, val);
    }
}
