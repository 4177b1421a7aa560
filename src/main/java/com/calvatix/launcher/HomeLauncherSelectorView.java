/*
 * Builds a full-screen, focus-navigable dialog view that offers two home choices: this app on the
 * left, another launcher on the right. The constructor picks that other launcher, builds the
 * nested LauncherSelectorView, labels both panels and attaches click listeners to them. A choice
 * reaches the outer selectionListener, which may start a home activity and then calls
 * dismissListener. The same dismissListener also fires on Back or Escape, so the owner must set it
 * for the dialog to close.
 */
package com.calvatix.launcher;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.bugly.crashreport.R;

import java.util.List;

import unnamed.AppHelper;
import unnamed.AppBean;
import unnamed.LauncherSelectorClickListener;
import unnamed.LauncherUtils;
import unnamed.RightPanelClickListener;
import unnamed.LeftButtonClickListener;
import unnamed.RightButtonClickListener;
import unnamed.ScreenScaler;

public class HomeLauncherSelectorView {
	/**
	 * The view this object builds and wires; owners add it to their window.
	 */
	public LauncherSelectorView selectorView;
	public Context context;
	/**
	 * The launcher behind the right panel and the "other home" choice. It stays null if none is
	 * found or the lookup throws.
	 */
	public AppBean launchTarget = null;

	public HomeLauncherSelectorView(Context context){
		this.context = context;
		try{
			// A launcher found by AppHelper is used first; the home-intent scan below runs only
			// when it returns null.
			this.launchTarget = AppHelper.findKnownLauncher(context);
			if(this.launchTarget == null){
				// fall back to the first system home activity
				final Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_HOME);
				// Lists every activity that can handle the home intent, in the order the package
				// manager returns them.
				final List<ResolveInfo> list = this.context.getPackageManager().queryIntentActivities(intent, 0);
				final int sz = list.size();
				for(int i=0; i<sz; ++i){
					final ResolveInfo info = list.get(i);
					final ApplicationInfo appInfo = this.context.getPackageManager().getPackageInfo(info.activityInfo.packageName, PackageManager.GET_CONFIGURATIONS).applicationInfo;
					// Accepts the first preinstalled app, or an update of one, and breaks there. A
					// third-party launcher listed earlier is skipped.
					if(appInfo != null && ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0 || (appInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) > 0)){
						this.launchTarget = new AppBean();
						final ActivityInfo activityInfo = info.activityInfo;
						this.launchTarget.packageName = activityInfo.packageName;
						this.launchTarget.className = activityInfo.name;
						break;
					}
				}
			}
		}catch(Exception e){ e.printStackTrace(); }
		selectorView = new LauncherSelectorView(context);
		// Labels, icons and click listeners are attached only when a target exists. Without one,
		// the panels and buttons stay blank and have no handlers.
		if(this.launchTarget != null){
			selectorView.leftLabel.setText(R.string.app_name);
			selectorView.rightLabel.setText(AppHelper.getAppLabel(selectorView.getContext(), launchTarget.packageName));
			selectorView.leftIcon.setImageResource(R.drawable.launcher_selector_icon);
			// Uses AppHelper's package drawable first and asks the PackageManager-based icon
			// lookup only when that gives null.
			Drawable drawable = AppHelper.getPackageDrawable(selectorView.getContext(), launchTarget.packageName);
			if(drawable == null){
				PackageManager packageManager = selectorView.getContext().getPackageManager();
				drawable = AppHelper.getAppIcon(packageManager, launchTarget.packageName);
			}
			selectorView.rightIcon.setImageDrawable(drawable);
			selectorView.leftPanel.setOnClickListener(new LauncherSelectorClickListener(selectorView));
			selectorView.rightPanel.setOnClickListener(new RightPanelClickListener(selectorView));
			selectorView.leftButton.setOnClickListener(new LeftButtonClickListener(selectorView));
			selectorView.rightButton.setOnClickListener(new RightButtonClickListener(selectorView));
		}
		// Set even when no target was found, so onSelectedListener is never left null by this
		// constructor.
		selectorView.setOnSelectedListener(this.selectionListener);
	}

	/**
	 * Builds its widget tree in code. A black full-size background holds a centered card with a
	 * title, two item panels, a divider and two buttons, each placed by RelativeLayout rules
	 * against the previous item's id.
	 */
	public class LauncherSelectorView extends RelativeLayout{
		public RelativeLayout leftPanel;
		public View leftHighlight;
		public ImageView leftIcon;
		public TextView leftLabel;
		public RelativeLayout rightPanel;
		public View rightHighlight;
		public ImageView rightIcon;
		public TextView rightLabel;
		public Button leftButton;
		public Button rightButton;
		/**
		 * Receives the choice result; the outer constructor sets it to selectionListener.
		 */
		public SelectionListener onSelectedListener = null;

		public LauncherSelectorView(Context context){
			super(context);
			this.setBackgroundColor(Color.BLACK);
			int w,h;
			RelativeLayout internalLY = new RelativeLayout(context);
			internalLY.setBackgroundResource(R.drawable.launcher_selector_bg);
			// Every size and margin goes through ScreenScaler from a fixed base value. The text
			// sizes use COMPLEX_UNIT_PX, so the scaled numbers are applied as raw pixels.
			w = ScreenScaler.instance.scaleWidth(1000);
			h = ScreenScaler.instance.scaleInt(640);
			android.widget.RelativeLayout.LayoutParams lp = new android.widget.RelativeLayout.LayoutParams(w, h);
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			this.addView(internalLY, lp);

			//title
			final int titleID = R.id.home_selector_title;
			{
				TextView title = new TextView(context);
				title.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenScaler.instance.scaleFloatByWidth(38));
				title.setTextColor(Color.WHITE);
				title.setText(R.string.calvatix_launcher_selector_title);
				// The id lets the two panels be placed with BELOW rules relative to the title.
				title.setId(titleID);
				lp = new android.widget.RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				lp.leftMargin = ScreenScaler.instance.scaleWidth(90);
				lp.topMargin = ScreenScaler.instance.scaleInt(76);
				internalLY.addView(title, lp);
			}

			//left panel
			w = ScreenScaler.instance.scaleWidth(330);
			// This w and h pair is shared by both panels. The right panel reuses it, so any
			// reassignment before it would change its size too.
			h = ScreenScaler.instance.scaleInt(240);
			final int leftPanelID = R.id.home_selector_leftpanel;
			{
				leftPanel = new RelativeLayout(context);
				leftPanel.setFocusable(true);
				leftPanel.setFocusableInTouchMode(true);
				leftPanel.setBackgroundResource(R.drawable.launcher_selector_item_bg);
				leftPanel.setId(leftPanelID);
				// Pointing left-focus at itself keeps D-pad Left on the left panel from moving
				// focus out of the card.
				leftPanel.setNextFocusLeftId(leftPanelID);
				lp = new android.widget.RelativeLayout.LayoutParams(w, h);
				lp.addRule(RelativeLayout.BELOW, titleID);
				lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				lp.leftMargin = ScreenScaler.instance.scaleWidth(150);
				lp.topMargin = ScreenScaler.instance.scaleInt(40);
				internalLY.addView(leftPanel, lp);
			}

			//right panel
			final int rightPanelID = R.id.home_selector_rightpanel;
			{
				rightPanel = new RelativeLayout(context);
				rightPanel.setFocusable(true);
				rightPanel.setFocusableInTouchMode(true);
				rightPanel.setBackgroundResource(R.drawable.launcher_selector_item_bg);
				rightPanel.setId(rightPanelID);
				// Mirrors the left panel: D-pad Right on the right panel keeps focus in place.
				rightPanel.setNextFocusRightId(rightPanelID);
				lp = new android.widget.RelativeLayout.LayoutParams(w, h);
				lp.addRule(RelativeLayout.BELOW, titleID);
				lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				lp.topMargin = ScreenScaler.instance.scaleInt(40);
				lp.rightMargin = ScreenScaler.instance.scaleWidth(150);
				internalLY.addView(rightPanel, lp);
			}

			//highlight
			leftHighlight = new View(context);
			leftPanel.addView(leftHighlight, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			rightHighlight = new View(context);
			rightPanel.addView(rightHighlight, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

			//left icon
			final int leftIconID = R.id.home_selector_lefticon;
			{
				leftIcon = new ImageView(context);
				leftIcon.setScaleType(ImageView.ScaleType.FIT_XY);
				leftIcon.setId(leftIconID);
				w = ScreenScaler.instance.scaleWidth(140);
				// Both sides use scaleWidth(140), so the icon is always square whatever the
				// screen's aspect ratio.
				h = ScreenScaler.instance.scaleWidth(140);
				lp = new android.widget.RelativeLayout.LayoutParams(w, h);
				lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
				lp.topMargin = ScreenScaler.instance.scaleInt(20);
				leftPanel.addView(leftIcon, lp);
			}

			//right icon
			final int rightIconID = R.id.home_selector_righticon;
			{
				rightIcon = new ImageView(context);
				rightIcon.setScaleType(ImageView.ScaleType.FIT_XY);
				rightIcon.setId(rightIconID);
				w = ScreenScaler.instance.scaleWidth(140);
				h = ScreenScaler.instance.scaleWidth(140);
				lp = new android.widget.RelativeLayout.LayoutParams(w, h);
				lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
				lp.topMargin = ScreenScaler.instance.scaleInt(20);
				rightPanel.addView(rightIcon, lp);
			}

			//label title left
			{
				leftLabel = new TextView(context);
				leftLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenScaler.instance.scaleFloatByWidth(34));
				leftLabel.setTextColor(0xFF494949);
				leftLabel.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
				lp = new android.widget.RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				lp.addRule(RelativeLayout.BELOW, leftIconID);
				lp.topMargin = ScreenScaler.instance.scaleInt(18);
				leftPanel.addView(leftLabel, lp);
			}

			//label title right
			{
				rightLabel = new TextView(context);
				rightLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenScaler.instance.scaleFloatByWidth(34));
				rightLabel.setTextColor(0xFF494949);
				rightLabel.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
				lp = new android.widget.RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				lp.addRule(RelativeLayout.BELOW, rightIconID);
				lp.topMargin = ScreenScaler.instance.scaleInt(18);
				rightPanel.addView(rightLabel, lp);
			}

			//divider
			final int dividerID = R.id.home_selector_divider;
			{
				View divider = new View(context);
				divider.setBackgroundColor(0x64FFFFFF);
				divider.setId(dividerID);
				w = ScreenScaler.instance.scaleWidth(800);
				h = ScreenScaler.instance.scaleInt(2);
				lp = new android.widget.RelativeLayout.LayoutParams(w, h);
				// Anchored below the left panel only. Both panels share one height and top margin,
				// so the right one ends at the same line.
				lp.addRule(RelativeLayout.BELOW, leftPanelID);
				lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
				lp.topMargin = ScreenScaler.instance.scaleInt(42);
				internalLY.addView(divider, lp);
			}

			//button left
			{
				leftButton = new Button(context);
				leftButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenScaler.instance.scaleFloatByWidth(40));
				leftButton.setTextColor(0xFF494949);
				leftButton.setText(R.string.calvatix_launcher_selector_left_btn_content);
				leftButton.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
				leftButton.setFocusable(true);
				// Buttons can take D-pad focus but are not focusable in touch mode, unlike the
				// panels, so a tap triggers them without first moving focus.
				leftButton.setFocusableInTouchMode(false);
				leftButton.setBackgroundResource(R.drawable.launcher_selector_item_bg);
				w = ScreenScaler.instance.scaleWidth(360);
				h = ScreenScaler.instance.scaleInt(90);
				lp = new android.widget.RelativeLayout.LayoutParams(w, h);
				lp.addRule(RelativeLayout.BELOW, dividerID);
				lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				lp.leftMargin = ScreenScaler.instance.scaleWidth(100);
				lp.topMargin = ScreenScaler.instance.scaleInt(18);
				internalLY.addView(leftButton, lp);
			}

			//button right
			{
				rightButton = new Button(context);
				rightButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenScaler.instance.scaleFloatByWidth(40));
				rightButton.setTextColor(0xFF494949);
				rightButton.setText(R.string.calvatix_launcher_selector_right_btn_content);
				rightButton.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
				rightButton.setFocusable(true);
				rightButton.setFocusableInTouchMode(false);
				rightButton.setBackgroundResource(R.drawable.launcher_selector_item_bg);
				w = ScreenScaler.instance.scaleWidth(360);
				h = ScreenScaler.instance.scaleInt(90);
				lp = new android.widget.RelativeLayout.LayoutParams(w, h);
				lp.addRule(RelativeLayout.BELOW, dividerID);
				lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				lp.topMargin = ScreenScaler.instance.scaleInt(18);
				lp.rightMargin = ScreenScaler.instance.scaleWidth(100);
				internalLY.addView(rightButton, lp);
			}
		}

		@Override
		public boolean dispatchKeyEvent(KeyEvent event) {
			// Reacts only to key-down, so a Back press triggers dismissal once rather than again
			// on release.
			if(event.getAction() == KeyEvent.ACTION_DOWN){
				int keyCode = event.getKeyCode();
				if(keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE){
					if(dismissListener != null){
						// Dismissal does not consume the event; it is still passed to super below.
						dismissListener.onDismiss();
					}
				}
			}
			return super.dispatchKeyEvent(event);
		}

		/**
		 * Replaces any previous listener; null is accepted and stored as is.
		 */
		public void setOnSelectedListener(SelectionListener onSelected){
			this.onSelectedListener = onSelected;
		}
	}

	/**
	 * Handles the user's choice. defaultHome=false stores selector state 1 and dismisses.
	 * defaultHome=true starts CalvatixHomeAct when keepHome is true, or otherwise launchTarget if
	 * it exists, then dismisses.
	 */
	public SelectionListener selectionListener = new SelectionListener() {
		@Override
		public void onSelectionResult(boolean defaultHome, boolean keepHome) {
			if(!defaultHome){
				// Uses the application context, so the stored state does not depend on the
				// context's lifetime.
				LauncherUtils.setLauncherSelectorState(context.getApplicationContext(), 1);
				if(dismissListener != null){
					dismissListener.onDismiss();
				}
			}else{
				if(keepHome){
					Intent i = new Intent(context.getApplicationContext(), CalvatixHomeAct.class);
					// FLAG_ACTIVITY_NEW_TASK is required because the launch comes from the
					// application context, not an Activity.
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.getApplicationContext().startActivity(i);
				}else{
					// With no target, nothing is started but the dialog is still dismissed below.
					if(launchTarget != null){
						Intent i = new Intent(Intent.ACTION_MAIN);
						i.setClassName(launchTarget.packageName, launchTarget.className);
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.getApplicationContext().startActivity(i);
					}
				}
				if(dismissListener != null){
					dismissListener.onDismiss();
				}
			}
		}
	};

	/**
	 * Shared by the key handler and selectionListener; while null, both Back/Escape and a choice
	 * leave the view shown.
	 */
	public DismissListener dismissListener = null;

	/**
	 * defaultHome picks between the two branches above; keepHome is read only when defaultHome is
	 * true.
	 */
	public interface SelectionListener {
		void onSelectionResult(boolean defaultHome, boolean keepHome);
	}

	/**
	 * Called at most once per Back/Escape key-down and once per selection result.
	 */
	public interface DismissListener {
		void onDismiss();
	}
}
