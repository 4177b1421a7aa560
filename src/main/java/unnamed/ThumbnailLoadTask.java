/*
 * Builds a mini-kind video thumbnail from the entry's path and hands it to the listener along with
 * the entry. A null bitmap or a missing listener produces no callback. Both Exceptions and Errors
 * are caught and logged, so a failure ends the task without a callback and without throwing.
 */
package unnamed;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

/**
 * 本地视频缩略图加载任务
 *
 */
public class ThumbnailLoadTask implements Runnable {
	public final StorageEntry item;
	public final ImageLoadCallback listener;
	public ThumbnailLoadTask(StorageEntry item, ImageLoadCallback listener) {
		this.item = item;
		this.listener = listener;
	}

	@Override
	public void run() {
        try {
            Bitmap bm = ThumbnailUtils.createVideoThumbnail(item.getPath(), MediaStore.Video.Thumbnails.MINI_KIND);
            if (bm != null && listener != null) {
                listener.onImageLoaded(item, bm);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
	}
	
}
