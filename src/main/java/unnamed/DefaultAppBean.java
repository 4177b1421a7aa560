/*
 * Holds four strings for a default app entry (package, icon, label and download URL) and carries
 * them through a Parcel or into a JSONObject.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class DefaultAppBean implements Parcelable {
    public String defaultPackage;
    public String defaultIcon;
    public String defaultLabel;
    public String defaultDownloadUrl;

    public DefaultAppBean(){}

    public static final Creator<DefaultAppBean> CREATOR = new Creator<DefaultAppBean>() {
        @Override
        public DefaultAppBean createFromParcel(Parcel in) {
            DefaultAppBean bean = new DefaultAppBean();
            bean.defaultPackage = in.readString();
            bean.defaultIcon = in.readString();
            bean.defaultLabel = in.readString();
            bean.defaultDownloadUrl = in.readString();
            return bean;
        }

        @Override
        public DefaultAppBean[] newArray(int size) {
            return new DefaultAppBean[size];
        }
    };

    /**
     * Each field is put under its own name, and org.json removes a key whose value is null, so
     * unset fields are left out. A JSONException is printed and the object built so far is
     * returned.
     */
    public JSONObject toJson(){
        JSONObject obj = new JSONObject();
        try {
            obj.put("defaultPackage", defaultPackage);
            obj.put("defaultIcon", defaultIcon);
            obj.put("defaultLabel", defaultLabel);
            obj.put("defaultDownloadUrl", defaultDownloadUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in the same order createFromParcel reads them, so changing one side alone shifts
        // every field.
        dest.writeString(defaultPackage);
        dest.writeString(defaultIcon);
        dest.writeString(defaultLabel);
        dest.writeString(defaultDownloadUrl);
    }
}
