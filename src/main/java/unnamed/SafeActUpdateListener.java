/*
 * Handles an update-check result: when it carries a non-empty URL, it starts a background APK
 * download that reports to the activity's download listener, then shows the progress view and the
 * upgrade status text.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;

import com.calvatix.launcher.R;
import com.calvatix.launcher.SafeAct;
import com.calvatix.update.bean.CalvatixUpdateBean;

public class SafeActUpdateListener implements UpdateCallback {

    public final SafeAct activity;

    public SafeActUpdateListener(SafeAct activity) {
        this.activity = activity;
    }

    @Override
    public void onUpdateResult(int what, CalvatixUpdateBean result) {
        // With no result or no URL, nothing is downloaded and the UI stays as it was.
        if (result == null || TextUtils.isEmpty(result.getUpdateUrl())) {
            return;
        }

        BackgroundDownloader downloader = new BackgroundDownloader();
        // The file name is the URL's hashCode plus ".apk", so the same URL always maps to the same
        // name.
        downloader.startDownload(activity.context
                , result.getUpdateUrl()
                , result.getUpdateUrl().hashCode() + ".apk"
                , activity.downloadListener
                , AppHelper.isExternalStorageReady());
        activity.progressView.setVisibility(View.VISIBLE);
        activity.statusText.setVisibility(View.VISIBLE);
        activity.statusText.setText(activity.getString(R.string.string_upgrade));
    }
}
