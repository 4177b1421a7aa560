/*
 * Starts one long-lived sh process in the constructor and lets callers write text to its standard
 * input. Error output is merged into standard output, and a LineReaderTask thread is started with
 * this object. Messages with what 0 that reach the handler with a non-null String are passed to
 * the listener on the handler's thread.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ShellProcess {
    public Process process;
    public OutputStream output;
    public InputStream input;

    public ShellListener listener;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs this object, so
     * listener callbacks run on that thread.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    String line = (String) msg.obj;
                    if (line != null && listener != null) {
                        listener.onOutput(line);
                    }
            }
        }
    };

    public ShellProcess() {
        try {
            // Merging the error stream means one reader of the input stream sees both normal and
            // error output, in order.
            process = new ProcessBuilder("sh").redirectErrorStream(true).start();
            output = process.getOutputStream();
            input = process.getInputStream();

            new Thread(new LineReaderTask(this)).start();
        } catch (IOException e) {
            // Failure to start the shell is rethrown unchecked, so construction fails rather than
            // leaving a half-built object.
            throw new RuntimeException(e);
        }
    }

    public void write(String data) {
        // Null or empty data writes nothing.
        if (output == null || TextUtils.isEmpty(data)) {
            return;
        }

        // getBytes uses the platform default charset. The caller must supply the line ending for
        // sh to run a command.
        byte[] b = data.getBytes();
        try {
            output.write(b, 0, b.length);
            // Flushing pushes the bytes to the shell at once rather than leaving them buffered.
            output.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public interface ShellListener {
        void onOutput(String line);
    }
}
