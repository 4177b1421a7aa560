/*
 * Builds and drives one medium-size game recommendation card: a wide artwork image with a mask
 * over it, a coloured bottom strip with title, rating, controller icons and a download indicator,
 * and a small app icon overlapping both. setGameRecommendInfoBean is the main entry point; it
 * pushes the bean's URLs and app fields into the child views, then stores the bean. Both image
 * setters compare the new URL with the stored bean's URL and a per-image success flag, which the
 * ImageLoader listeners update, to skip reloading an image that is already shown. getSelectedRect
 * and getDrawingRect report enlarged bounds for focus highlighting.
 */
package com.calvatix.game.frame.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvatix.launcher.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import unnamed.AppHelper;
import unnamed.AppItem;
import unnamed.BoundsHolder;
import unnamed.GameRecommendInfo;
import unnamed.ListItemData;
import unnamed.ScreenScaler;

/**
 * A focusable card view that callers fill through setGameRecommendInfoBean or the individual
 * setters, and that reports its focus-highlight bounds to an enclosing BoundsHolder.
 */
public class MainMediumPreference extends RelativeLayout implements ICalvatixPreference, Recommandable {

    public MainMediumPreference(Context context) {
        super(context);

        initView(context);
    }

    public MainMediumPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    public MainMediumPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initView(context);
    }

    private RelativeLayout mRoot;
    private RelativeLayout mBottom;
    private ImageView mLargeIcon;
    private ImageView mIcon;

    private TextView mLabel;
    private RatingView mRatingView;
    private DownloadStatusView mDownloadIcon;
    private ImageView mInstalledIcon;
    private ImageView mControllerIcon;
    private ImageView mControllerIcon2;

    private GameRecommendInfo mGameRecommendInfoBean;

    /**
     * Builds the whole view tree once, in code rather than from XML; every constructor calls it,
     * so all child fields are non-null after construction.
     */
    private void initView(Context context) {

        // The card takes key focus but not touch focus.
        setFocusable(true);
        setFocusableInTouchMode(false);

        // The shadow fills the whole card, while mRoot is pushed down by a 6-unit scaled top
        // margin, so the shadow shows around the content.
        View shadow = new View(context);
        shadow.setBackgroundResource(R.drawable.game_card_shadow);
        addView(shadow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // mRoot carries the selected_bounds_holder id, which getSelectedRect looks up to measure
        // the highlight area.
        mRoot = new RelativeLayout(context);
        mRoot.setId(R.id.selected_bounds_holder);
        LayoutParams lp = new LayoutParams(ScreenScaler.defaultInstance.scaleWidth(WIDTH), ScreenScaler.defaultInstance.scaleInt(HEIGHT));
        lp.addRule(ALIGN_PARENT_TOP);
        lp.topMargin = ScreenScaler.defaultInstance.scaleInt(6);
        addView(mRoot, lp);

        mLargeIcon = new ImageView(context);
        mLargeIcon.setId(R.id.image);
        mLargeIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        // The artwork takes the top CARD_HEIGHT (300) of mRoot's HEIGHT (390) in unscaled units;
        // mBottom is placed BELOW it with MATCH_PARENT height, so it fills the remaining 90.
        lp = new LayoutParams(ScreenScaler.defaultInstance.scaleWidth(WIDTH), ScreenScaler.defaultInstance.scaleInt(CARD_HEIGHT));
        lp.addRule(ALIGN_PARENT_TOP);
        mRoot.addView(mLargeIcon, lp);

        // The mask is added after the artwork, so it is drawn over it at the same size.
        ImageView maskIcon = new ImageView(context);
        maskIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        maskIcon.setImageResource(R.drawable.game_card_mask);
        lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenScaler.defaultInstance.scaleInt(CARD_HEIGHT));
        lp.addRule(ALIGN_PARENT_TOP);
        mRoot.addView(maskIcon, lp);

        mBottom = new RelativeLayout(context);
        mBottom.setBackgroundColor(0xFF26ACDE);
        lp = new LayoutParams(ScreenScaler.defaultInstance.scaleWidth(WIDTH), ViewGroup.LayoutParams.MATCH_PARENT);
        lp.addRule(BELOW, R.id.image);
        mRoot.addView(mBottom, lp);

        // The 120-unit icon sits at mRoot's bottom-left with a 14-unit bottom margin, so it
        // reaches 134 units up and overlaps the 90-unit strip and the artwork above it.
        mIcon = new ImageView(context);
        mIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        lp = new LayoutParams(ScreenScaler.defaultInstance.scaleWidth(BOTTOM_HEIGHT), ScreenScaler.defaultInstance.scaleWidth(BOTTOM_HEIGHT));
        lp.addRule(ALIGN_PARENT_LEFT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.leftMargin = ScreenScaler.defaultInstance.scaleWidth(20);
        lp.bottomMargin = ScreenScaler.defaultInstance.scaleWidth(14);
        mRoot.addView(mIcon, lp);

        LinearLayout ratingLayout = new LinearLayout(context);
        ratingLayout.setOrientation(LinearLayout.VERTICAL);
        lp = new LayoutParams(ScreenScaler.defaultInstance.scaleWidth(240), LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_LEFT);
        lp.addRule(CENTER_VERTICAL);
        // A 160-unit left margin places the title and rating just right of the icon: 20 left
        // margin + 120 icon width + 20 gap.
        lp.leftMargin = ScreenScaler.defaultInstance.scaleWidth(160);
        mBottom.addView(ratingLayout, lp);

        mLabel = new TextView(context);
        mLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenScaler.defaultInstance.scaleFloatByWidth(30));
        mLabel.setTextColor(Color.WHITE);
        mLabel.setSingleLine(true);
        mLabel.setEllipsize(TextUtils.TruncateAt.END);
        mLabel.setGravity(Gravity.LEFT);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ScreenScaler.defaultInstance.scaleWidth(260), LayoutParams.WRAP_CONTENT);
        ratingLayout.addView(mLabel, llp);

        mRatingView = new RatingView(context);
        mRatingView.setStandarded(ScreenScaler.defaultInstance.scaleWidth(20), ScreenScaler.defaultInstance.scaleWidth(4));
        llp = new LinearLayout.LayoutParams(ScreenScaler.defaultInstance.scaleWidth(116), ScreenScaler.defaultInstance.scaleWidth(20));
        ratingLayout.addView(mRatingView, llp);

        // The controller and download icons sit in a horizontal row starting 400 units in; 400 +
        // 155 width ends at WIDTH (555), the right edge of the strip.
        LinearLayout controlLayout = new LinearLayout(getContext());
        lp = new LayoutParams(ScreenScaler.defaultInstance.scaleWidth(155), LayoutParams.WRAP_CONTENT);
        lp.leftMargin = ScreenScaler.defaultInstance.scaleWidth(400);
        lp.addRule(CENTER_VERTICAL);
        mBottom.addView(controlLayout, lp);

        // Both controller icons start GONE and only appear when setControllerType or
        // setController2Type receives a known code.
        mControllerIcon = new ImageView(context);
        mControllerIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        mControllerIcon.setVisibility(View.GONE);
        llp = new LinearLayout.LayoutParams(ScreenScaler.defaultInstance.scaleWidth(48), ScreenScaler.defaultInstance.scaleWidth(48));
        llp.gravity = Gravity.CENTER_VERTICAL;
        llp.rightMargin = ScreenScaler.defaultInstance.scaleWidth(4);
        controlLayout.addView(mControllerIcon, llp);

        mControllerIcon2 = new ImageView(context);
        mControllerIcon2.setId(R.id.img_icon2);
        mControllerIcon2.setScaleType(ImageView.ScaleType.FIT_XY);
        mControllerIcon2.setVisibility(GONE);
        llp = new LinearLayout.LayoutParams(ScreenScaler.defaultInstance.scaleWidth(48), ScreenScaler.defaultInstance.scaleWidth(48));
        llp.gravity = Gravity.CENTER_VERTICAL;
        llp.rightMargin = ScreenScaler.defaultInstance.scaleWidth(4);
        controlLayout.addView(mControllerIcon2, llp);

        mDownloadIcon = new DownloadStatusView(context);
        mDownloadIcon.setId(R.id.download_icon);
        mDownloadIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        llp = new LinearLayout.LayoutParams(ScreenScaler.defaultInstance.scaleWidth(48), ScreenScaler.defaultInstance.scaleWidth(48));
        llp.gravity = Gravity.CENTER_VERTICAL;
        llp.rightMargin = ScreenScaler.defaultInstance.scaleWidth(20);
        controlLayout.addView(mDownloadIcon, llp);

        // The installed badge is visible until setGameRecommendInfoBean checks the package and
        // decides which of the badge and download icon to show.
        mInstalledIcon = new ImageView(context);
        mInstalledIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        mInstalledIcon.setImageResource(R.drawable.game_installed_icon);
        mInstalledIcon.setVisibility(View.VISIBLE);
        lp = new LayoutParams(ScreenScaler.defaultInstance.scaleWidth(96), ScreenScaler.defaultInstance.scaleWidth(96));
        lp.addRule(ALIGN_PARENT_LEFT);
        lp.addRule(ALIGN_PARENT_TOP);
        mRoot.addView(mInstalledIcon, lp);
    }

    private static final int WIDTH = 555;
    private static final int HEIGHT = 390;
    private static final int CARD_HEIGHT = 300;
    private static final int BOTTOM_HEIGHT = 120;
    private static final int ICON_SIZE = 180;

    /**
     * Widens the drawing rect by 30 scaled units on each side horizontally, leaving top and bottom
     * unchanged.
     */
    @Override
    public void getDrawingRect(Rect outRect) {
        super.getDrawingRect(outRect);
        int selected = ScreenScaler.defaultInstance.scaleWidth(30);
        outRect.left -= selected;
        outRect.right += selected;
    }

    @Override
    public GameRecommendInfo getGameRecommendInfoBean() {
        return mGameRecommendInfoBean;
    }

    private static final int SELECTED_EXTRA = 42;

    /**
     * Returns mRoot's bounds in the coordinates of the nearest ancestor that is a BoundsHolder,
     * grown by SELECTED_EXTRA on every side; if mRoot is not found it measures the card itself.
     */
    @Override
    public Rect getSelectedRect() {
        View child = findViewById(R.id.selected_bounds_holder);
        if (child == null) {
            child = this;
        }

        int l = child.getLeft();
        int t = child.getTop();
        // The walk casts each ancestor to View, so it requires a BoundsHolder somewhere above this
        // card in the hierarchy.
        ViewParent parent = child.getParent();
        // Accumulate offsets up to the enclosing bounds holder
        while (!(parent instanceof BoundsHolder)) {
            View pView = (View) parent;
            // Each ancestor adds its own position and subtracts its scroll; for example, mRoot at
            // (0, 6) inside a row at left 100 scrolled by 40 gives l = 60, t = 6 before the next
            // level.
            l += pView.getLeft() - pView.getScrollX();
            t += pView.getTop() - pView.getScrollY();
            if ((parent instanceof BoundsHolder)) {
                break;
            } else {
                parent = parent.getParent();
            }
        }
        // Width and height are added before the margin, so with l = 60 and a width of 555 the
        // result is r = 615, then l = 18 and r = 657 after the 42-unit growth.
        int r = l + child.getWidth();
        int b = t + child.getHeight();
        // SELECTED_EXTRA is applied as a raw pixel count, unlike the scaled sizes used elsewhere.
        l -= SELECTED_EXTRA;
        t -= SELECTED_EXTRA;
        r += SELECTED_EXTRA;
        b += SELECTED_EXTRA;

        return new Rect(l, t, r, b);
    }

    /**
     * Maps a controller code to the second icon: 1 shows the remote, 2 the mouse, 4 the joystick,
     * -1 hides it, and any other value leaves the icon as it was.
     */
    public void setController2Type(int controlType) {
        switch (controlType) {
            case 2:
                mControllerIcon2.setImageResource(R.drawable.game_controller_mouse);
                mControllerIcon2.setVisibility(View.VISIBLE);
                break;
            case 1:
                mControllerIcon2.setImageResource(R.drawable.game_controller_remote);
                mControllerIcon2.setVisibility(View.VISIBLE);
                break;
            case 4:
                mControllerIcon2.setImageResource(R.drawable.game_controller_joystick);
                mControllerIcon2.setVisibility(View.VISIBLE);
                break;
            case -1:
                mControllerIcon2.setVisibility(View.GONE);
            default:
                break;
        }
    }

    /**
     * Same code mapping as setController2Type but for the first controller icon.
     */
    public void setControllerType(int controlType) {
        switch (controlType) {
            case 2:
                mControllerIcon.setImageResource(R.drawable.game_controller_mouse);
                mControllerIcon.setVisibility(View.VISIBLE);
                break;
            case 1:
                mControllerIcon.setImageResource(R.drawable.game_controller_remote);
                mControllerIcon.setVisibility(View.VISIBLE);
                break;
            case 4:
                mControllerIcon.setImageResource(R.drawable.game_controller_joystick);
                mControllerIcon.setVisibility(View.VISIBLE);
                break;
            case -1:
                mControllerIcon.setVisibility(View.GONE);
            default:
                break;
        }
    }

    public void setDownloadStatus(int downloadStatus) {
        mDownloadIcon.setStatus(downloadStatus);
    }

    /**
     * A null bean is ignored and the previously stored bean is kept.
     */
    @Override
    public void setGameRecommendInfoBean(GameRecommendInfo infoBean) {
        if (infoBean == null) {
            return;
        }
        // The image setters run before mGameRecommendInfoBean is replaced, so their skip checks
        // compare the new URL with the bean currently displayed.
        setLargeIconPath(infoBean.largeIconUrl);
        AppItem appItem = null;
        ListItemData item = infoBean.itemData;
        if (item instanceof AppItem) {
            appItem = (AppItem) item;
        }
        // Only AppItem data fills the title, rating, icon, controllers and install state; for
        // other item types only the artwork changes, and the old values stay.
        if (appItem != null) {
            setLabel(appItem.title);
            setRating(appItem.rating);
            setIconPath(appItem.iconUrl);
            // Both controller icons are hidden first, so a card reused for a game with fewer
            // controllers does not keep the previous game's icons.
            setControllerType(-1);
            setController2Type(-1);
            String[] controlList = appItem.controllers;
            if (controlList != null) {
                if (controlList.length > 0) {
                    // Entries are parsed as integers, so a non-numeric entry throws
                    // NumberFormatException out of this method.
                    setControllerType(Integer.valueOf(controlList[0]));
                }
                if (appItem.controllers.length > 1) {
                    setController2Type(Integer.valueOf(controlList[1]));
                }
            }
            //判断是否安装
            boolean isInstalled = AppHelper.getLauncherActivity(getContext(), appItem.packageName) == null ? false : true;
            if (isInstalled) {
                // INVISIBLE rather than GONE keeps the download icon's space in the row, so the
                // controller icons do not shift.
                mDownloadIcon.setVisibility(INVISIBLE);
                mInstalledIcon.setVisibility(VISIBLE);
            } else {
                mDownloadIcon.setVisibility(VISIBLE);
                // Only uninstalled games register a download listener for their package name.
                mDownloadIcon.initDownloadListener(appItem.packageName);
                mInstalledIcon.setVisibility(INVISIBLE);
            }
        }
        // The bean is stored last, and only when it is non-null, so the next call's skip checks
        // see this bean's URLs.
        mGameRecommendInfoBean = infoBean;
    }

    /**
     * Set only by the icon listener callbacks: true only after a load completes with a non-null
     * bitmap, and false on start, failure or cancel.
     */
    private boolean isIconLoadingSucceed = false;

    /**
     * Skips the request only when the stored AppItem's non-empty icon URL equals path and its last
     * load produced a bitmap; otherwise it starts a new load into mIcon.
     */
    public void setIconPath(String path) {
        //如果之前加载过同样的图片直接返回不加载
        if (mGameRecommendInfoBean != null && mGameRecommendInfoBean.itemData != null && mGameRecommendInfoBean.itemData instanceof AppItem) {
            AppItem item = (AppItem) mGameRecommendInfoBean.itemData;
            if (!TextUtils.isEmpty(item.iconUrl) && item.iconUrl.equals(path) && isIconLoadingSucceed) {
                return;
            }
        }
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        // Transparent placeholders for loading, empty URI and failure make the view show nothing
        // rather than a stale icon while a new icon loads or when it fails.
        builder.showImageOnLoading(new ColorDrawable(Color.TRANSPARENT));
        builder.showImageForEmptyUri(new ColorDrawable(Color.TRANSPARENT));
        builder.showImageOnFail(new ColorDrawable(Color.TRANSPARENT));
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        builder.considerExifParams(true);
        // RGB_565 has no alpha channel and uses 2 bytes per pixel, half of ARGB_8888.
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        DisplayImageOptions imageOptions = builder.build();
        Log.e("setIconPath-Medium", String.valueOf(path));
        // The listener runs after this method returns, so the success flag reflects the most
        // recent load rather than the current call.
        ImageLoader.getInstance().displayImage(path, mIcon, imageOptions, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                isIconLoadingSucceed = false;
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                isIconLoadingSucceed = false;
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (loadedImage != null) {
                    isIconLoadingSucceed = true;
                } else {
                    isIconLoadingSucceed = false;
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                isIconLoadingSucceed = false;
            }
        });
    }

    public void setLabel(String label) {
        mLabel.setText(label);
    }

    /**
     * Tracks the artwork load the same way isIconLoadingSucceed tracks the small icon.
     */
    private boolean isLargeIconLoadingSucceed = false;

    /**
     * Reloads the artwork unless the stored bean's non-empty largeIconUrl equals url and the last
     * artwork load produced a bitmap.
     */
    public void setLargeIconPath(String url) {
        if (!(mGameRecommendInfoBean == null || TextUtils.isEmpty(mGameRecommendInfoBean.largeIconUrl))) {
            if (mGameRecommendInfoBean.largeIconUrl.equals(url) && isLargeIconLoadingSucceed) {
                return;
            }
        }
        // Centres a square of ICON_SIZE within the scaled card area, measured with scaleInt when
        // the card is wider than tall and with scaleWidth otherwise.
        int w = ScreenScaler.defaultInstance.scaleWidth(WIDTH);
        int h = ScreenScaler.defaultInstance.scaleInt(CARD_HEIGHT);
        int smallIconSize = 0;
        if (h < w) {
            smallIconSize = ScreenScaler.defaultInstance.scaleInt(ICON_SIZE);
        } else {
            smallIconSize = ScreenScaler.defaultInstance.scaleWidth(ICON_SIZE);
        }
        int left = (w - smallIconSize) / 2;
        int top = (h - smallIconSize) / 2;
        int right = left + smallIconSize;
        int bottom = top + smallIconSize;
        Rect r = new Rect(left, top, right, bottom);
        //使用ImageLoader
        Log.e("setLargeIconPath-Medium", String.valueOf(url));
        // Unlike setIconPath, no placeholder drawables are set for the artwork.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        builder.considerExifParams(true);
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        DisplayImageOptions imageOptions = builder.build();
        ImageLoader.getInstance().displayImage(url, mLargeIcon, imageOptions, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                isLargeIconLoadingSucceed = false;
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                isLargeIconLoadingSucceed = false;
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (loadedImage != null) {
                    isLargeIconLoadingSucceed = true;
                } else {
                    isLargeIconLoadingSucceed = false;
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                isLargeIconLoadingSucceed = false;
            }
        });
    }

    /**
     * Passes download progress straight to the download status view.
     */
    public void setProgress(int progress) {
        mDownloadIcon.setProgress(progress);
    }

    /**
     * Passes the rating straight to the rating view.
     */
    public void setRating(int rate) {
        mRatingView.setRate(rate);
    }

}
