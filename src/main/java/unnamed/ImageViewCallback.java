package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.calvatix.launcher.frame.view.CalvatixMainPopupIteme;

public class ImageViewCallback extends ImageLoadListener {
    public final ImageView imageView;

    public ImageViewCallback(CalvatixMainPopupIteme calvatixMainPopupAppIteme, ImageView imageView2) {
        this.imageView = imageView2;
    }

    @Override
    public void onLoaded(String url, Bitmap bitmap) {
        Drawable bitmapDrawable = new BitmapDrawable(bitmap);
        int scaleWidth = ScreenScaler.defaultInstance.scaleWidth(172);
        int scaleWidth2 = ScreenScaler.defaultInstance.scaleWidth(220);
        int i = CalvatixMainPopupIteme.iconPadding;
        bitmapDrawable.setBounds(i, 0, scaleWidth + i, scaleWidth2);
        if (url.equals(this.imageView.getTag())) {
            this.imageView.setImageDrawable(bitmapDrawable);
            this.imageView.invalidate();
        }
    }

    @Override
    public void onFailed(String url, String str) {
    }
}
