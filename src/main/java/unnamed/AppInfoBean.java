/*
 * Moves an AppInfoBean through an Android Parcel: writeToParcel writes flag, moveEnable as 1 or 0,
 * the single bean, then the bean array, and CREATOR reads them back in that same order, so a new
 * field must go at the same position in both. The flag helpers sort the flag into zero, 1 to 8, or
 * 1001 to 1006, and these ranges do not overlap.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable pairing one AppBean and an array of them, tagged by flag and a move switch.
 */
public class AppInfoBean implements Parcelable {
	public int flag = 0;
	public boolean moveEnable = true;
	public AppBean appInfoBean;

	/**
	 * Inclusive at both ends, so 1 and 8 match but 0 and 9 do not.
	 */
	public boolean isFlagInFirstRange(){
		return flag >= 1 && flag <= 8;
	}

	public boolean isFlagZero() {
		return flag == 0;
	}

	public boolean isFlagInSecondRange() {
		return flag >= 1001 && flag <= 1006;
	}

	public AppBean[] appInfoBeans;

	public static final Creator<AppInfoBean> CREATOR = new Creator() {
		public AppInfoBean createFromParcel(Parcel source) {
			AppInfoBean appInfo = new AppInfoBean();
			appInfo.flag = source.readInt();
			// Only an exact 1 reads back as true, matching the 1 or 0 that writeToParcel writes
			// for moveEnable.
			appInfo.moveEnable = (source.readInt() == 1);
			appInfo.appInfoBean = (AppBean) source.readParcelable(AppBean.class.getClassLoader());
			Parcelable[] parcelables = source.readParcelableArray(AppBean.class.getClassLoader());
			// A null array on the parcel stays null here rather than becoming an empty array.
			if (parcelables == null)
				appInfo.appInfoBeans = null;
			else {
				appInfo.appInfoBeans = new AppBean[parcelables.length];
				for (int i=0; i<parcelables.length; i++) {
					// Null or non-AppBean elements leave their slot null, so the array keeps its
					// length and indices.
					if(parcelables[i] == null || !(parcelables[i] instanceof AppBean))
						continue;
					appInfo.appInfoBeans[i] = (AppBean) parcelables[i];
				}
			}

			return appInfo;
		}

		public AppInfoBean[] newArray(int size) {
			return new AppInfoBean[size];
		}
	};

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(flag);
		dest.writeInt(moveEnable ? 1 : 0);
		dest.writeParcelable(appInfoBean, flags);
		dest.writeParcelableArray(appInfoBeans, flags);
	}

	@Override
	public String toString() {
		StringBuilder sb = CommonUtils.newBuilder("\n  *******************AppInfoBean************************  \n");
		sb.append(super.toString());
		sb.append("\n  flag = " + flag);
		sb.append("\n  isMoveEnable = " + moveEnable);
		sb.append("\n  appInfoBean = " + appInfoBean);
		sb.append("\n  appInfoBeans = " + appInfoBeans);
		if (appInfoBeans != null) {
			for (int i = 0; i < appInfoBeans.length; i++) {
				sb.append("\n    " + "appInfoBeans[" + i + "] = " + appInfoBeans[i]);
			}
		}
		sb.append("\n  *******************AppInfoBean************************  \n");
		return sb.toString();
	}
}
