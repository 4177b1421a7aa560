/*
 * Enum with two constants, ASC and DESC, and an empty private constructor.
 */
package com.calvatix.app.sort;

public enum SortOptions$Order {
    ASC,
    DESC;
    

    private SortOptions$Order() {
    }
}
