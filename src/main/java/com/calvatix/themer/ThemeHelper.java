/*
 * Process-wide entry point for themes: a lazily created singleton that owns the install and
 * uninstall engines, one worker thread for network requests, and a shared bitmap cache for themed
 * drawables. install and uninstall ignore repeated calls for the same theme name through the
 * engines' flag maps and post their results to the main thread. release clears this shared state
 * and drops the singleton.
 */
package com.calvatix.themer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;

import java.io.File;
import java.io.InputStream;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.GetRequest;
import unnamed.LauncherUtils;
import unnamed.ThemeImageCache;
import unnamed.ThemeInstallTask;
import unnamed.ThemeListHttpRequest;
import unnamed.UninstallErrorRunnable;
import unnamed.UninstallSuccessRunnable;

public class ThemeHelper {
	public static ThemeHelper instance = null;

	public InstallEngine installEngine = new InstallEngine();
	public UnInstallEngine unInstallEngine = new UnInstallEngine();

	public ExecutorService executor;
	public ThemeImageCache resourceCache;
	public Properties configProperties;
	public Properties textSizeProperties;



	public enum ResourceType{
		ORIGIN,ATTACH,DYNAMIC,DAMAGED;
		private ResourceType(){}
		/**
		 * Each enum constant is one shared object, so setAttachTo changes the value that every
		 * holder of that constant sees.
		 */
		private String attachTo;

		public String getAttachTo() {
			return attachTo;
		}
		public ResourceType setAttachTo(String attachTo) {
			this.attachTo = attachTo;
			return this;
		}
	}

	public interface ThemeCheckCallback {}

	public interface UnInstallCallback {
		public void onUnInstallFinish(ResourceType type);
	}



	/**
	 * Synchronized so that concurrent first calls share one instance; after release, the next call
	 * builds a new one.
	 */
	public static synchronized ThemeHelper getInstance() {
		if (instance == null) {
			instance = new ThemeHelper();
		}
		return instance;
	}

	public final void execute(Runnable runnable){
		if(executor == null){
			// The single-thread executor runs queued requests one at a time, in submission order.
			executor = Executors.newSingleThreadExecutor();
		}
		executor.submit(runnable);
	}



	
	public Drawable getDrawable(Context context,String parent,String path){
		if(resourceCache == null){
			// The cache is built once, from the first context and parent; later calls reuse it and
			// ignore their own parent.
			resourceCache = new ThemeImageCache(context,parent);
		}
		Drawable drawable = null;
		Bitmap bitmap = resourceCache.getBitmap(path);
		if(bitmap != null){
			drawable = new BitmapDrawable(context.getResources(), bitmap);
		}else{
			// A missing bitmap gives a transparent drawable, so this method never returns null.
			drawable = new ColorDrawable(Color.TRANSPARENT);
		}
		return drawable;
	}



	public Drawable getNinePatchDrawable(Context context, String parent, String path){
		if(resourceCache == null){
			resourceCache = new ThemeImageCache(context,parent);
		}
		ThemeImageCache cache = resourceCache;
		Drawable drawable = null;
		// An empty path returns null. Otherwise a missing bitmap gives a transparent drawable, and
		// a bitmap whose chunk passes isNinePatchChunk becomes a NinePatchDrawable with empty
		// padding.
		if(!TextUtils.isEmpty(path)){
			Bitmap bitmap = cache.getBitmap(path);
			if(bitmap == null){
				drawable = new ColorDrawable(Color.TRANSPARENT);
			}else{
				byte[] chunk = bitmap.getNinePatchChunk();
				if(NinePatch.isNinePatchChunk(chunk)){
					drawable = new NinePatchDrawable(context.getResources(), bitmap, chunk, new Rect(), null);
				}else{
					drawable = new BitmapDrawable(context.getResources(), bitmap);
				}
			}
		}
		return drawable;
	}


	public void install(Context context, Config config, InstallEngine.InstallListener listener) {
		InstallEngine engine = installEngine;
		if(config != null && config.theme != null){
			String themeName = config.theme.name();
			boolean installing;
			// The first call for a theme stores true and proceeds; while that entry exists, later
			// calls return early, until takeListener removes it.
			if(engine.installing.containsKey(themeName)){
				installing = engine.installing.get(themeName);
			}else{
				engine.installing.put(themeName, true);
				installing = false;
			}
			if(installing){
				return;
			}
			engine.listeners.put(themeName, listener);

			switch (Config.Scheme.ofUri(config.uri)) {
				case HTTP:
					ThemeInstallTask task = new ThemeInstallTask(engine,Config.Scheme.HTTP.crop(config.uri),config.zipName,config.downloadDir,false,config);
					new Thread(task).start();
					break;
				case FILE:
					// File installs read config.zipPath rather than the URI, and they run on the
					// calling thread.
					engine.verifyMd5AndUnzip(config);
					break;
				case ASSETS:
					try {
						String path = Config.Scheme.ASSETS.crop(config.uri);
						// Asset zips are unpacked on the calling thread, straight into
						// themeRootDir, without an MD5 check.
						InputStream is = context.getAssets().open(path);
						config.theme.toString();
						LauncherUtils.unzip(is, config.themeRootDir);
						engine.validateAndInstall(config);
					} catch (Exception e) {
						engine.notifyFailure(config,new InstallEngine.InstallException("ZIP解压失败:" + e.toString()));
					}
					break;
				case UNKNOWN:
					engine.notifyFailure(config,new InstallEngine.InstallException("非法类型的Uri"));
					break;
			}
		}
	}


	public void release() {
		if(configProperties != null){
			configProperties.clear();
		}
		if(textSizeProperties != null){
			textSizeProperties.clear();
		}
		if(resourceCache != null){
			LruCache<String, Bitmap> bitmapCache = ThemeImageCache.bitmapCache;
			if(bitmapCache != null){
				bitmapCache.evictAll();
			}
			resourceCache = null;
		}
		if(executor != null){
			// shutdown lets queued tasks finish but accepts no new ones; the next execute call
			// creates a fresh executor.
			executor.shutdown();
			executor = null;
		}
		instance = null;
	}

	public void fetchTheme(Context context, String url, ThemeListHttpRequest.ThemeListCallback callback){
		execute(new ThemeListHttpRequest(context, url, callback));
	}

	public void deleteTheme(String url){
		execute(new GetRequest(url));
	}

	public void uninstall(Config config, UnInstallEngine.UnInstallCallback callback){
		UnInstallEngine engine = unInstallEngine;
		if(config != null && config.theme != null){
			String themeName = config.theme.name();
			boolean uninstalling = false;
			// Works like install: the first call marks the theme and proceeds, and later calls do
			// nothing while the mark is set.
			if(engine.removedFlags.containsKey(themeName)){
				uninstalling = engine.removedFlags.get(themeName);
			}else{
				engine.removedFlags.put(themeName, true);
			}
			if(!uninstalling){
				engine.callbacks.put(themeName, callback);
				// Deletion runs on the calling thread, and a directory that is already gone counts
				// as a successful uninstall.
				if(new File(config.extractDir).exists()){
					if(engine.deleteDirectory(config.extractDir)){
						new Handler(Looper.getMainLooper()).post(new UninstallSuccessRunnable(engine, config));
					}else{
						UnInstallEngine.UnInstallException e = new UnInstallEngine.UnInstallException("删除失败");
						new Handler(Looper.getMainLooper()).post(new UninstallErrorRunnable(engine, config, e));
					}
				}else{
					new Handler(Looper.getMainLooper()).post(new UninstallSuccessRunnable(engine, config));
				}
			}
		}
	}



}
