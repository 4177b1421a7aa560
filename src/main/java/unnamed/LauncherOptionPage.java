/*
 * Shows launcher settings in two columns, "enabled" and "disabled", and moves a setting between
 * them when the user toggles it. Each time the page resumes, onResume reads a packed display order
 * from shared preferences and builds an OptionItem for each recognised type, using the setting's
 * current state. It then fills both OptionColumn views, which create one OptionItemView per item.
 * Button clicks reach OptionCallbackImpl, which moves the item between the page lists and the
 * column views. It then calls applyOption, which stores the setting and writes the new order back.
 * createView must run before onResume, because onResume uses the column fields it creates.
 */
package unnamed;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvatix.launcher.AppGlobal;
import com.calvatix.launcher.R;
import com.calvatix.launcher.analytics.Event$PageNew;

import java.util.ArrayList;
import java.util.List;

public class LauncherOptionPage extends BasePage {
	/**
	 * Kept in step with the matching column: an item's index in this list must equal its child
	 * index in the column's itemContainer. The callbacks rely on this when they use item.position
	 * to remove from both.
	 */
	public List<OptionItem> enabledItems;
	public List<OptionItem> disabledItems;
	public RelativeLayout rootLayout;
	public OptionColumn enabledColumn;
	public OptionColumn disabledColumn;
	/**
	 * One instance is shared by every item view in both columns, so all toggle and view clicks
	 * reach the same page lists.
	 */
	public OptionCallback callback = new OptionCallbackImpl();
	/**
	 * Runs for focus changes on any item button and recomputes both columns from scratch. The
	 * column holding the focused button is fully opaque and the other is dimmed to half alpha; if
	 * neither holds focus, both are dimmed.
	 */
	public View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (enabledColumn.hasChildFocus()) {
				enabledColumn.setAlpha(1.0f);
			} else {
				enabledColumn.setAlpha(0.5f);
			}
			if (disabledColumn.hasChildFocus()) {
				disabledColumn.setAlpha(1.0f);
			} else {
				disabledColumn.setAlpha(0.5f);
			}
		}
	};
	
	/**
	 * Setting type 1 to 6 chooses the title, icon, stored flag and analytics label; the same code
	 * goes into the packed order value.
	 */
	public class OptionItem {
		public int type;
		public String title;
		public int iconRes;
		public boolean enabled;
		/**
		 * Child index inside the current column, rewritten by OptionColumn.reindex after every
		 * insert or removal; it is not the order nibble.
		 */
		public int position;
	}
	
	/**
	 * One row: icon, title and up to two buttons. Its layout is fixed in the constructor, and bind
	 * chooses which buttons show and what they do.
	 */
	public class OptionItemView extends LinearLayout {
		public OptionItem item;
		public ImageView icon;
		public TextView title;
		public Button toggleButton;
		public Button detailButton;
		/**
		 * Set directly by the column after bind. The button listeners below read it only when
		 * focus changes, so assigning it after bind still takes effect.
		 */
		public OnFocusChangeListener focusListener = null;
		public OptionCallback callback = null;
		
		public OptionItemView(Context context) {
			super(context);
			ScreenScaler scaler = ScreenScaler.instance;
			
			// 图标控件
			icon = new ImageView(context);
			icon.setScaleType(ImageView.ScaleType.FIT_XY);
			LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
					scaler.scaleWidth(60), scaler.scaleWidth(60));
			iconParams.gravity = Gravity.CENTER_VERTICAL;
			iconParams.leftMargin = scaler.scaleWidth(25);
			this.addView(icon, iconParams);
			
			// 标题控件
			title = new TextView(context);
			title.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleFloatByWidth(36));
			title.setTextColor(Color.WHITE);
			title.setGravity(Gravity.CENTER_VERTICAL);
			title.setShadowLayer(scaler.scaleFloat(3), scaler.scaleFloat(2), scaler.scaleFloat(2), 0x40000000);
			LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1.0f);
			titleParams.leftMargin = scaler.scaleWidth(28);
			this.addView(title, titleParams);
			
			// 启用/禁用按钮
			toggleButton = new Button(context);
			toggleButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleFloatByWidth(36));
			toggleButton.setTextColor(Color.WHITE);
			toggleButton.setGravity(Gravity.CENTER);
			toggleButton.setShadowLayer(scaler.scaleFloat(3), scaler.scaleFloat(2), scaler.scaleFloat(2), 0x40000000);
			toggleButton.setBackgroundResource(R.drawable.launcheroption_bg_item);
			LinearLayout.LayoutParams toggleParams = new LinearLayout.LayoutParams(
					scaler.scaleWidth(140), LayoutParams.MATCH_PARENT);
			this.addView(toggleButton, toggleParams);
			
			// 查看按钮
			detailButton = new Button(context);
			detailButton.setId(R.id.option_frame_id_2);
			detailButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleFloatByWidth(36));
			detailButton.setTextColor(Color.WHITE);
			detailButton.setGravity(Gravity.CENTER);
			detailButton.setShadowLayer(scaler.scaleFloat(3), scaler.scaleFloat(2), scaler.scaleFloat(2), 0x40000000);
			detailButton.setBackgroundResource(R.drawable.launcheroption_bg_item);
			LinearLayout.LayoutParams detailParams = new LinearLayout.LayoutParams(
					scaler.scaleWidth(140), LayoutParams.MATCH_PARENT);
			this.addView(detailButton, detailParams);
		}
		
		/**
		 * Enabled items get only a "disable" toggle. Disabled items get an "enable" toggle plus a
		 * "view" button that opens the detail page. Listeners are replaced on each call, so a
		 * reused view follows the latest state.
		 */
		public void bind(OptionItem opt) {
			this.item = opt;
			icon.setImageResource(opt.iconRes);
			title.setText(opt.title);
			
			if (opt.enabled) {
				// 只显示禁用按钮
				detailButton.setVisibility(View.GONE);
				toggleButton.setText(R.string.launcheroption_disable);
				toggleButton.setVisibility(View.VISIBLE);
				toggleButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (callback != null) {
							// The item is read from the field when the click happens, not captured
							// at bind time.
							OptionItem item = OptionItemView.this.item;
							callback.onDisable(item);
						}
					}
				});
				toggleButton.setOnFocusChangeListener(new OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (focusListener != null) {
							focusListener.onFocusChange(v, hasFocus);
						}
					}
				});
			} else {
				// Disabled branch: the detail button is made visible again, because a previous
				// bind for an enabled item may have set it to GONE.
				detailButton.setText(R.string.launcheroption_view);
				detailButton.setVisibility(View.VISIBLE);
				detailButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (callback != null) {
							OptionItem item = OptionItemView.this.item;
							callback.onView(item);
						}
					}
				});
				detailButton.setOnFocusChangeListener(new OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (focusListener != null) {
							focusListener.onFocusChange(v, hasFocus);
						}
					}
				});
				
				// 显示启用和查看按钮
				toggleButton.setText(R.string.launcheroption_enable);
				toggleButton.setVisibility(View.VISIBLE);
				toggleButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (callback != null) {
							OptionItem item = OptionItemView.this.item;
							callback.onEnable(item);
						}
					}
				});
				toggleButton.setOnFocusChangeListener(new OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (focusListener != null) {
							focusListener.onFocusChange(v, hasFocus);
						}
					}
				});
			}
		}
		
		/**
		 * The listener is stored instead of attached to the row, so focus events come only from
		 * the inner buttons, which forward them.
		 */
		@Override
		public void setOnFocusChangeListener(OnFocusChangeListener listener) {
			this.focusListener = listener;
		}
	}
	
	/**
	 * A coloured header with a title, and below it a vertical container of item rows. Item
	 * positions are kept equal to child indexes.
	 */
	public class OptionColumn extends RelativeLayout {
		public Context context;
		public LinearLayout header;
		public TextView titleView;
		public LinearLayout itemContainer;
		
		public OptionColumn(Context context) {
			super(context);
			this.context = context;
			
			// 头部
			header = new LinearLayout(context);
			// This id is the anchor for the BELOW rule that places itemContainer under the header.
			header.setId(R.id.option_frame_id_1);
			header.setOrientation(LinearLayout.HORIZONTAL);
			header.setGravity(Gravity.CENTER);
			RelativeLayout.LayoutParams headerParams = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, ScreenScaler.instance.scaleInt(90));
			this.addView(header, headerParams);
			
			// 头部的文本
			titleView = new TextView(context);
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenScaler.instance.scaleFloatByWidth(40));
			titleView.setTextColor(Color.WHITE);
			titleView.getPaint().setFakeBoldText(true);
			header.addView(titleView, new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			
			// 项目容器
			itemContainer = new LinearLayout(context);
			itemContainer.setOrientation(LinearLayout.VERTICAL);
			itemContainer.setBackgroundColor(0x4C000000);
			itemContainer.setPadding(0, ScreenScaler.instance.scaleInt(38), 0, 0);
			RelativeLayout.LayoutParams itemContainerParams = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			itemContainerParams.addRule(RelativeLayout.BELOW, R.id.option_frame_id_1);
			this.addView(itemContainer, itemContainerParams);
		}
		
		/**
		 * Replaces all rows. Null entries are skipped, and reindex then numbers the views that
		 * were actually added, so positions match child indexes.
		 */
		public void setItems(final String title, final int color,
				final List<OptionItem> items, OptionCallback callback, View.OnFocusChangeListener focusListener) {
			titleView.setText(title);
			header.setBackgroundColor(color);
			itemContainer.removeAllViews();
			for (int i=0; i<items.size(); i++) {
				OptionItem item = items.get(i);
				if (null == item) {
					continue;
				}
				
				OptionItemView itemView = new OptionItemView(context);
				itemView.bind(item);
				itemView.callback = callback;
				itemView.focusListener = focusListener;
				LinearLayout.LayoutParams itemViewParams = new LinearLayout.LayoutParams(
						ScreenScaler.instance.scaleWidth(710),
						ScreenScaler.instance.scaleInt(80));
				itemViewParams.gravity = Gravity.CENTER_HORIZONTAL;
				itemViewParams.topMargin = ScreenScaler.instance.scaleInt(12);
				itemContainer.addView(itemView, itemViewParams);
			}
			reindex();
			// The transition is set after the rows are added, so the first fill appears without
			// animation. Later removeViewAt and addItem calls animate over 200 ms.
			LayoutTransition transition = new LayoutTransition();
			transition.setDuration(200);
			itemContainer.setLayoutTransition(transition);
		}
		
		/**
		 * Only the two buttons can take focus in a row, so checking them tells whether focus is
		 * anywhere in this column.
		 */
		public boolean hasChildFocus() {
			for (int i=0; i<itemContainer.getChildCount(); i++) {
				View child = itemContainer.getChildAt(i);
				if (null == child || !(child instanceof OptionItemView)) {
					continue;
				}
				OptionItemView itemView = (OptionItemView)child;
				if (itemView.toggleButton.hasFocus() || itemView.detailButton.hasFocus()) {
					return true;
				}
			}
			return false;
		}
		
		/**
		 * Focuses the toggle button of the row at the given index; an index past the end is
		 * clamped to the last row.
		 */
		public void focusItem(int position) {
			if (0 == position) {
				position = 0;
			}
			// Example: with 3 rows and position 3, this gives 2. With no rows it gives -1,
			// getChildAt returns null, and the method returns without focusing anything.
			if (position >= itemContainer.getChildCount()) {
				position = itemContainer.getChildCount() - 1;
			}
			View child = itemContainer.getChildAt(position);
			if (null == child || !(child instanceof OptionItemView)) {
				return;
			}
			OptionItemView itemView = (OptionItemView)child;
			itemView.toggleButton.requestFocus();
		}
		
		/**
		 * Inserts the new row at the top (index 0), to match the callbacks' list.add(0, item).
		 * reindex then shifts every later position by one.
		 */
		public void addItem(OptionItem item, OptionCallback callback, View.OnFocusChangeListener focusListener) {
			OptionItemView itemView = new OptionItemView(context);
			itemView.bind(item);
			itemView.callback = callback;
			itemView.focusListener = focusListener;
			LinearLayout.LayoutParams itemViewParams = new LinearLayout.LayoutParams(
					ScreenScaler.instance.scaleWidth(710),
					ScreenScaler.instance.scaleInt(80));
			itemViewParams.gravity = Gravity.CENTER_HORIZONTAL;
			itemViewParams.topMargin = ScreenScaler.instance.scaleInt(12);
			itemContainer.addView(itemView, 0, itemViewParams);
			reindex();
		}
		
		/**
		 * Walks the children in order and writes each child's index into its item's position.
		 */
		public final void reindex() {
			for (int i=0; i<itemContainer.getChildCount(); i++) {
				View child = itemContainer.getChildAt(i);
				if (null == child || !(child instanceof OptionItemView)) {
					continue;
				}
				OptionItemView itemView = (OptionItemView)child;
				if (itemView.item != null) {
					itemView.item.position = i;
				}
			}
		}
	}
	
	/**
	 * Actions from an item row; each receives the item bound to that row.
	 */
	public interface OptionCallback {
		public void onEnable(OptionItem item);
		public void onDisable(OptionItem item);
		public void onView(OptionItem item);
	}
	
	public LauncherOptionPage(Activity activity) {
		super(activity);
	}
	
	/**
	 * Builds the static layout: the inflated header view, the two equal-sized columns aligned to
	 * the left and right edges with matching margins, and an arrow image centred between them.
	 * Rows are added later, in onResume.
	 */
	@Override
	public View createView(LayoutInflater inflater, ViewGroup container) {
		Activity activity = this.activity;
		ScreenScaler scaler = ScreenScaler.instance;
		
		rootLayout = new RelativeLayout(activity);
		
		View opt = inflater.inflate(R.layout.launcher_option, null);
		RelativeLayout.LayoutParams optParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		optParams.leftMargin = scaler.scaleWidth(44);
		optParams.topMargin = scaler.scaleInt(17);
		rootLayout.addView(opt, optParams);
		
		enabledColumn = new OptionColumn(activity);
		RelativeLayout.LayoutParams enabledColumnParams = new RelativeLayout.LayoutParams(
				scaler.scaleWidth(750), scaler.scaleInt(780));
		enabledColumnParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		enabledColumnParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		enabledColumnParams.leftMargin = scaler.scaleWidth(118);
		enabledColumnParams.topMargin = scaler.scaleInt(154);
		rootLayout.addView(enabledColumn, enabledColumnParams);
		
		disabledColumn = new OptionColumn(activity);
		RelativeLayout.LayoutParams disabledColumnParams = new RelativeLayout.LayoutParams(
				scaler.scaleWidth(750), scaler.scaleInt(780));
		disabledColumnParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		disabledColumnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		disabledColumnParams.topMargin = scaler.scaleInt(154);
		disabledColumnParams.rightMargin = scaler.scaleWidth(118);
		rootLayout.addView(disabledColumn, disabledColumnParams);
		
		ImageView arrow = new ImageView(activity);
		arrow.setScaleType(ImageView.ScaleType.FIT_XY);
		arrow.setImageResource(R.drawable.launcheroption_arrow);
		RelativeLayout.LayoutParams arrowParams = new RelativeLayout.LayoutParams(
				scaler.scaleWidth(100), scaler.scaleInt(72));
		arrowParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		arrowParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		arrowParams.topMargin = scaler.scaleInt(504);
		rootLayout.addView(arrow, arrowParams);
		
		return rootLayout;
	}
	
	/**
	 * Rebuilds both lists from stored state on every resume, so changes made elsewhere show up. If
	 * the activity is null, both columns are filled with empty lists.
	 */
	@Override
	public void onResume() {
		super.onResume();
		
		enabledItems = new ArrayList<OptionItem>();
		disabledItems = new ArrayList<OptionItem>();
		
		Context context = activity;
		if (null != context) {
			SharedPreferences sp = context.getSharedPreferences(
					"calvatix_launcher_option", Context.MODE_PRIVATE);
			// 每4位保存一个选项类型，从高位到低位依次为显示顺序
			int order = sp.getInt("option_order", 0x123456);
			// Each 4-bit nibble, from high to low, holds one type code. Example: the default
			// 0x123456 gives positions {1,2,3,4,5,6}, and 0x312456 gives {3,1,2,4,5,6}.
			int position_1st = (order & 0xF00000) >> 20;
			int position_2nd = (order & 0x0F0000) >> 16;
			int position_3rd = (order & 0x00F000) >> 12;
			int position_4th = (order & 0x000F00) >> 8;
			int position_5th = (order & 0x0000F0) >> 4;
			int position_6th = (order & 0x00000F);
			int[] positions = new int[]{
					position_1st, position_2nd, position_3rd,
					position_4th, position_5th, position_6th};
			
			// A nibble matching no case (such as 0) adds nothing. A repeated nibble adds a second
			// item of the same type. Items of each column keep the order in which their nibbles
			// appear.
			for (int i=0; i<positions.length; i++) {
				int position = positions[i];
				switch (position) {
				case 1:
				{
					OptionItem item = new OptionItem();
					item.type = 1;
					item.title = context.getString(R.string.launcheroption_launcherposition);
					item.iconRes = R.drawable.launcheroption_ic_launcherpos;
					// The column an item goes into comes from the setting's stored state, not from
					// the order value.
					item.enabled = LauncherUtils.isLauncherFlagStored(context);
					if (item.enabled) {
						enabledItems.add(item);
					} else {
						disabledItems.add(item);
					}
				}
					break;
				case 2:
				{
					OptionItem item = new OptionItem();
					item.type = 2;
					item.title = context.getString(R.string.launcheroption_backkeyfinish);
					item.iconRes = R.drawable.launcheroption_ic_finishback;
					item.enabled = LauncherUtils.isBackFinish(context);
					if (item.enabled) {
						enabledItems.add(item);
					} else {
						disabledItems.add(item);
					}
				}
					break;
				case 3:
				{
					OptionItem item = new OptionItem();
					item.type = 3;
					item.title = context.getString(R.string.launcheroption_updateinform);
					item.iconRes = R.drawable.launcheroption_ic_appupdateremind;
					item.enabled = LauncherUtils.isAutoNotifyUpdate(context);
					if (item.enabled) {
						enabledItems.add(item);
					} else {
						disabledItems.add(item);
					}
				}
					break;
				case 4:
				{
					OptionItem item = new OptionItem();
					item.type = 4;
					item.title = context.getString(R.string.launcheroption_alertonoffkey);
					item.iconRes = R.drawable.launcheroption_ic_homekey;
					item.enabled = LauncherUtils.isAlertOnOffKeyEnabled(context);
					if (item.enabled) {
						enabledItems.add(item);
					} else {
						disabledItems.add(item);
					}
				}
					break;
				case 5:
				{
					OptionItem item = new OptionItem();
					item.type = 5;
					item.title = context.getString(R.string.menu_pinmeradio);
					item.iconRes = R.drawable.launcheroptions_ic_weiget_radio;
					item.enabled = LauncherUtils.isRadioWidgetEnabled(context);
					if (item.enabled) {
						enabledItems.add(item);
					} else {
						disabledItems.add(item);
					}
				}
					break;
				case 6:
				{
					OptionItem item = new OptionItem();
					item.type = 6;
					item.title = context.getString(R.string.menu_pingamecenter);
					item.iconRes = R.drawable.launcheroptions_ic_weiget_game;
					item.enabled = LauncherUtils.isGameWidgetEnabled(context);
					if (item.enabled) {
						enabledItems.add(item);
					} else {
						disabledItems.add(item);
					}
				}
					break;
				}
			}
		}
		
		// Header colours are opaque green for enabled and opaque grey for disabled.
		enabledColumn.setItems(
				activity.getString(R.string.launcher_option_enabled),
				0xFF32CF26, enabledItems, callback, focusListener);
		disabledColumn.setItems(
				activity.getString(R.string.launcher_option_disabled),
				0xFF535353, disabledItems, callback, focusListener);
		// Starts with focus on the first enabled row; when that column is empty, focusItem does
		// nothing.
		enabledColumn.focusItem(0);
	}
	
	/**
	 * Moves an item between the page lists and the column views, saves the change, and logs an
	 * analytics event.
	 */
	private class OptionCallbackImpl implements OptionCallback {
		
		public void onEnable(final OptionItem item) {
			if (null == item) {
				return;
			}
			final int position = item.position;
			// The position must be a valid index in the list the item is leaving; otherwise
			// nothing changes.
			if (position < 0 || position >= disabledItems.size()) {
				return;
			}
			
			// 移动数据位置，移动视图位置
			item.enabled = true;
			// The lists are updated before applyOption, because applyOption writes the order from
			// the current contents of both lists.
			disabledItems.remove(position);
			enabledItems.add(0, item);
			applyOption(LauncherOptionPage.this, item);
			OptionColumn fromCol = disabledColumn;
			// The view is removed and reindexed only when it is a row at that index. Without the
			// reindex, the items below it would keep stale positions.
			View movingView = fromCol.itemContainer.getChildAt(position);
			if (null != movingView && (movingView instanceof OptionItemView)) {
				fromCol.itemContainer.removeViewAt(position);
				fromCol.reindex();
			}
			enabledColumn.addItem(item, callback, focusListener);
			// Focus moves to whichever row now fills the freed index. Example: enabling the last
			// of 3 disabled rows (position 2) leaves 2 rows, so focus is clamped to index 1.
			disabledColumn.focusItem(position);
			
			// Logging runs after the move and is wrapped so a failure there is only printed and
			// cannot affect the state already saved.
			try {
				Event$PageNew action = Event$PageNew.Setting;
				String catalogy = "通用";
				String label = "";
				// A type outside 1 to 6 leaves the label empty, so only the suffix is logged.
				switch (item.type) {
				case 1:
					label = "开机启动桌面";
					break;
				case 2:
					label = "返回键退出桌面";
					break;
				case 3:
					label = "应用更新提示";
					break;
				case 4:
					label = "桌面操作提示";
					break;
				case 5:
					label = "沙发电台";
					break;
				case 6:
					label = "游戏中心";
					break;
				}
				Analytics.logEvent(
						activity, action,
						catalogy, label + "启用");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * Opens the detail page, passing the setting type under "detail_flag".
		 */
		public void onView(final OptionItem item) {
			if (null == item) {
				return;
			}
			Bundle args = new Bundle();
			args.putInt("detail_flag", item.type);
			getPageManager().showPage(SettingDetailFragment.class, args, null);
		}
		
		/**
		 * Mirror of onEnable, moving an item from the enabled list and column to the top of the
		 * disabled ones.
		 */
		public void onDisable(final OptionItem item) {
			if (null == item) {
				return;
			}
			final int position = item.position;
			if (position < 0 || position >= enabledItems.size()) {
				return;
			}
			
			// 移动数据位置，移动视图位置
			item.enabled = false;
			enabledItems.remove(position);
			disabledItems.add(0, item);
			applyOption(LauncherOptionPage.this, item);
			OptionColumn fromCol = enabledColumn;
			View movingView = fromCol.itemContainer.getChildAt(position);
			if (null != movingView && (movingView instanceof OptionItemView)) {
				fromCol.itemContainer.removeViewAt(position);
				fromCol.reindex();
			}
			disabledColumn.addItem(item, callback, focusListener);
			// Focus stays in the enabled column, on the row that slid into the freed index, or on
			// the last row.
			enabledColumn.focusItem(position);
			
			try {
				Event$PageNew action = Event$PageNew.Setting;
				String catalogy = "通用";
				String label = "";
				switch (item.type) {
				case 1:
					label = "开机启动桌面";
					break;
				case 2:
					label = "返回键退出桌面";
					break;
				case 3:
					label = "应用更新提示";
					break;
				case 4:
					label = "桌面操作提示";
					break;
				case 5:
					label = "沙发电台";
					break;
				case 6:
					label = "游戏中心";
					break;
				}
				Analytics.logEvent(
						activity, action,
						catalogy, label + "禁用");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Stores the item's state through the matching LauncherUtils setter, then saves the display
	 * order of both page lists. Callers must update the lists first.
	 */
	public static void applyOption(LauncherOptionPage page, OptionItem opt) {
		Context context = page.activity;
		if (null == context) {
			return;
		}
		// A type outside 1 to 6 stores no setting, but the order is still written.
		switch (opt.type) {
		case 1:
			LauncherUtils.writeLauncherFile(context, opt.enabled ? "true" : "false");
			break;
		case 2:
			LauncherUtils.setBackFinish(context, opt.enabled);
			break;
		case 3:
			LauncherUtils.setAutoNotifyUpdate(context, opt.enabled);
			break;
		case 4:
			LauncherUtils.setAlertOnOffKey(context, opt.enabled);
			break;
		case 5:
			// The radio service is bound or unbound right after the state is stored, so the change
			// appears without a restart.
			LauncherUtils.setRadioWidgetState(context, opt.enabled);
			AppGlobal.instance.getMusicService();
			break;
		case 6:
			// The game service is bound or unbound right after the state is stored, so the change
			// appears without a restart.
			LauncherUtils.setGameWidgetState(context, opt.enabled);
			AppGlobal.instance.getGameService();
			break;
		}
		SharedPreferences sp;
		sp = context.getSharedPreferences("calvatix_launcher_option", Context.MODE_PRIVATE);
		// 按当前显示顺序（先启用后禁用）每4位写入一个选项类型
		int value = 0;
		int offset = 20;
		// Enabled items take the high nibbles and disabled items follow. Example: enabled [3],
		// disabled [1,2,4,5,6] give 3<<20 | 1<<16 | 2<<12 | 4<<8 | 5<<4 | 6 = 0x312456, which
		// onResume reads back in the same order.
		for (OptionItem item : page.enabledItems) {
			value = value | (item.type << offset);
			offset -= 4;
		}
		for (OptionItem item : page.disabledItems) {
			value = value | (item.type << offset);
			offset -= 4;
		}
		// commit writes synchronously, so the order is stored before this method returns.
		sp.edit().putInt("option_order", value).commit();
	}
}
