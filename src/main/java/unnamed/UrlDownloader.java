package unnamed;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * GETs a url with a query and keeps the text body. The status is the HTTP code, -100 after a
 * socket timeout and 0 when no answer came; content stays null unless the code is 200.
 */
public class UrlDownloader {

    public HttpResponse download(String url, String query) {
        HttpResponse response = new HttpResponse();
        HttpURLConnection conn = null;
        BufferedReader reader = null;
        try {
            String target = url;
            if (!TextUtils.isEmpty(query)) {
                target = url + (url.indexOf('?') >= 0 ? "&" : "?") + query;
            }
            conn = (HttpURLConnection) new URL(ServerConfig.rewrite(target)).openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            response.statusCode = conn.getResponseCode();
            if (response.statusCode == HttpURLConnection.HTTP_OK) {
                reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                StringBuffer content = new StringBuffer();
                String line;
                while ((line = reader.readLine()) != null) {
                    content.append(line);
                }
                response.content = content;
            }
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            response.statusCode = -100;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return response;
    }
}
