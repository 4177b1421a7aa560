/*
 * Static launcher helpers built around three kinds of shared state. The first is the static
 * channelConfig, which initChannelConfig fills and applyExtraAppUrls then copies into the download
 * URL fields. The second is the global image loader, which initImageLoader configures once over
 * directories chosen by getCacheDirectory. The third is a set of SharedPreferences files, where
 * each setting is written by a setter and read back with a fixed default by its getter. The
 * language setting flows from saveLanguage to getLanguage to applyLanguage. Screenshots are
 * captured on the caller's thread and written on the thread pool.
 */
package unnamed;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import android.view.View;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.utils.L;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.calvatix.launcher.AppGlobal;
import com.calvatix.launcher.CalvatixHomeAct;
import com.calvatix.launcher.ILauncherService;
import com.calvatix.launcher.R;
import com.calvatix.launcher.SystemDef;
import com.calvatix.launcher.language.LanguageManager;
import com.calvatix.launcher.util.ChannelConfig;
import com.calvatix.launcher.wallpaper.view.GalleryView;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Static helpers for channel config, image loader setup, cache directories, preferences, toasts
 * and language selection; the stored settings of the themes, weather and DNS; DES decryption,
 * unzipping, screenshots and the gallery's focus animation.
 */
public class LauncherUtils {
	/**
	 * Holds the last loaded channel settings; it is null until initChannelConfig runs, and every
	 * reader in this class dereferences it without a null check.
	 */
	public static ChannelConfig channelConfig;

	/**
	 * Copies each extra-app download URL from channelConfig into the static fields other code
	 * reads, so initChannelConfig must have set channelConfig before this is called.
	 */
	public static void applyExtraAppUrls() {
		MarketUrls.marketApkUrl = channelConfig.getExtra_app_urls().getMarket_url();

		SystemDef.essentialUrl = channelConfig.getExtra_app_urls().getTv_ghost_url();

		SystemDef.assistantUrl = channelConfig.getExtra_app_urls().getCalvatix_helper_url();

		SystemDef.nettestUrl = channelConfig.getExtra_app_urls().getNet_speed_url();

		SystemDef.screenTestUrl = channelConfig.getExtra_app_urls().getScreen_test_url();

		SystemDef.garbageClearUrl = channelConfig.getExtra_app_urls().getRclear_url();

		SystemDef.networkOptimizationUrl = channelConfig.getExtra_app_urls().getNetwork_url();

		channelConfig.getExtra_app_urls().getWukong_helper_url();

		String essentialUrl = SystemDef.essentialUrl;
	}

	public static void initChannelConfig(Context context) {
		String channel = AppHelper.getChannel(context);
		ChannelConfigCallback handler = new ChannelConfigCallback(context);
		StringBuilder url = CommonUtils.newBuilderWithThree("https://config.launcher.example/api/channel/setting/",
				"2/", channel);
		Log.e("CFG-->", url.toString());
		// The server response goes to the ChannelConfigCallback handler, not to this method; this
		// method then fills channelConfig from local sources so that it is set by the time the
		// method returns.
		RequestManager.getInstance().getJson(url.toString(), handler);
		// Local sources are tried in order: the JSON last saved in the general preferences file,
		// then the channelConfig.txt asset, then the built-in JSON below. The first one that
		// parses to a non-null object wins.
		SharedPreferences sp = context.getSharedPreferences(
				"calvatix_launcher_general",
				Context.MODE_MULTI_PROCESS);
		String configString = sp.getString("calvatix_channel_config",
				"");
		ChannelConfig config = null;

		// A malformed stored string is logged and handled like a missing one, leaving config null
		// so that the asset is tried next.
		try {
			config = new Gson().fromJson(configString, ChannelConfig.class);
		} catch(JsonSyntaxException err) {
			err.printStackTrace();
		}

		if (config != null) {
			channelConfig = config;
		} else {
			InputStream is = null;
			try {
				is = context.getAssets().open("channelConfig.txt");
				// The asset is read with a single read call into a 4096-byte buffer, so at most
				// 4096 bytes are parsed. Unfilled buffer bytes decode to NUL characters, which
				// trim() strips because they sort below the space character.
				byte[] buffer = new byte[4096];
				is.read(buffer);
				configString = new String(buffer, "utf-8").trim();
				config = new Gson().fromJson(configString, ChannelConfig.class);
			} catch (IOException err) {
				err.printStackTrace();
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException err) {
						err.printStackTrace();
					}
				}
			}
			if (config != null) {
				channelConfig = config;
			} else {
				// Last resort is a built-in configuration, so channelConfig is filled even when
				// there is no stored copy and no readable asset.
				configString = "{\"region\":\"cn\",\"appBanner\":\"1_1_1-2_1_1-3_1_0-9_1_1-4_1_0-5_1_0-6_1_1-7_1_0-8_1_1-10_1_0\",\"theme_id\":6,\"wallpaper\":\"\",\"show_about\":true,\"theme\":{\"id\":6,\"name\":\"xiaomi\",\"title\":\"Win8主题\",\"thumb\":\"http://img.cdn.example/0ad6f5f7237141db3f136abf51807de51b558467.png\",\"pk_url\":\"http://assets.cdn.example/themes/theme_xiaomi_test_2.zip\",\"pk_md5\":\"6c4800370c509268db5a74b7fae7bb57\",\"min_ver\":61,\"long_title\":\"实用美观的Win8主题\",\"description\":\"置顶的快捷方式、平铺的应用列表、多彩的应用配色、流畅的操作体验，Win8主题同时兼顾了美观及实用。\",\"size\":646444,\"imgs\":[\"http://img.cdn.example/3591e6bfcede24ee60c81d57edd2685f6e4811da.jpg\",\"http://img.cdn.example/bfb0973aa61871159b854fbba065943f89b546f8.jpg\",\"http://img.cdn.example/e8117bca303391b10a4afe1365b2753a17a2b1cc.jpg\"],\"thumb_img\":\"http://img.cdn.example/cadd9776fd74b44a7265eeef553162ac51ddcf4c.jpg\",\"hits\":\"293678次\"},\"extra_app_urls\":{\"market_url\":\"https://assets.cdn.example/apk/market/market_4.9.0.apk\",\"tv_ghost_url\":\"https://assets.cdn.example/apk/com.tv.ghost/6/91626c6/com.tv.ghost_2.0.4.apk\",\"calvatix_helper_url\":\"https://assets.cdn.example/apk/helper/10/8f94ce8/helper_3.0.2.apk\",\"net_speed_url\":\"https://assets.cdn.example/apk/tv.tool.netspeedtest/2/1133eef/tv.tool.netspeedtest_1.1.apk\",\"screen_test_url\":\"https://assets.cdn.example/apk/com.tv.screentest/1/c22d0f7/com.tv.screentest_1.0.apk\",\"rclear_url\":\"https://assets.cdn.example/apk/com.tv.rclear/1/49e8b62/com.tv.rclear_1.0.apk\",\"network_url\":\"https://assets.cdn.example/apk/com.network.opt/1/c0ec08b/com.network.opt_1.0.apk\",\"wukong_helper_url\":\"http://app.launcher.example/download/5347c5ef9c5251865c000008.apk\"}}";
				channelConfig = new Gson().fromJson(configString, ChannelConfig.class);
			}
		}
	}

	public static void initImageLoader(Context context) {
		// Configures the shared ImageLoader at most once per process; once it is initialised,
		// every later call returns immediately.
		if (ImageLoader.getInstance().isInited()) return;

		// The loader keeps hold of this context, so an Activity is swapped for its application
		// context.
		if (!(context instanceof Application)) {
			context = context.getApplicationContext();
		}

		// The internal cache (external not preferred) gets an images subfolder; if the subfolder
		// cannot be created, the cache root itself is used. The reserve directory is chosen the
		// same way but prefers external storage through getCacheDirectory.
		File cacheDir = StorageUtils.getCacheDirectory(context, false);
		File dirOfImages = new File(cacheDir, "images");//图片缓存目录
		if (!dirOfImages.exists()) {
			if (dirOfImages.mkdir()) cacheDir = dirOfImages;
		} else cacheDir = dirOfImages;
		File reserveCacheDir = getCacheDirectory(context, true);//内存卡缓存目录
		File reserveCacheDirOfImages = new File(reserveCacheDir, "images");
		if (!reserveCacheDirOfImages.exists()) {
			if (reserveCacheDirOfImages.mkdir()) reserveCacheDir = reserveCacheDirOfImages;
		} else reserveCacheDir = reserveCacheDirOfImages;

		// Cache file names are MD5 hashes of the image URI, so every URI maps to a fixed-length
		// name that is safe on the filesystem.
		Md5FileNameGenerator hasher = new Md5FileNameGenerator();
		// LruDiskCache takes the main directory first and the reserve directory second, so here
		// the external-preferring directory is the main store and the internal one is the
		// fallback. The last argument, 0, sets no limit on file count.
		DiskCache diskCache = null;
		try {
			// Disk limit 50 * 1024 * 1024 = 52,428,800 bytes. On IOException an unlimited cache
			// over the same directories is used instead.
			diskCache = new LruDiskCache(reserveCacheDir, cacheDir, hasher, 50 * 1024 * 1024, 0);
		} catch (IOException e) {
			L.e(e);
			// The fallback cache uses the directory returned by getCacheDirectory itself, without
			// the images subfolder.
			reserveCacheDir = getCacheDirectory(context, true);
			diskCache = new UnlimitedDiskCache(reserveCacheDir, cacheDir, hasher);
		}

		// Three download threads, served first-in first-out; a memory cache of 4 * 1024 * 1024 =
		// 4,194,304 bytes; and only one in-memory copy per image URI, whatever size is requested.
		ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(context)
				.threadPoolSize(3)
				.diskCache(diskCache)//sd卡缓存区域
				.memoryCacheSize(4 * 1024 * 1024)
				.denyCacheImageMultipleSizesInMemory()
				.tasksProcessingOrder(QueueProcessingType.FIFO)//执行顺序
				.imageDownloader(new BaseImageDownloader(context) {
					@Override
					protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
						return super.getStreamFromNetwork(ServerConfig.rewrite(imageUri), extra);
					}
				});
		ImageLoader.getInstance().init(builder.build());
	}

	public static String toFileUri(String path) {
		return ImageDownloader.Scheme.FILE.wrap(path);
	}

	public static String toAssetsUri(String path) {
		return ImageDownloader.Scheme.ASSETS.wrap(path);
	}

	/**
	 * Returns application cache directory. Cache directory will be created on SD card
	 * <i>("com.calvatix.game/.cache")</i> if card is mounted and external storage is preferred. Else -
	 * Android defines cache directory on device's file system.
	 *
	 * @param context Application context
	 * @return Cache {@link File directory}
	 */
	public static File getCacheDirectory(Context context, boolean preferExternal) {
		File appCacheDir = null;
		String externalStorageState;
		// A NullPointerException from the state query is handled as storage not mounted, because
		// the empty state never equals MEDIA_MOUNTED.
		try {
			externalStorageState = Environment.getExternalStorageState();
		} catch (NullPointerException e) {
			externalStorageState = "";
		}
		if (preferExternal && Environment.MEDIA_MOUNTED.equals(externalStorageState)) {
			File externalCacheDir = new File(new File(Environment.getExternalStorageDirectory(), "com.calvatix.game"), ".cache");
			// Only a newly created directory gets the .nomedia marker, which makes the media
			// scanner skip the cached images; a directory that already exists is used as found.
			if (!externalCacheDir.exists()) {
				if (externalCacheDir.mkdirs()) {
					try {
						new File(externalCacheDir, ".nomedia").createNewFile();
					} catch (IOException e) {
						Logger.logWithLevel(4, null, "Can\'t create \".nomedia\" file in application external cache directory");
					}
				} else {
					Logger.logWithLevel(5, null, "Unable to create external cache directory");
					// Leaving appCacheDir null here makes the internal cache the next choice.
					externalCacheDir = null;
				}
			}
			appCacheDir = externalCacheDir;
		}
		if (appCacheDir == null) {
			appCacheDir = context.getCacheDir();
		}
		// Final fallback when the platform reports no cache directory: the internal path built
		// from the package name. It is not created here.
		if (appCacheDir == null) {
			String cacheDirPath = CommonUtils.newBuilder("/data/data/")
					.append(context.getPackageName())
					.append("/cache/").toString();
			Logger.logWithLevel(5, null, "Can\'t define system cache directory! \'%s\' will be used.", cacheDirPath);
			appCacheDir = new File(cacheDirPath);
		}
		return appCacheDir;
	}

	/**
	 * Shared icon options: the same default_icon is shown while loading, for an empty URI and on
	 * failure, and results are cached both in memory and on disk. RGB_565 uses 2 bytes per pixel
	 * instead of 4, so a 100x100 icon takes 20,000 bytes rather than 40,000, and alpha is dropped.
	 */
	public static DisplayImageOptions createDisplayOptions() {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.showImageOnLoading(R.drawable.default_icon);
		builder.showImageForEmptyUri(R.drawable.default_icon);
		builder.showImageOnFail(R.drawable.default_icon);
		builder.cacheInMemory(true);
		builder.cacheOnDisk(true);
		builder.considerExifParams(true);
		builder.bitmapConfig(Bitmap.Config.RGB_565);
		DisplayImageOptions options = builder.build();
		return options;
	}

	/**
	 * All the get and put helpers that follow use the app's default SharedPreferences file. The
	 * puts use commit(), which writes synchronously and returns whether the write succeeded; the
	 * put methods store the argument named defValue as the value.
	 */
	public static boolean getDefaultBoolean(Context context, String key, boolean defValue) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);

		return sp.getBoolean(key, defValue);
	}

	public static int getDefaultInt(Context context, String key, int defValue) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);

		return sp.getInt(key, defValue);
	}

	public static String getDefaultString(Context context, String key, String defValue) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);

		return sp.getString(key, defValue);
	}

	public static boolean putDefaultBoolean(Context context, String key, boolean defValue) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);

		return sp.edit().putBoolean(key, defValue).commit();
	}

	public static boolean putDefaultInt(Context context, String key, int defValue) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);

		return sp.edit().putInt(key, defValue).commit();
	}

	public static boolean putDefaultLong(Context context, String key, long defValue) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);

		return sp.edit().putLong(key, defValue).commit();
	}

	public static boolean putDefaultString(Context context, String key, String defValue) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);

		return sp.edit().putString(key, defValue).commit();
	}

	/**
	 * The channel is set both as the crash reporter's app channel and as its user id.
	 */
	public static void initCrashReport(Context context, String channel) {
		CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
		strategy.setAppChannel(channel);
		CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", false, strategy);
		CrashReport.setUserId(channel);
	}

	/**
	 * Fills the disk cache only: the image is loaded with disk caching and no listener, so nothing
	 * is displayed. Memory caching is left at the builder's default of off.
	 */
	public static void preloadImage(String iconUrl) {
		ImageLoader imageLoader = ImageLoader.getInstance();
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.cacheOnDisk(true);
		imageLoader.loadImage(iconUrl, builder.build(), null);
	}

	/**
	 * Toasts are shown by the launcher service across its binder. An empty message, an unbound
	 * client or a null service drops the toast silently, and a RemoteException is only logged.
	 */
	public static void showToast(String msg) {
		if (!TextUtils.isEmpty(msg)) {
			LauncherServiceClient client = AppGlobal.instance.getAppData();
			if (client.bound) {
				ILauncherService service = client.launcherService;
				if (service != null) {
					try {
						service.showToast(msg);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Works like showToast but resolves the string resource first; a null context or an id of 0
	 * shows nothing. The string is looked up even when the service is not bound.
	 */
	public static void showToastResId(Context context, int id) {
		if (context != null && id != 0) {
			LauncherServiceClient client = AppGlobal.instance.getAppData();
			String msg = context.getString(id);
			if (client.bound) {
				ILauncherService service = client.launcherService;
				if (service != null) {
					try {
						service.showToast(msg);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Widget and option flags are written with MODE_PRIVATE through CommonUtils but read with
	 * MODE_MULTI_PROCESS; both go to the same options file. The widget getters return true when
	 * nothing has been stored.
	 */
	public static void setGameWidgetState(Context context, boolean state) {
		CommonUtils.saveBooleanPreference(context,
				"calvatix_launcher_option",
				Context.MODE_PRIVATE,
				"game_widget_state",
				state);
	}

	public static boolean isGameWidgetEnabled(Context context) {
		SharedPreferences sp = context.getSharedPreferences(
				"calvatix_launcher_option",
				Context.MODE_MULTI_PROCESS);
		boolean enabled = sp.getBoolean(
				"game_widget_state",
				true);
		return enabled;
	}

	public static void setRadioWidgetState(Context context, boolean state) {
		CommonUtils.saveBooleanPreference(context,
				"calvatix_launcher_option",
				Context.MODE_PRIVATE,
				"radio_widget_state",
				state);
	}

	public static boolean isRadioWidgetEnabled(Context context) {
		SharedPreferences sp = context.getSharedPreferences(
				"calvatix_launcher_option",
				Context.MODE_MULTI_PROCESS);
		boolean enabled = sp.getBoolean(
				"radio_widget_state",
				true);
		return enabled;
	}

	public static void setAlertOnOffKey(Context context, boolean state) {
		CommonUtils.saveBooleanPreference(context,
				"calvatix_launcher_option",
				Context.MODE_PRIVATE,
				"alert_on_off_key",
				state);
	}

	/**
	 * A null context gives false here, while a context with nothing stored gives true.
	 */
	public static boolean isAlertOnOffKeyEnabled(Context context) {
		if (context != null) {
			SharedPreferences sp = context.getSharedPreferences(
					"calvatix_launcher_option",
					Context.MODE_PRIVATE);
			boolean enabled = sp.getBoolean(
					"alert_on_off_key",
					true);
			return enabled;
		}
		return false;
	}

	/**
	 * Selector state lives in its own preferences file. Both accessors are synchronized on the
	 * LauncherUtils class, and the getter returns 0 when nothing has been saved.
	 */
	public static synchronized void setLauncherSelectorState(Context context, int state) {
		SharedPreferences sp = context.getSharedPreferences(
				"calvatix_launcher_watchhome",
				Context.MODE_MULTI_PROCESS);
		sp.edit().putInt(
				"launcher_selector_remember_state",
				state).commit();
	}

	public static synchronized int getLauncherSelectorState(Context context) {
		SharedPreferences sp = context.getSharedPreferences(
				"calvatix_launcher_watchhome",
				Context.MODE_MULTI_PROCESS);
		int state = sp.getInt(
				"launcher_selector_remember_state", 0);
		return state;
	}

	/**
	 * Resolves the UI language in three steps: the saved setting, then the device locale, then
	 * zhcn. For example, with nothing saved and locale zh_HK, the language "zh" matches but the
	 * country "hk" fits neither branch, so zhcn is returned; locale en_GB gives en. The result is
	 * never null.
	 */
	public static LanguageManager.Language getLanguage(Context context) {
		String lan =
				context == null ? null: context.getSharedPreferences(
						"language",
						Context.MODE_MULTI_PROCESS).
						getString("language_setting", null);
		LanguageManager.Language language = null;
		// Saved values are the enum constant names written by saveLanguage, so they compare
		// against the same spellings.
		if ("zhcn".equals(lan)) {
			language = LanguageManager.Language.zhcn;
		} else if ("zhtw".equals(lan)) {
			language = LanguageManager.Language.zhtw;
		} else if ("en".equals(lan)) {
			language = LanguageManager.Language.en;
		}

		if (language == null && context != null) {
			Resources resources = context.getResources();
			Locale locale = resources.getConfiguration().locale;
			if ("zh".equals(locale.getLanguage().toLowerCase(locale))) {
				if ("cn".equals(locale.getCountry().toLowerCase(locale))) {
					language = LanguageManager.Language.zhcn;
				} else if ("tw".equals(locale.getCountry().toLowerCase(locale))) {
					language = LanguageManager.Language.zhtw;
				}
			} else if ("en".equals(locale.getLanguage().toLowerCase(locale))) {
				language = LanguageManager.Language.en;
			}
		}

		if(language == null) {
			language = LanguageManager.Language.zhcn;
		}

		return language;
	}

	/**
	 * Stores language.name(); a null context or a null language is ignored.
	 */
	public static void saveLanguage(Context context, LanguageManager.Language language) {
		if(context != null && language != null) {
			context.getSharedPreferences(
					"language",
					Context.MODE_MULTI_PROCESS).
					edit().putString("language_setting",
					language.name()).commit();
		}
	}

	/**
	 * Applies the result of getLanguage to the context's Resources. Because getLanguage only
	 * returns zhcn, zhtw or en, exactly one locale branch runs. Any exception is caught and only
	 * logged.
	 */
	public static void applyLanguage(Context context) {
		try {
			Configuration cfg = context.getResources().getConfiguration();
			LanguageManager.Language language = LauncherUtils.getLanguage(context);
			if ("zhcn".equals(language.name())) {
				cfg.locale = new Locale("zh", "CN");
			} else if ("zhtw".equals(language.name())) {
				cfg.locale = new Locale("zh", "TW");
			} else if ("en".equals(language.name())) {
				cfg.locale = new Locale("en");
			}

			context.getResources().updateConfiguration(cfg, context.getResources().getDisplayMetrics());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void setAutoNotifyUpdate(Context context, boolean enable) {
		CommonUtils.saveBooleanPreference(context,
				"calvatix_launcher_option",
				Context.MODE_PRIVATE,
				"auto_notify_update",
				enable);
	}

	/**
	 * Defaults to false, unlike the widget flags; a null context also gives false.
	 */
	public static boolean isAutoNotifyUpdate(Context context) {
		if (context != null) {
			SharedPreferences sp = context.getSharedPreferences(
					"calvatix_launcher_option",
					Context.MODE_PRIVATE);
			boolean enabled = sp.getBoolean(
					"auto_notify_update",
					false);
			return enabled;
		}
		return false;
	}

	/**
	 * Writes the flag as the whole content of a private app file, replacing what was there before;
	 * isLauncherFlagStored reads it back. I/O errors other than a missing file are ignored.
	 */
	public static void writeLauncherFile(Context context, String flag) {
		FileOutputStream out = null;
		BufferedWriter writer = null;
		try {
			out = context.openFileOutput("calvatix_launcher",
					Context.MODE_MULTI_PROCESS);
			writer = new BufferedWriter(new OutputStreamWriter(out));
			writer.write(flag);
			writer.flush();
			writer.close();
			out.close();
		} catch (FileNotFoundException err) {
			err.printStackTrace();
		} catch (IOException err) {
		}
	}

	/**
	 * Returns true only when the file's first line is exactly "true". writeLauncherFile(ctx,
	 * "true") gives true; "TRUE" or a missing file gives false.
	 */
	public static boolean isLauncherFlagStored(Context context) {
		FileInputStream fis = null;
		BufferedReader reader = null;
		try {
			fis = context.openFileInput("calvatix_launcher");
			reader = new BufferedReader(new InputStreamReader(fis));
			String flag = reader.readLine();
			reader.close();
			fis.close();
			if ("true".equals(flag)) {
				return true;
			}
		} catch (FileNotFoundException err) {
			err.printStackTrace();
			return false;
		} catch (IOException err) {
			err.printStackTrace();
			return false;
		}
		return false;
	}

	public static void setBackFinish(Context context, boolean isExit) {
		CommonUtils.saveBooleanPreference(context,
				"calvatix_launcher_option",
				Context.MODE_PRIVATE,
				"back_finish",
				isExit);
	}

	/**
	 * Returns false when the flag was never set.
	 */
	public static boolean isBackFinish(Context context) {
		return context.getSharedPreferences(
				"calvatix_launcher_option",
				Context.MODE_PRIVATE).getBoolean(
				"back_finish", false);
	}

    /**
     * Holds the class whose resources getResourceStream opens; it is loaded by name on first use
     * and cached here.
     */
    public static Class resourceClass = null;

    public static void addAgedThemeShowApp(Context context, AppBean appBean)
    {
        SharedPreferences preferences = context.getSharedPreferences("calvatix_launcher_theme", Context.MODE_PRIVATE);
        String shownApps = preferences.getString("aged_theme_show_app", "");
        // Whole names are matched by wrapping them in separators. With "_com.a_com.b" stored,
        // adding com.a finds "_com.a_" in "_com.a_com.b_" and changes nothing, while adding com.c
        // appends it to give "_com.a_com.b_com.c".
        if (!(shownApps + "_").contains("_" + appBean.packageName + "_"))
        {
            // Package names are stored joined by "_"
            StringBuffer buffer = new StringBuffer();
            buffer.append(shownApps).append(CommonUtils.newBuilder("_").append(appBean.packageName).toString());
            preferences.edit().putString("aged_theme_show_app", buffer.toString()).commit();
        }
    }

    /**
     * Decrypts DES-CBC data with PKCS5 padding. Mode 2 is Cipher.DECRYPT_MODE, and the IV is a
     * fixed 8-byte value, one DES block. DESKeySpec uses the first 8 bytes of key.getBytes() in
     * the default charset and fails on fewer; that failure and any padding or key error is
     * rethrown wrapped in a plain Exception.
     */
    public static byte[] decryptDes(String key, byte[] data)
            throws Exception
    {
        try
        {
            DESKeySpec keySpec = new DESKeySpec(key.getBytes());
            SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(keySpec);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipher.init(2, secretKey, new IvParameterSpec("12345678".getBytes()));
            return cipher.doFinal(data);
        }
        catch (Exception e)
        {
            throw new Exception(e);
        }
    }

    /**
     * Extracts every entry of the stream into destDir, creating destDir first. Directory entries
     * are made with mkdir, so each file's parent must be destDir or a directory created by an
     * earlier entry. Closing the ZipInputStream also closes the caller's stream.
     */
    public static void unzip(InputStream inputStream, String destDir)
            throws IOException
    {
        File dir = new File(destDir);
        dir.mkdirs();
        OutputStream out = null;
        ZipInputStream zipIn = null;
        try
        {
            zipIn = new ZipInputStream(inputStream);
            String dirPath = dir.getCanonicalPath();
            while (true)
            {
                ZipEntry entry = zipIn.getNextEntry();
                if (entry == null)
                    break;
                System.out.println("decompressing \uFF1A" + entry.getName() + "... ...");
                File file = new File(dir, entry.getName());
                String filePath = file.getCanonicalPath();
                // Rejects any entry whose canonical path leaves destDir. With destDir /data/t,
                // "../x" resolves to /data/x and fails; the added separator stops /data/t2/x from
                // passing as a prefix match of /data/t.
                if (!filePath.equals(dirPath) && !filePath.startsWith(dirPath + File.separator))
                    throw new IOException("Entry is outside of the target dir: " + entry.getName());
                if (entry.isDirectory())
                {
                    System.out.println("add filder \uFF1A" + file.getName());
                    file.mkdir();
                }
                else
                {
                    System.out.println("add file \uFF1A" + file.getName());
                    out = new FileOutputStream(file);
                    // Copies in 1 KB chunks. read returns -1 at the end of the current entry, not
                    // at the end of the whole archive.
                    byte[] buffer = new byte[1024];
                    while (true)
                    {
                        int read = zipIn.read(buffer);
                        if (read == -1)
                            break;
                        out.write(buffer, 0, read);
                    }
                    out.close();
                }
            }
            zipIn.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // The error is logged and rethrown unchanged; precise rethrow lets this catch of
            // Exception still fit the IOException-only throws clause. The finally block then
            // closes whatever is still open, ignoring close failures.
            throw e;
        }
        finally
        {
            if (out != null)
            {
                try
                {
                    out.close();
                }
                catch (IOException e)
                {
                }
            }
            if (zipIn != null)
            {
                try
                {
                    zipIn.close();
                }
                catch (IOException e)
                {
                }
            }
        }
    }

    /**
     * Returns the raw underscore-joined list kept by the add and remove helpers, or an empty
     * string when there is none.
     */
    public static String getAgedThemeShowApp(Context context)
    {
        return context.getSharedPreferences("calvatix_launcher_theme", Context.MODE_PRIVATE).getString("aged_theme_show_app", "");
    }

    public static synchronized int getAutoPositionCityCode(Context context)
    {
        // Returns -1000 when no city code has been stored.
        return context.getSharedPreferences("calvatix_launcher_weather", Context.MODE_PRIVATE).getInt("auto_position_city_code", -1000);
    }

    public static String getKeyAddress(Context context)
    {
        return context.getSharedPreferences("sp_file", Context.MODE_PRIVATE).getString("keyaddress", "");
    }

    public static synchronized int getWeatherPosition(Context context)
    {
        // Returns -1 when no position has been stored.
        return context.getSharedPreferences("calvatix_launcher_weather", Context.MODE_PRIVATE).getInt("weather_position", -1);
    }

    /**
     * Opens a resource relative to resourceClass, loading that class by name on the first call. A
     * missing class surfaces as NoClassDefFoundError.
     */
    public static BufferedInputStream getResourceStream(String name)
    {
        if (resourceClass == null)
        {
            try
            {
                Class loadedClass = Class.forName("nu");
                resourceClass = loadedClass;
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
        }
        return new BufferedInputStream(resourceClass.getResourceAsStream(name));
    }

    /**
     * Chooses the external screenshot directory when storage is mounted; otherwise path is still
     * null when it reaches AppHelper.ensureDirectory. Whenever that call returns false, the
     * internal directory is used instead, and the chosen directory is created if it is missing.
     */
    public static String getStoragePath()
    {
        String path = null;
        if ("mounted".equals(Environment.getExternalStorageState()))
            path = SystemDef.externalScreenshotDir;
        if (!AppHelper.ensureDirectory(path))
            path = SystemDef.internalScreenshotDir;
        if (path != null)
        {
            File dir = new File(path);
            if (!dir.exists())
                dir.mkdirs();
        }
        return path;
    }

    public static int getAgedThemeNum(Context context)
    {
        return context.getSharedPreferences("calvatix_launcher_theme", Context.MODE_PRIVATE).getInt("aged_theme_num", -1);
    }

    public static void removeAgedThemeShowApp(Context context, String packageName)
    {
        SharedPreferences preferences = context.getSharedPreferences("calvatix_launcher_theme", Context.MODE_PRIVATE);
        String shownApps = preferences.getString("aged_theme_show_app", "");
        // With "_com.a_com.b" stored, removing com.a finds "_com.a_" at index 0 and deletes up to
        // index 6 (1 plus the length 5), leaving "_com.b"; removing com.b finds index 6 and leaves
        // "_com.a".
        int index = (shownApps + "_").indexOf("_" + packageName + "_");
        if (index >= 0)
        {
            // Also drops the "_" separator in front of the name
            StringBuffer buffer = new StringBuffer();
            buffer.append(shownApps);
            buffer.delete(index, index + 1 + packageName.length());
            preferences.edit().putString("aged_theme_show_app", buffer.toString()).commit();
        }
    }

    /**
     * Saves a capture of the current theme's frame view as screenshot_<name> in getStoragePath();
     * an existing file is kept unless overwrite is set. The host must cast to FrameFactory, and
     * its pageCache must hold an AppGridController under the frame view's class name.
     */
    public static void saveScreenshot(LauncherHost host, String name, boolean overwrite)
    {
        File file = new File(getStoragePath() + File.separator + "screenshot_" + name);
        if (!overwrite && file.exists())
            return;
        Bitmap bitmap;
        try
        {
            CalvatixHomeAct.FrameFactory factory = (CalvatixHomeAct.FrameFactory) host;
            String frameName = ThemeManager.getInstance().currentTheme.getFrameViewClass().getName();
            View frameView = ((AppGridController) factory.pageCache.get(frameName)).rootView;
            frameView.setDrawingCacheEnabled(true);
            frameView.buildDrawingCache(true);
            // createBitmap copies the drawing cache, so the bitmap stays valid after the cache is
            // destroyed just below.
            bitmap = Bitmap.createBitmap(frameView.getDrawingCache());
            frameView.setDrawingCacheEnabled(false);
            frameView.destroyDrawingCache();
        }
        catch (Throwable e)
        {
            // Any failure, including a wrong host type or a missing page, leaves bitmap null, and
            // the saver task is still queued with it.
            e.printStackTrace();
            bitmap = null;
        }
        // The file is written on the shared executor, off the caller's thread.
        ThreadPool.getExecutor().execute(new BitmapFileSaver(file, bitmap));
    }

    /**
     * Weather settings share one private file. These writers are synchronized on the class, like
     * the weather getters, and those that return boolean report whether commit() succeeded.
     */
    public static synchronized void setAutoPositionCityCode(Context context, int cityCode)
    {
        context.getSharedPreferences("calvatix_launcher_weather", Context.MODE_PRIVATE).edit().putInt("auto_position_city_code", cityCode).commit();
    }

    public static synchronized void setAutoPositionTime(Context context, long time)
    {
        context.getSharedPreferences("calvatix_launcher_weather", Context.MODE_PRIVATE).edit().putLong("auto_position_time", time).commit();
    }

    public static synchronized boolean setAutoWeatherPosition(Context context, boolean enabled)
    {
        return context.getSharedPreferences("calvatix_launcher_weather", Context.MODE_PRIVATE).edit().putBoolean("auto_weather_position", enabled).commit();
    }

    public static synchronized boolean setCityList(Context context, boolean value)
    {
        return context.getSharedPreferences("calvatix_launcher_weather", Context.MODE_PRIVATE).edit().putBoolean("city_list", value).commit();
    }

    public static void setCurrentThemeName(Context context, String themeName)
    {
        context.getSharedPreferences("calvatix_launcher_theme", Context.MODE_PRIVATE).edit().putString("current_theme_name", themeName).commit();
    }

    public static boolean setKeyAddress(Context context, String address)
    {
        if (context != null)
            return context.getSharedPreferences("sp_file", Context.MODE_PRIVATE).edit().putString("keyaddress", address).commit();
        return false;
    }

    public static void setHasInitialAgedTheme(Context context, boolean value)
    {
        if (context == null)
            return;
        // Mode 0 is Context.MODE_PRIVATE; a null context is ignored.
        CommonUtils.saveBooleanPreference(context, "calvatix_launcher_theme", 0, "has_initial_theme_aged", value);
    }

    public static void setHasInitialIosTheme(Context context, boolean value)
    {
        if (context == null)
            return;
        CommonUtils.saveBooleanPreference(context, "calvatix_launcher_theme", 0, "has_initial_theme_ios", value);
    }

    public static synchronized boolean setWeatherPosition(Context context, int position)
    {
        return context.getSharedPreferences("calvatix_launcher_weather", Context.MODE_PRIVATE).edit().putInt("weather_position", position).commit();
    }

    public static boolean setPower(Context context, boolean power)
    {
        // Stores into the same sp_file as the key address; a null context returns false without
        // writing.
        if (context != null)
            return context.getSharedPreferences("sp_file", Context.MODE_PRIVATE).edit().putBoolean("power", power).commit();
        return false;
    }

    public static void setAgedThemeNum(Context context, int num)
    {
        context.getSharedPreferences("calvatix_launcher_theme", Context.MODE_PRIVATE).edit().putInt("aged_theme_num", num).commit();
    }

    public static void setThemeTitle(Context context, String themeName, String title)
    {
        // The key is the theme name plus "_title", so theme "dark" is stored under "dark_title".
        context.getSharedPreferences("calvatix_launcher_theme", Context.MODE_PRIVATE).edit().putString(themeName + "_title", title).commit();
    }

    // Scales the focused item up (or back down) and moves it into its slot
    public static <T extends GalleryItemView> void animateSelectedItem(GalleryView<T> galleryView, boolean focused)
    {
        // Acts on the item at focusIndex, and does nothing if the item or its view is null. Each
        // direction runs a 100 ms scale and horizontal shift, and its listener is told whether
        // focus was gained.
        FocusAnimations animations = new FocusAnimations();
        T item = galleryView.getItem(galleryView.focusIndex);
        if (item != null)
        {
            View itemView = item.getView();
            if (itemView != null)
            {
                if (focused)
                {
                    int index = galleryView.focusIndex;
                    float translation;
                    // Focused first item: it moves to slot 0's left margin plus gap, then shifts
                    // by half the width growth from focusScale. With focusScale 1.1, galleryWidth
                    // 400, leftMargin 20, left 50 and gap 10, the offset is -20 and the growth is
                    // 0.1 * 400 / 2 = 20, so the translation is 0.
                    if (index == 0)
                    {
                        float offset = galleryView.createItemParams(0).leftMargin - itemView.getLeft() + galleryView.gap;
                        float width = galleryView.galleryWidth;
                        translation = (galleryView.focusScale - 1.0F) * width / 2.0F + offset;
                    }
                    else
                    {
                        int leftMargin;
                        int left;
                        // Other focused items: the last uses slot 2's margin and the rest use slot
                        // 1's, shifting by margin minus current left, for example 300 - 250 = 50.
                        // A one-item gallery takes the index 0 branch, because that test comes
                        // first.
                        if (index == galleryView.getItemCount() - 1)
                        {
                            leftMargin = galleryView.createItemParams(2).leftMargin;
                            left = itemView.getLeft();
                        }
                        else
                        {
                            leftMargin = galleryView.createItemParams(1).leftMargin;
                            left = itemView.getLeft();
                        }
                        translation = leftMargin - left;
                    }
                    itemView.animate().scaleX(1.1F).scaleY(1.1F).translationX(translation).setDuration(100L)
                            .setListener(animations.new FocusRectAnimatorListener<>(galleryView, item, true)).start();
                }
                else
                {
                    // Unfocusing uses the same slot choice but adds no gap or growth term, and
                    // scales back to 1.0.
                    int index = galleryView.focusIndex;
                    int leftMargin;
                    int left;
                    if (index == 0)
                    {
                        leftMargin = galleryView.createItemParams(0).leftMargin;
                        left = itemView.getLeft();
                    }
                    else if (index == galleryView.getItemCount() - 1)
                    {
                        leftMargin = galleryView.createItemParams(2).leftMargin;
                        left = itemView.getLeft();
                    }
                    else
                    {
                        leftMargin = galleryView.createItemParams(1).leftMargin;
                        left = itemView.getLeft();
                    }
                    float translation = leftMargin - left;
                    itemView.animate().scaleX(1.0F).scaleY(1.0F).translationX(translation).setDuration(100L)
                            .setListener(animations.new FocusRectAnimatorListener<>(galleryView, item, false)).start();
                }
            }
        }
    }
}
