package unnamed;

import com.calvatix.themer.Config;
import com.calvatix.themer.InstallEngine;

public class InstallSuccessRunnable implements Runnable {

    public final InstallEngine engine;

    public final Config config;

    public InstallSuccessRunnable(InstallEngine engine, Config config) {
        this.engine = engine;
        this.config = config;
    }

    @Override
    public void run() {
        // The listener is removed from the engine before it is called.
        InstallEngine.InstallListener listener = InstallEngine.takeListener(engine, config);
        if (listener != null) {
            listener.onSuccess(config);
        }
    }
}
