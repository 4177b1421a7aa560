/*
 * Tracks per-theme uninstall state in two maps keyed by the theme name, and deletes theme
 * directories from disk. removeCallback clears both map entries for one theme and hands back its
 * callback.
 */
package com.calvatix.themer;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class UnInstallEngine {

    public Map<String, Boolean> removedFlags = new HashMap<String, Boolean>();
    public Map<String, UnInstallCallback> callbacks = new HashMap<String, UnInstallCallback>();

    /**
     * Returns the removed callback, or null when config or its theme is null or no callback was
     * registered under that name.
     */
    public static UnInstallCallback removeCallback(UnInstallEngine engine, Config config) {
        if (config != null && config.theme != null) {
            engine.removedFlags.remove(config.theme.name());
            return engine.callbacks.remove(config.theme.name());
        }
        return null;
    }

    public static interface UnInstallCallback {
        public void onSuccess(Config info);

        public void onError(UnInstallException e);
    }

    public static class UnInstallException extends Exception {

        private static final long serialVersionUID = 1L;

        public UnInstallException(String detailMessage) {
            super(detailMessage);
        }
    }

    /**
     * Returns false when the path is missing or is not a directory. Otherwise it deletes files,
     * recurses into subdirectories, then deletes the directory itself, returning true only if the
     * directory is gone afterwards.
     */
    public final boolean deleteDirectory(String dir) {
        File directory = new File(dir);
        if (!directory.exists()) {
            return false;
        }
        if (!directory.isDirectory()) {
            return false;
        }
        String[] fileList = directory.list();
        File tempFile = null;
        for (int i = 0; i < fileList.length; i++) {
            // Joins child names without doubling the separator when dir already ends with one.
            if (dir.endsWith(File.separator)) {
                tempFile = new File(dir + fileList[i]);
            } else {
                tempFile = new File(dir + File.separator + fileList[i]);
            }
            if (tempFile.isFile()) {
                tempFile.delete();
            }
            if (tempFile.isDirectory()) {
                deleteDirectory(dir + "/" + fileList[i]);
            }
        }
        directory = new File(dir);
        if (directory.exists()) {
            directory.delete();
        }
        return !directory.exists();
    }

}
