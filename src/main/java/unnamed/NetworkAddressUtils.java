package unnamed;

import java.net.InetAddress;

public class NetworkAddressUtils {

    /**
     * Private site-local addresses still count as routable. A null address throws
     * NullPointerException.
     */
    public static final boolean isRoutable(InetAddress address) {
        return !address.isLoopbackAddress() && !address.isLinkLocalAddress();
    }
}
