/*
 * Maps file extensions to ItemInfo entries that carry a numeric category, a MIME type and the
 * extension. A static table is filled once at class load. getExtension pulls a lowercase extension
 * from a path, and getMimeInfo looks it up. Anything missing from the table falls back to
 * Android's MimeTypeMap with category 0.
 */
package unnamed;

import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.HashMap;

/**
 * mime类型工具类
 */
public class MimeUtils {
	public static HashMap<String, ItemInfo> extensionMap;

	static {
		extensionMap = new HashMap<>();
		// Several extensions share one MIME type, such as the four jpeg spellings. Each extension
		// still gets its own key.
		CommonUtils.putEntry(1, "image/png", "png", extensionMap, "png");
		CommonUtils.putEntry(1, "image/png", "pnz", extensionMap, "pnz");
		CommonUtils.putEntry(1, "image/jpeg", "jpg", extensionMap, "jpg");
		CommonUtils.putEntry(1, "image/jpeg", "jpe", extensionMap, "jpe");
		CommonUtils.putEntry(1, "image/jpeg", "jpeg", extensionMap, "jpeg");
		CommonUtils.putEntry(1, "image/jpeg", "jpz", extensionMap, "jpz");
		CommonUtils.putEntry(1, "image/bmp", "bmp", extensionMap, "bmp");
		CommonUtils.putEntry(1, "image/gif", "gif", extensionMap, "gif");
		CommonUtils.putEntry(2, "audio/mpeg", "mp3", extensionMap, "mp3");
		CommonUtils.putEntry(2, "audio/mpeg", "mp2", extensionMap, "mp2");
		CommonUtils.putEntry(3, "audio/mpeg", "m4a", extensionMap, "m4a");
		CommonUtils.putEntry(3, "video/mp4", "mp4", extensionMap, "mp4");
		CommonUtils.putEntry(3, "video/mp4", "mpg4", extensionMap, "mpg4");
		CommonUtils.putEntry(3, "video/x-msvideo", "avi", extensionMap, "avi");
		CommonUtils.putEntry(3, "video/3gpp", "3gp", extensionMap, "3gp");
		CommonUtils.putEntry(3, "video/x-ms-wmv", "wmv", extensionMap, "wmv");
		CommonUtils.putEntry(3, "video/quicktime", "mov", extensionMap, "mov");
		CommonUtils.putEntry(3, "audio/x-pn-realaudio", "rmvb", extensionMap, "rmvb");
		CommonUtils.putEntry(3, "video/mp4", "mkv", extensionMap, "mkv");
		CommonUtils.putEntry(4, "application/vnd.android.package-archive", "apk", extensionMap, "apk");
	}

	public static String getExtension(String path) {
		String extension = null;
		// Returns null for a path ending in the separator, a path ending in a dot, or a path with
		// no dot at all. For example, "/sdcard/a.JPG" gives "jpg".
		if (path.endsWith(File.separator) || path.endsWith(".") || !path.contains(".")) {
			return null;
		}
		String suffix = path.substring(path.lastIndexOf(".") + 1);
		if (suffix != null) {
			// Lowercasing matches the lowercase keys of the table, so lookups ignore case.
			extension = suffix.toLowerCase();
		}
		return extension;
	}

	public static ItemInfo getMimeInfo(String extension) {
		ItemInfo item = extensionMap.get(extension);
		if (item == null) {
			// Unknown extensions get a new ItemInfo on each call, with category 0. Its MIME type
			// is null when MimeTypeMap does not know the extension either.
			return new ItemInfo(0, MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension), extension);
		}
		return item;
	}
}
