/*
 * Holds one match's time and two teams. It is read from JSON with match_* keys, written back out
 * under different keys, and passed through a Parcel.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class MatchInfo implements Parcelable {
	public long fullTime;
	public String localTeamId;
	public String localTeamIcon;
	public String localTeamName;
	public String visitorTeamId;
	public String visitorTeamIcon;
	public String visitorTeamName;
	
	/**
	 * Copies each key only when it is present and not null, so a missing key leaves fullTime at 0
	 * or the string field null. Any exception returns null. For example, a null object throws
	 * inside the try, and so does a non-numeric match_full_time.
	 */
	public static MatchInfo fromJson(JSONObject object) {
		try {
			MatchInfo model = new MatchInfo();
			if (!object.isNull("match_full_time")) {
				model.fullTime = object.getLong("match_full_time");
			}
			if (!object.isNull("match_localteam_id")) {
				model.localTeamId = object.getString("match_localteam_id");
			}
			if (!object.isNull("match_localteam_icon")) {
				model.localTeamIcon = object.getString("match_localteam_icon");
			}
			if (!object.isNull("match_localteam_name")) {
				model.localTeamName = object.getString("match_localteam_name");
			}
			if (!object.isNull("match_visitorteam_id")) {
				model.visitorTeamId = object.getString("match_visitorteam_id");
			}
			// The visitor icon key is match_visitorteam_name_icon, which is not the pattern the
			// local icon key uses.
			if (!object.isNull("match_visitorteam_name_icon")) {
				model.visitorTeamIcon = object.getString("match_visitorteam_name_icon");
			}
			if (!object.isNull("match_visitorteam_name")) {
				model.visitorTeamName = object.getString("match_visitorteam_name");
			}
			return model;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * The output keys differ from the ones fromJson reads, so fromJson cannot parse this object.
	 * JSONObject.put with a null value removes the key, so null fields are simply absent.
	 */
	public JSONObject toJson() {
		JSONObject object = new JSONObject();
		try {
			object.put("playAtTime", fullTime);
			object.put("team1Code", localTeamId);
			object.put("team1Icon", localTeamIcon);
			object.put("team1Title", localTeamName);
			object.put("team2Code", visitorTeamId);
			object.put("team2Icon", visitorTeamIcon);
			object.put("team2Title", visitorTeamName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The field order here must match createFromParcel exactly. Reordering either method, or
	 * adding a field to only one of them, corrupts every field read after that point.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(fullTime);
		dest.writeString(localTeamId);
		dest.writeString(localTeamIcon);
		dest.writeString(localTeamName);
		dest.writeString(visitorTeamId);
		dest.writeString(visitorTeamIcon);
		dest.writeString(visitorTeamName);
	}
	public static final Parcelable.Creator<MatchInfo> CREATOR = new Parcelable.Creator<MatchInfo>() {
		@Override
		public MatchInfo createFromParcel(Parcel in) {
			MatchInfo model = new MatchInfo();
			model.fullTime = in.readLong();
			model.localTeamId = in.readString();
			model.localTeamIcon = in.readString();
			model.localTeamName = in.readString();
			model.visitorTeamId = in.readString();
			model.visitorTeamIcon = in.readString();
			model.visitorTeamName = in.readString();
			return model;
		}

		@Override
		public MatchInfo[] newArray(int size) {
			return new MatchInfo[size];
		}
	};
}
