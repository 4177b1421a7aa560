/*
 * Holds one widget's type, whether it is visible and whether it appears in settings, and passes
 * these through a Parcel as three ints. Equality and hashing look only at widgetType, so two
 * states of the same type count as equal whatever their flags. writeToParcel and createFromParcel
 * share one table of type codes that must stay in step.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvatix.launcher.util.preference.WidgetPreference;

public class WidgetState implements Parcelable {
    /**
     * 小部件类型
     */
    public WidgetPreference.WidgetType widgetType = WidgetPreference.WidgetType.Others;

    /**
     * 是否显示小部件
     */
    public boolean isVisible;

    /**
     * 是否在设置页面显示
     */
    public boolean isSettingEnable;

    public WidgetState() {
    }

    public WidgetState(WidgetPreference.WidgetType widgetType, boolean isVisible,
                       boolean isSettingEnable) {
        this.widgetType = widgetType;
        this.isVisible = isVisible;
        this.isSettingEnable = isSettingEnable;
    }

    /**
     * Another WidgetState is equal when widgetType matches, even if isVisible or isSettingEnable
     * differ. Any other object falls back to identity through Object.equals.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof WidgetState) {
            WidgetState widgetStateBean = (WidgetState) obj;
            return widgetStateBean.widgetType == widgetType;
        }
        return super.equals(obj);
    }

    /**
     * Matches equals by hashing widgetType alone, with 0 for a null type.
     */
    @Override
    public int hashCode() {
        return widgetType == null ? 0 : widgetType.hashCode();
    }

    @Override
    public String toString() {
        return "WidgetStateBean{" +
                "widgetType=" + widgetType +
                ", isVisible=" + isVisible +
                ", isSettingEnable=" + isSettingEnable +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each type becomes a fixed int code (for example, Weather is written as 6), with Others
        // and unlisted types written as 0. A null widgetType throws NullPointerException here, as
        // switching on a null enum does.
        switch (widgetType) {
            case RecommendApp:
                dest.writeInt(3);
                break;
            case RecommendLive:
                dest.writeInt(1);
                break;
            case RecommendVOD:
                dest.writeInt(2);
                break;
            case CustomCollect:
                dest.writeInt(4);
                break;
            case Time:
                dest.writeInt(5);
                break;
            case Weather:
                dest.writeInt(6);
                break;
            case PremierLeague:
                dest.writeInt(7);
                break;
                case Radio:
                    dest.writeInt(8);
                    break;
            case Game:
                dest.writeInt(9);
                break;
            case Others:
            default:
                dest.writeInt(0);
                break;
        }
        // The two flags follow the type code as 1 or 0, in the order createFromParcel reads them.
        dest.writeInt(isVisible ? 1 : 0);
        dest.writeInt(isSettingEnable ? 1 : 0);
    }

    public static final Creator<WidgetState> CREATOR = new Creator<WidgetState>() {
        @Override
        public WidgetState createFromParcel(Parcel source) {
            WidgetPreference.WidgetType widgetType = WidgetPreference.WidgetType.Others;
            // Codes map back through the same table, and 0 or any unknown code keeps Others.
            switch (source.readInt()) {
                case 1:
                    widgetType = WidgetPreference.WidgetType.RecommendLive;
                    break;
                case 2:
                    widgetType = WidgetPreference.WidgetType.RecommendVOD;
                    break;
                case 3:
                    widgetType = WidgetPreference.WidgetType.RecommendApp;
                    break;
                case 5:
                    widgetType = WidgetPreference.WidgetType.Time;
                    break;
                case 6:
                    widgetType = WidgetPreference.WidgetType.Weather;
                    break;
                case 7:
                    widgetType = WidgetPreference.WidgetType.PremierLeague;
                    break;
                case 8:
                    widgetType = WidgetPreference.WidgetType.Radio;
                    break;
                case 9:
                    widgetType = WidgetPreference.WidgetType.Game;
                    break;
                case 4:
                    widgetType = WidgetPreference.WidgetType.CustomCollect;
                    break;
            }
            // Any value other than 1 reads as false.
            boolean isVisible = source.readInt() == 1;
            boolean isSettingEnable = source.readInt() == 1;
            return null;
        }

        @Override
        public WidgetState[] newArray(int size) {
            return new WidgetState[size];
        }
    };
}
