/*
 * Holds one weather report for a city: forecast range, current conditions, wind, humidity and air
 * quality. toJson exports it under keys that are mostly the field name prefixed with "m".
 * writeToParcel and CREATOR must handle the same fields in the same order, because a Parcel stores
 * values without names.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class WeatherInfo implements Parcelable {
    
    /**
     * Starts at -1, as does conditionCode; every other int field starts at 0.
     */
    public int weatherCode = -1;
    public String weatherDescribe;
    public int high;
    public int low;
    public String iconUrl;
    public String date;
    public String week;
    public String windDir;
    public String windGrade;
    public int conditionCode = -1;
    public int conditionTemp;
    public String humidity;
    public String pubTime;
    public int cityCode;
    public String cityName;
    public int pm25;
    public int aqi;
    public String aqiIconUrl;
    
    /**
     * windDir and windGrade are written as "mWidDir" and "mWidGrade". put with a null value
     * removes the key, so unset string fields are left out rather than written as null.
     */
    public JSONObject toJson(){
    	JSONObject json=new JSONObject();
    	
    	try{
        	json.put("mWeatherCode", weatherCode);
        	json.put("mWeatherDescribe", weatherDescribe);
        	json.put("mHigh", high);
        	json.put("mLow", low);
        	json.put("mIconUrl", iconUrl);
        	json.put("mDate", date);
        	json.put("mWeek", week);
        	json.put("mWidDir", windDir);
        	json.put("mWidGrade", windGrade);
        	json.put("mConditionCode", conditionCode);
        	json.put("mConditionTemp", conditionTemp);
        	json.put("mHumidity", humidity);
        	json.put("mPubTime", pubTime);
        	json.put("mCityCode", cityCode);
        	json.put("mCityName", cityName);
        	json.put("mPM25", pm25);
        	json.put("mAQI", aqi);
        	json.put("mAQIIconUrl", aqiIconUrl);
    	}catch (JSONException e) {
    		e.printStackTrace();
		}
    	return json;

    	
    }

    @Override
    public int describeContents() {
        return 0;
    }
    
    /**
     * Uses the raw Creator type, so its methods return Object and Object[].
     */
    public static final Parcelable.Creator<WeatherInfo> CREATOR = new Creator() {

        @Override
        public Object createFromParcel(Parcel source) {
            WeatherInfo wi = new WeatherInfo();
            wi.weatherCode = source.readInt();
            wi.weatherDescribe = source.readString();
            wi.high = source.readInt();
            wi.low = source.readInt();
            wi.iconUrl = source.readString();
            wi.date = source.readString();
            wi.week = source.readString();
            wi.windDir = source.readString();
            wi.windGrade = source.readString();
            wi.conditionCode = source.readInt();
            wi.conditionTemp = source.readInt();
            wi.humidity = source.readString();
            wi.pubTime = source.readString();
            wi.cityCode = source.readInt();
            wi.cityName = source.readString();
            // aqi is read before pm25 to match writeToParcel, although the fields are declared the
            // other way round.
            wi.aqi = source.readInt();
            wi.pm25 = source.readInt();
            wi.aqiIconUrl = source.readString();
            return wi;
        }

        @Override
        public Object[] newArray(int size) {
            return new WeatherInfo[size];
        }
        
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(weatherCode);
        dest.writeString(weatherDescribe);
        dest.writeInt(high);
        dest.writeInt(low);
        dest.writeString(iconUrl);
        dest.writeString(date);
        dest.writeString(week);
        dest.writeString(windDir);
        dest.writeString(windGrade);
        dest.writeInt(conditionCode);
        dest.writeInt(conditionTemp);
        dest.writeString(humidity);
        dest.writeString(pubTime);
        dest.writeInt(cityCode);
        dest.writeString(cityName);
        dest.writeInt(aqi);
        dest.writeInt(pm25);
        dest.writeString(aqiIconUrl);
    }

}
