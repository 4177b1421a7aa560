/*
 * Keeps bitmaps by string key in a byte-bounded LRU cache, optionally backed by a weak-reference
 * map. Bitmaps leaving the LRU cache go to the weak map, and a lookup that misses the LRU cache
 * promotes any still-live weak entry back. Both caches are static, so each new instance replaces
 * them for every caller.
 */
package com.calvatix.launcher.cache;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.Map;

public class ImageMemoryCache {
	private static final int HARD_CACHE_CAPACITY = 15;
	public static LruCache<String, Bitmap> lruCache;
	public ImageMemoryCache(Context context, boolean weak) {

		int availableMemory = 0;
		// memory limit
		final ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// available app ram
		int memClass = activityManager.getMemoryClass();

		// cache = 1/4 app ram
		availableMemory = memClass * 1048576 / 4;
		if (availableMemory > 20971520) {
			// limit is 20mb max
			availableMemory = 20971520;
		}

		lruCache = new LruCache<String, Bitmap>(availableMemory) {
			@Override
			public int sizeOf(String key, Bitmap bitmap) {
				int byteCount = 0;
				if (bitmap != null) {
					// Counted in bytes to match the byte budget; a null bitmap counts as zero.
					byteCount = bitmap.getRowBytes() * bitmap.getHeight();
				}
				return byteCount;
			}

			@Override
			public void entryRemoved(boolean evicted, String key,
					Bitmap oldBitmap, Bitmap newValue) {
				// keep evicted bitmaps reachable through the weak cache
				if (oldBitmap != null && weakCache != null) {
					// Also runs on explicit remove or replacing put; this monitor is the lruCache
					// object, the same one getBitmap locks.
					synchronized (this) {
						weakCache.put(key, new WeakReference<Bitmap>(oldBitmap));
					}
				}
			}
		};
		if (weak) {
			// Access order; at most 15 entries are kept, eldest dropped first.
			weakCache = new LinkedHashMap<String, WeakReference<Bitmap>>(HARD_CACHE_CAPACITY,
					0.75f, true) {
				private static final long serialVersionUID = 6040103833179403725L;

				@Override
				public boolean removeEldestEntry(
						Map.Entry<String, WeakReference<Bitmap>> eldest) {
					if (size() > HARD_CACHE_CAPACITY) {
						return true;
					}
					return false;
				}
			};
		}

	}
	public void putBitmap(String key, Bitmap bitmap) {

		if (bitmap != null) {
			synchronized (lruCache) {
				lruCache.put(key, bitmap);
			}
		}

	}

	public Bitmap getBitmap(String key) {
		synchronized (lruCache) {
			Bitmap bitmap = lruCache.get(key);
			if (bitmap != null) {
				// take element to front
				lruCache.remove(key);
				lruCache.put(key, bitmap);
				return bitmap;
			}
		}
		// hard cache failed
		if (weakCache != null) {
			synchronized (lruCache) {
				// search weak reference
				WeakReference<Bitmap> softRef = weakCache.get(key);
				if (softRef != null) {
					Bitmap bitmap = softRef.get();
					if (bitmap != null) {
						// found
						lruCache.put(key, bitmap);

						weakCache.remove(key);
						return bitmap;
					} else {
						// remove element, because bitmap was collected
						weakCache.remove(key);
					}
				}
			}
		}
		// Reached when neither cache held a live bitmap, or weak mode is off.
		return null;

	}
	/**
	 * Stays null unless an instance was constructed with weak set to true.
	 */
	public static LinkedHashMap<String, WeakReference<Bitmap>> weakCache;
}
