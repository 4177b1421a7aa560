/*
 * Records a Fragment's class name, ids, tag, flags, arguments and saved state in a Parcelable so
 * the fragment can be saved and rebuilt. One constructor copies values from a live Fragment. The
 * other reads them back from a Parcel in exactly the order writeToParcel writes them, with each
 * boolean stored as an int of 1 or 0. savedState is not set by the Fragment constructor and has to
 * be assigned before writing if it should travel.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;

/**
 * 存储Fragment的状态，包括Fragment的类名，状态等
 */
public final class FragmentState implements Parcelable {
    public static final Creator<FragmentState> CREATOR = new Creator<FragmentState>() {

        @Override // android.os.Parcelable.Creator
        public FragmentState createFromParcel(Parcel in) {
            return new FragmentState(in);
        }

        @Override // android.os.Parcelable.Creator
        public FragmentState[] newArray(int size) {
            return new FragmentState[size];
        }
    };
    public final Bundle arguments;
    public final int containerId;
    public final boolean detached;
    /**
     * Not written to or read from the Parcel, and not set by either constructor, so it stays null
     * until a caller assigns it.
     */
    public Fragment fragment;
    public final int fragmentId;
    public final boolean fromLayout;
    public final boolean hidden;
    public final int index;
    public final String className;
    /**
     * Mutable, unlike the other copied values, so it can be filled in after construction. It is
     * written last to the Parcel.
     */
    public Bundle savedState;
    public final String tag;
    public final boolean retainInstance;

    /**
     * Copies the fragment's field values one by one. savedState and fragment are left null here.
     */
    public FragmentState(Fragment fragment) {
        this.className = fragment.getClass().getName();
        this.index = fragment.d;
        this.fromLayout = fragment.l;
        this.containerId = fragment.w;
        this.fragmentId = fragment.x;
        this.tag = fragment.y;
        this.retainInstance = fragment.B;
        this.detached = fragment.A;
        this.arguments = fragment.f;
        this.hidden = fragment.z;
    }

    public FragmentState(Parcel in) {
        this.className = in.readString();
        this.index = in.readInt();
        // Booleans come back as tests for a nonzero int, matching the 1 or 0 written below.
        this.fromLayout = in.readInt() != 0;
        this.containerId = in.readInt();
        this.fragmentId = in.readInt();
        this.tag = in.readString();
        this.retainInstance = in.readInt() != 0;
        this.detached = in.readInt() != 0;
        this.arguments = in.readBundle();
        this.hidden = in.readInt() != 0;
        this.savedState = in.readBundle();
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Must match the Parcel constructor field for field, including the two Bundles, with
     * savedState last.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.className);
        dest.writeInt(this.index);
        dest.writeInt(this.fromLayout ? 1 : 0);
        dest.writeInt(this.containerId);
        dest.writeInt(this.fragmentId);
        dest.writeString(this.tag);
        dest.writeInt(this.retainInstance ? 1 : 0);
        dest.writeInt(this.detached ? 1 : 0);
        dest.writeBundle(this.arguments);
        dest.writeInt(this.hidden ? 1 : 0);
        dest.writeBundle(this.savedState);
    }
}
