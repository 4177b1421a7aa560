package unnamed;

import android.os.StatFs;

import java.io.File;
import java.security.MessageDigest;

/**
 * Names and space of the image disk cache: a url is stored under the hex md5 of the url.
 */
public class DiskCacheManager {

    public String md5(String url) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(url.getBytes("UTF-8"));
            StringBuilder builder = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                builder.append(Character.forDigit((b >> 4) & 0xf, 16));
                builder.append(Character.forDigit(b & 0xf, 16));
            }
            return builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return String.valueOf(url.hashCode());
        }
    }

    /**
     * Free space, in MB, of the storage that holds the cache folder; 0 when it can't be read.
     */
    public long getAvailableSpace() {
        try {
            File dir = new File(CacheDirs.bitmapCacheDir);
            while (dir != null && !dir.exists()) {
                dir = dir.getParentFile();
            }
            if (dir == null) {
                return 0;
            }
            StatFs statFs = new StatFs(dir.getPath());
            return statFs.getAvailableBytes() / (1024 * 1024);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }
}
