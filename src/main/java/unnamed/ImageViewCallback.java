/*
 * Places a loaded bitmap in an ImageView, but only if the view's tag still equals the loaded URL.
 * Load failures are ignored.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.calvatix.launcher.frame.view.CalvatixMainPopupIteme;

public class ImageViewCallback extends ImageLoadListener {
    public final ImageView imageView;

    public ImageViewCallback(CalvatixMainPopupIteme calvatixMainPopupAppIteme, ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public void onLoaded(String url, Bitmap bitmap) {
        // The bounds come from a base size of 172 by 220, scaled through scaleWidth for both sides
        // and shifted right by the shared icon padding.
        Drawable bitmapDrawable = new BitmapDrawable(bitmap);
        int width = ScreenScaler.defaultInstance.scaleWidth(172);
        int height = ScreenScaler.defaultInstance.scaleWidth(220);
        int padding = CalvatixMainPopupIteme.iconPadding;
        bitmapDrawable.setBounds(padding, 0, width + padding, height);
        // The tag check drops results for a view that has since been given a different URL, for
        // example a recycled item.
        if (url.equals(this.imageView.getTag())) {
            this.imageView.setImageDrawable(bitmapDrawable);
            this.imageView.invalidate();
        }
    }

    @Override
    public void onFailed(String url, String reason) {
    }
}
