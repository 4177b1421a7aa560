/*
 * Runs an accept loop on a server socket and hands each accepted socket to a new HttpServerThread,
 * passing this acceptor along. The loop keeps going only while acceptThread still refers to the
 * thread running it. Changing or clearing that field from another thread ends the loop once the
 * current accept returns. A null serverSocket or a failed accept also ends it.
 */
package unnamed;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.cybergarage.util.ListenerList;

public class ConnectionAcceptor implements Runnable {
    public ServerSocket serverSocket = null;
    public InetAddress bindAddress = null;
    public int port = 0;
    public ListenerList listeners = new ListenerList();
    public Thread acceptThread = null;

    public ConnectionAcceptor() {
        serverSocket = null;
    }

    @Override
    public void run() {
        // With no server socket there is nothing to accept, so run returns at once.
        if (null == serverSocket) return;

        Thread thisThread = Thread.currentThread();
        // Comparing the field with the thread captured above lets another thread stop the loop
        // just by reassigning acceptThread.
        while (acceptThread == thisThread) {
            Thread.yield();
            Socket sock;
            try {
                // Reading the field into a local once keeps the null check and the accept call on
                // the same socket, even if serverSocket is replaced meanwhile.
                ServerSocket soc = serverSocket;
                sock = null;
                if (null != soc) {
                    try {
                        Socket accepted = soc.accept();
                        // Each accepted socket gets a 15000 ms read timeout, so a read that sees
                        // no data for 15 seconds fails instead of blocking forever.
                        accepted.setSoTimeout(15000);
                        sock = accepted;
                    } catch (Exception ignorable) {
                    }
                }

                if (sock != null) {
                    String message = "sock = " + sock.getRemoteSocketAddress();
                }
            } catch (Exception ignorable) {
                return;
            }

            // A failed accept leaves sock null, and returning here ends the loop and the thread.
            if (sock == null) return;
            new HttpServerThread(this, sock).start();
        }
    }
}
