package unnamed;

import com.calvatix.launcher.BaseActivity;
import com.calvatix.launcher.CalvatixHomeAct;
import com.calvatix.launcher.R;

import android.text.TextUtils;

/**
 * After the password is confirmed, downloads the newer version of a locked app that a launch
 * target asks for.
 */
public class LaunchPromptCallback implements BaseActivity.ConfirmCallback {

    public final CalvatixHomeAct act;
    public final LaunchItem launchItem;

    public LaunchPromptCallback(CalvatixHomeAct act, LaunchItem launchItem) {
        this.act = act;
        this.launchItem = launchItem;
    }

    @Override
    public void onConfirm(Object token) {
        String apkUrl = launchItem.apkUrl;
        if (!TextUtils.isEmpty(apkUrl)) {
            KeyedProgressDialog dialog = KeyedProgressDialog.getInstance(act, launchItem.pageName, apkUrl);
            dialog.titleView.setText(act.getResources().getString(R.string.download_apk_title));
            dialog.show();
        }
    }

    @Override
    public void onCancel() {
    }
}
