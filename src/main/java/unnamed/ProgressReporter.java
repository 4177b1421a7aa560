/*
 * Carries a task and a current/total pair; run passes both, together with two values read from the
 * task, into a call on the task's o field.
 */
package unnamed;

import com.nostra13.universalimageloader.core.LoadAndDisplayImageTask;

public class ProgressReporter implements Runnable {
    public final LoadAndDisplayImageTask task;
    public final int current;
    public final int total;

    public ProgressReporter(LoadAndDisplayImageTask task, int current, int total) {
        this.task = task;
        this.current = current;
        this.total = total;
    }

    @Override
    public void run() {
        this.task.o.a(task.i, task.k.d(), current, total);
    }
}
