/*
 * Stand-in for the QQ group plug-in (local://com.calvatix.qq.group; see standin.ParserPlugin).
 * Source: the server's /qq/group, whose first line is the group number. Answer: {"qq_group": ...},
 * as CalvatixLauncherService reads it.
 */
package com.calvatix.launcher.qq.parser;

import org.json.JSONObject;

import java.util.List;

import standin.ParserPlugin;

public class Parser extends ParserPlugin {

    @Override
    public JSONObject answer(JSONObject input) throws Exception {
        List<String> lines = read("/qq/group");
        if (lines == null || lines.isEmpty()) {
            return null;
        }
        return new JSONObject().put("qq_group", lines.get(0).trim());
    }
}
