/*
 * Declares three plain enum constants with no fields or methods.
 */
package com.calvatix.launcher.util.preference;

public enum PreferenceType$Type {
    UI_PROCESS, WORK_PROCESS, MULTI_PROCESS
}
