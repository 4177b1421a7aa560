package unnamed;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

/**
 * Long click on a cell of the simple home's app grid. An app entry opens its menu: virtual
 * packages get the short menu, other apps the action menu. Folders and empty cells are not
 * handled.
 */
public class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
    public final SimpleHomeFrame frame;

    public ItemLongClickListener(SimpleHomeFrame frame) {
        this.frame = frame;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        ArrayList<AppInfoBean> items = frame.appItems;
        if (items == null || position < 0 || position >= items.size()) {
            return false;
        }
        AppInfoBean bean = items.get(position);
        if (bean == null || !bean.isFlagZero() || bean.appInfoBean == null) {
            return false;
        }
        if (frame.isVirtualPackage(bean.appInfoBean.packageName)) {
            frame.showAppMenu(bean);
        } else {
            AppBean app = bean.appInfoBean;
            frame.showAppActionMenu(app, false);
        }
        return true;
    }
}
