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
     * Scaled row-major offset: i=3, j=4, k=2, l=8 gives 8*(4*3+2)=112.
     */
    public static int computeIndex(int i, int j, int k, int l) {
        return l * (j * i + k);
    }

    /**
     * Adds a precomputed tag size i to the value's varint size; negative values take ten bytes,
     * and a null integer throws on unboxing.
     */
    public static int sizeWithTag(Integer integer, int i) {
        return i + CodedOutputStream.computeInt32SizeNoTag(integer);
    }

    public static String concatThree(String first, String second, String third) {
        return first + second + third;
    }

    /**
     * Returns the builder's whole content, not just what was appended, and the builder keeps the
     * appended text.
     */
    public static String appendIntAndString(StringBuilder stringbuilder, int value, String text) {
        stringbuilder.append(value);
        stringbuilder.append(text);
        return stringbuilder.toString();
    }

    public static String appendStrings(StringBuilder stringbuilder, String first, String second) {
        stringbuilder.append(first);
        stringbuilder.append(second);
        return stringbuilder.toString();
    }

    public static String appendPositionAndString(XmlPullParser xmlpullparser, StringBuilder stringbuilder, String text) {
        stringbuilder.append(xmlpullparser.getPositionDescription());
        stringbuilder.append(text);
        return stringbuilder.toString();
    }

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
     * Skips i*j bytes first, so the derived buffer starts after the skipped block.
     */
    public static NdrBuffer advanceAndDerive(int i, int j, NdrBuffer ndrbuffer, int k) {
        ndrbuffer.advance(i * j);
        return ndrbuffer.derive(k);
    }

    public static void appendHexdump(int value, int size, StringBuilder stringbuilder, String suffix) {
        stringbuilder.append(Hexdump.toHexString(value, size));
        stringbuilder.append(suffix);
    }

    public static void putEntry(int type, String label, String content, HashMap hashmap, String key) {
        hashmap.put(key, new ItemInfo(type, label, content));
    }

    /**
     * Writes the value as field i, then returns j+k, which does not depend on the write.
     */
    public static int writeInt32AndSum(Integer integer, CodedOutputStream codedoutputstream, int i, int j, int k)
            throws IOException {
        codedoutputstream.writeInt32(i, integer);
        return j + k;
    }

    public static void appendResourceString(Activity activity, int resId, StringBuilder stringbuilder) {
        stringbuilder.append(activity.getResources().getString(resId));
    }

    public static void saveBooleanPreference(Context context, String prefsName, int mode, String key,
                                             boolean value) {
        // commit() writes synchronously, so the calling thread waits until the preference is
        // stored.
        context.getSharedPreferences(prefsName, mode).edit().putBoolean(key, value).commit();
    }

    public static void setLinearInterpolator(Animation animation) {
        animation.setInterpolator(new LinearInterpolator());
    }

    public static ViewPropertyAnimator animateScale(View view, float scaleX, float scaleY, long duration) {
        return view.animate().scaleX(scaleX).scaleY(scaleY).setDuration(duration);
    }

    /**
     * Returns the shared RequestManager so a request can follow once the query is built.
     */
    public static RequestManager appendMapValue(HashMap params, String secret, StringBuilder stringbuilder) {
        stringbuilder.append(AppHelper.buildSignedQuery(params, secret));
        return RequestManager.getInstance();
    }

    public static String appendActivityValue(Activity activity, String text, StringBuilder stringbuilder) {
        stringbuilder.append(AppHelper.localize(activity, text));
        return stringbuilder.toString();
    }

    public static String appendActivityInfo(Activity activity, StringBuilder stringbuilder) {
        stringbuilder.append(AppHelper.getImageSuffix(activity));
        return stringbuilder.toString();
    }

    public static String concatInt(String text, int number) {
        return text + number;
    }

    public static String concatStrings(String first, String second) {
        return first + second;
    }

    /**
     * The key is prefix followed by suffix; defaultValue is returned when that key is absent.
     */
    public static String getPreferenceString(String prefix, String suffix, SharedPreferences sharedpreferences, String defaultValue) {
        return sharedpreferences.getString(prefix + suffix, defaultValue);
    }
}
