package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONObject;

/**
 * Asks the launcher service for the DNS address of this package and channel and stores it as the
 * key address, the one DnsChanger compares the Wi-Fi network's static DNS with.
 */
public class DnsRequest {
    public static final String DNS_URL = "http://service.launcher.example/dns/info";

    public Context context;
    public String packageName;
    public String channel;
    public RequestTask task;

    public DnsRequest(Context context) {
        this.context = context;
    }

    /**
     * Fetches the address in the background; a response with "success" and a non-empty "dns"
     * replaces the stored key address; onStored, when given, runs after that.
     */
    public class RequestTask extends AsyncTask<Void, Void, String> {
        public final Runnable onStored;

        public RequestTask(Runnable onStored) {
            this.onStored = onStored;
        }

        @Override
        public String doInBackground(Void... params) {
            String query = "channel=" + channel + "&package_name=" + packageName;
            HttpClient.HttpResponse response = new HttpClient().fetch(DNS_URL, query);
            if (response.statusCode != 200 || response.body.length() == 0) {
                return null;
            }
            try {
                JSONObject json = new JSONObject(response.body.toString());
                if (json.optBoolean("success") && !json.isNull("dns")) {
                    return json.getString("dns");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(String dns) {
            Log.d("DNSManager", "dns " + dns);
            if (!TextUtils.isEmpty(dns)) {
                LauncherUtils.setKeyAddress(context, dns);
                if (onStored != null) {
                    onStored.run();
                }
            }
            task = null;
        }
    }
}
