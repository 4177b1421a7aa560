/*
 * Image-load callback that sets a loaded drawable on a file-list row only while the holder still
 * refers to the same StorageEntry instance, so a load finishing after the row was rebound is
 * dropped.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public class DrawableLoadListener extends ImageLoadCallback {

    public final FileSelectorPage.FileListAdapter.ViewHolder iconHolder;

    public DrawableLoadListener(FileSelectorPage.FileListAdapter adapter, FileSelectorPage.FileListAdapter.ViewHolder iconHolder) {
        this.iconHolder = iconHolder;
    }

    @Override
    public void onLoaded(StorageEntry item, Object bitmap) {
        Drawable img = (Drawable) bitmap;
        if (img != null && item!=null && item == iconHolder.file) {
            iconHolder.icon.setImageDrawable(img);
        }
    }
}
