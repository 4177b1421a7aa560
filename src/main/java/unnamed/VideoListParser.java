/*
 * Turns a JSON response string into two lists of WallpaperImage, keyed "list" and "recommand", and
 * reports them with a success flag through ResultCallback. ResponseHandler is the RequestManager
 * listener that does the parsing. Both arrays are read with the same field mapping, so a new field
 * has to be added in both loops.
 */
package unnamed;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频解析器
 * 
 */
public class VideoListParser {
	/**
	 * 回调处理
	 */
	public interface ResultCallback {
		/**
		 * data is null after a parse failure or a request error, empty when the response has no
		 * "data" object, and otherwise holds both keys, each possibly with an empty list.
		 */
		public void onResult(boolean success, HashMap<String, List<WallpaperImage>> data);
	}

	public class ResponseHandler implements RequestManager.ResponseListener {

		/** 结果处理回调 */
		public ResultCallback callback;
		/**
		 * Kept across calls, so a reused handler reports its last value when a response omits
		 * "success" or when a request fails.
		 */
		public boolean succeeded = false;

		public ResponseHandler(ResultCallback callback) {
			this.callback = callback;
			
		}

		@Override
		public void onSuccess(Object response) {
			// Example: {"success":true,"data":{"list":[{"title":"a"}]}} yields a "list" with one
			// item titled "a", an empty "recommand" list, and onResult(true, map).
			String result = (String) response;
			HashMap<String, List<WallpaperImage>> data = new HashMap<String, List<WallpaperImage>>();
			List<WallpaperImage> mList = new ArrayList<WallpaperImage>();
			List<WallpaperImage> mRecommandList = new ArrayList<WallpaperImage>();
			try {
				JSONObject json = new JSONObject(result);
				// A missing or null "success" leaves succeeded as it was.
				if (!json.isNull("success")) {
					succeeded = json.getBoolean("success");
				}
				if (!json.isNull("data")) {
					JSONObject o = json.getJSONObject("data");
					if (!o.isNull("list")) {
						JSONArray mArr = o.getJSONArray("list");
						if (mArr != null && mArr.length() > 0) {
							// Fields missing from an entry keep their defaults in WallpaperImage.
							for (int i = 0; i < mArr.length(); i++) {
								WallpaperImage item = new WallpaperImage();
								JSONObject userObject = mArr.getJSONObject(i);
								// title
								if (!userObject.isNull("title")) {
									item.title = userObject.getString("title");
								}
								// url
								if (!userObject.isNull("url")) {
									item.url = userObject.getString("url");
								}
								// url_720p
								if (!userObject.isNull("url_720p")) {
									item.url720p = userObject.getString("url_720p");
								}
								// thumb
								if (!userObject.isNull("thumb")) {
									item.thumb = userObject.getString("thumb");
								}
								// hits
								if (!userObject.isNull("hits")) {
									item.hits = userObject.getString("hits");
								}
								// dl_track
								if (!userObject.isNull("dl_track")) {
									item.dlTrack = userObject.getString("dl_track");
								}
								mList.add(item);
							}
						}
					}
					if (!o.isNull("recommend")) {
						JSONArray mArr = o.getJSONArray("recommend");
						if (mArr != null && mArr.length() > 0) {
							for (int i = 0; i < mArr.length(); i++) {
								WallpaperImage item = new WallpaperImage();
								JSONObject userObject = mArr.getJSONObject(i);
								// title
								if (!userObject.isNull("title")) {
									item.title = userObject.getString("title");
								}
								// url
								if (!userObject.isNull("url")) {
									item.url = userObject.getString("url");
								}
								// url_720p
								if (!userObject.isNull("url_720p")) {
									item.url720p = userObject.getString("url_720p");
								}
								// thumb
								if (!userObject.isNull("thumb")) {
									item.thumb = userObject.getString("thumb");
								}
								// hits
								if (!userObject.isNull("hits")) {
									item.hits = userObject.getString("hits");
								}
								// dl_track
								if (!userObject.isNull("dl_track")) {
									item.dlTrack = userObject.getString("dl_track");
								}
								mRecommandList.add(item);
							}
						}
					}
					data.put("recommand", mRecommandList);
					data.put("list", mList);
				}

			} catch (JSONException e) {
				// Any malformed value drops the whole result: the flag becomes false and data
				// null, even when some entries were already parsed.
				e.printStackTrace();
				succeeded = false;
				data = null;
			}
			if (callback != null) {
				callback.onResult(succeeded, data);
			}
		}

		/**
		 * Passes the current succeeded field, which is false on a fresh handler, together with
		 * null data.
		 */
		@Override
		public void onError(VolleyError error) {
			if (callback != null) {
				callback.onResult(succeeded, null);
			}
		}
	}
}
