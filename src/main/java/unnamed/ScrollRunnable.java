/*
 * Scrolls the popup's app list so a chosen entry comes into view, meant to be posted and run
 * later.
 */
package unnamed;

import com.calvatix.launcher.frame.view.MainPopupHorizontialListView;

public class ScrollRunnable
    implements Runnable
{

    public ScrollRunnable(AppPopupMenu popupMenu, int position)
    {
        owner = popupMenu;
        this.position = position;
    }

    public void run()
    {
        // Positions of 4 or less need no scroll; position 6 with cells scaled from 280 scrolls by
        // 5 cell widths.
        if(position > 4)
        {
            MainPopupHorizontialListView appList = owner.appList;
            int cellWidth = ScreenScaler.defaultInstance.scaleWidth(280);
            appList.scrollTo((position - 1) * cellWidth, position);
        }
    }

    public final AppPopupMenu owner;
    public final int position;
}
