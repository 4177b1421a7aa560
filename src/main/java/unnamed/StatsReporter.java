/*
 * Sends one stats hit when run: a GET through HttpClient, so the URL is rewritten, with query as
 * the id and the current millisecond time as an extra parameter. The response is ignored.
 */
package unnamed;

import android.util.Log;

public class StatsReporter implements Runnable {

    public String query;
    
    @Override
    public void run() {
        try {
            String params = "id=" + query + "&_" + System.currentTimeMillis();
            HttpClient client = new HttpClient();
            Log.d("tmalltest", "http://stats.example/i/magicbox_helper?" + params);
            client.fetch("http://stats.example/i/magicbox_helper", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
