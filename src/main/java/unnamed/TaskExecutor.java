/*
 * Lazily builds one shared thread pool behind two static synchronized methods. The constructor
 * assigns the static executor field, so whichever of execute or getExecutor is called first
 * creates the pool.
 */
package unnamed;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {
    public static TaskExecutor instance;
    public static ThreadPoolExecutor executor;

    public TaskExecutor() {
        // The queue has no capacity limit, so the pool stays at its 5 core threads and never grows
        // toward 10. CallerRunsPolicy comes into play only after shutdown.
        executor = new ThreadPoolExecutor(5, 10, 3, TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>(), new ThreadPoolExecutor.CallerRunsPolicy());
    }

    public static synchronized void execute(Runnable r) {
        if (instance == null) {
            instance = new TaskExecutor();
        }
        if (executor != null) {
            executor.execute(r);
        }
    }

    /**
     * The shared pool, created on first use like execute() does.
     */
    public static synchronized ThreadPoolExecutor getExecutor() {
        if (instance == null) {
            instance = new TaskExecutor();
        }
        return executor;
    }
}
