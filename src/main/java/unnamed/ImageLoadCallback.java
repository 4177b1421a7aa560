package unnamed;

/**
 * Receives a thumbnail or icon loaded for a StorageEntry; value is a Bitmap or a Drawable. The
 * loaders call it under several names; each one hands on to the next, so a subclass overrides
 * whichever name it uses. V is not used by the loaders.
 */
public abstract class ImageLoadCallback<T, V> {

    public void onIconLoaded(StorageEntry entry, T value) {
        onCachedThumbnailLoaded(entry, value);
    }

    public void onCachedThumbnailLoaded(StorageEntry entry, T value) {
        onThumbnailLoaded(entry, value);
    }

    public void onThumbnailLoaded(StorageEntry entry, T value) {
        onImageLoaded(entry, value);
    }

    public void onImageLoaded(StorageEntry entry, T value) {
        onLoaded(entry, value);
    }

    public void onLoaded(StorageEntry entry, T value) {
        onResult(entry, value);
    }

    public void onResult(StorageEntry entry, T value) {
    }
}
