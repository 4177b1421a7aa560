/*
 * Shows the apps of one category, chosen by the integer "type" argument, in a focusable grid, with
 * a cover-flow row of recommendations above it. onCreateView builds and scales the views and, when
 * the network is up and type is not 3, asks for recommendations. updateRecommends picks a lookup
 * key from the type and either applies a cached result at once or starts an asynchronous load
 * whose RecommendCallback later reaches applyRecommends. onResume reloads the app list from
 * getPreferences() and registers a download listener for each uninstalled entry of appType 1;
 * unregisterDownloads removes them on the next reload and in onStop. The public static accessors
 * let the listener and handler helper classes read and change this fragment's private state.
 */
package com.calvatix.launcher.fragment;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvatix.launcher.AppGlobal;
import com.calvatix.launcher.R;
import com.calvatix.launcher.app.IDownloadChange;
import com.calvatix.launcher.view.RotateView;
import com.calvatix.launcher.view.CalvatixGridView;
import com.calvatix.launcher.view.CalvatixGridViewItem;
import com.calvatix.launcher.view.coverflow.CoverFlow;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.AppBean;
import unnamed.AppChangeReceiver;
import unnamed.AppClickListener;
import unnamed.AppGridAdapter;
import unnamed.AppListener;
import unnamed.AppLongClickListener;
import unnamed.AppSelectedListener;
import unnamed.CategoryRecommendCallback;
import unnamed.ConfirmDialog;
import unnamed.CoverFlowAdapter;
import unnamed.CoverFlowItem;
import unnamed.CoverFlowItemListener;
import unnamed.DetailAppListener;
import unnamed.DetailHandler;
import unnamed.FormatUtils;
import unnamed.GridPopListener;
import unnamed.ItemSelectedListener;
import unnamed.LauncherConstants;
import unnamed.OptionsDialog;
import unnamed.PopupDialog;
import unnamed.Recommend;
import unnamed.RecommendCallback;
import unnamed.RecommendItemListener;
import unnamed.RecommendLoader;
import unnamed.RecommendManager;
import unnamed.RecommendTask;
import unnamed.ScreenScale;
import unnamed.SortDialog;
import unnamed.StorageUtils;
import unnamed.TaskExecutor;
import unnamed.TvRecommendCallback;
import unnamed.TvRecommendSource;

public class LauncherDetailFragment extends BaseFragment {
    private RotateView rotateView;
    private TextView rotateHint;

    private FrameLayout loadingLayout;
    private TextView loadingText;

    private FrameLayout gridContainer;
    private CalvatixGridView gridView;
    private AppGridAdapter gridAdapter;
    private Recommend recommendData;

    private TextView emptyView;

    private ConfirmDialog uninstallDialog;
    private SortDialog deleteDialog;
    private OptionsDialog installDialog;
    private PopupDialog popupDialog;

    /**
     * Target app for the menu dialogs opened in onPageSelected; set by onMenuKey or through
     * setSelectedApp.
     */
    private AppBean selectedApp;
    /**
     * Used by reloadAppList to restore the previous selection: the grid entry with the same
     * package and class name becomes selectedIndex.
     */
    private AppBean lastApp;

    /**
     * -1 means nothing is selected; reloadAppList resets it, and for type 2 updateRecommends uses
     * it to pick the app whose recommendations are fetched.
     */
    private int selectedIndex = -1;

    private TextView titleView2;
    private View hintView, hintFooter;
    private IntentFilter actionFilter;
    /**
     * Set in onPause so the next onCreateView fetches recommendations even for type 2, which
     * otherwise skips the request.
     */
    private boolean needsRefresh;
    private CoverFlow coverFlow;
    private CoverFlowAdapter coverAdapter;
    /**
     * Mirrors the last onVisibilityChanged value; onPause saves the focused view only while this
     * is true.
     */
    private boolean resumed = true;
    /**
     * Replaced on every reloadAppList and may be null or empty; download indexes and selectedIndex
     * refer to positions in this array.
     */
    private AppBean[] apps;
    final private String recommendTag = "recommend";
    private final int initialPosition = 0;

    /**
     * Maps a package name to its grid position so download callbacks can find the item view;
     * filled in reloadAppList and cleared in unregisterDownloads.
     */
    HashMap<String, Integer> downloadIndexes;
    /**
     * Keeps each registered IDownloadChange so the same instance can be passed back to
     * unregisterDownloadChange.
     */
    private HashMap<String, IDownloadChange> downloadListeners;
    /**
     * Created empty in onCreate and handed out through getPackageNames.
     */
    private ArrayList<String> packageNames;

    private PackageManager packageManager;
    /**
     * -1 when the argument is missing, in which case onResume does not load the app list;
     * setHintForType gives 0, 1 and 2 their own titles.
     */
    private int type = -1;

    /**
     * Captured once in onCreateView; reloadAppList shows the hint footer only when this is true.
     */
    private boolean networkAvailable = true;
    private String packageName;
    private static final String tvPackage = "com.verycd.tv";
    private static final String marketPackage = "com.calvatix.market";

    private View savedFocusView;

    /**
     * Each helper below holds this fragment and works on its fields through the static accessors
     * that follow.
     */
    private CoverFlowItemListener coverFlowListener = new RecommendItemListener(this);
    private AdapterView.OnItemLongClickListener longClickListener = new AppLongClickListener(this);
    private ItemSelectedListener selectedListener = new AppSelectedListener(this);
    private AdapterView.OnItemClickListener itemClickListener = new AppClickListener(this);
    private Handler mainHandler = new DetailHandler(this);
    private AppListener appListener = new DetailAppListener(this);
    private BroadcastReceiver installListener = new AppChangeReceiver(this);

    /**
     * These static accessors read and write the private fields directly, with no checks, so
     * callers see null before onCreateView has run.
     */
    public static CoverFlow getCoverFlow(LauncherDetailFragment fragment) {
        return fragment.coverFlow;
    }

    public static FrameLayout getGridContainer(LauncherDetailFragment fragment) {
        return fragment.gridContainer;
    }

    public static CalvatixGridView getGridView(LauncherDetailFragment fragment) {
        return fragment.gridView;
    }

    public static AppBean[] getApps(LauncherDetailFragment fragment) {
        return fragment.apps;
    }

    public static TextView getTitleView(LauncherDetailFragment fragment) {
        return fragment.titleView2;
    }

    public static int getType(LauncherDetailFragment fragment) {
        return fragment.type;
    }

    public static AppGridAdapter getGridAdapter(LauncherDetailFragment fragment) {
        return fragment.gridAdapter;
    }

    public static Recommend getRecommendData(LauncherDetailFragment fragment) {
        return fragment.recommendData;
    }

    public static void setRecommendData(LauncherDetailFragment fragment, Recommend recommend) {
        fragment.recommendData = recommend;
    }

    public static ArrayList getPackageNames(LauncherDetailFragment fragment) {
        return fragment.packageNames;
    }

    public static boolean isNetworkAvailable(LauncherDetailFragment fragment) {
        return fragment.networkAvailable;
    }

    public static void setSavedFocusView(LauncherDetailFragment fragment, View view) {
        fragment.savedFocusView = view;
    }

    public static View getSavedFocusView(LauncherDetailFragment fragment) {
        return fragment.savedFocusView;
    }

    public static void setLastApp(LauncherDetailFragment fragment, AppBean app) {
        fragment.lastApp = app;
    }

    public static void setSelectedApp(LauncherDetailFragment fragment, AppBean app) {
        fragment.selectedApp = app;
    }

    public static AppBean getSelectedApp(LauncherDetailFragment fragment) {
        return fragment.selectedApp;
    }

    public static void setSelectedIndex(LauncherDetailFragment fragment, int index) {
        fragment.selectedIndex = index;
    }

    public static int getSelectedIndex(LauncherDetailFragment fragment) {
        return fragment.selectedIndex;
    }

    public static PackageManager getPackageManagerOf(LauncherDetailFragment fragment) {
        return fragment.packageManager;
    }

    public static void setPopupDialog(LauncherDetailFragment fragment, PopupDialog dialog) {
        fragment.popupDialog = dialog;
    }

    public static PopupDialog getPopupDialog(LauncherDetailFragment fragment) {
        return fragment.popupDialog;
    }

    public static AppListener getAppListener(LauncherDetailFragment fragment) {
        return fragment.appListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        restoreFocus = false;

        Bundle data = getArguments();
        // Falls back to -1 when the key is absent, which disables the app list load in onResume.
        type = data.getInt("com.calvatix.launcher.type", -1);

        actionFilter = new IntentFilter();
        actionFilter.addAction("com.calvatix.launcher.app.change");
        packageNames = new ArrayList<String>();
        downloadIndexes = new HashMap<String, Integer>();
        downloadListeners = new HashMap<String, IDownloadChange>();

        // Page names are only set when a focus controller exists; onPageSelected handles the page
        // indexes 0 to 2.
        if (focusController != null)
        {
            String[] pageNames = getResources().getStringArray(R.array.calvatix_dialog_titles);
            setPageNames(pageNames);
        }

        // Cached for getPackageManagerOf; isInstalled fetches its own manager from the activity
        // instead.
        packageManager = getActivity().getPackageManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.calvatix_launcher_detail, container, false);

        titleView2 = (TextView) root.findViewById(R.id.calvatix_page_title);

        hintView = root.findViewById(R.id.hint_layout);
        hintFooter = root.findViewById(R.id.hint_footer);

        coverFlow = (CoverFlow) root.findViewById(R.id.calvatix_launcher_coverflow);
        coverAdapter = new CoverFlowAdapter();
        coverFlow.setAdapter(coverAdapter);
        // The cover flow writes into the page title view, which is why applyRecommendsToCover
        // makes that view visible.
        coverFlow.setTitleBar(titleView2);
        coverFlow.setCoverFlowItemListener(coverFlowListener);

        gridContainer = (FrameLayout) root.findViewById(R.id.calvatix_launcher_grid_container);

        rotateView = (RotateView) root.findViewById(R.id.calvatix_recommend_rotate);
        rotateHint = (TextView) root.findViewById(R.id.calvatix_recommend_rotate_hint);

        loadingLayout = (FrameLayout) root.findViewById(R.id.grid_loading_layout);
        loadingText = (TextView) root.findViewById(R.id.grid_loading_text);

        emptyView = (TextView) root.findViewById(R.id.grid_empty_hint_text);

        gridView = (CalvatixGridView) root.findViewById(R.id.calvatix_launcher_list);
        gridView.setEmptyHint(getString(R.string.empty_hint_app));
        gridView.setOnItemClickListener(itemClickListener);
        gridView.setOnItemLongClickListener(longClickListener);
        gridView.setOnItemSelectedListener(selectedListener);
        gridView.setHintView(hintView, hintFooter);

        gridAdapter = new AppGridAdapter(this);
        gridView.setAdapter(gridAdapter);
        gridView.setPopListener(new GridPopListener(this));

        // Sizes are given in design units and scaled for the screen, e.g. the grid container
        // height 450, the title text 30 px and the top padding 80.
        ScreenScale scale = ScreenScale.getInstance();
        gridContainer.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) scale.scaleSize(450.0f)));
        titleView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale.scaleSize(30.0f));

        root.findViewById(R.id.main_content).setPadding(0, (int) scale.scaleSize(80.0f), 0, 0);

        scaleViewLayout(rotateView);

        scaleViewLayout(rotateHint);

        scaleViewLayout(loadingLayout);
        scaleViewLayout(loadingText);

        gridView.setResumeFocus(true);

        showTitle();
        setHintForType(true);

        // Cover flow, spinner and loading text start hidden; they are revealed only when a request
        // actually starts or a result arrives.
        coverFlow.setVisibility(View.GONE);
        setRotateVisible(false);
        showLoadingView(false, "");

        // Stays false when the fragment has no activity, which blocks every recommendation
        // request.
        networkAvailable = false;
        if (getActivity() != null) {
            networkAvailable = StorageUtils.isNetworkEnabled(getActivity());
        }

        // Type 3 never gets recommendations, even with a network.
        boolean netOK = false;
        if (networkAvailable && type != 3) {
            netOK = true;
        }

        if (netOK) {
            // Types 0 and 1 request on every view creation; type 2 only after a pause has set
            // needsRefresh, because its key comes from apps[selectedIndex].
            if (type == 0 || type == 1 || needsRefresh) {
                setRotateVisible(true);
                showLoadingView(false, "");
                updateRecommends();
                needsRefresh = false;
            }
        }

        // Hiding rows below is only allowed when the recommendation row can be shown.
        if (netOK) {
            gridView.setAllowHideBelow(true);
        } else {
            gridView.setAllowHideBelow(false);
        }

        // Resets the horizontal scroll to 0 and keeps the vertical one.
        gridView.scrollTo(0, gridView.getScrollY());
        // Moving focus up out of the grid lands on the cover flow.
        gridView.setTopFofusView(coverFlow);
        return root;
    }

    public static void hideRotate(LauncherDetailFragment fragment) {
        fragment.setRotateVisible(false);
    }

    private void setRotateVisible(boolean visible) {
        if (visible) {
            rotateView.setVisibility(View.VISIBLE);
            rotateHint.setVisibility(View.VISIBLE);
        } else {
            rotateView.setVisibility(View.GONE);
            rotateHint.setVisibility(View.GONE);
        }
    }

    public static void showLoading(LauncherDetailFragment fragment, boolean show, String text) {
        fragment.showLoadingView(show, text);
    }

    /**
     * Showing fades the layout in from 0.3 to full alpha over 500 ms; hiding uses INVISIBLE, so
     * the layout keeps its space, unlike the rotate views, which use GONE.
     */
    private void showLoadingView(boolean show, String text) {
        if (show) {
            loadingLayout.setVisibility(View.VISIBLE);
            AlphaAnimation anim = new AlphaAnimation(0.3f, 1.0f);
            anim.setDuration(500);
            loadingLayout.startAnimation(anim);
            loadingText.setText(text);
        } else {
            loadingLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Checks connectivity live through FormatUtils, while updateRecommends still returns early
     * when the cached networkAvailable is false.
     */
    public static void reloadRecommends(LauncherDetailFragment fragment) {
        if (fragment.getActivity() != null) {
            fragment.coverFlow.setVisibility(View.GONE);
            fragment.coverFlow.clearItems();
            if (!FormatUtils.isNetworkConnected(fragment.getActivity())) {
                fragment.showLoadingView(true, fragment.getString(R.string.check_network_err));
                fragment.setRotateVisible(false);
            } else {
                fragment.setRotateVisible(true);
                fragment.showLoadingView(false, null);
                fragment.updateRecommends();
            }
        }
    }

    /**
     * The packageName field keeps its earlier value when no case sets it, for example type 3, or
     * type 2 with selectedIndex out of range, so the previous key is requested again.
     */
    private void updateRecommends() {
        if (!networkAvailable) {
            return;
        }

        switch (type) {
            case 0:
                packageName = "com.calvatix.com.app";
                break;

            case 1:
                packageName = "com.calvatix.com.game";
                break;

            case 2:
                if (apps != null && selectedIndex >= 0 && selectedIndex < apps.length) {
                    packageName = apps[selectedIndex].packageName;
                }
                break;
        }

        Log.d(recommendTag, "updateRecommends packagename " + packageName);
        // With no key, nothing is requested and the spinner set by the caller stays visible.
        if (packageName != null) {
            emptyView.setVisibility(View.GONE);
            RecommendManager provider = ((AppGlobal) getActivity().getApplicationContext()).getRecommendManager();
            String name = packageName;
            RecommendCallback callback = new RecommendCallback(this);
            Recommend reco;
            // The tvPackage key is answered synchronously: the source's reply is converted into a
            // Recommend right away.
            if (name.equals(tvPackage)) {
                reco = RecommendManager.convert(TvRecommendSource.getInstance().request(new TvRecommendCallback(provider, callback)));
            } else {
                reco = null;
                // Category keys load asynchronously, so reco stays null here and the result comes
                // through CategoryRecommendCallback.
                if (name.equals("com.calvatix.com.game")) {
                    RecommendLoader.getInstance().load("zh-CN", "GAME", new CategoryRecommendCallback(provider, callback));
                } else if (name.equals("com.calvatix.com.app")) {
                    RecommendLoader.getInstance().load("zh-CN", "APP", new CategoryRecommendCallback(provider, callback));
                } else {
                    RecommendLoader loader = RecommendLoader.getInstance();
                    if (!TextUtils.isEmpty(name)) {
                        // Any other non-empty key is a single app package: a cached result is used
                        // directly, otherwise the running task is cancelled so only the newest
                        // request is pending.
                        if (loader.cache.get(name) != null) {
                            // cached entries are not requested again
                            reco = (Recommend) loader.cache.get(name);
                        } else {
                            if (loader.task != null) {
                                loader.task.cancel();
                            }
                            loader.task = new RecommendTask(loader, name, callback);
                            TaskExecutor.getInstance().execute(loader.task);
                        }
                    }
                }
            }

            // Overwritten even with null on the asynchronous paths, so showGrid will not reveal
            // the cover flow until data arrives.
            recommendData = reco;

            // Only a synchronous result is applied here; the asynchronous paths leave the spinner
            // running.
            if (recommendData != null) {
                setRotateVisible(false);
                showLoadingView(false, "");
                applyRecommendsToCover(recommendData);
            }
        }
    }

    public static void applyRecommends(LauncherDetailFragment fragment, Recommend data) {
        fragment.applyRecommendsToCover(data);
    }

    private void applyRecommendsToCover(Recommend data) {
        // Null data or a null item array leaves the cover flow untouched.
        if (data == null || data.items == null) {
            return;
        }

        // Layout 0 shows nine tall covers, layout 1 five wide ones; any other value keeps the
        // configuration from the previous call.
        switch (data.layoutType) {
            case 0: {
                coverFlow.setShowCount(9);
                coverFlow.setStanardScale(240, 340, 306, 406);
                coverFlow.setZParam(4.0f);
                coverFlow.setCover(R.drawable.calvatix_fs_recommend_app_mask);
                break;
            }

            case 1: {
                coverFlow.setShowCount(5);
                coverFlow.setStanardScale(552, 270, 618, 336);
                coverFlow.setZParam(13.0f);
                coverFlow.setCover(R.drawable.calvatix_fs_recommend_game_cover);
                break;
            }
        }

        // Only title and imageUrl are copied into the adapter items.
        int len = data.items.length;
        CoverFlowItem[] adapterData = new CoverFlowItem[len];

        for (int i = 0; i < len; i++) {
            CoverFlowItem item = new CoverFlowItem();
            item.title = data.items[i].title;
            item.imageUrl = data.items[i].imageUrl;

            adapterData[i] = item;
        }

        coverAdapter.setItems(adapterData);

        // An inactive fragment still receives the items but stays hidden until showGrid or a later
        // call reveals it.
        if (isActiveFragment()) {
            setRotateVisible(false);
            showLoadingView(false, "");
            titleView2.setVisibility(View.VISIBLE);
            coverFlow.setVisibility(View.VISIBLE);
        }

        // Focus moves to the cover flow only when the grid has no apps, so a populated grid keeps
        // its focus.
        if (adapterData.length > 0) {
            if (apps == null || apps.length == 0) {
                coverFlow.requestFocus();
            }
        }
    }

    /**
     * The download directory must pass isPathAvailable and is created when missing; if mkdirs
     * fails nothing is downloaded.
     */
    public static void downloadApp(LauncherDetailFragment fg, String packageName) {
        String theDir = LauncherConstants.getDownloadDir();

        boolean dirValid = false;

        if (FormatUtils.isPathAvailable(theDir)) {
            File dir = new File(theDir);
            dirValid = true;
            if (!dir.exists()) {
                dirValid = dir.mkdirs();
            }
        }

        if (dirValid) {
            String downloadUrl = null;

            // Only the market package gets a fixed URL; every other package is passed with a null
            // URL.
            if (marketPackage.equals(packageName)) {
                downloadUrl = "https://downloads.example/download/market_app.apk";
            }

            fg.getPreferences().download(packageName, downloadUrl, theDir);
        }
    }

    public static boolean checkInstalled(LauncherDetailFragment fragment, String packageName) {
        return fragment.isInstalled(packageName);
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, which
     * leaves the result false.
     */
    private boolean isInstalled(String packageName) {
        PackageManager manager = getActivity().getPackageManager();
        boolean installed = false;
        try {
            PackageInfo info = manager.getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS);
            if (info != null) {
                installed = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return installed;
    }

    public static void refreshAppList(LauncherDetailFragment fragment, boolean networkAvailable) {
        fragment.reloadAppList(networkAvailable);
    }

    /**
     * Old listeners are removed first, because their positions refer to the previous array.
     */
    private void reloadAppList(boolean networkAvailable) {
        unregisterDownloads();
        apps = this.getPreferences().getApps(type, networkAvailable);
        selectedIndex = -1;
        // An empty or null list hides the footer, makes the grid unfocusable and leaves
        // selectedIndex at -1.
        if (apps == null || apps.length == 0) {
            hintFooter.setVisibility(View.GONE);
            gridView.setFocusable(false);
            gridView.invalidate();

        } else {
            if(this.networkAvailable)
                hintFooter.setVisibility(View.VISIBLE);
            selectedIndex = 0;
            // Both names must be non-empty and match; e.g. when lastApp sits at position 3 in the
            // new list selectedIndex becomes 3, otherwise it stays 0.
            if (lastApp != null) {
                for (int i = 0; i < apps.length; i++) {
                    String packageName = lastApp.packageName;
                    String className = lastApp.className;
                    AppBean bean = apps[i];
                    if (!TextUtils.isEmpty(packageName) &&
                            !TextUtils.isEmpty(className) &&
                            packageName.equals(bean.packageName) &&
                            className.equals(bean.className)) {
                        selectedIndex = i;
                        break;
                    }
                }
            }
        }

        if (-1 != selectedIndex) {
            gridView.setCurrentSelectedInView(selectedIndex);
        }
        gridAdapter.notifyDataSetChanged();

        if (apps != null && apps.length > 0) {
            AppBean app;

            for (int index = 0, len = apps.length; index < len; ++index) {
                app = apps[index];
                // Only entries of appType 1 that are not installed get a download listener.
                if (app.appType == 1 && !isInstalled(app.packageName)) {
                    downloadIndexes.put(app.packageName, index);
                    IDownloadChange listener = new IDownloadChange.Stub() {
                        @Override
                        public void onStatusChange(String packageName, int status, String localPath) {
                            // The position is looked up when the callback fires, so it follows the
                            // array loaded by the latest reload.
                            int index = downloadIndexes.get(packageName);
                            View view = gridView.getItemView(index);
                            if (view == null) {
                                return;
                            }

                            // Statuses -3 and 0 restore the title, -2 shows an error toast, 1
                            // swaps the title for the progress bar, 2 shows a fixed installing
                            // label; other values are ignored.
                            switch (status) {
                                case -3:
                                case 0:
                                    ((CalvatixGridViewItem) view).setTitleShow(true);
                                    ((CalvatixGridViewItem) view).setProgressShow(false);
                                    break;
                                case -2:
                                    Toast.makeText(getActivity(), R.string.download_err, 1000).show();
                                    break;
                                case 1:
                                    ((CalvatixGridViewItem) view).setTitleShow(false);
                                    ((CalvatixGridViewItem) view).setProgressShow(true);
                                    break;
                                case 2:
                                    ((CalvatixGridViewItem) view).setTitle("安装中");
                                    ((CalvatixGridViewItem) view).setTitleShow(true);
                                    ((CalvatixGridViewItem) view).setProgressShow(false);
                                    break;
                            }
                        }

                        @Override
                        public void onDownloadChange(String packageName, long current, long total) {
                            // A zero or negative total is skipped, which also avoids dividing by
                            // zero.
                            if (total > 0) {
                                android.util.Log.e("test", "onDownloadChange " + current + "  " + total);
                                int index = downloadIndexes.get(packageName);
                                View view = gridView.getItemView(index);
                                if (view instanceof CalvatixGridViewItem) {
                                    ((CalvatixGridViewItem) view).setProgressShow(true);
                                    ((CalvatixGridViewItem) view).setTitleShow(false);
                                    ((CalvatixGridViewItem) view).setProgress((current * 100) / total / 100.0f);
                                }
                            }
                        }
                    };
                    downloadListeners.put(app.packageName, listener);
                    android.util.Log.e("test", "registerDownloadChange " + app.packageName);
                    // Registers the very instance stored in downloadListeners, so
                    // unregisterDownloads can hand the same object back.
                    this.getPreferences().registerDownloadChange(app.packageName, downloadListeners.get(app.packageName));
                }
            }
        }
    }

    @Override
    protected final void onMenuKey() {
        if (focusController == null) {
            return;
        }
        if (focusController.isShowing()) {
            focusController.hide();
        } else {
            if (getActivity() == null) return;
            if (getActivity().getCurrentFocus() == gridView) {
                final int selected = gridView.getSelectedPosition();
                if(apps != null && apps.length > 0) {
                    if (selected >= 0 && selected < apps.length) {
                        selectedApp = apps[selected];
                        focusController.setApp(selectedApp);
                        focusController.menu.reset();
                        focusController.show();
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Paired with the unregisterReceiver call at the start of onPause.
        getActivity().registerReceiver(installListener, actionFilter);

        // Only the active fragment reloads; a type of -1 skips the list but the grid is still
        // shown.
        if (isActiveFragment()) {
            if (type != -1) {
                reloadAppList(networkAvailable);

                gridAdapter.notifyDataSetChanged();
            }

            showGrid();
        }
    }

    private void showGrid() {
        // The cover flow returns only when there is both a network and recommendation data; the
        // grid is always made visible.
        if (networkAvailable && recommendData != null) {
            coverFlow.setVisibility(View.VISIBLE);
        }
        gridView.setVisibility(View.VISIBLE);

        // Posts message 0 to DetailHandler after 300 ms.
        mainHandler.sendEmptyMessageDelayed(0, 300L);
    }

    private void setHintForType(boolean enabled) {
        // A hidden page clears the launcher title; type 3 or an unknown type leaves the current
        // title unchanged.
        if (!enabled) {
            setLauncherTitle(null);
        } else {
            switch (type) {
                case 0:
                    setLauncherTitle(getString(R.string.hint_recommend));
                    break;
                case 1:
                    setLauncherTitle(getString(R.string.hint_game));
                    break;
                case 2:
                    setLauncherTitle(getString(R.string.hint_app));
                    break;
            }
        }
    }

    @Override
    public final void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);

        resumed = visible;

        setHintForType(visible);

        // When hidden, the focused view is saved for later restoring, the cover flow is hidden and
        // open dialogs are closed.
        if (!visible) {
            if (getActivity() != null) {
                savedFocusView = getActivity().getCurrentFocus();
                gridView.setResumeFocus(true);
                coverFlow.setVisibility(View.GONE);
            }
            dismissDialogs();
        } else {
            showGrid();
        }
    }

    private void dismissDialogs() {
        if (installDialog != null && installDialog.isShowing()) {
            installDialog.dismiss();
        }

        if(deleteDialog != null && deleteDialog.isShowing()) {
            deleteDialog.dismiss();
        }

        if(uninstallDialog != null && uninstallDialog.isShowing()){
            uninstallDialog.dismiss();
        }

        if (popupDialog != null && popupDialog.isShowing()) {
            popupDialog.dismiss();
        }
    }

    /**
     * Only runs the unregistering when an app list exists, but the index map is cleared in every
     * case.
     */
    private void unregisterDownloads() {
        if (apps != null) {
            for (Map.Entry<String, Integer> entry : downloadIndexes.entrySet()) {
                String packageName = entry.getKey();
                if (downloadListeners.containsKey(packageName)) {
                    IDownloadChange listener = downloadListeners.remove(packageName);
                    if (listener != null) {
                        android.util.Log.e("test", "unregisterDownloadChange " + packageName);
                        this.getPreferences().unregisterDownloadChange(packageName, listener);
                    }
                }
            }
        }
        downloadIndexes.clear();
    }

    @Override
    public void onPause() {
        // Unregistered before anything else, to match the registration in onResume.
        getActivity().unregisterReceiver(installListener);
        if (resumed) {
            if (getActivity() != null) {
                savedFocusView = getActivity().getCurrentFocus();
            }
        }
        coverFlow.setVisibility(View.GONE);
        gridView.setVisibility(View.GONE);

        super.onPause();

        // Makes the next onCreateView request recommendations again.
        needsRefresh = true;

        dismissDialogs();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Stops download callbacks while the fragment is not visible; onResume registers them
        // again through reloadAppList.
        unregisterDownloads();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        mainHandler = null;
    }

    @Override
    protected final void onPageSelected(int index) {
        switch (index) {
            case 0:
                if (uninstallDialog == null) {
                    uninstallDialog = new ConfirmDialog(getActivity());
                }
                uninstallDialog.setConnector(this.getPreferences());
                uninstallDialog.setApp(selectedApp);
                uninstallDialog.show();
                break;
            case 1:
                if (deleteDialog == null) {
                    deleteDialog = new SortDialog(getActivity());
                }
                deleteDialog.setConnector(this.getPreferences());
                deleteDialog.setApp(selectedApp);
                deleteDialog.show();
                break;
            case 2:
                if (installDialog == null) {
                    installDialog = new OptionsDialog(getActivity());
                    installDialog.setConnector(this.getPreferences());
                }
                installDialog.setApp(selectedApp);
                installDialog.show();
                break;
        }
    }
}
