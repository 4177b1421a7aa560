/*
 * Draws one game list entry on its own canvas: a background fill, the game icon with an optional
 * installed flag, a horizontal divider, a centered title, a five-star rating row, up to two
 * input-device icons and a download button with a vertical progress fill. Each part is an inner
 * ViewMeta subclass holding a Rect and the drawables to paint there. onMeasure computes every Rect
 * from the measured size, and onDraw paints the parts in a fixed order. The title, rating, device
 * and download rects are derived from the divider and device rects, so those are laid out first.
 * The download part registers a listener with DownloadListenerManager for one package, reads its
 * state from the game service and posts listener callbacks back to the view.
 */
package com.calvatix.game.frame.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;

import com.calvatix.game.download.DownloadListenerManager;
import com.calvatix.launcher.AppGlobal;
import com.calvatix.launcher.R;

import java.io.File;

import unnamed.DownloadInfo;
import unnamed.DownloadProgressListener;

/**
 * 游戏分类列表总布局
 */
public class GameListItemView extends ImageView {

    private ViewMeta mBgMeta;
    private IconViewMeta mIconMeta;
    private ViewMeta mLineMeta;

    private TextViewMeta mTxtMeta;

    private RatingViewMeta mRatingMeta;

    private DeviceViewMeta mDeviceMeta;

    /**
     * Holds the bound package tag and its listener; attaching and detaching the view re-register
     * that listener with DownloadListenerManager.
     */
    private DownloadStatusMeta mDownStatusMeta;

    public GameListItemView(Context context) {
        super(context);
        init();
    }

    public GameListItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public GameListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Builds every part before any layout, so their Rects stay empty until onMeasure runs; in the
     * layout editor it fills in a sample rating and colors so the preview shows something.
     */
    private void init() {
        mIconMeta = new IconViewMeta(0x10ffffff);
        mBgMeta = new ViewMeta(0x00000000);
        mLineMeta = new ViewMeta(0xffffffff);
        mTxtMeta = new TextViewMeta();

        mRatingMeta = new RatingViewMeta();

        mDeviceMeta = new DeviceViewMeta();

        mDownStatusMeta = new DownloadStatusMeta();

        if (isInEditMode()) {
            mRatingMeta.setRate(3);
            mBgMeta.setColor(0xff444444);
            mIconMeta.setColor(0xff00ffff);
        }

        // These values equal the constants onMeasure uses for its own layout, which never reads
        // the padding back, so both places must change together.
        setPadding(15, 6, 15, 24);
        setBackgroundResource(R.drawable.s_bg_item_select);
    }

    @Override
    public Drawable getDrawable() {
        // Returns the icon's source rather than ImageView's own drawable, because setImageDrawable
        // routes the image into the icon part and never calls the superclass.
        return mIconMeta.mSrcDrawable;
    }

    /**
     * Calling again with the package already bound returns early inside the download part.
     */
    public void initDownloadListener(String packagename) {mDownStatusMeta.initDownloadListener(packagename);}

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Tag and listener are both set only after initDownloadListener has run. The listener is
        // removed on detach, so status changes during that time are missed; the state is therefore
        // reread from the game service before the listener is added back, and any existing
        // registration is removed first.
        if (mDownStatusMeta.mTag != null && mDownStatusMeta.mDownloadListener != null) {
            mDownStatusMeta.unregisterDownloadListener();
            mDownStatusMeta.initStatus(mDownStatusMeta.mTag);
            DownloadListenerManager.getInstance().addListener(mDownStatusMeta.mTag, mDownStatusMeta.mDownloadListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        mDownStatusMeta.unregisterDownloadListener();
        super.onDetachedFromWindow();
    }
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Call order is paint order: later parts cover earlier ones, so the background comes first
        // and the download button last.
        mBgMeta.draw(canvas);
        mIconMeta.draw(canvas);
        mLineMeta.draw(canvas);
        mTxtMeta.draw(canvas);
        mRatingMeta.draw(canvas);

        mDeviceMeta.draw(canvas);
        mDownStatusMeta.draw(canvas);

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Layout uses fixed pixel values that repeat the padding set in init; for a measured 800
        // by 230, iconHeight is 200 and the background is 770 by 200 at (15, 6).
        final int w = getMeasuredWidth(), h = getMeasuredHeight();

        final int paddingTop = 6, paddingBottom = 24;
        final int paddingLeft = 15, paddingRight = 15;

        final int iconWidth = 200;
        final int iconHeight = h - paddingTop - paddingBottom;

        final int w_bg = w - paddingLeft - paddingRight;
        final int h_bg = h - paddingTop - paddingBottom;

        mBgMeta.setFrameRect(paddingLeft, paddingTop, paddingLeft + w_bg, paddingTop + h_bg);
        mIconMeta.setFrameRect(paddingLeft, paddingTop, paddingLeft + iconWidth, paddingTop + iconHeight);
        // Must follow setFrameRect, which resets the source rect to the full frame; this then
        // insets the image by 15 px on every side.
        mIconMeta.setPadding(15, 15, 15, 15);

        final int lineThickness = 2;
        final int lineHeight = lineThickness;

        // The 16 is the 8 px gap on each side of the line; lineWidth is the line length left after the
        // icon.
        final int lineWidth = w - paddingLeft - paddingRight - 16 - iconWidth;

        // Centered vertically within the icon band; for an 800 by 230 view the line spans x 223 to
        // 777 and y 105 to 107.
        mLineMeta.setFrameRect(
                paddingLeft + iconWidth + 8,
                paddingTop + (iconHeight - lineHeight) / 2,
                paddingLeft + iconWidth + 8 + lineWidth,
                paddingTop + (iconHeight - lineHeight) / 2 + lineHeight
                );

        // The title sits in a fixed band from y 10 to 50 across the divider's width, and its text
        // is drawn with its baseline at y 50.
        mTxtMeta.setFrameRect(mLineMeta.mRect.left, 10, mLineMeta.mRect.right, 50);
        // The star row starts 18 px below the title band and is 20 px high, so it runs from y 68
        // to 88.
        mRatingMeta.setFrameRect(mTxtMeta.mRect.left, mTxtMeta.mRect.bottom + 18, mTxtMeta.mRect.right, mTxtMeta.mRect.bottom + 18 + 20);

        // Device icons sit an eighth of the icon height below the divider in a 42 px row; with
        // iconHeight 200 that is y 132 to 174.
        mDeviceMeta.setFrameRect(
                mLineMeta.mRect.left,
                mLineMeta.mRect.bottom + iconHeight / 8,
                mLineMeta.mRect.right,
                mLineMeta.mRect.bottom + iconHeight / 8 + 42);

        // Read only after the device rect is set, because that setFrameRect lays out the device
        // icons whose right edge this returns; the download button is a square of the row height
        // placed 5 px to the right.
        final int left = mDeviceMeta.getAppendAnchorLeft();
        mDownStatusMeta.setFrameRect(
                left + 5,
                mDeviceMeta.mRect.top,
                left + 5 + mDeviceMeta.mRect.height(),
                mDeviceMeta.mRect.bottom);
    }

    public void setBgColor(int color) {
        mBgMeta.setColor(color);
    }

    public void setDownloadVisibility(int visibility) {
        // Only VISIBLE shows the button; INVISIBLE and GONE both hide it, and no redraw is
        // requested here.
        mDownStatusMeta.setVisiable(visibility == VISIBLE);
    }

    public void setHid(String[] hids) {
        // Icons get bounds at once only if layout has already run; otherwise the next onMeasure
        // lays them out.
        mDeviceMeta.setHid(hids);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        mIconMeta.setImgBitmap(bm);
        invalidate();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        mIconMeta.setImgDrawable(drawable);
        invalidate();
    }

    public void setRate(int rate) {
        mRatingMeta.setRate(rate);
    }

    public void setTitle(String text) {
        // Shortening and centering happen in the title part's setFrameRect, so a new title is
        // fitted only on the next measure, and no redraw is requested here.
        mTxtMeta.text = text;

    }

    public void showInstalledIcon(boolean show) {
        mIconMeta.showInstallIcon(show);
    }

    /**
     * Base part: a Rect filled by an optional ColorDrawable whose bounds follow the rect. The
     * no-argument constructor leaves the fill null, so draw paints nothing until setColor creates
     * one.
     */
    public class ViewMeta {
        public Rect mRect;
        public ColorDrawable mBackground;

        public ViewMeta(int color) {
            this();
            mBackground = new ColorDrawable(color);
        }

        public ViewMeta() {
            mRect = new Rect();
        }

        public void draw(Canvas canvas) {
            if (mBackground != null) mBackground.draw(canvas);
        }

        public void setColor(int color) {
            // Bounds are reapplied in both branches so a fill created or changed before layout
            // still matches the current rect.
            if (mBackground != null) {
                mBackground.setColor(color);
                mBackground.setBounds(mRect);
            } else {
                mBackground = new ColorDrawable(color);
                mBackground.setBounds(mRect);
            }
        }

        public void setFrameRect(int left, int top, int right, int bottom) {
            mRect.set(left, top, right, bottom);
            if (mBackground != null) mBackground.setBounds(mRect);
        }
    }

    /**
     * Icon part: the image is drawn inside mSrcRect, an inset of the frame, and the installed flag
     * sits over it in the frame's top-left corner.
     */
    public class IconViewMeta extends ViewMeta {
        public Rect mSrcRect;
        public Drawable mSrcDrawable, mInstallIcon;
        public boolean mShowInstallIcon = false;

        public IconViewMeta(int color) {
            super(color);

            if (isInEditMode()) {
                showInstallIcon(true);
            }
            mSrcRect = new Rect();
        }

        @Override
        public void draw(Canvas canvas) {
            super.draw(canvas);
            if (mSrcDrawable != null) mSrcDrawable.draw(canvas);
            if (mInstallIcon != null) mInstallIcon.draw(canvas);
        }

        @Override
        public void setFrameRect(int left, int top, int right, int bottom) {
            super.setFrameRect(left, top, right, bottom);
            mSrcRect.set(mRect.left, mRect.top, mRect.right, mRect.bottom);
            // Recomputes the flag bounds, because showInstallIcon only sets them once the rect is
            // non-empty.
            showInstallIcon(mShowInstallIcon);
        }

        public void setImgBitmap(Bitmap bm) {
            // Wraps the bitmap and sends it through the outer setImageDrawable, so the image is
            // stored and a redraw is requested in one place.
            GameListItemView.this.setImageDrawable(new BitmapDrawable(getResources(), bm));
        }

        public void setImgDrawable(Drawable drawable) {
            mSrcDrawable = drawable;
            if (mSrcDrawable != null) mSrcDrawable.setBounds(mSrcRect);
        }

        public void setPadding(int left, int top, int right, int bottom) {
            // Offsets are measured from the current frame, so this must run after setFrameRect;
            // the current image is then rebound to the new rect.
            mSrcRect.set(mRect.left + left, mRect.top + top, mRect.right - right, mRect.bottom - bottom);
            setImgDrawable(mSrcDrawable);
        }

        public void showInstallIcon(boolean show) {
            mShowInstallIcon = show;

            if (show) {
                // The flag drawable is reloaded on every show call.
                mInstallIcon = getResources().getDrawable(R.drawable.sl_icon_installed_flag);
                if (!mRect.isEmpty()) {
                    // The flag is a square two fifths of the frame height; a 200 px frame gives 80
                    // px.
                    int size = mRect.height() * 2 / 5;
                    mInstallIcon.setBounds(mRect.left, mRect.top,
                            mRect.left + size,
                            mRect.top + size);
                }
            } else {
                mInstallIcon = null;
            }
        }
    }

    /**
     * Title part: one line of white 28 px text, shortened with a trailing ellipsis to fit the rect
     * width and centered horizontally.
     */
    public class TextViewMeta extends ViewMeta {
        public TextPaint mPaint;
        public String text;
        public int start;

        public TextViewMeta() {
            super();

            mPaint = new TextPaint();
            mPaint.setAntiAlias(true);
            mPaint.setDither(false);
            mPaint.setTextSize(28);
            mPaint.setColor(0xffffffff);

            if (isInEditMode()) {
                text = "天天打架";
            }
        }

        @Override
        public void draw(Canvas canvas) {
            super.draw(canvas);

            if (!TextUtils.isEmpty(text)) {
                canvas.drawText(text, start, mRect.bottom, mPaint);
            }
        }

        @Override
        public void setFrameRect(int left, int top, int right, int bottom) {
            super.setFrameRect(left, top, right, bottom);

            if (!TextUtils.isEmpty(text)) {
                // Grows the prefix until prefix plus ellipsis is wider than the rect, then keeps
                // one character fewer. If four characters plus the ellipsis fit and five do not,
                // the loop stops with i at 5 and the text becomes four characters plus the
                // ellipsis. The stored text is replaced, so later layouts measure the shortened
                // string.
                int i = 1;
                if (mPaint.measureText(text) > mRect.width()) {
                    while (mPaint.measureText(text.substring(0, i) + "...") <= mRect.width()) {
                        i++;
                    }
                    text = text.substring(0, i - 1) + "...";
                }
                // Centers the text as left plus half the spare width; with a rect from 223 to 777
                // and text 154 px wide, start is 223 + 200 = 423.
                start = (int) ((mRect.width() - mPaint.measureText(text)) / 2) + mRect.left;
            }
        }

    }

    /**
     * Rating part: five equal squares the height of the rect, spread evenly; the first mRate are
     * drawn as stars and the rest as blanks.
     */
    public class RatingViewMeta extends ViewMeta {
        private Drawable mRatingDrawable, mBlankDrawable;
        private Rect[] mRateRects;

        private int mRate;

        public RatingViewMeta() {
            super();

            mRatingDrawable = getResources().getDrawable(R.drawable.s_icon_star);
            mBlankDrawable = getResources().getDrawable(R.drawable.s_icon_blank);
        }

        @Override
        public void draw(Canvas canvas) {
            super.draw(canvas);
            if (mRatingDrawable == null || mBlankDrawable == null) return;
            // The rects exist only after setFrameRect, so nothing is drawn before the first
            // layout.
            if (mRateRects != null && mRateRects.length > 0) {
                for (int i = 0; i < mRateRects.length; i++) {
                    Rect rect = mRateRects[i];
                    // A rate of 0 or less draws all blanks, and 5 or more draws all stars.
                    if (mRate > i) {
                        mRatingDrawable.setBounds(rect);
                        mRatingDrawable.draw(canvas);
                    } else {
                        mBlankDrawable.setBounds(rect);
                        mBlankDrawable.draw(canvas);
                    }
                }
            }

        }

        @Override
        public void setFrameRect(int left, int top, int right, int bottom) {
            super.setFrameRect(left, top, right, bottom);

            mRateRects = new Rect[5];
            int starSize = mRect.height();
            // The spare width is split into six gaps, one before each star and one after the last.
            // Width 554 and height 20 give 20 px stars and a space of (554 - 100) / 6 = 75, so the
            // first star starts at left + 75.
            int space = (mRect.width() - starSize * 5) / 6;
            int cursor = left;
            for (int i = 0; i < mRateRects.length; i++) {
                mRateRects[i] = new Rect(cursor + space, top, cursor + space + starSize, bottom);
                cursor = cursor + space + starSize;
            }
        }

        public void setRate(int rate) {
            // No redraw is requested; the new value shows on the next draw.
            mRate = rate;
        }

    }

    /**
     * Device part: maps up to two hid codes to drawables and lays them out as squares of the row
     * height, side by side with a 5 px gap.
     */
    public class DeviceViewMeta extends ViewMeta {
        private Drawable mRemoteDrawable, mJoystickDrawable, mMouseDrawable;
        private Drawable mFirstHidIcon, mSecondHidIcon;
        private String[] mHids;

        public DeviceViewMeta() {
            mRemoteDrawable = getResources().getDrawable(R.drawable.sl_icon_controller);
            mJoystickDrawable = getResources().getDrawable(R.drawable.s_toy_gamepad_normal);
            mMouseDrawable = getResources().getDrawable(R.drawable.s_toy_mouse_normal);
            if (isInEditMode()) {
                mHids = new String[]{"1", "4"};
            }
        }

        /**
         * Returns the right edge of the last laid-out icon, or the rect's left edge when there is
         * none; the download button is placed from this value.
         */
        private int getAppendAnchorLeft() {
            if (mSecondHidIcon != null) {
                return mSecondHidIcon.getBounds().left + mSecondHidIcon.getBounds().width();
            }
            if (mFirstHidIcon != null) {
                return mFirstHidIcon.getBounds().left + mFirstHidIcon.getBounds().width();
            }
            return mRect.left;
        }

        /**
         * Code 4 maps to the joystick drawable, 1 to the remote and 2 to the mouse; any other
         * code, a missing entry or a null array gives null.
         */
        private Drawable drawableForHid(int index) {
            if (mHids == null || index >= mHids.length) return null;
            if (TextUtils.equals(mHids[index], "4")) {
                return mJoystickDrawable;
            }
            if (TextUtils.equals(mHids[index], "1")) {
                return mRemoteDrawable;
            }
            if (TextUtils.equals(mHids[index], "2")) {
                return mMouseDrawable;
            }
            return null;
        }

        @Override
        public void draw(Canvas canvas) {
            super.draw(canvas);
            if (mFirstHidIcon != null) mFirstHidIcon.draw(canvas);
            if (mSecondHidIcon != null) mSecondHidIcon.draw(canvas);
        }

        @Override
        public void setFrameRect(int left, int top, int right, int bottom) {
            super.setFrameRect(left, top, right, bottom);
            // Reapplies the stored codes so the icons get bounds for the new rect.
            setHid(mHids);
        }

        public void setHid(String[] hids) {
            mHids = hids;
            mFirstHidIcon = null;
            mSecondHidIcon = null;
            if (mHids != null) {
                // An array of length 1 gives one icon, and length 2 or 3 gives icons for the first
                // two codes; an empty array, or one of length 4 or more, shows none.
                switch (mHids.length) {
                    case 1:
                        mFirstHidIcon = drawableForHid(0);
                        break;
                    case 2:
                    case 3:
                        mFirstHidIcon = drawableForHid(0);
                        mSecondHidIcon = drawableForHid(1);
                        break;
                }

            }
            // Bounds are set only once layout has given the rect a size, and the second icon is
            // placed only when the first one exists.
            if (!mRect.isEmpty() && mFirstHidIcon != null) {
                mFirstHidIcon.setBounds(mRect.left, mRect.top, mRect.left + mRect.height(), mRect.bottom);

                if (mSecondHidIcon != null) {
                    Rect rect = mFirstHidIcon.getBounds();
                    mSecondHidIcon.setBounds(rect.right + 5, rect.top, rect.right + 5 + rect.height(), rect.bottom);
                }
            }
        }
    }

    /**
     * Download button part: draws a background and, while downloading, a clipped progress overlay
     * on top, both only when visible. Its private mBackground hides the inherited fill, which
     * stays null, so super.draw paints nothing.
     */
    public class DownloadStatusMeta extends ViewMeta {
        private Drawable mBackground;
        private ClipDrawable mClipDrawable;
        private String mTag;

        private boolean visiable;

        public DownloadStatusMeta() {
            super();
            mBackground = getResources().getDrawable(R.drawable.s_item_download_btn_n);
        }

        public static final int Status_UNDOWNLOAD = 1;
        public static final int Status_DONWLOADING = 2;
        public static final int Status_DONWLOADED = 3;

        @Override
        public void draw(Canvas canvas) {
            super.draw(canvas);

            if (mBackground != null && visiable) {
                mBackground.setBounds(mRect);
                mBackground.draw(canvas);
            }
            if (mClipDrawable != null && visiable) {
                mClipDrawable.setBounds(mRect);
                mClipDrawable.draw(canvas);
            }
        }

        private int mProgress;
        private DownloadProgressListener mDownloadListener;
        /**
         * The same package returns the existing listener without registering it again. Otherwise
         * the state is read for the new package, the listener is removed from the old tag before
         * mTag is replaced, and one listener object is reused for every package.
         */
        public DownloadProgressListener initDownloadListener(String packagename) {
            if (packagename == null) return null;
            if (packagename.equals(mTag)) return mDownloadListener;


            initStatus(packagename);
            unregisterDownloadListener();
            mTag = packagename;

            if (mDownloadListener == null) {
                mDownloadListener = new DownloadProgressListener() {
                    @Override
                    public void onDownloading(final int downloaded, final int total) {
                        // Percent of bytes done, so 30 of 120 gives 25; each callback is posted so
                        // the drawables are changed on the view's thread.
                        mProgress = (int) ((float) downloaded / total * 100);
                        post(new Runnable() {
                            @Override
                            public void run() {
                                setProgress(mProgress);
                            }
                        });
                    }

                    @Override
                    public void onDownloadStatusChange(int status) {
                        // Status 1 shows downloading, 4 shows downloaded, and 3 or 5 shows the
                        // not-downloaded state; any other value leaves the button unchanged.
                        if (status == 1) {
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    setStatus(Status_DONWLOADING);
                                }
                            });
                        } else if (status == 4) {
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    setStatus(Status_DONWLOADED);
                                }
                            });
                        } else if (status == 5 || status == 3) {
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    setStatus(Status_UNDOWNLOAD);
                                }
                            });
                        }
                    }
                };
            }
            DownloadListenerManager.getInstance().addListener(mTag, mDownloadListener);
            return mDownloadListener;
        }

        public void initStatus(String packagename) {
            DownloadInfo info = AppGlobal.instance.getGameService().getFileSeed(packagename);
            if (info == null) {
                setStatus(Status_UNDOWNLOAD);
            } else {
                // Status 1 or 2 counts as downloading, 4 counts as downloaded only while the file
                // at filePath exists, and anything else counts as not downloaded. setStatus comes
                // before setProgress because it resets the progress to 0.
                switch (info.status) {
                    case 1:
                    case 2:
                        setStatus(Status_DONWLOADING);
                        setProgress( (int) ((float)info.downloadedSize / info.totalSize * 100));
                        break;
                    case 4:
                        final File file = new File(info.filePath);
                        boolean exists = file.exists();
                        if (exists) {
                            setStatus(Status_DONWLOADED);
                        } else {
                            setStatus(Status_UNDOWNLOAD);
                        }
                        break;
                    default:
                        setStatus(Status_UNDOWNLOAD);
                }
            }
        }

        public void setProgress(int progress) {
            // Has effect only in the downloading state, the only one with an overlay, and clamps
            // the percent to 0..100.
            if (mClipDrawable != null) {
                if (progress < 0) progress = 0;
                if (progress > 100) progress = 100;
                // Maps the percent onto ClipDrawable's 0 to 10000 level range: 0 gives 1666 and
                // 100 gives 7291, so the overlay's visible height runs from about a sixth to just
                // under three quarters.
                int level = (int) (progress * 56.25F + 1666.6667F);
                mClipDrawable.setLevel(level);
                invalidate();
            }
        }

        public void setStatus(int status) {
            // Every branch reloads the same background; the states differ only in whether the
            // overlay exists. Entering downloading keeps an existing overlay but resets it to 0.
            if (status == Status_UNDOWNLOAD) {
                mClipDrawable = null;
                mBackground = getResources().getDrawable(R.drawable.s_item_download_btn_n);
            } else if (status == Status_DONWLOADING) {
                if (mClipDrawable == null) {

                    final Drawable progressDrawable = getResources().getDrawable(R.drawable.s_item_download_btn_n_progress);
                    // The overlay is revealed from the top and clipped vertically by its level.
                    mClipDrawable = new ClipDrawable(progressDrawable, Gravity.TOP, ClipDrawable.VERTICAL);
                }
                setProgress(0);
                mBackground = getResources().getDrawable(R.drawable.s_item_download_btn_n);
            } else if (status == Status_DONWLOADED) {
                mClipDrawable = null;
                mBackground = getResources().getDrawable(R.drawable.s_item_download_btn_n);
            } else{
                mClipDrawable = null;
                mBackground = getResources().getDrawable(R.drawable.s_item_download_btn_n);
            }
            invalidate();
        }

        public void setVisiable(boolean visiable) {
            // The flag is false by default, so the button stays hidden until setDownloadVisibility
            // passes VISIBLE; no redraw is requested.
            this.visiable = visiable;
        }

        public void unregisterDownloadListener() {
            // Does nothing before a package has been bound.
            if (mTag != null) DownloadListenerManager.getInstance().removeListener(mTag, mDownloadListener);
        }
    }

}
