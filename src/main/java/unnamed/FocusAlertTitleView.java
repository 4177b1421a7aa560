/*
 * Reworks a LoadingDialog into a choice dialog: the progress bar is hidden, ok and cancel buttons
 * are shown, and a scaled white heading sits above three focusable rows. The same okListener
 * serves the ok button and every row, so it tells them apart by view id. The cancel button gets a
 * ForwardingClickListener built around this dialog.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvatix.launcher.R;

/**
 * 显示 有确认按钮的
 *
 *
 */
public class FocusAlertTitleView extends LoadingDialog {

    /**
     * Created empty; callers set the heading text.
     */
    public TextView headingView;
    public Context dialogContext;
    /**
     * Must be assigned before addItem runs, because every row takes this listener.
     */
    public View.OnClickListener clickListener;
    public TextView firstItem;
    public TextView secondItem;
    public TextView thirdItem;

    public FocusAlertTitleView(Context context, View.OnClickListener okListener) {
        super(context);

        dialogContext = context;
        clickListener = okListener;
        okButton.setOnClickListener(okListener);
        cancelButton.setOnClickListener(new ForwardingClickListener(this));

        progressBar.setVisibility(View.GONE);
        okButton.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);
        // The scroll view is not focusable, so key focus lands on the rows and buttons instead of
        // the container.
        scrollView.setFocusable(false);

        RelativeLayout titleLayout = new RelativeLayout(dialogContext);
        headingView = new TextView(dialogContext);
        headingView.setTextColor(Color.WHITE);
        // Pixel units, so the size is the width-scaled 32 with no further density scaling.
        headingView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenScaler.instance.scaleFloatByWidth(32));
        headingView.setLineSpacing(ScreenScaler.instance.scaleInt(15), 1.0f);
        // Shadow radius 3, offset 2 by 2, in translucent black.
        headingView.setShadowLayer(3, 2, 2, 0x4C000000);

        // Width is the screen-scaled 650 with a scaled 32 left margin; height follows the text.
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ScreenScaler.instance.scaleWidth(650), RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleParams.leftMargin = ScreenScaler.instance.scaleWidth(32);
        titleLayout.addView(headingView, titleParams);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.bottomMargin = ScreenScaler.instance.scaleInt(5);
        contentLayout.addView(titleLayout, lp);

        // Three choices under the title; a click goes to okListener with the item's id.
        firstItem = addItem(R.id.tv_sort_default);
        secondItem = addItem(R.id.tv_sort_custom);
        thirdItem = addItem(R.id.tv_sort_wallpaper);
    }

    public TextView addItem(int id) {
        TextView item = new TextView(dialogContext);
        // Each row gets a fixed id, which the shared click listener uses to tell the rows apart.
        item.setId(id);
        item.setTextColor(Color.WHITE);
        item.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenScaler.instance.scaleFloatByWidth(32));
        item.setFocusable(true);
        item.setBackgroundResource(R.drawable.launcher_selector_item_bg);
        item.setOnClickListener(clickListener);
        int padding = ScreenScaler.instance.scaleWidth(16);
        item.setPadding(padding, padding, padding, padding);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.bottomMargin = ScreenScaler.instance.scaleInt(5);
        // Rows are appended in call order under the heading, each with the same scaled bottom
        // margin.
        contentLayout.addView(item, lp);
        return item;
    }

    /**
     * Cancel: closes the dialog.
     */
    public void handleClick() {
        dismiss();
    }

}
