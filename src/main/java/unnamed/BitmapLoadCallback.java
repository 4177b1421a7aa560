/*
 * Hands a loaded bitmap to a file-list row, setting the row's icon only when it is non-null and
 * the row still holds the exact entry it was loaded for.
 */
package unnamed;

import android.graphics.Bitmap;

public class BitmapLoadCallback extends ImageLoadCallback {
    public final FileSelectorPage.FileListAdapter.ViewHolder holder;

    public BitmapLoadCallback(FileSelectorPage.FileListAdapter adapter, FileSelectorPage.FileListAdapter.ViewHolder holder) { this.holder = holder; }

    @Override
    public void onResult(StorageEntry key, Object value) {
        Bitmap bitmap = (Bitmap)value;
        if (bitmap != null && key != null) {
            // Identity check: a holder rebound to another entry meanwhile keeps its icon.
            if (key == holder.file) {
                holder.icon.setImageBitmap(bitmap);
            }
        }
    }
}
