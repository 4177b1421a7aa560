/*
 * Checks a remote device connection when run. A successful listing queues a QueueItem with the
 * device name and URL. A logon failure deletes the saved history for this URL and queues a
 * QueueItem built with different arguments. Every other failure queues nothing, and all of them
 * except NT_STATUS_UNSUCCESSFUL are printed.
 */
package unnamed;

import android.content.Context;

import java.net.MalformedURLException;

import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;

/**
 * Probes an SMB URL by listing it. Outcomes are reported only by queueing a QueueItem on
 * owner.pendingQueue.
 */
public class RemoteDeviceConnectTask implements Runnable {

    public final String smbUrl;
    public final RemoteDevicePage owner;
    public final String deviceName;

    public RemoteDeviceConnectTask(RemoteDevicePage outerClass, String smbUrl, String deviceName) {
        this.owner = outerClass;
        this.smbUrl = smbUrl;
        this.deviceName = deviceName;
    }

    @Override
    public void run() {
        try {
            SmbFile ft = new SmbFile(smbUrl);
            // The listing itself is discarded; only whether it throws matters.
            ft.listFiles();
            owner.pendingQueue.offer(owner.new QueueItem(1, deviceName,
                    smbUrl, 1));// 成功
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (SmbException e) {
            int code = e.getNtStatus();
            switch (code) {
                case SmbException.NT_STATUS_UNSUCCESSFUL:
                    break;
                case SmbException.NT_STATUS_LOGON_FAILURE: // 登录失败
                    Context context = owner.context;
                    String smbUrl = this.smbUrl;
                    // Removes the stored entry for this URL before reporting, so the logon failure
                    // is not kept in history.
                    RemoteDevicePrefs.removeRemoteDeviceHistory(context, smbUrl);
                    owner.pendingQueue.offer(owner.new QueueItem(1, deviceName,
                            1, true));
                    break;
                default:
                    e.printStackTrace();
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
