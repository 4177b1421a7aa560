/*
 * Runnable that fetches a URL with an HTTP GET and hands the result to a subclass parser and an
 * optional callback. run opens the connection with five-second connect and read timeouts, passes a
 * 200 body to parseResponse and its result to onSuccess, and reports any other status code through
 * onFailure. callback is read only inside run, so it must be set before run starts.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public abstract class UrlFetcher<T> implements Runnable
{
    public String url;
    public FetchCallback<T> callback;

    public UrlFetcher(String url) {
        this.url = url;
    }

    @Override
    public void run() {
        HttpURLConnection conn = null;
        InputStream bodyStream = null;
        try {
            URL url = new URL(this.url);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            final int code = conn.getResponseCode();
            // For non-200 codes the error stream is opened only so that it can be closed below; it
            // is never read.
            bodyStream = code == 200 ? conn.getInputStream() : conn.getErrorStream();
            if (callback != null) {
                if (code == 200) {
                    callback.onSuccess(parseResponse(bodyStream));
                } else {
                    callback.onFailure(code);
                }
            }
        } catch (Exception e) {
            // Any exception, including one thrown by parseResponse or by onSuccess itself, ends up
            // here and is reported as code -1.
            e.printStackTrace();
            // -1 as HttpURLConnection gives when there is no valid status
            if (callback != null) {
                callback.onFailure(-1);
            }
        } finally {
            try {
                if (bodyStream != null) {
                    bodyStream.close();
                }
            } catch (IOException e) {}
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public abstract T parseResponse(InputStream in);

    public static interface FetchCallback<T> {
        void onSuccess(T result);
        void onFailure(int code);
    }
}
