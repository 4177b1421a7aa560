package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calvatix.back.CalvatixWTService;

/**
 * The watch service's worker thread: it gives the service a handler on its own looper, announces
 * the watch id once, and ends when the service sends message 1 from onDestroy.
 */
public class ServiceWorker implements Runnable {
    public final CalvatixWTService service;

    public ServiceWorker(CalvatixWTService service) {
        this.service = service;
    }

    @Override
    public void run() {
        Looper.prepare();
        CalvatixWTService.setHandler(service, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    Looper.myLooper().quit();
                }
            }
        });
        service.watchManager = new WatchManager(service);
        service.watchManager.announce();
        Looper.loop();
    }
}
