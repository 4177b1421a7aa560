/*
 * Resolves colors from the current theme. getThemeColorStateList reads a theme attribute as a
 * color state list. getDisabledColor uses that list's disabled-state color when the list is
 * stateful; otherwise it scales the alpha of the attribute's plain color by the theme's
 * disabledAlpha. Both attribute lookups share one static one-element array and recycle each
 * TypedArray in finally.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.TypedValue;

public class ThemeUtils {

	/**
	 * One TypedValue per thread, created on first use and then reused for disabledAlpha lookups.
	 */
	public static final ThreadLocal<TypedValue> tlsTypedValue = new ThreadLocal<>();

	/**
	 * The minus sign marks state_enabled as absent, which selects the disabled color from a
	 * ColorStateList.
	 */
	public static final int[] DISABLED_STATE_SET = {-android.R.attr.state_enabled};
	public static final int[] FOCUSED_STATE_SET = {android.R.attr.state_focused};
	public static final int[] PRESSED_STATE_SET = {android.R.attr.state_pressed};
	public static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};
	public static final int[] EMPTY_STATE_SET = new int[0];

	/**
	 * Holds the single attribute requested; each lookup overwrites slot 0 before reading.
	 */
	public static final int[] tempStateArray = new int[1];

	public static int getDisabledColor(Context context, int colorAttr) {
		ColorStateList stateList = getThemeColorStateList(context, colorAttr);
		if (stateList != null && stateList.isStateful()) {
			return stateList.getColorForState(DISABLED_STATE_SET, stateList.getDefaultColor());

		} else {
			ThreadLocal<TypedValue> tlsTypedValue = ThemeUtils.tlsTypedValue;
			TypedValue typedValue = tlsTypedValue.get();
			if (typedValue == null) {
				typedValue = new TypedValue();
				tlsTypedValue.set(typedValue);
			}

			Resources.Theme theme = context.getTheme();
			theme.resolveAttribute(android.R.attr.disabledAlpha, typedValue, true);
			float disabledAlpha = typedValue.getFloat();

			int baseColor = getThemeAttrColor(context, colorAttr);

			// Example: alpha 255 with disabledAlpha 0.5 gives round(127.5) = 128, so the result
			// keeps the RGB bits and sets alpha to 0x80.
			int color = Math.round(Color.alpha(baseColor) * disabledAlpha);
			if (color < 0 || color > 255) {
				throw new IllegalArgumentException("alpha must be between 0 and 255.");
			}

			return (baseColor & 0xffffff) | color << 24;
		}
	}

	public static int getThemeAttrColor(Context context, int colorAttr) {
		int[] tempStateArray = ThemeUtils.tempStateArray;
		tempStateArray[0] = colorAttr;
		TypedArray ta = context.obtainStyledAttributes(null, tempStateArray);
		try {
			// Falls back to 0 when the attribute has no color.
			return ta.getColor(0, 0); // 第一个参数为数组下标

		} finally {
			ta.recycle();
		}
	}

	public static ColorStateList getThemeColorStateList(Context context, int colorAttr) {
		int[] tempStateArray = ThemeUtils.tempStateArray;
		tempStateArray[0] = colorAttr;
		TypedArray ta = context.obtainStyledAttributes(null, tempStateArray);
		try {
			// A resource id is loaded through AppCompatResources first; when there is no id, or
			// that call returns null, the TypedArray converts the value itself, which can give
			// null.
			if (ta.hasValue(0)) {
				int resId = ta.getResourceId(0, 0);
				if (resId != 0) {
					ColorStateList stateList = AppCompatResources.getColorStateList(context, resId);
					if (stateList != null)
						return stateList;
				}
			}
			return ta.getColorStateList(0);// 第一个参数为数组下标

		} finally {
			ta.recycle();
		}
	}
}
