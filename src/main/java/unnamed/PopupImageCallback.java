/*
 * Wraps a loaded bitmap in a drawable and shows it in a popup item's image view, but only if the
 * view's tag still equals the loaded URL.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.calvatix.launcher.frame.view.CalvatixMainPopupIteme;

public class PopupImageCallback extends ImageLoadListener {
    public final ImageView imageView;

    public PopupImageCallback(CalvatixMainPopupIteme here, ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public void onBitmapLoaded(String url, Bitmap bitmap) {
        Drawable drawable = new BitmapDrawable(bitmap);
        int width = ScreenScaler.instance.scaleWidth(172);
        int height = ScreenScaler.instance.scaleWidth(220);
        int popIconPadding = CalvatixMainPopupIteme.iconPadding;
        // Left edge is the icon padding and right edge is width plus padding, so the drawn width
        // stays the scaled 172.
        drawable.setBounds(popIconPadding, 0, width + popIconPadding, height);

        // Drops results for a URL the view no longer shows, such as after it was rebound.
        if (url.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
            imageView.invalidate();
        }
    }

    @Override
    public void onLoadFailed(String url, String reason) { }

}
