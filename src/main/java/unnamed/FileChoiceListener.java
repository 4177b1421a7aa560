/*
 * When a download finishes, stores the reported file name and File on the AppGridController as its
 * pending pair, replacing any earlier pair.
 */
package unnamed;

import java.io.File;

public class FileChoiceListener implements AppInstallDialog.OnDownloadedListener {

    public final AppGridController owner;

    public FileChoiceListener(AppGridController appGridController) {
        this.owner = appGridController;
    }

    @Override
    public void onApkDownloaded(String fileName, File fileHandle) {
        owner.pendingFileName = fileName;
        owner.pendingFile = fileHandle;
    }
}
