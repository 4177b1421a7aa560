/*
 * Keeps a local set of splash images in step with a server list. requestSplashes fetches a JSON
 * array for this package and an optional channel, then hands the parsed items to updateSplashes.
 * updateSplashes rewrites the stored records, reuses image files already on disk for the same URL,
 * queues downloads for the rest, and deletes files whose URL is no longer listed. loadCachedBitmap
 * decodes the image the repository currently points to.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.android.volley.toolbox.ImageRequest;

import java.io.File;
import java.util.HashMap;

import org.json.JSONArray;

public class SplashManager {
	
	public Context context;
	public CacheHolder volleyManager;
	public SplashRepository splashStorage;
	public File splashDir;
	public String channel;
	
	public SplashManager(Context context, String channel) {
		if (context == null) {
			throw new IllegalArgumentException("context should not be null!");
		}
		
		this.context = context;
                this.channel = channel;
		// lazily create the shared CacheHolder instance
		if (CacheHolder.instance == null) {
			// The second null check inside the lock stops two threads from each building their own
			// instance.
			synchronized (CacheHolder.class) {
				if (CacheHolder.instance == null) {
					CacheHolder.instance = new CacheHolder(context);
				}
			}
		}
		volleyManager = CacheHolder.instance;
		splashStorage = new SplashRepository(context);
		splashDir = context.getExternalFilesDir("SFSplashes");
		
		// getExternalFilesDir returns null when external storage is unavailable, so the app's
		// internal files directory is used instead.
		if (splashDir == null) {
			try {
				splashDir = new File(context.getFilesDir().getAbsolutePath() + "/SFSplashes");
				splashDir.mkdirs();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void updateSplashes(SplashManager splashManager, final TimedImage[] splashes) {
		// buffer url-file pairs
		HashMap<String, String> map = null;

		// The url-to-path map must be read before the table is cleared below, because it is the
		// only record of which files already exist.
		TimedImage[] all = splashManager.splashStorage.splashDao.querySplash(null, null);
		if (all != null && all.length > 0) {
			map = new HashMap<String, String>();
			for (TimedImage item: all) {
				if (item != null && item.imageUrl != null && item.label != null) {
					map.put(item.imageUrl, item.label);
				}
			}
		}

		// remove all splashes from storage
		splashManager.splashStorage.splashDao.db.delete("T_SPLASH", null, null);

		for (final TimedImage spl: splashes) {
			if (spl == null || spl.imageUrl == null) {
				continue;
			}
			
			try {
				// label holds the local file path. A URL seen before whose file is still present
				// reuses that path without downloading again.
				String cachedFilePath = map == null ? null : map.get(spl.imageUrl);
				if (cachedFilePath != null && new File(cachedFilePath).exists()) {
					spl.label = cachedFilePath;
					Log.i("path","=-------1----------"+cachedFilePath);
					splashManager.splashStorage.saveSplash(spl);
					continue;
				}
				
				// Without a storage directory, the item is neither downloaded nor stored.
				if (splashManager.splashDir == null) {
					continue;
				}

				CacheHolder cacheHolder = splashManager.volleyManager;
				String url = spl.imageUrl;
				BitmapSaveCallback saveCallback = new BitmapSaveCallback(splashManager, spl);
				Log.v("request", url);
				// A max width and height of 0 let Volley decode the image at full size; success
				// and error both reach saveCallback through the adapters.
				ImageRequest request = new ImageRequest(url, new BitmapCallbackAdapter(cacheHolder, saveCallback), 0, 0,
						Bitmap.Config.ARGB_8888, new ErrorCallbackAdapter(cacheHolder, saveCallback));
				cacheHolder.queue.add(request);
				cacheHolder.queue.start();
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// Removes every URL still listed, then deletes the files left in the map. For example,
		// with stored A and B and a new list of A and C, only B's file is deleted while C is
		// fetched.
		if (map != null) {
			for (TimedImage spl: splashes) {
				if (spl != null) {
					map.remove(spl.imageUrl);
				}
			}
			
			for (String item: map.values()) {
				if (item != null) {
					new File(item).delete();
				}
			}
		}
		
	}
	
	public Bitmap loadCachedBitmap() {
		Bitmap cache = null;
 		try {
			File cachePng = this.splashStorage.getSplashFile();
			// A file that decodes to null is deleted so it is not tried again; an OutOfMemoryError
			// keeps the file and returns null.
			if (cachePng != null && cachePng.exists()) {
				try {
					cache = BitmapFactory.decodeFile(cachePng.getPath());
					if (cache == null) {
						cachePng.delete();
                                        }

				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) { 
			e.printStackTrace(); 
		}
 	
 		return cache;
	}
	
	public void requestSplashes() {
		
		try {
			StringBuilder requestCmd = new StringBuilder("http://api.launcher.example/api/splash");
			requestCmd.append("?package_name=");
			requestCmd.append(context.getPackageName());
                        // The channel is appended only when it is non-empty.
                        if(channel!=null && channel.length()>0){
                            requestCmd.append("&channel=");
                            requestCmd.append(channel);
                        }
			CacheHolder cacheHolder = this.volleyManager;
			String url = requestCmd.toString();
			CacheHolder.Callback<String> callback = new CacheHolder.Callback<String>() {
				
				// On failure updateSplashes is not called, so stored records and files stay as
				// they were.
				@Override
				public void onFailure(int code, String msg) {
					// do nothing
				}

				@Override
				public void onSuccess(String result) {
					try {
						TimedImage[] parsedSplashes = TimedImage.parseArray(new JSONArray(result));
						// A null parse result also leaves everything unchanged; a malformed body
						// throws and is only logged.
						if (parsedSplashes != null) {
							updateSplashes(SplashManager.this, parsedSplashes);
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			Log.v("request", url);
			StringDataRequest request = new StringDataRequest(cacheHolder, 0, url,
					new StringCallbackAdapter(cacheHolder, callback), new ErrorCallbackAdapter(cacheHolder, callback), null);
			cacheHolder.queue.add(request);
			cacheHolder.queue.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
