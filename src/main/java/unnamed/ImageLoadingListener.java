package unnamed;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;

/**
 * Callbacks for the stages of one image load, each carrying the image URI and the view it is meant
 * for.
 */
public interface ImageLoadingListener {
	/**
	 * Is called when image loading task was started
	 *
	 * @param imageUri Image URI
	 * @param view     View for image
	 */
	void onLoadingStarted(String imageUri, View view);

	/**
	 * Is called when an error was occurred during image loading
	 *
	 * @param imageUri Image URI
	 * @param view     View for image
	 * @param failReason {@linkplain com.nostra13.universalimageloader.core.assist.FailReason The reason} why image loading failed
	 */
	void onLoadingFailed(String imageUri, View view, FailReason failReason);

	/**
	 * Is called when image is loaded successfully
	 *
	 * @param imageUri      Image URI
	 * @param view          View for image
	 * @param loadedImage   Bitmap of loaded and decoded image
	 */
	void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

	/**
	 * Is called when image loading task was cancelled.
	 *
	 * @param imageUri      Image URI
	 * @param view          View for image
	 */
	void onLoadingCancelled(String imageUri, View view);
}
