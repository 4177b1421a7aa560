/*
 * Shows one row per widget entry loaded from WidgetPreference and lets the user reorder them, show
 * or hide each one, and open its settings. createView builds the rows and must run before
 * onResume, onKeyEvent or any click, since all of them read rows. D-pad keys and the row buttons
 * move focus, and Row.clickHandler forwards button clicks to RowActionListener. A move animates
 * two rows with translationY, swaps them in both rows and widgets, and saves widgets at once. The
 * same popup is reused for picking apps, and its listener and the category field decide what a
 * pick updates.
 */
package unnamed;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvatix.launcher.frame.view.ScrollView;
import com.calvatix.launcher.util.preference.WidgetPreference;

public class WidgetSettingsPage extends BasePage {
	
	
	public RelativeLayout rootView;
	public TextView titleView;
	public ScrollView scrollView;
	public FrameLayout container2;
	/**
	 * Kept in on-screen order: a swap updates this array at once, so index i is always the row
	 * shown in slot i, even during a slide.
	 */
	public Row[] rows;
	/**
	 * Parallel to rows. Each swap or toggle writes into this array and then saves the whole array.
	 */
	public WidgetState[] widgets;
	/**
	 * Only a default; createView replaces it with the number of loaded widgets.
	 */
	public int itemCount = 6;
	/**
	 * Scaled height of one slot. Each row is laid out at topMargin rowHeight * i, so moving a row
	 * by one slot means a translationY change of exactly rowHeight.
	 */
	public int rowHeight = 0;
	public AppPopupMenu popup;
	
	/**
	 * Which recommendation slot categoryListener writes to. It is set to 0, 1 or 2 just before the
	 * popup is shown.
	 */
	public int category = 0;

	public WidgetSettingsPage(Activity parent) {
		super(parent);
	}

	@Override
	public boolean onKeyEvent(KeyEvent event) {
		// Only key presses are handled here. Releases and all other keys go to the base page.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_DPAD_UP:
			{
				// getFocusedIndex falls back to 0 when nothing has focus, so an Up press without
				// focus is consumed here.
				int row = this.getFocusedIndex();
				if (row == 0) {
					return true;
				}
				
				int item = this.rows[row].getFocusedItem();
				if (item == -1) {
					return true;
				}
				
				// Skips rows where the same button is disabled. For example, from row 2's down
				// button with row 1 at the bottom edge, focus lands on row 0's down button.
				for (int i = row - 1; i >= 0; --i) {
					if (this.rows[i].isItemFocusable(item)) {
						// The scroll runs before focus moves, so it still sees the old row and
						// scrolls toward the row directly above, even when focus skips several
						// rows.
						this.scrollToFocus(View.FOCUS_UP);
						this.rows[i].focusItem(item);
						return true;
					}
				}
				
				// No row above has that button enabled, so focus stays put but the list still
				// scrolls one step. The key is consumed either way.
				this.scrollToFocus(View.FOCUS_UP);
				return true;
			}
			case KeyEvent.KEYCODE_DPAD_DOWN:
			{
				int row = this.getFocusedIndex();
				// The last slot has nothing below it. itemCount matches rows.length after
				// createView.
				if (row == this.itemCount - 1) {
					return true;
				}
				
				int item = this.rows[row].getFocusedItem();
				if (item == -1) {
					return true;
				}
				
				for (int i = row + 1; i < this.itemCount; ++i) {
					if (this.rows[i].isItemFocusable(item)) {
						this.scrollToFocus(View.FOCUS_DOWN);
						this.rows[i].focusItem(item);
						return true;
					}
				}
				
				this.scrollToFocus(View.FOCUS_DOWN);
				return true;
			}
			case KeyEvent.KEYCODE_DPAD_LEFT:
			{
				int row = this.getFocusedIndex();
				int item = this.rows[row].getFocusedItem();
				if (item == -1) {
					return true;
				}
				
				// Item order is 0 down, 1 up, 2 edit, 3 toggle. Left from edit in row 0 skips the
				// disabled up button and lands on down.
				for (int i = item - 1; i >= 0; --i) {
					if (this.rows[row].isItemFocusable(i)) {
						this.rows[row].focusItem(i);
						return true;
					}
				}
				
				return true;
			}
			case KeyEvent.KEYCODE_DPAD_RIGHT:
			{
				int row = this.getFocusedIndex();
				int item = this.rows[row].getFocusedItem();
				if (item == -1) {
					return true;
				}
				
				// 4 is the number of focusable buttons per row, matching the indices used by
				// getFocusedItem.
				for (int i = item + 1; i < 4; ++i) {
					if (this.rows[row].isItemFocusable(i)) {
						this.rows[row].focusItem(i);
						return true;
					}
				}
				
				return true;
			}
			default:
			}
		}
		
		return super.onKeyEvent(event);
	}

	@Override
	public void onResume() {
		super.onResume();
		// itemCount is passed as the format argument of the title string.
		this.titleView.setText(context.getResources().getString(R.string.widget_settings_title, this.itemCount));
		// Needs at least one row. The down button is used because row 0's up button is always
		// disabled.
		this.rows[0].downButton.requestFocus();
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup parent) {
		this.rootView = (RelativeLayout) inflater.inflate(R.layout.widget_settings_page, parent, false);
		ScreenScaler.defaultInstance.scaleView(rootView, false);
		
		this.titleView = (TextView) this.rootView.findViewById(R.id.widget_settings_title);
		
		this.widgets = WidgetPreference.loadWidgets(this.context);
		
		// From here on, rows, widgets and itemCount all have the same length.
		this.itemCount = this.widgets.length;
		
		this.container2 = (FrameLayout) rootView.findViewById(R.id.widget_settings_container2);
		this.scrollView = (ScrollView) this.rootView.findViewById(R.id.widget_settings_list_scroll_view);
		this.scrollView.leftRightEnabled = false;
		this.rows = new Row[this.itemCount];
		
		// 120 is in the design units that ScreenScaler converts.
		this.rowHeight = ScreenScaler.defaultInstance.scaleInt(120);
		for (int i = 0; i < this.itemCount; ++i) {
			View rowView = inflater.inflate(R.layout.widget_settings_row, null);
			ScreenScaler.defaultInstance.scaleView(rowView, false);
			
			Row row = new Row(context, rowView);
			WidgetState widget = this.widgets[i];
			row.widget = widget;
			// Rows for null entries still take a slot and are positioned, but they get no title,
			// expanded state or click listeners.
			if (widget != null) {
				
				// Titles are chosen by the enum's ordinal. Ordinal 6 and any value above 10 get no
				// title.
				switch (widget.widgetType.ordinal()) {
				case 0:
					row.titleText.setText(row.context.getString(R.string.calvatix_home_big_recommend_title_live));
					break;
				case 1:
					row.titleText.setText(row.context.getString(R.string.calvatix_home_big_recommend_title_vod));
					break;
				case 2:
					row.titleText.setText(row.context.getString(R.string.settings_widget_name_app));
					break;
				case 3:
					row.titleText.setText(row.context.getString(R.string.settings_widget_name_clock));
					break;
				case 4:
					row.titleText.setText(row.context.getString(R.string.settings_widget_name_weather));
					break;
				case 5:
					row.titleText.setText(row.context.getString(R.string.calvatix_home_big_recommend_title_enpl));
					break;
				case 7:
					row.titleText.setText(row.context.getString(R.string.calvatix_favorite_apps));
					break;
				case 8:
					row.titleText.setText(row.context.getString(R.string.calvatix_home_big_recommend_title_radio));
					// For ordinals 8 and 9 the toggle is usable only when the LauncherUtils check
					// passes. Otherwise it is dimmed and disabled, which also makes D-pad
					// navigation skip it.
					if (LauncherUtils.isRadioWidgetEnabled(row.context)){
						// White text at partial alpha. 0x99 marks enabled text and 0x4D marks
						// dimmed text throughout this page.
						row.toggleButton.setTextColor(0x99FFFFFF);
						row.toggleButton.setEnabled(true);
					}else{
						row.toggleButton.setTextColor(0x4DFFFFFF);
						row.toggleButton.setEnabled(false);
					}
					break;
				case 9:
					row.titleText.setText(row.context.getString(R.string.settings_widget_name_gamewidget));
					if (LauncherUtils.isGameWidgetEnabled(row.context)){
						row.toggleButton.setTextColor(0x99FFFFFF);
						row.toggleButton.setEnabled(true);
					}else{
						row.toggleButton.setTextColor(0x4DFFFFFF);
						row.toggleButton.setEnabled(false);
					}
					break;
				case 10:
					row.titleText.setText(row.context.getString(R.string.calvatix_home_big_recommend_title_edit));
					break;
				default:
					break;
				}
				
				// Runs before the listeners are attached, so the initial state does not trigger a
				// save.
				row.setExpanded(widget.isVisible);
				row.actionButton.setText(row.context.getString(R.string.widget_settings_edit));
				
				/* 事件绑定 */
				row.upButton.setOnClickListener(row.clickHandler);
				row.downButton.setOnClickListener(row.clickHandler);
				row.actionButton.setOnClickListener(row.clickHandler);
				row.toggleButton.setOnClickListener(row.clickHandler);
				
				// A disabled edit button is also skipped by isItemFocusable, so left and right
				// keys jump over it.
				if (widget.isSettingEnable) {
					row.actionButton.setTextColor(0x99FFFFFF);
					row.actionButton.setEnabled(true);
				} else {
					row.actionButton.setTextColor(0x4DFFFFFF);
					row.actionButton.setEnabled(false);
				}
			}
			
			// Sets which move buttons are enabled for the first and last slot. offsetY starts at 0
			// because each row begins at its layout position.
			row.setPosition(i, this.itemCount);
			row.offsetY = 0;
			row.listener = this.rowListener;
			this.rows[i] = row;
			
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ScreenScaler.defaultInstance.scaleWidth(1440), this.rowHeight);
			// The layout position is fixed. Later moves change only translationY, which offsetY
			// tracks.
			params.topMargin = this.rowHeight * i;
			this.container2.addView(rowView, params);
		}
		
		this.rootView.findViewById(R.id.btn_option).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WidgetSettingsPage.this.getCallback().onOptionClicked();
			}
		});
		
		return this.rootView;
	}
	
	/**
	 * clickHandler casts this listener to RowActionListener, so any other RowListener
	 * implementation would fail at the cast.
	 */
	public RowListener rowListener = new RowActionListener(this);
	
	public interface RowListener {

	}
	
	/**
	 * Holds one row's views and its widget. position and offsetY describe where the row is drawn,
	 * while index() reports its current slot in rows.
	 */
	public class Row {
		
		public Context context;
		public View rootView;
		public TextView titleText;
		public ImageView expandIcon;
		public LinearLayout downButton;
		public LinearLayout upButton;
		public ImageView downIcon;
		public ImageView upIcon;
		public TextView actionButton;
		public TextView toggleButton;
		public WidgetState widget;
		
		public int position = 0;
		/**
		 * Mirrors the widget's isVisible state and decides which label the toggle shows.
		 */
		public boolean expanded = true;
		
		/**
		 * The row's current translationY target, in pixels. scrollToFocus adds it to the layout
		 * position to find where the row is actually drawn.
		 */
		public int offsetY = 0;
		/**
		 * Set when a slide starts. While true, the move buttons ignore clicks, so a row cannot
		 * start a second swap before the first one ends.
		 */
		public boolean animating = false;
		
		public RowListener listener = null;
		
		public Row(Context c, View rootView) {
			this.context = c;
			this.rootView = rootView;
			this.titleText = (TextView) this.rootView.findViewById(R.id.widget_settings_row_title);
			this.expandIcon = (ImageView) this.rootView.findViewById(R.id.widget_settings_row_title_expanded);
			this.downButton = (LinearLayout) this.rootView.findViewById(R.id.widget_settings_row_move_down_button);
			this.upButton = (LinearLayout) this.rootView.findViewById(R.id.widget_settings_row_move_up_button);
			this.downIcon = (ImageView) this.rootView.findViewById(R.id.widget_settings_row_move_down_icon);
			this.upIcon = (ImageView) this.rootView.findViewById(R.id.widget_settings_row_move_up_icon);
			this.actionButton = (TextView) this.rootView.findViewById(R.id.widget_edit_btn);
			this.toggleButton = (TextView) this.rootView.findViewById(R.id.widget_open_close_btn);
		}
		
		/**
		 * Returns the index of the focused button in the fixed order down, up, edit, toggle, or -1
		 * when no button in this row has focus.
		 */
		public int getFocusedItem() {
			if (this.downButton.hasFocus()) {
				return 0;
			} else if (this.upButton.hasFocus()) {
				return 1;
			} else if (this.actionButton.hasFocus()) {
				return 2;
			} else if (this.toggleButton.hasFocus()) {
				return 3;
			} else {
				return -1;
			}
		}
		
		/**
		 * Uses the enabled state as focusability, so disabled buttons are skipped by the D-pad
		 * loops in onKeyEvent.
		 */
		public boolean isItemFocusable(int index) {
			switch (index) {
			case 0:
				return this.downButton.isEnabled();
			case 1:
				return this.upButton.isEnabled();
			case 2:
				return this.actionButton.isEnabled();
			case 3:
				return this.toggleButton.isEnabled();
			default:
				return true;
			}
		}
		
		/**
		 * Disables up in slot 0 and down in the last slot. With a single row both are disabled.
		 */
		public void setPosition(int position, int itemCount) {
			this.position = position;
			if (position == 0) {
				this.upButton.setEnabled(false);
				this.upIcon.setImageResource(R.drawable.taskbar_arrow_up_dis);
			} else {
				this.upButton.setEnabled(true);
				this.upIcon.setImageResource(R.drawable.taskbar_arrow_up_active);
			}
			if (position == itemCount - 1) {
				this.downButton.setEnabled(false);
				this.downIcon.setImageResource(R.drawable.taskbar_arrow_down_dis);
			} else {
				this.downButton.setEnabled(true);
				this.downIcon.setImageResource(R.drawable.taskbar_arrow_down_active);
			}
		}
		
		/**
		 * Indices outside 0–3 are ignored and focus stays where it is.
		 */
		public void focusItem(int index) {
			switch (index) {
			case 0:
				this.downButton.requestFocus();
				break;
			case 1:
				this.upButton.requestFocus();
				break;
			case 2:
				this.actionButton.requestFocus();
				break;
			case 3:
				this.toggleButton.requestFocus();
				break;
			default:
				break;
			}
		}
		
		/**
		 * The row's slot in rows. A swap moves the row there at once, while position follows only
		 * when the slide animation ends.
		 */
		public int index() {
			Row[] rows = WidgetSettingsPage.this.rows;
			for (int i = 0; i < rows.length; ++i) {
				if (rows[i] == this) {
					return i;
				}
			}
			return this.position;
		}
		
		/**
		 * Only updates colors, the icon and the toggle label. Saving is left to the caller.
		 */
		public void setExpanded(boolean expanded) {
			this.expanded = expanded;
			if (expanded) {
				titleText.setTextColor(0x99FFFFFF);
				this.expandIcon.setVisibility(View.INVISIBLE);
				
				this.toggleButton.setText(context.getString(R.string.widget_settings_collapse));
			} else {
				this.titleText.setTextColor(0x4DFFFFFF);
				this.expandIcon.setVisibility(View.VISIBLE);
				this.toggleButton.setText(context.getString(R.string.widget_settings_expand));
			}
		}
		
		public View.OnClickListener clickHandler = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v == Row.this.upButton) {
					// Checks enabled state again here, so the first row can never request a swap
					// with row -1.
					if (!Row.this.upButton.isEnabled()) {
						return;
					}
					if (Row.this.animating) {
						return;
					}
					// Moves use position, not index(). The animating guard keeps the two from
					// being used while they disagree.
					RowListener listener = Row.this.listener;
					if (listener != null) {
						((RowActionListener)listener).onUpButtonClick(Row.this.position);
					}
				} else if (v == Row.this.downButton) {
					if (!Row.this.downButton.isEnabled()) {
						return;
					}
					if (Row.this.animating) {
						return;
					}
					RowListener listener = Row.this.listener;
					if (listener != null) {
						((RowActionListener)listener).onDownButtonClick(Row.this.position);
					}
				} else if (v == Row.this.actionButton) {
					// Edit and toggle use index(), which reflects a swap immediately, so they act
					// on the widget now shown in that slot.
					if (!Row.this.actionButton.isEnabled()) {
						return;
					}
					RowListener listener = Row.this.listener;
					if (listener != null) {
						((RowActionListener)listener).onActionButtonClick(Row.this.index());
					}
				} else if (v == Row.this.toggleButton) {
					// Flips the flag first, then updates the views and reports the new value for
					// saving.
					Row.this.setExpanded(Row.this.expanded = !Row.this.expanded);
					RowListener listener = Row.this.listener;
					if (listener != null) {
						((RowActionListener)listener).onToggleButtonClick(Row.this.index(), Row.this.expanded);
					}
				}
			}
			
		};
		
	}
	
	private static class RowActionListener implements RowListener {
		private WidgetSettingsPage page;
		
		public RowActionListener(WidgetSettingsPage page) {
			this.page = page;
		}
		
		/**
		 * position is at least 1 because the up button is disabled in slot 0.
		 */
		public void onUpButtonClick(int position) {
			this.page.scrollToFocus(View.FOCUS_UP);
			Row current = this.page.rows[position];
			int originY = current.offsetY;
			final int targetY = originY - this.page.rowHeight;
			// With rowHeight 120 and both rows at offset 0, the row at position slides 0 → -120,
			// the row above slides 0 → +120, and each is told its new slot.
			ObjectAnimator upAnimator = WidgetSettingsPage.createSlideAnimator(this.page, current, originY, targetY, position - 1);
			upAnimator.start();
			current.animating = true;
			
			Row target = this.page.rows[position - 1];
			int targetOriginY = target.offsetY;
			final int targetTargetY = targetOriginY + this.page.rowHeight;
			ObjectAnimator downAnimator = WidgetSettingsPage.createSlideAnimator(this.page, target, targetOriginY, targetTargetY, position);
			downAnimator.start();
			target.animating = true;
			
			// Swaps the array slots right away, before either animation ends, so rows stays in
			// visual order for navigation and index().
			this.page.rows[position - 1] = current;
			this.page.rows[position] = target;
			
			// Saves after every swap, so the stored order always matches the on-screen order.
			if (this.page.widgets != null) {
				this.page.widgets[position - 1] = current.widget;
				this.page.widgets[position] = target.widget;
				WidgetPreference.saveWidgets(this.page.context, this.page.widgets);
			}
		}
		
		/**
		 * Mirror of onUpButtonClick. position is below the last slot because the down button is
		 * disabled there.
		 */
		public void onDownButtonClick(int position) {
			this.page.scrollToFocus(View.FOCUS_DOWN);
			Row current = this.page.rows[position];
			int originY = current.offsetY;
			final int targetY = originY + this.page.rowHeight;
			ObjectAnimator downAnimator = WidgetSettingsPage.createSlideAnimator(this.page, current, originY, targetY, position + 1);
			downAnimator.start();
			current.animating = true;
			
			Row target = this.page.rows[position + 1];
			int targetOriginY = target.offsetY;
			final int targetTargetY = targetOriginY - this.page.rowHeight;
			ObjectAnimator upAnimator = WidgetSettingsPage.createSlideAnimator(this.page, target, targetOriginY, targetTargetY, position);
			upAnimator.start();
			target.animating = true;
			
			this.page.rows[position + 1] = current;
			this.page.rows[position] = target;
			
			if (this.page.widgets != null) {
				this.page.widgets[position + 1] = current.widget;
				this.page.widgets[position] = target.widget;
				WidgetPreference.saveWidgets(this.page.context, this.page.widgets);
			}
		}
		
		/**
		 * position comes from index(), so the row's widget is non-null, since only rows with a
		 * widget get listeners.
		 */
		public void onActionButtonClick(int position) {
			Row current = this.page.rows[position];
			// Ordinals 0, 1 and 5 map to category 0, 1 and 2 and show the pick list with the
			// current choice preselected. Ordinal 4 opens a separate page. Ordinal 7 edits the app
			// collection. Any other ordinal does nothing.
			switch (current.widget.widgetType.ordinal()) {
			case 0:
				this.page.category = 0;
				WidgetSettingsPage.showPopup(this.page, this.page.categoryListener, this.page.getAppService().getBigRecommendOfUser(0), 0);
				break;
			case 1:
				this.page.category = 1;
				WidgetSettingsPage.showPopup(this.page, this.page.categoryListener, this.page.getAppService().getBigRecommendOfUser(1), 1);
				break;
			case 4:
				this.page.getCallback().openPage(WeatherPositionFragment.class, null, null);
				break;
			case 5:
				this.page.category = 2;
				WidgetSettingsPage.showPopup(this.page, this.page.categoryListener, this.page.getAppService().getBigRecommendOfUser(2), 5);
				break;
			// Loads the app sections in a fixed order and passes them to setSections in that same
			// order.
			case 7:
				AppBean[] appsType2 = this.page.getAppService().getAppInfoByType(2);
				AppBean[] appsType1 = this.page.getAppService().getAppInfoByType(1);
				AppBean[] appsType0 = this.page.getAppService().getAppInfoByType(0);
				AppBean[] appsType4 = this.page.getAppService().getAppInfoByType(4);
				AppBean[] appsType8 = this.page.getAppService().getAppInfoByType(8);
				AppBean[] appsType6 = this.page.getAppService().getAppInfoByType(6);
				AppBean[] appsType7 = this.page.getAppService().getAppInfoByType(7);
				AppBean[] appsType14 = this.page.getAppService().getAppInfoByType(14);
				// A newly created popup starts with categoryListener. The showPopup call below
				// then replaces it with itemListener, because by then the popup already exists.
				if (this.page.popup == null){
					this.page.popup = new AppPopupMenu(this.page.context, this.page.rootView.findViewById(R.id.widget_settings_use_bg), this.page.categoryListener);
				}
				if (this.page.popup != null){
					this.page.popup.setSections(appsType2,appsType1,appsType0,appsType4,appsType8,appsType6,appsType7,appsType14);
				}
				this.page.popup.imageLoader = this.page.getAppDataManager();
				
				AppItemInfo appItem = this.page.getAppService().getCustomCollect();
				AppBean defSelected = null;
				// Restores the earlier choice. Type 0 means a single app, which is preselected.
				// Any other type preselects a section by folderType, matching what itemListener
				// stores.
				if (appItem != null){
					if (appItem.type == 0){
						defSelected = this.page.findMatchingItem(appItem);
					}else{
						this.page.popup.selectedSectionType = appItem.folderType;
					}
				}
				
				WidgetSettingsPage.showPopup(this.page, this.page.itemListener, defSelected, -1);
				break;
			default:
			}
		}
		
		/**
		 * position is the row's slot from index(), so it points at the same entry in the parallel
		 * widgets array.
		 */
		public void onToggleButtonClick(int position, boolean expanded) {
			if (this.page.widgets != null) {
				this.page.widgets[position].isVisible = expanded;
				WidgetPreference.saveWidgets(this.page.context, this.page.widgets);
			}
		}
		
	}
	
	/**
	 * Slides the row's view over 300 ms. RowMoveEndListener receives the final offset and the
	 * row's new slot.
	 */
	public static ObjectAnimator createSlideAnimator(WidgetSettingsPage page, Row row, int originY, int targetY, int target) {
		ObjectAnimator upAnimator = ObjectAnimator.ofFloat(row.rootView, "translationY", originY, targetY);
		upAnimator.setDuration(300L);
		upAnimator.addListener(new RowMoveEndListener(page, row, targetY, target));
		return upAnimator;
	}
	
	/**
	 * Scans in slot order and returns 0 when no row has focus. Callers cannot tell that case apart
	 * from row 0 having focus.
	 */
	public final int getFocusedIndex() {
		for (int i = 0; i < this.rows.length; ++i) {
			if (this.rows[i].getFocusedItem() >= 0) {
				return i;
			}
		}
		
		return 0;
	}
	
	/**
	 * Scrolls toward the row next to the focused one, in the given direction. Returns false when
	 * there is no such row or nothing to scroll.
	 */
	public final boolean scrollToFocus(int direction) {
		ScrollView sv = scrollView;
		if (null == sv) {
			return false;
		}
		
		int row = this.getFocusedIndex();
		int targetIndex = -1;
		if (direction == View.FOCUS_UP) {
			if (row > 0) {
				targetIndex = row - 1;
			}
		} else if (direction == View.FOCUS_DOWN) {
			if (row < this.itemCount - 1) {
				targetIndex = row + 1;
			}
		}
		
		if (targetIndex == -1) {
			return false;
		}
		
		View targetView = this.rows[targetIndex].rootView;
		int adjustBounds = sv.getMaxScrollAmount();
		Rect objectBounds = new Rect();
		targetView.getDrawingRect(objectBounds);
		// The drawing rect and offsetDescendantRectToMyCoords use the layout position, which
		// translationY does not change. Adding offsetY places the rect where the row is actually
		// drawn.
		objectBounds.top += this.rows[targetIndex].offsetY;
		objectBounds.bottom += this.rows[targetIndex].offsetY;
		
		sv.offsetDescendantRectToMyCoords(targetView, objectBounds);
		
		// If the target rect lies within one max-scroll-amount of the visible window, the view
		// scrolls exactly enough to bring it on screen.
		boolean l_find = true;
		if ((objectBounds.bottom + adjustBounds < sv.getScrollY() ||
				objectBounds.top - adjustBounds > sv.getScrollY() + sv.getHeight())) {
			l_find = false;
		}
		
		if (l_find) {
			int childHeight = sv.computeScrollDeltaToGetChildRectOnScreen(objectBounds);
			sv.doScrollY(childHeight);
		}
		
		if (l_find) {
			return true;
		}
		
		// Otherwise it scrolls a fixed step, clamped to the room left. For example, with scrollY
		// 50 and a step of 400, Up scrolls only 50.
		int scrollDelta = adjustBounds;
		if (direction == View.FOCUS_UP) {
			if (sv.getScrollY() < scrollDelta) {
				scrollDelta = sv.getScrollY();
			}
		} else if (direction == View.FOCUS_DOWN) {
			// Room below is the child's bottom minus the visible bottom edge, adjusted for bottom
			// padding.
			if (sv.getChildCount() > 0) {
				int delta = sv.getChildAt(0).getBottom()
						- (sv.getHeight() + sv.getScrollY() - sv.getPaddingBottom());
				if (delta < scrollDelta) {
					scrollDelta = delta;
				}
			}
		}
		
		// Zero means the list is already at that end.
		if (scrollDelta == 0) {
			return false;
		}
		
		int delta = scrollDelta;
		sv.doScrollY(direction == View.FOCUS_DOWN ? delta : -delta);
		return true;
	}
	
	/**
	 * Every exception is caught and printed, so a failure leaves the popup unshown and the page
	 * unchanged.
	 */
	public static void showPopup(WidgetSettingsPage page, AppPopupMenu.OnItemSelectListener listener, AppBean target, int title) {
		try {
			if (page.popup == null) {
				page.popup = new AppPopupMenu(page.context, page.rootView.findViewById(R.id.widget_settings_use_bg), listener);
			} else {
				// A reused popup gets a fresh dismiss listener and the caller's item listener. A
				// newly created popup only gets the listener passed to its constructor.
				page.popup.popupWindow.setOnDismissListener(new WidgetPopupDismissListener(page));
				page.popup.listener = listener;
			}
			// The pick list is always the type 3 apps, sorted before the matching index is
			// searched.
			AppBean[] list = page.getAppService().getAppInfoByType(3);
			AppHelper.sortByUserLove(page.context, list);
			int select = -1;
			// Matches on both package and class name. If several entries match, the last one is
			// selected. If none match, select stays -1.
			if (list != null && target != null) {
				for (int i = 0; i < list.length; ++i) {
					if (target.packageName.equals(list[i].packageName)
							&& target.className.equals(list[i].className)) {
						select = i;
					}
				}
			}
			// Skips the call entirely while the popup is already open, so a second click does not
			// reopen or reset it.
			if (!page.popup.isShowing()) {
				page.buildTitle(title);
				page.popup.show(list, select, null, -1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Kinds 0–4 select a suffix. Any other kind, such as the 5 and -1 passed by
	 * onActionButtonClick, gets the default hint.
	 */
	public final String buildTitle(int kind) {
		switch (kind) {
		case 0:
			return context.getString(R.string.widget_name_title) + context.getString(R.string.page_app_popup_prefix_app);
		case 1:
			return context.getString(R.string.widget_name_title) + context.getString(R.string.drawer_title_article);
		case 2:
			return context.getString(R.string.widget_name_title) + context.getString(R.string.page_app_popup_prefix_bookmark, 1);
		case 3:
			return context.getString(R.string.widget_name_title) + context.getString(R.string.page_app_popup_prefix_bookmark, 2);
		case 4:
			return context.getString(R.string.widget_name_title) + context.getString(R.string.page_app_popup_prefix_bookmark, 3);
		}
		return context.getString(R.string.widget_name_title) + context.getString(R.string.page_app_popup_default_hint);
	}
	
	/**
	 * Used for the recommendation ordinals. A pick is stored under the category set just before
	 * the popup opened. Folder and people picks are ignored.
	 */
	public AppPopupMenu.OnItemSelectListener categoryListener = new AppPopupMenu.OnItemSelectListener() {

		@Override
		public void onAppSelected(int index, AppBean appBean) {
			if (appBean != null) {
				// Turns off the flag for that category before storing the user's chosen app.
				getAppService().setWillRecommend(category, false);
				getAppService().keepBigRecommendOfUse(category, appBean);
			}
		}

		@Override
		public void onFolderSelected(int index, AppInfoBean articleBean) {

		}

		@Override
		public void onPeopleSelected(int index, ArticleItem articleBean) {
	
		}

	};
	
	/**
	 * Used for the app-collection ordinal. It stores the pick in the form that onActionButtonClick
	 * reads back to preselect it next time.
	 */
	public AppPopupMenu.OnItemSelectListener itemListener = new AppPopupMenu.OnItemSelectListener() {

		@Override
		public void onFolderSelected(int index, AppInfoBean articleBean) {
			if (articleBean == null){
				return;
			}
			// Type 1 records a section by its flag and carries no app names.
			AppItemInfo appItem = new AppItemInfo();
			appItem.type = 1;
			appItem.folderType = articleBean.flag;
			getAppService().setCustomCollect(appItem);
		}

		@Override
		public void onAppSelected(int index, AppBean appBean) {
			if (appBean != null) {
				// Type 0 records one app by package and class name. folderType -1 marks it as not
				// a section.
				AppItemInfo appItem = new AppItemInfo();
				appItem.packageName = appBean.packageName;
				appItem.className = appBean.className;
				appItem.type = 0;
				appItem.folderType = -1;
				getAppService().setCustomCollect(appItem);
			}
		}

		@Override
		public void onPeopleSelected(int index, ArticleItem articleBean) {
	
		}

	};
	

}
