/*
 * Builds in code a dialog-style update prompt: a title, a divider, a message, and, under a second
 * divider, either a row of confirm and cancel buttons or a download progress area that starts
 * hidden. Text and backgrounds come from resources looked up by name at construction. Every size
 * is scaled from a 1280 by 720 design through StaticData. Callers set the message, the force mode
 * and the button listeners, then push progress either directly on the UI thread or from other
 * threads through setProgressAsync, which routes it through UpdateHandler to setProgress.
 */
package com.calvatix.update.view;

import android.annotation.SuppressLint;
import android.content.Context;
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
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvatix.update.data.StaticData;

import java.lang.ref.WeakReference;

public class UpdateView extends RelativeLayout {

    public TextView titleView;

    public TextView contentView;

    public Button confirmButton;

    public Button cancelButton;

    public RelativeLayout buttonLayout;

    public RelativeLayout progressLayout;

    public TextView downloadTitleView;

    public ProgressBar progressBar;

    public TextView percentView;

    /**
     * Mirrors the last value given to setIsForce.
     */
    public boolean isForce = false;

    /**
     * Created during field initialization, before any constructor body runs, so the handler is
     * bound to the looper of the thread that constructs the view.
     */
    public UpdateHandler handler = new UpdateHandler(this);

    public UpdateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public UpdateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public static class UpdateHandler extends Handler {
        /**
         * Weak reference so pending progress messages do not keep a discarded view alive; messages
         * that arrive after the view is collected are dropped.
         */
        public final WeakReference<UpdateView> viewRef;

        public UpdateHandler(UpdateView view) {
            viewRef = new WeakReference<UpdateView>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            UpdateView view = viewRef.get();
            if (view == null) {
                return;
            }

            // Only what 1 is handled, with the progress value in arg1, which matches what
            // setProgressAsync sends.
            switch (msg.what) {
                case 1: {
                    view.setProgress(msg.arg1);
                    break;
                }
                default:
                    break;
            }
        }
    }

    public UpdateView(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * Looks up a resource id by name and type in the app's own package; 0 means the resource was
     * not found or there was no context, and initViews turns that into an exception.
     */
    public static int getResourceId(Context context, String name, String type) {
        if (context == null) {
            return 0;
        }
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * Rebuilds a drawable so its bitmap layers are stretched to the given bounds and given rounded
     * corners. LayerDrawables are copied layer by layer, recursing with progress set for layers
     * whose id is the platform progress or secondaryProgress id. Drawables that are neither layers
     * nor bitmaps are returned unchanged.
     */
    public static Drawable scaleDrawable(Drawable drawable, boolean progress,
                                         Rect bounds) {

        if (drawable instanceof LayerDrawable) {
            LayerDrawable layerDrawable = (LayerDrawable) drawable;
            int count = layerDrawable.getNumberOfLayers();
            Drawable[] layers = new Drawable[count];
            for (int i = 0; i < count; i++) {
                int id = layerDrawable.getId(i);
                layers[i] = scaleDrawable(
                        layerDrawable.getDrawable(i),
                        (id == android.R.id.progress || id == (android.R.id.secondaryProgress)),
                        bounds);
            }
            // Layer ids are copied onto the new LayerDrawable because the ProgressBar finds its
            // progress layers by these ids.
            LayerDrawable copy = new LayerDrawable(layers);
            for (int i = 0; i < count; i++) {
                int id = layerDrawable.getId(i);
                copy.setId(i, id);
            }
            return copy;
        } else if (drawable instanceof BitmapDrawable) {

            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            // The scale factors map the bitmap onto the bounds: a 281 by 11 bitmap with 562 by 22
            // bounds gives 2.0 on both axes.
            float widthScale = bounds.width() / (float) bitmap.getWidth();
            float heightScale = bounds.height() / (float) bitmap.getHeight();
            Matrix matrix = new Matrix();
            matrix.postScale(widthScale, heightScale);
            try {
                // If scaling throws, including an Error such as running out of memory, the
                // original bitmap stays in use below.
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                        bitmap.getHeight(), matrix, true);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }
            // Eight radii of 5 round all four corners the same way; the shader paints the bitmap
            // inside the shape, repeating horizontally and clamping to the edge pixels vertically.
            Drawable clip = new ShapeDrawable(new RoundRectShape(new float[]{
                    5, 5, 5, 5, 5, 5, 5, 5}, null, null));
            BitmapShader bitmapShader = new BitmapShader(bitmap,
                    Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
            ((ShapeDrawable) clip).getPaint().setShader(bitmapShader);
            // Progress layers are wrapped in a left-anchored horizontal ClipDrawable, so the bar's
            // level reveals only the filled part, starting from the left.
            if (progress) {
                clip = new ClipDrawable(clip, Gravity.LEFT,
                        ClipDrawable.HORIZONTAL);
            }
            drawable = clip;
        }
        return drawable;
    }

    /**
     * Builds the whole view tree and throws IllegalArgumentException as soon as a required
     * drawable or string resource is missing, which aborts construction. Fixed ids from 1001 to
     * 1008 are assigned by hand and named in the BELOW and RIGHT_OF rules, so changing an id means
     * changing every rule that refers to it.
     */
    @SuppressLint("ResourceType")
    public final void initViews(Context context) {

        // 设置弹出框挂件
        int resId = getResourceId(context, "calvatix_update_dialog_bg",
                "drawable");
        if (resId == 0) {
            throw new IllegalArgumentException(
                    "the resource of update dialog background is not found, you need add a resource named calvatix_update_dialog_bg in drawable folder.");
        }
        setBackgroundResource(resId);

        StaticData staticData = StaticData.getInstance(context);

        titleView = new TextView(context);
        titleView.setTextColor(0xCCFFFFFF);
        // Text sizes are given in pixels already scaled to the screen: on a 1080-pixel-high
        // screen, 36 becomes 54.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, staticData.scaleHeightF(36));
        int titleId = getResourceId(context, "calvatix_update_title_content_string",
                "string");
        if (titleId == 0) {
            throw new IllegalArgumentException(
                    "the resource of update dialog title is not found, you need add a resource named calvatix_update_title_content_string in strings.xml");
        }
        titleView.setText(context.getString(titleId));
        titleView.setId(1001);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // On a 1920-pixel-wide screen this margin becomes 69, from 46 times 1.5.
        params.leftMargin = staticData.scaleWidth(46);
        params.topMargin = staticData.scaleHeight(22);
        addView(titleView, params);

        // 标题下分割线
        View titleViewLine = new View(context);
        titleViewLine.setBackgroundColor(0x4CFFFFFF);
        titleViewLine.setId(1008);
        params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                staticData.scaleHeight(4));
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // The chain of BELOW rules stacks title 1001, divider 1008, message 1002 and button
        // divider 1003 from top to bottom.
        params.addRule(RelativeLayout.BELOW, 1001);
        params.leftMargin = staticData.scaleWidth(2);
        params.topMargin = staticData.scaleHeight(18);
        params.rightMargin = staticData.scaleWidth(2);
        addView(titleViewLine, params);

        // 提示信息内容
        contentView = new TextView(context);
        contentView.setTextColor(0xCCFFFFFF);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, staticData.scaleHeightF(26));
        contentView.setId(1002);
        params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.BELOW, 1008);
        params.leftMargin = staticData.scaleWidth(46);
        params.topMargin = staticData.scaleHeight(20);
        params.rightMargin = staticData.scaleWidth(46);
        addView(contentView, params);

        // 按钮上面的分割线
        View buttonLine = new View(context);
        buttonLine.setBackgroundColor(0x33FFFFFF);
        buttonLine.setId(1003);
        // A height of 1 is a raw pixel, not scaled, so this divider stays one pixel thick on every
        // screen.
        params = new RelativeLayout.LayoutParams(staticData.scaleWidth(560), 1);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.BELOW, 1002);
        params.topMargin = staticData.scaleHeight(22);
        addView(buttonLine, params);

        buttonLayout = new RelativeLayout(context);
        params = new RelativeLayout.LayoutParams(
                staticData.scaleWidth(580),
                staticData.scaleHeight(108));
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.BELOW, 1003);
        addView(buttonLayout, params);

        progressLayout = new RelativeLayout(context);
        // Both layouts sit in the same slot below divider 1003; the progress area starts GONE, so
        // only the buttons show until a caller swaps visibility.
        progressLayout.setVisibility(View.GONE);
        params = new RelativeLayout.LayoutParams(
                staticData.scaleWidth(562),
                staticData.scaleHeight(108));
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.BELOW, 1003);
        addView(progressLayout, params);

        // 确定按钮
        resId = getResourceId(context, "calvatix_update_button_bg",
                "drawable");
        if (resId == 0) {
            throw new IllegalArgumentException(
                    "the resource of update button background is not found, you need add a resource named calvatix_update_button_bg in drawable folder.");
        }

        confirmButton = new Button(context);
        confirmButton.setTextColor(0xCCFFFFFF);
        confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, staticData.scaleHeightF(30));
        int confirmButtonId = getResourceId(context,
                "calvatix_update_confirm_button_content_string", "string");
        if (confirmButtonId == 0) {
            throw new IllegalArgumentException(
                    "the resource of update confirm button content is not found, you need add a resource named calvatix_update_confirm_button_content_string in strings.xml");
        }
        confirmButton.setText(context.getString(confirmButtonId));
        confirmButton.setBackgroundResource(resId);
        confirmButton.setId(1004);
        // No position rules are set here; setIsForce adds them, and until then RelativeLayout
        // places the button at the top left of its row.
        RelativeLayout.LayoutParams confirmParams = new LayoutParams(
                staticData.scaleWidth(342),
                staticData.scaleHeight(90));
        buttonLayout.addView(confirmButton, confirmParams);

        cancelButton = new Button(context);
        cancelButton.setTextColor(0xCCFFFFFF);
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, staticData.scaleHeightF(30));
        int cancelButtonId = getResourceId(context,
                "calvatix_update_cancel_button_content_string", "string");
        if (cancelButtonId == 0) {
            throw new IllegalArgumentException(
                    "the resource of update cancel button content is not found, you need add a resource named calvatix_update_cancel_button_content_string in strings.xml");
        }
        cancelButton.setText(context.getString(cancelButtonId));
        // Both buttons share the calvatix_update_button_bg background looked up above.
        cancelButton.setBackgroundResource(resId);
        params = new LayoutParams(staticData.scaleWidth(222),
                staticData.scaleHeight(90));
        // Cancel sits to the right of confirm, found by id 1004, with a scaled gap between them.
        params.addRule(RelativeLayout.RIGHT_OF, 1004);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.leftMargin = staticData.scaleWidth(16);
        buttonLayout.addView(cancelButton, params);

        downloadTitleView = new TextView(context);
        downloadTitleView.setTextColor(0xCCFFFFFF);
        downloadTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, staticData.scaleHeightF(24));
        int downloadTitleId = getResourceId(context,
                "calvatix_update_download_content_string", "string");
        if (downloadTitleId == 0) {
            throw new IllegalArgumentException(
                    "the resource of update download title is not found, you need add a resource named calvatix_update_download_content_string in strings.xml");
        }
        downloadTitleView.setText(context.getString(downloadTitleId));
        downloadTitleView.setId(1005);
        params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.topMargin = staticData.scaleHeight(20);
        progressLayout.addView(downloadTitleView, params);

        percentView = new TextView(context);
        percentView.setTextColor(0xB2FFFFFF);
        percentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, staticData.scaleHeightF(22));
        // Starts at 0% to match the bar's initial progress.
        percentView.setText("0%");
        params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.topMargin = staticData.scaleHeight(20);
        progressLayout.addView(percentView, params);

        progressBar = new ProgressBar(context, null,
                android.R.attr.progressBarStyleHorizontal);
        resId = getResourceId(context, "calvatix_update_progress_bg", "drawable");
        if (resId == 0) {
            throw new IllegalArgumentException(
                    "the resource of update progress background is not found, you need add a resource named calvatix_update_progress_bg in drawable folder.");
        }
        Drawable drawable = getResources().getDrawable(resId);
        // Rebuilds the background to the bar's exact scaled size, 562 by 22 design pixels. The
        // false flag applies only at the top level; layers carrying the progress ids still get
        // clipping inside the recursion.
        drawable = scaleDrawable(drawable, false,
                new Rect(0, 0, staticData.scaleWidth(562),
                        staticData.scaleHeight(22)));
        progressBar.setProgressDrawable(drawable);
        // A maximum of 100 matches the percent clamp in setProgress.
        progressBar.setMax(100);
        progressBar.setProgress(0);
        params = new LayoutParams(staticData.scaleWidth(562),
                staticData.scaleHeight(22));
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.BELOW, 1005);
        params.topMargin = staticData.scaleHeight(8);
        progressLayout.addView(progressBar, params);
    }

    public void setContent(String content) {
        this.contentView.setText(content);
    }

    public void setIsForce(boolean isForce) {
        // Force mode hides cancel and centres confirm in the row. The other mode shows cancel,
        // clears CENTER_IN_PARENT by setting it to 0, and pins confirm to the left, vertically
        // centred. Rules are changed on the existing layout params object.
        this.isForce = isForce;
        if (this.isForce) {
            cancelButton.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) confirmButton
                    .getLayoutParams();
            params.addRule(RelativeLayout.CENTER_IN_PARENT);

        } else {
            cancelButton.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) confirmButton
                    .getLayoutParams();
            params.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
        }
    }

    /**
     * 设置取消按钮点击监听器
     *
     * @param listener the listener
     */
    public void setOnCancelBtnListener(View.OnClickListener listener) {
        this.cancelButton.setOnClickListener(listener);
    }

    /**
     * 设置确认按钮的点击监听器
     *
     * @param listener the listener
     */
    public void setOnConfirmBtnListener(View.OnClickListener listener) {
        this.confirmButton.setOnClickListener(listener);

    }

    public void setProgress(int progress) {
        // Clamps to the range 0 to 100 before updating both the text and the bar, so 150 shows
        // 100% and -5 shows 0%. It touches views directly, so it must run on the UI thread; other
        // threads use setProgressAsync.
        if (progress < 0) {
            progress = 0;
        }
        if (progress > 100) {
            progress = 100;
        }
        if (this.percentView != null) {
            this.percentView.setText(progress + "%");
        }
        if (this.progressBar != null) {
            this.progressBar.setProgress(progress);
        }
    }

    public void setProgressAsync(int progress) {
        if (handler != null) {
            // Posts what 1 with the progress in arg1; the message is handled on the looper the
            // handler was created on.
            handler.sendMessage(handler.obtainMessage(1, progress, 0));
        }
    }

}
