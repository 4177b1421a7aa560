/*
 * Describes a launch target parsed from JSON and passed between components as a Parcelable.
 * fromJson requires the pg field and sets the others only when present. writeToParcel and CREATOR
 * must use the same order: pageName, action, code, type, apkUrl, then an extras flag and the
 * array.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LaunchItem implements Parcelable {
    public String pageName;
    public int code;
    public int type;
    public String action;
    public String apkUrl;

    public ArrayList<StringPairParcel> extras;

    public static LaunchItem fromJson(JSONObject json) {
        try {
            LaunchItem item = new LaunchItem();
            // pg is required; if it is missing, getString throws and fromJson returns null.
            item.pageName = json.getString("pg");
            if (!json.isNull("action"))
                item.action = json.getString("action");
            // Absent or null numeric fields stay 0.
            if (!json.isNull("code"))
                item.code = json.getInt("code");
            if (!json.isNull("type"))
                item.type = json.getInt("type");
            if (!json.isNull("apk_url"))
                item.apkUrl = json.getString("apk_url");

            // Every extras entry needs both key and value, so one bad entry makes the whole result
            // null.
            if (!json.isNull("extras")) {
                JSONArray array = json.getJSONArray("extras");
                item.extras = new ArrayList<StringPairParcel>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject objPair = array.getJSONObject(i);
                    StringPairParcel pair = new StringPairParcel();
                    pair.first = objPair.getString("key");
                    pair.second = objPair.getString("value");

                    item.extras.add(pair);
                }
            }

            return item;

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null signals any failure, including a null json argument.
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pageName);
        dest.writeString(action);
        dest.writeInt(code);
        dest.writeInt(type);
        dest.writeString(apkUrl);
        // A null or empty extras list writes flag 0 and no array, so it reads back as null extras,
        // not an empty list.
        if (this.extras != null && this.extras.size() > 0) {
            dest.writeInt(1);
            dest.writeParcelableArray(this.extras.toArray(new StringPairParcel[this.extras.size()]), flags);
        } else {
            dest.writeInt(0);
        }
    }

    public static final Parcelable.Creator<LaunchItem> CREATOR = new Parcelable.Creator() {

        @Override
        public Object createFromParcel(Parcel source) {
            LaunchItem item = new LaunchItem();
            item.pageName = source.readString();
            item.action = source.readString();
            item.code = source.readInt();
            item.type = source.readInt();
            item.apkUrl = source.readString();

            // Reads the flag written by writeToParcel; 1 means an array follows.
            boolean hasExtras = source.readInt() == 1;
            if (hasExtras) {
                Parcelable[] pairs = source.readParcelableArray(StringPairParcel.class.getClassLoader());
                if (pairs != null) {
                    item.extras = new ArrayList<StringPairParcel>();
                    // Entries that are null or not StringPairParcel are dropped.
                    for (Parcelable p : pairs) {
                        if (p != null && (p instanceof StringPairParcel))
                            item.extras.add((StringPairParcel) p);
                    }
                }
            }

            return item;
        }

        @Override
        public Object[] newArray(int size) {
            // Creates the typed array the Parcelable machinery needs for arrays of this type.
            return new LaunchItem[size];
        }
    };
}
