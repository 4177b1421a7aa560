package com.calvatix.launcher.fragment.setting.remote;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvatix.launcher.R;
import com.calvatix.launcher.fragment.BaseFragment;
import com.calvatix.launcher.view.Keyboard;
import com.calvatix.launcher.view.preference.ButtonPreference;
import com.calvatix.launcher.view.preference.InputPreference;
import com.calvatix.launcher.view.preference.PreferenceScreen;

import unnamed.ConnectClickListener;
import unnamed.LogonHandler;
import unnamed.OnPreferenceSelectedListener;
import unnamed.PreferenceSelectedHandler;
import unnamed.SmbConnectThread;

public class RemoteLogonFragment extends BaseFragment {

    /**
     * Set to null in onDestroy, so getHandler returns null afterwards.
     */
    private Handler handler = new LogonHandler(this);
    private InputPreference usernameInput;
    private InputPreference passwordInput;
    private ButtonPreference connectButton;
    private PreferenceScreen screen;
    private TextView tipView;
    private Keyboard keyboard;
    private LinearLayout keyboardContainer;
    private String connectIp;
    /**
     * Both listeners are constructed with this fragment; listener is attached to the three
     * preferences in onCreateView, and clickListener is reachable only through getClickListener.
     */
    private OnPreferenceSelectedListener listener = new PreferenceSelectedHandler(this);
    private View.OnClickListener clickListener = new ConnectClickListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must not be null; if the key is missing, connectIp is null, and that
        // value then appears in both the tip text and the URL.
        connectIp = getArguments().getString("connect_ip");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_remote_logon, container, false);
        usernameInput = (InputPreference) root.findViewById(R.id.remote_usr_name_input);
        passwordInput = (InputPreference) root.findViewById(R.id.remote_pwd_input);
        connectButton = (ButtonPreference) root.findViewById(R.id.remote_connect_button);
        tipView = (TextView) root.findViewById(R.id.remote_tip);
        keyboard = (Keyboard) root.findViewById(R.id.keyboard);
        keyboardContainer = (LinearLayout) root.findViewById(R.id.keyboard_container);

        screen = (PreferenceScreen) root.findViewById(R.id.remote_content_root);

        usernameInput.setOnPreferenceSelectedListener(listener);
        passwordInput.setOnPreferenceSelectedListener(listener);
        connectButton.setOnPreferenceSelectedListener(listener);

        scaleViewLayout(tipView);
        scaleViewLayout(root);
        scaleViewLayout(screen);
        scaleViewLayout(usernameInput);
        scaleViewLayout(passwordInput);
        scaleViewLayout(connectButton);
        scaleViewLayout(keyboardContainer);

        tipView.setText(getString(R.string.remote_logon_tip, connectIp));
        return root;
    }

    @Override
    public final boolean onKeyEvent(KeyEvent event) {
        boolean handled = false;

        // Keys are intercepted only on ACTION_DOWN while the keyboard is showing; key-up events
        // and all other keys fall through to the base class.
        if (keyboardContainer.getVisibility() == View.VISIBLE
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                case KeyEvent.KEYCODE_ESCAPE:
                    // Back and escape only hide the keyboard here and are not passed on to the
                    // base class.
                    keyboardContainer.setVisibility(View.GONE);

                    handled = true;
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    // The keyboard's own result decides whether the base class still sees the key.
                    handled = keyboard.dispatchKeyEvent(event);
                    break;
            }
        }

        return handled ? handled : super.onKeyEvent(event);
    }

    @Override
    public void onResume() {
        super.onResume();
        screen.requestFocus();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler = null;
    }

    public static void connect(RemoteLogonFragment fragment) {
        String username = fragment.usernameInput.getText().toString();
        String pwd = fragment.passwordInput.getText().toString();

        if (TextUtils.isEmpty(username)) {
            Toast.makeText(fragment.getActivity(), "请输入用户名", Toast.LENGTH_SHORT).show();
        } else {
            StringBuilder url = new StringBuilder("smb://");
            url.append(escapeUserInfo(username)).append(":").append(escapeUserInfo(pwd)).append("@").append(fragment.connectIp).append("/");
            // The connection attempt runs on its own thread, and a new one is started on every
            // call that gets past the username check.
            SmbConnectThread connectThread = new SmbConnectThread(fragment, url.toString());
            connectThread.start();
        }
    }

    // jcifs reads each %XX of the user info as one ASCII byte, so only the characters that end
    // the user info or start an escape are escaped; any other character stays as typed.
    private static String escapeUserInfo(String text) {
        StringBuilder escaped = new StringBuilder();
        for (char c : text.toCharArray()) {
            // Uri.encode turns each of these five characters into its %XX form, e.g. '#' becomes
            // %23.
            if ("%@/#?".indexOf(c) != -1) {
                escaped.append(Uri.encode(String.valueOf(c)));
            } else {
                escaped.append(c);
            }
        }
        return escaped.toString();
    }

    /**
     * These static getters give outside classes access to the fragment's private views and state;
     * the view getters return null until onCreateView has run.
     */
    public static InputPreference getUsernameInput(RemoteLogonFragment fragment) {
        return fragment.usernameInput;
    }

    public static InputPreference getPasswordInput(RemoteLogonFragment fragment) {
        return fragment.passwordInput;
    }

    public static ButtonPreference getConnectButton(RemoteLogonFragment fragment) {
        return fragment.connectButton;
    }

    public static PreferenceScreen getScreen(RemoteLogonFragment fragment) {
        return fragment.screen;
    }

    public static Keyboard getKeyboard(RemoteLogonFragment fragment) {
        return fragment.keyboard;
    }

    public static LinearLayout getKeyboardContainer(RemoteLogonFragment fragment) {
        return fragment.keyboardContainer;
    }

    public static String getConnectIp(RemoteLogonFragment fragment) {
        return fragment.connectIp;
    }

    public static View.OnClickListener getClickListener(RemoteLogonFragment fragment) {
        return fragment.clickListener;
    }

    public static Handler getHandler(RemoteLogonFragment fragment) {
        return fragment.handler;
    }
}
