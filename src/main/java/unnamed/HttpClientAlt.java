/*
 * Sends one GET request to requestUrl, with params as the query string when non-empty. It uses the
 * same timeouts and body reading as HttpClient but does not rewrite the URL. Caught exceptions are
 * only printed, so statusCode and body keep what they held: a timeout while reading a 200 body
 * returns 200 with the lines read so far. Errors are not caught; they reach the caller after the
 * finally block closes the reader and connection.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

public class HttpClientAlt {

    public static class HttpResponse {
        public StringBuilder body = new StringBuilder();
        public int statusCode;
    }

    public HttpResponse fetch(String requestUrl, String params) {
        if (TextUtils.isEmpty(requestUrl)) {
            throw new IllegalArgumentException("can not use empty path or parameter to request!");
        }
        URL url = null;
        HttpURLConnection conn = null;
        BufferedReader buf = null;
        HttpResponse response = new HttpResponse();

        try {
            url = TextUtils.isEmpty(params) ? 
                    new URL(requestUrl) : new URL(requestUrl + "?" + params);
            Log.v("NetAccess", "access " + requestUrl + "?" + params);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(6000);

            response.statusCode = conn.getResponseCode();
            if (response.statusCode == HttpURLConnection.HTTP_OK) {
                InputStream is = conn.getInputStream();
                buf = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                String line;
                while (null != (line = buf.readLine())) {
                    response.body.append(line);
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != buf) {
                try {
                    buf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (null != conn) {
                conn.disconnect();
            }
        }

        return response;
    }
}
