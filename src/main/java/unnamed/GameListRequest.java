package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A page request of an online game list: the category, the controller filter (hid), where the
 * page starts and, once the service has answered, how many games the list holds in all.
 */
public class GameListRequest implements Parcelable {
    public String categeryKey;
    public String hid;
    public int offset;
    public int total;

    public GameListRequest() {
    }

    public GameListRequest(Parcel in) {
        categeryKey = in.readString();
        hid = in.readString();
        offset = in.readInt();
        total = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(categeryKey);
        dest.writeString(hid);
        dest.writeInt(offset);
        dest.writeInt(total);
    }

    public static final Parcelable.Creator<GameListRequest> CREATOR = new Parcelable.Creator<GameListRequest>() {
        @Override
        public GameListRequest createFromParcel(Parcel source) {
            return new GameListRequest(source);
        }

        @Override
        public GameListRequest[] newArray(int size) {
            return new GameListRequest[size];
        }
    };
}
