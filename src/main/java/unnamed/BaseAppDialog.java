package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calvatix.launcher.R;

/**
 * Dialog of an app download and install: a title, a message, a progress bar with a hint and two
 * buttons (btn_positive, btn_negative). Subclasses set the texts and the click listener.
 */
public class BaseAppDialog {
    public Context context;
    public AlertDialog dialog;
    public TextView titleView;
    public TextView messageView;
    public TextView hintView;
    public ProgressBar progressBar;
    public Button positiveButton;
    public Button negativeButton;

    public BaseAppDialog(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_app_install, null);
        titleView = (TextView) view.findViewById(R.id.title);
        messageView = (TextView) view.findViewById(R.id.message);
        hintView = (TextView) view.findViewById(R.id.hint);
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        positiveButton = (Button) view.findViewById(R.id.btn_positive);
        negativeButton = (Button) view.findViewById(R.id.btn_negative);
        ScreenScaler.instance.scaleView(view, false);
        dialog = new AlertDialog.Builder(context, R.style.DownloadDialogTheme).create();
        dialog.setView(view);
    }
}
