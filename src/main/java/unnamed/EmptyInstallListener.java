/*
 * Implements the install listener with empty callbacks: the constructor ignores its argument, and
 * both success and failure results are dropped without any action.
 */
package unnamed;

import com.calvatix.themer.Config;
import com.calvatix.themer.InstallEngine;

public class EmptyInstallListener implements InstallEngine.InstallListener {
    public EmptyInstallListener(ThemeManager appConfig) {
    }

    @Override
    public void onSuccess(Config config) {

    }

    @Override
    public void onFailure(InstallEngine.InstallException e) {

    }
}
