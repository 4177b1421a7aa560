package unnamed;

import android.app.Activity;
import android.content.Context;

/**
 * The home-screen owner that HomeMessageHandler, GameListNavigator, SectionPopupDismissListener and the
 * two empty dismiss listeners are made for: the activity it runs in, the package whose install it
 * reports, and the popup that lists the app sections.
 */
public class FileTarget {
    public Activity activity;
    public Context context;
    public String packageName;
    public AppPopupMenu sectionPanel;

    public FileTarget(Activity activity) {
        this.activity = activity;
        this.context = activity;
    }
}
