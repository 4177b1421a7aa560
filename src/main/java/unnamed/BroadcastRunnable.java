/*
 * Forwards a broadcast action string to native code as an onBroadcastReceive call through the host
 * page's CocosHelper, and does nothing while that helper is null.
 */
package unnamed;

import com.calvatix.cocos.CocosHelper;

public class BroadcastRunnable implements Runnable {

    public final PlainPage host;
    public final String action;

    public BroadcastRunnable(PlainPage host, String action) {
        this.host = host;
        this.action = action;
    }

    @Override
    public void run() {
        CocosHelper helper = host.cocosHelper;
        if (helper != null) {
            helper.invokeMethodToCpp("onBroadcastReceive", action);
        }
    }
}
