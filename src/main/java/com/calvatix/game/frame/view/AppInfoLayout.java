/*
 * Shows one app's details as a D-pad driven horizontal strip: a header with icon, title, rating,
 * version, size, free storage, controller icons and an action button, followed by screenshot
 * thumbnails loaded through Universal Image Loader. setAppInfo must run first to fill the header
 * and rebuild the thumbnails. Left and right keys then move mCurrIndex, and requestDrawFocus
 * places a focus drawable over the chosen child and scrolls it into view. Enter keys or taps
 * report header or thumbnail clicks to the OnAppInfoItemClickListener, and a header click hands
 * over the DownloadUIListener so download code can push status and progress back to HeaderView on
 * the main thread.
 */
package com.calvatix.game.frame.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calvatix.market.R;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.text.DecimalFormat;

import unnamed.Analytics;
import unnamed.AppItem;
import unnamed.CommonUtils;
import unnamed.LauncherUtils;
import unnamed.ScreenScaler;
import unnamed.AppHelper;

/**
 * Horizontally scrolling row whose container holds the HeaderView at child 0, followed by one
 * ImageView per URL in thumbnails. mCurrIndex picks the child the focus frame surrounds: 0 is the header,
 * and index i is thumbnail thumbnails[i - 1].
 */
public class AppInfoLayout extends HorizontalScrollView {
    private AppItem mAppInfoBean;
    /**
     * Normally kept between 0 and the container's last child index by requestDrawFocus, though
     * onKeyDown may push it one step outside just before clamping.
     */
    private int mCurrIndex;
    /**
     * Painted over the children in dispatchDraw, with bounds set by requestDrawFocus to the
     * focused child's body view.
     */
    public Drawable mFocusDrawable;
    private HeaderView mHeaderView;
    private OnAppInfoItemClickListener mOnItemClickListener;
    private OnViewShowHideListener mOnViewShowHideListener;
    private LinearLayout mContainer;
    /**
     * Forwards every callback to this layout's own methods, so code that receives it on a header
     * click can change the button state without holding the layout itself.
     */
    private DownloadUIListener mDownloadUIListener;

    /**
     * These status codes are the cases HeaderView.update switches on, and any other value leaves
     * the header unchanged.
     */
    public interface DownloadUIListener {
        public static final int STATUS_DOWNLOADING = 2;
        public static final int STATUS_DOWNLOADED = 3;
        public static final int STATUS_INSTALLED = 4;
        public static final int STATUS_WAITING = 5;
        public static final int STATUS_UNKNOW = 1;

        void onDownloadStatusChanged(int status);

        void setAppInfoBean(AppItem appItem);

        /**
         * Lets download code ask whether a package is the app currently shown before it pushes
         * progress.
         */
        boolean check(String pkgName);

        void updateProgress(String pkgName, int progress, int max);
    }

    public interface OnAppInfoItemClickListener {
        void onHeaderClick(AppItem appItem, DownloadUIListener downloadUIListener);

        void onThumbClick(String url);
    }

    public AppInfoLayout(Context context) {
        super(context);
        this.mCurrIndex = 0;
        // Each constructor builds the same forwarding listener before init creates the views.
        this.mDownloadUIListener = new DownloadUIListener() {
            @Override
            public void onDownloadStatusChanged(int status) {
                AppInfoLayout.this.update(status);
            }

            @Override
            public void setAppInfoBean(AppItem bean) {
                AppInfoLayout.this.setAppInfo(bean);
            }

            @Override
            public boolean check(String pkgName) {
                return AppInfoLayout.this.check(pkgName);
            }

            @Override
            public void updateProgress(String pkgName, int progress, int max) {
                AppInfoLayout.this.updateProgress(pkgName, progress, max);
            }
        };
        init(true);
    }

    public AppInfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mCurrIndex = 0;
        this.mDownloadUIListener = new DownloadUIListener() {
            @Override
            public void onDownloadStatusChanged(int status) {
                AppInfoLayout.this.update(status);
            }

            @Override
            public void setAppInfoBean(AppItem bean) {
                AppInfoLayout.this.setAppInfo(bean);
            }

            @Override
            public boolean check(String pkgName) {
                return AppInfoLayout.this.check(pkgName);
            }

            @Override
            public void updateProgress(String pkgName, int progress, int max) {
                AppInfoLayout.this.updateProgress(pkgName, progress, max);
            }
        };
        init(false);
    }

    public AppInfoLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mCurrIndex = 0;
        this.mDownloadUIListener = new DownloadUIListener() {
            @Override
            public void onDownloadStatusChanged(int status) {
                AppInfoLayout.this.update(status);
            }

            @Override
            public void setAppInfoBean(AppItem bean) {
                AppInfoLayout.this.setAppInfo(bean);
            }

            @Override
            public boolean check(String pkgName) {
                return AppInfoLayout.this.check(pkgName);
            }

            @Override
            public void updateProgress(String pkgName, int progress, int max) {
                AppInfoLayout.this.updateProgress(pkgName, progress, max);
            }
        };
        init(false);
    }

    public boolean check(String pkgName) {
        // A match needs a bean to be set, so progress reported before setAppInfo, or for any other
        // package, is ignored by HeaderView.setProgress.
        return this.mAppInfoBean != null && TextUtils.equals(this.mAppInfoBean.packageName, pkgName);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // The frame is drawn after the children so it sits on top of them, and it is hidden in
        // touch mode, where no D-pad focus is shown.
        super.dispatchDraw(canvas);
        if (this.mFocusDrawable != null && !isInTouchMode()) {
            this.mFocusDrawable.draw(canvas);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    public AppItem getAppBean() {
        return this.mAppInfoBean;
    }

    public DownloadUIListener getOnDownloadStatusListener() {
        return this.mDownloadUIListener;
    }

    @Override
    public boolean onKeyDown(int code, KeyEvent event) {
        // The index may step out of range here, and requestDrawFocus clamps it back.
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
            this.mCurrIndex--;
            requestDrawFocus();
            return true;
        } else if (event.getKeyCode() != KeyEvent.KEYCODE_DPAD_RIGHT) {
            return super.onKeyDown(code, event);
        } else {
            // For example, with a header and two thumbnails there are three children: pressing
            // right at index 2 gives 3, which requestDrawFocus pulls back to 2 while playing the
            // right-edge animation.
            this.mCurrIndex++;
            requestDrawFocus();
            return true;
        }
    }

    @Override
    public boolean onKeyUp(int code, KeyEvent event) {
        // D-pad center, Enter and numpad Enter. The key is consumed even when no listener is set.
        if (code != KeyEvent.KEYCODE_DPAD_CENTER && code != KeyEvent.KEYCODE_ENTER && code != KeyEvent.KEYCODE_NUMPAD_ENTER) {
            return super.onKeyUp(code, event);
        }
        if (this.mOnItemClickListener != null) {
            // The header action only fires while HeaderView reports its button clickable, which
            // update turns off when free storage is too small for the app.
            if (this.mCurrIndex == 0) {
                if (this.mHeaderView.isClickable()) {
                    this.mOnItemClickListener.onHeaderClick(this.mAppInfoBean, this.mDownloadUIListener);
                }
            } else {
                // Thumbnails start at child 1, hence the offset of one into thumbnails.
                this.mOnItemClickListener.onThumbClick(CommonUtils.appendStrings(new StringBuilder(), this.mAppInfoBean.thumbnails[this.mCurrIndex - 1], "!545x307"));
            }
        }
        return true;
    }

    public void setAppInfo(AppItem appInfo) {
        // A null bean is ignored, and the previous app stays on screen.
        if (appInfo == null) {
            return;
        }
        this.mAppInfoBean = appInfo;
        // The bean is assigned before this call because HeaderView.init reads every header field
        // from mAppInfoBean.
        this.mHeaderView.init();
        String[] thumbUrls = this.mAppInfoBean.thumbnails;
        // Thumbnails from the previous app are removed, while the header at child 0 is kept and
        // refilled.
        removeAllThumbView();
        // Focus bounds depend on laid-out positions, so the index reset and frame placement wait
        // for the next layout pass, and the listener removes itself so this runs once per
        // setAppInfo.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                AppInfoLayout.this.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                AppInfoLayout.this.mCurrIndex = 0;
                AppInfoLayout.this.requestDrawFocus();
            }
        });
        // thumbnails must not be null here.
        int nViews = thumbUrls.length;
        for (int i = 0; i < nViews; i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setImageResource(R.drawable.common_app_default);
            imageView.setBackgroundColor(536870912);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // Giving the ImageView the same id as the header's button lets requestDrawFocus find
            // the body view of any child with one findViewById call, which matches the view itself
            // here.
            imageView.setId(R.id.app_item_body);
            // Each thumbnail gets a base size of 550 by 310 with a 30 left margin, the last one
            // also gets a 30 right margin, and ScreenScaler then adapts these to the screen.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(550, 310);
            lp.leftMargin = 30;
            if (i == nViews - 1) {
                lp.rightMargin = 30;
            }
            imageView.setLayoutParams(lp);
            ScreenScaler.sInstance.scaleView(imageView, false);
            this.mContainer.addView(imageView);
            // The sized URL is captured as final so the click listener reports exactly the URL
            // that was loaded.
            final String uri = CommonUtils.appendStrings(new StringBuilder(), thumbUrls[i], "!545x307");
            // The placeholder stays centred while loading, and a loaded bitmap is stretched to
            // fill the 550 by 310 slot.
            ImageLoader.getInstance().displayImage(uri, imageView, LauncherUtils.createDisplayOptions(), new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (view instanceof ImageView) {
                        ((ImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);
                    }
                }

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    if (view instanceof ImageView) {
                        ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    }
                }
            });
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppInfoLayout.this.mOnItemClickListener != null) {
                        AppInfoLayout.this.mOnItemClickListener.onThumbClick(uri);
                    }
                }
            });
            // Thumbnails never take focus themselves; this layout keeps focus and only mCurrIndex
            // and the drawn frame mark the selection.
            imageView.setFocusable(false);
        }
    }

    public void setOnItemClickListener(OnAppInfoItemClickListener l) {
        this.mOnItemClickListener = l;
    }

    public void setOnViewShowHideListener(OnViewShowHideListener l) {
        this.mOnViewShowHideListener = l;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    public void update(final int status) {
        // Callers on the main thread update the header directly, and any other thread posts the
        // change, since views may only be touched on the UI thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            this.mHeaderView.update(status);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    AppInfoLayout.this.mHeaderView.update(status);
                }
            });
        }
    }

    public void updateProgress(final String pkgName, final int progress, final int max) {
        // Progress follows the same thread rule as update, and HeaderView.setProgress then filters
        // it by package.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            this.mHeaderView.setProgress(pkgName, progress, max);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    AppInfoLayout.this.mHeaderView.setProgress(pkgName, progress, max);
                }
            });
        }
    }

    /**
     * Builds a single horizontal LinearLayout that fills the scroll view and holds the header, and
     * later the thumbnails; removeAllThumbView and mCurrIndex both depend on that child order.
     */
    private void init(boolean isActivatedVirtualKey) {
        // The header is added first so it stays child 0.
        setPadding(0, 20, 0, 20);
        setFocusable(true);
        setBackgroundColor(-14242593);
        setHorizontalScrollBarEnabled(false);
        this.mContainer = new LinearLayout(getContext());
        this.mContainer.setGravity(Gravity.CENTER_VERTICAL);
        this.mContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(this.mContainer, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.mHeaderView = new HeaderView(getContext());
        this.mContainer.addView(this.mHeaderView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        this.mFocusDrawable = getResources().getDrawable(R.drawable.lbox_focus_app_info);
    }

    private void animFocusDrawable() {
        setFocusAlpha(0);
        ObjectAnimator anim = ObjectAnimator.ofInt(this, "FocusAlpha", 0, 255, 50, 255);
        anim.setStartDelay(500L);
        anim.setDuration(1000L);
        anim.start();
    }

    private void setFocusAlpha(int alpha) {
        if (this.mFocusDrawable != null) {
            this.mFocusDrawable.setAlpha(alpha);
        }
        invalidate();
    }

    // Position of the view relative to this layout, grown by 40px on every side for the focus frame.
    private Rect getFocusedRectByView(View view) {
        Rect rc = null;
        if (view != null) {
            int left = view.getLeft() - view.getScrollX();
            int top = view.getTop() - view.getScrollY();
            ViewParent vp = view.getParent();
            // The loop sums each ancestor's offset minus its scroll until it reaches this layout
            // and stops there, so the rectangle is in this layout's content coordinates, the space
            // its children are drawn in.
            while (true) {
                if (vp != this) {
                    // Every ancestor up to this layout is taken to be a View.
                    View vview = (View) vp;
                    left += vview.getLeft() - vview.getScrollX();
                    top += vview.getTop() - vview.getScrollY();
                    if (vp == this) {
                        break;
                    }
                    vp = vp.getParent();
                } else {
                    break;
                }
            }
            rc = new Rect(left, top, view.getWidth() + left, view.getHeight() + top);
        }
        // For example, a thumbnail at left 610 and top 20 with size 550 by 310 gives (610, 20,
        // 1160, 330), which grows to (570, -20, 1200, 370).
        rc.left -= 40;
        rc.top -= 40;
        rc.right += 40;
        rc.bottom += 40;
        return rc;
    }

    private void removeAllThumbView() {
        // Child 0, the header, is always kept; with only the header present this removes zero
        // views.
        this.mContainer.removeViews(1, this.mContainer.getChildCount() - 1);
    }

    private void requestDrawFocus() {
        // An index past either end snaps back to that end and plays an edge animation, and the
        // method returns without moving the frame or scrolling.
        if (this.mCurrIndex >= 0) {
            if (this.mCurrIndex > this.mContainer.getChildCount() - 1) {
                this.mCurrIndex = this.mContainer.getChildCount() - 1;
                this.mContainer.startAnimation(Analytics.edgeAnimation(KeyEvent.KEYCODE_DPAD_RIGHT));
                return;
            }
        } else {
            this.mCurrIndex = 0;
            this.mContainer.startAnimation(Analytics.edgeAnimation(KeyEvent.KEYCODE_DPAD_LEFT));
            return;
        }
        View child = this.mContainer.getChildAt(this.mCurrIndex);
        // For the header this finds its action button, and for a thumbnail the ImageView itself,
        // because both share the app_item_body id.
        Rect rc = getFocusedRectByView(child.findViewById(R.id.app_item_body));
        this.mFocusDrawable.setBounds(rc);
        // The first child scrolls fully left, and the last scrolls to the container width, which
        // the scroll view limits to its maximum offset.
        if (this.mCurrIndex == 0) {
            smoothScrollTo(0, 0);
        } else if (this.mCurrIndex == this.mContainer.getChildCount() - 1) {
            smoothScrollTo(this.mContainer.getWidth(), 0);
        } else {
            int l = child.getLeft();
            int r = child.getRight();
            int scrollX = getScrollX();
            // A middle child scrolls only when part of it is off-screen, leaving an eighth of its
            // width as margin. For example, a child of width 550 spans 1190 to 1740 in a 1280-wide
            // view at scroll 0, giving 1740 - 1280 + 68 = 528.
            int incr = child.getWidth() / 8;
            if (l < scrollX) {
                scrollX = l - incr;
            } else if (r > getWidth() + scrollX) {
                scrollX = (r - getWidth()) + incr;
            }
            smoothScrollTo(scrollX, 0);
        }
        invalidate();
    }

    /**
     * The header's child views are looked up only in init, so they stay null until setAppInfo has
     * run; isClickable copes with that, while update and setProgress need init to have happened
     * first.
     */
    public class HeaderView extends FrameLayout {
        private TextView anchorView;
        private ImageView logoView;
        private ProgressBar progress;
        private RatingView ratingView;
        private TextView sizeView;
        private TextView storageView;
        private TextView titleView;
        private TextView verView;

        public HeaderView(Context context) {
            super(context);
            setPadding(60, 0, 0, 0);
            addView(LayoutInflater.from(getContext()).inflate(R.layout.im_app_header, null));
        }

        private void init() {
            this.logoView = (ImageView) findViewById(R.id.app_item_logo);
            this.titleView = (TextView) findViewById(R.id.app_item_title);
            this.ratingView = (RatingView) findViewById(R.id.app_item_rating);
            this.verView = (TextView) findViewById(R.id.app_item_version);
            this.sizeView = (TextView) findViewById(R.id.app_item_size);
            this.storageView = (TextView) findViewById(R.id.app_item_rom_available);
            this.anchorView = (TextView) findViewById(R.id.app_item_body);
            // The button's background is reset for each new app, because update may have switched
            // it to the downloaded colour.
            this.anchorView.setBackgroundColor(-14357192);
            this.anchorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppInfoLayout.this.mOnItemClickListener != null) {
                        AppInfoLayout.this.mOnItemClickListener.onHeaderClick(AppInfoLayout.this.mAppInfoBean, AppInfoLayout.this.mDownloadUIListener);
                    }
                }
            });
            // Each controller icon is shown only when the app's controllers list contains that
            // device's identifier.
            View remote = findViewById(R.id.hid_remote_view);
            if (showHidIcons(GameHidView.HID.REMOTE.mHid)) {
                remote.setVisibility(View.VISIBLE);
            } else {
                remote.setVisibility(View.GONE);
            }
            View mouse = findViewById(R.id.hid_mouse_view);
            if (showHidIcons(GameHidView.HID.MOUSE.mHid)) {
                mouse.setVisibility(View.VISIBLE);
            } else {
                mouse.setVisibility(View.GONE);
            }
            View joystick = findViewById(R.id.hid_joystick_view);
            if (showHidIcons(GameHidView.HID.JOYSTICK.mHid)) {
                joystick.setVisibility(View.VISIBLE);
            } else {
                joystick.setVisibility(View.GONE);
            }
            this.titleView.setText(AppInfoLayout.this.mAppInfoBean.title);
            this.ratingView.setRate(AppInfoLayout.this.mAppInfoBean.rating);
            String version = getResources().getString(R.string.item_app_info_version, AppInfoLayout.this.mAppInfoBean.version);
            this.verView.setText(version);
            // size is a byte count, so 5242880 gives "5.00MB". The "#.00" pattern drops the leading
            // zero, so half a megabyte shows as ".50MB".
            String size = new DecimalFormat("#.00").format(((AppInfoLayout.this.mAppInfoBean.size * 1.0f) / 1024.0f) / 1024.0f) + "MB";
            String sizeTxt = getResources().getString(R.string.item_app_info_size, size);
            this.sizeView.setText(sizeTxt);
            if (AppHelper.isExternalStorageReady()) {
                Resources resources = getResources();
                Object[] formatArgs = new Object[1];
                StatFs statF = new StatFs(Environment.getExternalStorageDirectory().getPath());
                // Free bytes divided by 1048576 give megabytes, and values above 1024 switch to
                // gigabytes. For example, 3221225472 bytes gives 3072 MB, shown as "3.00GB".
                double MB = ((double) statF.getAvailableBlocks() * (double) statF.getBlockSize()) / 1048576.0d;
                formatArgs[0] = MB > 1024.0d ? new DecimalFormat("#.00").format(MB / 1024.0d) + "GB" : new DecimalFormat("#.00").format(MB) + "MB";
                this.storageView.setText(resources.getString(R.string.item_app_info_rom_available, formatArgs));
            } else {
                this.storageView.setText(R.string.not_storage_ready);
            }
            ImageLoader.getInstance().displayImage(AppInfoLayout.this.mAppInfoBean.iconUrl, this.logoView, LauncherUtils.createDisplayOptions());
            this.progress = (ProgressBar) findViewById(R.id.app_item_progress);
            // Progress resets to 0 for a new app, because setProgress only ever raises the bar.
            this.progress.setProgress(0);
        }

        private boolean showHidIcons(String hidType) {
            // A null controllers array hides every controller icon, and otherwise the list is
            // scanned for an exact match.
            if (AppInfoLayout.this.mAppInfoBean.controllers == null) {
                return false;
            }
            int N = AppInfoLayout.this.mAppInfoBean.controllers.length;
            for (int i = 0; i < N; i++) {
                if (TextUtils.equals(hidType, AppInfoLayout.this.mAppInfoBean.controllers[i])) {
                    return true;
                }
            }
            return false;
        }

        private void setProgress(String pkgName, int progress, int max) {
            // Updates apply only for the shown package and only while the bar is visible, which
            // update ensures during downloading or waiting.
            if (AppInfoLayout.this.check(pkgName) && this.progress != null && this.progress.getVisibility() == View.VISIBLE) {
                int oldProgress = this.progress.getProgress();
                // The percentage is computed in float. For example, 300 of 1200 gives 25. A max of
                // 0 gives Infinity, which the cast turns into a large value and the clamp turns
                // into 100, or NaN for 0 of 0, which casts to 0.
                int newProgress = (int) (((float) progress / max) * 100.0f);
                if (newProgress < 0) {
                    newProgress = 0;
                }
                if (newProgress > 100) {
                    newProgress = 100;
                }
                // The bar never moves backwards, so late or out-of-order reports are dropped.
                if (newProgress > oldProgress) {
                    this.progress.setProgress(newProgress);
                }
            }
        }

        private void update(int status) {
            switch (status) {
                case DownloadUIListener.STATUS_UNKNOW:
                    this.progress.setProgress(0);
                    this.progress.setVisibility(View.GONE);
                    this.anchorView.setBackgroundColor(-14357192);
                    // The STATUS_UNKNOW branch checks whether the app fits in free external
                    // storage. If it doesn't, the button shows the clear-space text and becomes
                    // unclickable, which also blocks the header action in onKeyUp.
                    if (AppHelper.isExternalStorageReady() && AppInfoLayout.this.mAppInfoBean != null) {
                        long size = AppInfoLayout.this.mAppInfoBean.size;
                        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
                        // The long cast comes before the multiplication, so block count times
                        // block size cannot overflow int on large volumes.
                        if (size > (long) stat.getAvailableBlocks() * stat.getBlockSize()) {
                            this.anchorView.setText(R.string.item_app_pop_go_clear);
                            this.anchorView.setClickable(false);
                            return;
                        }
                    }
                    this.anchorView.setText(R.string.item_app_info_ready_download);
                    this.anchorView.setClickable(true);
                    return;
                // Downloading and waiting share one state: the bar is visible and the button
                // offers to pause.
                case DownloadUIListener.STATUS_DOWNLOADING:
                case DownloadUIListener.STATUS_WAITING:
                    this.progress.setVisibility(View.VISIBLE);
                    this.anchorView.setBackgroundColor(-14357192);
                    this.anchorView.setText(R.string.pause_download);
                    this.anchorView.setClickable(true);
                    return;
                case DownloadUIListener.STATUS_DOWNLOADED:
                    this.progress.setVisibility(View.GONE);
                    this.anchorView.setBackgroundColor(-418276);
                    this.anchorView.setText(R.string.item_app_info_ready_install);
                    this.anchorView.setClickable(true);
                    return;
                case DownloadUIListener.STATUS_INSTALLED:
                    this.progress.setVisibility(View.GONE);
                    this.anchorView.setBackgroundColor(-14357192);
                    this.anchorView.setText(R.string.item_app_info_run);
                    this.anchorView.setClickable(true);
                    return;
                default:
                    return;
            }
        }

        @Override
        public boolean isClickable() {
            // Clickability follows the action button rather than this frame, so onKeyUp's check
            // reflects the current download state and is false before init has run.
            if (this.anchorView != null) {
                return this.anchorView.isClickable();
            }
            return false;
        }
    }
}
