package unnamed;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;

/**
 * Runs one shell command and waits for it.
 */
public class AdbSyncTask {

    /**
     * Runs command in sh, or in su when root is set. The result's index is the exit code (-1 when
     * the shell could not run) and its label the command's output, lines joined by '\n'.
     */
    public static ItemEntry execCommand(boolean root, String command) {
        Process process = null;
        StringBuilder output = new StringBuilder();
        int exitCode = -1;
        try {
            process = Runtime.getRuntime().exec(root ? "su" : "sh");
            DataOutputStream os = new DataOutputStream(process.getOutputStream());
            os.write(command.getBytes());
            os.writeBytes("\n");
            os.writeBytes("exit\n");
            os.flush();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                if (output.length() > 0) {
                    output.append('\n');
                }
                output.append(line);
            }
            exitCode = process.waitFor();
            os.close();
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        return new ItemEntry(exitCode, output.toString(), null);
    }
}
