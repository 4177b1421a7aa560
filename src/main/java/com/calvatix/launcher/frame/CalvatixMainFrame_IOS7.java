/*
 * Drives a launcher home screen. It shows a paged grid of category folders and plug-in apps, a
 * side row of shortcut slots, recommend items, and a title and progress area. It routes touch,
 * key, scroll and broadcast events between the grid, the side layout, a folder overlay and an
 * alert menu. initViews wires the views to handler objects that are each built with this frame.
 * onFrameShow and onDataChanged go through refreshData, which rebuilds dataList and the shortcut
 * list. The static accessors let those handlers read and set private state such as focusView and
 * currentPosition. Touch dispatch, key handling and focus messaging each check first whether the
 * folder overlay is visible.
 */
package com.calvatix.launcher.frame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvatix.launcher.R;
import com.calvatix.launcher.frame.view.FolderView;
import com.calvatix.launcher.frame.view.IOSProgressNumberView;
import com.calvatix.launcher.frame.view.MainIOSLinearLayout;
import com.calvatix.launcher.frame.view.MainRecommendItem;
import com.calvatix.launcher.frame.view.MainScrollBarView;
import com.calvatix.launcher.frame.view.CalvatixFocusAlertView;
import com.calvatix.launcher.view.HGridView;
import com.calvatix.launcher.widget.page.PageView;

import java.util.ArrayList;

import unnamed.ActionListener;
import unnamed.AppInfo;
import unnamed.AppStore;
import unnamed.AppUtils;
import unnamed.AlertMenu;
import unnamed.DismissListener;
import unnamed.FolderItem;
import unnamed.FrameContext;
import unnamed.GridAdapter;
import unnamed.GridItemClickListener;
import unnamed.GridItemLongClickListener;
import unnamed.IconLoader;
import unnamed.ItemCell;
import unnamed.ItemClickListener;
import unnamed.ItemLongClickListener;
import unnamed.LaunchSource;
import unnamed.LauncherShortcut;
import unnamed.ListCallback;
import unnamed.PageChangeListener;
import unnamed.PageListener;
import unnamed.PackageUtils;
import unnamed.RecommendItem;
import unnamed.ResumeListener;
import unnamed.ScreenScale;
import unnamed.Toaster;
import unnamed.Tracker;
import unnamed.BaseFrame;
import unnamed.ActionHandler;
import unnamed.ItemClickHandler;
import unnamed.ItemLongClickHandler;
import unnamed.PageHandler;
import unnamed.MenuHandler;
import unnamed.PageChangeHandler;
import unnamed.DismissHandler;
import unnamed.ShowRunnable;
import unnamed.ResumeHandler;
import unnamed.GridItemClickHandler;
import unnamed.GridItemLongClickHandler;
import unnamed.GestureHandler;

public class CalvatixMainFrame_IOS7 extends BaseFrame{
	/**
	 * Set on every onFrameShow from AppUtils.getProgressNumber and getCurrentPercent; handlers
	 * reach it through getProgressView.
	 */
	private IOSProgressNumberView progressView;
    private TextView titleView, subtitleView;
	/**
	 * Holds the Message most recently built by dispatchFocusMessage; it is replaced on each call
	 * that sends from the folder, alert-menu or side-layout branches.
	 */
	private  Message m ;
    /**
     * Receives the alert view at child index 0 in initViews.
     */
    private RelativeLayout alertContainer;
	/** 主屏幕图标列表 **/
	private HGridView gridView;
	/** 主UI线程handler **/
	private Handler handler;
	private MainScrollBarView scrollBar;
	/**
	 * Its current index is the slot position; handleKeyEvent restores it from currentPosition when
	 * a folder closes with back.
	 */
	private MainIOSLinearLayout sideLayout;
	private final String logTag = "CalvatixMainFrame";
	/** 当前焦点位置 **/
	private int currentPosition = 0;

	private String action = null;
	private String jsonData = null;
	
	public final String UPDATE_ACTION = "com.calvatix.action.update.receive";
	public final String PREF_NAME = "calvatix.launcher";
	/**
	 * Rebuilt in place by rebuildDataList, so its index lines up with the grid selection that
	 * dispatchFocusMessage uses to tell folder entries (type 1) from single apps.
	 */
	public ArrayList<FolderItem> dataList = null;
	/**
	 * The view that focus returns to after a folder or an app-change broadcast; openPosition sets
	 * it to sideLayout, and onFrameHide copies it into focusedView when focus was on a PageView.
	 */
	private View focusView = null;
    /**
     * Each handler below is given this frame and reaches its private fields through the static
     * accessor methods further down.
     */
    private ItemClickListener itemClickListener = new ItemClickHandler(this);
    private ItemLongClickListener itemLongClickListener = new ItemLongClickHandler(this);
    private ActionListener actionListener = new ActionHandler(this);
    private ListCallback menuListener = new MenuHandler(this);
    private PageChangeListener pageChangeListener = new PageChangeHandler(this);
    private DismissListener dismissListener = new DismissHandler(this);
    /**
     * Time of the back press that last showed the exit toast; 0 means no press has been recorded
     * yet.
     */
    private long lastBackTime = 0L;
    private ResumeListener resumeHandler = new ResumeHandler(this);
	private ItemCell[] dataArr = null;
	boolean ready = false;
    private PageListener pageListener = new PageHandler(this);
	private BaseAdapter gridAdapter = new GridAdapter(this);
    private GridItemClickListener gridItemClickListener = new GridItemClickHandler(this);
    private GridItemLongClickListener gridItemLongClickListener = new GridItemLongClickHandler(this);

	public CalvatixMainFrame_IOS7(Activity activity) {
		super(activity);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.layout_main_frame_ios7;
	}

	@Override
	protected GestureDetector.OnGestureListener createGestureListener() {
		// Receives only the touch events that dispatchTouch does not hand to a visible, consuming
		// folder overlay.
		return new GestureHandler(this);
	}

	@Override
	protected void initViews() {
		// Created on the thread that runs initViews; onFrameShow posts ShowRunnable through it so
		// that runnable runs after the current message finishes.
		handler = new Handler();
        gridView = (HGridView) findView(R.id.main_big_grid);
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(gridItemClickListener);
        gridView.setOnItemLongClickListener(gridItemLongClickListener);
        gridView.setOnPageChangeListener(pageChangeListener);
        // Disables the grid's focus animation; the side layout and recommend items are set the
        // same way below.
        gridView.setFocusAnimable(false);
		scrollBar = (MainScrollBarView) findView(R.id.main_scroll_bar);
		scrollBar.setColor(getActivity().getResources().getColor(R.color.hui), -1);
		sideLayout = (MainIOSLinearLayout) findView(R.id.main_side_layout);
		sideLayout.setItemClickListener(itemClickListener);
        sideLayout.setOnItemLongClickListener(itemLongClickListener);
		sideLayout.setFocusAnimable(false);

        // All five recommend items get focus mode 0, but only the first three are kept in
        // recommendViews; the horizontal item and the folder item are configured here and not
        // stored.
        MainRecommendItem rec0 = (MainRecommendItem) findView(R.id.recommend0);
		rec0.setFocusMode(0);
		MainRecommendItem rec1 = (MainRecommendItem) findView(R.id.recommend1);
        rec1.setFocusMode(0);
		MainRecommendItem rec2 = (MainRecommendItem) findView(R.id.recommend2);
        rec2.setFocusMode(0);
		MainRecommendItem rec3 = (MainRecommendItem) findView(R.id.recommend_horizontal);
        rec3.setFocusMode(0);
        MainRecommendItem rec4 = (MainRecommendItem) findView(R.id.folder_item);
        rec4.setFocusMode(0);
		recommendViews = new MainRecommendItem[] { rec0, rec1, rec2};
        progressView = (IOSProgressNumberView) findView(R.id.main_ios_percent_view);
        titleView = (TextView)findView(R.id.main_ios_title);
        // Shadow radius 6 and x/y offset 2 are scaled to the screen; 0x4C000000 is black with
        // alpha 0x4C, about 30% opacity. The subtitle uses the same values.
        titleView.setShadowLayer(ScreenScale.getInstance(getActivity()).scale(6F),
                ScreenScale.getInstance(getActivity()).scale(2F), ScreenScale.getInstance(getActivity()).scale(2F),0x4C000000);
        subtitleView = (TextView)findView(R.id.main_ios_subtitle);
        subtitleView.setShadowLayer(ScreenScale.getInstance(getActivity()).scale(6F),
                ScreenScale.getInstance(getActivity()).scale(2F), ScreenScale.getInstance(getActivity()).scale(2F),0x4C000000);
        alertContainer = (RelativeLayout) findView(R.id.main_alert_menu_container);
        CalvatixFocusAlertView alertView = createAlertView();
        // Compares ids so that a container whose first child already carries the alert view's id
        // does not get a second copy inserted at index 0.
        if (alertContainer.getChildAt(0).getId() != alertView.getId()) {
            alertContainer.addView(alertView, 0);
        }
        folderView = (FolderView) findView(R.id.main_folder_view);
        folderView.setCurrentFrame(this);
        folderView.setOnDismissListener(dismissListener);

        // Initializes the folder view only when it reports that it is not yet initialized, so
        // running initViews again does not repeat this setup.
        if(!folderView.isInitialized()) {
            folderView.initialize();
        }

		// Loaded once here; openPosition later reads its entry 4 as the recommend item for the
		// panel.
		recommendData = appStore.getRecommendData();
	}

	public HGridView getIconGrid(){
		return gridView;
	}

	@Override
	protected boolean dispatchTouch(MotionEvent ev){
		boolean result = false;
		if((folderView.getVisibility() == View.VISIBLE)&&(folderView.dispatchTouchEvent(ev))){
			result = true;
		}else{
			gestureDetector.onTouchEvent(ev);
			result = super.dispatchTouch(ev);
		}
		return result;
	}
	@Override
	protected void onFrameShow() {
		super.onFrameShow();
		if (folderView.getVisibility() == View.VISIBLE) {
			folderView.setVisibility(View.GONE);
		}
		gridView.resetPosition();
		pageHandler = resumeHandler;
        refreshMenuFromFrame();
        refreshData();
        progressView.setNumber(AppUtils.getProgressNumber(getActivity()));
        progressView.setPercent(getCurrentPercent(), false);
        if (focusedView == null) {
            handler.post(new ShowRunnable(this));
        } else {
            focusedView.requestFocus();
        }
	}

	/**
	 * Ensures a market shortcut with id 2 exists when that package is installed, then places side
	 * slots 0 to 2 from the current shortcut list.
	 */
	private void refreshData() {
        if (folderView.getVisibility() == View.VISIBLE) {
            folderView.setVisibility(View.GONE);
        }
		rebuildDataList();
        shortcuts = appStore.getShortcuts();
        // A shortcut is added only when no shortcut has id 2 and the package is installed; if
        // getInstalledApp still returns null, nothing is added.
        if (findShortcut(2) == null && PackageUtils.isInstalled(getActivity(), "com.calvatix.market")) {
            LauncherShortcut shortcut = new LauncherShortcut();
            AppInfo app = PackageUtils.getInstalledApp(getActivity(), "com.calvatix.market");
            if (app != null) {
                shortcut.className = app.className;
                shortcut.packageName = app.packageName;
                shortcut.id = 2;
                appStore.addShortcut(shortcut);
                // Reloads the list after adding so the placeItem calls below see the new entry.
                shortcuts = appStore.getShortcuts();
            }
        }
        placeItem(0, (LauncherShortcut) null);
        placeItem(1, (LauncherShortcut) null);
        placeItem(2, (LauncherShortcut) null);
	}

	@Override
	protected void onFrameHide() {
		Log.d("CalvatixMainFrame", "onPause");
		super.onFrameHide();
        if (focusedView instanceof PageView) {
            focusedView = focusView;
        }
		sideLayout.onFramePause();
        stopUpdates();
        try {
            if ((alertMenu != null)&&(alertMenu.isShowing())) {
                alertMenu.popupWindow.dismiss();
            }
            if ((popup != null) && (popup.isVisible())) {
                popup.hide();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

	@Override
	public void onShow() {
		super.onShow();
		Resources r = getActivity().getResources();
		// Reapplied on every show because handleKeyEvent clears the grid's selected drawable to
		// null when up is pressed on the top row.
		gridView.setSelectedDrawable(r.getDrawable(R.drawable.main_big_bg_focus));
	}

	@Override
	public void onDataChanged() {
		refreshData();
	}

	public void setBackgroundBitmap(Bitmap bitmap) {
		// A null bitmap changes nothing. Height comes from getSize on API 13 and later and from
		// getHeight before that. A result of 0 falls back to the metrics' heightPixels, and if
		// that is also 0, the width is used.
		if (bitmap != null) {
			Context context = getActivity();
			WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			Display display = windowManager.getDefaultDisplay();
			int height;
			if (Build.VERSION.SDK_INT >= 13) {
				Point point = new Point();
				display.getSize(point);
				height = point.y;
			} else {
				height = display.getHeight();
			}
			if (height == 0) {
				DisplayMetrics metrics = new DisplayMetrics();
				windowManager.getDefaultDisplay().getMetrics(metrics);
				height = metrics.heightPixels;
			}
			int screenHeight = height == 0 ? context.getResources().getDisplayMetrics().widthPixels : height;
			sideLayout.getHeight();
			// the bottom area keeps only the lower part of the bitmap that matches its scaled height
			int top = (int) ((1.0F - ScreenScale.getInstance(getActivity()).scaleInt(270) * 1.0F / screenHeight) * bitmap.getHeight());
			int cropHeight = bitmap.getHeight() - top;
			Bitmap bottomBitmap = Bitmap.createBitmap(bitmap, 0, top, bitmap.getWidth(), cropHeight);
			findView(R.id.main_bottom_bg).setBackgroundDrawable(new BitmapDrawable(getActivity().getResources(), bottomBitmap));
			// The folder overlay gets the whole bitmap, while the bottom area gets only the
			// cropped strip.
			folderView.setBackgroundDrawable(new BitmapDrawable(getActivity().getResources(), bitmap));
		}
	}

    @Override
    protected void onBroadcast(String action, Intent intent) {
        if ("com.calvatix.launcher.app.change".equals(action)) {
            if (folderView.getVisibility() == View.VISIBLE) {
                folderView.setVisibility(View.GONE);
            }
            if (focusView != null) {
                focusView.requestFocus();
            }
        }
    }

    @Override
	public boolean onGenericMotion(MotionEvent ev) {
		// Only pointer-class sources are handled. A scroll with a negative vertical axis value,
		// which is a downward wheel turn, sends the menu message just as DPAD_DOWN does on the
		// side layout. All other events return false.
		if ((ev.getSource() & InputDevice.SOURCE_CLASS_POINTER) != 0) {
			// Process the movements starting from here.
			switch (ev.getAction()) {
			case MotionEvent.ACTION_SCROLL:
				if (ev.getAxisValue(MotionEvent.AXIS_VSCROLL) < 0.0f) {
					sendMenuMessage();
					return true;
				}
				break;
			}
		}
		return false;
	}

	@Override
	protected boolean onBackPressed() {
		if(AppUtils.isBackExitEnabled(getActivity())){
			if (lastBackTime != 0 && System.currentTimeMillis() - lastBackTime <= 3000) {
				getActivity().finish();
			} else {
				Toaster.show(getActivity(), R.string.press_again);
				lastBackTime = System.currentTimeMillis();
			}
		}
		return true;
	}

	private void refreshMenu() {
		// Loads the seven category lists with the same codes that rebuildDataList and openPosition
		// use for folders. The AlertMenu is created only on the first call and is reused
		// afterwards.
		AppInfo[] installedApps = appStore.loadApps(2);
		AppInfo[] allApps = appStore.loadApps(1);
		AppInfo[] recentlyInstallApps = appStore.loadApps(0);
		AppInfo[] otherSettingApps = appStore.loadApps(4);
        AppInfo[] gameCenterApps = appStore.loadApps(8);
        AppInfo[] allGames = appStore.loadApps(6);
        AppInfo[] liteGames = appStore.loadApps(7);
		if(alertMenu == null){
			alertMenu = new AlertMenu(getActivity(), findView(R.id.alert_menu_container), menuListener);
		}
		alertMenu.setApps(installedApps, allApps, recentlyInstallApps, otherSettingApps, gameCenterApps, allGames, liteGames);
	}

	@Override
	protected boolean handleKeyEvent(KeyEvent evt) {
		boolean result = true;
		// A visible folder that consumes the key also resets focus state. On back or escape
		// key-down, the side index is restored from currentPosition, but only for slots 0 to 2. A
		// visible folder that does not consume the key falls through to the normal handling below.
		if ((folderView.getVisibility() == View.VISIBLE) && (folderView.dispatchKeyEvent(evt))) {
			resetFocusState();
			if (evt.getAction() == KeyEvent.ACTION_DOWN) {
				switch (evt.getKeyCode()) {
					case KeyEvent.KEYCODE_BACK:
					case KeyEvent.KEYCODE_ESCAPE:
					if ((currentPosition >= 0) && (currentPosition < 3)) {
						sideLayout.setCurrentIndex(currentPosition);
					}
					break;
				}
			}
		} else {
			switch (evt.getKeyCode()) {
			case KeyEvent.KEYCODE_DPAD_UP:
				if(evt.getAction() == KeyEvent.ACTION_DOWN){
					// Up on the grid's first row is consumed: the focus hint is told the top was
					// reached and the selection drawable is cleared until onShow restores it.
					if(getActivity().getCurrentFocus() == gridView){
						int p = gridView.getSelection();
						if(gridView.getRowOf(p) == 0){
							focusHint.reachTop();
							gridView.setSelectedDrawable(null);
							return true;
						}
					}
				}
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				if(evt.getAction() == KeyEvent.ACTION_DOWN){
					if(getActivity().getCurrentFocus() == sideLayout){
						sendMenuMessage();
						return true;
					}
				}
				break;
			case KeyEvent.KEYCODE_MENU:
				if (evt.getAction() == KeyEvent.ACTION_DOWN) {
					// Menu is consumed whenever the side layout has focus, but it opens the
					// long-click menu only when the alert menu is not already showing.
					if (sideLayout.hasFocus()) {
						if ((alertMenu != null) && (alertMenu.isShowing())) {
							return true;
						}
						sideLayout.performLongClick();
						return true;
					}
				}
				break;
			default:
				break;
			}
			// Keys that the branches above do not consume, including key-up events, go to the base
			// handler.
			result = super.handleKeyEvent(evt);
		}

		return result;
	}

	public static void openPosition(CalvatixMainFrame_IOS7 ios, int position) {
        // Records the slot position before anything else, so back handling and the side index can
        // restore it later.
        ios.currentPosition = position;
        // only a package or folder shortcut registered at this position is used
        LauncherShortcut shortcut = null;
        if (ios.shortcuts != null) {
            for (int i = 0 ; i < ios.shortcuts.size() ; i++) {
                LauncherShortcut candidate = ios.shortcuts.get(i);
                if ((candidate != null) && (candidate.id == position)) {
                    if (candidate.type == 0 || candidate.type == 1) {
                        shortcut = candidate;
                    }
                    // Stops at the first shortcut whose id matches even when its type is neither 0
                    // nor 1, so such a match leaves shortcut null and falls through to the panel.
                    break;
                }
            }
        }
        if (shortcut == null) {
            ios.refreshMenu();

            RecommendItem curr = null;
            if ((ios.recommendData != null) && (ios.recommendData.get(4) != null)) {
                curr = ios.recommendData.get(4);
            }
            // The panel gets position + 2, so slot 1 opens with 3.
            ios.openPanel(ios.menuListener, null, curr, position + 2, false);
        } else {
            if (shortcut.type == 0) {
                try {
                    ios.launchApp(shortcut.packageName, shortcut.className);
                    Tracker.logEvent(ios.getActivity(), LaunchSource.Home, "点击打开底部应用",
                            "[应用包名] " + shortcut.packageName, 0L);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (shortcut.type == 1) {
                ios.resetFocusState();
                AppInfo[] appInfos = null;
                String appTitle = "";
                // The kind is mapped to the same store codes as in rebuildDataList: 0→2, 1→1, 2→0,
                // 3→4, 4→6, 5→7, 6→8. An unknown kind leaves appInfos null and no folder opens.
                switch (shortcut.kind) {
                    case 0:
                        appTitle = ios.getActivity().getString(R.string.main_folder_label_installed_app);
                        appInfos = ios.appStore.loadApps(2);
                        break;
                    case 1:
                        appTitle = ios.getActivity().getString(R.string.main_folder_label_all_app);
                        appInfos = ios.appStore.loadApps(1);
                        break;
                    case 2:
                        appTitle = ios.getActivity().getString(R.string.main_folder_label_recently_install_app);
                        appInfos = ios.appStore.loadApps(0);
                        break;
                    case 3:
                        appTitle = ios.getActivity().getString(R.string.main_folder_label_other_setting);
                        appInfos = ios.appStore.loadApps(4);
                        break;
                    case 4:
                        appTitle = ios.getActivity().getString(R.string.main_folder_label_all_game);
                        appInfos = ios.appStore.loadApps(6);
                        break;
                    case 5:
                        appTitle = ios.getActivity().getString(R.string.main_folder_label_lite_game);
                        appInfos = ios.appStore.loadApps(7);
                        break;
                    case 6:
                        appTitle = ios.getActivity().getString(R.string.main_folder_label_game_center);
                        appInfos = ios.appStore.loadApps(8);
                        break;
                    default:
                        break;
                }
                // The folder opens only when it has at least one app. The click position is offset
                // by 15, so slot 2 passes 17. focusView becomes sideLayout so that focus returns
                // there after the folder closes.
                if ((ios.folderView != null) && (appInfos != null) && (appInfos.length > 0)) {
                    ios.focusView = ios.sideLayout;
                    ios.folderView.setLongClickEnable(false);
                    ios.folderView.setClickPosition(position + 15);
                    ios.folderView.setVisibility(View.VISIBLE);
                    ios.folderView.setTitle(appTitle);
                    ios.folderView.setData(appInfos, ios.getLauncherState());
                }
            }
        }
	}

	/**
	 * Returns v so that the calling handler can use the stored view in the same expression.
	 */
	public static View setFocusView(CalvatixMainFrame_IOS7 ios, View v) {
		ios.focusView = v;
		return v;
	}

	/**
	 * Returns the position it stores, in the same way as setFocusView.
	 */
	public static int setCurrentPosition(CalvatixMainFrame_IOS7 ios, int position) {
		ios.currentPosition = position;
		return position;
	}

	public static IOSProgressNumberView getProgressView(CalvatixMainFrame_IOS7 ios) {
		return ios.progressView;
	}

	public static AppInfo findAppInfo(CalvatixMainFrame_IOS7 ios, LauncherShortcut shortcut) {
		return ios.getAppInfo(shortcut);
	}

	public static AppStore getAppStore(CalvatixMainFrame_IOS7 ios) {
		return ios.appStore;
	}

	public static ActionListener getActionListener(CalvatixMainFrame_IOS7 ios) {
		return ios.actionListener;
	}

	public static IconLoader iconLoaderOf(CalvatixMainFrame_IOS7 ios) {
		return ios.getIconLoader();
	}

	public static void accessRefreshMenu(CalvatixMainFrame_IOS7 ios) {
		ios.refreshMenu();
	}

	public static ListCallback getMenuListener(CalvatixMainFrame_IOS7 ios) {
		return ios.menuListener;
	}

	public static HGridView getGridView(CalvatixMainFrame_IOS7 ios) {
		return ios.gridView;
	}

	public static int getCurrentPosition(CalvatixMainFrame_IOS7 ios) {
		return ios.currentPosition;
	}

	/**
	 * Returns the same store as getAppStore and accessAppStore.
	 */
	public static AppStore appStoreOf(CalvatixMainFrame_IOS7 ios) {
		return ios.appStore;
	}

	public static void accessRebuildDataList(CalvatixMainFrame_IOS7 ios) {
		ios.rebuildDataList();
	}

	public static AppStore accessAppStore(CalvatixMainFrame_IOS7 ios) {
		return ios.appStore;
	}

	public static MainScrollBarView getScrollBar(CalvatixMainFrame_IOS7 ios) {
		return ios.scrollBar;
	}

	public static View getFocusView(CalvatixMainFrame_IOS7 ios) {
		return ios.focusView;
	}

	/** 根据当前焦点所在的视图发送对应的消息 **/
	public static void dispatchFocusMessage(CalvatixMainFrame_IOS7 ios) {
		if (ios.folderView != null && ios.folderView.hasFocus()) {
			ios.m = new Message();
			ios.uiHandler.removeMessages(ios.focusMessageId);
			if (!ios.folderView.hasSelection()) {
				ios.m.what = 13;
			} else {
				ios.m.what = 11;
			}
			ios.uiHandler.sendMessage(ios.m);
		} else if (ios.alertMenu != null && ios.alertMenu.isShowing()) {
			if (!ios.alertMenu.editMode) {
				ios.m = new Message();
				ios.uiHandler.removeMessages(ios.focusMessageId);
				ios.m.what = 10;
				ios.uiHandler.sendMessage(ios.m);
			} else {
				ios.m = new Message();
				ios.uiHandler.removeMessages(ios.focusMessageId);
				ios.m.what = 4;
				ios.uiHandler.sendMessage(ios.m);
			}
		} else {
			View currentFocus = ios.getActivity().getCurrentFocus();
			if (currentFocus == ios.sideLayout) {
				// Side indexes 0 to 2 share code 16, index 3 sends 17 and index 4 sends 18. Any
				// other index sends nothing.
				switch (ios.sideLayout.getCurrentIndex()) {
					case 0:
					case 1:
					case 2:
						ios.m = new Message();
						ios.uiHandler.removeMessages(ios.focusMessageId);
						ios.m.what = 16;
						ios.uiHandler.sendMessage(ios.m);
						break;
					case 3:
						ios.m = new Message();
						ios.uiHandler.removeMessages(ios.focusMessageId);
						ios.m.what = 17;
						ios.uiHandler.sendMessage(ios.m);
						break;
					case 4:
						ios.m = new Message();
						ios.uiHandler.removeMessages(ios.focusMessageId);
						ios.m.what = 18;
						ios.uiHandler.sendMessage(ios.m);
						break;
					default:
						break;
				}
			} else if (currentFocus == ios.gridView) {
				// Code 15 is sent only for an in-range selection whose entry is a folder. For
				// example, with 8 entries, a selection of 8 or a plug-in app entry sends 14, as
				// does a null dataList.
				if (ios.dataList != null && ios.gridView != null && ios.gridView.getSelection() >= 0
						&& ios.dataList.size() > ios.gridView.getSelection()
						&& ios.dataList.get(ios.gridView.getSelection()).type == 1) {
					Message message = new Message();
					message.what = 15;
					ios.uiHandler.sendMessage(message);
				} else {
					Message message = new Message();
					message.what = 14;
					ios.uiHandler.sendMessage(message);
				}
			}
		}
	}

	public static PageListener getPageListener(CalvatixMainFrame_IOS7 ios) {
		return ios.pageListener;
	}

	/**
	 * launcherStateOf, accessLauncherState and fetchLauncherState all return getLauncherState().
	 */
	public static FrameContext launcherStateOf(CalvatixMainFrame_IOS7 ios) {
		return ios.getLauncherState();
	}

	public static FrameContext accessLauncherState(CalvatixMainFrame_IOS7 ios) {
		return ios.getLauncherState();
	}

	public static void accessResetFocusState(CalvatixMainFrame_IOS7 ios) {
		ios.resetFocusState();
	}

	public static FrameContext fetchLauncherState(CalvatixMainFrame_IOS7 ios) {
		return ios.getLauncherState();
	}

	/**
	 * Clears and refills the same list instance rather than replacing it, so anything holding the
	 * reference sees the new content. Each folder category is added only when it is non-empty, in
	 * a fixed order that starts with game center (code 8).
	 */
	private void rebuildDataList() {
		if (dataList == null) {
			dataList = new ArrayList<FolderItem>();
		} else {
			dataList.clear();
		}
        AppInfo[] gameCenterApps = appStore.loadApps(8);
        if (gameCenterApps != null && gameCenterApps.length > 0) {
            FolderItem item = new FolderItem();
            item.type = 1;
            item.kind = 6;
            item.title = getActivity().getString(R.string.main_folder_label_game_center);
            item.apps = gameCenterApps;
            dataList.add(item);
        }
		AppInfo[] installedNormalApps = appStore.loadApps(2);
		if (installedNormalApps != null && installedNormalApps.length > 0) {
			FolderItem item = new FolderItem();
			item.type = 1;
			item.kind = 0;
			item.title = getActivity().getString(R.string.main_folder_label_installed_app);
			item.apps = installedNormalApps;
			dataList.add(item);
		}
        AppInfo[] allApps = appStore.loadApps(1);
        if (allApps != null && allApps.length > 0) {
            FolderItem item = new FolderItem();
            item.type = 1;
            item.kind = 1;
            item.title = getActivity().getString(R.string.main_folder_label_all_app);
            item.apps = allApps;
            dataList.add(item);
        }
		AppInfo[] recentlyInstallApps = appStore.loadApps(0);
		if (recentlyInstallApps != null && recentlyInstallApps.length > 0) {
			FolderItem item = new FolderItem();
			item.type = 1;
			item.kind = 2;
			item.title = getActivity().getString(R.string.main_folder_label_recently_install_app);
			item.apps = recentlyInstallApps;
			dataList.add(item);
		}
        AppInfo[] allGames = appStore.loadApps(6);
        if (allGames != null && allGames.length > 0) {
            FolderItem item = new FolderItem();
            item.type = 1;
            item.kind = 4;
            item.title = getActivity().getString(R.string.main_folder_label_all_game);
            item.apps = allGames;
            dataList.add(item);
        }
        AppInfo[] liteGames = appStore.loadApps(7);
        if (liteGames != null && liteGames.length > 0) {
            FolderItem item = new FolderItem();
            item.type = 1;
            item.kind = 5;
            item.title = getActivity().getString(R.string.main_folder_label_lite_game);
            item.apps = liteGames;
            dataList.add(item);
        }
		AppInfo[] otherSettingApps = appStore.loadApps(4);
		if (otherSettingApps != null && otherSettingApps.length > 0) {
			FolderItem item = new FolderItem();
			item.type = 1;
			item.kind = 3;
			item.title = getActivity().getString(R.string.main_folder_label_other_setting);
			item.apps = otherSettingApps;
			dataList.add(item);
		}
		// Plug-in apps (code 5) come after every folder, one type 0 entry per app. If only
		// installed apps and three plug-in apps exist, the list holds one folder of kind 0
		// followed by three app entries.
		AppInfo[] plugApps = appStore.loadApps(5);
		if (plugApps != null && plugApps.length > 0) {
			for (AppInfo appInfo : plugApps) {
				FolderItem item = new FolderItem();
				item.type = 0;
				item.app = appInfo;
				dataList.add(item);
			}
		}
		// Notifies the adapter only after the whole list is rebuilt, so the grid never redraws
		// from a half-filled list.
		gridAdapter.notifyDataSetChanged();
	}
}
