/*
 * Finishes theme installs and reports their failures. verifyMd5AndUnzip checks a downloaded zip,
 * unpacks it and records its MD5, then validateAndInstall checks the extracted files. Failures
 * reach the caller's listener on the main thread. The installing and listeners maps are keyed by
 * theme name and filled by the install entry point, and takeListener empties both entries so the
 * theme can be installed again.
 */
package com.calvatix.themer;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;

import unnamed.InstallSuccessRunnable;
import unnamed.LauncherUtils;
import unnamed.Md5Utils;
import unnamed.PropertiesStore;
import unnamed.ResourceChecker;

public class InstallEngine{
    public Map<String, Boolean> installing = new HashMap<String, Boolean>();
    public Map<String, InstallListener> listeners = new HashMap<String, InstallListener>();

    /**
     * Removes the theme's in-progress flag and its listener together, so each listener is handed
     * out at most once.
     */
    public static InstallListener takeListener(InstallEngine engine, Config config){
        InstallListener listener = null;
        if(config != null && config.theme != null){
            String themeName = config.theme.name();
            engine.installing.remove(themeName);
            listener = engine.listeners.remove(themeName);
        }
        return listener;
    }
    public static class InstallException extends Exception {
        private static final long serialVersionUID = 1L;
        public InstallException(String detailedMessage) {
            super(detailedMessage);
        }
    }
    public interface InstallListener {
        public void onSuccess(Config config);
        public void onFailure(InstallException e);
    }

    public final void verifyMd5AndUnzip(Config config){
        String md5 = config.md5;
        String path = config.zipPath;
        String currentMd5 = null;
        try {
            // A hashing failure leaves currentMd5 null, and that still counts as a match when the
            // expected md5 is also null.
            currentMd5 = Md5Utils.computeMd5(path);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(TextUtils.equals(md5, currentMd5)){
            //MD5校验通过，执行解压
            try {
                config.theme.toString();
                FileInputStream fileInputStream = new FileInputStream(config.zipPath);
                // The archive is unpacked into themeRootDir, while validateAndInstall later checks
                // extractDir beneath it.
                LauncherUtils.unzip(fileInputStream, config.themeRootDir);
                new PropertiesStore(config.themeRootDir).saveEntry(config.theme.toString(), config.md5);

                validateAndInstall(config);

            } catch (Exception e) {
                //ZIP包解压失败(unzip error)
                notifyFailure(config,new InstallException("ZIP解压失败:" + e.toString()));
            }
        }else{
            //ZIP包MD5校验失败(invalid ZIP file)
            notifyFailure(config,new InstallException("ZIP包MD5校验失败"));
        }

    }

    public final void validateAndInstall(Config config) {

        //检验资源是否完整（verify resource files)
        ResourceChecker checker = new ResourceChecker();
        boolean resourceComplete = checker.isResourceComplete(config.extractDir);

        if(resourceComplete){
            Handler handler = new Handler(Looper.getMainLooper());
            // 安装成功
            handler.post(new InstallSuccessRunnable(this,config));
        }else{
            //缺失资源文件
            notifyFailure(config,new InstallException("资源验证失败"));
        }
    }

    public final void notifyFailure(final Config config,final InstallException exception){
        Handler handler = new Handler(Looper.getMainLooper());
        // The listener is looked up when the post runs, not when the failure happens; if it has
        // already been taken, nothing is reported.
        handler.post(new Runnable() {
            @Override
            public void run() {
                InstallListener listener = takeListener(InstallEngine.this, config);
                if(listener != null){
                    listener.onFailure(exception);
                }
            }
        });
    }
}
