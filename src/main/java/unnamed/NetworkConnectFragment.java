/*
 * Collects a user name and password for a network share, using an on-screen keyboard that follows
 * focus. onResume reads the server address from the arguments. When focus leaves the connect
 * button, a share URL is built and a SmbListThread is started. handler then receives the outcome:
 * what 1 carries the root path and opens FileSelectorPage, and what 2 shows a failure toast. Key
 * events go to the keyboard only while it is visible.
 */
package unnamed;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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

public class NetworkConnectFragment extends BaseFragment {
	public InputPreference userNameInput, passwordInput;
	public ButtonPreference connectButton;
	public TextView statusText;

	public String serverIp;
    public Keyboard keyboard;
    public LinearLayout keyboardContainer;
    public PreferenceScreen screen;

    public NetworkConnectFragment(Activity context) {
        super(context);
    }

    /**
     * The same listener is registered on all three preferences and tells them apart by identity.
     * An input shows the keyboard and points it at itself, while the button hides the keyboard.
     */
    public FocusableItem.FocusListener inputListener = new FocusableItem.FocusListener() {

		@Override
		public void onFocusGained(FocusableItem me) {
			if (me == connectButton) {
                keyboardContainer.setVisibility(View.GONE);
			}else if(me == userNameInput) {
                keyboardContainer.setVisibility(View.VISIBLE);
                keyboard.setCallback(userNameInput);
                keyboard.setOnEnterListener(keyListener);
            }else if(me == passwordInput) {
                keyboardContainer.setVisibility(View.VISIBLE);
                keyboard.setCallback(passwordInput);
                keyboard.setOnEnterListener(keyListener);
            }
		}

		// The connection attempt starts when the connect button loses focus. An empty user name
		// stops it with a toast, but an empty password is allowed. Losing focus on an input
		// re-targets the keyboard, exactly as gaining focus does.
		@Override
		public void onFocusLost(FocusableItem me) {
			if (me == connectButton) {
                String user = userNameInput.getText().toString();
                String password = passwordInput.getText().toString();
                if(TextUtils.isEmpty(user)) {
                    LauncherUtils.showToast("请输入用户名");
                    return;
                }

				String path = "smb://" + escapeUserInfo(user) + ":" + escapeUserInfo(password) + "@" + serverIp + "/";
				SmbListThread thread = new SmbListThread(NetworkConnectFragment.this, path);
				thread.start();
			}else if(me == userNameInput) {
                keyboardContainer.setVisibility(View.VISIBLE);
                keyboard.setCallback(userNameInput);
                keyboard.setOnEnterListener(keyListener);
            }else if(me == passwordInput) {
                keyboardContainer.setVisibility(View.VISIBLE);
                keyboard.setCallback(passwordInput);
                keyboard.setOnEnterListener(keyListener);
            }
		}
    };

    /**
     * The keyboard's enter key sends a DPAD_DOWN press to the preference screen. Focus then moves
     * to the next preference, and inputListener re-targets the keyboard.
     */
    public View.OnClickListener keyListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN);
			screen.dispatchKeyEvent(downEvent);
        }
    };

    /**
     * Only key-down events are routed here, and only while the keyboard is visible. Direction and
     * enter keys go to the keyboard, and if the keyboard returns false they fall through to super.
     * Escape and back hide the keyboard and consume the event.
     */
    @Override
    public boolean onKeyEvent(KeyEvent event) {
        boolean hasHandle = false;
        if(keyboardContainer.getVisibility() == View.VISIBLE && event.getAction() == KeyEvent.ACTION_DOWN) {
            switch(event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    hasHandle = keyboard.dispatchKeyEvent(event);
                    break;
                case KeyEvent.KEYCODE_ESCAPE: //支持ESC关闭其他输入窗口
                case KeyEvent.KEYCODE_BACK:
                    keyboardContainer.setVisibility(View.GONE);
                    hasHandle = true;
                    break;
                default:
                    hasHandle = false;
                    break;
            }
        }
        return hasHandle ? true : super.onKeyEvent(event);
    }

    /**
     * Reads connect_ip on every resume, so arguments must be set before the page resumes. The
     * value is used by both the status text and the share URL.
     */
    @Override
    public void onResume() {
        super.onResume();
        serverIp = arguments.getString("connect_ip");
        statusText.setText(activity.getString(R.string.connect_err_hint, serverIp));
        screen.requestFocus();
    }

	/**
	 * Created when the fragment is constructed, so messages are handled on that thread. Before
	 * FileSelectorPage opens, the current page is closed and the root path is saved.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				getNavigator().closePage(null);
				
				String rootDir = (String) msg.obj;
				Bundle data = new Bundle();
				data.putString("root_path", rootDir);
				data.putString("root_name", serverIp);
				data.putInt("type", 1);
				RemoteDevicePrefs.save(activity, rootDir);
				
				getNavigator().openPage(FileSelectorPage.class, data, null);
				
				break;
			case 2:
				LauncherUtils.showToast("连接失败，请输入正确的用户名和密码");
				break;
			}
		}
	};

	/**
	 * The one shared inputListener is attached to both inputs and the button. Each view is scaled
	 * after inflation.
	 */
	@Override
	public View createView(LayoutInflater inflater, ViewGroup container) {
		View root = inflater.inflate(R.layout.fragment_network_connect, container, false);
		userNameInput = (InputPreference) root.findViewById(R.id.uesr_name_input);
		passwordInput = (InputPreference) root.findViewById(R.id.password_input);
		connectButton = (ButtonPreference) root
				.findViewById(R.id.connect_button);
		statusText = (TextView) root.findViewById(R.id.err_hint);
        keyboard = root.findViewById(R.id.keyboard);
        keyboardContainer = root.findViewById(R.id.keyboard_container);
        screen = root.findViewById(R.id.group);

		userNameInput.setOnPreferenceListener(inputListener);
		passwordInput.setOnPreferenceListener(inputListener);
		connectButton.setOnPreferenceListener(inputListener);

		ScreenScaler.instance.scaleView(statusText, false);
		ScreenScaler.instance.scaleView(root, false);
        ScreenScaler.instance.scaleView(screen, false);
		ScreenScaler.instance.scaleView(userNameInput, false);
		ScreenScaler.instance.scaleView(passwordInput, false);
		ScreenScaler.instance.scaleView(connectButton, false);
        ScreenScaler.instance.scaleView(keyboardContainer, false);

		return root;
	}

	// jcifs reads each %XX of the user info as one ASCII byte, so only the characters that end the
	// user info or start an escape are escaped; any other character stays as typed.
	private static String escapeUserInfo(String text) {
		StringBuilder escaped = new StringBuilder();
		for (char c : text.toCharArray()) {
			// Only these five characters are escaped. For example, % becomes %25, while ':' and a
			// space pass through unchanged.
			if ("%@/#?".indexOf(c) != -1) {
				escaped.append(Uri.encode(String.valueOf(c)));
			} else {
				escaped.append(c);
			}
		}
		return escaped.toString();
	}
}
