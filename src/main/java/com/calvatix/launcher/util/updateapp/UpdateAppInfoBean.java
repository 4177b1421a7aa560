/*
 * Turns app records from a JSON response into serializable beans of update metadata, either one
 * record at a time or a whole JSON array into a list. parseJson sets a field only when its key is
 * present and non-null. Otherwise the field keeps its Java default (0, null or false) or its
 * initializer, which is -1 for unInstallPercent. The nested "info" and "apk" objects supply the
 * description, media, file and version fields. parseJsonArray calls parseJson on each element, and
 * the getters and setters read and write fields with no checks or copies.
 */
package com.calvatix.launcher.util.updateapp;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateAppInfoBean implements Serializable{
	
	//hid类型  键盘，遥控器   鼠标
	public static final int HID_REMOTE = 0x02;
	public static final int HID_KEYBOARD = 0x08;
	public static final int HID_MOUSE = 0x04;
	//游戏手柄
	public static final int HID_JOYSTICK = 0x10;
	private static final long serialVersionUID = 834170332691803171L;
	
	/**
	 * parseJson never sets this, so it stays false unless a caller assigns it.
	 */
	public boolean misSystem;
	
	private String id;
	private String packageName;
	private String title;
	private String version;
	private String subTitle;
	private String category;
	private String publisher;
	private String updateLogs;
	private String iconUrl;
	private String tips;
	private String downloadUrl;
	private String[] screenShotUrls;
	/**
	 * Bitmask built in parseJson by OR-ing one bit per HID index; it can be read through the field
	 * or through getHids.
	 */
	public int hids;
	private String[] language;
	private int versionCode;
	private int minSdkVersion;
	private int compatibility;
	private int oldVersionsCount;
	private int raffle;
	private int reviewCount;
	/**
	 * -1 marks that no value was given; parseJson never touches it, so it stays -1 until
	 * setUnInstallPercent is called.
	 */
	private int unInstallPercent = -1;
	private int status;
	private int downloadTimes;
	/**
	 * Holds the JSON value multiplied by 1000, as does updateTime below.
	 */
	private long releaseDate;
	private long updateTime;
	/**
	 * Comes from apk.file_size with any fraction dropped.
	 */
	private long size;
	private float rating;
	private float reviewScore;
	private String download_times_txt;
	
	private String description;
	
	
	/**
	 * isNull is true both for a missing key and for an explicit JSON null, so absent keys are
	 * skipped instead of failing. A value that can't be read as the requested type, or a non-array
	 * under "lang", throws. The catch then prints the trace and returns null, and the partly
	 * filled bean is thrown away. A null jobj also ends in null through the same catch.
	 */
	public static UpdateAppInfoBean parseJson(JSONObject jobj){
		try {
			UpdateAppInfoBean updateAppInfoBean = new UpdateAppInfoBean();
			 if(!jobj.isNull("id")){
				 updateAppInfoBean.setId(jobj.getString("id"));
			 }
			 if(!jobj.isNull("identifier")){
				 // The JSON key "identifier" fills packageName.
				 updateAppInfoBean.setPackageName(jobj.getString("identifier"));
			 }
			 if(!jobj.isNull("compatibility")){
				 updateAppInfoBean.setCompatibility(jobj.getInt("compatibility"));
			 }
			 if(!jobj.isNull("raffle")){
				 updateAppInfoBean.setRaffle(jobj.getInt("raffle"));
			 }
			 if(!jobj.isNull("title")){
				 updateAppInfoBean.setTitle(jobj.getString("title"));
			 }
			 if(!jobj.isNull("second_title")){
				 updateAppInfoBean.setSubTitle(jobj.getString("second_title"));
			 }
			 if(!jobj.isNull("review")){
				 // "review" fills rating, while "review_score" fills reviewScore; both doubles are
				 // narrowed to float.
				 updateAppInfoBean.setRating((float) jobj.getDouble("review"));
			 }
			 if(!jobj.isNull("review_count")){
				 updateAppInfoBean.setReviewCount(jobj.getInt("review_count"));
			 }
			 if(!jobj.isNull("review_score")){
				 updateAppInfoBean.setReviewScore((float)jobj.getDouble("review_score"));
			 }
			 if(!jobj.isNull("status")){
				 updateAppInfoBean.setStatus(jobj.getInt("status"));
			 }
			 if(!jobj.isNull("lang")){
				 JSONArray langArray = jobj.getJSONArray("lang");
				 // Sized to the JSON array, so an empty "lang" gives an empty String[] and not
				 // null.
				 String[] langs = new String[langArray.length()];
				 for (int j=0; j<langArray.length(); j++) {
					 langs[j] = langArray.getString(j);
				 }
				 updateAppInfoBean.setLanguage(langs);
			 }
			 if(!jobj.isNull("create_time")){
				 // Scaled by 1000, e.g. 1500 becomes 1500000.
				 updateAppInfoBean.setReleaseDate(jobj.getLong("create_time")*1000);
			 }
			 if(!jobj.isNull("edit_time")){
				 updateAppInfoBean.setUpdateTime(jobj.getLong("edit_time")*1000);
			 }
			 if(!jobj.isNull("category_name")){
				 updateAppInfoBean.setCategory(jobj.getString("category_name"));
			 }
			 if(!jobj.isNull("publisher")){
				 updateAppInfoBean.setPublisher(jobj.getString("publisher"));
			 }
			 if(!jobj.isNull("supported_HIDs_Value")){
				 JSONArray hidsArray = jobj.getJSONArray("supported_HIDs_Value");
				 int count = hidsArray.length();
				 int hids = 0;
				 for (int j=0;j<count;j++) {
					   // For [1, 3] the mask is 0x02 | 0x08 = 0x0A, which is remote plus keyboard.
					   // A repeated index leaves the mask unchanged. An int shift uses only the
					   // low five bits of the count, so index 33 sets the same bit as 1, and index
					   // 31 sets the sign bit.
					   hids = hids | (1<<hidsArray.getInt(j));
				 }
				 updateAppInfoBean.setHids(hids);
			 }
			 if(!jobj.isNull("download_times")){
				 updateAppInfoBean.setDownloadTimes(jobj.getInt("download_times"));
			 }
			 if(!jobj.isNull("download_times_txt")){
				 updateAppInfoBean.setDownloadTimesTxt(jobj.getString("download_times_txt"));
			 }
			 // Fields inside "info" are read only when it exists. If "info" is present but isn't
			 // an object, getJSONObject throws and the whole record becomes null.
			 if(!jobj.isNull("info")){
				 JSONObject infoObj = jobj.getJSONObject("info");
				 if(!infoObj.isNull("description")){
					 updateAppInfoBean.setDescription(infoObj.getString("description"));
				 }
				 if(!infoObj.isNull("change_logs")){
					 updateAppInfoBean.setUpdateLogs(infoObj.getString("change_logs"));
				 }
				 if(!infoObj.isNull("icon")){
					 updateAppInfoBean.setIconUrl(infoObj.getString("icon"));
				 }
				 if(!infoObj.isNull("screenshots")){
					 JSONArray screenshotsArray = infoObj.getJSONArray("screenshots");
					 // Built the same way as the language array; an empty JSON array gives an
					 // empty String[].
					 String[] screenshots = new String[screenshotsArray.length()];
					 for (int j=0; j<screenshotsArray.length(); j++) {
						 screenshots[j] = screenshotsArray.getString(j);
					 }
					 updateAppInfoBean.setScreenShotUrls(screenshots);
				 }
				 if(!infoObj.isNull("tips")){
					 updateAppInfoBean.setTips(infoObj.getString("tips"));
				 }
			}
			 if(!jobj.isNull("apk")){
				 JSONObject apkObj = jobj.getJSONObject("apk");
				 if(!apkObj.isNull("file_size")){
					 // Read as a double and then cast, so the fraction is cut toward zero, e.g.
					 // 1048576.7 becomes 1048576.
					 updateAppInfoBean.setSize((long)apkObj.getDouble("file_size"));
				 }
				 if(!apkObj.isNull("file_url")){
					 updateAppInfoBean.setDownloadUrl(apkObj.getString("file_url"));
				 }
				 if(!apkObj.isNull("sdk_version")){
					 updateAppInfoBean.setMinSdkVersion(apkObj.getInt("sdk_version"));
				 }
				 if(!apkObj.isNull("version")){
					 updateAppInfoBean.setVersion(apkObj.getString("version"));
				 }
				 if(!apkObj.isNull("version_code")){
					 updateAppInfoBean.setVersionCode(apkObj.getInt("version_code"));
				 }
			}
			 if(!jobj.isNull("versions")){
				 // "versions" is stored as a count in oldVersionsCount.
				 updateAppInfoBean.setOldVersionsCount(jobj.getInt("versions"));
			 }
			 return updateAppInfoBean;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only after the catch above.
		return null;
		
	}
	
	/**
	 * Returns null for a null input; otherwise it returns a list in input order. An element that
	 * isn't a JSON object throws JSONException, which is caught, so that element is skipped and
	 * the list gets shorter. An element that is an object but fails in parseJson comes back as
	 * null and is still added, so the list can hold null entries that callers must check for.
	 */
	public static ArrayList<UpdateAppInfoBean> parseJsonArray(JSONArray jsonArray) {
		ArrayList<UpdateAppInfoBean> updateAppInfoBeans = null;
		if (jsonArray != null) {
			updateAppInfoBeans = new ArrayList<UpdateAppInfoBean>();
			for (int i=0; i<jsonArray.length(); i++) {
				try {
					JSONObject jobj = jsonArray.getJSONObject(i);
					UpdateAppInfoBean updateAppInfoBean = UpdateAppInfoBean.parseJson(jobj);
					updateAppInfoBeans.add(updateAppInfoBean);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return updateAppInfoBeans;
	}
	
	public String getCategory() {
		return category;
	}
	public int getCompatibility() {
		return compatibility;
	}
	public String getDescription() {
		return description;
	}
	public int getDownloadTimes() {
		return downloadTimes;
	}
	public String getDownloadTimesTxt() {
		return download_times_txt;
	}
	public String getDownloadUrl() {
		return downloadUrl;
	}
	public int getHids() {
		return hids;
	}
	public String getIconUrl() {
		return iconUrl;
	}
	public String getId() {
		return id;
	}
	/**
	 * Returns the stored array itself, so a caller's changes to it show up in the bean.
	 */
	public String[] getLanguage() {
		return language;
	}
	public int getMinSdkVersion() {
		return minSdkVersion;
	}
	public int getOldVersionsCount() {
		return oldVersionsCount;
	}
	
	public String getPackageName() {
		return packageName;
	}
	public String getPublisher() {
		return publisher;
	}
	
	public int getRaffle() {
		return raffle;
	}
	public float getRating() {
		return rating;
	}
	/**
	 * Returns the JSON "create_time" value times 1000, or 0 if the key was absent.
	 */
	public long getReleaseDate() {
		return releaseDate;
	}
	public int getReviewCount() {
		return reviewCount;
	}
	public float getReviewScore() {
		return reviewScore;
	}
	public String[] getScreenShotUrls() {
		return screenShotUrls;
	}
	
	public long getSize() {
		return size;
	}
	public int getStatus() {
		return status;
	}
	public String getSubTitle() {
		return subTitle;
	}
	public String getTips() {
		return tips;
	}
	public String getTitle() {
		return title;
	}
	/**
	 * -1 unless setUnInstallPercent has been called.
	 */
	public int getUnInstallPercent() {
		return unInstallPercent;
	}
	public String getUpdateLogs() {
		return updateLogs;
	}
	public long getUpdateTime() {
		return updateTime;
	}
	public String getVersion() {
		return version;
	}
	public int getVersionCode() {
		return versionCode;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public void setCompatibility(int compatibility) {
		this.compatibility = compatibility;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setDownloadTimes(int downloadTimes) {
		this.downloadTimes = downloadTimes;
	}
	public void setDownloadTimesTxt(String download_times_txt) {
		this.download_times_txt = download_times_txt;
	}
	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}
	/**
	 * Replaces the whole mask; it doesn't OR new bits into the existing value.
	 */
	public void setHids(int hids) {
		this.hids = hids;
	}
	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setLanguage(String[] language) {
		this.language = language;
	}
	public void setMinSdkVersion(int minSdkVersion) {
		this.minSdkVersion = minSdkVersion;
	}
	public void setOldVersionsCount(int oldVersionsCount) {
		this.oldVersionsCount = oldVersionsCount;
	}
	
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}
	
	public void setRaffle(int raffle) {
		this.raffle = raffle;
	}
	public void setRating(float rating) {
		this.rating = rating;
	}
	public void setReleaseDate(long releaseDate) {
		this.releaseDate = releaseDate;
	}
	public void setReviewCount(int reviewCount) {
		this.reviewCount = reviewCount;
	}
	public void setReviewScore(float reviewScore) {
		this.reviewScore = reviewScore;
	}
	public void setScreenShotUrls(String[] screenShotUrls) {
		this.screenShotUrls = screenShotUrls;
	}
	
	public void setSize(long size) {
		this.size = size;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}
	public void setTips(String tips) {
		this.tips = tips;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setUnInstallPercent(int unInstallPercent) {
		this.unInstallPercent = unInstallPercent;
	}
	public void setUpdateLogs(String updateLogs) {
		this.updateLogs = updateLogs;
	}
	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}
	
}
