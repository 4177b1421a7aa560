/*
 * Wraps a loaded bitmap in a drawable with square bounds of the popup item's icon size. It sets
 * the drawable only when the image view's tag still equals the loaded url, so a view retagged for
 * another url keeps its current image.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.calvatix.launcher.frame.view.CalvatixMainPopupIteme;

public class IconLoadCallback extends ImageLoadListener {

	public final ImageView imageView;

	public IconLoadCallback(CalvatixMainPopupIteme item, ImageView imageView) {
		this.imageView = imageView;
	}

	@Override
	public void onBitmapLoaded(String url, Bitmap bm) {
		Drawable d = new BitmapDrawable(bm);
		int width = CalvatixMainPopupIteme.iconSize;
		int height = width;
		int left = CalvatixMainPopupIteme.iconPadding;
		int top = 0;

		// Square bounds of iconSize shifted right by iconPadding. For example, size 96 and left 10
		// give (10, 0, 106, 96).
		int right = left + width;
		int bottom = top + height;
		// 设置图片加载后的宽高
		d.setBounds(left, top, right, bottom);
		// 设置ImageView的图片
		if (url.equals(imageView.getTag())) {
			imageView.setImageDrawable(d);
			imageView.invalidate();		
		}
	}

	/**
	 * A failed load leaves the view unchanged.
	 */
	@Override
	public void onLoadFailed(String url, String msg) {
	}
}
