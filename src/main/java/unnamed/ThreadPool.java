package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Shared pool for short background jobs (image, file and network work). It is created on first
 * use; getInstance, getExecutor and get all return the same pool.
 */
public class ThreadPool {

    public static ThreadPoolExecutor executor;

    public static synchronized ExecutorService getExecutor() {
        if (executor == null) {
            executor = new ThreadPoolExecutor(5, 10, 3, TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>(),
                    new ThreadPoolExecutor.CallerRunsPolicy());
        }
        return executor;
    }

    public static ExecutorService getInstance() {
        return getExecutor();
    }

    public static ExecutorService get() {
        return getExecutor();
    }
}
