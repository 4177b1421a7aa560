package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

/**
 * One song of a radio channel, as MusicService reads it from the radio plugin's JSON ("mTitle" is
 * title, "mSongHeader" is songHeader...), and as IMusicService passes it between processes.
 * createFromParcel must read the fields in exactly the order writeToParcel writes them.
 */
public class MusicInfo implements Parcelable {
	public String id;
	public String albumTitle;
	public String type;
	public String title;
	public String artist;
	public String url;
	public String picture;
	/** Length in seconds, as text. */
	public String length;
	public String publicTime;
	public String company;
	public String rating;
	public String songlistsCount;
	public String kbps;
	public String like;
	public String hot;

	/** Request headers for the cover picture, the song stream and the lyrics, and the lyrics query. */
	public HashMap<String, String> pictureHeader;
	public HashMap<String, String> songHeader;
	public HashMap<String, String> lrcHeader;
	public HashMap<String, String> lrcParams;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(albumTitle);
		dest.writeString(type);
		dest.writeString(title);
		dest.writeString(artist);
		dest.writeString(url);
		dest.writeString(picture);
		dest.writeString(length);
		dest.writeString(publicTime);
		dest.writeString(company);
		dest.writeString(rating);
		dest.writeString(songlistsCount);
		dest.writeString(kbps);
		dest.writeString(like);
		dest.writeString(hot);
		dest.writeMap(pictureHeader);
		dest.writeMap(songHeader);
		dest.writeMap(lrcHeader);
		dest.writeMap(lrcParams);
	}

	public static final Parcelable.Creator<MusicInfo> CREATOR = new Parcelable.Creator<MusicInfo>() {
		public MusicInfo createFromParcel(Parcel p) {
			MusicInfo info = new MusicInfo();
			info.id = p.readString();
			info.albumTitle = p.readString();
			info.type = p.readString();
			info.title = p.readString();
			info.artist = p.readString();
			info.url = p.readString();
			info.picture = p.readString();
			info.length = p.readString();
			info.publicTime = p.readString();
			info.company = p.readString();
			info.rating = p.readString();
			info.songlistsCount = p.readString();
			info.kbps = p.readString();
			info.like = p.readString();
			info.hot = p.readString();
			// A map written as null comes back empty.
			info.pictureHeader = new HashMap<String, String>();
			p.readMap(info.pictureHeader, MusicInfo.class.getClassLoader());
			info.songHeader = new HashMap<String, String>();
			p.readMap(info.songHeader, MusicInfo.class.getClassLoader());
			info.lrcHeader = new HashMap<String, String>();
			p.readMap(info.lrcHeader, MusicInfo.class.getClassLoader());
			info.lrcParams = new HashMap<String, String>();
			p.readMap(info.lrcParams, MusicInfo.class.getClassLoader());
			return info;
		}

		public MusicInfo[] newArray(int size) {
			return new MusicInfo[size];
		}
	};
}
