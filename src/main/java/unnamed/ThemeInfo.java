/*
 * A Parcelable holding theme metadata as fifteen strings and four string maps of per-locale
 * values. writeToParcel writes the fields in a fixed order, and CREATOR reads them back in that
 * same order. A parcel stores values only by position, so adding, removing or reordering a field
 * must change both sides together. Otherwise every later field is read into the wrong slot.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public class ThemeInfo implements Parcelable {
	public String name;
	public String title;
	public String author;
	public String designer;
	public String minAppVersion;
	public String longTitle;
	public String description;
	public String thumbUri;
	public String size;
	public String hits;
	public String packageUrl;
	public String previewUrl;
	public String updateTime;
	public String imageUrls;
	public String extraInfo;

	public HashMap<String, String> localeNames;
	public HashMap<String, String> localeTitles;
	public HashMap<String, String> localeDescriptions;
	public HashMap<String, String> localeExtras;

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(title);
		dest.writeString(author);
		dest.writeString(designer);
		dest.writeString(minAppVersion);
		dest.writeString(longTitle);
		dest.writeString(description);
		dest.writeString(thumbUri);
		dest.writeString(size);
		dest.writeString(hits);
		dest.writeString(packageUrl);
		dest.writeString(previewUrl);
		dest.writeString(updateTime);
		dest.writeString(imageUrls);
		dest.writeString(extraInfo);
		// writeMap records a null map as a null marker. readMap then adds nothing, so a null map
		// comes back as an empty one.
		dest.writeMap(localeNames);
		dest.writeMap(localeTitles);
		dest.writeMap(localeDescriptions);
		dest.writeMap(localeExtras);
	}

	public static final Parcelable.Creator<ThemeInfo> CREATOR = new Parcelable.Creator<ThemeInfo>() {
		public ThemeInfo createFromParcel(Parcel p) {
			ThemeInfo or = new ThemeInfo();
			or.name = p.readString();
			or.title = p.readString();
			or.author = p.readString();
			or.designer = p.readString();
			or.minAppVersion = p.readString();
			or.longTitle = p.readString();
			or.description = p.readString();
			or.thumbUri = p.readString();
			or.size = p.readString();
			or.hits = p.readString();
			or.packageUrl = p.readString();
			or.previewUrl = p.readString();
			or.updateTime = p.readString();
			or.imageUrls = p.readString();
			or.extraInfo = p.readString();
			// Each map is created before readMap because readMap fills an existing map rather than
			// returning a new one.
			or.localeNames = new HashMap<>();
			p.readMap(or.localeNames, ThemeInfo.class.getClassLoader());
			or.localeTitles = new HashMap<>();
			p.readMap(or.localeTitles, ThemeInfo.class.getClassLoader());
			or.localeDescriptions = new HashMap<>();
			p.readMap(or.localeDescriptions, ThemeInfo.class.getClassLoader());
			or.localeExtras = new HashMap<>();
			p.readMap(or.localeExtras, ThemeInfo.class.getClassLoader());
			return or;
		}

		// Returns an array of nulls of the requested length, as the Parcelable.Creator contract
		// expects.
		public ThemeInfo[] newArray(int size) {
			return new ThemeInfo[size];
		}
	};
}
