package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A recommended set of games (a category of the game center) rather than one app.
 */
public class KindRecommendContent implements ListItemData {
    public String key;
    public String title;

    public KindRecommendContent() {
    }

    public KindRecommendContent(Parcel in) {
        key = in.readString();
        title = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(title);
    }

    public static final Parcelable.Creator<KindRecommendContent> CREATOR = new Parcelable.Creator<KindRecommendContent>() {
        @Override
        public KindRecommendContent createFromParcel(Parcel source) {
            return new KindRecommendContent(source);
        }

        @Override
        public KindRecommendContent[] newArray(int size) {
            return new KindRecommendContent[size];
        }
    };
}
