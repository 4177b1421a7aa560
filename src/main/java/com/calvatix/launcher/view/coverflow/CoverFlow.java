/*
 * Shows a cover-flow carousel on a transparent OpenGL ES 2 surface that redraws only when a render
 * is requested. The view owns the display state: scroll step and offset, standard width, height,
 * depth and alpha, visible count, cover alpha, z offset, cover bitmap and selected index. Touch
 * goes to a GestureDetector. D-pad left and right start a 200 ms offset animation through
 * animateToOffset, and the enter keys report the model's current index to the item listener. An
 * adapter supplies the data and notifies the view through a registered DataSetObserver.
 */
package com.calvatix.launcher.view.coverflow;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.calvatix.launcher.AppGlobal;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import unnamed.EventLogger;
import unnamed.AppComponent;
import unnamed.CoverFlowGestureListener;
import unnamed.CoverFlowUpdater;
import unnamed.CoverFlowDataObserver;
import unnamed.CoverFlowRenderer;
import unnamed.CoverFlowAnimator;
import unnamed.CoverFlowItemListener;
import unnamed.CoverFlowModel;
import unnamed.CoverFlowAdapter;

public class CoverFlow extends GLSurfaceView {
    private final String tag = CoverFlow.class.getSimpleName();

    private int scrollStep = 0;
    private int scrollOffset = 0;
    private int standardWidth = 0;
    private int standardHeight = 0;
    private int standardDepth;
    private int standardAlpha;
    /**
     * Number of covers to show, 3 unless setShowCount changes it.
     */
    private int showCount = 3;
    private TextView titleBar;
    private boolean ready = false;
    /**
     * Cover alpha, 1.0 by default; setCoverFlowAlpha changes it and also schedules a redraw.
     */
    private float coverAlpha = 1.0f;
    private float zOffset = 0;
    private Bitmap coverBitmap;
    private int selectedIndex;

    private CoverFlowAdapter adapter;
    private CoverFlowAnimator animator;
    private CoverFlowModel model;
    private CoverFlowItemListener itemListener;

    private GestureDetector gestureDetector;
    private GestureDetector.OnGestureListener gestureListener = new CoverFlowGestureListener(this);

    public Runnable updateTask = new CoverFlowUpdater(this);

    public CoverFlow(Context context) {
        super(context);
        // The GL client version has to be set before setRenderer, as GLSurfaceView requires.
        setEGLContextClientVersion(2);
        setRenderer(new CoverFlowRenderer(this));
    }

    public CoverFlow(Context context, AttributeSet attrs) {
        super(context, attrs);

        setEGLContextClientVersion(2);
        // 设置背景为透明
        setZOrderOnTop(true);
        // Together with setZOrderOnTop, a transparent surface format lets what lies behind the
        // surface show through wherever the drawn alpha is below 1.
        getHolder().setFormat(PixelFormat.TRANSPARENT);
        // Requests 8 bits each for red, green, blue and alpha, a 16-bit depth buffer and no
        // stencil buffer; the alpha bits are what give the transparent format effect.
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);

        setRenderer(new CoverFlowRenderer(this));
        // Frames are drawn only on request, so any state change that should appear on screen must
        // call requestRender, as animateToOffset, onFocusChanged and setCoverFlowAlpha do.
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        requestRender();

        animator = new CoverFlowAnimator(this);
        model = new CoverFlowModel(this);
        gestureDetector = new GestureDetector(context, gestureListener);
    }

    // Accessors used by the renderer, gesture, animation and observer helpers.
    public static CoverFlowAdapter getAdapter(CoverFlow flow) {
        return flow.adapter;
    }

    public static void setScrollStep(CoverFlow flow, int step) {
        flow.scrollStep = step;
    }

    public static int getScrollStep(CoverFlow flow) {
        return flow.scrollStep;
    }

    public static void setScrollOffset(CoverFlow flow, int offset) {
        flow.scrollOffset = offset;
    }

    public static int getScrollOffset(CoverFlow flow) {
        return flow.scrollOffset;
    }

    public static int getStandardWidth(CoverFlow flow) {
        return flow.standardWidth;
    }

    public static int getStandardHeight(CoverFlow flow) {
        return flow.standardHeight;
    }

    public static int getStandardDepth(CoverFlow flow) {
        return flow.standardDepth;
    }

    public static int getStandardAlpha(CoverFlow flow) {
        return flow.standardAlpha;
    }

    public static CoverFlowAnimator getAnimator(CoverFlow flow) {
        return flow.animator;
    }

    public static CoverFlowModel getModel(CoverFlow flow) {
        return flow.model;
    }

    public static int getShowCount(CoverFlow flow) {
        return flow.showCount;
    }

    public static float getCoverAlpha(CoverFlow flow) {
        return flow.coverAlpha;
    }

    public static float getZOffset(CoverFlow flow) {
        return flow.zOffset;
    }

    public static Bitmap getCoverBitmap(CoverFlow flow) {
        return flow.coverBitmap;
    }

    public static CoverFlowItemListener getItemListener(CoverFlow flow) {
        return flow.itemListener;
    }

    public static void setSelectedIndex(CoverFlow flow, int index) {
        flow.selectedIndex = index;
    }

    public static int getSelectedIndex(CoverFlow flow) {
        return flow.selectedIndex;
    }

    public static TextView getTitleBar(CoverFlow flow) {
        return flow.titleBar;
    }

    public void setShowCount(int count) {
        showCount = count;
    }

    /**
     * Decodes the resource on each call and replaces the previous bitmap reference; no redraw is
     * requested here.
     */
    public void setCover(int resId) {
        coverBitmap = BitmapFactory.decodeResource(getResources(), resId);
    }

    public void setTitleBar(TextView titlebar) {
        this.titleBar = titlebar;
    }

    /**
     * Stores the four base values that other code reads through the static getters; nothing here
     * requests a render.
     */
    public void setStanardScale(int standardWidth, int standardHeight, int standardDepth, int standardAlpha) {
        this.standardWidth = standardWidth;
        this.standardHeight = standardHeight;
        this.standardDepth = standardDepth;
        this.standardAlpha = standardAlpha;
    }

    public void setZParam(float z) {
        zOffset = z;
    }

    public void setCoverFlowItemListener(CoverFlowItemListener l) {
        itemListener = l;
    }

    public final AppComponent getAppComponent() {
        return ((AppGlobal) getContext().getApplicationContext()).getAppComponent();
    }

    /**
     * Starts a 200 ms animation from the model's current offset, but only when the previous
     * animation has finished, so calls made while one runs are dropped. Example: model.offset 300
     * and amount -120 give from 300, to 180, delta -120, elapsed 0 and current 300. requestRender
     * is needed because the surface draws only on request.
     */
    public final void animateToOffset(int amount) {
        if (animator.finished) {
            int start = model.offset;
            animator.finished = false;
            animator.startTime = AnimationUtils.currentAnimationTimeMillis();
            animator.from = start;
            animator.to = start + amount;
            animator.delta = amount;
            animator.duration = 200;
            animator.elapsed = 0;
            animator.current = start;
            requestRender();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    public final void clearItems() {
        model.items.clear();
    }

    private DataSetObserver dataObserver = new CoverFlowDataObserver(this);

    /**
     * Detaches the shared observer from any previous adapter before attaching it to the new one,
     * so only the current adapter can notify this view. The contains check keeps the observer
     * listed at most once.
     */
    public void setAdapter(CoverFlowAdapter newAdapter) {
        if (adapter != null) {
            adapter.observers.remove(dataObserver);
            adapter = null;
        }
        adapter = newAdapter;
        if (!adapter.observers.contains(dataObserver)) {
            adapter.observers.add(dataObserver);
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        requestRender();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Right moves by -scrollStep and left by +scrollStep, and each is logged as an event. The
        // enter keys pass model.index to the listener if one is set. For every key the result
        // comes from super.onKeyDown, so this method never marks a key as consumed itself.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_RIGHT: {
                animateToOffset(-scrollStep);
                EventLogger.onEvent(getContext(), "Right Button");
                break;
            }

            case KeyEvent.KEYCODE_DPAD_LEFT: {
                animateToOffset(scrollStep);
                EventLogger.onEvent(getContext(), "Left Button");
                break;
            }

            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_NUMPAD_ENTER: {
                EventLogger.onEvent(getContext(), "Enter Button");
                if (itemListener != null) {
                    itemListener.onItemClick(model.index);
                }
                break;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    public static String loadAssetText(CoverFlow flow, String path) {
        return flow.readAssetText(path);
    }

    /**
     * Reads the whole asset into memory in 100-byte chunks, decodes it as UTF-8 and turns every
     * CRLF pair into LF. On an IOException the trace is printed and null is returned; the streams
     * are closed in the finally block either way.
     */
    private String readAssetText(String path) {
        InputStream in = null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        String text = null;
        try {
            in = getResources().getAssets().open(path);
            byte[] buffer = new byte[100];
            for (; ; ) {
                int bytesRead = in.read(buffer);
                if (bytesRead == -1) {
                    text = new String(out.toByteArray(), "UTF-8");
                    text = text.replaceAll("\\r\\n", "\n");
                    break;
                }
                out.write(buffer, 0, bytesRead);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            try {
                out.close();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }
        return text;

    }

    public void setCoverFlowAlpha(float alpha) {
        coverAlpha = alpha;
        requestRender();
    }


}
