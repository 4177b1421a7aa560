package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

/**
 * Runs shell commands through the local adb daemon, which runs them as root on boxes where
 * RootCheckThread finds uid 0.
 */
public class ShellExecutor {

    public static ShellExecutor instance;

    public int rootState = -1;

    public static synchronized ShellExecutor getInstance() {
        if (instance == null) {
            instance = new ShellExecutor();
        }
        return instance;
    }

    /**
     * Checked once; the answer is kept for the life of the process.
     */
    public synchronized boolean isRootAvailable() {
        if (rootState == -1) {
            rootState = 0;
            Process process = null;
            try {
                process = new ProcessBuilder("sh").redirectErrorStream(true).start();
                RootCheckThread check = new RootCheckThread(process,
                        new DataInputStream(process.getInputStream()),
                        new DataOutputStream(process.getOutputStream()));
                check.start();
                check.join(3000);
                synchronized (check) {
                    rootState = check.rootState == 1 ? 1 : 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (process != null) {
                    process.destroy();
                }
            }
        }
        return rootState == 1;
    }

    public Result exec(String command) {
        Result result = new Result();
        Process process = null;
        try {
            process = new ProcessBuilder("adb", "-s", "127.0.0.1:5555", "shell", command)
                    .redirectErrorStream(true).start();
            InputStream in = process.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            process.waitFor();
            result.output = out.toString();
        } catch (Exception e) {
            e.printStackTrace();
            result.output = String.valueOf(e.getMessage());
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        return result;
    }

    public static class Result {
        public String output = "";

        public String getOutput() {
            return output;
        }
    }
}
