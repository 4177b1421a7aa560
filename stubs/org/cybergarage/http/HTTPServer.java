/*
 * Stand-in for the CyberGarage UPnP library's HTTP server (org.cybergarage.http), which no package
 * registry serves. Own code written from its callers: a plain blocking HTTP/1.x server on a local
 * socket. Each connection is read into an unnamed.RangeResponseSender (request line and headers),
 * given to the request listeners, and closed after the answer. The bind address and port are the
 * fields b and c, the names that SmbServerThread reads.
 */
package org.cybergarage.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.RangeResponseSender;
import unnamed.RequestListener;
import unnamed.SocketStreams;

public class HTTPServer implements Runnable {
    /** The address the server is bound to, null while closed. */
    public InetAddress b;
    /** The port the server listens on, 0 while closed. */
    public int c;

    public ServerSocket serverSocket;
    public Thread acceptThread;
    public List<RequestListener> listeners = new CopyOnWriteArrayList<RequestListener>();

    public boolean open(InetAddress address, int port) {
        if (serverSocket != null) {
            return true;
        }
        try {
            ServerSocket socket = new ServerSocket();
            socket.setReuseAddress(true);
            socket.bind(new InetSocketAddress(address, port));
            serverSocket = socket;
            b = address;
            c = socket.getLocalPort();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public boolean close() {
        if (serverSocket == null) {
            return true;
        }
        try {
            serverSocket.close();
        } catch (IOException e) {
            return false;
        } finally {
            serverSocket = null;
            b = null;
            c = 0;
        }
        return true;
    }

    public void addRequestListener(RequestListener listener) {
        listeners.add(listener);
    }

    public synchronized boolean start() {
        if (serverSocket == null) {
            return false;
        }
        if (acceptThread == null) {
            acceptThread = new Thread(this, "HTTPServer:" + c);
            acceptThread.start();
        }
        return true;
    }

    public synchronized boolean stop() {
        acceptThread = null;
        return true;
    }

    @Override
    public void run() {
        Thread self = Thread.currentThread();
        while (acceptThread == self) {
            ServerSocket socket = serverSocket;
            if (socket == null) {
                break;
            }
            final Socket client;
            try {
                client = socket.accept();
            } catch (IOException e) {
                break;
            }
            // A stop() while blocked in accept leaves the last connection unanswered.
            if (acceptThread != self) {
                try {
                    client.close();
                } catch (IOException e) {
                }
                break;
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    serve(client);
                }
            }, "HTTPServer:" + c + ":request").start();
        }
    }

    /**
     * Reads one request and lets every listener answer it; the connection is closed afterwards.
     */
    public void serve(Socket client) {
        SocketStreams streams = new SocketStreams(client);
        try {
            RangeResponseSender request = new RangeResponseSender();
            request.responseWriter = streams;
            if (streams.input != null && readHeader(streams.input, request)) {
                for (RequestListener listener : listeners) {
                    listener.handleRequest(request);
                }
            }
        } catch (IOException e) {
        } finally {
            streams.close();
        }
    }

    /**
     * Fills the request line and the header fields from the stream. Returns false when the stream
     * ends before a request line.
     */
    public static boolean readHeader(InputStream in, RangeResponseSender request) throws IOException {
        String line = readLine(in);
        while (line != null && line.length() == 0) {
            line = readLine(in);
        }
        if (line == null) {
            return false;
        }
        request.firstLine = line;
        while ((line = readLine(in)) != null && line.length() > 0) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                request.setHeader(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
            }
        }
        return true;
    }

    /** Reads one CRLF- or LF-terminated line, or null at the end of the stream. */
    public static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        int ch;
        while ((ch = in.read()) != -1) {
            if (ch == '\n') {
                break;
            }
            if (ch != '\r') {
                buffer.write(ch);
            }
        }
        if (ch == -1 && buffer.size() == 0) {
            return null;
        }
        return buffer.toString("UTF-8");
    }
}
