package unnamed;

/**
 * Receiver of a loaded screenshot (ScreenshotLoader); WallpaperPreviewBinding is the one.
 */
public interface PreviewCallback {
}
