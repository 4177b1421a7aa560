/*
 * Runs the wallpaper settings screen. It shows a three-column grid of available wallpaper
 * thumbnails followed by a "more" tile, an auto-change switch, the change interval and, only for a
 * zh locale, the Chinese variant. onCreate fetches the WallpaperManager and the interval arrays,
 * and onCreateView wires each preference to a listener object built with this fragment. onResume
 * reloads stored settings, registers the change receiver and rebuilds the grid, and onPause
 * unregisters the receiver. The static getters expose the manager, labels, values, handler and
 * callback to code holding a fragment reference.
 */
package com.calvatix.launcher.fragment.setting.screenandwallpaper;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.calvatix.launcher.R;
import com.calvatix.launcher.fragment.BaseFragment;
import com.calvatix.launcher.view.preference.ArrowPreference;
import com.calvatix.launcher.view.preference.SelectedImagePreference;
import com.calvatix.launcher.view.preference.SwitchPreference;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.ChooserCallback;
import unnamed.ModeListener;
import unnamed.IntervalListener;
import unnamed.MoreListener;
import unnamed.HandlerCallback;
import unnamed.WallpaperCallbackAdapter;
import unnamed.SwitchListener;
import unnamed.ChangeReceiver;
import unnamed.ThumbnailListener;
import unnamed.StorageUtils;
import unnamed.ChineseVariant;
import unnamed.OnSwitchChangeListener;
import unnamed.OnPreferenceSelectedListener;
import unnamed.DefaultWallpaper;
import unnamed.Wallpaper;
import unnamed.ResourceWallpaper;
import unnamed.FileWallpaper;
import unnamed.WallpaperManager;

public class ScreenAndWallPaperFragment extends BaseFragment {
    private WallpaperManager wallpaperManager;
    List<Wallpaper> wallpapers;
    private SelectedImagePreference morePreference;
    private SwitchPreference autoChangePreference;
    private ArrowPreference intervalPreference;
    private ArrowPreference chineseModePreference;
    private RelativeLayout thumbnailContainer;
    private final String tag = "ScreenAndWallPaperFragment";

    private IntentFilter changeFilter;
    private String[] labels;
    private int[] values;

    /**
     * Static accessors take the fragment as an argument and return its private fields directly.
     */
    public static WallpaperManager getWallpaperManager(ScreenAndWallPaperFragment f) {
        return f.wallpaperManager;
    }

    public static String[] getLabels(ScreenAndWallPaperFragment f) {
        return f.labels;
    }

    public static int[] getValues(ScreenAndWallPaperFragment f) {
        return f.values;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.d(tag, "onAttach");
    }

    /**
     * These listeners are built during field initialisation, so they exist before onCreate and
     * onCreateView attach them.
     */
    private OnPreferenceSelectedListener modeListener = new ModeListener(this);
    private OnPreferenceSelectedListener intervalListener = new IntervalListener(this);
    private OnPreferenceSelectedListener moreListener = new MoreListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(tag, "onCreate");
        super.onCreate(savedInstanceState);

        wallpaperManager = WallpaperManager.getInstance(getActivity().getApplicationContext());
        changeFilter = new IntentFilter();
        // The filter matches only this one action, and onResume registers changeReceiver with it.
        changeFilter.addAction("com.calvatix.launcher.wallpaper.change");
        Resources resources = getResources();
        // labels and values are parallel arrays: labels[i] names the interval values[i], and
        // updateIntervalLabel depends on that index pairing.
        labels = resources.getStringArray(R.array.interval_labels);
        values = resources.getIntArray(R.array.interval_values);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(tag, "onCreateView");
        View v = inflater.inflate(R.layout.screen_wallpaper_item, container, false);
        intervalPreference = (ArrowPreference) v.findViewById(R.id.changeWallpaperInterval);
        intervalPreference.setOnPreferenceSelectedListener(intervalListener);

        autoChangePreference = (SwitchPreference) v.findViewById(R.id.autoChangeWallpaper);
        autoChangePreference.setOnSwitchChangeListener(switchListener);

        thumbnailContainer = (RelativeLayout) v.findViewById(R.id.wallThumbnails);

        chineseModePreference = (ArrowPreference) v.findViewById(R.id.chineseMode);
        chineseModePreference.setOnPreferenceSelectedListener(modeListener);

        scaleViewLayout(intervalPreference);
        scaleViewLayout(chineseModePreference);
        scaleViewLayout(autoChangePreference);
        scaleViewLayout(thumbnailContainer);
        return v;
    }

    private Handler handler = new HandlerCallback(this);
    public static Handler getHandler(ScreenAndWallPaperFragment f) {
        return f.handler;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(tag, "onDestroy begin");
        // After this, getHandler returns null for this fragment.
        handler = null;
        // Walks the children from last to first, releasing every thumbnail tile with true, while
        // initWallpapers releases with false.
        for (int i = thumbnailContainer.getChildCount() - 1; i >= 0; i--) {
            View view = thumbnailContainer.getChildAt(i);
            if (view instanceof SelectedImagePreference) {
                ((SelectedImagePreference) view).release(true);
            }
        }
        thumbnailContainer.removeAllViews();
        autoChangePreference.release();
        Log.d(tag, "onDestroy mWallThumbnails " + thumbnailContainer.getChildCount());
        Log.d(tag, "onDestroy finish");
    }

    private ChooserCallback wallpaperCallback = new WallpaperCallbackAdapter(this);
    public static ChooserCallback getWallpaperCallback(ScreenAndWallPaperFragment f) {
        return f.wallpaperCallback;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(tag, "onResume");
        // The switch is reset from stored settings on every resume, so changes made elsewhere show
        // up here.
        autoChangePreference.setOn(StorageUtils.isAutoChangeWallpaper(getActivity()));
        // Each resume registers once and each onPause unregisters once, so the two calls must stay
        // paired.
        getActivity().registerReceiver(changeReceiver, changeFilter);
        initWallpapers();
        updateIntervalLabel();
        String lang = getResources().getConfiguration().locale.getLanguage();
        // Any locale whose language code is zh shows the row, whichever region it has; all other
        // languages hide it.
        if (lang != null && lang.toLowerCase().equals("zh")) {
            chineseModePreference.setVisibility(View.VISIBLE);
            updateLayoutLabel();
        } else {
            chineseModePreference.setVisibility(View.GONE);
        }
    }

    private OnSwitchChangeListener switchListener = new SwitchListener(this);

    @Override
    public final void onVisibilityChanged(boolean visibility) {
        super.onVisibilityChanged(visibility);
        // Labels are refreshed only when the fragment becomes visible. updateLayoutLabel runs even
        // while the Chinese row is hidden.
        if (visibility) {
            updateIntervalLabel();
            updateLayoutLabel();
        }
    }

    private void updateLayoutLabel() {
        ChineseVariant chineseVariant = StorageUtils.getChineseVariant(getActivity());
        // Only Simple and Tranditional set a message; any other value leaves the previous message
        // in place.
        switch (chineseVariant) {
            case Simple:
                // Indices 0 and 1 of pre_options match the order the language chooser uses for
                // Simple and Tranditional.
                chineseModePreference.setMessage(getResources().getStringArray(R.array.pre_options)[0]);
                break;
            case Tranditional:
                chineseModePreference.setMessage(getResources().getStringArray(R.array.pre_options)[1]);
                break;
        }
    }

    /**
     * A linear search where the first match wins: if the stored interval equals values[2], the
     * message becomes labels[2]. If it matches no entry, the message is left unchanged.
     */
    private void updateIntervalLabel() {
        int defInterval = StorageUtils.getWallpaperInterval(getActivity());
        for (int i = 0; i < values.length; i++) {
            int interval = values[i];
            if (interval == defInterval) {
                intervalPreference.setMessage(labels[i]);
                return;
            }
        }
    }

    private OnPreferenceSelectedListener thumbnailListener = new ThumbnailListener(this);

    /**
     * Rebuilds the whole grid from the manager's current list. It runs on every resume and is
     * public for callers outside the fragment.
     */
    public final void initWallpapers() {
        Log.d(tag, "initWallpapers begin");
        Log.d(tag, "destroy mWallThumbnails");
        // Iterating backwards keeps the remaining indices valid while views are removed. The
        // previous more tile is removed here too.
        for (int i = thumbnailContainer.getChildCount() - 1; i >= 0; i--) {
            View view = thumbnailContainer.getChildAt(i);
            thumbnailContainer.removeView(view);
            if (view instanceof SelectedImagePreference) {
                ((SelectedImagePreference) view).release(false);
            }
        }

        // The current wallpaper is matched to grid entries by path, not by object identity.
        Wallpaper currentWallpaper = wallpaperManager.getCurrentWallpaper();
        WallpaperManager manager = wallpaperManager;
        ArrayList<Wallpaper> list = new ArrayList<Wallpaper>();
        // DefaultWallpaper entries are always kept and other unknown types are dropped. The
        // manager's order is preserved.
        for (int i = 0; i < manager.wallpaperList.items.size(); i++) {
            Wallpaper wallpaper = manager.wallpaperList.get(i);
            if (!(wallpaper instanceof FileWallpaper) && !(wallpaper instanceof ResourceWallpaper)) {
                if (wallpaper instanceof DefaultWallpaper) {
                    list.add(wallpaper);
                }
            } else if (new File(wallpaper.getPath()).exists()) {
                // path-backed wallpapers are listed only while their file still exists
                list.add(wallpaper);
            }
        }
        wallpapers = list;
        Log.d(tag, "add mWallpapers");
        // A detached fragment still updates wallpapers but leaves the grid empty, without even a
        // more tile.
        if (getActivity() == null) {
            return;
        }

        // index counts the tiles placed so far, so the more tile always lands right after the last
        // thumbnail.
        int index = 0;
        if (wallpapers != null && wallpapers.size() > 0) {
            for (int i = 0, size = wallpapers.size(); i < size; i++) {
                Wallpaper wallpaper = wallpapers.get(i);
                SelectedImagePreference preference = new SelectedImagePreference(getActivity());
                preference.setOnPreferenceSelectedListener(thumbnailListener);
                preference.setDefaultWallPaper(getResources()
                        .getDrawable(R.drawable.wallpaper_default));
                preference.setWallPaper(wallpaper);
                // Several thumbnails can be selected at once if they share the current wallpaper's
                // path.
                if (currentWallpaper.getPath().equals(wallpaper.getPath())) {
                    preference.setSelected(true);
                } else {
                    preference.setSelected(false);
                }

                preference.setPadding(13, 12, 13, 12);
                addToGrid(thumbnailContainer, preference, index);

                scaleViewLayout(preference);

                index++;
            }
        }

        // The old more tile was already detached by the removal loop above; this only releases it.
        if (morePreference != null) {
            morePreference.release(false);
        }

        Log.d(tag, "add mMorePreference");
        morePreference = new SelectedImagePreference(getActivity());
        morePreference.setOnPreferenceSelectedListener(moreListener);
        morePreference.setHint(getString(R.string.wallpaper_more));
        morePreference.setSelected(false);
        morePreference.setBitmap(getResources().getDrawable(R.drawable.more_selector));

        morePreference.setPadding(13, 12, 13, 12);
        addToGrid(thumbnailContainer, morePreference, index);
        scaleViewLayout(morePreference);
    }

    /**
     * Lays tiles out in three columns of 222 by 134 with a column pitch of 238 and a row pitch of
     * 144. For example, index 4 gives row 1 and column 1, so the left margin is 45+238=283 and the
     * top margin is 10+134+10=154. The column 0 branch yields 45, the same as the general formula.
     */
    private static void addToGrid(RelativeLayout grid, View view, int index) {
        int rows = index / 3;
        int cols = index % 3;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(222, 134);
        if (cols == 0) {
            params.leftMargin = 45;
        } else {
            params.leftMargin = 45 + cols * 238;
        }
        params.topMargin = 10 + rows * 134 + rows * 10;
        grid.addView(view, params);
    }

    private BroadcastReceiver changeReceiver = new ChangeReceiver(this);
    @Override
    public void onPause() {
        super.onPause();
        // This matches the registration in onResume; unregistering a receiver that was not
        // registered throws, so the two calls must stay paired.
        getActivity().unregisterReceiver(changeReceiver);
    }
}
