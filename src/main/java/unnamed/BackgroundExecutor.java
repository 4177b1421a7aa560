/*
 * Runs tasks on one shared ThreadPoolExecutor. The first execute call builds the singleton under
 * the class lock, and the constructor assigns the static pool, so later calls reuse that pool.
 */
package unnamed;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BackgroundExecutor {

    /**
     * 执行单例任务
     */
    public static BackgroundExecutor instance;

    public static ThreadPoolExecutor executor;

    public BackgroundExecutor() {
        // The deque is unbounded, so once five threads are busy, new tasks wait in the queue
        // instead of starting extra threads.
        executor = new ThreadPoolExecutor(5, 10, 3, TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>(),
                new ThreadPoolExecutor.CallerRunsPolicy());
    }

    public static void execute(Runnable runnable) {
        synchronized (BackgroundExecutor.class) {
            if (null == instance) {
                instance = new BackgroundExecutor();
            }
        }
        if (null != executor) {
            executor.execute(runnable);
        }
    }

}
