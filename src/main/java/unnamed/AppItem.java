package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One game or app of the game center, as the game service lists it: from the game server (online
 * lists) or from the installed packages (my games, with lastUseTime and path).
 */
public class AppItem implements ListEntry, ListItemData {
    public String title;
    public String packageName;
    public String iconUrl;
    public String downloadUrl;
    public String version;
    /** size of the package in bytes */
    public long size;
    public int rating;
    public int backgroundColor;
    /** the controllers the game works with, as GameHidView.HID values */
    public String[] controllers;
    public String[] tags;
    /** screenshot urls */
    public String[] thumbnails;
    /** last time the game was opened from the game center, 0 when never */
    public long lastUseTime;
    /** the package file of an installed app */
    public String path;

    public AppItem() {
    }

    public AppItem(Parcel in) {
        title = in.readString();
        packageName = in.readString();
        iconUrl = in.readString();
        downloadUrl = in.readString();
        version = in.readString();
        size = in.readLong();
        rating = in.readInt();
        backgroundColor = in.readInt();
        controllers = in.createStringArray();
        tags = in.createStringArray();
        thumbnails = in.createStringArray();
        lastUseTime = in.readLong();
        path = in.readString();
    }

    public String getPath() {
        return path;
    }

    /**
     * Items are the same app when their package names are equal, so lists find an app that comes
     * back from the service as a new object.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AppItem)) {
            return false;
        }
        String other = ((AppItem) o).packageName;
        return packageName == null ? other == null : packageName.equals(other);
    }

    @Override
    public int hashCode() {
        return packageName == null ? 0 : packageName.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(packageName);
        dest.writeString(iconUrl);
        dest.writeString(downloadUrl);
        dest.writeString(version);
        dest.writeLong(size);
        dest.writeInt(rating);
        dest.writeInt(backgroundColor);
        dest.writeStringArray(controllers);
        dest.writeStringArray(tags);
        dest.writeStringArray(thumbnails);
        dest.writeLong(lastUseTime);
        dest.writeString(path);
    }

    public static final Parcelable.Creator<AppItem> CREATOR = new Parcelable.Creator<AppItem>() {
        @Override
        public AppItem createFromParcel(Parcel source) {
            return new AppItem(source);
        }

        @Override
        public AppItem[] newArray(int size) {
            return new AppItem[size];
        }
    };
}
