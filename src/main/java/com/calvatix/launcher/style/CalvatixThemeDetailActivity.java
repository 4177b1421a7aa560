/*
 * Detail screen for one theme, read from the intent extras "statu", "theme" and "bean". onCreate
 * looks up the views and adds the labels of the two buttons. Each onResume registers
 * requestReceiver and rebinds the theme; onPause unregisters it. bindTheme fills in the text and
 * thumbnail, hides the install button depending on status, and limits D-pad focus to the buttons.
 * It also rebuilds a strip of screenshot frames, which the preview dialog pages through by index
 * with onUpKey/onDownKey. The install and uninstall callbacks update status, and uninstall success
 * posts message 1 to the handler.
 */
package com.calvatix.launcher.style;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvatix.launcher.R;
import com.calvatix.launcher.frame.view.HorizontalScrollView;
import com.calvatix.launcher.wallpaper.PreviewDialog;
import com.calvatix.themer.Config;
import com.calvatix.themer.InstallEngine;
import com.calvatix.themer.ThemeHelper;
import com.calvatix.themer.ThemeResourceBeanArray;
import com.calvatix.themer.UnInstallEngine;

import com.nostra13.universalimageloader.core.ImageLoader;
import unnamed.CommonUtils;
import unnamed.ScreenScaler;
import unnamed.LauncherUtils;
import unnamed.ScrollOnFocusListener;
import unnamed.ThemeDetailClickListener;
import unnamed.ThemeUseClickListener;
import unnamed.ThemeUninstallClickListener;
import unnamed.ThemeManager;
import unnamed.ThemePreviewDialog;

public class CalvatixThemeDetailActivity extends BaseThemeActivity implements PreviewDialog.OnKeyNavListener, ThemePreviewDialog.ApplyListener {

    public Config config = null;
    public ImageView thumbView;
    public TextView titleView, sizeView, longTitleView, descriptionView, hitsView;
    public RelativeLayout playButton, installButton;
    public LinearLayout imageContainer;
    /**
     * -1 until onCreate reads the extra; 0 marks an installed theme, and the handler sets 1 after
     * an uninstall.
     */
    public int status = -1;
    public Theme theme = null;
    public HorizontalScrollView imageScroll;
    public ThemePreviewDialog previewDialog;

    public ThemeResourceBeanArray.ThemeResourceData themeBean = null;  //主题资源bean

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity (the
     * main thread), so the view changes below run there.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // ThemeResourceData.STATUS.DAMAGE
                status = 1;
                installButton.setVisibility(View.INVISIBLE);
                // Once the theme is removed, the size text goes back from the installed label to
                // the computed size.
                sizeView.setText(getResources().getString(R.string.theme_size, theme.getSize()));
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // Bundle.getInt returns 0 when "statu" is missing, which bindTheme treats as installed. A
        // null extras bundle throws here.
        status = extras.getInt("statu");
        theme = (Theme) extras.getSerializable("theme");
        themeBean = extras.getParcelable("bean");

        // Must come before the findViewById calls. It also triggers the scaling done in
        // BaseThemeActivity.
        setContentView(R.layout.activity_calvatix_theme_detail);
        thumbView = (ImageView) findViewById(R.id.detail_thumb);
        titleView = (TextView) findViewById(R.id.detail_name);
        sizeView = (TextView) findViewById(R.id.detail_size);
        longTitleView = (TextView) findViewById(R.id.detail_longtitle);
        descriptionView = (TextView) findViewById(R.id.detail_description);
        hitsView = (TextView) findViewById(R.id.detail_hits);
        playButton = (RelativeLayout) findViewById(R.id.detail_paly);
        installButton = (RelativeLayout) findViewById(R.id.detail_install);
        imageContainer = (LinearLayout) findViewById(R.id.detail_image_container);
        imageScroll = (HorizontalScrollView) findViewById(R.id.detail_image_scroll);

        // A raw 11-pixel padding, not passed through ScreenScaler.
        int gap = 11;
        playButton.setPadding(gap, gap, gap, gap);
        installButton.setPadding(gap, gap, gap, gap);

        TextView text = new TextView(this);
        text.setBackgroundResource(R.drawable.detail_button_selector);
        text.setText(getString(R.string.detail_current_theme));
        text.setTextColor(Color.WHITE);
        // These labels are added after setContentView, so the base class scaling misses them and
        // their sizes are scaled here by hand.
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenScaler.instance.scaleFloatByWidth(32));
        text.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(ScreenScaler.instance.scaleWidth(310), ScreenScaler.instance.scaleInt(100));
        rl.addRule(RelativeLayout.CENTER_IN_PARENT);
        playButton.addView(text, rl);

        text = new TextView(this);
        text.setBackgroundResource(R.drawable.detail_button_selector);
        String useText = getString(R.string.theme_use);
        text.setText(useText);
        text.setTextColor(Color.WHITE);
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenScaler.instance.scaleFloatByWidth(32));
        text.setGravity(Gravity.CENTER);
        rl = new RelativeLayout.LayoutParams(ScreenScaler.instance.scaleWidth(220), ScreenScaler.instance.scaleInt(100));
        rl.addRule(RelativeLayout.CENTER_IN_PARENT);
        installButton.addView(text, rl);

        playButton.setOnClickListener(new ThemeUseClickListener(this));
        installButton.setOnClickListener(new ThemeUninstallClickListener(this));

        // This activity is passed in as the key-navigation listener and also set as applyListener,
        // so the dialog's apply action comes back to onApply.
        previewDialog = new ThemePreviewDialog(this, this);
        previewDialog.applyListener = this;
        String currentText = getString(R.string.detail_current_theme);
        previewDialog.contentView.setLeftBtnText(currentText);
        String tipText = getString(R.string.theme_calvatix_tip);
        previewDialog.contentView.setTipText(tipText);

        // Built once here because onResume registers the receiver with this filter each time the
        // activity comes to the front.
        requestFilter = new IntentFilter();
        requestFilter.addAction(concellation);
    }

    /**
     * Runs on every onResume and on every request broadcast. It therefore resets visibility and
     * text and clears the image strip before adding to it, rather than appending a second copy.
     */
    public final void bindTheme(Theme theme) {
        if (theme.getLongTitle() != null && !theme.getLongTitle().equals("")) {
            longTitleView.setText(theme.getLongTitle());
        }
        if (theme.getDescription() != null && !theme.getDescription().equals("")) {
            descriptionView.setText(theme.getDescription());
        }
        if (theme.getSize() != null && !theme.getSize().equals("0MB")) {
            sizeView.setText(getResources().getString(R.string.theme_size, theme.getSize()));
        }
        hitsView.setText(getResources().getString(R.string.theme_hits, theme.getHits()));
        titleView.setText(theme.getTitle());
        ThemeManager themeManager = ThemeManager.getInstance();
        LauncherUtils.initImageLoader(themeManager.context);
        ImageLoader.getInstance().displayImage(theme.getThumbUri(), thumbView, themeManager.createDisplayOptions());
        // 0 is ThemeResourceData.STATUS.OK
        if (status == 0) {
            if (!theme.isNeedExtraResource() || ThemeManager.getInstance().currentTheme.equals(theme)) {
                installButton.setVisibility(View.INVISIBLE);
            }
            sizeView.setText(getResources().getString(R.string.theme_size_installed));
        } else {
            installButton.setVisibility(View.INVISIBLE);
        }
        // Checks event.getKeyCode, so both down and up events are handled. Left is always consumed
        // so focus cannot leave the play button that way. Right is consumed only when the install
        // button is hidden; otherwise returning false lets default focus search move to it.
        playButton.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        return true;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        if (installButton.getVisibility() != View.VISIBLE)
                            return true;
                }
                return false;
            }
        });

        // The install button is the rightmost control, so right presses are consumed there.
        installButton.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        return true;
                }
                return false;
            }
        });

        String[] imgs = theme.getImgs();
        imageContainer.removeAllViews();
        if (imgs != null) {
            // A non-focusable spacer 178 units wide comes first, which makes the image frames
            // children 1 to n.
            View spacer = new View(this);
            spacer.setFocusable(false);
            LinearLayout.LayoutParams spacerParams = new LinearLayout.LayoutParams(ScreenScaler.instance.scaleWidth(178), ScreenScaler.instance.scaleWidth(2));
            imageContainer.addView(spacer, spacerParams);
            for (int i = 0; i < imgs.length; i++) {
                // Only the last frame gets no right margin, so the strip ends flush.
                boolean last = (i == imgs.length - 1);
                String img = imgs[i];
                ImageView imgView = new ImageView(this);
                // The loading drawable stays when the URL is null or empty; otherwise the loader
                // replaces it once the image arrives.
                imgView.setImageResource(R.drawable.loading_large);
                if (img != null && !img.equals("")) {
                    ThemeManager imageManager = ThemeManager.getInstance();
                    // The suffix is appended unchanged, for example "a.jpg" becomes
                    // "a.jpg!545x307".
                    String sizedImg = CommonUtils.concatStrings(img, "!545x307");
                    LauncherUtils.initImageLoader(imageManager.context);
                    ImageLoader.getInstance().displayImage(sizedImg, imgView, imageManager.createDisplayOptions());
                }
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ScreenScaler.instance.scaleWidth(576), ScreenScaler.instance.scaleWidth(324));
                lp.gravity = Gravity.CENTER;
                FrameLayout frameLayout = new FrameLayout(this);
                frameLayout.setBackgroundResource(R.drawable.detail_item_bkg);
                int gap = 15;
                frameLayout.setPadding(gap, gap, gap, gap);
                frameLayout.setFocusable(true);
                frameLayout.addView(imgView, lp);
                LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(ScreenScaler.instance.scaleWidth(610), ScreenScaler.instance.scaleWidth(360));
                if (!last) {
                    imageParams.rightMargin = ScreenScaler.instance.scaleWidth(73);
                }
                // Each frame's listener gets the full URL and its index in imgs, not its child
                // index.
                frameLayout.setOnClickListener(new ThemeDetailClickListener(this, img, i));
                imageContainer.addView(frameLayout, imageParams);
            }
            // More than 3 children means the spacer plus at least three frames. Only then does the
            // first frame (child 1) get the scroll-on-focus listener.
            if (imageContainer.getChildCount() > 3) {
                imageContainer.getChildAt(1).setOnFocusChangeListener(new ScrollOnFocusListener(this));
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so requests are handled only while the activity
        // is in front.
        unregisterReceiver(requestReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        registerReceiver(requestReceiver, requestFilter);
        // Focus is requested before binding, so after each resume the play button starts focused.
        playButton.requestFocus();
        bindTheme(theme);
    }

    /**
     * Returns "" for any index outside imgs, which callers take as the edge of the list. With 3
     * images, -1 and 3 both give "".
     */
    public final String getImageUrl(int index) {
        return index >= 0 && index <= theme.getImgs().length - 1 ? theme.getImgs()[index] : "";
    }

    @Override
    public void onUpKey(boolean showRight, int position) {
        // position is the index of the image now shown. At index 0, the left-edge toast appears instead
        // of a preview.
        int index = position - 1;
        String img = getImageUrl(index);
        // Empty when there is no image, so no suffix is added to an empty string.
        String sizedImg = !img.isEmpty() ? CommonUtils.concatStrings(img, "!545x307") : "";
        if (img.isEmpty()) {
            LauncherUtils.showToastResId(this, R.string.theme_left_tip);
        } else {
            previewDialog.showPreview(img, sizedImg, true, false, index);
        }

    }

    /**
     * Moves the preview to the next image; past the last one it shows the right-edge toast. With 3
     * images, position 2 gives index 3, so the toast appears.
     */
    @Override
    public void onDownKey(boolean showLeft, int position) {
        int index = position + 1;
        String img = getImageUrl(index);
        String sizedImg = !img.isEmpty() ? CommonUtils.concatStrings(img, "!545x307") : "";
        if (img.isEmpty()) {
            LauncherUtils.showToastResId(this, R.string.calvatix_theme_right_tip);
        } else {
            previewDialog.showPreview(img, sizedImg, true, false, index);
        }
    }

    /**
     * Applying from the preview acts exactly like pressing the play button, so the same
     * ThemeUseClickListener logic runs.
     */
    @Override
    public void onApply() {
        playButton.performClick();
    }

    /**
     * On success the theme counts as installed (status 0), is made current and its change is
     * announced. On failure a toast is shown, config is cleared and ThemeHelper is released.
     */
    public InstallEngine.InstallListener installCallback = new InstallEngine.InstallListener() {

        @Override
        public void onSuccess(Config config) {
            // ThemeResourceData.STATUS.OK
            status = 0;
            ThemeManager.getInstance().setCurrentTheme((Theme) config.theme);
            ThemeManager.getInstance().notifyThemeChanged(CalvatixThemeDetailActivity.this);
        }

        @Override
        public void onFailure(InstallEngine.InstallException e) {
            LauncherUtils.showToastResId(CalvatixThemeDetailActivity.this, R.string.theme_use_fail);
            config = null;
            ThemeHelper.getInstance().release();
        }
    };

    /**
     * Success is not applied to the views here; message 1 is sent so the handler's handleMessage
     * changes status and the views on its thread.
     */
    public UnInstallEngine.UnInstallCallback uninstallCallback = new UnInstallEngine.UnInstallCallback() {

        @Override
        public void onSuccess(Config config) {
            LauncherUtils.showToastResId(CalvatixThemeDetailActivity.this, R.string.theme_damage_tip);
            Message msg = new Message();
            msg.what = 1;
            handler.sendMessage(msg);
        }

        /**
         * 出错回调
         */
        @Override
        public void onError(UnInstallEngine.UnInstallException e) {
            LauncherUtils.showToastResId(CalvatixThemeDetailActivity.this, R.string.theme_delete_fail);
        }
    };

    /**
     * Rebinds the theme when the request action arrives. It is registered only between onResume
     * and onPause.
     */
    public BroadcastReceiver requestReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (concellation.equals(intent.getAction())) {
                bindTheme(theme);
            }
        }
    };
    public IntentFilter requestFilter;
    public static final String concellation = "com.calvatix.launcher.theme.request";


}
