package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The recommendations of the game center home: first fills the large tiles, second the medium
 * ones and third the small ones.
 */
public class RecommendSet implements Parcelable {
    public GameRecommendInfo[] first;
    public GameRecommendInfo[] second;
    public GameRecommendInfo[] third;

    public RecommendSet() {
    }

    public RecommendSet(Parcel in) {
        first = in.createTypedArray(GameRecommendInfo.CREATOR);
        second = in.createTypedArray(GameRecommendInfo.CREATOR);
        third = in.createTypedArray(GameRecommendInfo.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedArray(first, flags);
        dest.writeTypedArray(second, flags);
        dest.writeTypedArray(third, flags);
    }

    public static final Parcelable.Creator<RecommendSet> CREATOR = new Parcelable.Creator<RecommendSet>() {
        @Override
        public RecommendSet createFromParcel(Parcel source) {
            return new RecommendSet(source);
        }

        @Override
        public RecommendSet[] newArray(int size) {
            return new RecommendSet[size];
        }
    };
}
