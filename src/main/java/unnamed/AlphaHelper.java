package unnamed;

import android.os.Build;
import android.widget.ImageView;

/**
 * Sets the alpha (0-255) of an ImageView's image, with the call each API level offers.
 */
public class AlphaHelper {

    @SuppressWarnings("deprecation")
    public static void setAlpha(ImageView imageView, int alpha) {
        if (Build.VERSION.SDK_INT >= 16) {
            imageView.setImageAlpha(alpha);
        } else
            imageView.setAlpha(alpha);
    }
}
