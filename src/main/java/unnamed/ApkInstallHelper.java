package unnamed;

import android.content.Context;

/**
 * Whether silent installs are possible: rootGranted turns true once the root shell answers
 * (checked once, on a worker thread; read under the helper's lock).
 */
public class ApkInstallHelper {
    public final Context context;
    public boolean rootGranted = false;

    public ApkInstallHelper(Context context) {
        this.context = context;
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                boolean root = ShellExecutor.getInstance().isRootAvailable();
                synchronized (ApkInstallHelper.this) {
                    rootGranted = root;
                }
            }
        });
    }
}
