package unnamed;

import android.net.Uri;

import com.android.volley.toolbox.HurlStack;

/**
 * Where the launcher's servers are reached (update, splash, plugin, channel config, downloads).
 * They are other programs: the system property "calvatix.server" (for example
 * "http://127.0.0.1:8080") points every http(s) url of theirs at that server, keeping the path
 * and query, instead of the host that the code names. Unset, urls are used as they are; urls of
 * this machine (localhost, 127.0.0.1) are never changed.
 */
public class ServerConfig {
    public static final String PROPERTY = "calvatix.server";

    public static String rewrite(String url) {
        String server = System.getProperty(PROPERTY);
        if (url == null || server == null || server.length() == 0
                || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return url;
        }
        int hostStart = url.indexOf("://") + 3;
        int pathStart = url.indexOf('/', hostStart);
        String host = pathStart < 0 ? url.substring(hostStart) : url.substring(hostStart, pathStart);
        // a malformed address (such as "http://http://host/..." whose host is "http:") stays as
        // it is, so that its fault shows as it would on the device
        if (host.startsWith("127.0.0.1") || host.startsWith("localhost") || host.isEmpty() || host.endsWith(":")) {
            return url;
        }
        String rest = pathStart < 0 ? "" : url.substring(pathStart);
        if (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        return server + rest;
    }

    /**
     * Host name of the configured server (also asked for the time instead of the NTP servers that
     * the code names), or null when none is set.
     */
    public static String host() {
        String server = System.getProperty(PROPERTY);
        if (server == null || server.length() == 0) {
            return null;
        }
        return Uri.parse(server).getHost();
    }

    /**
     * The same rewrite for the Volley queues.
     */
    public static final HurlStack.UrlRewriter URL_REWRITER = new HurlStack.UrlRewriter() {
        @Override
        public String rewriteUrl(String originalUrl) {
            return rewrite(originalUrl);
        }
    };
}
