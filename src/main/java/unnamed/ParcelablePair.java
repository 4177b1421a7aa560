/*
 * Carries two strings across a Parcel: writeToParcel writes first and then second, and
 * createFromParcel reads them back in that same order, which must stay matched or the values swap.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelablePair implements Parcelable {

    public String first;
    public String second;

    public static final Creator<ParcelablePair> CREATOR
            = new Creator<ParcelablePair>() {
        public ParcelablePair createFromParcel(Parcel in) {
            ParcelablePair pair = new ParcelablePair();
            pair.first = in.readString();
            pair.second = in.readString();
            return pair;
        }

        public ParcelablePair[] newArray(int size) {
            return new ParcelablePair[size];
        }
    };

    public int describeContents() {
        // No file descriptors are written, so this returns 0.
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeString(first);
        out.writeString(second);
    }
}
