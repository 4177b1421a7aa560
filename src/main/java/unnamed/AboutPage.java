package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * About page of the settings: a short text on the launcher and its version.
 */
public class AboutPage extends BasePage {
    public TextView versionText;

    public AboutPage(Activity activity) {
        super(activity);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.page_about, container, false);
        versionText = (TextView) view.findViewById(R.id.about_version);
        versionText.setText(activity.getString(R.string.about_version, AppHelper.getVersionName(activity)));
        ScreenScaler.instance.scaleView(view, false);
        view.requestFocus();
        return view;
    }
}
