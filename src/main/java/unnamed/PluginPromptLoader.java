/*
 * Asks a remote list service for a plugin prompt, keyed by the controller's pluginDir and
 * pluginLabel. It Base64-decodes the response's data field, decrypts it with
 * LauncherUtils.decryptDes and parses the result as inner JSON. When both the outer and inner
 * success flags are true, it fills a PluginEntry and posts it to the controller's messageHandler.
 * Any failure ends the run with only a printed stack trace, and nothing is posted.
 */
package unnamed;

import android.os.Bundle;
import android.os.Message;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

public class PluginPromptLoader implements Runnable {
    public final PluginPromptController controller;

    public PluginPromptLoader(PluginPromptController pluginPromptController) {
        this.controller = pluginPromptController;
    }

    @Override // java.lang.Runnable
    public void run() {
        // pluginDir is sent as the channel parameter and pluginLabel as package_name.
        String query = "channel=" + this.controller.pluginDir + "&package_name=" + this.controller.pluginLabel;
        HttpClient.HttpResponse resJson = new HttpClient().fetch("http://service.launcher.example/gg/list", query);
        // A status other than 200, or a null body, skips all parsing, so no message is sent.
        if (resJson.statusCode == 200 && resJson.body != null) {
            try {
                JSONObject jsonObj = new JSONObject(resJson.body.toString());
                // getBoolean throws JSONException if success is absent or not a boolean, and that
                // exception is caught below.
                boolean success = jsonObj.getBoolean("success");
                if (success) {
                    String data = jsonObj.getString("data");
                    String json_data = "";
                    try {
                        byte[] encryptedData = Base64.decode(data, Base64.DEFAULT);
                        byte[] json_byte_data = LauncherUtils.decryptDes("KEY_PLACEHOLDER", encryptedData);
                        // The decrypted bytes are turned into text with the platform default
                        // charset.
                        json_data = new String(json_byte_data);
                    } catch (Exception e) {
                        // json_data stays empty; parsing it below fails and is logged
                    }
                    JSONObject dataJson = new JSONObject(json_data);
                    boolean dataSuccess = dataJson.getBoolean("success");
                    // A false inner flag posts nothing, even though the outer response succeeded.
                    if (dataSuccess) {
                        // Each field is copied only when its key is present, so absent keys leave
                        // the PluginEntry defaults; a non-numeric sn makes getInt throw and drops
                        // the whole entry.
                        PluginEntry pluginEntry = new PluginEntry();
                        if (dataJson.has("name")) {
                            pluginEntry.name = dataJson.getString("name");
                        }
                        if (dataJson.has("package_name")) {
                            pluginEntry.packageName = dataJson.getString("package_name");
                        }
                        if (dataJson.has("url")) {
                            pluginEntry.url = dataJson.getString("url");
                        }
                        if (dataJson.has("icon")) {
                            pluginEntry.icon = dataJson.getString("icon");
                        }
                        if (dataJson.has("title")) {
                            pluginEntry.title = dataJson.getString("title");
                        }
                        if (dataJson.has("content")) {
                            pluginEntry.content = dataJson.getString("content");
                        }
                        if (dataJson.has("down_btn")) {
                            pluginEntry.downloadButton = dataJson.getString("down_btn");
                        }
                        if (dataJson.has("cancel_btn")) {
                            pluginEntry.cancelButton = dataJson.getString("cancel_btn");
                        }
                        if (dataJson.has("sn")) {
                            pluginEntry.sn = dataJson.getInt("sn");
                        }
                        Message message = Message.obtain();
                        message.what = 0;
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("extra_info", pluginEntry);
                        message.setData(bundle);
                        // The handler receives a message with what 0 and the entry stored under
                        // extra_info, and it reads the entry on the handler's own thread.
                        this.controller.messageHandler.sendMessage(message);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
