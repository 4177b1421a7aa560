/*
 * Fills the update page from an update-check result. UPDATE_STATUS_NEW or UPDATE_STATUS_EXIT shows
 * the version, notes and an update button; UPDATE_STATUS_NONE shows the notes with the hint in
 * place of the button; any other status shows an error toast and goes back.
 */
package unnamed;

import android.view.View;

import com.calvatix.update.bean.CalvatixUpdateBean;

public class UpdateCheckCallback implements UpdateCallback {
    public final UpdatePage dialog;
    public UpdateCheckCallback(UpdatePage updatePage) {
        this.dialog = updatePage;
    }

    @Override 
    public void onUpdateResult(int status, CalvatixUpdateBean calvatixUpdateBean) {
        // Throws NullPointerException at once if the callback was built without a page.
        this.dialog.getClass();
        // Errors always come without a bean; they still reach the error branch below.
        if (calvatixUpdateBean == null && status != UpdateController.UPDATE_STATUS_ERROR) {
            return;
        }
        // The bean is stored even when null on the error path, replacing any earlier result, and
        // loading is hidden for every status that gets past the early return.
        this.dialog.updateBean = calvatixUpdateBean;
        this.dialog.showLoading(false);
        if (status != UpdateController.UPDATE_STATUS_NEW && status != UpdateController.UPDATE_STATUS_EXIT) {
            if (status != UpdateController.UPDATE_STATUS_NONE) {
                LauncherUtils.showToast(this.dialog.context.getString(R.string.calvatix_setting_update_check_error));
                this.dialog.getCallback().goBack(null);
            } else {
                // The bean can't be null here, since only the error status passes the early return
                // without one.
                this.dialog.titleText.setText(this.dialog.context.getString(R.string.calvatix_setting_update_title_update, calvatixUpdateBean.getVersionName()));
                this.dialog.descText.setText(calvatixUpdateBean.getUpdateInfo());
                this.dialog.actionText.setVisibility(View.GONE);
                this.dialog.hintText.setVisibility(View.VISIBLE);
            }
        } else {
            this.dialog.titleText.setText(this.dialog.context.getString(R.string.calvatix_setting_update_title_update, calvatixUpdateBean.getVersionName()));
            this.dialog.descText.setText(calvatixUpdateBean.getUpdateInfo());
            // Clicks go to the page's own updateClickListener, and the progress display is turned
            // off while the button is shown.
            this.dialog.actionText.setOnClickListener(this.dialog.updateClickListener);
            this.dialog.actionText.setText(this.dialog.context.getString(R.string.calvatix_setting_update_btn_update));
            this.dialog.showProgress(false);
            this.dialog.hintText.setVisibility(View.GONE);
        }
    }
}
