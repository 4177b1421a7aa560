/*
 * Wraps a TypedArray obtained from a Context so attribute values can be read with
 * compatibility-aware lookups. The drawable and color-state-list getters first resolve the
 * attribute's resource id through AppCompatResources, then fall back to the TypedArray's own
 * value. getFont resolves a font resource from a cache, an XML font family or a single font file,
 * reporting to a ResultDispatcher. Most other getters pass straight through, and typedValue is
 * created lazily and reused across getFont calls.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class StyledAttributes {
    public final Context context;
    /**
     * Scratch value created on first use by getFont and overwritten on each later call.
     */
    public TypedValue typedValue;
    public final TypedArray typedArray;

    public StyledAttributes(Context context, TypedArray typedArray) {
        this.context = context;
        this.typedArray = typedArray;
    }

    /**
     * Reads styled attributes for the given set, attrs array, default style attribute and default
     * style resource. Recycling the TypedArray is left to the caller.
     */
    public static StyledAttributes obtain(Context context, AttributeSet set, int[] attrs, int defStyleAttr, int defStyleRes) {
        return new StyledAttributes(context, context.obtainStyledAttributes(set, attrs, defStyleAttr, defStyleRes));
    }

    public Drawable getDrawable(int index) {
        // When the attribute holds a nonzero resource reference, loading goes through
        // AppCompatResources. Otherwise the TypedArray decodes the value itself, and that is null
        // when the attribute is absent.
        if (this.typedArray.hasValue(index)) {
            int resourceId = this.typedArray.getResourceId(index, 0);
            if (resourceId != 0) {
                return AppCompatResources.getDrawable(this.context, resourceId);
            }
        }
        return this.typedArray.getDrawable(index);
    }

    /**
     * Like getDrawable, but it loads through DrawableManager with true as the last argument. It
     * returns null instead of falling back when there is no resource id.
     */
    public Drawable getManagedDrawable(int index) {
        if (this.typedArray.hasValue(index)) {
            int resourceId = this.typedArray.getResourceId(index, 0);
            if (resourceId != 0) {
                return DrawableManager.getInstance().getDrawable(this.context, resourceId, true);
            }
        }
        return null;
    }

    public int getResourceId(int index, int defValue) {
        return this.typedArray.getResourceId(index, defValue);
    }

    public CharSequence getText(int index) {
        return this.typedArray.getText(index);
    }

    /**
     * Returns the Typeface only when this path can produce it directly. A zero id or a restricted
     * context returns null without touching the dispatcher. The other paths report to the
     * dispatcher themselves or hand it to createFromFamilyXml. A resource with no string value
     * throws.
     */
    public Typeface getFont(int index, int styleId, ResultDispatcher dispatcher) {
        int resId = this.typedArray.getResourceId(index, 0);
        Typeface typeface = null;
        if (resId == 0) {
            return null;
        }
        if (this.typedValue == null) {
            this.typedValue = new TypedValue();
        }
        Context context = this.context;
        TypedValue value = this.typedValue;
        if (!context.isRestricted()) {
            Resources resources = context.getResources();
            // Resolves references fully, so value.string holds the resource's file path within the
            // APK, for example a res/font path.
            resources.getValue(resId, value, true);
            CharSequence string = value.string;
            // A resource with no string value cannot be a font file or family, so this throws
            // instead of reporting a failure.
            if (string == null) {
                throw new Resources.NotFoundException(CommonUtils.newBuilder("Resource \"").append(resources.getResourceName(resId))
                        .append("\" (").append(Integer.toHexString(resId)).append(") is not a Font: ").append(value)
                        .toString());
            }
            String path = string.toString();
            // Only paths under res/ are loaded; any other path is reported with code -3 and null
            // is returned.
            if (!path.startsWith("res/")) {
                dispatcher.dispatchFailure(-3, null);
            } else {
                // The key combines the resources, the resource id and styleId, so the same font
                // asked for with another style is loaded and cached separately.
                Typeface cached = TypefaceHelper.typefaceCache.get(TypefaceHelper.createResourceKey(resources, resId, styleId));
                if (cached != null) {
                    dispatcher.dispatchSuccess(cached, null);
                    typeface = cached;
                } else {
                    try {
                        // A font-family XML file is parsed into an entry and built by
                        // TypefaceHelper, which receives the dispatcher and whose result is
                        // returned as is. Any other file is loaded as a single font.
                        if (path.toLowerCase().endsWith(".xml")) {
                            FontFamilyEntry entry = Analytics.parseFontFamily(resources.getXml(resId), resources);
                            // No font-family tag was found, so failure is reported and null is
                            // returned.
                            if (entry == null) {
                                Log.e("ResourcesCompat", "Failed to find font-family tag");
                                dispatcher.dispatchFailure(-3, null);
                                return typeface;
                            }
                            return TypefaceHelper.createFromFamilyXml(context, entry, resources, resId, styleId, dispatcher, null, true);
                        }
                        Typeface loaded = TypefaceHelper.createFromFontFile(context, resources, resId, path, styleId);
                        if (loaded != null) {
                            dispatcher.dispatchSuccess(loaded, null);
                        } else {
                            dispatcher.dispatchFailure(-3, null);
                        }
                        return loaded;
                    } catch (XmlPullParserException e) {
                        Log.e("ResourcesCompat", "Failed to parse xml resource " + path, e);
                    } catch (IOException e) {
                        Log.e("ResourcesCompat", "Failed to read xml resource " + path, e);
                    }
                    dispatcher.dispatchFailure(-3, null);
                }
            }
        }
        return typeface;
    }

    public int getLayoutDimension(int index, int defValue) {
        return this.typedArray.getLayoutDimension(index, defValue);
    }

    public int getDimensionPixelOffset(int index, int defValue) {
        return this.typedArray.getDimensionPixelOffset(index, defValue);
    }

    public int getDimensionPixelSize(int index, int defValue) {
        return this.typedArray.getDimensionPixelSize(index, defValue);
    }

    public int getColor(int index, int defValue) {
        return this.typedArray.getColor(index, defValue);
    }

    public ColorStateList getColorStateList(int index) {
        // Same resolution order as getDrawable, except that a null result from AppCompatResources
        // also falls back to the TypedArray.
        if (this.typedArray.hasValue(index)) {
            int resourceId = this.typedArray.getResourceId(index, 0);
            if (resourceId != 0) {
                ColorStateList value = AppCompatResources.getColorStateList(this.context, resourceId);
                if (value != null) {
                    return value;
                }
            }
        }
        return this.typedArray.getColorStateList(index);
    }

    public boolean getBoolean(int index, boolean defValue) {
        return this.typedArray.getBoolean(index, defValue);
    }

    public boolean hasValue(int index) {
        return this.typedArray.hasValue(index);
    }

    public int getInt(int index, int defValue) {
        return this.typedArray.getInt(index, defValue);
    }
}
