package unnamed;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The parts that an HTTP request and an HTTP response share: the first line, the header fields in
 * their order, and the content, held either as bytes or as a stream.
 */
public class ResponseBase {
    public String version = "1.1";
    public String firstLine = "";
    public List<String[]> headers = new ArrayList<String[]>();
    public byte[] contentBytes = new byte[0];
    public InputStream contentStream = null;

    /**
     * The n-th space-separated token of the first line ("GET /a HTTP/1.1": 0 method, 1 URI,
     * 2 version), or "" when there are fewer tokens.
     */
    public String getFirstLineToken(int index) {
        String[] tokens = firstLine.trim().split(" +");
        if (index < 0 || index >= tokens.length) {
            return "";
        }
        return tokens[index];
    }

    public String getHeaderValue(String name) {
        for (String[] header : headers) {
            if (header[0].equalsIgnoreCase(name)) {
                return header[1];
            }
        }
        return "";
    }

    /**
     * Replaces the value of a field of that name (names compare ignoring case), or adds the field.
     */
    public void setHeader(String name, String value) {
        for (String[] header : headers) {
            if (header[0].equalsIgnoreCase(name)) {
                header[1] = value;
                return;
            }
        }
        headers.add(new String[]{name, value});
    }

    public String getHeaderLines() {
        StringBuilder lines = new StringBuilder();
        for (String[] header : headers) {
            lines.append(header[0]).append(": ").append(header[1]).append("\r\n");
        }
        return lines.toString();
    }

    public String getContentString() {
        return contentBytes == null ? "" : new String(contentBytes);
    }

    public void setContentLength(long length) {
        setHeader("Content-Length", Long.toString(length));
    }

    /**
     * 0 when the field is missing or not a number.
     */
    public long getContentLength() {
        try {
            return Long.parseLong(getHeaderValue("Content-Length").trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public boolean isChunked() {
        return getHeaderValue("Transfer-Encoding").trim().equalsIgnoreCase("chunked");
    }

    public boolean hasRange() {
        return getHeaderValue("Range").trim().length() > 0;
    }

    /**
     * First and last byte of a "Range: bytes=first-last" field. A missing or unreadable bound
     * gives 0 for the first and -1 for the last, so "bytes=100-" gives {100, -1}.
     */
    public long[] getRange() {
        long[] range = {0L, -1L};
        String value = getHeaderValue("Range").trim();
        int eq = value.indexOf('=');
        if (eq >= 0) {
            value = value.substring(eq + 1);
        }
        int comma = value.indexOf(',');
        if (comma >= 0) {
            value = value.substring(0, comma);
        }
        int dash = value.indexOf('-');
        if (dash < 0) {
            return range;
        }
        try {
            range[0] = Long.parseLong(value.substring(0, dash).trim());
        } catch (NumberFormatException e) {
        }
        try {
            range[1] = Long.parseLong(value.substring(dash + 1).trim());
        } catch (NumberFormatException e) {
        }
        return range;
    }
}
