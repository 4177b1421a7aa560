package unnamed;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.HashMap;

/**
 * Scales sizes given for a design screen (1920x1080 by default, 1280x720 for some pages) to the
 * real screen. Widths use the width ratio; heights, ints and floats use the height ratio (the
 * scale). updateScreenSize must run once before the first use (AppGlobal.onCreate).
 */
public class ScreenScaler {
    public static final ScreenScaler instance = new ScreenScaler(1920, 1080);
    public static final ScreenScaler defaultInstance = instance;
    public static final ScreenScaler DEFAULT = instance;
    public static final ScreenScaler defaultScaler = instance;
    public static final ScreenScaler sDefault = instance;
    public static final ScreenScaler INSTANCE = instance;
    public static final ScreenScaler sInstance = instance;
    public static final ScreenScaler ScaleHelper = instance;

    private static final HashMap<Integer, ScreenScaler> scalers = new HashMap<Integer, ScreenScaler>();
    private static int screenWidth = 1920;
    private static int screenHeight = 1080;

    static {
        scalers.put(1920 * 10000 + 1080, instance);
    }

    public final int designWidth;
    public final int designHeight;

    private ScreenScaler(int designWidth, int designHeight) {
        this.designWidth = designWidth;
        this.designHeight = designHeight;
    }

    public static synchronized ScreenScaler getInstance(int designWidth, int designHeight) {
        int key = designWidth * 10000 + designHeight;
        ScreenScaler scaler = scalers.get(key);
        if (scaler == null) {
            scaler = new ScreenScaler(designWidth, designHeight);
            scalers.put(key, scaler);
        }
        return scaler;
    }

    /**
     * Reads the real size of the default display, landscape first.
     */
    public static void updateScreenSize(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getRealMetrics(metrics);
        if (metrics.widthPixels > 0 && metrics.heightPixels > 0) {
            screenWidth = Math.max(metrics.widthPixels, metrics.heightPixels);
            screenHeight = Math.min(metrics.widthPixels, metrics.heightPixels);
        }
    }

    public float getWidthRatio() {
        return (float) screenWidth / designWidth;
    }

    public float getScale() {
        return (float) screenHeight / designHeight;
    }

    public int scaleWidth(int width) {
        return Math.round(width * getWidthRatio());
    }

    public int scaleHeight(int height) {
        return Math.round(height * getScale());
    }

    public int scaleInt(int value) {
        return Math.round(value * getScale());
    }

    public int scaleIntByWidth(int value) {
        return scaleWidth(value);
    }

    public int scaleSize(int value) {
        return scaleInt(value);
    }

    public int scale(int value) {
        return scaleInt(value);
    }

    public float scale(float value) {
        return scaleFloat(value);
    }

    public int scaleX(int x) {
        return scaleWidth(x);
    }

    public int scaleY(int y) {
        return scaleHeight(y);
    }

    public int scaleByAxis(int value, boolean vertical) {
        return vertical ? scaleHeight(value) : scaleWidth(value);
    }

    public float scaleFloat(float value) {
        return value * getScale();
    }

    public float scaleFloatByWidth(float value) {
        return value * getWidthRatio();
    }

    public float scaleTextSize(float size) {
        return scaleFloat(size);
    }

    /**
     * Scales the view and all its children: explicit sizes, margins, paddings and text sizes.
     * byWidth scales every value by the width ratio (keeps proportions); otherwise horizontal
     * values use the width ratio and vertical ones the height ratio.
     */
    public void scaleView(View view, boolean byWidth) {
        if (view == null) {
            return;
        }
        float wr = getWidthRatio();
        float hr = byWidth ? wr : getScale();
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null) {
            if (lp.width > 0) {
                lp.width = Math.round(lp.width * wr);
            }
            if (lp.height > 0) {
                lp.height = Math.round(lp.height * hr);
            }
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
                mlp.leftMargin = Math.round(mlp.leftMargin * wr);
                mlp.rightMargin = Math.round(mlp.rightMargin * wr);
                mlp.topMargin = Math.round(mlp.topMargin * hr);
                mlp.bottomMargin = Math.round(mlp.bottomMargin * hr);
            }
            view.setLayoutParams(lp);
        }
        view.setPadding(Math.round(view.getPaddingLeft() * wr), Math.round(view.getPaddingTop() * hr),
                Math.round(view.getPaddingRight() * wr), Math.round(view.getPaddingBottom() * hr));
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.getTextSize() * hr);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                scaleView(group.getChildAt(i), byWidth);
            }
        }
    }

    public void apply(View view, boolean byWidth) {
        scaleView(view, byWidth);
    }
}
