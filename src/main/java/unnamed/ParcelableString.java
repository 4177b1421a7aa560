/*
 * Carries a single String through a Parcel: writeToParcel writes value, and CREATOR reads it back
 * into a new instance in the same order.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelableString implements Parcelable {

    public String value;
    
    @Override
    public int describeContents() {
        // Zero means no file descriptors are written.
        return 0;
    }

    public static final Parcelable.Creator<ParcelableString> CREATOR
        = new Parcelable.Creator<ParcelableString>() {
        public ParcelableString createFromParcel(Parcel in) {
            ParcelableString string = new ParcelableString();
            string.value = in.readString();
            return string;
        }

        // Only allocates the array; every slot starts null.
        public ParcelableString[] newArray(int size) {
            return new ParcelableString[size];
        }
    };
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(value);
    }
}
