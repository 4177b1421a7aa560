package com.calvatix.launcher.language;

/**
 * Holds the launcher's display languages. LauncherUtils saves and reads the choice.
 */
public class LanguageManager {

    /**
     * Renaming a constant changes what name() returns and what valueOf() accepts.
     */
    public enum Language {
        zhcn, zhtw, en
    }
}
