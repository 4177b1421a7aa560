/*
 * Drives the launcher's home screen: it binds the clock, date, network and storage icons, the four
 * menu entries, a usage progress view and an app icon list laid out by category. Views are looked
 * up and rescaled once in onActivityCreated. After that, onResume and onVisibilityChanged(true)
 * both refresh every indicator and reload the app list for the current category. Helper objects
 * built with this fragment (gesture, menu, item, animation and broadcast listeners) read and
 * change its private state only through the static accessors. Dialogs are created lazily in
 * onPageSelected, and each pause or hide dismisses them and moves focus onto a guard view.
 */
package com.calvatix.launcher.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvatix.launcher.view.AppIconLinearLayout;
import com.calvatix.launcher.view.AppIconListView;
import com.calvatix.launcher.view.TimeClockView;
import com.calvatix.launcher.view.scalemenu.FocusableTextView;
import com.calvatix.launcher.view.scalemenu.ProgressNumberView;
import com.calvatix.launcher.view.scalemenu.ScaleLinearLayout;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import unnamed.AppBean;
import unnamed.AppListener;
import unnamed.SortDialog;
import unnamed.ConfirmDialog;
import unnamed.PopupDialog;
import unnamed.OptionsDialog;
import unnamed.ItemChangeHandler;
import unnamed.CategoryAnimationListener;
import unnamed.GestureListener;
import unnamed.MenuListener;
import unnamed.AppChangeListener;
import unnamed.AppChangeReceiver;
import unnamed.PanelAnimationListener;
import unnamed.ItemClickListener;
import unnamed.ItemLongClickListener;
import unnamed.MoreClickListener;
import unnamed.StorageUtils;
import unnamed.ScreenScale;
import unnamed.MenuCallback;
import unnamed.OnItemChangeListener;

/**
 * The listener and dialog helpers live in another package, so they cannot touch these private
 * fields directly; any new state they need must be exposed through a static accessor like the ones
 * below.
 */
public class CalvatixMainFragment extends BaseFragment {
	private FocusableTextView firstMenuText;
	private FocusableTextView secondMenuText;
	private FocusableTextView thirdMenuText;
	private FocusableTextView fourthMenuText;
	private ImageView iconImage;
	private ImageView networkIcon;
	private ImageView storageIcon;
	private ScaleLinearLayout categoryMenu;
	private TimeClockView clockView;
	private TextView dateText;
	private TextView titleText;
	private AppIconListView appList;
	/**
	 * Starts at -1 and is passed unchanged to getApps on the first resume. showCategory treats
	 * -100 as "show nothing" and gives titles only to 0 through 3.
	 */
	private int category = -1;
	private List<AppBean> appBeans;
	private AppBean selectedApp;
	private View focusGuardView;
	private LinearLayout topPanel;
	private LinearLayout leftPanel;
	private LinearLayout categoryPanel;
	private ProgressNumberView progressView;
	/**
	 * Holds the view that had focus when the screen was paused or hidden, so helpers can restore
	 * it later through getSavedFocus.
	 */
	private View savedFocus = null;
	private int pageIndex = 0;
	/**
	 * Set by onVisibilityChanged; onPause saves focus only while this is true, because the hide
	 * branch has already saved it and parked focus on the guard view.
	 */
	private boolean visible = true;
	private OptionsDialog optionsDialog;
	private SortDialog sortDialog;
	private ConfirmDialog confirmDialog;
	private PopupDialog popupDialog;
	/**
	 * Read from resources on the first updateClock call and cached, so later ticks skip the
	 * resource lookup.
	 */
	private String dateFormat;
	private ArrayList<String> pendingNames;
	/**
	 * These helpers are built during field initialisation, before onCreate, so at construction
	 * time every view field of this fragment is still null.
	 */
	private OnItemChangeListener itemChangeListener = new ItemChangeHandler(this);
	private GestureDetector gestureDetector;
	private GestureDetector.OnGestureListener gestureListener = new GestureListener(this);
	private MenuCallback menuCallback = new MenuListener(this);
	private AppListener appListener = new AppChangeListener(this);
	private BroadcastReceiver appChangeReceiver = new AppChangeReceiver(this);
	/**
	 * Created in onCreate and registered with the receiver on every resume.
	 */
	private IntentFilter appChangeFilter;

	/**
	 * Static accessors let the externally defined listeners reach private fields; each one simply
	 * reads or writes one field of the given fragment.
	 */
	public static FocusableTextView getFirstMenuText(CalvatixMainFragment paramCalvatixMainFragment) {
		return paramCalvatixMainFragment.firstMenuText;
	}

	public static FocusableTextView getSecondMenuText(CalvatixMainFragment paramCalvatixMainFragment) {
		return paramCalvatixMainFragment.secondMenuText;
	}

	public static FocusableTextView getThirdMenuText(CalvatixMainFragment paramCalvatixMainFragment) {
		return paramCalvatixMainFragment.thirdMenuText;
	}

	public static FocusableTextView getFourthMenuText(CalvatixMainFragment paramCalvatixMainFragment) {
		return paramCalvatixMainFragment.fourthMenuText;
	}

	public static ImageView getNetworkIcon(CalvatixMainFragment paramCalvatixMainFragment) {
		return paramCalvatixMainFragment.networkIcon;
	}

	public static ImageView getStorageIcon(CalvatixMainFragment paramCalvatixMainFragment) {
		return paramCalvatixMainFragment.storageIcon;
	}

	public static ScaleLinearLayout getCategoryMenu(CalvatixMainFragment paramCalvatixMainFragment) {
		return paramCalvatixMainFragment.categoryMenu;
	}

	public static AppIconListView getAppList(CalvatixMainFragment paramCalvatixMainFragment) {
		return paramCalvatixMainFragment.appList;
	}

	public static LinearLayout getTopPanel(CalvatixMainFragment paramCalvatixMainFragment) {
		return paramCalvatixMainFragment.topPanel;
	}

	public static LinearLayout getCategoryPanel(CalvatixMainFragment paramCalvatixMainFragment) {
		return paramCalvatixMainFragment.categoryPanel;
	}

	public static List getAppBeans(CalvatixMainFragment paramCalvatixMainFragment) {
		return paramCalvatixMainFragment.appBeans;
	}

	/**
	 * The value stored here decides which list showCategory, onResume and onVisibilityChanged
	 * load, so set it before calling switchCategory.
	 */
	public static void setCategory(CalvatixMainFragment paramCalvatixMainFragment, int paramInt) {
		paramCalvatixMainFragment.category = paramInt;
	}

	public static int getCategory(CalvatixMainFragment paramCalvatixMainFragment) {
		return paramCalvatixMainFragment.category;
	}

	public static View getSavedFocus(CalvatixMainFragment paramCalvatixMainFragment) {
		return paramCalvatixMainFragment.savedFocus;
	}

	public static ProgressNumberView getProgressView(CalvatixMainFragment paramCalvatixMainFragment) {
		return paramCalvatixMainFragment.progressView;
	}

	public static int getPageIndex(CalvatixMainFragment paramCalvatixMainFragment) {
		return paramCalvatixMainFragment.pageIndex;
	}

	public static void setPageIndex(CalvatixMainFragment paramCalvatixMainFragment, int paramInt) {
		paramCalvatixMainFragment.pageIndex = paramInt;
	}

	public static void setSelectedApp(CalvatixMainFragment paramCalvatixMainFragment, AppBean paramAppBean) {
		paramCalvatixMainFragment.selectedApp = paramAppBean;
	}

	public static AppBean getSelectedApp(CalvatixMainFragment paramCalvatixMainFragment) {
		return paramCalvatixMainFragment.selectedApp;
	}

	public static View getFocusGuardView(CalvatixMainFragment paramCalvatixMainFragment) {
		return paramCalvatixMainFragment.focusGuardView;
	}

	@Override
	public void onCreate(Bundle paramBundle) {
		// Only non-view state is prepared here, because the layout is not inflated until
		// onCreateView.
		String str = "CalvatixMainFragment";
		String msg = "onCreate";

		Log.d(str, msg);

		super.onCreate(paramBundle);
		ArrayList<String> localArrayList = new ArrayList<String>();
		this.pendingNames = localArrayList;
		// restoreFocus is inherited; it is cleared so the base class starts without a pending
		// focus restore.
		this.restoreFocus = false;
		IntentFilter localIntentFilter = new IntentFilter();
		this.appChangeFilter = localIntentFilter;
		// The receiver is registered for this single custom action only, so other broadcasts never
		// reach AppChangeReceiver.
		String str2 = "com.calvatix.launcher.app.change";
		this.appChangeFilter.addAction(str2);
		// Page names are loaded only when the inherited focusController already exists at this
		// point; otherwise the pages keep no names.
		if (this.focusController != null) {
			Resources localResources = getResources();
			String[] arrayOfString = localResources
					.getStringArray(2131361795);
			setPageNames(arrayOfString);
		}
		Activity localActivity = getActivity();
		GestureDetector.OnGestureListener localOnGestureListener = this.gestureListener;
		// The detector needs the attached activity as its context, which onCreate can provide;
		// onMotionEvent later feeds it every touch event.
		GestureDetector localGestureDetector = new GestureDetector(
				localActivity, localOnGestureListener);
		this.gestureDetector = localGestureDetector;
	}

	@Override
	public View onCreateView(LayoutInflater paramLayoutInflater,
			ViewGroup paramViewGroup, Bundle paramBundle) {
		int layoutId = 2130903050;
		String str2 = "CalvatixMainFragment";
		String str3 = "onCreateView";
		Log.d(str2, str3);
		// Passing false lets the fragment manager attach the view to the container, so inflate
		// does not add it a second time.
		return paramLayoutInflater.inflate(layoutId, paramViewGroup, false);
	}

	@Override
	public void onActivityCreated(Bundle paramBundle) {
		String str2 = "CalvatixMainFragment";
		String str3 = "onActivityCreated";
		Log.d(str2, str3);
		super.onActivityCreated(paramBundle);
		int i = 2131034204;
		// Every view lookup must come before the scaling block further down, because that block
		// reads and rewrites the layout params of these fields.
		ScaleLinearLayout localScaleLinearLayout = (ScaleLinearLayout) getView()
				.findViewById(i);
		this.categoryMenu = localScaleLinearLayout;
		OnItemChangeListener localOnItemChangeListener = this.itemChangeListener;
		// Focus changes inside the category menu are reported to ItemChangeHandler.
		this.categoryMenu.setOnItemChangeListener(localOnItemChangeListener);
		int j = 2131034201;
		TimeClockView localTimeClockView = (TimeClockView) getView()
				.findViewById(j);
		this.clockView = localTimeClockView;
		int k = 2131034202;
		TextView localTextView1 = (TextView) getView().findViewById(k);
		this.dateText = localTextView1;
		int l = 2131034209;
		ImageView localImageView1 = (ImageView) getView().findViewById(l);
		this.networkIcon = localImageView1;
		int m = 2131034210;
		ImageView localImageView2 = (ImageView) getView().findViewById(m);
		this.storageIcon = localImageView2;
		int n = 2131034205;
		FocusableTextView localFocusableTextView1 = (FocusableTextView) getView()
				.findViewById(n);
		this.firstMenuText = localFocusableTextView1;
		FocusableTextView localFocusableTextView2 = this.firstMenuText;
		int i1 = 2131165197;
		localFocusableTextView2.setText(i1);
		int i2 = 2131034208;
		FocusableTextView localFocusableTextView3 = (FocusableTextView) getView()
				.findViewById(i2);
		this.thirdMenuText = localFocusableTextView3;
		FocusableTextView localFocusableTextView4 = this.thirdMenuText;
		int i3 = 2131165196;
		localFocusableTextView4.setText(i3);
		int i4 = 2131034206;
		FocusableTextView localFocusableTextView5 = (FocusableTextView) getView()
				.findViewById(i4);
		this.secondMenuText = localFocusableTextView5;
		FocusableTextView localFocusableTextView6 = this.secondMenuText;
		int i5 = 2131165194;
		localFocusableTextView6.setText(i5);
		int i6 = 2131034207;
		FocusableTextView localFocusableTextView7 = (FocusableTextView) getView()
				.findViewById(i6);
		this.fourthMenuText = localFocusableTextView7;
		FocusableTextView localFocusableTextView8 = this.fourthMenuText;
		int i7 = 2131165195;
		localFocusableTextView8.setText(i7);
		int i8 = 2131034211;
		ProgressNumberView localProgressNumberView = (ProgressNumberView) getView()
				.findViewById(i8);
		this.progressView = localProgressNumberView;
		int i9 = 2131034212;
		ImageView localImageView3 = (ImageView) getView().findViewById(i9);
		this.iconImage = localImageView3;
		int i10 = 2131034215;
		AppIconListView localAppIconListView = (AppIconListView) getView()
				.findViewById(i10);
		this.appList = localAppIconListView;
		AppIconListView localAppIconListView2 = this.appList;
		// Click, long click and "more" events from the icon list go to three separate helper
		// classes, each built with this fragment.
		localAppIconListView2.setOnItemClickListener(new ItemClickListener(
				this));
		AppIconListView localAppIconListView3 = this.appList;
		localAppIconListView3
				.setOnItemLongClickListener(new ItemLongClickListener(this));
		AppIconListView localAppIconListView4 = this.appList;
		localAppIconListView4
				.setOnMoreClickListener(new MoreClickListener(this));
		int i11 = 2131034200;
		LinearLayout localLinearLayout1 = (LinearLayout) getView()
				.findViewById(i11);
		this.leftPanel = localLinearLayout1;
		int i12 = 2131034203;
		LinearLayout localLinearLayout2 = (LinearLayout) getView()
				.findViewById(i12);
		this.topPanel = localLinearLayout2;
		int i13 = 2131034213;
		LinearLayout localLinearLayout3 = (LinearLayout) getView()
				.findViewById(i13);
		this.categoryPanel = localLinearLayout3;
		int i14 = 2131034214;
		TextView localTextView2 = (TextView) getView().findViewById(i14);
		this.titleText = localTextView2;
		int i15 = 2131034199;
		View localView1 = getView().findViewById(i15);
		this.focusGuardView = localView1;
		// Layout values from XML are rescaled for the current screen. Integer values go through
		// scale, while top margins go through scaleFloat and are then truncated by the int cast;
		// for example a scaled 12.7 becomes 12.
		ScreenScale localScreenScale = ScreenScale.getInstance();
		LinearLayout localLinearLayout4 = this.leftPanel;
		LinearLayout.LayoutParams localLayoutParams1 = (LinearLayout.LayoutParams) localLinearLayout4.getLayoutParams();
		int i16 = localLayoutParams1.leftMargin;
		int i17 = localScreenScale.scale(i16);
		localLayoutParams1.leftMargin = i17;
		int i18 = localLayoutParams1.topMargin;
		float f2 = i18;
		f2 = localScreenScale.scaleFloat(f2);
		int i19 = (int) f2;
		localLayoutParams1.topMargin = i19;
		LinearLayout localLinearLayout5 = this.leftPanel;
		localLinearLayout5.setLayoutParams(localLayoutParams1);
		TextView localTextView3 = this.dateText;
		LinearLayout.LayoutParams localLayoutParams2 = (LinearLayout.LayoutParams) localTextView3.getLayoutParams();
		int i20 = localLayoutParams2.leftMargin;
		int i21 = localScreenScale.scale(i20);
		localLayoutParams2.leftMargin = i21;
		TextView localTextView4 = this.dateText;
		localTextView4.setLayoutParams(localLayoutParams2);
		TextView localTextView5 = this.dateText;
		float f4 = localTextView5.getTextSize();
		f4 = localScreenScale.scaleFloat(f4);
		// Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the already-scaled pixel size is used as is
		// instead of being read as sp.
		localTextView5.setTextSize(0, f4);
		LinearLayout localLinearLayout6 = this.topPanel;
		LinearLayout.LayoutParams localLayoutParams3 = (LinearLayout.LayoutParams) localLinearLayout6.getLayoutParams();
		int i22 = localLayoutParams3.topMargin;
		float f5 = i22;
		f5 = localScreenScale.scaleFloat(f5);
		int i23 = (int) f5;
		localLayoutParams3.topMargin = i23;
		LinearLayout localLinearLayout7 = this.topPanel;
		localLinearLayout7.setLayoutParams(localLayoutParams3);
		FocusableTextView localFocusableTextView9 = this.secondMenuText;
		LinearLayout.LayoutParams localLayoutParams4 = (LinearLayout.LayoutParams) localFocusableTextView9
				.getLayoutParams();
		// The second menu entry is scaled first, and the fourth and third entries then copy its
		// already-scaled width and height. This ordering matters: moving those blocks above this
		// one would copy unscaled values.
		int i24 = localLayoutParams4.width;
		int i25 = localScreenScale.scale(i24);
		localLayoutParams4.width = i25;
		int i26 = localLayoutParams4.height;
		int i27 = localScreenScale.scale(i26);
		localLayoutParams4.height = i27;
		int i28 = localLayoutParams4.leftMargin;
		int i29 = localScreenScale.scale(i28);
		localLayoutParams4.leftMargin = i29;
		FocusableTextView localFocusableTextView10 = this.secondMenuText;
		localFocusableTextView10.setLayoutParams(localLayoutParams4);
		FocusableTextView localFocusableTextView11 = this.fourthMenuText;
		LinearLayout.LayoutParams localLayoutParams5 = (LinearLayout.LayoutParams) localFocusableTextView11
				.getLayoutParams();
		// Width and height are copied, not scaled again. If scale mapped 100 to 150, the fourth
		// entry would get 150, not 225; only its own left margin goes through scale.
		int i30 = localLayoutParams4.width;
		localLayoutParams5.width = i30;
		int i31 = localLayoutParams4.height;
		localLayoutParams5.height = i31;
		int i32 = localLayoutParams5.leftMargin;
		int i33 = localScreenScale.scale(i32);
		localLayoutParams5.leftMargin = i33;
		FocusableTextView localFocusableTextView12 = this.fourthMenuText;
		localFocusableTextView12.setLayoutParams(localLayoutParams5);
		FocusableTextView localFocusableTextView13 = this.thirdMenuText;
		LinearLayout.LayoutParams localLayoutParams6 = (LinearLayout.LayoutParams) localFocusableTextView13
				.getLayoutParams();
		int i34 = localLayoutParams4.width;
		localLayoutParams6.width = i34;
		int i35 = localLayoutParams4.height;
		localLayoutParams6.height = i35;
		int i36 = localLayoutParams6.leftMargin;
		int i37 = localScreenScale.scale(i36);
		localLayoutParams6.leftMargin = i37;
		FocusableTextView localFocusableTextView14 = this.thirdMenuText;
		localFocusableTextView14.setLayoutParams(localLayoutParams6);
		ScaleLinearLayout localScaleLinearLayout2 = this.categoryMenu;
		LinearLayout.LayoutParams localLayoutParams7 = (LinearLayout.LayoutParams) localScaleLinearLayout2
				.getLayoutParams();
		int i38 = localLayoutParams7.height;
		int i39 = localScreenScale.scale(i38);
		localLayoutParams7.height = i39;
		ScaleLinearLayout localScaleLinearLayout3 = this.categoryMenu;
		localScaleLinearLayout3.setLayoutParams(localLayoutParams7);
		ImageView localImageView4 = this.iconImage;
		LinearLayout.LayoutParams localLayoutParams8 = (LinearLayout.LayoutParams) localImageView4
				.getLayoutParams();
		int i40 = localLayoutParams8.width;
		int i41 = localScreenScale.scale(i40);
		localLayoutParams8.width = i41;
		int i42 = localLayoutParams8.leftMargin;
		int i43 = localScreenScale.scale(i42);
		localLayoutParams8.leftMargin = i43;
		int i44 = localLayoutParams8.topMargin;
		float f19 = i44;
		f19 = localScreenScale.scaleFloat(f19);
		int i45 = (int) f19;
		localLayoutParams8.topMargin = i45;
		ImageView localImageView5 = this.iconImage;
		localImageView5.setLayoutParams(localLayoutParams8);
		AppIconListView localAppIconListView1 = this.appList;
		LinearLayout.LayoutParams localLayoutParams9 = (LinearLayout.LayoutParams) localAppIconListView1
				.getLayoutParams();
		int i46 = localLayoutParams9.leftMargin;
		int i47 = localScreenScale.scale(i46);
		localLayoutParams9.leftMargin = i47;
		int i48 = localLayoutParams9.rightMargin;
		int i49 = localScreenScale.scale(i48);
		localLayoutParams9.rightMargin = i49;
		AppIconListView localAppIconListView5 = this.appList;
		localAppIconListView5.setLayoutParams(localLayoutParams9);
		ImageView localImageView6 = this.networkIcon;
		LinearLayout.LayoutParams localLayoutParams10 = (LinearLayout.LayoutParams) localImageView6
				.getLayoutParams();
		int i50 = localLayoutParams10.width;
		int i51 = localScreenScale.scale(i50);
		localLayoutParams10.width = i51;
		int i52 = localLayoutParams10.height;
		int i53 = localScreenScale.scale(i52);
		localLayoutParams10.height = i53;
		int i54 = localLayoutParams10.leftMargin;
		int i55 = localScreenScale.scale(i54);
		localLayoutParams10.leftMargin = i55;
		ImageView localImageView7 = this.networkIcon;
		localImageView7.setLayoutParams(localLayoutParams10);
		ImageView localImageView8 = this.storageIcon;
		LinearLayout.LayoutParams localLayoutParams11 = (LinearLayout.LayoutParams) localImageView8
				.getLayoutParams();
		int i56 = localLayoutParams11.width;
		int i57 = localScreenScale.scale(i56);
		localLayoutParams11.width = i57;
		int i58 = localLayoutParams11.height;
		int i59 = localScreenScale.scale(i58);
		localLayoutParams11.height = i59;
		int i60 = localLayoutParams11.leftMargin;
		int i61 = localScreenScale.scale(i60);
		localLayoutParams11.leftMargin = i61;
		ImageView localImageView9 = this.storageIcon;
		localImageView9.setLayoutParams(localLayoutParams11);
		int shit = 2131034185;
		// This container gets a top padding of 130 scaled and truncated, and zero on the other
		// three sides, replacing any padding set in XML.
		View localView2 = getView().findViewById(shit);
		int i62 = 0;
		float f36 = 130.0F;
		float f35 = ScreenScale.getInstance().scaleFloat(f36);
		int i65 = (int) f35;
		localView2.setPadding(i62, i65, i62, 0);
		TextView localTextView6 = this.titleText;
		// The inherited scaleViewLayout helper handles these three views instead of the inline
		// arithmetic above.
		scaleViewLayout(localTextView6);
		FocusableTextView localFocusableTextView19 = this.firstMenuText;
		scaleViewLayout(localFocusableTextView19);
		ProgressNumberView localProgressNumberView19 = this.progressView;
		scaleViewLayout(localProgressNumberView19);
	}

	@Override
	public final boolean onBackKey() {
		boolean handled = true;
		if (this.focusController != null && this.focusController.isShowing()) {
			this.focusController.hide();
		} else if (getDrawerController() != null
				&& getDrawerController().isOpen()) {
			getDrawerController().close();
		} else {
			handled = false;
		}
		return handled;
	}

	@Override
	public void onResume() {
		String str1 = "CalvatixMainFragment";
		String str2 = "onResume";
		Log.d(str1, str2);
		super.onResume();
		// The order is navigation reset, then receiver registration, then indicator refresh, then
		// list reload, and last the slide-in animation, so the panel animates with fresh content.
		resetNavigation();
		showNavigation();
		Activity localActivity = getActivity();
		BroadcastReceiver localBroadcastReceiver = this.appChangeReceiver;
		IntentFilter localIntentFilter = this.appChangeFilter;
		// Paired with the unregisterReceiver call in onPause, so the receiver is registered only
		// between resume and pause.
		localActivity.registerReceiver(localBroadcastReceiver, localIntentFilter);
		setLauncherTitle((String) null);
		checkStorageFiles();
		updateClock(false);
		updateNetworkIcon();
		hideTitle();
		updateProgress(false);
		navigateToPage(19);

		// Reloads the list from preferences on every resume, so changes made while paused show up.
		// With the initial value -1, getApps is asked for category -1.
		int currentCategory = this.category;

		List<AppBean> localList = getPreferences().getApps(currentCategory);

		appBeans = localList;

		AppIconListView localAppIconListView = appList;
		List<AppBean> localList2 = appBeans;
		localAppIconListView.setBeanList(localList2);

		// The left panel replays its slide-in on every resume, not only the first.
		slideInLeftPanel();
	}

	/**
	 * Unlike the resume and visibility paths, which pass false, this refresh passes true through
	 * to setPercent.
	 */
	public static void refreshProgress(CalvatixMainFragment paramCalvatixMainFragment) {
		paramCalvatixMainFragment.updateProgress(true);
	}

	private void updateProgress(boolean paramBoolean) {
		// The ratio is turned into a whole percent by truncation; for example 0.456 becomes 45.6
		// and then 45.
		float f1 = getPreferences().getUsageRatio();
		float f2 = 100.0F;
		float f3 = f1 * f2;
		int percent = (int) f3;
		this.progressView.setPercent(percent, paramBoolean);
	}

	private void slideInLeftPanel() {
		LinearLayout localLinearLayout1 = leftPanel;
		// Type 1 is Animation.RELATIVE_TO_SELF, so the panel starts one full width of itself to
		// the left and moves to its laid-out position over 300 ms on X only.
		Animation localTranslateAnimation1 = new TranslateAnimation(1, -1.0F,
				1, 0.0F, 1, 0.0F, 1, 0.0F);
		long localTranslateAnimation2 = 300;
		localTranslateAnimation1.setDuration(localTranslateAnimation2);
		AnimationSet localAnimationSet1 = new AnimationSet(false);
		localAnimationSet1.addAnimation(localTranslateAnimation1);
		PanelAnimationListener localPanelAnimationListener = new PanelAnimationListener(
				this);
		// A new PanelAnimationListener is attached on each call and receives this animation's
		// start and end events.
		localAnimationSet1.setAnimationListener(localPanelAnimationListener);
		leftPanel.startAnimation(localAnimationSet1);
	}

	@Override
	public final void onVisibilityChanged(boolean paramBoolean) {
		super.onVisibilityChanged(paramBoolean);
		// The flag is stored before either branch runs, so onPause sees the new state.
		this.visible = paramBoolean;
		if (paramBoolean) {
			setLauncherTitle((String) null);
			// This mirrors onResume with three differences: the clock is updated with true, and
			// there is no navigation reset and no receiver registration, since the fragment stays
			// resumed while hidden.
			updateClock(true);
			updateNetworkIcon();
			hideTitle();
			navigateToPage(19);
			checkStorageFiles();

			updateProgress(false);

			int currentCategory = this.category;
			List<AppBean> localList = getPreferences().getApps(currentCategory);
			appBeans = localList;
			AppIconListView localAppIconListView = appList;
			List<AppBean> localList2 = appBeans;
			localAppIconListView.setBeanList(localList2);
			slideInLeftPanel();
		} else {
			navigateToPage(59);
			Activity localActivity = getActivity();
			if (localActivity != null) {
				// Focus is saved and moved to the guard view only when an activity is attached,
				// and the guard is used only if it was found in the layout.
				savedFocus = localActivity.getCurrentFocus();
				if (focusGuardView != null) {
					focusGuardView.setFocusable(true);
					focusGuardView.requestFocus();
				}
			}

			// Open dialogs are closed whenever the screen is hidden, so none stays over another
			// screen.
			dismissDialogs();
		}
	}

	/**
	 * Each dialog is dismissed only if it was ever created and is currently showing; dialogs never
	 * created stay null and are skipped.
	 */
	private void dismissDialogs() {
		if ((optionsDialog != null) && (optionsDialog.isShowing())) {
			optionsDialog.dismiss();
		}
		if ((sortDialog != null) && (sortDialog.isShowing())) {
			sortDialog.dismiss();
		}
		if ((confirmDialog != null) && (confirmDialog.isShowing())) {
			confirmDialog.dismiss();
		}
		if ((popupDialog != null) && (popupDialog.isShowing())) {
			popupDialog.dismiss();
		}
	}

	@Override
	public void onPause() {
		String str1 = "CalvatixMainFragment";
		String str2 = "onPause";
		Log.d(str1, str2);
		super.onPause();
		Activity localActivity = getActivity();
		BroadcastReceiver localBroadcastReceiver = this.appChangeReceiver;
		localActivity.unregisterReceiver(localBroadcastReceiver);
		boolean bool = this.visible;
		// When already hidden, this is skipped so it does not overwrite the focus saved by
		// onVisibilityChanged with the guard view.
		if ((bool) && (getActivity() != null)) {
			Activity localFocusActivity = getActivity();
			View localCurrentFocus = localFocusActivity.getCurrentFocus();
			savedFocus = localCurrentFocus;
			View localGuardView = focusGuardView;
			localGuardView.setFocusable(true);
			View localGuardView2 = focusGuardView;
			localGuardView2.requestFocus();
		}

		dismissDialogs();
	}

	@Override
	public void onDestroy() {
		String str1 = "CalvatixMainFragment";
		String str2 = "onDestroy";
		Log.d(str1, str2);
		super.onDestroy();
		// Only the listener reference is cleared; the receiver and the other helpers keep theirs.
		this.appListener = null;
	}

	@Override
	public void onDetach() {
		String str1 = "CalvatixMainFragment";
		String str2 = "onDetach";
		Log.d(str1, str2);
		super.onDetach();
	}

	@Override
	public final boolean onMotionEvent(MotionEvent paramMotionEvent) {
		String str2 = "test";
		String str3 = "onTouchEvent";
		Log.e(str2, str3);
		GestureDetector localGestureDetector = gestureDetector;
		// Touches go to the GestureDetector, which calls back into GestureListener; its return
		// value tells the caller whether the event was consumed.
		return localGestureDetector.onTouchEvent(paramMotionEvent);
	}

	@Override
	public final boolean onKeyCodeEvent(int paramInt, KeyEvent paramKeyEvent) {
		// Only ACTION_DOWN (0) is inspected; key-up and repeat events go straight to the base
		// class.
		if (paramKeyEvent.getAction() == 0) {
			switch (paramInt) {
			// KEYCODE_BACK (4) and KEYCODE_ESCAPE (111) share this handling.
			case 4:
			case 111: {
				// Back first resets every icon that is in a special state
				boolean handled = false;
				// Only the currently attached children are checked, and every one of them is
				// reset, not just the first. An icon can be both in edit mode and moving, and each
				// state is cleared.
				for (int k = 0; k < appList.getChildCount(); k++) {
					View localView1 = appList.getChildAt(k);
					if ((localView1 != null) && (localView1 instanceof AppIconLinearLayout)) {
						AppIconLinearLayout localAppIconLinearLayout1 = (AppIconLinearLayout) localView1;
						if (localAppIconLinearLayout1.isEditMode()) {
							localAppIconLinearLayout1.exitEditMode();
							// Leaving edit mode re-selects the icon so that the highlight stays on
							// it.
							localAppIconLinearLayout1.setSelected(true);
							handled = true;
						}
						if (localAppIconLinearLayout1.isMoving()) {
							localAppIconLinearLayout1.stopMoving();
							handled = true;
						}
					}
				}
				// Back is consumed only when at least one icon was reset; otherwise it falls
				// through to the base class, which may route it to onBackKey.
				if (handled) {
					return true;
				}
				break;
			}
			// For KEYCODE_DPAD_UP (19), the drawer opens only when the category menu itself has
			// focus. Afterwards the event is still passed to the base class.
			case 19:
				if (getActivity().getCurrentFocus() == categoryMenu) {
					getDrawerController().open();
				}
				break;
			default:
				break;
			}
		}

		boolean superResult = super.onKeyCodeEvent(paramInt, paramKeyEvent);
		return superResult;
	}

	public static MenuCallback getMenuCallback(CalvatixMainFragment paramCalvatixMainFragment) {
		return paramCalvatixMainFragment.menuCallback;
	}

	public static void setPopupDialog(CalvatixMainFragment paramCalvatixMainFragment, PopupDialog paramPopupDialog) {
		paramCalvatixMainFragment.popupDialog = paramPopupDialog;
	}

	public static PopupDialog getPopupDialog(CalvatixMainFragment paramCalvatixMainFragment) {
		return paramCalvatixMainFragment.popupDialog;
	}

	@Override
	protected final void onPageSelected(int paramInt) {
		switch (paramInt) {
		case 0:
			ConfirmDialog localConfirmDialog1 = confirmDialog;
			if (localConfirmDialog1 == null) {
				Activity localActivity = getActivity();
				ConfirmDialog localConfirmDialog2 = new ConfirmDialog(
						localActivity);
				confirmDialog = localConfirmDialog2;
			}
			ConfirmDialog localConfirmDialog3 = confirmDialog;
			// The confirm and sort dialogs receive preferences on every show, while the options
			// dialog receives them only when it is created.
			localConfirmDialog3.setPreferences(getPreferences());
			ConfirmDialog localConfirmDialog4 = confirmDialog;
			AppBean localAppBean1 = selectedApp;
			localConfirmDialog4.setApp(localAppBean1);
			ConfirmDialog localConfirmDialog5 = confirmDialog;
			localConfirmDialog5.show();
			break;
		case 1:
			SortDialog localSortDialog1 = sortDialog;
			if (localSortDialog1 == null) {
				Activity localActivity2 = getActivity();
				SortDialog localSortDialog2 = new SortDialog(
						localActivity2);
				sortDialog = localSortDialog2;
			}

			SortDialog localSortDialog3 = sortDialog;
			localSortDialog3.setPreferences(getPreferences());
			SortDialog localSortDialog4 = sortDialog;
			AppBean localAppBean2 = selectedApp;
			localSortDialog4.setApp(localAppBean2);
			SortDialog localSortDialog5 = sortDialog;
			localSortDialog5.show();
			break;
		case 2:
			OptionsDialog localOptionsDialog1 = optionsDialog;
			if (localOptionsDialog1 == null) {
				Activity localActivity3 = getActivity();
				OptionsDialog localOptionsDialog2 = new OptionsDialog(
						localActivity3);
				optionsDialog = localOptionsDialog2;
				OptionsDialog localOptionsDialog3 = optionsDialog;
				localOptionsDialog3.setPreferences(getPreferences());
			}

			OptionsDialog localOptionsDialog4 = optionsDialog;
			AppBean localAppBean3 = selectedApp;
			localOptionsDialog4.setApp(localAppBean3);
			OptionsDialog localOptionsDialog5 = optionsDialog;
			localOptionsDialog5.show();
			break;
		default:
			break;
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	public static void switchCategory(CalvatixMainFragment paramCalvatixMainFragment, int paramInt) {
		paramCalvatixMainFragment.showCategory(paramInt);
	}

	public static void resetCategory(CalvatixMainFragment paramCalvatixMainFragment) {
		paramCalvatixMainFragment.showCategory(0);
	}

	// paramInt: 1 slides the panel in from the right, -1 fades it in from the left, else no animation
	private void showCategory(int paramInt) {
		// Nothing happens without preferences. The list shown comes from the category field, while
		// paramInt only chooses the animation.
		if (getPreferences() != null) {
			int i1 = category;
			// The -100 value clears the list and hides the panel; the title and list visibility
			// are left as they are.
			if (-100 == i1) {
				this.appBeans = null;
				AppIconListView localAppIconListView1 = this.appList;
				List<AppBean> localList = this.appBeans;
				localAppIconListView1.setBeanList(localList);
				this.categoryPanel.setVisibility(4);
			} else {
				int i2 = category;
				// Categories 0 through 3 each get a fixed title string; any other value blanks the
				// title instead of keeping the old one.
				switch (i2) {
				case 0: {
					TextView localTextView1 = this.titleText;
					int i5 = 2131165227;
					localTextView1.setText(i5);
					break;
				}
				case 1: {
					TextView localTextView2 = this.titleText;
					int i6 = 2131165228;
					localTextView2.setText(i6);
					break;
				}
				case 2: {
					TextView localTextView3 = this.titleText;
					int i7 = 2131165226;
					localTextView3.setText(i7);
					break;
				}
				case 3: {
					TextView localTextView4 = this.titleText;
					int i8 = 2131165225;
					localTextView4.setText(i8);
					break;
				}
				default: {
					TextView localTextView5 = this.titleText;
					String str4 = "";
					localTextView5.setText(str4);
				}
				}
				int i9 = category;
				List<AppBean> localList2 = getPreferences().getApps(i9);
				this.appBeans = localList2;
				AppIconListView localAppIconListView2 = this.appList;
				int i11 = 0;
				// The list is made VISIBLE (0), and the panel is made INVISIBLE (4) before any
				// animation starts, so the old content is not seen during the switch.
				localAppIconListView2.setVisibility(i11);
				this.categoryPanel.setVisibility(4);
				Animation localAnimation = null;
				if (paramInt == 1) {
					AnimationSet localAnimationSet1;
					LinearLayout localLinearLayout2;

					localLinearLayout2 = this.categoryPanel;

					localAnimationSet1 = new AnimationSet(false);

					// Relative to its own width, the panel starts one full width to the right and
					// slides into place in 200 ms; resetCategory passes 0 and gets no animation.
					Animation localTranslateAnimation1 = new TranslateAnimation(1,
							1.0F, 1, 0.0F, 1, 0.0F, 1, 0.0F);

					long localTranslateAnimation2 = 200;

					localTranslateAnimation1.setDuration(localTranslateAnimation2);

					localAnimationSet1.addAnimation(localTranslateAnimation1);

					localAnimation = localAnimationSet1;
				} else if (paramInt == -1) {
					AnimationSet localAnimationSet1;
					LinearLayout localLinearLayout2;

					localLinearLayout2 = this.categoryPanel;

					localAnimationSet1 = new AnimationSet(false);

					// Here the panel starts a tenth of its width to the left and fades from
					// transparent to opaque, both over 200 ms.
					Animation localTranslateAnimation1 = new TranslateAnimation(1,
							-0.1F, 1, 0.0F, 1, 0.0F, 1, 0.0F);

					long localTranslateAnimation2 = 200;

					localTranslateAnimation1.setDuration(localTranslateAnimation2);

					Animation localAlphaAnimation = new AlphaAnimation(0.0F, 1.0F);
					localAlphaAnimation.setDuration(localTranslateAnimation2);

					localAnimationSet1.addAnimation(localTranslateAnimation1);
					localAnimationSet1.addAnimation(localAlphaAnimation);

					localAnimation = localAnimationSet1;
				}

				// On the animated paths this method never makes the panel visible again; the new
				// CategoryAnimationListener receives the animation events. Without an animation
				// the panel is shown at once.
				if (localAnimation != null) {
					CategoryAnimationListener localCategoryAnimationListener = new CategoryAnimationListener(
							this);
					localAnimation
							.setAnimationListener(localCategoryAnimationListener);
					this.categoryPanel.startAnimation(localAnimation);
				} else {
					this.categoryPanel.setVisibility(0);
				}

				AppIconListView localAppIconListView = this.appList;
				List<AppBean> localList3 = this.appBeans;
				// The new list is handed over after the animation starts, so the list view swaps
				// content while the panel moves in.
				localAppIconListView.setBeanList(localList3);
			}
		}
	}

	public final void updateNetworkIcon() {
		Activity localActivity = getActivity();
		// Image level 1 means connected and 0 means not; the drawable's level list picks the
		// matching picture.
		boolean bool = StorageUtils.isNetworkConnected(localActivity);
		if (bool) {
			networkIcon.setImageLevel(1);
		} else {
			networkIcon.setImageLevel(0);
		}
	}

	/**
	 * The boolean is passed straight to TimeClockView.setTime, and both views are skipped while
	 * still null, for example before onActivityCreated.
	 */
	public final void updateClock(boolean paramBoolean) {
		Calendar localCalendar = Calendar.getInstance();
		if (this.clockView != null) {
			TimeClockView localTimeClockView = this.clockView;
			localTimeClockView.setTime(localCalendar, paramBoolean);
		}
		if (this.dateText != null) {
			TextView localTextView = this.dateText;
			if (this.dateFormat == null) {
				Resources localResources = getResources();
				int formatId = 2131165186;

				String str2 = localResources.getString(formatId);
				this.dateFormat = str2;
			}
			String str3 = this.dateFormat;

			// Formatting uses Locale.CHINA, so the result does not follow the device locale.
			SimpleDateFormat localSimpleDateFormat = new SimpleDateFormat(str3,
					Locale.CHINA);

			str3 = localSimpleDateFormat.format(localCalendar.getTime());

			String dayName = null;

		// Field 7 is Calendar.DAY_OF_WEEK, where 1 is SUNDAY and 7 is SATURDAY; each value maps to
		// its own string resource, and these seven cases cover every value Calendar returns.
		switch (localCalendar.get(7)) {
		case 1: {
				Resources localResources6 = getResources();
				int i15 = 2131165193;
				dayName = localResources6.getString(i15);
				break;
			}
		case 2: {
				Resources localResources7 = getResources();
				int i16 = 2131165187;
				dayName = localResources7.getString(i16);
				break;
			}
		case 3: {
				Resources localResources8 = getResources();
				int i17 = 2131165188;
				dayName = localResources8.getString(i17);
				break;
			}
		case 4: {
				Resources localResources9 = getResources();
				int i18 = 2131165189;
				dayName = localResources9.getString(i18);
				break;
			}
		case 5: {
				Resources localResources10 = getResources();
				int i19 = 2131165190;
				dayName = localResources10.getString(i19);
				break;
			}
		case 6: {
				Resources localResources11 = getResources();
				int i20 = 2131165191;
				dayName = localResources11.getString(i20);
				break;
			}
		case 7: {
				Resources localResources12 = getResources();
				int i21 = 2131165192;
				dayName = localResources12.getString(i21);
				break;
			}
		default:
			break;
			}

			// The day name is appended directly after the formatted date with no separator; any
			// spacing has to come from the format string or the day string.
			StringBuilder localStringBuilder = new StringBuilder(String.valueOf(str3));

			localTextView.setText(localStringBuilder.append(dayName).toString());
		}
	}

	@Override
	protected final void onMenuKey() {
		// Menu toggles the popup. It only opens when the icon list has focus and its selected
		// index falls inside the loaded list; for example, with 5 apps, index 5 or -1 opens
		// nothing.
		if (focusController != null) {
			boolean bool1 = focusController.isShowing();
			if (bool1) {
				focusController.hide();
			} else {
				Activity localActivity = getActivity();
				if (localActivity != null) {
					AppIconListView localAppIconListView1 = appList;
					Activity localActivity2 = getActivity();

					View localCurrentFocus = localActivity2.getCurrentFocus();
					if (localCurrentFocus == localAppIconListView1) {
						AppIconListView localAppIconListView2 = appList;
						int i = localAppIconListView2.getSelectedIndex();
						List<AppBean> localBeans = appBeans;
						if ((localBeans != null) && (appBeans.size() > 0)
								&& (i >= 0)
								&& (i < appBeans.size())) {
							AppBean localAppBean1 = appBeans.get(i);
							selectedApp = localAppBean1;
							AppBean localAppBean2 = selectedApp;
							focusController.setApp(localAppBean2);
							// The inner menu is reset before showing, so the popup does not reopen
							// on the item last used.
							focusController.menu.reset();
							focusController.show();
						}
					}
				}
			}
		}
	}

	private void setStorageIconVisible(final int resId) {
		// The argument is compared with View.VISIBLE (0) and View.GONE (8); any other value leaves
		// the icon unchanged.
		if (resId == 0) {
			storageIcon.setImageDrawable(getResources().getDrawable(
					2130837638));
			storageIcon.setVisibility(0);
		} else if (resId == 8) {
			storageIcon.setImageDrawable(null);
			storageIcon.setVisibility(8);
		}
	}

	public final void updateStorageState() {
		Activity localActivity = getActivity();
		String str = StorageUtils.getStoragePath(localActivity);
		boolean bool = TextUtils.isEmpty(str);
		// A non-empty primary storage path shows the icon without looking at the path list.
		if (!bool) {
			setStorageIconVisible(0);
		} else {
			Activity localOldSDCard = getActivity();
			String localOldSDCard2 = StorageUtils
					.getStoragePathList(localOldSDCard);
			bool = TextUtils.isEmpty(localOldSDCard2);
			if (!bool) {
				// The list is split on ":=:", and split drops trailing empty strings, so a list of
				// only ":=:" gives length 0 and hides the icon, while "a:=:b" gives 2 and shows
				// it.
				String[] strs = localOldSDCard2.split(":=:");
				int i = strs.length;
				if (i > 0)
					setStorageIconVisible(0);
				else
					setStorageIconVisible(8);
			} else {
				setStorageIconVisible(8);
			}
		}
	}

	public final void checkStorageFiles() {
		Activity localActivity = getActivity();
		// Unlike updateStorageState, this looks only at the primary path and also requires the
		// directory to hold files.
		String storagePath = StorageUtils.getStoragePath(localActivity);
		boolean bool = TextUtils.isEmpty(storagePath);
		if (!bool) {
			File file = new File(storagePath);
			// the icon is shown only for a directory that holds files
			bool = file.exists() && file.listFiles() != null
					&& file.listFiles().length > 0;
		} else {
			bool = false;
		}
		// An empty path, a missing directory or a listFiles result of null (not a directory, or a
		// read error) all hide the icon.
		if (bool)
			setStorageIconVisible(0);
		else
			setStorageIconVisible(8);
	}
}
