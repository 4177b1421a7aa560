/*
 * Turns ResultCallback events into messages on UpdateController's handler. Errors are logged under
 * the CalvatixUpdateImpl tag and signalled as empty message 1.
 */
package unnamed;

import android.util.Log;

public class UpdateCallbackImpl implements ResultCallback {
   public final UpdateController host;

   public UpdateCallbackImpl(UpdateController controller) {
      this.host = controller;
   }

   /**
    * Hands a parsed update to the host's handler as message 0.
    */
   public void onResult(Object result) {
      this.host.handler.sendMessage(this.host.handler.obtainMessage(0, result));
   }

   public void onError(String message) {
      Log.e("CalvatixUpdateImpl", message);
      this.host.handler.sendEmptyMessage(1);
   }
}
