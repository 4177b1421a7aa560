/*
 * Tries to list the root of an smb URL built from username, and reports the outcome to owner by
 * offering a QueueItem to its pendingQueue.
 */
package unnamed;

import android.util.Log;

import java.net.MalformedURLException;

import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;

public class SmbLoginTask implements Runnable {

  public final String username;
  public final RemoteDevicePage owner;

  public SmbLoginTask(RemoteDevicePage owner, String username) {
    this.owner = owner;
    this.username = username;
  }

  @Override
  public void run() {
    try {
      // listFiles forces the connection and login, and returning normally counts as success.
      new SmbFile("smb://" + username + "/").listFiles();
      Log.d("myLog", username + "登陆成功");

      owner.pendingQueue.offer(owner.new QueueItem(1, username, 1));
    } catch (MalformedURLException e) {
      e.printStackTrace();
    } catch (SmbException e) {
      switch (e.getNtStatus()) {
        // A logon failure queues an item with the extra true argument, while
        // NT_STATUS_UNSUCCESSFUL queues nothing.
        case SmbException.NT_STATUS_LOGON_FAILURE: // 需要密码
          Log.e("myLog", username + "登陆失败");

          owner.pendingQueue.offer(
              owner.new QueueItem(1, username, 1, true));
          break;
        case SmbException.NT_STATUS_UNSUCCESSFUL:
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
