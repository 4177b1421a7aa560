/*
 * Downloads an image over HTTP and decodes it into a Bitmap. Every failure, including running out
 * of memory, is logged and returns null.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

public class BitmapDownloader {

    public Bitmap downloadBitmap(String url, Bitmap.Config preferredConfig) {

        // A null or empty url returns null quietly. A url that is not empty but fails
        // AppHelper.isBlank throws instead.
        if (TextUtils.isEmpty(url)) return null;
        if (AppHelper.isBlank(url))
            throw new IllegalArgumentException("can not use empty url to request!");

        HttpURLConnection conn = null;
        Bitmap result = null;

        try {
            // The url goes through ServerConfig.rewrite before it is parsed, so the host actually
            // contacted may differ from the argument.
            URL url2Get = new URL(ServerConfig.rewrite(url));
            conn = (HttpURLConnection) url2Get.openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            // Reading the response code sends the request before the body stream is opened. Both
            // timeouts are 5000 ms.
            conn.getResponseCode();
            InputStream is = conn.getInputStream();

            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inScaled = false;
            opts.inDither = false;
            if (preferredConfig != null) opts.inPreferredConfig = preferredConfig;
            // decodeStream returns null for data it cannot decode. That null is returned
            // unchanged.
            result = BitmapFactory.decodeStream(is, null, opts);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } finally {
            if (conn != null) conn.disconnect();
        }

        return result;
    }
}
