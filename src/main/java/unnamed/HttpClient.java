/*
 * Sends one GET request and returns its status and body as one string. The URL is requestUrl, plus
 * "?" and params when params is non-empty, passed whole through ServerConfig.rewrite. Connecting
 * times out after 5 seconds and reading after 6. Every failure is caught and reported as status 0
 * with an empty body. The reader and connection are closed on every path.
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

public class HttpClient {

    public static class HttpResponse {
        public StringBuilder body = new StringBuilder();
        public int statusCode;
    }

    public HttpResponse fetch(String requestUrl, String params) {
        if (TextUtils.isEmpty(requestUrl)) {
            // Only requestUrl is checked; a null or empty params just means no query string.
            throw new IllegalArgumentException("can not use empty path or parameter to request!");
        }
        URL url = null;
        HttpURLConnection conn = null;
        BufferedReader buf = null;
        HttpResponse response = new HttpResponse();

        try {
            url = TextUtils.isEmpty(params) ? 
                    new URL(ServerConfig.rewrite(requestUrl)) : new URL(ServerConfig.rewrite(requestUrl + "?" + params));
            Log.v("NetAccess", "access " + requestUrl + "?" + params);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(6000);

            // statusCode is 0 when no complete response arrives; only a 200 response fills the body.
            response.statusCode = conn.getResponseCode();
            if (response.statusCode == HttpURLConnection.HTTP_OK) {
                InputStream is = conn.getInputStream();
                buf = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                String line;
                // readLine drops line breaks, so a body of "a\nb" comes back as "ab".
                while (null != (line = buf.readLine())) {
                    response.body.append(line);
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            response.statusCode = 0;
            response.body.setLength(0);
        } catch (IOException e) {
            e.printStackTrace();
            response.statusCode = 0;
            response.body.setLength(0);
        } catch (Exception e) {
            e.printStackTrace();
            response.statusCode = 0;
            response.body.setLength(0);
        } catch (Error e) {
            e.printStackTrace();
            response.statusCode = 0;
            response.body.setLength(0);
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
