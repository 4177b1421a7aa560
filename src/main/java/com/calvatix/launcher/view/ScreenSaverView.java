/*
 * Draws a full-view screen saver that slowly pans a crop of a bitmap from one corner toward the
 * opposite one, then fades or wipes in a second bitmap over it. updateRects picks the bitmap
 * (wallpaper first, then the first bundled asset, then a drawable resource) and a crop with the
 * view's aspect ratio, and startTransition caps the pan at 200 bitmap pixels. computeScroll
 * advances the state each frame: in moving mode it copies the animator's current rect into
 * sourceRect, and when the animator finishes it posts message 0 to the handler after delay ms; in
 * fade mode it lowers fadeAlpha over 2000 ms, then returns to moving mode. dispatchDraw stretches
 * sourceRect of currentBitmap over the view, and while fading it also draws nextBitmap according
 * to transitionType.
 */
package com.calvatix.launcher.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

import unnamed.FocusAnimator;
import unnamed.ScreenSaverHandler;
import unnamed.WallpaperHelper;

public class ScreenSaverView extends View {
    private int screenWidth;
    private int screenHeight;
    private int bitmapWidth;
    private int bitmapHeight;
    private Paint paint;
    private FocusAnimator rectAnimator;
    private Rect sourceRect;
    private Rect nextRect;
    private Rect targetRect;
    private Bitmap currentBitmap = null;
    private Bitmap nextBitmap = null;
    /**
     * Value passed to rectAnimator.start; startTransition keeps weight + delay at 10000, for
     * example weight 10000 and delay 0 for a full 200-pixel pan.
     */
    private int weight = 10000;
    /**
     * Milliseconds computeScroll waits after a pan ends before posting message 0 to handler.
     */
    private int delay = 0;
    /**
     * True while panning; false selects the fade branch in both dispatchDraw and computeScroll.
     */
    private boolean moving = true;
    /**
     * Starts at 1 for a fade and drops to 0 over 2000 ms; it sets the next bitmap's alpha and the
     * position of the wipe edge.
     */
    private float fadeAlpha = 1.0F;
    private long startTime = System.currentTimeMillis();
    /**
     * Chooses how nextBitmap is drawn while fading: 0 and any value outside 1 to 4 give a
     * whole-view alpha fade, and 1 to 4 give the four wipes.
     */
    private int transitionType = 0;
    /**
     * Receives message 0 from computeScroll once a pan finishes; any pending copy is removed
     * before each frame's update.
     */
    private Handler handler = new ScreenSaverHandler(this);

    public ScreenSaverView(Context context) {
        super(context);
        initView();
    }

    public ScreenSaverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ScreenSaverView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * These static accessors let code that holds a view reference read or write its private state.
     */
    public static Bitmap getCurrentBitmap(ScreenSaverView view) {
        return view.currentBitmap;
    }

    public static void setNextBitmap(ScreenSaverView view, Bitmap bitmap) {
        view.nextBitmap = bitmap;
    }

    public static Bitmap getNextBitmap(ScreenSaverView view) {
        return view.nextBitmap;
    }

    public static Rect getSourceRect(ScreenSaverView view) {
        return view.sourceRect;
    }

    public static void setNextRect(ScreenSaverView view, Rect rect) {
        view.nextRect = rect;
    }

    /**
     * Starting a fade needs stopMoving, resetFadeAlpha and setStartTime together, because
     * computeScroll lowers fadeAlpha only while moving is false and measures the time from
     * startTime.
     */
    public static void stopMoving(ScreenSaverView view) {
        view.moving = false;
    }

    public static void resetFadeAlpha(ScreenSaverView view) {
        view.fadeAlpha = 1.0F;
    }

    public static void setStartTime(ScreenSaverView view, long time) {
        view.startTime = time;
    }

    public static void resetTransitionType(ScreenSaverView view) {
        view.transitionType = 0;
    }

    /**
     * Display metrics give a first size, and updateRects later replaces it with the view's
     * laid-out width and height.
     */
    private void initView() {
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        paint = new Paint();
        paint.setAntiAlias(true);
        rectAnimator = new FocusAnimator();
    }

    /**
     * Recomputes the bitmap and the pan rects only; rectAnimator is not restarted here.
     */
    public static void reloadRects(ScreenSaverView view) {
        view.updateRects();
    }

    /**
     * 更新矩形
     */
    private void updateRects() {
        // The view's own size replaces the display size from initView, so the crop matches the
        // area dispatchDraw fills.
        screenWidth = getWidth();
        screenHeight = getHeight();
        // A wallpaper bitmap always wins; otherwise the previous currentBitmap is kept, and the
        // fallbacks below run only when there is none.
        Bitmap wallBitmap = WallpaperHelper.getInstance(getContext()).getBitmap();
        if (wallBitmap != null) {
            currentBitmap = wallBitmap;
        }
        if (currentBitmap == null) {
            try {
                // First fallback is the first file listed under the screen_saver asset folder;
                // Error is caught as well, so an OutOfMemoryError while decoding leaves
                // currentBitmap null instead of ending the app.
                String[] defaultSs = getResources().getAssets().list("screen_saver");
                if (defaultSs.length > 0) {
                    currentBitmap = loadAssetBitmap(getContext(), "screen_saver/" + defaultSs[0]);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }
            if (currentBitmap == null) {
                try {
                    // Last fallback is a drawable resource looked up by id and cast to
                    // BitmapDrawable; a failed lookup or cast is caught and logged.
                    currentBitmap = ((BitmapDrawable) getResources().getDrawable(2130837521)).getBitmap();
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error e) {
                    e.printStackTrace();
                }
            }
        }
        if (currentBitmap != null) {
            bitmapWidth = currentBitmap.getWidth();
            bitmapHeight = currentBitmap.getHeight();
            // scaleW and scaleH are bitmap pixels per view pixel, and the crop size screenWidth /
            // scale equals screenWidth * min(scaleW, scaleH), which keeps the view's aspect ratio
            // and fits the bitmap along its tighter axis. Example: a 3240x2160 bitmap in a
            // 1080x1920 view gives scaleW 3, scaleH 1.125 and min 1.125, so the crop is 1215x2160.
            float scaleW = bitmapWidth / ((float) screenWidth);
            float scaleH = bitmapHeight / ((float) screenHeight);
            float scale;
            // When the minimum is 1, both branches give the same scale and the crop equals the
            // view size.
            if (Math.min(scaleW, scaleH) != 1) {
                scale = 1 / Math.min(scaleW, scaleH);
            } else {
                scale = 1;
            }
            // The current time modulo 4 picks one of four diagonal pans, each from the crop in one
            // corner to the crop in the opposite corner. With the 1215x2160 crop above, case 0
            // aims from (0,0) toward (2025,0), and startTransition then shortens that to (200,0).
            switch ((int) (System.currentTimeMillis() % 4)) {
                case 0: // 左上到右下
                    startTransition(new Rect(0, 0, (int) (screenWidth / scale), (int) (screenHeight / scale)),
                            new Rect(bitmapWidth - (int) (screenWidth / scale), bitmapHeight - (int) (screenHeight / scale), bitmapWidth, bitmapHeight));
                    break;
                case 1: // 右上到左下
                    startTransition(new Rect(bitmapWidth - (int) (screenWidth / scale), 0, bitmapWidth, (int) (screenHeight / scale)),
                            new Rect(0, bitmapHeight - (int) (screenHeight / scale), (int) (screenWidth / scale), bitmapHeight));
                    break;
                case 2: // 左下到右上
                    startTransition(new Rect(0, bitmapHeight - (int) (screenHeight / scale), (int) (screenWidth / scale), bitmapHeight),
                            new Rect(bitmapWidth - (int) (screenWidth / scale), 0, bitmapWidth, (int) (screenHeight / scale)));
                    break;
                case 3: // 右下到左上
                    startTransition(new Rect(bitmapWidth - (int) (screenWidth / scale), bitmapHeight - (int) (screenHeight / scale), bitmapWidth, bitmapHeight),
                            new Rect(0, 0, (int) (screenWidth / scale), (int) (screenHeight / scale)));
                    break;
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Bitmap filtering smooths the stretched crop, and the filter is set again on every draw.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        // With no crop or no bitmap, nothing is drawn this frame: the rects are built, the
        // animator is started from sourceRect toward targetRect, and invalidate asks for the next
        // frame.
        if (moving) { // 移动
            if (sourceRect == null || currentBitmap == null) {
                updateRects();
                rectAnimator.start(sourceRect, targetRect, weight);
                invalidate();
            } else {
                paint.setAlpha(255);
                canvas.drawBitmap(currentBitmap, sourceRect,
                        new Rect(0, 0, screenWidth, screenHeight), paint);
            }
        } else { // 淡入淡出移动
            // During a fade the current crop is painted opaque first and nextBitmap goes on top;
            // with no next bitmap or rect, only the current crop shows.
            if (sourceRect != null && currentBitmap != null) {
                paint.setAlpha(255);
                canvas.drawBitmap(currentBitmap, sourceRect,
                        new Rect(0, 0, screenWidth, screenHeight), paint);
            }
            if (nextRect == null || nextBitmap == null) {
                return;
            }
            switch (transitionType) {
                case 0:
                    // Alpha follows fadeAlpha: 1 gives 255, 0.5 gives 127, and 0 makes the next
                    // bitmap invisible.
                    paint.setAlpha((int) (fadeAlpha * 255));
                    canvas.drawBitmap(nextBitmap, nextRect,
                            new Rect(0, 0, screenWidth, screenHeight), paint);
                    break;
                case 1: // 右滑
                    drawWipeRight(canvas);
                    break;
                case 2: // 上滑
                    drawWipeUp(canvas);
                    break;
                case 3: // 左滑
                    drawWipeLeft(canvas);
                    break;
                case 4: // 下滑
                    drawWipeDown(canvas);
                    break;
                default:
                    paint.setAlpha((int) (fadeAlpha * 255));
                    canvas.drawBitmap(nextBitmap, nextRect,
                            new Rect(0, 0, screenWidth, screenHeight), paint);
                    break;
            }
        }

    }

    @Override
    public void computeScroll() {
        // Removing any pending message 0 keeps at most one queued, since computeScroll runs on
        // every frame.
        handler.removeMessages(0);
        if (moving) { // 移动
            // Once the pan ends, message 0 is posted after delay ms and invalidate is skipped, so
            // frames stop until something redraws the view.
            if (rectAnimator.isFinished()) {
                handler.sendEmptyMessageDelayed(0, delay);
                return;
            }
            sourceRect = rectAnimator.currentRect;
        } else { // 淡入淡出
            if (fadeAlpha > 0) {
                long nowTime = System.currentTimeMillis();
                int type = transitionType;
                // Linear 2000 ms ramp: 500 ms after startTime gives 0.75, and 2000 ms or more
                // gives 0 after the clamp.
                fadeAlpha = 1 - ((nowTime - startTime) / 2000f);
                if (fadeAlpha < 0) {
                    fadeAlpha = 0;
                }
            } else {
                // Panning resumes only on the frame after fadeAlpha reaches 0, and the animator is
                // given the same rect as both start and target.
                moving = true;
                rectAnimator.start(sourceRect, sourceRect, weight);
            }
        }
        invalidate();
    }


    /**
     * Covers the view to the right of x = screenWidth * (1 - fadeAlpha) with nextBitmap, so the
     * covered part shrinks toward the right edge as fadeAlpha falls. The edge is feathered by
     * drawSteps one-pixel columns (15% of the width) whose alpha rises from 0, and the rest is
     * drawn opaque.
     */
    private void drawWipeRight(Canvas canvas) {
        // 基础参数计算
        final int height = screenHeight;
        final int top = nextRect.top;
        final int bottom = nextRect.bottom;
        final int ch = height;
        final int drawSteps = (int) (screenWidth * 0.15); // 自适应步数
        // baseSlice is source pixels per view pixel. Example: a 1080-wide view and a 1620-wide
        // nextRect give baseSlice 1.5 and 162 steps, and at fadeAlpha 0.5 the edge sits at view x
        // 540 and source x nextRect.right - 810.
        final float baseSlice = ((float) nextRect.width() / screenWidth);

        // 最后一个切片的右边界
        int wSrcRight = 0;
        int wDstRight = 0;

        // 主绘制循环
        for (int idx = 0; idx < drawSteps; idx++) {
            // 源矩形（原图）计算
            int wSrcLeft = (int) (nextRect.right - nextRect.width() * fadeAlpha + idx * baseSlice);
            wSrcRight = (int) (wSrcLeft + baseSlice);

            // 目标矩形（屏幕）计算
            int wDstLeft = (int) (screenWidth * (1 - fadeAlpha) + idx * 1.0f);
            wDstRight = (int) (wDstLeft + 1.0f);

            // Alpha混合处理
            paint.setAlpha(idx * 255 / drawSteps);

            // 边界校正
            wSrcLeft = wSrcLeft > nextRect.right ? nextRect.right : wSrcLeft;
            wSrcRight = wSrcRight > nextRect.right ? nextRect.right : wSrcRight;

            if (wSrcLeft == nextRect.right && wSrcRight == nextRect.right) {
                break; // 提前退出条件
            }

            // 绘制当前切片
            canvas.drawBitmap(nextBitmap,
                    new Rect(wSrcLeft, top, wSrcRight, bottom),
                    new Rect(wDstLeft, 0, wDstRight, ch),
                    paint);
        }

        // 补全未处理部分
        paint.setAlpha(255);
        // The rest, from the last column's right side to the view's right edge, is drawn opaque;
        // after an early exit its source width is 0.
        canvas.drawBitmap(nextBitmap,
                new Rect(wSrcRight, top,
                        nextRect.right, bottom),
                new Rect(wDstRight, 0,
                        screenWidth, ch),
                paint);
    }


    /**
     * Vertical form of drawWipeRight: nextBitmap covers the view below y = screenHeight * (1 -
     * fadeAlpha), feathered by one-pixel rows over 15% of the height, with baseSlice source rows
     * per view row.
     */
    private void drawWipeUp(Canvas canvas) {
        // 基础参数计算
        final int width = screenWidth;
        final int left = nextRect.left;
        final int right = nextRect.right;
        final int cw = width;
        final int drawSteps = (int) (screenHeight * 0.15); // 自适应步数
        final float baseSlice = ((float) nextRect.height() / screenHeight);

        // 最后一个切片的下边界
        int hSrcBottom = 0;
        int hDstBottom = 0;

        // 主绘制循环（从底部向顶部展开）
        for (int idx = 0; idx < drawSteps; idx++) {
            // 源矩形（原图）计算
            int hSrcTop = (int) (nextRect.bottom - nextRect.height() * fadeAlpha + idx * baseSlice);
            hSrcBottom = (int) (hSrcTop + baseSlice);

            // 目标矩形（屏幕）计算
            int hDstTop = (int) (screenHeight * (1 - fadeAlpha) + idx * 1.0f);
            hDstBottom = (int) (hDstTop + 1.0f);

            // Alpha混合处理
            paint.setAlpha(idx * 255 / drawSteps);

            // 边界校正
            hSrcTop = hSrcTop > nextRect.bottom ? nextRect.bottom : hSrcTop;
            // Rows past nextRect.bottom are clamped, and the loop ends once a row would be empty.
            hSrcBottom = hSrcBottom > nextRect.bottom ? nextRect.bottom : hSrcBottom;

            if (hSrcTop == nextRect.bottom && hSrcBottom == nextRect.bottom) {
                break; // 提前退出条件
            }

            // 绘制当前切片
            canvas.drawBitmap(nextBitmap,
                    new Rect(left, hSrcTop, right, hSrcBottom),
                    new Rect(0, hDstTop, cw, hDstBottom),
                    paint);
        }

        // 补全未处理部分
        paint.setAlpha(255);
        // Opaque fill from the last feathered row down to the bottom of the view.
        canvas.drawBitmap(nextBitmap,
                new Rect(left, hSrcBottom, right, nextRect.bottom),
                new Rect(0, hDstBottom, cw, screenHeight),
                paint);
    }

    /**
     * Mirror of drawWipeRight: nextBitmap covers the view to the left of x = screenWidth *
     * fadeAlpha and shrinks toward the left edge; columns step leftward from that edge with rising
     * alpha, and the rest toward x 0 is drawn opaque.
     */
    private void drawWipeLeft(Canvas canvas) {
        // 基础参数计算
        final int top = nextRect.top;
        final int bottom = nextRect.bottom;
        final int ch = screenHeight;
        final int drawSteps = (int) (screenWidth * 0.15);
        final float baseSlice = ((float) nextRect.width() / screenWidth);

        // 最后一个切片的左边界
        int mWSrcEnd = 0;
        int mWDstEnd = 0;

        // 主绘制循环
        for (int idx = 0; idx < drawSteps; idx++) {
            // 源矩形（原图）计算
            int mWSrcStart = (int) (nextRect.left + nextRect.width() * fadeAlpha - idx * baseSlice);
            // Start and end run from right to left here, so each Rect is built as (end, start) to
            // keep left below right.
            mWSrcEnd = (int) (mWSrcStart - baseSlice);

            // 目标矩形（屏幕）计算
            int mWDstStart = (int) (screenWidth * fadeAlpha - idx * 1);
            mWDstEnd = (int) (mWDstStart - 1);

            // Alpha混合处理
            paint.setAlpha(idx * 255 / drawSteps);

            // 边界校正
            mWSrcEnd = mWSrcEnd < nextRect.left ? nextRect.left : mWSrcEnd;
            // Both bounds are clamped at nextRect.left, and a column that collapses onto that edge
            // ends the loop.
            mWSrcStart = mWSrcStart < nextRect.left ? nextRect.left : mWSrcStart;

            if (mWSrcEnd == nextRect.left && mWSrcStart == nextRect.left) {
                break;
            }

            // 绘制当前切片
            canvas.drawBitmap(nextBitmap,
                    new Rect(mWSrcEnd, top, mWSrcStart, bottom),
                    new Rect(mWDstEnd, 0, mWDstStart, ch),
                    paint);
        }

        // 补全未处理部分
        paint.setAlpha(255);
        // Opaque fill from the view's left side up to the last column drawn.
        canvas.drawBitmap(nextBitmap,
                new Rect(nextRect.left, top, mWSrcEnd, bottom),
                new Rect(0, 0, mWDstEnd, ch),
                paint);
    }

    /**
     * Vertical mirror: nextBitmap covers the view above y = screenHeight * fadeAlpha, with
     * feathered rows stepping upward from that edge and the rest, up to y 0, drawn opaque.
     */
    private void drawWipeDown(Canvas canvas) {
        // 基础参数计算
        final int left = nextRect.left;
        final int right = nextRect.right;
        final int cw = screenWidth;
        final int drawSteps = (int) (screenHeight * 0.15);
        final float sliceHeight = ((float) nextRect.height() / screenHeight);

        // 最后一个切片的下边界
        int viewHSrcStart = 0;
        int viewHDstStart = 0;

        // 主绘制循环
        for (int i = 0; i < drawSteps; i++) {
            // 源矩形（原图）计算
            viewHSrcStart = (int) (nextRect.top + nextRect.height() * fadeAlpha - i * sliceHeight);
            int viewHSrcEnd = (int) (viewHSrcStart - sliceHeight);

            // 目标矩形（屏幕）计算
            viewHDstStart = (int) (screenHeight * fadeAlpha - i * 1);
            int viewHDstEnd = (int) (viewHDstStart - 1);

            // Alpha混合处理
            paint.setAlpha(i * 255 / drawSteps);

            // 边界校正
            viewHSrcEnd = viewHSrcEnd < nextRect.top ? nextRect.top : viewHSrcEnd;
            // viewHSrcStart keeps its clamped value, so the final fill's source also ends there.
            viewHSrcStart = viewHSrcStart < nextRect.top ? nextRect.top : viewHSrcStart;

            if (viewHSrcEnd == nextRect.top && viewHSrcStart == nextRect.top) {
                break;
            }

            // 绘制当前切片
            canvas.drawBitmap(nextBitmap,
                    new Rect(left, viewHSrcEnd, right, viewHSrcStart),
                    new Rect(0, viewHDstEnd, cw, viewHDstStart),
                    paint);
        }

        // 补全未处理部分
        paint.setAlpha(255);
        canvas.drawBitmap(nextBitmap,
                new Rect(left, nextRect.top, right, viewHSrcStart),
                new Rect(0, 0, cw, viewHDstStart),
                paint);
    }


    /**
     * Sets up a pan from sRect toward dRect, measured by the distance between their top-left
     * corners. A longer pan is cut to 200 pixels in the same direction by moving every edge of
     * sRect by one offset, with weight 10000 and no delay. A shorter one keeps dRect and splits
     * 10000 between weight and delay: 50 pixels give weight 2500 and delay 7500, and 0 pixels give
     * weight 0 and delay 10000.
     */
    private void startTransition(Rect sRect, Rect dRect) {
        int x = dRect.left - sRect.left;
        int y = dRect.top - sRect.top;
        int distance = (int) Math.sqrt(x * x + y * y);
        if (distance > 200) {
            float dis = 200f / distance;
            dRect.left = (int) (sRect.left + x * dis);
            dRect.top = (int) (sRect.top + y * dis);
            dRect.right = (int) (sRect.right + x * dis);
            dRect.bottom = (int) (sRect.bottom + y * dis);
            weight = 10000;
            delay = 0;
        } else if (distance < 200) {
            weight = (int) (distance / 200f * 10000);
            delay = 10000 - weight;
        } else {
            weight = 10000;
            delay = 0;
        }
        // Only stores the rects; dispatchDraw passes them to rectAnimator.start.
        sourceRect = sRect;
        targetRect = dRect;
    }


    /**
     * 释放保存bitmap内存
     */
    public final void recycleBitmaps() {
        // Both bitmaps are recycled and nulled; drawing then skips them, and in moving mode the
        // next frame rebuilds currentBitmap through updateRects.
        if (nextBitmap != null) {
            nextBitmap.recycle();
            nextBitmap = null;
        }
        if (currentBitmap != null) {
            currentBitmap.recycle();
            currentBitmap = null;
        }
    }

    /**
     * Decodes one asset into a Bitmap; an empty path or a failure to open or decode returns null,
     * and an opened stream is always closed.
     */
    private static Bitmap loadAssetBitmap(Context context, String src) {
        Bitmap bmp = null;
        if (!TextUtils.isEmpty(src)) {
            InputStream is = null;
            try {
                is = context.getAssets().open(src);
                bmp = BitmapFactory.decodeStream(is);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return bmp;
    }
}
