package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One recommendation: its images and colours, and the app or game set it opens (itemData).
 */
public class GameRecommendInfo implements ListEntry, Parcelable {
    public String imageUrl;
    public String largeIconUrl;
    public String backColor;
    public String bottomColor;
    public ListItemData itemData;

    public GameRecommendInfo() {
    }

    public GameRecommendInfo(Parcel in) {
        imageUrl = in.readString();
        largeIconUrl = in.readString();
        backColor = in.readString();
        bottomColor = in.readString();
        itemData = in.readParcelable(ListItemData.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imageUrl);
        dest.writeString(largeIconUrl);
        dest.writeString(backColor);
        dest.writeString(bottomColor);
        dest.writeParcelable(itemData, flags);
    }

    public static final Parcelable.Creator<GameRecommendInfo> CREATOR = new Parcelable.Creator<GameRecommendInfo>() {
        @Override
        public GameRecommendInfo createFromParcel(Parcel source) {
            return new GameRecommendInfo(source);
        }

        @Override
        public GameRecommendInfo[] newArray(int size) {
            return new GameRecommendInfo[size];
        }
    };
}
