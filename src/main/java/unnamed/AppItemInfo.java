/*
 * Describes one app or folder entry by package and class name, position index, type and folder
 * type, and converts it to and from JSON and an Android Parcel. The JSON keys carry an "m" prefix.
 * fromJson returns null when the text is not JSON or a required key is missing, while mFolderType
 * may be absent. The parcel code writes and reads the five fields in one fixed order, index,
 * packageName, className, type, folderType, which writeToParcel, readFromParcel and CREATOR must
 * all keep.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class AppItemInfo implements Parcelable {
	public String className;
	public int folderType;
	public int index;
	public String packageName;
	public int type;

	public AppItemInfo() {
		this.index = -1;
		this.type = 0;
		this.folderType = -1;
	}

	public static AppItemInfo fromJson(String jsonStr) {
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			AppItemInfo itemInfo = new AppItemInfo();
			itemInfo.index = jsonObject.getInt("mIndex");
			itemInfo.packageName = jsonObject.getString("mPackageName");
			itemInfo.className = jsonObject.getString("mClassName");
			itemInfo.type = jsonObject.getInt("mType");
			// A missing or JSON-null mFolderType keeps the constructor's -1, whereas any of the
			// other four keys missing throws and makes the method return null.
			if (!jsonObject.isNull("mFolderType")) {
				itemInfo.folderType = jsonObject.getInt("mFolderType");
			}
			return itemInfo;
		} catch (JSONException jSONException) {
			jSONException.printStackTrace();
			return null;
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public void readFromParcel(Parcel in) {
		this.index = in.readInt();
		this.packageName = in.readString();
		this.className = in.readString();
		this.type = in.readInt();
		this.folderType = in.readInt();
	}

	/**
	 * Android's JSONObject.put drops the key when the value is null, so a null packageName or
	 * className leaves its key out and fromJson on this output then returns null.
	 */
	public JSONObject toJson() {
		JSONObject o = new JSONObject();
		try {
			o.put("mIndex", this.index);
			o.put("mPackageName", this.packageName);
			o.put("mClassName", this.className);
			o.put("mType", this.type);
			o.put("mFolderType", this.folderType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return o;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.index);
		dest.writeString(this.packageName);
		dest.writeString(this.className);
		dest.writeInt(this.type);
		dest.writeInt(this.folderType);
	}

	public static final Creator<AppItemInfo> CREATOR = new Creator() {
		@Override
		public Object createFromParcel(Parcel in) {
			// Repeats readFromParcel's reads inline; the order must match writeToParcel or fields
			// receive each other's values.
			AppItemInfo appItemInfo = new AppItemInfo();
			appItemInfo.index = in.readInt();
			appItemInfo.packageName = in.readString();
			appItemInfo.className = in.readString();
			appItemInfo.type = in.readInt();
			appItemInfo.folderType = in.readInt();
			return appItemInfo;
		}

		@Override
		public Object[] newArray(int size) {
			return new AppItemInfo[size];
		}
	};
}
