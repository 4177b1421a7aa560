/*
 * Install task that adds an install engine and a config to the base download fields: URL, id, file
 * name and a delete flag.
 */
package unnamed;

import com.calvatix.themer.Config;
import com.calvatix.themer.InstallEngine;

public class ThemeInstallTask extends InstallTaskBase {
    public final Config config;
    public final InstallEngine installEngine;

    public ThemeInstallTask(InstallEngine engineBase, String file_url, String suid, String filename, boolean needDelete, Config config) {
        super(file_url, suid, filename, needDelete);
        this.installEngine = engineBase;
        this.config = config;
    }
}
