/*
 * Callback receiving an update status code and its update bean.
 */
package unnamed;

import com.calvatix.update.bean.CalvatixUpdateBean;

public interface UpdateCallback {
    void onUpdateResult(int status, CalvatixUpdateBean calvatixUpdateBean);
}
