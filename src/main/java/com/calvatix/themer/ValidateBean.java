/*
 * Holds a list of validation message strings, empty on construction; the nested Type enum is
 * marked deprecated.
 */
package com.calvatix.themer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ValidateBean {

    /**
     * The type deprecated.
     */
    @Deprecated
    public enum Type {
        img,
    }

    public List<String> messages;

    public ValidateBean() {
        new HashMap<>();
        messages = new ArrayList<>();
    }
}
