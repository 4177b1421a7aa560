/*
 * A Parcelable carrying a theme package's name, path and version name as three strings.
 * writeToParcel and createFromParcel must keep the same field order, since the parcel stores
 * values only by position.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public class ThemeTag implements Parcelable {
	public String packageName, packagePath, versionName;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(packageName);
		dest.writeString(packagePath);
		dest.writeString(versionName);
	}

	/**
	 * Android looks up this static field by name to rebuild instances from a parcel.
	 */
	public static final Parcelable.Creator<ThemeTag> CREATOR = new Parcelable.Creator<ThemeTag>() {
		public ThemeTag createFromParcel(Parcel p) {
			ThemeTag r = new ThemeTag();
			r.packageName = p.readString();
			r.packagePath = p.readString();
			r.versionName = p.readString();
			return r;
		}

		public ThemeTag[] newArray(int size) {
			return new ThemeTag[size];
		}
	};
}
