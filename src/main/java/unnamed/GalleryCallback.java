/*
 * Gallery change listener that keeps the ThemeDetailView passed to its constructor in a final
 * field.
 */
package unnamed;

import com.calvatix.launcher.wallpaper.view.GalleryView;

public class GalleryCallback implements GalleryView.OnChangeListeners {

    public GalleryCallback(ThemeDetailView ts) {
        this.owner = ts;
    }

    public final ThemeDetailView owner;

}
