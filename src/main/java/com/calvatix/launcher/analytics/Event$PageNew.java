/*
 * Names five analytics pages, each carrying a fixed category label that its constructor stores.
 */
package com.calvatix.launcher.analytics;

public enum Event$PageNew {
    Default("New默认主题"),
    Menu("New应用菜单栏"),
    TopFloat("New顶部栏"),
    StartCase("New使用情况"),
    Setting("New设置选项");
    public String categery;
    Event$PageNew(String categery) {
        this.categery = categery;
    }
}
