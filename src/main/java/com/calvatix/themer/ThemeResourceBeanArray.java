/*
 * Holds a list of theme records and carries it across an Android Parcel, with a lookup of one
 * record by name. Each nested ThemeResourceData writes its fields in a fixed order and reads them
 * back in that same order. The outer list hands element writing to them through Parcel.writeList.
 * Both halves of every write/read pair must change together, or reading shifts values onto the
 * wrong fields.
 */
package com.calvatix.themer;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * @description: 主题列表的bean
 */

public class ThemeResourceBeanArray implements Parcelable {

    /**
     * Public and reassignable, which is why findByName still checks it for null even though both
     * constructors set it.
     */
    public List<ThemeResourceData> themes;

    public ThemeResourceBeanArray(List<ThemeResourceData> list) {
        // Copies the caller's element references into a fresh list, so later adds or removes on
        // the argument do not affect this object; a null argument makes addAll throw
        // NullPointerException.
        themes = new ArrayList<ThemeResourceData>();
        themes.addAll(list);
    }

    public ThemeResourceBeanArray(Parcel in) {
        themes = new ArrayList<>();
        // Reads back what writeToParcel wrote with writeList; the class loader lets the parcel
        // resolve the ThemeResourceData CREATOR for each element.
        in.readList(themes, ThemeResourceBeanArray.class.getClassLoader());
    }

    /**
     * 根据name查找主题资源
     *
     * @param name 资源名
     * @return 返回找到的主题，如果返回null则是未找到
     */
    @SuppressLint("DefaultLocale")
    public ThemeResourceData findByName(final String name) {
        if (themes == null)
            return null;
        // Linear scan that returns the first record whose name matches, or null when nothing
        // matches. TextUtils.equals treats two nulls as equal, so a null name finds a record whose
        // name is null.
        Iterator<ThemeResourceData> iterator = themes.iterator();
        while (iterator.hasNext()) {
            ThemeResourceData data = iterator.next();
            if (TextUtils.equals(name, data.name)) {
                return data;
            }
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(themes);
    }

    public static final Creator<ThemeResourceBeanArray> CREATOR = new Creator<ThemeResourceBeanArray>() {
        @Override
        public ThemeResourceBeanArray createFromParcel(Parcel in) {
            return new ThemeResourceBeanArray(in);
        }

        @Override
        public ThemeResourceBeanArray[] newArray(int size) {
            return new ThemeResourceBeanArray[size];
        }
    };


    /**
     * @description: 主题的bean
     */
    public static class ThemeResourceData implements Parcelable {
        /**
         * The int status field stores an ordinal of this enum, so reordering the constants changes
         * the meaning of stored and parcelled values.
         */
        public enum STATUS {
            OK, DAMAGE, NEEDUPDATE
        }

        public String[] tags;
        public String md5;
        public String name;
        public String packageName;
        public String downloadUrl;
        public String versionName;
        public int versionCode;
        public String filePath;
        public String previewUrl;
        public String author;
        public int status;
        public String description;
        public int sortOrder;
        public long timestamp;

        public ThemeResourceData(String name, String pkgName, String author,
                                 String description, int versionCode, String versionName, int sortOrder,
                                 String previewUrl, String downloadUrl, String md5, String filePath,
                                 long addTime, String[] tags) {
            this.name = name;
            this.sortOrder = sortOrder;
            this.packageName = pkgName;
            this.author = author;
            this.description = description;
            this.versionCode = versionCode;
            this.versionName = versionName;
            this.previewUrl = previewUrl;
            this.downloadUrl = downloadUrl;
            // New records start as OK, ordinal 0.
            this.status = STATUS.OK.ordinal();
            this.md5 = md5;
            this.filePath = filePath;
            this.timestamp = addTime;
            this.tags = tags;
        }


        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // This field order is the wire format; the Parcel constructor below must read the same
            // types in the same order.
            dest.writeString(name);
            dest.writeString(packageName);
            dest.writeString(author);
            dest.writeString(description);
            dest.writeInt(versionCode);
            dest.writeString(versionName);
            dest.writeInt(sortOrder);
            dest.writeString(previewUrl);
            dest.writeString(downloadUrl);
            dest.writeInt(status);
            dest.writeString(md5);
            dest.writeString(filePath);
            dest.writeLong(timestamp);

            // Null and empty tag arrays are both written as a count of 0, so both come back as
            // null after unparcelling; for {"a","b"} the count 2 is written before the array
            // itself.
            if (tags != null && tags.length > 0) {
                dest.writeInt(tags.length);
                dest.writeStringArray(tags);
            } else {
                dest.writeInt(0);
            }
        }

        public ThemeResourceData(Parcel in) {
            name = in.readString();
            packageName = in.readString();
            author = in.readString();
            description = in.readString();
            versionCode = in.readInt();
            versionName = in.readString();
            sortOrder = in.readInt();
            previewUrl = in.readString();
            downloadUrl = in.readString();
            status = in.readInt();
            md5 = in.readString();
            filePath = in.readString();
            timestamp = in.readLong();

            // The count sizes the array because readStringArray fills an existing array whose
            // length must match what was written; with a count of 0 the tags field stays null.
            int count = in.readInt();
            if (count > 0) {
                tags = new String[count];
                in.readStringArray(tags);
            }

        }

        public static final Creator<ThemeResourceData> CREATOR = new Creator<ThemeResourceData>() {
            @Override
            public ThemeResourceData createFromParcel(Parcel in) {
                return new ThemeResourceData(in);
            }

            @Override
            public ThemeResourceData[] newArray(int size) {
                return new ThemeResourceData[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }
    }
}
