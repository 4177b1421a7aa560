/*
 * Builds the paths a theme install needs from a theme, its URI and its expected MD5. These are a
 * download directory on external storage or in the app cache, a zip name, and an extraction
 * directory under the app's files directory. Scheme classifies the URI so the install code can
 * choose between a download, a local file or an asset, and can strip the prefix.
 */
package com.calvatix.themer;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.util.Locale;

import unnamed.CommonUtils;
import unnamed.Md5Utils;
import unnamed.Named;

public class Config {
    public Named theme;
    public String uri;
    public String md5 = "";
    public String zipPath = "";
    public String downloadDir = "";
    public String zipName = "";
    public String themeRootDir = "";
    public String extractDir;
    public static Config create(Named theme,String uri,String md5,Context context){
        Config config = new Config();
        String themeName = theme.name();
        config.theme = theme;
        String cacheDir = Md5Utils.DEFAULT;
        String externalStoragePath = null;
        // External storage is used only when it is mounted, the theme directory exists or can be
        // created, and the directory is readable and writable or can be made so.
        if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
            externalStoragePath = Environment.getExternalStorageDirectory() + File.separator
                    + context.getPackageName() + File.separator + "theme" + File.separator;
        }
        boolean externalStorageAvailable = false;
        if(!TextUtils.isEmpty(externalStoragePath)){
            File file = new File(externalStoragePath);
            boolean exists = file.exists();
            externalStorageAvailable = exists? exists : file.mkdirs();

            if(externalStorageAvailable){
                externalStorageAvailable = file.canWrite() && file.canRead();

                if(!externalStorageAvailable){
                    externalStorageAvailable = file.setReadable(true) && file.setWritable(true);
                }
            }
        }

        if(externalStorageAvailable){
            cacheDir = externalStoragePath;
        }else {
            // When external storage is unusable, downloads stay in the app's private cache.
            cacheDir = context.getCacheDir().getAbsolutePath();
        }
        config.downloadDir = cacheDir;
        config.zipName = themeName + ".zip";
        config.md5 = md5;
        config.themeRootDir = getThemeRootDir(context);
        config.uri = uri;
        // Both branches give the same folder for matching names: dark and theme_dark each map to
        // <files>/theme/theme_dark.
        if(themeName.startsWith("theme_")){
            config.extractDir = CommonUtils.appendStrings(
                    new StringBuilder(config.themeRootDir), File.separator, themeName);
        }else{
            config.extractDir = config.themeRootDir + File.separator + "theme_" + themeName;
        }
        return config;
    }

    public static String getThemeRootDir(Context context){
       return CommonUtils.appendStrings(new StringBuilder().append(context.getFilesDir()),
                File.separator, "theme");
    }

    /**
     * Resolves the path relative to extractDir, so create must have set that field first.
     */
    public File resolveFile(String path){
        return new File(CommonUtils.appendStrings(new StringBuilder(extractDir), File.separator, path));
    }

    @Override
    public String toString() {
        return super.toString();
    }

    public enum Scheme{
        HTTP("http"), FILE("file"), ASSETS("assets"), UNKNOWN("");

        public String uriPrefix;
        public String scheme;

        Scheme(String scheme) {
            this.scheme = scheme;
            this.uriPrefix = scheme + "://";
        }
        private boolean belongsTo(String uri){
            return uri.toLowerCase(Locale.US).startsWith(uriPrefix);
        }

        /**
         * Tests the constants in declaration order and returns UNKNOWN for a null or unmatched
         * URI.
         */
        public static Scheme ofUri(String uri){
            if(uri != null){
                for (Scheme scheme : values()) {
                    if(scheme.belongsTo(uri)){
                        return scheme;
                    }
                }
            }
            return UNKNOWN;
        }

        public String crop(String uri){
            if(!belongsTo(uri)){
                throw new IllegalArgumentException(String.format("URI [%1$s] doesn't have expected scheme [%2$s]", uri, scheme));
            }
            return uri.substring(uriPrefix.length());
        }

        public String wrapUri(String path){
            return uriPrefix + path;
        }
    }


}
