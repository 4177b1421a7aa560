/*
 * Shows a bottom-anchored, focusable popup with two tabs. The first tab is a row of apps. The
 * second is a row of article items or, when any category array set through setSections is
 * non-empty, a row of category folders built by buildSections. show() binds the adapters, sets the
 * mode flags, rebuilds the tabs through updateTabs, shows the window and calls switchTab so focus
 * lands on the app row. The three lists share the main-looper handler, whose messages switch tabs,
 * return focus to a tab, or report a delayed pick to the listener and dismiss the popup.
 * focusedTabId, suppressFocus, hasPeople and isSecondMode are read by the tab listeners, by
 * switchTab and by the handler.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calvatix.launcher.AppGlobal;
import com.calvatix.launcher.R;
import com.calvatix.launcher.frame.view.FolderIconView;
import com.calvatix.launcher.frame.view.MainPopupHorizontialListView;
import com.calvatix.launcher.frame.view.CalvatixMainPopupIteme;

import java.util.ArrayList;
import java.util.List;

public class AppPopupMenu {
	public TextView appTab;
	public TextView peopleTab;
	public PopupWindow popupWindow;
	public Activity activity;
	public View anchorView;
	public View contentView;
	public OnItemSelectListener listener;
	/**
	 * Apps from the latest show() call; their indexes match appList positions and the arg1 of
	 * message 1.
	 */
	public AppBean[] appBeans;
	public List<ArticleItem> articleItems;
	public AppAdapter appAdapter;
	public PeopleAdapter peopleAdapter;
	public MainPopupHorizontialListView appList;
	public MainPopupHorizontialListView peopleList;
	public MainPopupHorizontialListView sectionList;
	
	public LayoutInflater inflater;
	public ImageView appIcon;
	public FolderIconView folderIcon;
	public TextView titleView;
	public ImageView checkIcon;
	/**
	 * Sized to appBeans in show(); AppAdapter takes its count from this array and fills each slot
	 * only when that cell is bound, so unbound slots stay null.
	 */
	public SelectAppBean[] selectBeans;
	public AppIconLoader imageLoader;
	public String defaultPeopleName;
	/**
	 * Recomputed by each show() from whether the article list is non-empty; when it is false and
	 * isSecondMode is also false, the second tab and both second rows are hidden.
	 */
	public boolean hasPeople = true;
	

	/**
	 * View id of the tab whose row is active; switchTab flips it, and the tab-switch messages
	 * compare against it to ignore a move toward the tab that is already active.
	 */
	public int focusedTabId;
	public String peopleHeader = "";
	public String peopleSubheader = "";
	/**
	 * Set when DPAD_RIGHT is pressed on a tab, so that tab's focus-loss handler keeps its row
	 * shown and its highlight on; cleared by message 2 and by updateTabs.
	 */
	public boolean suppressFocus;
	/**
	 * Message codes: 1 app click (arg1 indexes appBeans), 2 focus back to the tab, 3 and 4 switch
	 * tab left or right, 5 article click (arg1 indexes articleItems), 6 section click (arg1 indexes
	 * sections). Exceptions are printed and swallowed, so one thrown before dismiss() leaves the
	 * popup showing.
	 */
	public Handler handler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 1:// AppInfo点击
					int appPosition = msg.arg1;
					if (listener != null) {
						listener.onAppSelected(appPosition, appBeans[appPosition]);
					}
					popupWindow.dismiss();
					break;
				case 2:// 焦点回到标签
					if (isSecondMode) {
						// getChildCount covers only the cells currently laid out; each one is
						// reset to the unfocused look (no check background, type text color, alpha
						// 0x66/255, about 40%) before focus goes back to the tab.
						for (int i = 0; i < sectionList.getChildCount(); i++) {
							sectionList.getChildAt(i).findViewById(R.id.app_image_focs).setBackgroundDrawable(null);
							((TextView) sectionList.getChildAt(i).findViewById(R.id.select_app_title)).setTextColor(activity.getResources().getColor(R.color.calvatix_aritle_type_text_color));
							sectionList.getChildAt(i).setAlpha(0x66 / 255f);
						}
					}
					suppressFocus = false;
					TextView tab = (TextView) contentView.findViewById(focusedTabId);
					if (tab != null) {
						// Both tabs are made focusable again only here, after updateTabs, the
						// DPAD_RIGHT handler and the tab-switch messages have turned that off;
						// requestFocus has no effect on a view that is not focusable.
						appTab.setFocusable(true);
						peopleTab.setFocusable(true);
						tab.requestFocus();
					}
					break;
				case 3:// Tab切换到左边去
					// With neither articles nor sections there is only the app row, so there is
					// nothing to switch to.
					if (!hasPeople && !isSecondMode) {
						return;
					}
					if (focusedTabId == appTab.getId()) {
						return;
					}
					// Both tabs stay non-focusable until message 2 re-enables them.
					appTab.setFocusable(false);
					peopleTab.setFocusable(false);
					switchTab();
					break;
				case 4:// Tab切换到右边去
					if (!hasPeople && !isSecondMode) {
						return;
					}
					if (focusedTabId == peopleTab.getId()) {
						return;
					}
					appTab.setFocusable(false);
					peopleTab.setFocusable(false);
					switchTab();
					break;
				case 5:// Article点击
					int articlePosition = msg.arg1;
					if (listener != null && articleItems != null) {
						listener.onPeopleSelected(articlePosition, articleItems.get(articlePosition));
					}
					popupWindow.dismiss();
					break;
				case 6:// Section点击
					int sectionPosition = msg.arg1;
					if (listener != null && sections != null) {
						// Positions match sections because sectionAdapter binds that list
						// directly.
						listener.onFolderSelected(sectionPosition, sections.get(sectionPosition));
					}
					popupWindow.dismiss();
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	};
	public boolean firstShow = true;

	/**
	 * True when any category array holds at least one slot; the second tab then drives sectionList
	 * instead of peopleList in updateTabs, switchTab and the tab focus handler.
	 */
	public boolean isSecondMode = false;
	public AppBean[] recentApps = null;
	public AppBean[] favoriteApps = null;
	public AppBean[] gameApps = null;
	public AppBean[] toolApps = null;
	public AppBean[] videoApps = null; // 影音
	public AppBean[] musicApps = null;
	public AppBean[] readerApps = null; //阅读
	public AppBean[] otherApps = null; //其他
	/**
	 * Rebuilt by buildSections in a fixed order from the non-empty category arrays. sectionAdapter
	 * reads it directly, so it is null until the first rebuild.
	 */
	public ArrayList<AppInfoBean> sections = null;

	/**
	 * Listeners override the picks they act on; the others do nothing.
	 */
	public interface OnItemSelectListener {
		public void onAppSelected(int index, AppBean appInfo);

		public default void onPeopleSelected(int index, ArticleItem appInfo) {
		}

		public default void onFolderSelected(int index, AppInfoBean appInfo) {
		}
	}

	public AppPopupMenu(Context context, View anchorView, OnItemSelectListener listener) {
		// The context must be an Activity, or this cast throws before anything is built.
		this.activity = (Activity) context;
		this.anchorView = anchorView;
		this.listener = listener;
		inflater = LayoutInflater.from(activity);
		activity.getPackageManager();

		ScreenScaler scaler = ScreenScaler.defaultInstance;
		scaler.scaleWidth(90);
		scaler.scaleSize(70);
		scaler.scaleWidth(60);
		scaler.scaleWidth(20);
		scaler.scaleTextSize(32.0F);
		
		// A failure while inflating or wiring the lists is printed and construction continues, so
		// the list fields stay null while the window is still created.
		try {
			contentView = inflater.inflate(R.layout.calvatix_main_store_bottom, null);
			ScreenScaler.defaultInstance.scaleView(contentView, false);
			// 初始化appList
			appList = (MainPopupHorizontialListView) contentView.findViewById(R.id.app_list);
			appList.setHandler(handler);
			appList.setOnItemClickListener(appClickListener);

			// 初始化peopleList
			peopleList = (MainPopupHorizontialListView) contentView.findViewById(R.id.category_list);
			peopleList.setHandler(handler);
			peopleList.setOnItemClickListener(peopleClickListener);
			// 实例化sectionList
			sectionList = (MainPopupHorizontialListView) contentView.findViewById(R.id.section_list);
			sectionList.setHandler(handler);
			// 传一个section的点击事件给sectionList
			sectionList.setOnItemClickListener(sectionClickListener);
			// 传一个ItemSelectedListener给sectionList
			sectionList.setOnItemSelectedListener(new ItemSelectionListener(this));

		} catch (Exception e) {
			e.printStackTrace();
		}

		// -1 is MATCH_PARENT for full width and -2 is WRAP_CONTENT for height; the final true
		// makes the window focusable so that it receives key events.
		popupWindow = new PopupWindow(contentView, -1, -2, true);
		popupWindow.setAnimationStyle(R.style.MainPopupMenuAinimator);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		// The fully transparent background, together with outside touchability, lets a touch
		// outside the window dismiss it.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setOutsideTouchable(true);
	}

	public boolean isShowing() {
		if (popupWindow != null) {
			return popupWindow.isShowing();
		} else {
			return false;
		}
	}

	/**
	 * True for any non-null array with at least one slot, even when that slot is null.
	 */
	private boolean isAnyValidate(Object[] objects) {
		if (objects != null && objects.length > 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * Checks the eight category arrays in the order buildSections uses and returns at the first
	 * non-empty one; if all are null or empty the popup stays out of section mode.
	 */
	public final boolean hasAnySection() {
		if (isAnyValidate(recentApps)) {
			return true;
		} else if (isAnyValidate(favoriteApps)) {
			return true;
		} else if (isAnyValidate(gameApps)) {
			return true;
		} else if (isAnyValidate(toolApps)) {
			return true;
		} else if (isAnyValidate(videoApps)) {
			return true;
		} else if (isAnyValidate(musicApps)) {
			return true;
		} else if (isAnyValidate(readerApps)) {
			return true;
		} else if (isAnyValidate(otherApps)) {
			return true;
		}
		return false;
		
	}
	
	/**
	 * Puts the tab in its resting style (scaled size 36, tab text color). It then installs focus
	 * and key listeners. On focus they show the tab's row. On focus loss they hide the row and
	 * restore the resting style unless suppressFocus is set.
	 */
	public final void setupTab(final TextView tab) {
		tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenScaler.defaultInstance.scaleTextSize(36.0F));
		tab.setVisibility(View.VISIBLE);
		tab.setTextColor(activity.getResources().getColor(R.color.app_popup_tab_text));
		tab.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (hasFocus) {
					// The focused look is scaled size 44 in opaque white, the same pair switchTab
					// uses for the active tab.
					tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenScaler.defaultInstance.scaleTextSize(44.0F));
					tab.setTextColor(0xffffffff);
					// The app tab owns appList; the second tab owns sectionList in section mode
					// and peopleList otherwise.
					if (appTab.getId() == tab.getId()) {
						appList.setVisibility(View.VISIBLE);
					} else {
						if (isSecondMode) {
							sectionList.setVisibility(View.VISIBLE);
						} else {
							peopleList.setVisibility(View.VISIBLE);
						}
					}
				} else {
					// Whenever a tab loses focus while the app tab does not hold it, focus is
					// pushed into the second row for the current mode, even when the tab losing
					// focus is the app tab.
					if (!appTab.hasFocus()) {
						if (isSecondMode) {
							sectionList.setFocusable(true);
							sectionList.requestFocus();
						} else {
							peopleList.setFocusable(true);
							peopleList.requestFocus();
						}
					}
					// Because DPAD_RIGHT set suppressFocus, the row stays visible and the tab
					// stays highlighted while focus moves into the row.
					if (suppressFocus) {
						return;
					}
					if (appTab.getId() == tab.getId()) {
						appList.setVisibility(View.INVISIBLE);
					} else {
						if (isSecondMode) {
							sectionList.setVisibility(View.INVISIBLE);
						} else {
							peopleList.setVisibility(View.INVISIBLE);
						}
					}
					tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenScaler.defaultInstance.scaleTextSize(36.0F));
					tab.setTextColor(activity.getResources().getColor(R.color.app_popup_tab_text));
				}
			}
		});

		tab.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// DPAD_RIGHT records this tab as active and, 100 ms later, makes both tabs
				// non-focusable. Returning false leaves the key unconsumed, so the default focus
				// move still happens.
				if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
					suppressFocus = true;
					focusedTabId = tab.getId();
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							appTab.setFocusable(false);
							peopleTab.setFocusable(false);
						}
					}, 100);
				}
				return false;
			}
		});
	}

	/**
	 * Looks up both tabs again and styles them, then sets the second tab's label and row
	 * visibility from the mode flags. The row chosen for the second tab starts INVISIBLE, so it
	 * keeps its space but shows only once its tab is active.
	 */
	public final void updateTabs() {
		suppressFocus = false;

		appTab = (TextView) contentView.findViewById(R.id.app_tab);
		setupTab(appTab);
		// Both tabs start out non-focusable; message 2 is what makes them focusable again.
		appTab.setFocusable(false);
		peopleTab = (TextView) contentView.findViewById(R.id.people_tab);

		// With no articles and no sections, the second tab and both of its rows are removed from
		// layout entirely.
		if (!hasPeople && !isSecondMode) {
			peopleTab.setVisibility(View.GONE);
			peopleList.setVisibility(View.GONE);
			sectionList.setVisibility(View.GONE);
		} else {
			if (isSecondMode) {
				peopleTab.setText(activity.getResources().getString(R.string.calvatix_article_label));
				peopleList.setVisibility(View.GONE);
				sectionList.setVisibility(View.INVISIBLE);
			} else if (hasPeople) {
				peopleTab.setText(activity.getResources().getString(R.string.calvatix_recommended_people));
				sectionList.setVisibility(View.GONE);
				peopleList.setVisibility(View.INVISIBLE);
			}

			peopleTab.setFocusable(false);
			setupTab(peopleTab);
		}
	}

	/**
	 * Toggles on focusedTabId. If the app tab is active, it goes to the resting style, appList
	 * hides, and the second tab turns white at size 44 with its row shown and focused. Otherwise
	 * the reverse happens and appList takes focus. focusedTabId is updated at the end.
	 */
	public final void switchTab() {
		if (appTab.getId() == focusedTabId) {
			appTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenScaler.defaultInstance.scaleTextSize(36.0F));
			appTab.setTextColor(activity.getResources().getColor(R.color.app_popup_tab_text));
			peopleTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenScaler.defaultInstance.scaleTextSize(44.0F));
			peopleTab.setTextColor(0xFFFFFFFF);
			appList.setVisibility(View.INVISIBLE);
			// Section mode takes precedence here; otherwise peopleList is used.
			if (!isSecondMode) {
				peopleList.setVisibility(View.VISIBLE);
				peopleList.setFocusable(true);
				peopleList.requestFocus();
			} else {
				sectionList.setVisibility(View.VISIBLE);
				sectionList.setFocusable(true);
				sectionList.requestFocus();
			}
			focusedTabId = peopleTab.getId();
		} else {
			appTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenScaler.defaultInstance.scaleTextSize(44.0F));
			appTab.setTextColor(0xFFFFFFFF);
			peopleTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenScaler.defaultInstance.scaleTextSize(36.0F));
			peopleTab.setTextColor(activity.getResources().getColor(R.color.app_popup_tab_text));
			if (!isSecondMode) {
				peopleList.setVisibility(View.INVISIBLE);
			} else {
				sectionList.setVisibility(View.INVISIBLE);
			}
			appList.setVisibility(View.VISIBLE);
			appList.requestFocus();
			focusedTabId = appTab.getId();
		}

		// Clicks replay the focus listeners from setupTab by hand: the clicked tab gets the
		// focused path and the other gets the focus-loss path, so a tap switches rows even when
		// the tabs are not focusable.
		appTab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (appTab.getOnFocusChangeListener() != null) {
					appTab.getOnFocusChangeListener().onFocusChange(appTab, true);
				}
				if (peopleTab.getOnFocusChangeListener() != null) {
					peopleTab.getOnFocusChangeListener().onFocusChange(peopleTab, false);
				}
			}
		});

		
		peopleTab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (peopleTab.getOnFocusChangeListener() != null) {
					peopleTab.getOnFocusChangeListener().onFocusChange(peopleTab, true);
				}
				if (appTab.getOnFocusChangeListener() != null) {
					appTab.getOnFocusChangeListener().onFocusChange(appTab, false);
				}
			}
		});
	}

	/**
	 * 设置数据并显示弹出菜单
	 */
	public void show(AppBean[] apps, int position, List<ArticleItem> peopleList, int peoplePosition) {

		try {
			// Mode comes first: hasPeople from the passed list and isSecondMode from the arrays
			// stored by setSections, so setSections must run before show for folders to appear.
			hasPeople = peopleList != null && peopleList.size() > 0;
			isSecondMode = hasAnySection();

			if (!firstShow) {
				hasPeople = false;
				firstShow = true;
			}

			this.articleItems = new ArrayList<>();
			if (this.articleItems != null && peopleList != null) {
				this.articleItems.clear();
				this.articleItems.addAll(peopleList);
			}

			// A null apps array throws on the length below; the exception is printed and the popup
			// is not shown.
			appBeans = apps;
			appAdapter = new AppAdapter(position, imageLoader);
			appList.setAdapter(appAdapter);
			// selectBeans must be sized before the adapter is asked for a count, because
			// AppAdapter.getCount reads its length.
			selectBeans = new SelectAppBean[appBeans.length];
			if (appList != null && appList.getVisibility() == View.VISIBLE && appAdapter != null) {// 防止已经显示并且处于显示时候调用
																									// 产生可见iteme个数变化
																									// 取消焦点
																									// 强制获取焦点
				appAdapter.notifyDataSetChanged();
			}
			appList.setFocusable(true);
			appList.requestFocus();

			// A negative position selects the first cell; otherwise AppAdapter.getView selects the
			// cell at position when it binds it, and a ScrollRunnable for that position runs 200
			// ms later.
			if (position < 0) {
				appList.setSelection(0);
			}

			new Handler().postDelayed(new ScrollRunnable(this, position), 200);// 200毫秒后刷新
			if (hasPeople) {
				// 如果有人物，则加载人物列表
				if (peoplePosition != -1) {
					// A peoplePosition of 0 reads the first key and any other value the second; an
					// empty result falls back to defaultPeopleName. The last article whose title
					// equals that name becomes selectedPeopleIndex; with no match the previous
					// value is kept, which starts at -1.
					String peopleKey = peoplePosition == 0 ? "recommend_people_key_first"
							: "recommend_people_key_second";
					for (int i = 0; i < peopleList.size(); i++) {
						String defaultPeopleValue = LauncherUtils.getDefaultString(AppGlobal.instance, peopleKey, "");
						if (TextUtils.isEmpty(defaultPeopleValue)) {
							defaultPeopleValue = defaultPeopleName;
						}
						if (defaultPeopleValue.equals(peopleList.get(i).title)) {
							selectedPeopleIndex = i;
						}
					}
				}

				peopleAdapter = new PeopleAdapter(selectedPeopleIndex);
				this.peopleList.setAdapter(peopleAdapter);
				selectBeans = new SelectAppBean[appBeans.length];
				if (this.peopleList != null && this.peopleList.getVisibility() == View.VISIBLE && peopleAdapter != null) {// 防止已经显示并且处于显示时候调用
					// 产生可见iteme个数变化
					// 取消焦点
					// 强制获取焦点
					peopleAdapter.notifyDataSetChanged();
				}

				new Handler().postDelayed(new PopupScrollRunnable(this), 200);// 200毫秒后刷新
			}
			// sectionAdapter is attached before buildSections fills sections and notifies it.
			// Selecting position 0 and a zero scroll start the row at its first folder.
			if (isSecondMode) {
				// 如果不只有人物选项，则还有section模式，加载section
				sectionList.setAdapter(sectionAdapter);
				buildSections();// 新建section模式
				if (sections != null && sections.size() > 0) {
					sectionList.setSelection(0);
					sectionList.startScrollBy(0);
				}
				new Handler().postDelayed(new SectionRefreshRunnable(this), 200);
			}

			// The tabs are set up after all data is bound, because updateTabs chooses row
			// visibility from the flags computed above.
			updateTabs();
			
			// The window opens at the bottom of the anchor's window with no offset.
			popupWindow.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);

			// Presetting focusedTabId to the second tab makes switchTab take its other branch, so
			// the popup opens on the app row with focus in appList.
			focusedTabId = peopleTab.getId();
			switchTab();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Binds articleItems. The cell at selectedIndex gets the selected image and becomes the list
	 * selection.
	 */
	public class PeopleAdapter extends BaseAdapter {
		/**
		 * Set from selectedPeopleIndex; -1 or any index past the list marks no cell.
		 */
		public int selectedIndex = -1;

		public PeopleAdapter(int selectedIndex) {
			this.selectedIndex = selectedIndex;
		}

		@Override
		public int getCount() {
			return articleItems.size();
		}

		@Override
		public Object getItem(int position) {
			return articleItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			CalvatixMainPopupIteme it;
			if (convertView == null) {
				it = new CalvatixMainPopupIteme(activity);
				LayoutParams lp = new LayoutParams(ScreenScaler.defaultInstance.scaleSize(280), ScreenScaler.defaultInstance.scaleSize(270));
				it.setLayoutParams(lp);
				view = it;
			} else {
				it = (CalvatixMainPopupIteme) convertView;
			}
			it.titleText.setText("");
			it.titleText.setCompoundDrawables(null, null, null, null);
			it.setSelected(false);

			if (articleItems.get(position) != null) {
				ArticleItem people = ((ArticleItem) articleItems.get(position));

				it.setPopupSelectPeopleBean(people);
			}

			// Calling setSelection here keeps the list selection on the chosen article each time
			// its cell is bound.
			if (selectedIndex == position) {
				it.setSelectedImag();
				it.setSelected(true);
				peopleList.setSelection(position);
			}

			return view;
		}
	}

	/**
	 * Binds appBeans through selectBeans. Each getView builds a fresh SelectAppBean for that slot,
	 * flagged selected when the position equals selectedIndex, and hands it to the cell.
	 */
	public class AppAdapter extends BaseAdapter {

		public int selectedIndex = -1;
		public AppIconLoader imageLoader;

		public AppAdapter(int selectedIndex, AppIconLoader imageLoader) {
			this.selectedIndex = selectedIndex;
			this.imageLoader = imageLoader;
		}

		@Override
		public int getCount() {
			return selectBeans.length;
		}

		@Override
		public Object getItem(int position) {
			return selectBeans[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View view = convertView;
			CalvatixMainPopupIteme it;
			if (convertView == null) {
				it = new CalvatixMainPopupIteme(activity);
				LayoutParams lp = new LayoutParams(ScreenScaler.defaultInstance.scaleSize(280), ScreenScaler.defaultInstance.scaleSize(270));
				it.setLayoutParams(lp);
				view = it;
			} else {
				it = (CalvatixMainPopupIteme) convertView;
			}
			it.titleText.setText("");
			it.titleText.setCompoundDrawables(null, null, null, null);
			it.setSelected(false);

			// A null AppBean leaves its cell blank and its selectBeans slot unchanged.
			if (appBeans[position] != null) {
				selectBeans[position] = new SelectAppBean(appBeans[position].packageName, appBeans[position].label, selectedIndex == position, appBeans[position].iconPath,
						appBeans[position].recommend);
				it.setPopupSelectAppBean(selectBeans[position]);
			}

			if (selectedIndex == position) {
				// The selected image is drawn only when the package is installed; the cell is
				// still marked selected and made the list selection either way.
				if (AppHelper.isPackageInstalled(activity, appBeans[position].packageName)) {
					it.setSelectedImag();
				}
				it.setSelected(true);
				appList.setSelection(position);
			}

			return view;

		}

	}

	/**
	 * Kept across show() calls; show overwrites it only on a title match, so an earlier selection
	 * can carry over.
	 */
	public int selectedPeopleIndex = -1; // 默认焦点在第几个人上面

	// appList点击
	public OnItemClickListener appClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (handler != null) {
				// Any pending message with the same code is dropped first, so of several clicks
				// within 300 ms only the last is reported.
				handler.removeMessages(1);
				Message msg = new Message();
				msg.what = 1;
				msg.arg1 = position;
				handler.sendMessageDelayed(msg, 300);
			}

		}
	};

	// peopleList点击
	public OnItemClickListener peopleClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (handler != null) {
				handler.removeMessages(5);
				Message msg = new Message();
				msg.what = 5;
				msg.arg1 = position;
				handler.sendMessageDelayed(msg, 300);
			}
		}
	};

	/**
	 * Compared with each section's flag in sectionAdapter.getView, where -1 means no type; the
	 * matching cell's position is then stored in selectedSectionIndex.
	 */
	public int selectedSectionType = -1;
	public int selectedSectionIndex = -1;
	// sectionList的item点击
	public OnItemClickListener sectionClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (handler != null) {
				handler.removeMessages(6);
				Message msg = new Message();
				msg.what = 6;
				msg.arg1 = position;
				handler.sendMessageDelayed(msg, 300);
			}
		}
	};

	/**
	 * Reuses or creates sections, then appends one AppInfoBean per non-empty array in this order:
	 * recent 1, favorite 2, game 3, tool 4, video 7, music 5, reader 6, other 8. List order
	 * therefore differs from flag order; for example, game and music apps alone give flags [3, 5].
	 * Finally it notifies sectionAdapter so the row redraws.
	 */
	public final void buildSections() {
		if (sections == null) {
			sections = new ArrayList<AppInfoBean>();
		} else {
			sections.clear();
		}

		// 过滤最近（安装）
		if (isAnyValidate(recentApps)) {
			AppInfoBean allBean = new AppInfoBean();
			allBean.flag = 1;
			allBean.appInfoBeans = recentApps;
			sections.add(allBean);
		}

		// 过滤常用（安装）
		if (isAnyValidate(favoriteApps)) {
			AppInfoBean fav = new AppInfoBean();
			fav.flag = 2;
			fav.appInfoBeans = favoriteApps;
			sections.add(fav);
		}

		// 过滤游戏（安装）
		if (isAnyValidate(gameApps)) {
			AppInfoBean gameRoot = new AppInfoBean();
			gameRoot.flag = 3;
			gameRoot.appInfoBeans = gameApps;
			sections.add(gameRoot);
		}

		// 过滤工具（安装）
		if (isAnyValidate(toolApps)) {
			AppInfoBean toolsRoot = new AppInfoBean();
			toolsRoot.flag = 4;
			toolsRoot.appInfoBeans = toolApps;
			sections.add(toolsRoot);
		}
		
		// 过滤影音（安装）
		if (isAnyValidate(videoApps)) {
			AppInfoBean gameRoot = new AppInfoBean();
			gameRoot.flag = 7;
			gameRoot.appInfoBeans = videoApps;
			sections.add(gameRoot);
		}

		// 过滤音乐
		if (isAnyValidate(musicApps)) {
			AppInfoBean musicRoot = new AppInfoBean();
			musicRoot.flag = 5;
			musicRoot.appInfoBeans = musicApps;
			sections.add(musicRoot);
		}
		
		// 过滤阅读
		if (isAnyValidate(readerApps)) {
			AppInfoBean readerRoot = new AppInfoBean();
			readerRoot.flag = 6;
			readerRoot.appInfoBeans = readerApps;
			sections.add(readerRoot);
		}
		
		// 过滤其他
		if (isAnyValidate(otherApps)) {
			AppInfoBean otherRoot = new AppInfoBean();
			otherRoot.flag = 8;
			otherRoot.appInfoBeans = otherApps;
			sections.add(otherRoot);
		}
		
		// The adapter must already be attached, as show() does, for this notification to refresh
		// sectionList.
		sectionAdapter.notifyDataSetChanged();

	}

	/**
	 * Only stores the arrays; they take effect on the next show(), which derives isSecondMode from
	 * them and rebuilds sections.
	 */
	public void setSections(AppBean[] recentApps, AppBean[] favoriteApps, AppBean[] gameApps, AppBean[] toolApps, AppBean[] videoApps, AppBean[] musicApps, AppBean[] readerApps, AppBean[] otherApps) {
		this.recentApps = recentApps;
		this.favoriteApps = favoriteApps;
		this.gameApps = gameApps;
		this.toolApps = toolApps;
		this.videoApps = videoApps;
		this.musicApps = musicApps;
		this.readerApps = readerApps;
		this.otherApps = otherApps;
	}

	/**
	 * Binds each section as a folder cell: the app icon is hidden, the folder icon shows that
	 * section's apps, and the title is chosen by flag, with an empty title for an unknown flag.
	 * Every cell starts dimmed with no check background.
	 */
	public BaseAdapter sectionAdapter = new BaseAdapter() {

		@Override
		public int getCount() {
			// sections is null until the first buildSections, so this adapter must not be asked
			// for a count before then.
			return sections.size();
		}

		@Override
		public Object getItem(int position) {
			return sections.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View view = convertView;
			if (convertView == null) {
				view = activity.getLayoutInflater().inflate(R.layout.calvatix_select_app_item, null);
				ScreenScaler.defaultInstance.scaleView(view, false);
			}

			// These go into the shared fields appIcon, folderIcon, titleView and checkIcon, so
			// after each bind they refer to the last cell bound.
			appIcon = (ImageView) view.findViewById(R.id.app_image);
			folderIcon = (FolderIconView) view.findViewById(R.id.app_folder_image);
			titleView = (TextView) view.findViewById(R.id.select_app_title);
			checkIcon = (ImageView) view.findViewById(R.id.app_image_focs);

			appIcon.setVisibility(View.GONE);
			folderIcon.setVisibility(View.VISIBLE);
			folderIcon.setAppInfoBeans(sections.get(position).appInfoBeans, imageLoader);
			titleView.setTextColor(activity.getResources().getColor(R.color.calvatix_aritle_type_text_color));
			titleView.setText(
				sections.get(position).flag == 1 ? activity.getString(R.string.calvatix_recently) :
				sections.get(position).flag == 2 ? activity.getString(R.string.calvatix_often) :
				sections.get(position).flag == 3 ? activity.getString(R.string.calvatix_folder_game) :
				sections.get(position).flag == 4 ? activity.getString(R.string.calvatix_folder_tools) :
				sections.get(position).flag == 7 ? activity.getString(R.string.calvatix_video) :
				sections.get(position).flag == 5 ? activity.getString(R.string.calvatix_music) :
				sections.get(position).flag == 6 ? activity.getString(R.string.calvatix_reader) :
				sections.get(position).flag == 8 ? activity.getString(R.string.calvatix_other) : ""
			);
			
			checkIcon.setBackgroundDrawable(null);
			view.setBackgroundDrawable(null);
			view.setAlpha(0x66 / 255f);
			// When this section's flag equals selectedSectionType, the app icon is shown again,
			// the cell becomes the list selection and its position is recorded.
			if (selectedSectionType != -1) {
				if (selectedSectionType == sections.get(position).flag) {
					appIcon.setVisibility(View.VISIBLE);
					sectionList.setSelection(position);
					selectedSectionIndex = position;
				}

			}
			return view;
		}

	};
}
