package unnamed;

/**
 * Hands a task's result to its callback on the task's handler thread.
 */
public class ResultPoster implements Runnable {
    public final AdbConnectTask task;
    public final Object result;

    public ResultPoster(AdbConnectTask task, Object result) {
        this.task = task;
        this.result = result;
    }

    @Override
    public void run() {
        if (task.callback != null) {
            task.callback.onResult(result);
        }
    }
}
