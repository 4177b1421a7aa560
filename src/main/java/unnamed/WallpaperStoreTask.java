/*
 * Runs one fetch of the given path on a new HttpClient with a null second argument, and ignores
 * any result.
 */
package unnamed;

import com.calvatix.launcher.wallpaper.store.BaseWallpaperStoreActivity;

public class WallpaperStoreTask implements Runnable {
	public final String path;
	
	public WallpaperStoreTask(BaseWallpaperStoreActivity activity,String path) {
		this.path = path;
	}
	
	@Override
	public void run() {
		HttpClient currentClient = new HttpClient();
		
		String url = path;
		
		currentClient.fetch(url, null);
	}

}
