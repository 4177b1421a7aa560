/*
 * Parcelable holding two strings. writeToParcel writes first and then second, and CREATOR reads
 * them back in the same order, so the two methods must stay in step.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public class StringPairParcel implements Parcelable {

    public String first;
    public String second;

    /**
     * Raw Creator whose createFromParcel returns Object; newArray still builds a typed
     * StringPairParcel array of the requested length.
     */
    public static final Parcelable.Creator<StringPairParcel> CREATOR = new Parcelable.Creator() {
        @Override
        public Object createFromParcel(Parcel parcel) {
            StringPairParcel stringPairParcel = new StringPairParcel();
            stringPairParcel.first = parcel.readString();
            stringPairParcel.second = parcel.readString();
            return stringPairParcel;
        }

        @Override
        public Object[] newArray(int length) {
            return new StringPairParcel[length];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(first);
        parcel.writeString(second);
    }
}
