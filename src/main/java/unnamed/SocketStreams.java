/*
 * Wraps a socket, taking its input and output streams at construction and closing both streams and
 * then the socket together; finalize also runs close. Both methods return false instead of
 * throwing, so a failed open can leave either stream field null.
 */
package unnamed;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class SocketStreams {
    public InputStream input = null;
    public OutputStream output = null;
    public Socket socket = null;

    public SocketStreams(Socket socket) {
        this.socket = socket;
        open();
    }

    public boolean open() {
        try {
            this.input = this.socket.getInputStream();
            this.output = this.socket.getOutputStream();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean close() {
        try {
            if (this.input != null) {
                this.input.close();
            }
            if (this.output != null) {
                this.output.close();
            }
            this.socket.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void finalize() {
        close();
    }
}
