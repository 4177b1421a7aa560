package unnamed;

import java.util.HashMap;
import java.util.Map;

public class ApiRequest extends y9 {
    public ApiRequest(RequestManager manager, String url, o9.b listener, o9.a_2 errorListener) {
        super(url, listener, errorListener);
    }

    @Override
    public Map<String, String> h() {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Referer", "http://www.launcher.example");
        headers.put("X-Device", DeviceInfoCollector.deviceKey);
        headers.put("X-VersionName", DeviceInfoCollector.deviceName);
        headers.put("X-VersionCode", DeviceInfoCollector.deviceCode);
        headers.put("X-Channel", DeviceInfoCollector.channelName);
        return headers;
    }
}
