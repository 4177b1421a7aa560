package unnamed;

import com.calvatix.themer.Config;
import com.calvatix.themer.InstallEngine;

import java.io.File;

public class ThemeInstallTask extends InstallTaskBase {
    public final Config config;
    public final InstallEngine installEngine;

    public ThemeInstallTask(InstallEngine engineBase, String file_url, String suid, String filename, boolean needDelete, Config config) {
        super(file_url, suid, filename, needDelete);
        this.installEngine = engineBase;
        this.config = config;
    }

    @Override
    public void onDownloaded(File file) {
        config.zipPath = file.getAbsolutePath();
        installEngine.verifyMd5AndUnzip(config);
    }

    @Override
    public void onDownloadFailed(Exception e) {
        installEngine.notifyFailure(config, new InstallEngine.InstallException("ZIP下载失败:" + e.toString()));
    }
}
