/*
 * Holds one article's image URL, title, thumbnail and read status, and carries them across a
 * Parcel or into a JSONObject whose keys match the field names.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class ArticleItem implements Parcelable {
    /**
     * Reads the four strings in the order writeToParcel writes them; changing either order alone
     * would put values into the wrong fields.
     */
    public static final Parcelable.Creator<ArticleItem> CREATOR = new Parcelable.Creator<ArticleItem>() {
        public ArticleItem createFromParcel(Parcel parcel) {
            ArticleItem item = new ArticleItem();
            item.imgUrl = parcel.readString();
            item.title = parcel.readString();
            item.thumb = parcel.readString();
            item.readStatus = parcel.readString();
            return item;
        }

        public ArticleItem[] newArray(int size) {
            return new ArticleItem[size];
        }
    };
    public String imgUrl;
    public String readStatus;
    public String thumb;
    public String title;

    public int describeContents() {
        return 0;
    }

    /**
     * A JSONException from put is only printed, so the returned object may lack keys;
     * JSONObject.put with a null value stores no key.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("imgUrl", this.imgUrl);
            json.put("title", this.title);
            json.put("thumb", this.thumb);
            json.put("readStatus", this.readStatus);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeString(this.imgUrl);
        out.writeString(this.title);
        out.writeString(this.thumb);
        out.writeString(this.readStatus);
    }
}
