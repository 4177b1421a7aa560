package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * A tab of the game center: its key, title, the icons for the normal (icon0) and current (icon1)
 * state, and the parameters its list is requested with.
 */
public class GameCategory implements Parcelable {
    public String key;
    public String title;
    public String icon0;
    public String icon1;
    public Map<String, String> listParams;

    public GameCategory() {
    }

    public GameCategory(Parcel in) {
        key = in.readString();
        title = in.readString();
        icon0 = in.readString();
        icon1 = in.readString();
        if (in.readInt() != 0) {
            listParams = new HashMap<String, String>();
            in.readMap(listParams, String.class.getClassLoader());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(title);
        dest.writeString(icon0);
        dest.writeString(icon1);
        if (listParams != null) {
            dest.writeInt(1);
            dest.writeMap(listParams);
        } else {
            dest.writeInt(0);
        }
    }

    public static final Parcelable.Creator<GameCategory> CREATOR = new Parcelable.Creator<GameCategory>() {
        @Override
        public GameCategory createFromParcel(Parcel source) {
            return new GameCategory(source);
        }

        @Override
        public GameCategory[] newArray(int size) {
            return new GameCategory[size];
        }
    };
}
