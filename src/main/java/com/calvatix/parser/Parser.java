/*
 * Contract for turning one JSON object into another, with a version number and error text.
 */
package com.calvatix.parser;

import org.json.JSONObject;

public interface Parser {
    JSONObject parse(JSONObject json);
    int getVersion();
    String getErrorMsg();
}
