/*
 * Fills the screensaver's almanac views from the first loaded item and reports through the load
 * callback whether content was shown. A null or empty array, or an error, reports false. Otherwise
 * the title line joins the oneday string with the item's title and subtitle, and keywords and tags
 * go into the two list texts, with their labels made visible before true is reported.
 */
package unnamed;

import android.view.View;

import com.calvatix.launcher.R;
import com.calvatix.launcher.ScreenSaverAct;

public class ScreenSaverResultHandler implements AlmanacLoader.AlmanacCallback {
    public final ScreenSaverAct activity;
    public final ScreenSaverAct.LoadCallback callback;

    public ScreenSaverResultHandler(ScreenSaverAct screensaveract, ScreenSaverAct.LoadCallback loadcallback) {
        activity = screensaveract;
        callback = loadcallback;
    }

    @Override
    public void onSuccess(ParcelableItem[] almanacs) {
        if (almanacs == null || almanacs.length <= 0) {
            callback.onLoaded(false);
        } else {
            StringBuilder titleStr = new StringBuilder(activity.getResources().getString(R.string.oneday));
            StringBuilder keywordsText;
            StringBuilder tagsText;
            int j;
            // Title and subtitle are each followed by a space, so the prefix with "A" and "B"
            // gives the prefix then "A B ", ending in a space.
            if (almanacs[0].title != null) {
                titleStr.append(almanacs[0].title);
                titleStr.append(" ");
            }
            if (almanacs[0].subtitle != null) {
                titleStr.append(almanacs[0].subtitle);
                titleStr.append(" ");
            }
            activity.titleText.setText(titleStr.toString());
            keywordsText = new StringBuilder();
            // Keywords are joined with an ideographic comma and a space, so a, b, c becomes "a、 b、
            // c"; keywords must not be null.
            for (int i = 0; i < almanacs[0].keywords.length; i++) {
                if (i > 0) {
                	keywordsText.append("、 ").append(almanacs[0].keywords[i]);
                } else {
                	keywordsText.append(almanacs[0].keywords[i]);
                }
            }
            activity.firstListText.setText(keywordsText.toString());
            // The label is shown even when there are no keywords, which leaves the list text
            // empty.
            activity.firstLabel.setVisibility(View.VISIBLE);
            tagsText = new StringBuilder();
            // tags must not be null either.
            for (j = 0; j < almanacs[0].tags.length; j++) {
                if (j > 0) {
                	tagsText.append("、 ").append(almanacs[0].tags[j]);
                } else {
                	tagsText.append(almanacs[0].tags[j]);
                }
            }
            activity.secondListText.setText(tagsText.toString());
            activity.secondLabel.setVisibility(View.VISIBLE);
            // Success is reported only after every view has been set.
            callback.onLoaded(true);
        }
    }

    @Override
    public void onError(IndexedText error) {
        // The error's details are not used; the caller only learns that loading failed.
        callback.onLoaded(false);
    }
}
