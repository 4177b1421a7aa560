package unnamed;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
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

/**
 * Dialog with a title, a scrolling list of text lines, a progress bar with a percentage, and ok
 * and cancel buttons.
 */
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
    public boolean showIcons = true;

    public LoadingDialog(Context paramContext) {
        context = paramContext;
        dialog = new AlertDialog.Builder(paramContext, R.style.DownloadDialogTheme).create();
        // An Application context has no window token. The system alert window type lets the dialog
        // appear from one, which needs the overlay permission.
        if ((paramContext instanceof Application)) {
            (dialog.getWindow()).setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        showIcons = true;
        View localView = LayoutInflater.from(paramContext).inflate(
                R.layout.dialog_loading, null);

        titleView = ((TextView) localView.findViewById(R.id.title));
        scrollView = ((ScrollView) localView.findViewById(R.id.scroll));
        contentLayout = ((LinearLayout) localView.findViewById(R.id.content));
        okButton = ((Button) localView.findViewById(R.id.ok_button));
        cancelButton = ((Button) localView.findViewById(R.id.cancel_button));
        percentText = ((TextView) localView.findViewById(R.id.percent));
        progressBar = ((ProgressBar) localView.findViewById(R.id.progress));
        okButton.setOnFocusChangeListener(new FocusColorListener(this));
        cancelButton.setOnFocusChangeListener(new FocusColorListener(this));
        contentLayout.setVerticalScrollBarEnabled(true);
        ScreenScaler.instance.scaleView(localView, false);
        // AlertDialog installs its own content on first show. It is shown first so the custom
        // layout replaces that content, then hidden until show() is called.
        dialog.show();
        dialog.setContentView(localView);
        dialog.hide();
        // The size is set after the content is in place. It is scaled from 790 by 540 design
        // units.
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

    public void addLines(CharSequence paramCharSequence) {
        // The cast throws for a CharSequence that is not a String. Only "\r\n" splits lines, so a
        // lone "\n" stays within one row. Rows are appended after any added before.
        String[] arrayOfString = ((String) paramCharSequence).split("\r\n");
        ScreenScaler localScreenScaler = ScreenScaler.instance;
        for (int i = 0; i < arrayOfString.length; ++i) {
            RelativeLayout localRelativeLayout = new RelativeLayout(context);
            if (showIcons) {
                ImageView localImageView = new ImageView(context);
                localImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                localImageView.setImageResource(R.drawable.loading_dialog_item_icon);
                RelativeLayout.LayoutParams localIconParams = new RelativeLayout.LayoutParams(localScreenScaler.scaleInt(18),
                        localScreenScaler.scaleInt(18));
                localIconParams.topMargin = localScreenScaler.scaleInt(12);
                localRelativeLayout.addView(localImageView, localIconParams);
            }
            TextView localTextView = new TextView(context);
            // -1 is 0xFFFFFFFF, opaque white.
            localTextView.setTextColor(-1);
            // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the scaled size is used as raw pixels.
            localTextView.setTextSize(0, localScreenScaler.scaleFloatByWidth(32F));
            localTextView.setLineSpacing(localScreenScaler
                    .scaleInt(15), 1F);
            // 1275068416 is 0x4C000000, which is black at 76/255, about 30% alpha.
            localTextView.setShadowLayer(3F, 2F, 2F, 1275068416);
            localTextView.setText(arrayOfString[i]);
            RelativeLayout.LayoutParams localTextParams = new RelativeLayout.LayoutParams(
                    localScreenScaler.scaleWidth(650),
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            localTextParams.leftMargin = localScreenScaler.scaleWidth(32);
            localRelativeLayout.addView(localTextView, localTextParams);
            LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            localLayoutParams.bottomMargin = localScreenScaler.scaleInt(5);
            contentLayout.addView(localRelativeLayout, localLayoutParams);
        }
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener paramOnDismissListener) {
        dialog.setOnDismissListener(paramOnDismissListener);
    }

    /**
     * The value is not clamped. The text shows it as given, while the bar limits it to its own
     * range.
     */
    public void setProgress(int paramInt) {
        percentText.setText(paramInt + "%");
        this.progressBar.setProgress(paramInt);
    }

    public void show() {
        dialog.show();
    }
}
