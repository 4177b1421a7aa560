package unnamed;

import com.calvatix.launcher.MenuCallback;

/**
 * The image viewer's "set as wallpaper" job: ImageSaveTask saves the shown image of the viewer
 * that owns the menu callback, then hides its progress view and tells the result.
 */
public class ImageSaveJob extends ImageSaveTask<Void> {
    public final MenuCallback owner;

    public ImageSaveJob(MenuCallback owner) {
        this.owner = owner;
    }
}
