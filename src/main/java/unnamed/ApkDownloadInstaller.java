/*
 * Copies an APK from an SMB share into a local file while reporting progress, closes the file
 * selector's progress dialog, then asks the system to open the file as a package archive.
 * DownloadOwner is how the copy routine reaches this installer's page and expected size, and the
 * same dialog cleanup follows both success and an exception.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

import jcifs.smb.SmbFile;

public class ApkDownloadInstaller implements Runnable {
    public final BasePage host;
    public final long apkVersion;
    public final SmbFile remoteFile;
    public ApkDownloadInstaller(BasePage basePage, long apkVersion, SmbFile smbFile) {
        this.host = basePage;
        this.apkVersion = apkVersion;
        this.remoteFile = smbFile;
    }

    /**
     * Hands the copy's progress on to the installer's page (ImageDecoder.saveStreamToFile reads
     * installer.host and installer.apkVersion, the expected size).
     */
    public static class DownloadOwner implements ImageDecoder.ProgressSink {
        public final ApkDownloadInstaller installer;

        public DownloadOwner(ApkDownloadInstaller installer) {
            this.installer = installer;
        }
    }

    @Override 
    public void run() {
        try {
            // The share's file name becomes the local name, and the remote stream is opened as an
            // argument, so a share that can't be opened throws before the copy begins.
            File file = ImageDecoder.saveStreamToFile(this.remoteFile.getName(), this.remoteFile.getInputStream(), new DownloadOwner(this));
            BasePage basePage = this.host;
            // Only a FileSelectorPage holds this dialog; other hosts skip it, and nulling the
            // field means a later cleanup finds nothing to dismiss.
            if (basePage != null && basePage instanceof FileSelectorPage) {
                FileSelectorPage page = (FileSelectorPage) basePage;
                AlertDialog dialog = page.alertDialog;
                if (dialog != null) {
                    dialog.dismiss();
                    page.alertDialog = null;
                }
            }
            // Install is offered only when the saved file exists; the VIEW intent with the
            // package-archive MIME type and a file Uri is started from the host page's context.
            if (file.exists()) {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                this.host.context.startActivity(intent);
            }
            return;
        }
        catch (Exception exception) {
            // A failure (a share that can't be read included) is logged and the progress dialog
            // is closed
            exception.printStackTrace();
            BasePage basePage = this.host;
            if (basePage != null && basePage instanceof FileSelectorPage) {
                FileSelectorPage page = (FileSelectorPage) basePage;
                AlertDialog dialog = page.alertDialog;
                if (dialog != null) {
                    dialog.dismiss();
                    page.alertDialog = null;
                }
            }
        }
    }

}
