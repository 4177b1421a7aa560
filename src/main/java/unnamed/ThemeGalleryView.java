/*
 * Gallery view whose items are ThemeItemView instances, one created per createItemView call. Only
 * the context and size reach GalleryView; detailView is not kept.
 */
package unnamed;

import android.content.Context;

import com.calvatix.launcher.frame.theme.ThemeItemView;
import com.calvatix.launcher.wallpaper.view.GalleryView;

public class ThemeGalleryView extends GalleryView {

	public ThemeGalleryView(ThemeDetailView detailView, Context context, int width, int height) {
		super(context, width, height);
	}

	@Override
	public GalleryItemView createItemView(Context context) {
		return new ThemeItemView(context);
	}

}
