/*
 * When run, forwards the stored message to native code by calling onBroadcastReceive through the
 * host page's CocosHelper. It does nothing while that helper is null.
 */
package unnamed;

import com.calvatix.cocos.CocosHelper;

public class BroadcastRunnable2 implements Runnable {
    public final PlainPage host;
    public final String message;

    public BroadcastRunnable2(PlainPage host, String message) {
        this.host = host;
        this.message = message;
    }

    @Override // java.lang.Runnable
    public void run() {
        CocosHelper cocosHelper = this.host.cocosHelper;
        if (cocosHelper != null) {
            cocosHelper.invokeMethodToCpp("onBroadcastReceive", this.message);
        }
    }
}
