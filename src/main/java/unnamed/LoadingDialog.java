/*
 * Builds a fixed-size download dialog from a custom layout: a title, a scrolling column of message
 * rows, a percent label with a progress bar, and OK and cancel buttons. The constructor inflates
 * and scales the view, installs it in the dialog and leaves the dialog hidden. Callers then fill
 * it through addLines, setProgress and the public views, and call show. dismiss and
 * setOnDismissListener act on the same AlertDialog.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calvatix.launcher.R;

public class LoadingDialog {
    public Context context;
    public AlertDialog dialog;
    public DialogInterface.OnClickListener onNegativeClick;
    public DialogInterface.OnClickListener onPositiveClick;
    public ScrollView scrollView;
    public Button okButton;
    public Button cancelButton;
    public ProgressBar progressBar;
    public TextView percentText;
    public LinearLayout contentLayout;
    public TextView titleView;
    /**
     * Read by addLines once per row, so changing it affects only rows added afterwards.
     */
    public boolean showIcons = true;

    public LoadingDialog(Context context) {
        this.context = context;
        dialog = new AlertDialog.Builder(context, R.style.DownloadDialogTheme).create();
        // An Application context has no activity window to attach to, so the dialog uses a system
        // alert window type instead.
        if ((context instanceof Application)) {
            (dialog.getWindow()).setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        showIcons = true;
        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_loading, null);

        titleView = ((TextView) view.findViewById(R.id.title));
        scrollView = ((ScrollView) view.findViewById(R.id.scroll));
        contentLayout = ((LinearLayout) view.findViewById(R.id.content));
        okButton = ((Button) view.findViewById(R.id.ok_button));
        cancelButton = ((Button) view.findViewById(R.id.cancel_button));
        percentText = ((TextView) view.findViewById(R.id.percent));
        progressBar = ((ProgressBar) view.findViewById(R.id.progress));
        // Both buttons share a FocusColorListener bound to this dialog.
        okButton.setOnFocusChangeListener(new FocusColorListener(this));
        cancelButton.setOnFocusChangeListener(new FocusColorListener(this));
        contentLayout.setVerticalScrollBarEnabled(true);
        // The whole inflated tree is scaled through the shared ScreenScaler before it joins the
        // dialog.
        ScreenScaler.instance.scaleView(view, false);
        // AlertDialog builds its own content on first show, so the custom view is set after show
        // to keep it from being replaced. hide then leaves the dialog ready but not visible until
        // show() is called.
        dialog.show();
        dialog.setContentView(view);
        dialog.hide();
        // The window size is fixed in scaled units: 790 scaled by width, and 540 scaled by the
        // scaler's general factor.
        dialog.getWindow().setLayout(ScreenScaler.instance.scaleWidth(790),
                ScreenScaler.instance.scaleInt(540));
        okButton.requestFocus();
        cancelButton.setTextColor(context.getResources().getColor(
                R.color.common_color_text));
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Adds one row per CRLF-separated line to the content column. Each row has an optional icon
     * and a fixed-width white text. text must be a String, or the cast throws, and a lone \n does
     * not split. Example: "a\r\nb" adds two rows.
     */
    public void addLines(CharSequence text) {
        String[] lines = ((String) text).split("\r\n");
        ScreenScaler scaler = ScreenScaler.instance;
        for (int i = 0; i < lines.length; ++i) {
            RelativeLayout row = new RelativeLayout(context);
            if (showIcons) {
                ImageView iconView = new ImageView(context);
                iconView.setScaleType(ImageView.ScaleType.FIT_XY);
                iconView.setImageResource(R.drawable.loading_dialog_item_icon);
                RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(scaler.scaleInt(18),
                        scaler.scaleInt(18));
                // The icon is 18 by 18 scaled units and sits 12 units down from the row's top.
                iconParams.topMargin = scaler.scaleInt(12);
                row.addView(iconView, iconParams);
            }
            TextView textView = new TextView(context);
            textView.setTextColor(Color.WHITE);
            // The scaled size is used as raw pixels.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleFloatByWidth(32F));
            textView.setLineSpacing(scaler
                    .scaleInt(15), 1F);
            textView.setShadowLayer(3F, 2F, 2F, 1275068416);
            textView.setText(lines[i]);
            RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
                    scaler.scaleWidth(650),
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // The text starts 32 scaled units from the left, clear of the 18-unit icon, and keeps
            // that offset when icons are off.
            textParams.leftMargin = scaler.scaleWidth(32);
            row.addView(textView, textParams);
            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Rows fill the column's width and are 5 scaled units apart.
            rowParams.bottomMargin = scaler.scaleInt(5);
            contentLayout.addView(row, rowParams);
        }
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
    }

    /**
     * progress goes unchanged to both the label and the bar, so 42 shows "42%"; the bar itself
     * clamps to its own range.
     */
    public void setProgress(int progress) {
        percentText.setText(progress + "%");
        this.progressBar.setProgress(progress);
    }

    public void show() {
        dialog.show();
    }
}
