/*
 * Serializable theme model with two constructors. The first describes a theme backed by a
 * FragmentDelegate class, with an ordinal and a wallpaper flag. The second describes a listed
 * theme with a thumbnail URL, byte size, image URLs and long text, and marks every name except
 * "classical" as needing extra resources. Two themes are equal when their names match, and
 * setAttachTo lets one theme borrow another's behavior flags and class.
 */
package com.calvatix.launcher.style;

import android.content.Context;
import android.text.TextUtils;

import java.io.Serializable;
import java.math.BigDecimal;

import unnamed.FragmentDelegate;
import unnamed.Named;

public class Theme implements Named, Serializable {

    /**
     * Themes travel through intent extras as Serializable, so a fixed id keeps them readable
     * across builds of this class.
     */
    private static final long serialVersionUID = 652175521540624787L;

    private int ordinal;
    private Class<? extends FragmentDelegate> clz;
    private boolean canChangeWallpaper;
    private String name;
    private String attachName;
    private int thumbResId;
    private int titleResId;
    private String title;
    private String thumbUri;
    private String hits = "";

    public String getLongTitle() {
        return longTitle;
    }

    public void setLongTitle(String longTitle) {
        this.longTitle = longTitle;
    }

    private String longTitle;
    private String description;
    private long size;

    private boolean needExtraResource;

    private String[] imgs;

    public Theme(int ordinal, String name, Class<? extends FragmentDelegate> clz, String title, boolean needExtraResource, boolean canChangeWallpaper, String hits) {
        this.ordinal = ordinal;
        this.name = name;
        // The attach name defaults to the theme's own name until setAttachTo replaces it.
        this.attachName = name;
        this.clz = clz;
        this.title = title;
        this.needExtraResource = needExtraResource;
        this.canChangeWallpaper = canChangeWallpaper;
        this.hits = hits;
    }

    /**
     * Copies only clz and canChangeWallpaper into the argument and returns that same object; no
     * new Theme is created.
     */
    public Theme copy(Theme theme) {
        theme.clz = clz;
        theme.canChangeWallpaper = canChangeWallpaper;
        return theme;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Theme) {
            // Equality uses only the name; TextUtils.equals treats two null names as equal.
            return TextUtils.equals(name, ((Theme) o).name);
        }
        return false;
    }

    public String getAttachToName() {
        return attachName;
    }

    public String getDescription() {
        return description;
    }

    public Class<? extends FragmentDelegate> getFrameViewClass() {
        return clz;
    }

    public String getHits() {
        // A null hits value comes back as "".
        return TextUtils.isEmpty(hits) ? "" : hits;
    }

    public String[] getImgs() {
        return imgs;
    }

    public String getSize() {
        // Divides the byte count by 1048576 to two decimals, rounding up. For example, 1,500,000
        // bytes gives 1.4305…, rounded to 1.44, so the result is "1.44MB"; 0 bytes gives "0.0MB".
        BigDecimal bytes = new BigDecimal(size);
        BigDecimal divi = new BigDecimal(1024 * 1024);
        return bytes.divide(divi, 2, BigDecimal.ROUND_UP).floatValue() + "MB";
    }

    public String getThemeName(Context context) {
        return context.getResources().getString(titleResId);
    }

    public int getThemeNameResId() {
        return titleResId;
    }

    public int getThumbResId() {
        return thumbResId;
    }

    public String getThumbUri() {
        return thumbUri;
    }

    public String getTitle() {
        return title;
    }

    public String getUsageStaticId() {
        return name;
    }

    public boolean isCanChangeWallpaper() {
        return canChangeWallpaper;
    }

    public boolean isNeedExtraResource() {
        return needExtraResource;
    }

    @Override
    public String name() {
        return name;
    }

    public int ordinal() {
        return ordinal;
    }

    /**
     * Takes the other theme's class and flags and records its name as the attach name. This
     * theme's own name, and so its equality, stays the same.
     */
    public void setAttachTo(Theme theme) {
        this.clz = theme.clz;
        this.canChangeWallpaper = theme.canChangeWallpaper;
        this.needExtraResource = theme.needExtraResource;
        this.attachName = theme.name;
    }

    public void setCanChangeWallpaper(boolean canChangeWallpaper) {
        this.canChangeWallpaper = canChangeWallpaper;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setHits(String hits) {
        this.hits = hits;
    }

    public void setImgs(String[] imgs) {
        this.imgs = imgs;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setThumbUri(String thumbUri) {
        this.thumbUri = thumbUri;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * Leaves ordinal 0, clz null and canChangeWallpaper false. needExtraResource becomes true for
     * every name other than "classical", including a null name.
     */
    public Theme(String name, String title, String thumbUri, String hits, String longTitle, String description, long size, String[] imgs) {
        this.name = name;
        this.title = title;
        this.thumbUri = thumbUri;
        if (!TextUtils.equals(name, "classical")) {
            needExtraResource = true;
        }
        this.hits = hits;
        this.longTitle = longTitle;
        this.description = description;
        this.size = size;
        this.imgs = imgs;
    }
}
