/*
 * Reads app fields from a JSON object; any missing or mistyped key makes the constructor throw
 * JSONException.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class AppInfo {
	public final String appId;
	public final String packageName;
	public final int versionCode;
	public final String downloadUrl;
	
	public AppInfo(JSONObject obj) throws JSONException {
		appId = obj.getString("id");
		// The name is read only so that its absence throws; the value is discarded.
		obj.getString("name");
		packageName = obj.getString("package");
		versionCode = obj.getInt("version_code");
		downloadUrl = obj.getString("url");
	}

}
