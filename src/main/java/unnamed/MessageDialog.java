/*
 * Shows a dialog built from a custom layout with one message text and one confirm button. The
 * views are inflated in the constructor, so setTexts can fill them before the dialog is shown.
 * Pressing the button dismisses the dialog and then calls the optional ConfirmListener.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class MessageDialog extends AlertDialog {

    public View contentView;
    public Button confirmButton;
    public TextView messageView;

    public MessageDialog(Context context, int theme) {
        super(context, theme);
        contentView = LayoutInflater.from(getContext()).inflate(
            R.layout.item_message_dialog, null);
        confirmButton = (Button) contentView.findViewById(R.id.btnPositive);
        messageView = (TextView) contentView.findViewById(R.id.tvMsgBody);
    }

    /**
     * Only acts when exactly two strings are given (message, then button text); any other count
     * changes nothing.
     */
    public void setTexts(String... texts) {
        if (texts.length == 2) {
            messageView.setText(texts[0]);
            confirmButton.setText(texts[1]);
        }
    }

    @Override
    public void onCreate(Bundle saved) {
        super.onCreate(saved);
        // A fully transparent background, so only the inflated layout shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(contentView);
        ScreenScaler.defaultInstance.scaleView(contentView, false);
        // The dialog is dismissed before the callback runs, so the listener sees it already
        // closed.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (callback != null) {
                    callback.onConfirm();
                }
            }
        });
    }

    public ConfirmListener callback;

    public interface ConfirmListener {
        void onConfirm();
    }
}
