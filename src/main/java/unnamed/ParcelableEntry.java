package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A city of the weather tables: label is its name, sortOrder its id (city code) and rank the id of
 * its parent. The weather wheels show the label.
 */
public class ParcelableEntry implements Parcelable {

    public String label;
    public int sortOrder;
    public int rank;

    /**
     * Read order must match writeToParcel: label, sortOrder, rank.
     */
    public static final Parcelable.Creator<ParcelableEntry> CREATOR = new Parcelable.Creator<ParcelableEntry>() {
        @Override
        public ParcelableEntry createFromParcel(Parcel parcel) {
            ParcelableEntry entry = new ParcelableEntry();
            entry.label = parcel.readString();
            entry.sortOrder = parcel.readInt();
            entry.rank = parcel.readInt();
            return entry;
        }

        @Override
        public ParcelableEntry[] newArray(int length) {
            return new ParcelableEntry[length];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(label);
        parcel.writeInt(sortOrder);
        parcel.writeInt(rank);
    }

    @Override
    public String toString() {
        return label;
    }
}
