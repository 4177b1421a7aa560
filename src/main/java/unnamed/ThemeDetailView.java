/*
 * Shows the details of the theme focused in a gallery: title, thumbnail, size, hit count, a status
 * icon and a button to download extra resources. onResume fills themeEntries from the themes
 * ThemeManager knows, shows the focused one, and starts a fetch of the remote list; that list
 * replaces the entries through fillEntries. Install and uninstall results arrive through
 * installCallback and uninstallCallback, which update currentEntry.status and redraw. Preview
 * images of the current theme are paged by index in previewDialog. createView must run first,
 * since it builds every view and the gallery the other methods use.
 */
package unnamed;

import android.app.Activity;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import com.calvatix.launcher.AppGlobal;
import com.calvatix.launcher.R;
import com.calvatix.launcher.frame.theme.ThemeItemView;
import com.calvatix.launcher.style.Theme;
import com.calvatix.launcher.wallpaper.PreviewDialog;
import com.calvatix.launcher.wallpaper.view.GalleryView;
import com.calvatix.themer.Config;
import com.calvatix.themer.InstallEngine;
import com.calvatix.themer.ThemeHelper;
import com.calvatix.themer.ThemeResourceBeanArray;
import com.calvatix.themer.UnInstallEngine;

import java.util.ArrayList;
import java.util.List;

public class ThemeDetailView extends BasePage implements GalleryView.ItemClickListener, PreviewDialog.OnKeyNavListener, ThemePreviewDialog.ApplyListener {
    public RelativeLayout rootLayout;
    public RelativeLayout actionLayout;
    public RelativeLayout extraResourceLayout;
    public ImageView thumbnailView;
    public ImageView statusIcon;
    public TextView titleView;
    public TextView sizeView;
    public TextView longTitleView;
    public TextView descriptionView;
    public TextView hitsView;
    public ThemePreviewDialog previewDialog;
    public GalleryView<ThemeItemView> gallery;



    public ThemeDetailView(Activity context) {
        super(context);
    }

    public Config installConfig = null;

    /**
     * Entries backing the gallery, indexed by gallery.focusIndex. Both onResume and fillEntries
     * clear and refill this list.
     */
    public ArrayList<ThemeEntry> themeEntries = new ArrayList<ThemeEntry>();
    /**
     * Entry whose theme is on screen. showTheme reads its status and getImageUrl its images, so it
     * must be set before either runs.
     */
    public ThemeEntry currentEntry = null;
    public ThemeResourceBeanArray resourceList = null;
    /**
     * Receives the result of the theme list fetch started in onResume.
     */
    public ThemeListHttpRequest.ThemeListCallback resourceCallback = new ThemeListHttpRequest.ThemeListCallback() {

        @Override
        public void onThemeListLoaded(ThemeResourceBeanArray resultDataBean) {
            fillEntries(resultDataBean);
        }

        @Override
        public void onThemeListUpdated(final ThemeResourceBeanArray resultDataBean,
                final boolean needShowUpdateDialog) {
            resourceList = resultDataBean;
            AppHelper.getVersionCode(activity);
            // A null list means the update failed. It only shows an error toast and leaves the
            // current entries on screen.
            if (resultDataBean == null) {
                LauncherUtils.showToastResId(activity, R.string.theme_update_error);
            } else {
                fillEntries(resultDataBean);
            }
        }
    };

    public void fillEntries(ThemeResourceBeanArray resultDataBean) {
        // A null result, a missing theme list or an empty one changes nothing.
        if (resultDataBean == null || resultDataBean.themes == null || resultDataBean.themes.size() <= 0) {
            return;
        }
        // Items needing a newer app are skipped. For example, with an installed version code of
        // 40, an item with versionCode 41 is dropped and one with 40 is kept.
        int versionCode = AppHelper.getVersionCode(activity);
        List<ThemeResourceBeanArray.ThemeResourceData> themeData = resultDataBean.themes;
        ArrayList<ThemeEntry> entries = new ArrayList<ThemeEntry>();
        for (ThemeResourceBeanArray.ThemeResourceData item : themeData) {
            if (item.versionCode <= versionCode) {
                Theme theme = new Theme(item.name, item.packageName, item.previewUrl, item.versionName, item.md5, item.filePath, item.timestamp, item.tags);
                // Themes named "rabbit" are left out here, as they are in onResume.
                if (!TextUtils.equals(theme.name(), "rabbit")) {
                    ThemeManager.getInstance();
                    // The theme named "classical" always gets status 0, whatever status the item
                    // carries.
                    if (TextUtils.equals(item.name, "classical")) {
                        entries.add(new ThemeEntry(theme, 0));
                    } else {
                        entries.add(new ThemeEntry(theme, item.status));
                    }
                }
            }
        }
        // An empty filtered list leaves themeEntries untouched; a shorter one moves the focus to
        // its last entry.
        if (entries.isEmpty()) {
            return;
        }
        themeEntries.clear();
        themeEntries.addAll(entries);
        // Clamping before the get below keeps the lookup in range. For example, a focusIndex of 7
        // with 5 entries becomes 4.
        if (gallery.focusIndex >= themeEntries.size()) {
            gallery.focusIndex = themeEntries.size() - 1;
        }
        currentEntry = themeEntries.get(gallery.focusIndex);
        showTheme(currentEntry.theme);
    }

    public final void showTheme(Theme theme) {
        // An empty long title or description, or a size of "0MB", leaves the previous text in the
        // view rather than clearing it.
        if (theme.getLongTitle() != null && !theme.getLongTitle().equals("")) {
            longTitleView.setText(theme.getLongTitle());
        }
        if (theme.getDescription() != null && !theme.getDescription().equals("")) {
            descriptionView.setText(theme.getDescription());
        }
        if (theme.getSize() != null && !theme.getSize().equals("0MB")) {
            sizeView.setText(activity.getResources().getString(R.string.theme_size, theme.getSize()));
        }
        hitsView.setText(activity.getResources().getString(R.string.theme_download_counts, theme.getHits()));

        titleView.setText(theme.getTitle());
        ThemeManager appConfig = ThemeManager.getInstance();
        LauncherUtils.initImageLoader(appConfig.context);
        ImageLoader.getInstance().displayImage(theme.getThumbUri(), thumbnailView, appConfig.createDisplayOptions());

        // The icon is hidden first. It is then shown as a check mark for status 0 only when this
        // is the current theme, as an update mark for status 2, and as a redownload mark for
        // status 1.
        statusIcon.setVisibility(View.INVISIBLE);
        if (currentEntry.status == 0) {
            if (ThemeManager.getInstance().currentTheme.equals(theme)) {
                statusIcon.setImageResource(R.drawable.item_checked);
                statusIcon.setVisibility(View.VISIBLE);
            }
        } else if (currentEntry.status == 2) {
            statusIcon.setImageResource(R.drawable.ic_theme_update);
            statusIcon.setVisibility(View.VISIBLE);
        } else if (currentEntry.status == 1) {
            statusIcon.setImageResource(R.drawable.ic_theme_redownload);
            statusIcon.setVisibility(View.VISIBLE);
        }

        // For status 0, the download button appears only when the theme needs extra resources and
        // is not the current theme. sizeView then shows the install status text, replacing the
        // size set above.
        if (currentEntry.status == 0) {
            if (theme.isNeedExtraResource() && !ThemeManager.getInstance().currentTheme.equals(theme)) {
                extraResourceLayout.setVisibility(View.VISIBLE);

            } else {
                extraResourceLayout.setVisibility(View.INVISIBLE);
            }
            sizeView.setText(activity.getResources().getString(R.string.calvatix_theme_detail_insatall_status));
        } else {
            extraResourceLayout.setVisibility(View.INVISIBLE);
        }
        // Listeners are replaced on every call. Left is consumed so focus cannot leave the action
        // button leftward. Right passes through only while the download button is visible, letting
        // focus move to it.
        actionLayout.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        return true;
                    case KeyEvent.KEYCODE_DPAD_RIGHT: {
                        if (extraResourceLayout.getVisibility() == View.VISIBLE) return false;
                        return true;
                    }
                }
                return false;
            }
        });
        // Right is consumed here, so focus stops on the download button.
        extraResourceLayout.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        ThemeManager.getInstance();
        LauncherUtils.setAgedThemeNum(activity, 10);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Gallery focus is requested 200 ms later, after this method has returned, rather than
        // immediately.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                gallery.requestFocus();
            }
        }, 200);
        themeEntries.clear();
        List<Theme> themeArrayList = ThemeManager.getInstance().getAllThemes();

        for (Theme theme : themeArrayList) {
            // Local themes that need extra resources start with status 1; the rest start with
            // status 0.
            if (theme.isNeedExtraResource()) {
                themeEntries.add(new ThemeEntry(theme, 1));
            } else {
                themeEntries.add(new ThemeEntry(theme, 0));
            }
        }

        // Only the first "rabbit" entry is removed. Breaking right after the removal keeps the
        // for-each iterator from being used on the changed list.
        for (ThemeEntry themeEntry : themeEntries) {
            if (TextUtils.equals(themeEntry.theme.name(), "rabbit")) {
                themeEntries.remove(themeEntry);
                break;
            }
        }
        String channel = Analytics.getThemeListUrl();
        ContextWrapper context = activity == null ? AppGlobal.instance : activity;
        // The result arrives later through resourceCallback and may replace the entries built
        // here.
        ThemeHelper.getInstance().fetchTheme(context, channel, resourceCallback);

        // Requires themeEntries to hold an entry at gallery.focusIndex.
        currentEntry = themeEntries.get(gallery.focusIndex);
        showTheme(currentEntry.theme);
    }

    public InstallEngine.InstallListener installCallback = new InstallEngine.InstallListener() {
        @Override
        public void onSuccess(Config installConfig) {
            // On success the entry is marked OK, the installed theme becomes current, and
            // ThemeManager is told the theme changed.
            currentEntry.status = 0;
            ThemeManager.getInstance().setCurrentTheme((Theme) installConfig.theme);
            ThemeManager.getInstance().notifyThemeChanged(activity);
        }

        @Override
        public void onFailure(InstallEngine.InstallException e) {
            LauncherUtils.showToastResId(activity, R.string.calvatix_theme_resource_error);
            // On failure the pending install config is dropped and the helper is released.
            installConfig = null;
            ThemeHelper.getInstance().release();
        }
    };

    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 1 comes from uninstallCallback. It marks the entry as needing a redownload,
            // redraws it and clears installConfig.
            switch (msg.what) {
                case 1:
                    currentEntry.status = 1;
                    ThemeDetailView.this.showTheme(currentEntry.theme);
                    installConfig = null;
                    break;
                default:
                    break;
            }
        }
    };

    public UnInstallEngine.UnInstallCallback uninstallCallback = new UnInstallEngine.UnInstallCallback() {
        @Override
        public void onSuccess(Config config) {
            LauncherUtils.showToastResId(activity, R.string.calvatix_theme_detail_delete_alert);
            // The status change goes through messageHandler, so it runs on the thread whose looper
            // that handler was created with.
            Message message = new Message();
            message.what = 1;
            messageHandler.sendMessage(message);
        }

        @Override
        public void onError(UnInstallEngine.UnInstallException e) {
            LauncherUtils.showToastResId(activity, R.string.calvatix_theme_detail_delete_alert_faile);
        }
    };

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        // Inflates the layout and looks up the child views that showTheme writes into.
        rootLayout = (RelativeLayout) inflater.inflate(R.layout.view_theme_detail, container, false);
        thumbnailView = (ImageView) rootLayout.findViewById(R.id.theme_preview);
        statusIcon = (ImageView) rootLayout.findViewById(R.id.theme_status);
        titleView = (TextView) rootLayout.findViewById(R.id.theme_title);
        sizeView = (TextView) rootLayout.findViewById(R.id.theme_desc);
        longTitleView = (TextView) rootLayout.findViewById(R.id.theme_long_title);
        descriptionView = (TextView) rootLayout.findViewById(R.id.theme_long_desc);
        hitsView = (TextView) rootLayout.findViewById(R.id.theme_installs);
        actionLayout = (RelativeLayout) rootLayout.findViewById(R.id.theme_action);
        extraResourceLayout = (RelativeLayout) rootLayout.findViewById(R.id.theme_download_layout);

        actionLayout.setOnClickListener(new ThemeApplyClickListener(this));
        extraResourceLayout.setOnClickListener(new ThemeDownloadClickListener(this));

        // Scaling runs before the fixed paddings are set, so the 9 and 10 px paddings below are
        // raw pixel values.
        ScreenScaler.instance.scaleView(rootLayout, false);
        actionLayout.setPadding(9, 10, 9, 10);
        extraResourceLayout.setPadding(9, 10, 9, 10);

        // The gallery is sized with the count of local themes at creation time.
        gallery = new ThemeGalleryView(this, activity, 0, ThemeManager.getInstance().getAllThemes().size());
        // Height, left margin and bottom margin all pass through ScreenScaler.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenScaler.instance.scaleInt(600));
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.leftMargin = ScreenScaler.instance.scaleWidth(90);
        params.bottomMargin = ScreenScaler.instance.scaleInt(460);
        gallery.setOnChangeListeners(new GalleryCallback(this));
        gallery.setNextFocusDownId(R.id.theme_action);
        gallery.setOnItemClickListener(this);
        // Adding at index 0 draws the gallery beneath the other children of rootLayout.
        rootLayout.addView(gallery, 0, params);

        // This page serves as both the dialog's key navigation listener and its apply listener.
        previewDialog = new ThemePreviewDialog(activity, this);
        previewDialog.applyListener = this;
        String previewLeftStr = getStringById(R.string.theme_preview_next_picture);
        previewDialog.contentView.setLeftBtnText(previewLeftStr);
        String previewTip = getStringById(R.string.theme_preview_tip);
        previewDialog.contentView.setTipText(previewTip);

        TextView tvPre = new TextView(activity);
        tvPre.setBackgroundResource(R.drawable.pre_bg);
        tvPre.setText(getStringById(R.string.theme_preview_next_picture));
        tvPre.setTextColor(Color.WHITE);
        tvPre.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenScaler.instance.scaleFloatByWidth(32));
        tvPre.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams preParams = new RelativeLayout.LayoutParams(ScreenScaler.instance.scaleWidth(250),
                ScreenScaler.instance.scaleInt(80));
        preParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        actionLayout.addView(tvPre, preParams);

        TextView tvDownRes = new TextView(activity);
        tvDownRes.setBackgroundResource(R.drawable.pre_bg);
        tvDownRes.setText(getStringById(R.string.theme_download_resource));
        tvDownRes.setTextColor(Color.WHITE);
        tvDownRes.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenScaler.instance.scaleFloatByWidth(32));
        tvDownRes.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams extraParams = new RelativeLayout.LayoutParams(ScreenScaler.instance.scaleWidth(176),
                ScreenScaler.instance.scaleInt(80));
        extraParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        extraResourceLayout.addView(tvDownRes, extraParams);

        return rootLayout;
    }

    @Override
    public void onDestroyView() {
        // After this call previewDialog is null.
        previewDialog.dismiss();
        previewDialog = null;
    }

    @Override
    public void onGalleryItemClick(Labeled item, int index) {
        // Clicking a gallery item opens the current theme's first preview image, at index 0.
        String url = getImageUrl(0);
        // The thumbnail URL is the image URL with "!545x307" appended. An empty image URL gives an
        // empty thumbnail URL.
        String thumbUrl = url.isEmpty() ? "" : CommonUtils.concatStrings(url, "!545x307");
        previewDialog.showPreview(url, thumbUrl, false, false, 0);
    }

    @Override
    public void onApply() {
        // Applying from the preview runs the same ThemeApplyClickListener as pressing the action
        // button.
        actionLayout.performClick();
    }


    @Override
    public void onDownKey(boolean fromKey, int curIndex) {
        // Moves to the next image. For example, with 3 images and curIndex 2, index 3 yields ""
        // and a toast appears instead.
        int index = curIndex + 1;
        String url = getImageUrl(index);
        String thumbUrl = url.isEmpty() ? "" : CommonUtils.concatStrings(url, "!545x307");
        if (url.isEmpty()) {
            LauncherUtils.showToastResId(activity, R.string.theme_has_next);
        } else {
            previewDialog.showPreview(url, thumbUrl, true, false, index);
        }
    }

    @Override
    public void onUpKey(boolean fromKey, int curIndex) {
        // Moves to the previous image. With curIndex 0, index -1 yields "" and a toast appears
        // instead.
        int index = curIndex - 1;
        String url = getImageUrl(index);
        String thumbUrl = url.isEmpty() ? "" : CommonUtils.concatStrings(url, "!545x307");
        if (url.isEmpty()) {
            LauncherUtils.showToastResId(activity, R.string.theme_has_previous);
        } else {
            previewDialog.showPreview(url, thumbUrl, true, false, index);
        }
    }

    /**
     * Returns "" when the theme has no image array or the index is outside it. For example, with 3
     * images only indexes 0 to 2 return a URL.
     */
    public final String getImageUrl(int index) {
        if (currentEntry.theme.getImgs() == null) {
            return "";
        }

        if (index < 0 || index > currentEntry.theme.getImgs().length - 1) {
            return "";
        }

        return currentEntry.theme.getImgs()[index];
    }

    /**
     * Pairs a theme with a mutable status that showTheme and the install callbacks read and
     * update.
     */
    public class ThemeEntry {
        public Theme theme;
        // 0 = OK, 1 = DAMAGE, 2 = NEEDUPDATE
        public int status;

        public ThemeEntry(Theme theme, int status) {
            this.theme = theme;
            this.status = status;
        }
    }
}
