/*
 * Builds a full-width popup shown at the bottom of the window for one app. It has three fixed
 * action buttons and two tab buttons, and each tab owns a lazily built group of three more
 * buttons. A group is attached to the shared content area only while its tab has focus. Every
 * action button carries an integer tag from 0 to 8. applyItems enables and relabels buttons by
 * that same index, and a click passes the tag and the item given to show to the registered
 * listener, then dismisses the popup.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.calvatix.launcher.frame.drawrect.SFButton;
import com.calvatix.launcher.frame.drawrect.SFLinearLayout;

import java.util.ArrayList;

public class AppActionPopup {

	/**
	 * Top-row action with tag 0; applyItems also resets its icon. secondButton and thirdButton
	 * carry tags 1 and 2.
	 */
	public SFButton firstButton;

	public SFButton secondButton;

	public ImageView iconView;

	public SFButton thirdButton;

	/**
	 * Has no tag; its clicks go to its own listener rather than clickListener, and gaining focus
	 * attaches startGroup.
	 */
	public SFButton startTabButton;

	public SFButton endTabButton;

	/**
	 * Cached by getGroup: built once, then reused and moved in and out of contentContainer.
	 */
	public SFLinearLayout startGroup;

	public SFLinearLayout endGroup;

	/**
	 * Holds at most one group at a time, because every path that adds a group calls removeAllViews
	 * first.
	 */
	public FrameLayout contentContainer;

	public View rootView;

	public Context context;

	public View anchorView;

	public PopupWindow popupWindow;

	public LayoutInflater inflater;

	/**
	 * Set by show and read by clickListener; while null, a click only dismisses the popup.
	 */
	public ItemSelectListener listener;

	/**
	 * Passed back unchanged with every selection; may be null.
	 */
	public AppBean currentItem;

	public PackageManager packageManager;

	/**
	 * 焦点变化监听
	 */
	public View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Only SFButton views react, and losing focus does nothing; tab, top-row and group
			// buttons all share this listener.
			if (v instanceof SFButton) {
				SFButton item = (SFButton) v;
				if (hasFocus) {
					// Tabs are checked before the top row, and any other SFButton is treated as a
					// possible group child.
					if (v == startTabButton) {
						showStartGroup(AppActionPopup.this);
						// Requests focus for the tab again after its group has been swapped into
						// the container.
						startTabButton.requestFocus();

					} else if (v == endTabButton) {
						showEndGroup(AppActionPopup.this);
						endTabButton.requestFocus();
					} else if (item == firstButton || item == secondButton || item == thirdButton) {
						// Moving to a top-row button removes any attached group and calls
						// hideSecondLayer on both tabs.
						contentContainer.removeAllViews();
						startTabButton.hideSecondLayer();
						endTabButton.hideSecondLayer();
					} else {
						// v may be one of start group items
						boolean popNextButtonFocus = false;
						// A focused group child calls showSecondLayer on its own tab while the
						// group stays attached; the flag skips the end-group test once the start
						// group matched.
						SFLinearLayout startGroup = getGroup(0);
						if (startGroup != null && startGroup.containsView(item)) {
							startTabButton.showSecondLayer();
							popNextButtonFocus = true;
						}

						if (!popNextButtonFocus) {
							// v may be one of end group items
							SFLinearLayout endGroup = getGroup(1);
							if (endGroup != null && endGroup.containsView(item)) {
								endTabButton.showSecondLayer();
							}
						}
					}
				}
			}
		}
	};

	/**
	 * Inflates and wires the views, then builds the window. An exception during inflation or
	 * wiring is only logged, and the window is still created from whatever rootView holds.
	 */
	public AppActionPopup(Context context, View anchorView) {
		this.context = context;
		this.anchorView = anchorView;
		inflater = LayoutInflater.from(context);
		packageManager = context.getPackageManager();

		try {
			rootView = inflater.inflate(R.layout.popup_app_action, null);

			iconView = (ImageView) rootView.findViewById(R.id.video_action_icon);

			firstButton = (SFButton) rootView.findViewById(R.id.video_action_item_1);

			secondButton = (SFButton) rootView.findViewById(R.id.video_action_item_2);

			thirdButton = (SFButton) rootView.findViewById(R.id.video_action_item_3);

			startTabButton = (SFButton) rootView.findViewById(R.id.app_action_category_1);

			endTabButton = (SFButton) rootView.findViewById(R.id.app_action_category_2);

			contentContainer = (FrameLayout) rootView.findViewById(R.id.app_action_content);

			firstButton.bindViews();
			firstButton.setEnabled(true);
			// Tags 0 to 2 are read back by clickListener and match indexes 0 to 2 in applyItems.
			firstButton.setTag(0);
			firstButton.setOnFocusChangeListener(focusChangeListener);
			firstButton.setOnClickListener(clickListener);

			secondButton.bindViews();
			secondButton.setEnabled(true);
			secondButton.setTag(1);
			secondButton.setOnFocusChangeListener(focusChangeListener);
			secondButton.setOnClickListener(clickListener);

			thirdButton.bindViews();
			thirdButton.setEnabled(true);
			thirdButton.setTag(2);
			thirdButton.setOnFocusChangeListener(focusChangeListener);
			thirdButton.setOnClickListener(clickListener);

			startTabButton.bindViews();
			startTabButton.setEnabled(true);
			startTabButton.setOnFocusChangeListener(focusChangeListener);
			startTabButton.setOnClickListener(new StartTabClickListener(this));

			endTabButton.bindViews();
			endTabButton.setEnabled(true);
			endTabButton.setOnFocusChangeListener(focusChangeListener);
			endTabButton.setOnClickListener(new EndTabClickListener(this));

			// 预先创建两个分组
			getGroup(0);
			getGroup(1);

			// Scales the root only; the groups are not attached to rootView yet, so getGroup
			// scales each one itself.
			DensityUtils.ScreenScaler.scaleView(rootView, false);

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Width fills the screen and height wraps the content. The transparent background together
		// with outside-touchable lets a touch outside the popup dismiss it.
		popupWindow = new PopupWindow(rootView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		popupWindow.setAnimationStyle(R.style.AppActionPopupAnimation);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setOutsideTouchable(true);
	}

	/**
	 * Clears the container and both tab layers, then attaches the start group centred under the
	 * start tab. The group is scaleSize(680) wide, and its left margin is the tab's focus-bounds
	 * centre minus half that width. For a tab centred at x 500 with a scale of 1, the margin is
	 * 160 and the group spans 160 to 840.
	 */
	public static void showStartGroup(AppActionPopup popup) {
		// select start group
		popup.contentContainer.removeAllViews();
		popup.startTabButton.hideSecondLayer();
		popup.endTabButton.hideSecondLayer();
		SFLinearLayout startGroup = popup.getGroup(0);
		if (startGroup != null) {
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DensityUtils.ScreenScaler.scaleSize(680),
					LayoutParams.MATCH_PARENT);
			params.leftMargin = popup.startTabButton.getFocusBounds().centerX() - DensityUtils.ScreenScaler.scaleSize(340);
			popup.contentContainer.addView(startGroup, params);
		}
	}

	/**
	 * Same steps as showStartGroup, using the end group and the end tab's centre.
	 */
	public static void showEndGroup(AppActionPopup popup) {
		// select end group
		popup.contentContainer.removeAllViews();
		popup.startTabButton.hideSecondLayer();
		popup.endTabButton.hideSecondLayer();
		SFLinearLayout endGroup = popup.getGroup(1);
		if (endGroup != null) {
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DensityUtils.ScreenScaler.scaleSize(680),
					LayoutParams.MATCH_PARENT);
			params.leftMargin = popup.endTabButton.getFocusBounds().centerX() - DensityUtils.ScreenScaler.scaleSize(340);
			popup.contentContainer.addView(endGroup, params);
		}
	}

	/**
	 * Returns the start group for 0 and the end group for 1, building and caching it on first use;
	 * any other type gives null. Building reads the tab buttons' ids, so it must run after the
	 * constructor has found the tabs.
	 */
	public final SFLinearLayout getGroup(int type) {
		switch (type) {
		case 0:
			if (startGroup == null) {
				startGroup = new SFLinearLayout(context);
				startGroup.setPadding(40, 0, 40, 0);
				startGroup.setBackgroundResource(R.drawable.app_action_group_bg);
				startGroup.setOrientation(LinearLayout.HORIZONTAL);
				startGroup.setGravity(Gravity.CENTER);

				// All three children share these params: full height, and full width with weight
				// 1, so the buttons split the row equally.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
						LayoutParams.FILL_PARENT, 1.0f);
				params.leftMargin = 5;
				params.rightMargin = 5;

				LayoutInflater inflater = LayoutInflater.from(context);
				SFButton first = (SFButton) inflater.inflate(R.layout.item_app_action_button, null);
				// Pressing down from any group button moves focus to the group's tab.
				first.setNextFocusDownId(startTabButton.getId());

				first.bindViews();
				first.setEnabled(true);
				first.setIcon(R.drawable.app_action_lock);
				first.setLabel(context.getString(R.string.calvatix_launcher_popup_app_control_btn_label_childlock));
				// Tags 3, 4 and 5 follow the order in which the children are added, and applyItems
				// relies on that when it reads getChildAt(0) to getChildAt(2).
				first.setTag(3);
				first.setOnFocusChangeListener(focusChangeListener);
				first.setOnClickListener(clickListener);
				startGroup.addView(first, params);

				SFButton second = (SFButton) inflater.inflate(R.layout.item_app_action_button, null);
				second.setNextFocusDownId(startTabButton.getId());

				second.bindViews();
				second.setEnabled(true);
				second.setIcon(R.drawable.app_action_whitelist);
				second.setTag(4);
				second.setLabel(context.getString(R.string.calvatix_launcher_popup_app_control_btn_label_clear));
				second.setOnClickListener(clickListener);
				second.setOnFocusChangeListener(focusChangeListener);
				startGroup.addView(second, params);

				SFButton third = (SFButton) inflater.inflate(R.layout.item_app_action_button, null);
				third.setNextFocusDownId(startTabButton.getId());

				third.bindViews();
				third.setEnabled(true);
				third.setIcon(R.drawable.app_action_home);
				third.setTag(5);
				third.setLabel(context.getString(R.string.calvatix_launcher_popup_app_control_btn_label_boot));
				third.setOnClickListener(clickListener);
				third.setOnFocusChangeListener(focusChangeListener);
				startGroup.addView(third, params);

				// The padding and margins above are raw values; scaleView adjusts the finished
				// group.
				DensityUtils.ScreenScaler.scaleView(startGroup, false);
			}
			return startGroup;
		case 1:
			if (endGroup == null) {
				endGroup = new SFLinearLayout(context);
				endGroup.setPadding(40, 0, 40, 0);
				endGroup.setBackgroundResource(R.drawable.app_action_group_bg);
				endGroup.setOrientation(LinearLayout.HORIZONTAL);
				endGroup.setGravity(Gravity.CENTER);

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
						LayoutParams.FILL_PARENT, 1.0f);
				params.leftMargin = 5;
				params.rightMargin = 5;

				LayoutInflater inflater = LayoutInflater.from(context);
				SFButton first = (SFButton) inflater.inflate(R.layout.item_app_action_button, null);
				first.setNextFocusDownId(endTabButton.getId());

				first.bindViews();
				first.setEnabled(true);
				first.setIcon(R.drawable.app_action_details);
				first.setLabel(context.getString(R.string.calvatix_launcher_popup_app_control_btn_label_gsetting));
				// Tags 6 to 8 match end-group child indexes 0 to 2 in applyItems.
				first.setTag(6);
				first.setOnClickListener(clickListener);
				first.setOnFocusChangeListener(focusChangeListener);
				endGroup.addView(first, params);

				SFButton second = (SFButton) inflater.inflate(R.layout.item_app_action_button, null);
				second.setNextFocusDownId(endTabButton.getId());

				second.bindViews();
				second.setEnabled(true);
				second.setIcon(R.drawable.app_action_update);
				second.setTag(7);
				second.setLabel(context.getString(R.string.calvatix_launcher_popup_app_control_btn_label_update));
				second.setOnClickListener(clickListener);
				second.setOnFocusChangeListener(focusChangeListener);
				endGroup.addView(second, params);

				SFButton third = (SFButton) inflater.inflate(R.layout.item_app_action_button, null);
				third.setNextFocusDownId(endTabButton.getId());

				third.bindViews();
				third.setEnabled(true);
				third.setIcon(R.drawable.app_action_install);
				third.setTag(8);
				third.setLabel(context.getString(R.string.calvatix_launcher_popup_app_control_btn_label_reinstall));
				third.setOnClickListener(clickListener);
				third.setOnFocusChangeListener(focusChangeListener);
				endGroup.addView(third, params);

				DensityUtils.ScreenScaler.scaleView(endGroup, false);
			}
			return endGroup;
		}
		return null;
	}

	/**
	 * 点击监听
	 */
	public View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				// A view without an Integer tag makes this unboxing throw; the exception is logged
				// and the popup stays open.
				int item = (Integer) v.getTag();
				if (listener != null) {
					listener.onItemSelected(item, currentItem);
				}
				// Dismisses after notifying, whether or not a listener is set.
				popupWindow.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * 判断PopupWindow是否已经显示
	 */
	public boolean isShowing() {
		// Reports false when no window exists.
		if (popupWindow != null) {
			return popupWindow.isShowing();
		} else {
			return false;
		}
	}

	/**
	 * 显示PopupWindow
	 * 
	 * @param currentItem
	 *            当前选中的item
	 */
	public void show(AppBean currentItem, ItemSelectListener listener) {
		// Stores the item and listener for later clicks before showing. The icon lookup tries
		// AppHelper.getIconForPackage first and falls back to the package manager. Icon errors are
		// caught separately, so the popup still opens.
		try {
			this.currentItem = currentItem;
			this.listener = listener;
			if (currentItem != null) {
				try {
					if (iconView != null) {
						Drawable icon = AppHelper.getIconForPackage(context, currentItem.packageName);
						if (icon == null) {
							icon = AppHelper.getAppIcon(packageManager, this.currentItem.packageName);
						}
						iconView.setImageDrawable(icon);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Shown at the bottom of the anchor's window with no offset.
			popupWindow.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Configures up to nine buttons by index. items[i] equal to 1 enables the button tagged i, any
	 * other value disables it, and a non-null subItems[i] replaces its label. Nothing changes if
	 * subItems is null or the lengths differ. Entries past index 8 are ignored, and buttons with
	 * no entry keep their state. For example, items {1, 0} with labels {"Move", null} enables the
	 * first button, disables the second and keeps the second button's label.
	 */
	public void applyItems(int[] items, String[] subItems) {
		if (subItems == null || items.length != subItems.length) {
			return;
		}

		// start group
		SFLinearLayout start = getGroup(0);

		// end group
		SFLinearLayout end = getGroup(1);

		// Visibility is restored for these four views on every call; firstButton is not touched
		// here.
		secondButton.setVisibility(View.VISIBLE);
		thirdButton.setVisibility(View.VISIBLE);
		startTabButton.setVisibility(View.VISIBLE);
		endTabButton.setVisibility(View.VISIBLE);

		for (int i = 0; i < items.length; i++) {
			switch (i) {
			case 0:
				// The first button's icon is reset whenever items has an index 0.
				firstButton.setIcon(R.drawable.app_action_move);
				firstButton.setEnabled(items[i] == 1);
				if (subItems[i] != null) {
					firstButton.setLabel(subItems[i]);
				}
				break;
			case 1:
				secondButton.setEnabled(items[i] == 1);
				if (subItems[i] != null) {
					secondButton.setLabel(subItems[i]);
				}
				break;
			case 2:
				thirdButton.setEnabled(items[i] == 1);
				if (subItems[i] != null) {
					thirdButton.setLabel(subItems[i]);
				}
				break;
			case 3:
				if (start != null) {
					View v = start.getChildAt(0);
					if (v != null && v instanceof SFButton) {
						v.setEnabled(items[i] == 1);
						if (subItems[i] != null) {
							((SFButton) v).setLabel(subItems[i]);
						}
					}
				}
				break;
			case 4:
				if (start != null) {
					View v = start.getChildAt(1);
					if (v != null && v instanceof SFButton) {
						v.setEnabled(items[i] == 1);
						if (subItems[i] != null) {
							((SFButton) v).setLabel(subItems[i]);
						}
					}
				}
				break;
			case 5:
				if (start != null) {
					View v = start.getChildAt(2);
					if (v != null && v instanceof SFButton) {
						v.setEnabled(items[i] == 1);
						if (subItems[i] != null) {
							((SFButton) v).setLabel(subItems[i]);
						}
					}
				}
				break;
			case 6:
				if (end != null) {
					View v = end.getChildAt(0);
					if (v != null && v instanceof SFButton) {
						v.setEnabled(items[i] == 1);
						if (subItems[i] != null) {
							((SFButton) v).setLabel(subItems[i]);
						}
					}
				}
				break;
			case 7:
				if (end != null) {
					View v = end.getChildAt(1);
					if (v != null && v instanceof SFButton) {
						v.setEnabled(items[i] == 1);
						if (subItems[i] != null) {
							((SFButton) v).setLabel(subItems[i]);
						}
					}
				}
				break;
			case 8:
				if (end != null) {
					View v = end.getChildAt(2);
					if (v != null && v instanceof SFButton) {
						v.setEnabled(items[i] == 1);
						if (subItems[i] != null) {
							((SFButton) v).setLabel(subItems[i]);
						}
					}
				}
				break;
			}
		}
		// add tab enable
		if (start != null) {
			// A tab is enabled only while its group has an enabled child, so disabling all three
			// group entries disables the tab.
			startTabButton.setEnabled(start.hasEnabledChild());
		}

		if (end != null) {
			endTabButton.setEnabled(end.hasEnabledChild());
		}
		ArrayList<View> oa = new ArrayList<View>();
		oa.add(firstButton);
		oa.add(secondButton);
		oa.add(thirdButton);
		oa.add(startTabButton);
		oa.add(endTabButton);
		// The focus chain is built over the five top-level views only; group children reach their
		// tab through the next-focus-down set in getGroup.
		CommonParams.setupFocusChain(oa, true);
		if (start != null) {
			start.refreshState();
		}
		if (end != null) {
			end.refreshState();
		}
		// Leaves no group attached after configuring; one is attached again when a tab gains
		// focus.
		contentContainer.removeAllViews();
	}

	public interface ItemSelectListener {
		public void onItemSelected(int type, AppBean item);
	}
}
