package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.calvatix.themer.BaseHttpRequest;
import com.calvatix.themer.Config;
import com.calvatix.themer.ThemeResourceBeanArray;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Fetches the theme list of the store. The answer is a JSON object {"themes": [...]}, each item
 * with the fields of ThemeResourceData under their own names; the store reads "author" as the
 * archive URL without "http://" and "description" as the archive's MD5. The last good answer is
 * kept in the files dir and handed to onThemeListLoaded before the request starts;
 * onThemeListUpdated gets the fetched list, and true when the request failed.
 * Each item's status is set here from the installed themes: 0 installed with the same MD5,
 * 2 installed with another MD5 (update), 1 not installed.
 */
public class ThemeListHttpRequest extends BaseHttpRequest<ThemeResourceBeanArray> {

    public interface ThemeListCallback {
        public void onThemeListLoaded(ThemeResourceBeanArray themes);

        public void onThemeListUpdated(ThemeResourceBeanArray themes, boolean failed);
    }

    public final Context context;
    public ThemeListCallback callback;

    public ThemeListHttpRequest(Context context, String url, ThemeListCallback callback) {
        super(url, Method.GET, true);
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.callback = callback;
    }

    @Override
    public void run() {
        ThemeResourceBeanArray cached = null;
        File cache = getCacheFile();
        if (cache.exists()) {
            try {
                cached = parse(readAll(new FileInputStream(cache)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (cached != null) {
            new Handler(Looper.getMainLooper()).post(new ThemeApplyTask(this, cached));
        }
        super.run();
    }

    @Override
    public ThemeResourceBeanArray parseResponse(InputStream inputStream) {
        try {
            String body = readAll(inputStream);
            ThemeResourceBeanArray result = parse(body);
            try {
                FileOutputStream out = new FileOutputStream(getCacheFile());
                try {
                    out.write(body.getBytes("UTF-8"));
                } finally {
                    out.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onResult(ThemeResourceBeanArray response, boolean isException, int code, String msg) {
        if (callback != null) {
            callback.onThemeListUpdated(response, isException);
        }
    }

    public final File getCacheFile() {
        return new File(context.getFilesDir(), "theme_list.json");
    }

    public final ThemeResourceBeanArray parse(String body) throws Exception {
        JSONArray array = new JSONObject(body).getJSONArray("themes");
        Properties md5s = new Properties();
        File md5File = new File(Config.getThemeRootDir(context), "md5.properties");
        if (md5File.exists()) {
            FileInputStream in = new FileInputStream(md5File);
            try {
                md5s.load(in);
            } finally {
                in.close();
            }
        }
        List<ThemeResourceBeanArray.ThemeResourceData> list = new ArrayList<ThemeResourceBeanArray.ThemeResourceData>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject themeJson = array.getJSONObject(i);
            JSONArray tagArray = themeJson.optJSONArray("tags");
            // no preview pictures: null, as the store's views take it
            String[] tags = tagArray == null ? null : new String[tagArray.length()];
            for (int j = 0; tags != null && j < tags.length; j++) {
                tags[j] = tagArray.getString(j);
            }
            ThemeResourceBeanArray.ThemeResourceData data = new ThemeResourceBeanArray.ThemeResourceData(
                    themeJson.getString("name"), themeJson.optString("packageName"), themeJson.optString("author"),
                    themeJson.optString("description"), themeJson.optInt("versionCode"), themeJson.optString("versionName"),
                    themeJson.optInt("sortOrder"), themeJson.optString("previewUrl"), themeJson.optString("downloadUrl"),
                    themeJson.optString("md5"), themeJson.optString("filePath"), themeJson.optLong("timestamp"), tags);
            String dirName = data.name.startsWith("theme_") ? data.name : "theme_" + data.name;
            File dir = new File(Config.getThemeRootDir(context), dirName);
            if (!dir.isDirectory()) {
                data.status = ThemeResourceBeanArray.ThemeResourceData.STATUS.DAMAGE.ordinal();
            } else if (TextUtils.equals(md5s.getProperty(data.name), data.description)) {
                data.status = ThemeResourceBeanArray.ThemeResourceData.STATUS.OK.ordinal();
            } else {
                data.status = ThemeResourceBeanArray.ThemeResourceData.STATUS.NEEDUPDATE.ordinal();
            }
            list.add(data);
        }
        return new ThemeResourceBeanArray(list);
    }

    public static String readAll(InputStream in) throws Exception {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
