/*
 * Turns a JSON array of image entries into a TimedImage array of the same length, keeping each
 * entry's image URL, start time and end time.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimedImage {
    public String imageUrl;
    public String label;
    public int startTime;
    public int endTime;

    /**
     * An entry that is not an object, or lacks img, start_time or end_time of the right type,
     * becomes null at its index. Indices therefore still line up with the input, and callers must
     * check each slot.
     */
    public static TimedImage[] parseArray(JSONArray ary) {
        final int n = ary.length();
        TimedImage[] images = new TimedImage[n];

        for (int i = 0; i < n; i++) {
            TimedImage img;
            try {
                JSONObject imageJson = ary.getJSONObject(i);
                img = null;
                try {
                    if (imageJson != null) {
                        img = new TimedImage();
                        img.imageUrl = imageJson.getString("img");
                        img.startTime = imageJson.getInt("start_time");
                        img.endTime = imageJson.getInt("end_time");
                    }
                } catch (Exception e) {
                    // all error values are set to null
                    img = null;
                }
            } catch (JSONException e) {
                img = null;
            }
            images[i] = img;
        }
        return images;
    }
}
