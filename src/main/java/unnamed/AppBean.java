/*
 * Holds one app entry (package, activity class, label, icon and APK paths, pinyin, kinds and
 * several integer flags) and carries it into JSON or across a Parcel. toJson, writeToParcel,
 * readFromParcel and CREATOR each handle the same twelve fields. The three Parcel paths use one
 * fixed order, so the writer and the readers must agree on that sequence. equals compares only the
 * package plus class pair, and toString shows the label or falls back to the package.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/** 本类代表了应用程序 */
public class AppBean implements Parcelable {

	public String packageName;
	
	public String className;
	
	public String label;
	
	public int type = 3;
	
	public long lastUpdateTime;
	
	public int newInstall = 0;
	
	public int recommend = 0;
	
	public int useTime = 0;
	
	public int reserved = 0;
	
	/**
	 * Neither toJson nor writeToParcel writes this field, so a copy rebuilt by CREATOR comes back
	 * with Integer.MAX_VALUE. The same holds for reserved, which comes back as 0.
	 */
	public int sortOrder = Integer.MAX_VALUE;
	
	public String iconPath;
	
	public String apkPath;
	
	public String pinyin;	
	
	public String kinds;

	public AppBean() {

	}
	
	public AppBean(String packageStr, String classStr) {
		packageName = packageStr;
		className = classStr;
	}

	/**
	 * Keys get an m prefix, such as mPackageName. A JSONException from put is only printed, so the
	 * caller may get a partly filled object. A null string field is put as null, which org.json
	 * treats as removing the key.
	 */
	public JSONObject toJson() {
		JSONObject json = new JSONObject();

		try {
			json.put("mPackageName", packageName);
			json.put("mClassName", className);
			json.put("mLabel", label);
			json.put("mType", type);
			json.put("mLastUpdatetime", lastUpdateTime);
			json.put("mNewInstall", newInstall);			
			json.put("mUseTime", useTime);
			json.put("mRecommend", recommend);			
			json.put("mIconPath", iconPath);
			json.put("mApkPath", apkPath);
			json.put("mPinyin", pinyin);
			json.put("mKinds", kinds);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return json;
	}

	@Override
	public boolean equals(Object obj) {
		// Two beans are equal when packageName and className both match, with null matching only
		// null. Label, type and every other field are ignored.
		if (obj == null)
			return false;

		if (obj instanceof AppBean) {
			AppBean info = (AppBean) obj;
			boolean packageTest = false;

			if (packageName == null) {
				packageTest = (info.packageName == null);
			} else {
				packageTest = packageName.equals(info.packageName);
			}

			if (className == null) {
				return ((info.className == null) && packageTest);
			} else {
				return (packageTest && className.equals(info.className));
			}
		}

		return false;
	}

	/**
	 * A null label falls back to packageName, which itself may be null.
	 */
	public String toString() {
		if (label == null)
			return packageName;
		else
			return label;
	}

	// 下面函数为实现接口

	public int describeContents() {
		return 0;
	}

	/**
	 * This write order must match readFromParcel and createFromParcel exactly. A new field has to
	 * go at the same position in all three, or every later read shifts.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(packageName);
		dest.writeString(className);
		dest.writeString(label);
		dest.writeInt(type);
		dest.writeLong(lastUpdateTime);
		dest.writeInt(newInstall);
		dest.writeInt(useTime);
		dest.writeInt(recommend);
		dest.writeString(iconPath);
		dest.writeString(apkPath);
		dest.writeString(pinyin);
		dest.writeString(kinds);
	}

	/**
	 * Refills this existing instance from a Parcel written by writeToParcel, reading in the same
	 * order.
	 */
	public void readFromParcel(Parcel reply) {
		packageName = reply.readString();
		className = reply.readString();
		label = reply.readString();
		type = reply.readInt();
		lastUpdateTime = reply.readLong();
		newInstall = reply.readInt();
		useTime = reply.readInt();
		recommend = reply.readInt();
		iconPath = reply.readString();
		apkPath = reply.readString();
		 pinyin = reply.readString();
		 kinds = reply.readString();
	}

	public static final Creator<AppBean> CREATOR = new Creator<AppBean>() { // 实现Parcelable.Creator接口
		public AppBean createFromParcel(Parcel parcel) {
			// 将Parcel对象中的数据还原成AppBean对象
			AppBean stat = new AppBean();
			// Starts from the no-arg constructor, so reserved and sortOrder keep their defaults.
			// The reads follow the writeToParcel order field for field.
			stat.packageName = parcel.readString();
			stat.className = parcel.readString();
			stat.label = parcel.readString();
			stat.type = parcel.readInt();
			stat.lastUpdateTime = parcel.readLong();
			stat.newInstall = parcel.readInt();
			stat.useTime = parcel.readInt();
			stat.recommend = parcel.readInt();
			stat.iconPath = parcel.readString();
			stat.apkPath = parcel.readString();
			 stat.pinyin = parcel.readString();
			 stat.kinds = parcel.readString();
			return stat;
		}

		public AppBean[] newArray(int size) {
			return new AppBean[size];
		}
	};
}
