package unnamed;

import com.calvatix.update.bean.CalvatixUpdateBean;

/**
 * Told when the user starts or cancels the download offered by the update dialog.
 */
public interface UpdateListener {
    void onUpdateStarted(CalvatixUpdateBean bean);

    void onUpdateCanceled(CalvatixUpdateBean bean);
}
