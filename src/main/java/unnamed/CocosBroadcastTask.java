/*
 * Forwards a broadcast action string to C++ Cocos code as an onBroadcastReceive call through the
 * page's helper; if the page has no helper, the action is dropped.
 */
package unnamed;

import com.calvatix.cocos.CocosHelper;

public class CocosBroadcastTask implements Runnable {
    public final PlainPage host;
    public final String action;
    public CocosBroadcastTask(PlainPage page, String action) {
        this.host = page;
        this.action = action;
    }

    @Override 
    public void run() {
        CocosHelper helper = this.host.cocosHelper;
        if (helper != null) {
            helper.invokeMethodToCpp("onBroadcastReceive", this.action);
        }
    }
}
