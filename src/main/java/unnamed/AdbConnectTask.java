/*
 * Runs "adb connect" against the loopback address, then reads "adb devices" and posts a true/false
 * outcome to a handler, which defaults to the main looper's when none is given.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

public abstract class AdbConnectTask<T> implements Runnable {
    public interface Callback<T> {
        void onResult(T result);
    }

    public Callback<T> callback;

    public Handler handler;

    public AdbConnectTask(Handler handler) {
        if (handler != null) {
            this.handler = handler;
        } else {
            this.handler = new Handler(Looper.getMainLooper());
        }
    }

    // Connects adb to the local device and reports whether it is listed as connected
    @Override
    public void run() {
        boolean connected = false;
        AdbSyncTask.execCommand(false, "adb connect 127.0.0.1");
        ItemEntry devices = AdbSyncTask.execCommand(true, "adb devices");
        if (devices.index == 0 && devices.label != null && devices.label.contains("127.0.0.1:5555\tdevice")) {
            connected = true;
        }
        this.handler.post(new ResultPoster(this, Boolean.valueOf(connected)));
    }
}
