/*
 * Holds what one display step needs: engine, bitmap, loading info and handler. run reads
 * loadingInfo.options for both the post-processor and the syncLoading flag, so the options must
 * carry a postProcessor.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Handler;

import com.nostra13.universalimageloader.core.LoadAndDisplayImageTask;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;

/**
 * Runs the post-processor on a bitmap and then hands the result on for display.
 */
public final class PostProcessDisplayTask implements Runnable {

	public final ImageLoaderEngine engine;
	public final Bitmap bitmap;
    public final LoadingInfo loadingInfo;
    public final Handler handler;
	public PostProcessDisplayTask(ImageLoaderEngine engine, Bitmap bitmap, LoadingInfo loadingInfo, Handler handler) {
		this.engine = engine;
		this.bitmap = bitmap;
        this.loadingInfo = loadingInfo;
        this.handler = handler;
	}

	@Override
	public void run() {
		Logger.logDebug("PostProcess image before displaying [%s]", loadingInfo.memoryCacheKey);
        Bitmap processedBitmap = loadingInfo.options.postProcessor.process(bitmap);
        // The processed bitmap is labelled LoadedFrom.MEMORY_CACHE and passed, with syncLoading,
        // handler and engine, to LoadAndDisplayImageTask.j.
        LoadAndDisplayImageTask.j(new BitmapDisplayTask(processedBitmap, loadingInfo, engine,
                LoadedFrom.MEMORY_CACHE), loadingInfo.options.syncLoading,
                handler, engine);
	}
}
