/*
 * Holds an image URL, three tip texts and six optional button actions built from a JSON object,
 * and carries them between components as a Parcelable. fromJson fills the fields from JSON keys
 * and skips keys that are absent or null. writeToParcel and CREATOR must stay in lockstep: four
 * strings come first, then each action in the fixed order menu, ok, left, up, right, down. Each
 * action is an int marker 1 followed by the parcelable, or a lone 0. Changing the order or adding
 * a field on only one side shifts every later read.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class AppTipsInfo implements Parcelable {
    public String imgUrl;
    public String tipsAppInstalled;
    public String tipsAppNotInstalled;
    public String tipsAppNeedUpdate;

    public LaunchItem menuButtonAction;
    public LaunchItem okButtonAction;
    public LaunchItem leftButtonAction;
    public LaunchItem upButtonAction;
    public LaunchItem rightButtonAction;
    public LaunchItem downButtonAction;

    /**
     * Only "img" is required: getString throws when it is missing, and the catch then turns the
     * whole result into null. isNull is true both for an absent key and for a JSON null, so those
     * fields stay null. For example, {"img":"a.png","ok_button_action":{...}} yields imgUrl and
     * okButtonAction set and all other fields null. A key that holds a non-object where an action
     * is expected makes getJSONObject throw, which also returns null.
     */
    public static AppTipsInfo fromJson(JSONObject o) {
        try {
            AppTipsInfo info = new AppTipsInfo();
            info.imgUrl = o.getString("img");
            if (!o.isNull("tips_app_installed")) {
                info.tipsAppInstalled = o.getString("tips_app_installed");
            }
            if (!o.isNull("tips_app_not_installed")) {
                info.tipsAppNotInstalled = o.getString("tips_app_not_installed");
            }
            if (!o.isNull("tips_app_need_update")) {
                info.tipsAppNeedUpdate = o.getString("tips_app_need_update");
            }
            if (!o.isNull("menu_button_action")) {
                info.menuButtonAction = LaunchItem.fromJson(o.getJSONObject("menu_button_action"));
            }
            if (!o.isNull("ok_button_action")) {
                info.okButtonAction = LaunchItem.fromJson(o.getJSONObject("ok_button_action"));
            }
            if (!o.isNull("left_button_action")) {
                info.leftButtonAction = LaunchItem.fromJson(o.getJSONObject("left_button_action"));
            }
            if (!o.isNull("up_button_action")) {
                info.upButtonAction = LaunchItem.fromJson(o.getJSONObject("up_button_action"));
            }
            if (!o.isNull("right_button_action")) {
                info.rightButtonAction = LaunchItem.fromJson(o.getJSONObject("right_button_action"));
            }
            if (!o.isNull("down_button_action")) {
                info.downButtonAction = LaunchItem.fromJson(o.getJSONObject("down_button_action"));
            }
            return info;
        } catch (Exception e) {
            // Any failure returns null instead of a partial object, so callers must check for
            // null.
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.imgUrl);
        dest.writeString(this.tipsAppInstalled);
        dest.writeString(this.tipsAppNotInstalled);
        dest.writeString(this.tipsAppNeedUpdate);

        // The marker tells the reader whether a parcelable follows, because a null action writes
        // only the 0 and nothing else.
        if (this.menuButtonAction != null) {
            dest.writeInt(1);
            dest.writeParcelable(this.menuButtonAction, flags);
        } else {
            dest.writeInt(0);
        }

        if (this.okButtonAction != null) {
            dest.writeInt(1);
            dest.writeParcelable(this.okButtonAction, flags);
        } else {
            dest.writeInt(0);
        }

        if (this.leftButtonAction != null) {
            dest.writeInt(1);
            dest.writeParcelable(this.leftButtonAction, flags);
        } else {
            dest.writeInt(0);
        }

        if (this.upButtonAction != null) {
            dest.writeInt(1);
            dest.writeParcelable(this.upButtonAction, flags);
        } else {
            dest.writeInt(0);
        }

        if (this.rightButtonAction != null) {
            dest.writeInt(1);
            dest.writeParcelable(this.rightButtonAction, flags);
        } else {
            dest.writeInt(0);
        }

        if (this.downButtonAction != null) {
            dest.writeInt(1);
            dest.writeParcelable(this.downButtonAction, flags);
        } else {
            dest.writeInt(0);
        }

    }

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them.
     */
    public static final Parcelable.Creator<AppTipsInfo> CREATOR = new Parcelable.Creator<AppTipsInfo>() {
        public AppTipsInfo createFromParcel(Parcel source) {
            AppTipsInfo info = new AppTipsInfo();
            info.imgUrl = source.readString();
            info.tipsAppInstalled = source.readString();
            info.tipsAppNotInstalled = source.readString();
            info.tipsAppNeedUpdate = source.readString();
            // Only a marker of exactly 1 triggers a read. The LaunchItem class loader lets
            // readParcelable find LaunchItem's creator. A result that is not a LaunchItem leaves
            // the field null, but its bytes have still been consumed, so the later fields stay
            // aligned.
            if (source.readInt() == 1) {
                Parcelable action = source.readParcelable(LaunchItem.class.getClassLoader());
                if (action != null && action instanceof LaunchItem) {
                    info.menuButtonAction = (LaunchItem) action;
                }
            }
            if (source.readInt() == 1) {
                Parcelable action = source.readParcelable(LaunchItem.class.getClassLoader());
                if (action != null && action instanceof LaunchItem) {
                    info.okButtonAction = (LaunchItem) action;
                }
            }
            if (source.readInt() == 1) {
                Parcelable action = source.readParcelable(LaunchItem.class.getClassLoader());
                if (action != null && action instanceof LaunchItem) {
                    info.leftButtonAction = (LaunchItem) action;
                }
            }
            if (source.readInt() == 1) {
                Parcelable action = source.readParcelable(LaunchItem.class.getClassLoader());
                if (action != null && action instanceof LaunchItem) {
                    info.upButtonAction = (LaunchItem) action;
                }
            }
            if (source.readInt() == 1) {
                Parcelable action = source.readParcelable(LaunchItem.class.getClassLoader());
                if (action != null && action instanceof LaunchItem) {
                    info.rightButtonAction = (LaunchItem) action;
                }
            }
            if (source.readInt() == 1) {
                Parcelable action = source.readParcelable(LaunchItem.class.getClassLoader());
                if (action != null && action instanceof LaunchItem) {
                    info.downButtonAction = (LaunchItem) action;
                }
            }

            return info;
        }

        public AppTipsInfo[] newArray(int size) {
            return new AppTipsInfo[size];
        }
    };
}
