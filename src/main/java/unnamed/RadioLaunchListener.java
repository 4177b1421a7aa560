/*
 * On click, chooses the shared download directory when external storage is ready, otherwise the
 * private one, then queues an AssetCopier on the thread pool for radio.apk, passing the owner's
 * activity and the owner itself.
 */
package unnamed;

import android.view.View;

import com.calvatix.launcher.SystemDef;

public class RadioLaunchListener implements View.OnClickListener {
  public final RadioPage owner;

  public RadioLaunchListener(RadioPage owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(View view) {
    String fullpath = null;
    if (AppHelper.isExternalStorageReady()) {
      fullpath = SystemDef.shareDownloadDir;
    } else {
      fullpath = SystemDef.privateDownloadDir;
    }

    ThreadPool.getInstance().execute(new AssetCopier(fullpath, "radio.apk",
        owner.activity, owner));
  }
}
