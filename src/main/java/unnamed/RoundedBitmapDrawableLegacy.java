package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.Gravity;

/**
 * Rounded bitmap drawable for systems before API 21: gravity without layout direction.
 */
public class RoundedBitmapDrawableLegacy extends RoundedBitmapDrawableBase {
    public RoundedBitmapDrawableLegacy(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }

    @Override
    public void applyGravity(int gravity, int width, int height, Rect bounds, Rect outRect) {
        Gravity.apply(gravity, width, height, bounds, outRect);
    }
}
