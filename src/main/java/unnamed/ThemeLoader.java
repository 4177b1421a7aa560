package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.calvatix.themer.Config;
import com.calvatix.themer.ThemeHelper;

import java.io.FileInputStream;
import java.util.Properties;

public class ThemeLoader implements Runnable {

    public final ThemeHelper themeHelper;
    public final  Config config;
    public final ThemeHelper.UnInstallCallback callback;

    public ThemeLoader(ThemeHelper themehelper, Config config, ThemeHelper.UnInstallCallback uninstallcallback){
        themeHelper = themehelper;
        this.config = config;
        callback = uninstallcallback;
    }


    @Override
    public void run() {
        ThemeHelper.ResourceType type;
        // Determine the theme's resource type from its property files
        check:
        {
            if (config == null) {
                type = ThemeHelper.ResourceType.DAMAGED;
                break check;
            }
            Properties properties = new Properties();
            try (FileInputStream in = new FileInputStream(config.resolveFile("init.properties"))) {
                properties.load(in);
            } catch (Exception e) {
                e.printStackTrace();
                type = ThemeHelper.ResourceType.DAMAGED;
                break check;
            }
            properties.getProperty("name");
            String typeValue = properties.getProperty("type");
            if (TextUtils.equals("0", typeValue)) {
                type = ThemeHelper.ResourceType.ORIGIN;
            } else if (TextUtils.equals("1", typeValue)) {
                String attach = properties.getProperty("attach");
                if (TextUtils.isEmpty(attach)) {
                    type = ThemeHelper.ResourceType.DAMAGED;
                } else {
                    Properties colors = themeHelper.configProperties;
                    if (colors != null) {
                        colors.clear();
                    } else {
                        themeHelper.configProperties = new Properties();
                    }
                    try (FileInputStream in = new FileInputStream(config.resolveFile("colors.properties"))) {
                        themeHelper.configProperties.load(in);
                    } catch (Exception e) {
                        e.printStackTrace();
                        type = ThemeHelper.ResourceType.DAMAGED;
                        break check;
                    }
                    Properties sizes = themeHelper.textSizeProperties;
                    if (sizes != null) {
                        sizes.clear();
                    } else {
                        themeHelper.textSizeProperties = new Properties();
                    }
                    try (FileInputStream in = new FileInputStream(config.resolveFile("sizes.properties"))) {
                        themeHelper.textSizeProperties.load(in);
                    } catch (Exception e) {
                        e.printStackTrace();
                        type = ThemeHelper.ResourceType.DAMAGED;
                        break check;
                    }
                    type = ThemeHelper.ResourceType.ATTACH.setAttachTo(attach);
                }
            } else {
                type = TextUtils.equals("2", typeValue) ? ThemeHelper.ResourceType.DYNAMIC
                        : ThemeHelper.ResourceType.DAMAGED;
            }
        }
        final ThemeHelper.ResourceType result = type;
        (new Handler(Looper.getMainLooper())).post(new Runnable() {
            @Override
            public void run() {
                callback.onUnInstallFinish(result);
            }
        });
    }
}
