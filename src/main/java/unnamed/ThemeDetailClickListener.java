/*
 * On click, opens the activity's preview dialog with the stored URL, a thumbnail URL built by
 * appending a size suffix, and the stored width.
 */
package unnamed;

import android.view.View;

import com.calvatix.launcher.style.CalvatixThemeDetailActivity;

public class ThemeDetailClickListener implements View.OnClickListener{

    public final CalvatixThemeDetailActivity activity;
    public final String url;
    public final int width;

    public ThemeDetailClickListener(CalvatixThemeDetailActivity activity, String url, int width) {
        this.activity = activity;
        this.url = url;
        this.width = width;
    }

    @Override
    public void onClick(View view) {
        String miniUrl = "";
        // An empty URL yields an empty thumbnail URL rather than a bare suffix; a null URL would
        // throw here.
        if (!url.isEmpty()) {
            miniUrl = CommonUtils.appendStrings(new StringBuilder(), url, "!545x307");
        }
        activity.previewDialog.showPreview(url, miniUrl, false, false, width);
    }
}
