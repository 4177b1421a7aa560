/*
 * Static helpers that turn short, repeated steps into single calls: string and StringBuilder
 * joining, protobuf size and write steps, NDR buffer advancing, preference reads and writes, and
 * view animation setup. The methods share no state and work only on their arguments. Several
 * append to a builder the caller owns and return its whole contents, so the caller can keep
 * appending.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;

import com.google.tagmanager.protobuf.CodedOutputStream;

import java.io.IOException;
import java.util.HashMap;

import jcifs.dcerpc.ndr.NdrBuffer;
import jcifs.util.Hexdump;

import org.xmlpull.v1.XmlPullParser;

public class CommonUtils {

    /**
     * Scaled row-major offset: row=3, rowLength=4, column=2, scale=8 gives 8*(4*3+2)=112.
     */
    public static int computeIndex(int row, int rowLength, int column, int scale) {
        return scale * (rowLength * row + column);
    }

    /**
     * Adds a precomputed tag size to the value's varint size; negative values take ten bytes,
     * and a null value throws on unboxing.
     */
    public static int sizeWithTag(Integer value, int tagSize) {
        return tagSize + CodedOutputStream.computeInt32SizeNoTag(value);
    }

    public static String concatThree(String first, String second, String third) {
        return first + second + third;
    }

    /**
     * Changes the caller's builder, then returns all of its contents, not only the two appended
     * parts; a builder holding "id=" with 7 and "&" returns "id=7&".
     */
    public static String appendIntAndString(StringBuilder builder, int value, String text) {
        builder.append(value);
        builder.append(text);
        return builder.toString();
    }

    public static String appendStrings(StringBuilder builder, String first, String second) {
        builder.append(first);
        builder.append(second);
        return builder.toString();
    }

    /**
     * Puts the parser's current position description before text; the result is the builder's full
     * contents, including anything it held before.
     */
    public static String appendPositionAndString(XmlPullParser parser, StringBuilder builder, String text) {
        builder.append(parser.getPositionDescription());
        builder.append(text);
        return builder.toString();
    }

    /**
     * Each builder factory starts empty and returns the builder itself, not a string, so the
     * caller can keep appending.
     */
    public static StringBuilder newBuilder(String text) {
        return (new StringBuilder()).append(text);
    }

    public static StringBuilder newBuilderWithTwo(String first, String second) {
        return ((new StringBuilder()).append(first)).append(second);
    }

    public static StringBuilder newBuilderWithThree(String first, String second, String third) {
        return ((((new StringBuilder()).append(first)).append(second)).append(third));
    }

    /**
     * Skips count*unitSize bytes first, so the derived buffer starts after the skipped block.
     */
    public static NdrBuffer advanceAndDerive(int count, int unitSize, NdrBuffer buffer, int index) {
        buffer.advance(count * unitSize);
        return buffer.derive(index);
    }

    /**
     * Writes value as size hex digits through Hexdump, then the suffix; nothing is returned
     * because the caller keeps the builder.
     */
    public static void appendHexdump(int value, int size, StringBuilder builder, String suffix) {
        builder.append(Hexdump.toHexString(value, size));
        builder.append(suffix);
    }

    /**
     * Stores a new ItemInfo made from type, label and content under key, replacing any entry
     * already held for that key.
     */
    public static void putEntry(int type, String label, String content, HashMap map, String key) {
        map.put(key, new ItemInfo(type, label, content));
    }

    /**
     * Writes the value as field fieldNumber, then returns first+second, independent of the write.
     */
    public static int writeInt32AndSum(Integer value, CodedOutputStream output, int fieldNumber, int first, int second)
            throws IOException {
        output.writeInt32(fieldNumber, value);
        return first + second;
    }

    /**
     * Resolves resId through the activity's resources, and an unknown id throws
     * Resources.NotFoundException.
     */
    public static void appendResourceString(Activity activity, int resId, StringBuilder builder) {
        builder.append(activity.getResources().getString(resId));
    }

    /**
     * commit() writes synchronously and blocks the calling thread until the preference file is
     * saved, unlike apply().
     */
    public static void saveBooleanPreference(Context context, String prefsName, int mode, String key,
                                             boolean value) {
        context.getSharedPreferences(prefsName, mode).edit().putBoolean(key, value).commit();
    }

    /**
     * A linear interpolator keeps the animation's rate constant for its whole duration.
     */
    public static void setLinearInterpolator(Animation animation) {
        animation.setInterpolator(new LinearInterpolator());
    }

    /**
     * ViewPropertyAnimator starts by itself at the next frame, so the caller can chain more
     * settings on the returned animator without calling start().
     */
    public static ViewPropertyAnimator animateScale(View view, float scaleX, float scaleY, long duration) {
        return view.animate().scaleX(scaleX).scaleY(scaleY).setDuration(duration);
    }

    /**
     * Appends the signed query built from params and secret, then returns the RequestManager
     * singleton so the caller can send the request; the builder's text is not returned.
     */
    public static RequestManager appendMapValue(HashMap params, String secret, StringBuilder builder) {
        builder.append(AppHelper.buildSignedQuery(params, secret));
        return RequestManager.getInstance();
    }

    public static String appendActivityValue(Activity activity, String text, StringBuilder builder) {
        builder.append(AppHelper.localize(activity, text));
        return builder.toString();
    }

    public static String appendActivityInfo(Activity activity, StringBuilder builder) {
        builder.append(AppHelper.getImageSuffix(activity));
        return builder.toString();
    }

    /**
     * The number is appended in decimal, so "page" and 3 give "page3".
     */
    public static String concatInt(String text, int number) {
        return text + number;
    }

    public static String concatStrings(String first, String second) {
        return first + second;
    }

    /**
     * The key is prefix followed by suffix; defaultValue is returned when that key is absent.
     */
    public static String getPreferenceString(String prefix, String suffix, SharedPreferences prefs, String defaultValue) {
        return prefs.getString(prefix + suffix, defaultValue);
    }
}
