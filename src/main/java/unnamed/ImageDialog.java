/*
 * Shows one remote image in a dialog with a transparent window and a half-dimmed screen behind it.
 * The layout is inflated and scaled by ScreenScaler before it becomes the content view. The window
 * is then sized to wrap its content. ImageLoader fetches the URL into the ImageView, switching the
 * scale type from CENTER_INSIDE while loading to FIT_XY once the bitmap arrives.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class ImageDialog extends AlertDialog {
    public String imageUrl;

    public ImageDialog(Context context, int theme, String webUrl) {
        super(context, theme);
        this.imageUrl = webUrl;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the window background transparent, so only the inflated layout itself is visible
        // around the image.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View externalView = LayoutInflater.from(getContext()).inflate(R.layout.layout_popup_image, null);
        ImageView imageView = (ImageView) externalView.findViewById(R.id.imageView);
        // Scales the inflated tree to the screen while it is still detached, before it is set as
        // the dialog content.
        ScreenScaler.instance.scaleView(externalView, false);
        setContentView(externalView);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.dimAmount = 0.5f;
        // WRAP_CONTENT in both dimensions, so the window fits the image. A dim amount of 0.5
        // half-darkens whatever is behind.
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
        // Display options come from LauncherUtils. The listener below only adjusts the scale type,
        // and load failures are not handled here.
        ImageLoader.getInstance().displayImage(this.imageUrl, imageView, LauncherUtils.createDisplayOptions(), new SimpleImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                // CENTER_INSIDE keeps whatever the view shows during loading at no more than its
                // own size.
                if (view instanceof ImageView) {
                    ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // FIT_XY stretches the loaded bitmap to fill the view in both directions.
                if (view instanceof ImageView) {
                    ((ImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);
                }
            }
        });
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        event.getKeyCode();
        return super.onKeyUp(keyCode, event);
    }
}
