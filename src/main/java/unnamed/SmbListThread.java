/*
 * Checks on its own thread whether an SMB path can be listed, and tells the owner's handler the
 * result: message 1 carrying the path on success, or empty message 2 on any failure. The listing
 * itself is discarded.
 */
package unnamed;

import android.os.Handler;

import jcifs.smb.SmbFile;

public class SmbListThread extends Thread {
   public final String path;
   public final NetworkConnectFragment owner;

   public SmbListThread(NetworkConnectFragment owner, String path) {
      this.owner = owner;
      this.path = path;
   }

   @Override
   public void run() {
      try {
         SmbFile smbFile = new SmbFile(this.path);
         smbFile.listFiles();
         Handler handler = this.owner.handler;
         handler.sendMessage(handler.obtainMessage(1, this.path));
      } catch (Exception e) {
         e.printStackTrace();
         this.owner.handler.sendEmptyMessage(2);
      }

   }
}
