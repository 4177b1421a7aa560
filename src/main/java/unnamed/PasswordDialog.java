package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvatix.launcher.R;

/**
 * Asks for the 4-key PIN (arrow keys) before a locked app starts. The stored screensaver PIN or
 * the master code passes: the dialog closes and the listener gets the token. A wrong PIN shows
 * the error and clears the input a second later. BACK cancels.
 */
public class PasswordDialog extends Dialog {

    public interface DialogResultListener {
        void onCancel();

        void onValidate(Object token);
    }

    public Object token;
    public DialogResultListener resultListener;
    public int[] input = new int[4];
    public int count = 0;
    public TextView titleView;
    public TextView inputView;
    public Handler handler = new Handler();

    public PasswordDialog(Context context, int mode) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(0xEE1E2A38);
        int padding = ScreenScaler.instance.scaleInt(40);
        root.setPadding(padding, padding, padding, padding);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenScaler.instance.scaleFloat(36));
        root.addView(titleView);
        inputView = new TextView(context);
        inputView.setTextColor(Color.WHITE);
        inputView.setGravity(Gravity.CENTER);
        inputView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenScaler.instance.scaleFloat(60));
        root.addView(inputView);
        setContentView(root);
        reset();
    }

    public void reset() {
        count = 0;
        titleView.setText(R.string.calvatix_password_setting_title_password_input);
        titleView.setTextColor(Color.WHITE);
        inputView.setText("○ ○ ○ ○");
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return super.dispatchKeyEvent(event);
        }
        int keyCode = event.getKeyCode();
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (count < 4) {
                    input[count++] = keyCode;
                    StringBuilder dots = new StringBuilder();
                    for (int i = 0; i < 4; i++) {
                        dots.append(i < count ? "●" : "○").append(i < 3 ? " " : "");
                    }
                    inputView.setText(dots.toString());
                    if (count == 4) {
                        check();
                    }
                }
                return true;
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_ESCAPE:
                dismiss();
                if (resultListener != null) {
                    resultListener.onCancel();
                }
                return true;
        }
        return super.dispatchKeyEvent(event);
    }

    public void check() {
        Context context = getContext();
        if (ScreenSaverPassword.matchesStoredPassword(context, input)
                || ScreenSaverPassword.isMasterPassword(context, input)) {
            handler.post(new DialogDismissRunnable(this));
            if (resultListener != null) {
                resultListener.onValidate(token);
            }
        } else {
            titleView.setText(R.string.calvatix_password_setting_title_error_input);
            titleView.setTextColor(Color.RED);
            handler.postDelayed(new ActionRunnable(this), 1000);
        }
    }
}
