package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One package download ("file seed") as the game service keeps it and hands it over the binder.
 * status: 1 and 2 downloading, 4 finished (filePath holds the file), 6 queued.
 */
public class DownloadInfo implements Parcelable {
    public String key;
    public String packageName;
    public String url;
    public String title;
    public String iconUrl;
    public int status;
    public String filePath;
    public long downloadedSize;
    public long totalSize;

    public DownloadInfo(String packageName, String url, String title, String iconUrl) {
        this.key = packageName;
        this.packageName = packageName;
        this.url = url;
        this.title = title;
        this.iconUrl = iconUrl;
    }

    public DownloadInfo(Parcel in) {
        key = in.readString();
        packageName = in.readString();
        url = in.readString();
        title = in.readString();
        iconUrl = in.readString();
        status = in.readInt();
        filePath = in.readString();
        downloadedSize = in.readLong();
        totalSize = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(key);
        out.writeString(packageName);
        out.writeString(url);
        out.writeString(title);
        out.writeString(iconUrl);
        out.writeInt(status);
        out.writeString(filePath);
        out.writeLong(downloadedSize);
        out.writeLong(totalSize);
    }

    public static final Parcelable.Creator<DownloadInfo> CREATOR = new Parcelable.Creator<DownloadInfo>() {
        @Override
        public DownloadInfo createFromParcel(Parcel in) {
            return new DownloadInfo(in);
        }

        @Override
        public DownloadInfo[] newArray(int size) {
            return new DownloadInfo[size];
        }
    };
}
