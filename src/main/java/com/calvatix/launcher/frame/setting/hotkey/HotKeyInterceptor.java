package com.calvatix.launcher.frame.setting.hotkey;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.KeyEvent;

import unnamed.KeyHandler;

/**
 * One-press keys: the number keys of the remote, each bound to an app on the hot-key page. A bound
 * key pressed on the home screen hands its app to the home page's KeyHandler.
 */
public class HotKeyInterceptor {

    /**
     * Keypad order, three per row: 1 to 9, then *, 0 and #.
     */
    public enum HotKey {
        ONE(KeyEvent.KEYCODE_1, "1"),
        TWO(KeyEvent.KEYCODE_2, "2"),
        THREE(KeyEvent.KEYCODE_3, "3"),
        FOUR(KeyEvent.KEYCODE_4, "4"),
        FIVE(KeyEvent.KEYCODE_5, "5"),
        SIX(KeyEvent.KEYCODE_6, "6"),
        SEVEN(KeyEvent.KEYCODE_7, "7"),
        EIGHT(KeyEvent.KEYCODE_8, "8"),
        NINE(KeyEvent.KEYCODE_9, "9"),
        STAR(KeyEvent.KEYCODE_STAR, "star"),
        ZERO(KeyEvent.KEYCODE_0, "0"),
        POUND(KeyEvent.KEYCODE_POUND, "pound");

        public final int keyCode;
        /**
         * Suffix of the tile icon, drawable calvatix_setting_dpad_&lt;keyName&gt;.
         */
        public final String keyName;

        HotKey(int keyCode, String keyName) {
            this.keyCode = keyCode;
            this.keyName = keyName;
        }

        public static HotKey of(int keyCode) {
            for (HotKey key : values()) {
                if (key.keyCode == keyCode) {
                    return key;
                }
            }
            return null;
        }
    }

    /**
     * A number key bound on the hot-key page: on key up its app (package and class) goes to the
     * handler, which starts it. True when the key is a bound hot key, so both key events are used
     * up.
     */
    public static boolean intercept(Context context, KeyEvent event, KeyHandler handler) {
        HotKey key = HotKey.of(event.getKeyCode());
        if (key == null) {
            return false;
        }
        SharedPreferences prefs = context.getSharedPreferences("calvatix_launcher_hotkey", Context.MODE_PRIVATE);
        String packageName = prefs.getString(key.keyCode + "_package", "");
        String className = prefs.getString(key.keyCode + "_class", "");
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_UP && handler != null) {
            handler.showNotice(packageName, className);
        }
        return true;
    }
}
