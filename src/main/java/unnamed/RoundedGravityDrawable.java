/*
 * Gives a rounded bitmap drawable that positions its bitmap with Gravity.apply and reports a
 * rounded-rectangle outline. getOutline calls computeRoundRect before copying dstRect and
 * cornerRadius into the Outline, so the outline reflects the current bounds.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Outline;
import android.graphics.Rect;
import android.view.Gravity;

public class RoundedGravityDrawable extends RoundedBitmapDrawableBase {
    public RoundedGravityDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }

    @Override
    public void applyGravity(int gravity, int width, int height, Rect bounds, Rect outRect) {
        Gravity.apply(gravity, width, height, bounds, outRect, 0);
    }

    @Override
    public void getOutline(Outline outline) {
        this.computeRoundRect();
        outline.setRoundRect(this.dstRect, this.cornerRadius);
    }
}
