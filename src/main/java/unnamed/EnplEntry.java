package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One round of the Premier League widget: its time span, title and matches.
 */
public class EnplEntry implements Parcelable {
    public long startAt;
    public long endAt;
    public String title;
    public List<MatchInfo> matchList;

    /**
     * Server keys start_at, end_at, title and match_list (MatchInfo items); null when it does not
     * parse.
     */
    public static EnplEntry fromJson(JSONObject object) {
        try {
            EnplEntry entry = new EnplEntry();
            entry.startAt = object.optLong("start_at");
            entry.endAt = object.optLong("end_at");
            entry.title = object.optString("title", null);
            entry.matchList = new ArrayList<MatchInfo>();
            JSONArray matches = object.optJSONArray("match_list");
            if (matches != null) {
                for (int i = 0; i < matches.length(); i++) {
                    MatchInfo match = MatchInfo.fromJson(matches.getJSONObject(i));
                    if (match != null) {
                        entry.matchList.add(match);
                    }
                }
            }
            return entry;
        } catch (JSONException e) {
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
        dest.writeLong(startAt);
        dest.writeLong(endAt);
        dest.writeString(title);
        dest.writeTypedList(matchList);
    }

    public static final Creator<EnplEntry> CREATOR = new Creator<EnplEntry>() {
        @Override
        public EnplEntry createFromParcel(Parcel in) {
            EnplEntry entry = new EnplEntry();
            entry.startAt = in.readLong();
            entry.endAt = in.readLong();
            entry.title = in.readString();
            entry.matchList = in.createTypedArrayList(MatchInfo.CREATOR);
            return entry;
        }

        @Override
        public EnplEntry[] newArray(int size) {
            return new EnplEntry[size];
        }
    };
}
