/*
 * Holds a preview dialog and a wallpaper path together as a PreviewCallback, declaring no methods
 * of its own.
 */
package unnamed;

import com.calvatix.launcher.wallpaper.PreviewDialog;

public class WallpaperPreviewBinding implements PreviewCallback {
	
	public final PreviewDialog dialog;
	public final String wallpaperPath;
	
	public WallpaperPreviewBinding(PreviewDialog dialog, String wallpaperPath) {
		this.dialog = dialog;
		this.wallpaperPath = wallpaperPath;
	}
}
