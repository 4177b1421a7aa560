package com.calvatix.launcher.language;

/**
 * Renaming a constant changes what name() returns and what valueOf() accepts.
 */
public enum LanguageManager$Language {
    zhcn, zhtw, en
}
