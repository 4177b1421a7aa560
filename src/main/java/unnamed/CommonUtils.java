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

    public static String concatThree(String s, String s1, String s2) {
        return s + s1 + s2;
    }

    /**
     * Returns the builder's whole content, not just what was appended, and the builder keeps the
     * appended text.
     */
    public static String appendIntAndString(StringBuilder stringbuilder, int i, String s) {
        stringbuilder.append(i);
        stringbuilder.append(s);
        return stringbuilder.toString();
    }

    public static String appendStrings(StringBuilder stringbuilder, String s, String s1) {
        stringbuilder.append(s);
        stringbuilder.append(s1);
        return stringbuilder.toString();
    }

    public static String appendPositionAndString(XmlPullParser xmlpullparser, StringBuilder stringbuilder, String s) {
        stringbuilder.append(xmlpullparser.getPositionDescription());
        stringbuilder.append(s);
        return stringbuilder.toString();
    }

    public static StringBuilder newBuilder(String s) {
        return (new StringBuilder()).append(s);
    }

    public static StringBuilder newBuilderWithTwo(String s, String s1) {
        return ((new StringBuilder()).append(s)).append(s1);
    }

    public static StringBuilder newBuilderWithThree(String s, String s1, String s2) {
        return ((((new StringBuilder()).append(s)).append(s1)).append(s2));
    }

    /**
     * Skips i*j bytes first, so the derived buffer starts after the skipped block.
     */
    public static NdrBuffer advanceAndDerive(int i, int j, NdrBuffer ndrbuffer, int k) {
        ndrbuffer.advance(i * j);
        return ndrbuffer.derive(k);
    }

    public static void appendHexdump(int i, int j, StringBuilder stringbuilder, String s) {
        stringbuilder.append(Hexdump.toHexString(i, j));
        stringbuilder.append(s);
    }

    public static void putEntry(int i, String s, String s1, HashMap hashmap, String s2) {
        hashmap.put(s2, new ItemInfo(i, s, s1));
    }

    /**
     * Writes the value as field i, then returns j+k, which does not depend on the write.
     */
    public static int writeInt32AndSum(Integer integer, CodedOutputStream codedoutputstream, int i, int j, int k)
            throws IOException {
        codedoutputstream.writeInt32(i, integer);
        return j + k;
    }

    public static void appendResourceString(Activity activity, int i, StringBuilder stringbuilder) {
        stringbuilder.append(activity.getResources().getString(i));
    }

    public static void saveBooleanPreference(Context context, String s, int i, String s1,
                                             boolean flag) {
        // commit() writes synchronously, so the calling thread waits until the preference is
        // stored.
        context.getSharedPreferences(s, i).edit().putBoolean(s1, flag).commit();
    }

    public static void setLinearInterpolator(Animation animation) {
        animation.setInterpolator(new LinearInterpolator());
    }

    public static ViewPropertyAnimator animateScale(View view, float f, float f1, long l) {
        return view.animate().scaleX(f).scaleY(f1).setDuration(l);
    }

    /**
     * Returns the shared RequestManager so a request can follow once the query is built.
     */
    public static RequestManager appendMapValue(HashMap hashmap, String s, StringBuilder stringbuilder) {
        stringbuilder.append(AppHelper.buildSignedQuery(hashmap, s));
        return RequestManager.getInstance();
    }

    public static String appendActivityValue(Activity activity, String s, StringBuilder stringbuilder) {
        stringbuilder.append(AppHelper.localize(activity, s));
        return stringbuilder.toString();
    }

    public static String appendActivityInfo(Activity activity, StringBuilder stringbuilder) {
        stringbuilder.append(AppHelper.getImageSuffix(activity));
        return stringbuilder.toString();
    }

    public static String concatInt(String s, int i) {
        return s + i;
    }

    public static String concatStrings(String s, String s1) {
        return s + s1;
    }

    /**
     * The key is s followed by s1; s2 is returned when that key is absent.
     */
    public static String getPreferenceString(String s, String s1, SharedPreferences sharedpreferences, String s2) {
        return sharedpreferences.getString(s + s1, s2);
    }
}
