/*
 * Builds progress-bar drawables resized to a target rectangle. The dialog's widgets live in public
 * fields, set and read outside this class. createScaledDrawable walks a LayerDrawable recursively.
 * Each bitmap layer is redrawn into a rounded-corner ShapeDrawable. Layers tagged as progress or
 * secondary progress get a horizontal clip, so their level can reveal them from the left.
 */
package unnamed;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Handler;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class DownloadProgressDialog extends PluginPromptController {

    /**
     * Handler bound to the looper of the thread that creates the dialog.
     */
    public final Handler handler = new Handler();

    public Dialog dialog;
    public LinearLayout contentLayout;
    public ImageView iconView;
    public TextView titleView;
    public TextView summaryView;
    public TextView detailView;
    public ProgressBar progressBar;
    public LinearLayout buttonLayout;
    public Button negativeButton;
    public Button positiveButton;
    public TextView percentText;
    public TextView progressText;

    // Rescales bitmap layers to the given bounds with rounded corners;
    // progress layers are wrapped in a horizontal clip.
    public static Drawable createScaledDrawable(Drawable drawable, boolean clip, Rect bounds) {
        // Rebuilds a layer list layer by layer, with the same bounds for each layer. Nested layer
        // lists are handled by the recursive call.
        if (drawable instanceof LayerDrawable) {
            LayerDrawable layers = (LayerDrawable) drawable;
            int count = layers.getNumberOfLayers();
            Drawable[] scaled = new Drawable[count];
            for (int i = 0; i < count; i++) {
                int id = layers.getId(i);
                // Only direct layers whose id is progress or secondaryProgress get the clip flag.
                // The flag passed in for the LayerDrawable itself is ignored.
                scaled[i] = createScaledDrawable(layers.getDrawable(i),
                        id == android.R.id.progress || id == android.R.id.secondaryProgress, bounds);
            }
            LayerDrawable result = new LayerDrawable(scaled);
            // The original layer ids are copied onto the new layers so id-based lookups still find
            // the progress layers.
            for (int i = 0; i < count; i++) {
                result.setId(i, layers.getId(i));
            }
            return result;
        }
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            // The scale factors stretch the bitmap to exactly fill the bounds, so the aspect ratio
            // is not kept. For example, a 100x10 bitmap into 300x20 bounds gives scaleX 3.0 and
            // scaleY 2.0.
            float scaleX = (float) bounds.width() / bitmap.getWidth();
            float scaleY = (float) bounds.height() / bitmap.getHeight();
            Matrix matrix = new Matrix();
            matrix.postScale(scaleX, scaleY);
            // If scaling fails, including with an Error such as OutOfMemoryError, the unscaled
            // bitmap is used for the shader.
            try {
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }
            // Eight values give an x and y radius of 5 px for each of the four corners.
            float[] radii = {5.0F, 5.0F, 5.0F, 5.0F, 5.0F, 5.0F, 5.0F, 5.0F};
            ShapeDrawable shape = new ShapeDrawable(new RoundRectShape(radii, null, null));
            // The bitmap repeats horizontally and its edge pixels stretch vertically.
            BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
            shape.getPaint().setShader(shader);
            // The ClipDrawable shows a part from the left that grows with its level, where 10000
            // is full width.
            return clip ? new ClipDrawable(shape, Gravity.LEFT, ClipDrawable.HORIZONTAL) : shape;
        }
        // Drawables of any other type are returned as they are, unscaled.
        return drawable;
    }

}
