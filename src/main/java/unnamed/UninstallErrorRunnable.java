/*
 * Delivers an uninstall error to the callback that removeCallback returns for this engine and
 * config.
 */
package unnamed;

import com.calvatix.themer.Config;
import com.calvatix.themer.UnInstallEngine;

public class UninstallErrorRunnable implements Runnable {

    public final UnInstallEngine engine;

    public final Config config;

    public final UnInstallEngine.UnInstallException exception;

    public UninstallErrorRunnable(UnInstallEngine host, Config config, UnInstallEngine.UnInstallException e) {
        this.engine = host;
        this.config = config;
        this.exception = e;
    }

    @Override
    public void run() {
        // Only a non-null callback is notified; with none, the error is dropped.
        UnInstallEngine.UnInstallCallback cb = UnInstallEngine.removeCallback(engine, config);
        if (cb != null) {
            cb.onError(exception);
        }
    }
}
