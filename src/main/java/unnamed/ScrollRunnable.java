package unnamed;

import com.calvatix.launcher.frame.view.MainPopupHorizontialListView;

public class ScrollRunnable
    implements Runnable
{

    public ScrollRunnable(AppPopupMenu apppopupmenu, int i)
    {
        owner = apppopupmenu;
        position = i;
    }

    public void run()
    {
        // Only positions past 4 scroll, one cell short of the position at 280 scaled pixels per
        // cell. Position 6 scrolls by 5 cells.
        if(position > 4)
        {
            MainPopupHorizontialListView mainpopuphorizontiallistview = owner.appList;
            int i = ScreenScaler.defaultInstance.scaleWidth(280);
            int j = position;
            mainpopuphorizontiallistview.scrollTo((j - 1) * i, j);
        }
    }

    public final AppPopupMenu owner;
    public final int position;
}
