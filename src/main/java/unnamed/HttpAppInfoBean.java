package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public class HttpAppInfoBean implements Parcelable {
    public String title;
	public int versionCode;
	public String author;
	public String summary;
	public int downloadCount;
	public String previewUrl;
	public boolean enabled;
	public boolean installed;
    public String iconUrl;
    public String detailUrl;

    /**
     * Reads in the exact order writeToParcel writes: title, versionCode, author, summary,
     * downloadCount, previewUrl, enabled, installed, iconUrl, detailUrl. A new field must go in at
     * the same position on both sides.
     */
    public static final Creator<HttpAppInfoBean> CREATOR = new Creator<HttpAppInfoBean>() {
        @Override
        public HttpAppInfoBean createFromParcel(Parcel source) {
        	HttpAppInfoBean themeInfo = new HttpAppInfoBean();
            themeInfo.title = source.readString();
            themeInfo.versionCode = source.readInt();
            themeInfo.author = source.readString();
            themeInfo.summary = source.readString();
            themeInfo.downloadCount = source.readInt();
            themeInfo.previewUrl = source.readString();
            // Booleans travel as ints, with 1 meaning true. Any other value reads as false.
            themeInfo.enabled = (source.readInt() == 1);
            themeInfo.installed = (source.readInt() == 1);
            themeInfo.iconUrl = source.readString();
            themeInfo.detailUrl = source.readString();
            return themeInfo;
        }

        @Override
        public HttpAppInfoBean[] newArray(int size) {
            return new HttpAppInfoBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeInt(versionCode);
        dest.writeString(author);
        dest.writeString(summary);
        dest.writeInt(downloadCount);
        dest.writeString(previewUrl);
        dest.writeInt(enabled ? 1 : 0);
        dest.writeInt(installed ? 1 : 0);
        dest.writeString(iconUrl);
        dest.writeString(detailUrl);
    }
}
