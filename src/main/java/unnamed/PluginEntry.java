package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A plugin app offered by the server (gg/list): its package and download url, the prompt's texts
 * and icon, and the serial number sn that makes each offer prompt only once.
 */
public class PluginEntry implements Parcelable {
    public String name;
    public String packageName;
    public String url;
    public String icon;
    public String title;
    public String content;
    public String downloadButton;
    public String cancelButton;
    public int sn;

    public PluginEntry() {
    }

    public PluginEntry(Parcel in) {
        name = in.readString();
        packageName = in.readString();
        url = in.readString();
        icon = in.readString();
        title = in.readString();
        content = in.readString();
        downloadButton = in.readString();
        cancelButton = in.readString();
        sn = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(name);
        out.writeString(packageName);
        out.writeString(url);
        out.writeString(icon);
        out.writeString(title);
        out.writeString(content);
        out.writeString(downloadButton);
        out.writeString(cancelButton);
        out.writeInt(sn);
    }

    public static final Parcelable.Creator<PluginEntry> CREATOR = new Parcelable.Creator<PluginEntry>() {
        @Override
        public PluginEntry createFromParcel(Parcel in) {
            return new PluginEntry(in);
        }

        @Override
        public PluginEntry[] newArray(int size) {
            return new PluginEntry[size];
        }
    };
}
