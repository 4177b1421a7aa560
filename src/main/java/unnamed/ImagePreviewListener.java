package unnamed;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.calvatix.launcher.ImagePreviewActivity;

import java.util.List;

/**
 * Shows a remote image that ImagePreviewActivity asked the thumbnail loader for, in place of the
 * loading view. A result that arrives after the user has moved to another image is dropped.
 */
public class ImagePreviewListener extends ImageLoadCallback<Bitmap, Void> {
    public final ImagePreviewActivity activity;
    public final StorageEntry entry;

    public ImagePreviewListener(ImagePreviewActivity activity, StorageEntry entry) {
        this.activity = activity;
        this.entry = entry;
    }

    @Override
    public void onResult(StorageEntry file, Bitmap bitmap) {
        if (bitmap == null || file != entry) {
            return;
        }
        List<StorageEntry> items = activity.items;
        int index = activity.pageIndex;
        if (items == null || index < 0 || index >= items.size() || items.get(index) != entry) {
            return;
        }
        activity.loadingView.setVisibility(View.GONE);
        activity.contentView.setVisibility(View.VISIBLE);
        activity.contentView.requestFocus();
        activity.previewView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        activity.previewView.setImageBitmap(bitmap);
    }
}
