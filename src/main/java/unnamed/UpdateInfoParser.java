package unnamed;

import com.calvatix.update.bean.CalvatixUpdateBean;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateInfoParser<T> {

    public String baseUrl;
    public HashMap<String, String> headers;

    public UpdateInfoParser() {
        baseUrl = GlobalConfig.cachedUserId;
        headers = new HashMap<String, String>();
    }

    /**
     * Returns a CalvatixUpdateBean, or null when jsonData does not parse as a JSON object. Absent or
     * JSON-null keys leave the bean's defaults. Each typed field has its own try, so one bad value
     * skips only that field. For example, "code": "12" is coerced to 12, while "code": "abc"
     * throws and leaves the code unset. The result is typed Object, so callers must cast it.
     */
    public Object parseUpdate(String jsonData) {
        try {
            CalvatixUpdateBean bean = new CalvatixUpdateBean();
            JSONObject json = new JSONObject(jsonData);
            try {
                // getString turns any non-null value into text, so these two fields need no inner
                // try.
                if (!json.isNull("version_name")) bean.setVersionName(json.getString("version_name"));
                if (!json.isNull("update_url")) bean.setUpdateUrl(json.getString("update_url"));
                try {
                    if (!json.isNull("code")) bean.setVersionCode(json.getInt("code"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (!json.isNull("force")) bean.setForce(json.getBoolean("force"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (!json.isNull("update_time")) bean.setUpdateTime(json.getLong("update_time"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (!json.isNull("file_size")) bean.setFileSize(json.getInt("file_size"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (!json.isNull("log")) bean.setUpdateInfo(json.getString("log"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (!json.isNull("hash_md5")) bean.setMd5(json.getString("hash_md5"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (!json.isNull("need_md5")) bean.setNeedMd5(json.getBoolean("need_md5"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (!json.isNull("report_url")) bean.setReportUrl(json.getString("report_url"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return bean;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
