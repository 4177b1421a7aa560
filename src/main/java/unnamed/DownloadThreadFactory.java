package unnamed;

import android.os.Process;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes the background-priority threads of the plugin download pool.
 */
public class DownloadThreadFactory implements ThreadFactory {
    public final AtomicInteger count = new AtomicInteger(1);

    @Override
    public Thread newThread(final Runnable runnable) {
        return new Thread(new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                runnable.run();
            }
        }, "plugin-download-" + count.getAndIncrement());
    }
}
