/*
 * Shows game app details in a dialog built around an AppInfoLayout, and relays download status
 * broadcasts to that layout while the dialog is showing. The constructor wires the item click and
 * dismiss listeners and scales the layout. onCreate sets the layout as content and sizes the
 * window to full width and content height. show registers the local receiver and dismiss
 * unregisters it, so status updates reach the layout only between those two calls.
 */
package unnamed;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import com.calvatix.game.frame.view.AppInfoLayout;

public class GameInfoDialog extends Dialog {
    public AppInfoLayout appInfoLayout;
    public static final int DEFAULT_FLAGS = 0;
    /**
     * Reads the int extra status, where -1 means it is absent; any other value goes to the
     * layout's download listener. Nothing happens when the intent is null or the layout has no
     * listener.
     */
    public BroadcastReceiver statusReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            AppInfoLayout.DownloadUIListener downloadStatusListener = appInfoLayout
                    .getOnDownloadStatusListener();
            if (downloadStatusListener != null && intent != null) {
                int status = intent.getIntExtra("status", -1);
                if (status != -1) {
                    downloadStatusListener.onDownloadStatusChanged(status);
                }
            }
        }

    };

    public GameInfoDialog(Context activity, AppInfoLayout.OnAppInfoItemClickListener onCustomItemClickListener, DialogInterface.OnDismissListener dismissListener) {
        super(activity, R.style.GameInfoDialogTheme);
        appInfoLayout = new AppInfoLayout(getContext());
        appInfoLayout.setOnItemClickListener(onCustomItemClickListener);
        setOnDismissListener(dismissListener);
        ScreenScaler.instance.scaleView(appInfoLayout, false);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Unregistering here pairs with the registration in show, so status updates stop once the
        // dialog closes.
        LocalBroadcastManager.getInstance(this.getContext()).unregisterReceiver(statusReceiver);
    }

    @Override
    public void show() {
        super.show();
        LocalBroadcastManager.getInstance(this.getContext()).registerReceiver(statusReceiver,
                new IntentFilter("action_update_appinfo_status"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(appInfoLayout);

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        Context context = getContext();


        int[] screenSize = new int[2];
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getMetrics(dm);

        screenSize[0] = dm.widthPixels;
        screenSize[1] = dm.heightPixels;

        params.x = 0;
        // y is the screen height in pixels, for example 1080 on a 1920x1080 display; this code
        // sets no gravity, so the offset is applied against the window's existing gravity.
        params.y = screenSize[1];
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;


        window.setAttributes(params);
        // Touching outside the dialog or pressing back cancels it, and cancelling also goes
        // through dismiss.
        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }

}
