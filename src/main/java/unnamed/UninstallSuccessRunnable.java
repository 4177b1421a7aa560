package unnamed;

import com.calvatix.themer.Config;
import com.calvatix.themer.UnInstallEngine;

public class UninstallSuccessRunnable implements Runnable {

    public final UnInstallEngine engine;

    public final Config config;

    public UninstallSuccessRunnable(UnInstallEngine host, Config config) {
        this.engine = host;
        this.config = config;
    }

    @Override
    public void run() {
        // The callback is removed from the engine before it is called.
        UnInstallEngine.UnInstallCallback cb = UnInstallEngine.removeCallback(engine, config);
        if (cb != null) {
            cb.onSuccess(config);
        }
    }
}
