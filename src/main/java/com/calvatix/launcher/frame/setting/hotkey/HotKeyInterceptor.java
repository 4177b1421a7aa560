package com.calvatix.launcher.frame.setting.hotkey;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.KeyEvent;

/**
 * One-press keys: the number keys of the remote, each bound to an app on the hot-key page. A bound
 * key pressed on the home screen starts its app.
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
     * Starts the app bound to the pressed key, on key up. True when the key is a bound hot key.
     */
    public static boolean intercept(Context context, KeyEvent event) {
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
        if (event.getAction() == KeyEvent.ACTION_UP) {
            Intent intent;
            if (TextUtils.isEmpty(className)) {
                intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
                if (intent == null) {
                    return false;
                }
            } else {
                intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.setComponent(new ComponentName(packageName, className));
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }
}
