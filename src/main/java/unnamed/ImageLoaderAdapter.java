/*
 * Abstract list adapter base that stores its context and builds one set of Universal Image Loader
 * display options when constructed. Subclasses use these options, along with a listener that does
 * nothing, when they load images.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Base adapter holding shared image display options.
 */
public abstract class ImageLoaderAdapter extends BaseAdapter {

	/**
	 * Adapter context
	 */
	public Context context;
	/**
	 * Options for image loading
	 */
	public DisplayImageOptions options;

	/**
	 * Image loading listener
	 */
	public ImageLoadingListener listener = new SimpleImageLoadingListener() {};

	public ImageLoaderAdapter(Context context) {
		this.context = context;
		// The stub, empty-URI and failure placeholders are all the same no_image drawable. Images
		// are cached in memory and on disk, follow EXIF parameters and scale exactly. They decode
		// as RGB_565 (2 bytes per pixel, half of ARGB_8888), the view is reset before each load,
		// and images fade in over 300 ms.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.no_image)
						.showImageForEmptyUri(R.drawable.no_image)
						.showImageOnFail(R.drawable.no_image)
						.cacheInMemory(true)
						.cacheOnDisk(true)
						.considerExifParams(true)
						.imageScaleType(ImageScaleType.EXACTLY)
						.bitmapConfig(Bitmap.Config.RGB_565)
						.resetViewBeforeLoading(true)
						.displayer(new FadeInBitmapDisplayer(300))
						.build();
	}

}
