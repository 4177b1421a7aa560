/*
 * Inflates a dialog layout scaled for the screen and, on each resume, fills its title and content
 * views from the fragment's arguments. onResume relies on the views that createView looked up, so
 * createView must run first.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvatix.launcher.R;

public class MessageFragment extends BaseFragment {
    public TextView titleView;
    public TextView contentView;

    public MessageFragment(Activity activity) {
        super(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        Bundle bundle = this.arguments;
        // With no arguments the text views are left unchanged.
        if (bundle != null) {
            this.titleView.setText(bundle.getString("title"));
            this.contentView.setText(this.arguments.getString("content"));
        }
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup viewGroup) {
        View view = inflater.inflate(R.layout.message_dialog2, viewGroup, false);
        this.titleView = (TextView) view.findViewById(R.id.msg_title);
        this.contentView = (TextView) view.findViewById(R.id.msg_content);
        ScreenScaler.defaultInstance.scaleView(view, false);
        // The 70 is passed through ScreenScaler, so the added line spacing grows with the screen.
        // The 1.0 multiplier leaves the font's own spacing unchanged.
        this.contentView.setLineSpacing(ScreenScaler.defaultInstance.scaleInt(70), 1.0f);
        return view;
    }
}
