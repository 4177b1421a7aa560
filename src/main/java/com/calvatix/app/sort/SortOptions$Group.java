/*
 * Enum with two constants, PACKAGE and PACKAGE_COMPONENT, and an empty private constructor.
 */
package com.calvatix.app.sort;

public enum SortOptions$Group {
    PACKAGE,
    PACKAGE_COMPONENT;
    

    private SortOptions$Group() {
    }
}
