package unnamed;

import com.calvatix.launcher.SystemDef;

/**
 * Folders of the launcher's file caches.
 */
public class CacheDirs {
    /**
     * Downloaded images of CachedImageLoader, one file per url (named by its md5).
     */
    public static String bitmapCacheDir = SystemDef.externalCacheDir + "images";
}
