/*
 * Stand-in for the CyberGarage UPnP library's HTTP server list (org.cybergarage.http), which no
 * package registry serves. Own code written from its callers (SmbServerThread,
 * RemoteMediaPlayService): it opens one real HTTP server on the loopback address, hands each
 * request to the registered unnamed.RequestListener, and stops and closes it again.
 */
package org.cybergarage.http;

import java.net.InetAddress;
import java.util.Vector;

import unnamed.RequestListener;

public class HTTPServerList extends Vector<HTTPServer> {

    /**
     * Opens a server on the given port of the loopback address. Returns false, with the list left
     * empty, when the port cannot be bound.
     */
    public boolean open(int port) {
        close();
        clear();
        HTTPServer server = new HTTPServer();
        if (!server.open(InetAddress.getLoopbackAddress(), port)) {
            return false;
        }
        add(server);
        return true;
    }

    public HTTPServer getHTTPServer(int index) {
        return get(index);
    }

    public void addRequestListener(RequestListener listener) {
        for (HTTPServer server : this) {
            server.addRequestListener(listener);
        }
    }

    public void start() {
        for (HTTPServer server : this) {
            server.start();
        }
    }

    public void stop() {
        for (HTTPServer server : this) {
            server.stop();
        }
    }

    public void close() {
        for (HTTPServer server : this) {
            server.close();
        }
    }
}
