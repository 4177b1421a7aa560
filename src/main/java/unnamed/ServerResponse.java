package unnamed;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A response of the local HTTP server: a status code over the shared header and content parts.
 */
public class ServerResponse extends ResponseBase {
    public int statusCode = 0;

    /**
     * Sets the Date field in the HTTP date form, e.g. "Sun, 06 Nov 1994 08:49:37 GMT".
     */
    public void setDate(Calendar date) {
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        setHeader("Date", format.format(date.getTime()));
    }

    /**
     * The status line and the header lines, each ending in CRLF; the caller adds the empty line.
     */
    public String getHeaderText() {
        return "HTTP/" + version + " " + statusCode + " " + getReasonPhrase(statusCode) + "\r\n"
                + getHeaderLines();
    }

    public static String getReasonPhrase(int code) {
        switch (code) {
            case 200:
                return "OK";
            case 206:
                return "Partial Content";
            case 400:
                return "Bad Request";
            case 416:
                return "Requested Range Not Satisfiable";
            default:
                return "";
        }
    }
}
