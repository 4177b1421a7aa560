/*
 * Stand-in for the launcher's servers (channel config, splash, update, plug-ins, theme list,
 * recommendations, DNS and ad lists), which are other programs that can't be had here. Own code:
 * a plain HTTP server on a free port of 127.0.0.1 that answers a request with the file at its path
 * under the given folder (the query is not looked at), and 404 for everything else, and so for
 * every request when no folder is given. The system property calvatix.server points the program at
 * it (unnamed.ServerConfig).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class ContentServer implements HttpHandler {
    public final File root;
    public final HttpServer server;

    public ContentServer(File root) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this);
        server.start();
    }

    /** The server's address, e.g. http://127.0.0.1:40123 */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        File file = root == null ? null : new File(root, exchange.getRequestURI().getPath());
        byte[] body = null;
        if (file != null && file.isFile()
                && file.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator)) {
            body = Files.readAllBytes(file.toPath());
        }
        exchange.getRequestBody().close();
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        if (body != null) {
            out.write(body);
        }
        out.close();
    }
}
