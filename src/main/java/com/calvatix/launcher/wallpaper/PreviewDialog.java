/*
 * Shows a full-screen preview of a wallpaper or theme image with a button bar, a loading indicator
 * and up/down key navigation. showPreview picks the path, shows the dialog with the loading view,
 * and then either hands work to a ScreenshotLoader on the thread pool or calls loadPreview, which
 * fetches the image through Universal Image Loader. On success the loaded bitmap becomes the image
 * view's background and fgBitmap its foreground, the loading view is hidden and the left button
 * gets focus. While loading, dispatchKeyEvent lets only back and escape through; afterwards it
 * reports up/down presses to the OnKeyNavListener with the hasNext and position saved by
 * showPreview. release recycles both bitmaps and cancels the dialog.
 */
package com.calvatix.launcher.wallpaper;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.calvatix.launcher.R;
import com.calvatix.launcher.wallpaper.view.WallpaperLoadingView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import unnamed.Analytics;
import com.nostra13.universalimageloader.core.ImageLoader;
import unnamed.LauncherUtils;
import unnamed.ScreenScaler;
import unnamed.ScreenshotLoader;
import unnamed.ThemeManager;
import unnamed.ThreadPool;
import unnamed.WallpaperPreviewBinding;

public class PreviewDialog extends Dialog{

    /**
     * Receives one call per released DPAD up or down key, with the hasNext and position values
     * stored by the most recent showPreview call.
     */
    public interface OnKeyNavListener {
        public void onUpKey(boolean hasNext, int position);
        public void onDownKey(boolean hasNext, int position);
    }

    /**
     * Built in the constructor rather than in onCreate, because showPreview changes its child
     * views before show() triggers onCreate.
     */
    public ContentView contentView;

    /**
     * Records the path chosen by showPreview, either the thumbnail or the full preview; the actual
     * loading always uses the full preview path.
     */
    public String themePath = null;
    public Bitmap bgBitmap = null;
    /**
     * This class only reads fgBitmap; when it is null and theme thumbnails are enabled,
     * showPreview starts the screenshot loader instead of loading the image directly.
     */
    public Bitmap fgBitmap = null;

    public OnKeyNavListener keyListener;
    public boolean hasNext;
    public int position;

    public PreviewDialog(Context context, OnKeyNavListener l) {
        super(context, R.style.theme_dialog);
        keyListener = l;
        contentView = new ContentView(getContext());
    }

    /**
     * Returns true only when the whole source was copied; a missing source returns false without
     * touching the destination, and any Throwable, including I/O errors, is printed and turned
     * into false.
     */
    public static boolean copyFile(String oldPath, String newPath) {
        boolean result = false;

        try {
            File oldFile = new File(oldPath);
            if (!oldFile.exists()) {
                return false;
            }
            File newFile = new File(newPath);
            // Parent directories are created first so that opening the output stream does not fail
            // on a missing folder.
            if (!newFile.exists()) {
                File tempFile = newFile.getParentFile();
                tempFile.mkdirs();
                newFile.createNewFile();
            }
            // try-with-resources closes both streams even when a read or write throws;
            // FileOutputStream truncates an existing destination before writing.
            try (InputStream inStream = new FileInputStream(oldPath);
                 OutputStream fs = new FileOutputStream(newPath)) {
                byte[] buffer = new byte[1024 * 4];
                int bytesRead = 0;
                // Only bytesRead bytes are written, so a final short chunk, for example 1,000
                // bytes of a 9,192-byte file after two full 4,096-byte reads, is not padded with
                // stale buffer contents.
                while ((bytesRead = inStream.read(buffer)) != -1) {
                    fs.write(buffer, 0, bytesRead);
                }
            }
            result = true;
        } catch (Throwable e) {
            result = false;
            e.printStackTrace();
        }

        return result;
    }

    //释放位图，所有的位图释放都在这里
    public void release(){
        // The isRecycled checks make a second call harmless; after this the bitmaps cannot be
        // drawn again, so the dialog is cancelled in the same step.
        if(fgBitmap !=null && !fgBitmap.isRecycled()){
            fgBitmap.recycle();
        }
        if(bgBitmap != null && !bgBitmap.isRecycled()){
            bgBitmap.recycle();
        }
        cancel();
    }

    /**
     * Loads asynchronously and reports back only through the listener below; the caller must
     * already have shown the dialog and the loading view.
     */
    public final void loadPreview(String imgPath, final Bitmap.Config bitmapConfig) {
        DisplayImageOptions.Builder displayImageOptionsBuilder = new DisplayImageOptions.Builder();
        displayImageOptionsBuilder.cacheInMemory(true);
        displayImageOptionsBuilder.cacheOnDisk(true);
        displayImageOptionsBuilder.bitmapConfig(bitmapConfig);
        DisplayImageOptions displayImageOptions = displayImageOptionsBuilder.build();
        ImageLoader.getInstance().loadImage(imgPath, displayImageOptions, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingFailed(String imgUrl, View view, FailReason failReason) {
                // retry once with a smaller bitmap config when memory runs out
                if (failReason.getType() == FailReason.FailType.OUT_OF_MEMORY && bitmapConfig == Bitmap.Config.ARGB_8888) {
                    Log.e("myLog", "loadPreViewInner .. onLoadingFailed  retry");
                    loadPreview(imgUrl, Bitmap.Config.RGB_565);
                } else {
                    LauncherUtils.showToastResId(getContext(), R.string.theme_preview_fail);
                    // Any other failure ends the preview; the overridden dismiss also hides the
                    // loading view.
                    PreviewDialog.this.dismiss();
                }
            }

            @Override
            public void onLoadingComplete(String uri, View view, Bitmap loadedImage) {
                PreviewDialog.this.bgBitmap = loadedImage;
                PreviewDialog.this.contentView.hideLoading();
                // The image view and bar are made visible again because showPreview hides them for
                // non-theme previews until loading finishes.
                PreviewDialog.this.contentView.imageView.setVisibility(View.VISIBLE);
                PreviewDialog.this.contentView.bottomBar.setVisibility(View.VISIBLE);
                PreviewDialog.this.contentView.setImageBG(PreviewDialog.this.bgBitmap);
                // fgBitmap may be null, in which case only the background bitmap is visible.
                PreviewDialog.this.contentView.setImageFG(PreviewDialog.this.fgBitmap);
                // Focus moves to the left button so a confirm key press acts on it without first
                // navigating.
                PreviewDialog.this.contentView.leftButton.requestFocus();
            }
        });

    }

    public void showPreview(String PreviewPath,String thumbPath , boolean isTheme, boolean hasNext_, int position_) {
        float scrrenWidth = Analytics.getScreenWidth(this.getContext());
        // The thumbnail is used only when one is given and the screen is narrower than 1920
        // pixels. For example, at a width of 1280 a non-empty thumbPath is kept, while at 1920 or
        // wider the full preview path replaces it.
        if (TextUtils.isEmpty(thumbPath) || scrrenWidth >= 3840 || scrrenWidth >= 1920) {
            thumbPath = PreviewPath;
        }

        this.themePath = thumbPath;
        // With both paths empty, nothing is stored and the dialog is not shown.
        if (!TextUtils.isEmpty(thumbPath)) {
            hasNext = hasNext_;
            position = position_;
            // For non-theme previews the image and button bar stay hidden until onLoadingComplete
            // reveals them, so only the loading view shows.
            if (!isTheme) {
                contentView.imageView.setVisibility(View.GONE);
                contentView.bottomBar.setVisibility(View.GONE);
            }
            // show() must come before the loading work: on the first show it runs onCreate, which
            // attaches contentView to the window.
            show();
            contentView.showLoading();
            // With no foreground yet and theme thumbnails enabled, a screenshot of the current
            // theme is produced on a pool thread; the binding carries this dialog and the preview
            // path to that loader.
            if (fgBitmap == null && contentView.showThemeThumb) {
                String themeName = ThemeManager.getInstance().currentTheme.name();
                Context mContext = this.getContext();
                WallpaperPreviewBinding wallpaperPreviewBinding = new WallpaperPreviewBinding(this, PreviewPath);
                ScreenshotLoader screenshotLoader = new ScreenshotLoader(themeName, mContext, wallpaperPreviewBinding);
                ThreadPool.getExecutor().execute(screenshotLoader);
            } else {
                loadPreview(PreviewPath,  Bitmap.Config.ARGB_8888);
            }

        }
    }

    @Override
    public void dismiss() {
        // Hiding the loading view here clears the state in which dispatchKeyEvent swallows keys.
        contentView.hideLoading();
        super.dismiss();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // isShown is true only while the loading view and all its ancestors are visible, so keys
        // are blocked just while loading runs.
        if (contentView.loadingView.isShown()) {
            if (event.getKeyCode() != KeyEvent.KEYCODE_BACK && event.getKeyCode() != KeyEvent.KEYCODE_ESCAPE) {
                return true;
            } else {
                return super.dispatchKeyEvent(event);
            }
        } else {
            // Both the down and up actions of DPAD up are consumed, so default focus navigation
            // never sees them; the listener fires only on ACTION_UP, giving one callback per
            // press.
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyListener != null) {
                    keyListener.onUpKey(hasNext, position);
                }
                return true;
            }

            // DPAD down follows the same rule as DPAD up: it is consumed on both actions and
            // reported once on release.
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                if ((event.getAction() == KeyEvent.ACTION_UP) && keyListener != null) {
                    keyListener.onDownKey(hasNext, position);
                }
                return true;
            }

            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window is stretched to match its parent in both directions so the preview fills the
        // screen instead of taking the dialog theme's size.
        setContentView(contentView);
        Window window = this.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(attributes);
    }

    /**
     * Builds its children in code and stacks them in this order: full-size image, bottom button
     * bar and centred loading view. Later children are drawn on top.
     */
    public static class ContentView extends FrameLayout {
        /**
         * Read by showPreview to decide between the theme screenshot path and a direct image load.
         */
        public boolean showThemeThumb = true;
        public Button leftButton;
        public Button rightButton;
        public RelativeLayout bottomBar;
        public TextView tipText;
        public TextView tip1Text;
        public ImageView imageView;
        public WallpaperLoadingView loadingView;

        public ContentView(Context context) {
            super(context);
            this.initViews();
        }

        public ContentView(Context context, AttributeSet attributeSet) {
            super(context, attributeSet);
            this.initViews();
        }

        public void hideLoading() {
            loadingView.setVisibility(GONE);
        }

        /**
         * Called by both constructors; every size and margin goes through ScreenScaler so the
         * layout scales with the screen.
         */
        public final void initViews() {
            this.imageView = new ImageView(getContext());
            addView(this.imageView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            this.bottomBar = new RelativeLayout(getContext());
            this.bottomBar.setBackgroundColor(-872415232);
            // The bar is 150 scaled units tall, sits at the bottom and is lifted 30 units above
            // the edge.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ScreenScaler.instance.scaleY(150));
            layoutParams.gravity = Gravity.BOTTOM;
            layoutParams.bottomMargin = ScreenScaler.instance.scaleY(30);
            addView(this.bottomBar, layoutParams);

            this.leftButton = new Button(getContext());
            this.leftButton.setText(R.string.set_wallpaper);
            this.leftButton.setBackgroundResource(R.drawable.background_btn_normal);
            this.leftButton.setGravity(Gravity.CENTER);
            this.leftButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenScaler.instance.scaleTextSize(38));
            this.leftButton.setTextColor(Color.WHITE);
            this.leftButton.setShadowLayer(2.0f, 0.0f, 4.0f, -1509949440);
            // Both buttons are 286 by 106 scaled units and sit 619 units in from opposite sides,
            // so they mirror each other around the bar's centre.
            RelativeLayout.LayoutParams leftButtonParams = new RelativeLayout.LayoutParams(ScreenScaler.instance.scaleX(286), ScreenScaler.instance.scaleY(106));
            leftButtonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            leftButtonParams.addRule(RelativeLayout.CENTER_VERTICAL);
            leftButtonParams.leftMargin = ScreenScaler.instance.scaleX(619);
            this.bottomBar.addView(leftButton, leftButtonParams);

            this.rightButton = new Button(getContext());
            this.rightButton.setText(R.string.del_wallpaper);
            this.rightButton.setBackgroundResource(R.drawable.background_btn_normal);
            this.rightButton.setGravity(Gravity.CENTER);
            this.rightButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenScaler.instance.scaleTextSize(38));
            this.rightButton.setTextColor(Color.WHITE);
            this.rightButton.setShadowLayer(2.0f, 0.0f, 4.0f, -1509949440);
            RelativeLayout.LayoutParams rightButtonParams = new RelativeLayout.LayoutParams(ScreenScaler.instance.scaleX(286), ScreenScaler.instance.scaleY(106));
            rightButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rightButtonParams.addRule(RelativeLayout.CENTER_VERTICAL);
            rightButtonParams.rightMargin = ScreenScaler.instance.scaleX(619);
            this.bottomBar.addView(rightButton, rightButtonParams);

            this.tip1Text = new TextView(getContext());
            this.tip1Text.setText(R.string.set_wallpaper_preview_tip);
            this.tip1Text.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenScaler.instance.scaleTextSize(38));
            this.tip1Text.setGravity(Gravity.CENTER);
            this.tip1Text.setTextColor(Color.WHITE);
            this.tip1Text.setShadowLayer(2.0f, 0.0f, 4.0f, -1509949440);
            this.tip1Text.setBackgroundColor(-15840573);
            // 180 units wide and as tall as the bar, pinned to the left edge; it starts hidden and
            // is shown through setTip1TextVisible.
            RelativeLayout.LayoutParams tip1Params = new RelativeLayout.LayoutParams(ScreenScaler.instance.scaleX(180), RelativeLayout.LayoutParams.MATCH_PARENT);
            tip1Params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            this.bottomBar.addView(tip1Text, tip1Params);
            this.tip1Text.setVisibility(GONE);

            this.tipText = new TextView(getContext());
            this.tipText.setText(R.string.preview_tip);
            this.tipText.setTextColor(Color.WHITE);
            this.tipText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenScaler.instance.scaleTextSize(24));
            RelativeLayout.LayoutParams tipParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The small hint sits in the bar's bottom-right corner, 6 scaled units in from each
            // edge.
            tipParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            tipParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            tipParams.rightMargin = ScreenScaler.instance.scaleX(6);
            tipParams.bottomMargin = ScreenScaler.instance.scaleY(6);
            bottomBar.addView(tipText, tipParams);

            // Hidden until showLoading; it is added last so it draws above the image and the bar.
            this.loadingView = new WallpaperLoadingView(getContext());
            this.loadingView.setPadding(ScreenScaler.instance.scaleY(10));
            this.loadingView.setVisibility(GONE);

            FrameLayout.LayoutParams loadingParams = new FrameLayout.LayoutParams(ScreenScaler.instance.scaleY(150), ScreenScaler.instance.scaleY(120));
            loadingParams.gravity = Gravity.CENTER;
            addView(this.loadingView, loadingParams);

            // Applies only inside the layout editor, giving the otherwise empty view a visible
            // background.
            if (this.isInEditMode()) {
                this.setBackgroundColor(1358954495);
            }

        }

        public void setTip1TextVisible(int visibility) {
            tip1Text.setVisibility(visibility);
        }

        public void setTipText(String txt) {
            tipText.setText(txt);
        }

        public void showLoading() {
            this.loadingView.setVisibility(VISIBLE);
        }

        public void setImageBG(Bitmap bitmap) {
            // The bitmap is set as a background drawable so it stretches to the view's bounds,
            // while setImageFG draws its bitmap on top as the image content.
            Drawable drawable = new BitmapDrawable(this.getResources(), bitmap);
            this.imageView.setBackground(drawable);
        }

        public void setImageFG(Bitmap bitmap) {
            this.imageView.setImageBitmap(bitmap);
        }

        public void setLeftBtnClickListener(OnClickListener listener) {
            this.leftButton.setOnClickListener(listener);
        }

        public void setLeftBtnText(String txt) {
            this.leftButton.setText(txt);
        }

        public void setRightBtnClickListener(OnClickListener listener) {
            this.rightButton.setOnClickListener(listener);
        }

        public void setRightBtnText(String txt) {
            this.rightButton.setText(txt);
        }

        /**
         * Setting false makes showPreview always load the image directly through loadPreview.
         */
        public void setShowThemeThumbBmp(boolean value) {
            this.showThemeThumb = value;
        }

    }

}
