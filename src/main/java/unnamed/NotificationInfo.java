package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One notification of an app, as the launcher service passes it (package and id, as
 * clearNotificationSingle takes them, and its title).
 */
public class NotificationInfo implements Parcelable {
    public String packageName;
    public int id;
    public String title;

    public static final Creator<NotificationInfo> CREATOR = new Creator<NotificationInfo>() {
        @Override
        public NotificationInfo createFromParcel(Parcel source) {
            NotificationInfo info = new NotificationInfo();
            info.packageName = source.readString();
            info.id = source.readInt();
            info.title = source.readString();
            return info;
        }

        @Override
        public NotificationInfo[] newArray(int size) {
            return new NotificationInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeInt(id);
        dest.writeString(title);
    }
}
