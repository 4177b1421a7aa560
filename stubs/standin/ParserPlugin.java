/*
 * Shared part of the stand-ins for the parser plug-ins (com.calvatix.launcher.*.parser.Parser) that
 * DataFetcher loads from the files PatchUpdater downloads: other programs, delivered by the servers
 * as dex, that no JVM host loads. Own code: a stand-in reads the source that its plug-in stands
 * between, a server at the address of the calvatix.server property (the servers' stand-in answers
 * from its content folder), and turns its plain text into the JSON that the plug-in's callers read.
 * No answer from the source gives null, as a plug-in with no data does.
 */
package standin;

import com.calvatix.parser.Parser;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public abstract class ParserPlugin implements Parser {
    public String errorMsg;

    /** The answer to the caller's input, or null when the source has none. */
    public abstract JSONObject answer(JSONObject input) throws Exception;

    @Override
    public JSONObject parse(JSONObject json) {
        try {
            return answer(json);
        } catch (Exception e) {
            errorMsg = String.valueOf(e);
            return null;
        }
    }

    @Override
    public int getVersion() {
        return 1;
    }

    @Override
    public String getErrorMsg() {
        return errorMsg;
    }

    /** The server's url of a path, or null for an empty path. */
    public static String url(String path) {
        String server = System.getProperty("calvatix.server");
        if (path == null || path.length() == 0 || server == null) {
            return null;
        }
        return server + path;
    }

    /** The lines of the server's answer at path, or null when it answers nothing. */
    public List<String> read(String path) throws Exception {
        String url = url(path);
        if (url == null) {
            return null;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(5000);
        try {
            if (connection.getResponseCode() != 200) {
                errorMsg = url + ": " + connection.getResponseCode();
                return null;
            }
            List<String> lines = new ArrayList<String>();
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.trim().length() > 0) {
                    lines.add(line);
                }
            }
            reader.close();
            return lines;
        } finally {
            connection.disconnect();
        }
    }
}
