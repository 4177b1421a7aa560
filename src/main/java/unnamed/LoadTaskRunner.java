/*
 * Sends an image load task to one of the engine's two executors. It uses the cached-image executor
 * when the disk cache already holds an existing file for the task's URI, and otherwise the general
 * task executor.
 */
package unnamed;

import com.nostra13.universalimageloader.core.LoadAndDisplayImageTask;

import java.io.File;

/**
 * 为了完成LoadAndDisplayImageTask安排的加载和显示图像任务。
 */
public class LoadTaskRunner implements Runnable {

    public final ImageLoaderEngine owner;
    public final LoadAndDisplayImageTask task;

    public LoadTaskRunner(ImageLoaderEngine engine, LoadAndDisplayImageTask task) {
        this.owner = engine;
        this.task = task;
    }

    @Override
    public void run() {
        File image = owner.configuration.diskCache.get(task.uri);
        boolean b = image != null && image.exists();
        // The executors are created lazily, so this call must come before either one is used.
        owner.initExecutorsIfNeeded();
        if (b) {
            owner.cachedImageExecutor.execute(task);
        } else {
            owner.taskExecutor.execute(task);
        }
    }
}
