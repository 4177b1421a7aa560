/*
 * Keeps a queue of names and polls it on a Handler once startInstall is called. Each poll takes
 * one name. With an empty queue it posts itself again one second later. Otherwise it starts an
 * InstallHost task for that name on a new thread and does not post itself again.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public class Installer {
    public InstallListener listener;
    public boolean installing = false;
    public Runnable pollRunnable;
    public Queue<String> queue;
    public List<String> pendingNames;
    public Handler handler;
    public Context context;
    public int pendingCount;


    /**
     * new Handler() binds to the calling thread's Looper, so the constructor must run on a thread
     * that has one.
     */
    public Installer(Context context, InstallListener listener) {
        this.pollRunnable = new Runnable() {

            @Override
            public void run() {
                pendingCount++;
                String name = queue.poll();
                Log.d("Installer", " runnable run  " + name);
                if (name == null) { // queue is empty, retry.
                    handler.postDelayed(this, 1000);
                } else {
                    InstallHost<Boolean> task = new InstallHost<Boolean>(name) {
                    };
                    task.callback = new InstallHost.InstallCallback<Boolean>() {
                    };
                    pendingCount++;
                    new Thread(task).start();
                    pendingCount--;
                }
            }
        };

        this.queue = new LinkedBlockingQueue<String>();
        this.pendingNames = new ArrayList<String>();
        this.handler = new Handler();
        this.listener = listener;
        this.context = context;
    }

    public void startInstall() {
        Log.d("Installer", " start install ");
        installing = true;
        // Removing before posting keeps at most one pending poll even if startInstall is called
        // twice.
        handler.removeCallbacks(pollRunnable);
        handler.post(pollRunnable);
    }

    public interface InstallListener {
    }
}
