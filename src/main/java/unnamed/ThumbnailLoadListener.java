/*
 * Sets a loaded thumbnail on a file list row.
 */
package unnamed;

import android.graphics.Bitmap;

public class ThumbnailLoadListener extends ImageLoadCallback
{

    public ThumbnailLoadListener(FileSelectorPage.FileListAdapter filelistadapter, FileSelectorPage.FileListAdapter.ViewHolder viewholder)
    {
        holder = viewholder;
    }

    public void onImageLoaded(StorageEntry entry, Object image)
    {
        Bitmap bitmap = (Bitmap)image;
        if(bitmap != null && entry != null)
            if(entry == holder.file)
                holder.icon.setImageBitmap(bitmap);
    }

    public final FileSelectorPage.FileListAdapter.ViewHolder holder;
}
