/*
 * Holds channel configuration as plain data objects: theme details, display strings, an about flag
 * and a set of extra app URLs. Every field is private and has a getter and setter that read or
 * write it directly, with no checks, defaults or copies. Serializable is declared on the outer
 * class and on each nested type, since Java serialization of a ChannelConfig also writes every
 * non-transient object it references. WidgetPreference.loadWidgets reads the app banner through
 * LauncherUtils.channelConfig as its fallback widget order.
 */
package com.calvatix.launcher.util;

import java.io.Serializable;
import java.util.ArrayList;

public class ChannelConfig implements Serializable {
    /**
     * Null until setTheme is called; getTheme then returns that same object.
     */
    private ThemeBean theme;
    private String wallpaper;
    /**
     * Read by WidgetPreference.loadWidgets as the widget order when nothing is saved, so it is
     * parsed as "code_visible_setting" entries joined by '-'.
     */
    private String appBanner;
    /**
     * A primitive boolean, so it reads false until set.
     */
    private boolean show_about;
    private AboutInfo about_info;
    /**
     * Stays null until setExtra_app_urls is called, so readers of the URLs must check it first.
     */
    private AppUrls extra_app_urls;

    public AboutInfo getAbout_info() {
        return about_info;
    }

    public void setAbout_info(AboutInfo about_info) {
        this.about_info = about_info;
    }

    public ThemeBean getTheme() {
        return theme;
    }

    public void setTheme(ThemeBean theme) {
        this.theme = theme;
    }

    public String getWallpaper() {
        return wallpaper;
    }

    public void setWallpaper(String wallpaper) {
        this.wallpaper = wallpaper;
    }

    public String getAppBanner() {
        return appBanner;
    }

    public void setAppBanner(String appBanner) {
        this.appBanner = appBanner;
    }

    public AppUrls getExtra_app_urls() {
        return extra_app_urls;
    }

    public void setExtra_app_urls(AppUrls extra_app_urls) {
        this.extra_app_urls = extra_app_urls;
    }

    /**
     * Boolean getter uses the is-prefix form, unlike the get-prefixed accessors of the other
     * fields.
     */
    public boolean isShow_about() {
        return show_about;
    }

    public void setShow_about(boolean show_about) {
        this.show_about = show_about;
    }

    /**
     * Has no fields, and like the other nested types it implements Serializable.
     */
    public static class AboutInfo implements Serializable {

    }

    /**
     * Theme details held as plain fields; its image list is an ArrayList, which is itself
     * Serializable, so a ThemeBean serializes along with the outer object.
     */
    public static class ThemeBean implements Serializable {
        private String name;
        private String pk_url;
        private String pk_md5;
        private String hits;
        private long size;
        /**
         * setImgs stores and getImgs returns the same list reference, so later changes a caller
         * makes to that list are visible through this bean.
         */
        private ArrayList<String> imgs;
        private String title;
        private String long_title;
        private String description;
        private String thumb_img;
        /**
         * The int and long fields default to 0 until set.
         */
        private int min_ver;
        private int id;
        /**
         * Its values are not interpreted anywhere in this class.
         */
        private int status;


        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPk_url() {
            return pk_url;
        }

        public void setPk_url(String pk_url) {
            this.pk_url = pk_url;
        }

        public String getPk_md5() {
            return pk_md5;
        }

        public void setPk_md5(String pk_md5) {
            this.pk_md5 = pk_md5;
        }

        public String getHits() {
            return hits;
        }

        public void setHits(String hits) {
            this.hits = hits;
        }

        public long getSize() {
            return size;
        }

        public void setSize(long size) {
            this.size = size;
        }

        public ArrayList<String> getImgs() {
            return imgs;
        }

        public void setImgs(ArrayList<String> imgs) {
            this.imgs = imgs;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getLong_title() {
            return long_title;
        }

        public void setLong_title(String long_title) {
            this.long_title = long_title;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getThumb_img() {
            return thumb_img;
        }

        public void setThumb_img(String thumb_img) {
            this.thumb_img = thumb_img;
        }

        public int getMin_ver() {
            return min_ver;
        }

        public void setMin_ver(int min_ver) {
            this.min_ver = min_ver;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }

    /**
     * Eight independent URL strings, each null until its setter runs; no getter supplies a
     * default.
     */
    public static class AppUrls implements Serializable {
        private String calvatix_helper_url;
        private String wukong_helper_url;
        private String net_speed_url;
        private String screen_test_url;
        private String tv_ghost_url;
        private String rclear_url;
        private String network_url;
        private String market_url;

        public String getCalvatix_helper_url() {
            return calvatix_helper_url;
        }

        public void setCalvatix_helper_url(String calvatix_helper_url) {
            this.calvatix_helper_url = calvatix_helper_url;
        }

        public String getWukong_helper_url() {
            return wukong_helper_url;
        }

        public void setWukong_helper_url(String wukong_helper_url) {
            this.wukong_helper_url = wukong_helper_url;
        }

        public String getNet_speed_url() {
            return net_speed_url;
        }

        public void setNet_speed_url(String net_speed_url) {
            this.net_speed_url = net_speed_url;
        }

        public String getScreen_test_url() {
            return screen_test_url;
        }

        public void setScreen_test_url(String screen_test_url) {
            this.screen_test_url = screen_test_url;
        }

        public String getTv_ghost_url() {
            return tv_ghost_url;
        }

        public void setTv_ghost_url(String tv_ghost_url) {
            this.tv_ghost_url = tv_ghost_url;
        }

        public String getRclear_url() {
            return rclear_url;
        }

        public void setRclear_url(String rclear_url) {
            this.rclear_url = rclear_url;
        }

        public String getNetwork_url() {
            return network_url;
        }

        public void setNetwork_url(String network_url) {
            this.network_url = network_url;
        }

        public String getMarket_url() {
            return market_url;
        }

        public void setMarket_url(String market_url) {
            this.market_url = market_url;
        }
    }
}
