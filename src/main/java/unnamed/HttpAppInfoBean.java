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
        	HttpAppInfoBean bean = new HttpAppInfoBean();
            bean.title = source.readString();
            bean.versionCode = source.readInt();
            bean.author = source.readString();
            bean.summary = source.readString();
            bean.downloadCount = source.readInt();
            bean.previewUrl = source.readString();
            // Booleans travel as ints, with 1 meaning true. Any other value reads as false.
            bean.enabled = (source.readInt() == 1);
            bean.installed = (source.readInt() == 1);
            bean.iconUrl = source.readString();
            bean.detailUrl = source.readString();
            return bean;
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
