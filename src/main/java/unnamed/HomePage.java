/*
 * Home page that pairs a weather and clock panel with a five-column grid of apps and folders,
 * moving focus between them as the weather container scrolls in or out. refreshData refills the
 * shared items list through appendFolderApps and notifies gridAdapter, and getView and the item
 * listeners index into that list by position. Key-down events go to a visible classify dialog,
 * then a visible folder view, else the superclass. Clock, date and weather arrive through
 * onTimeUpdated and onWeatherChanged, which skip the panel until initViews sets weatherTime.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.format.Time;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvatix.launcher.frame.drawrect.SFGridView;
import com.calvatix.launcher.frame.simple.SimpleContainerLayout;
import com.calvatix.launcher.frame.view.ClassfySwichViewDialog;
import com.calvatix.launcher.frame.view.FolderIconView;
import com.calvatix.launcher.frame.view.FolderView;
import com.calvatix.launcher.frame.weather.WeatherContainerLayout;
import com.calvatix.launcher.frame.weather.WeatherTimeLayout;

import java.util.ArrayList;
import java.util.Date;

public class HomePage extends LauncherPage {

	public WeatherContainerLayout weatherContainer;
	public WeatherTimeLayout weatherTime;
	public SFGridView appGrid;
	public ImageView arrowView;
	/**
	 * Backing list for gridAdapter and both item listeners; null until the first refreshData, then
	 * cleared and refilled in place, so every reader checks it for null.
	 */
	public ArrayList<AppInfoBean> items;

	public HomePage(Activity context) {
		super(context);
	}

	@Override
	public int getMenuType() {
		return 1;
	}

	@Override
	public void onCustomAction(Context context, String action, Intent intent) {
		// Any app-change action closes an open folder and restores focus by scroll state; the list
		// itself is reloaded by onAppChanged or onResume.
		if ("com.calvatix.launcher.app.change".equals(action)) {
			refreshFocus();
		}
	}

	@Override
	public int layoutResId() {
		return R.layout.frame_home;
	}

	@Override
	public void initViews() {
		weatherContainer = (WeatherContainerLayout)findViewById(R.id.weather_container);
		weatherContainer.setScrollListener(new SimpleContainerLayout.ScrollListener() {
		});

		weatherTime = (WeatherTimeLayout)findViewById(R.id.weather_time);
		// Swipe start opens the wifi controller unless already showing; an error scrolls the panel
		// in and hands focus to the grid, while success and done do nothing.
		weatherTime.setOnSwipListener(new ActionListener() {
			@Override
			public void onStart() {
				if (wifiController.isShowing()==false) {
					wifiController.show();
				}
			}

			@Override
			public void onSuccess() {

			}

			@Override
			public void onError() {
				weatherContainer.scrollIn();
				appGrid.requestFocus();
			}

			@Override
			public void onDone() {
			}
		});
		folderView = (FolderView)findViewById(R.id.weather_folderview);
		folderView.setCurrentFrame(this);
		folderView.setOnDismissListener(folderDismissListener);
		if (!folderView.initialized) {
			folderView.buildLayout();
		}

		classifyDialog = (ClassfySwichViewDialog)rootView
				.findViewById(R.id.classfy_view_layout);
		classifyDialog.setOnDismissListener(classifyDismissListener);

		appGrid = (SFGridView)findViewById(R.id.avaliable_application_list);
		appGrid.setHorizontalSpacing(ScreenScaler.instance.scaleWidth(120));
		appGrid.setVerticalSpacing(ScreenScaler.instance.scaleWidth(20));
		appGrid.setColumnWidth(ScreenScaler.instance.scaleWidth(240));
		appGrid.setRowHeight(ScreenScaler.instance.scaleInt(240));
		appGrid.setNumColumns(5);
		int offset = ScreenScaler.instance.scaleWidth(30);
		appGrid.setFocusOffsetOther(0, 0, offset, offset);
		appGrid.setIncludeAnimScale(false);
		appGrid.setGravity(Gravity.CENTER);
		appGrid.setOverScrollMode(View.OVER_SCROLL_NEVER);
		appGrid.setOnOutOfEdgeListenerr(outOfEdgeListener);
		appGrid.setOnItemLongClickListener(itemLongClickListener);
		appGrid.setOnItemClickListener(itemClickListener);
		appGrid.setOnItemMenuClickListener(itemMenuClickListener);
		appGrid.setSelection(0);
		appGrid.setAdapter(gridAdapter);

		weatherTime.setOnKeyListener(keyListener);
		weatherTime.requestFocus();

		// The card controller's own time and weather views are hidden and its weather flag
		// cleared, as this page shows both in weatherTime.
		cardController.timeText.setVisibility(View.GONE);
		cardController.weatherEnabled = false;
		cardController.weatherLayout.setVisibility(View.GONE);

		arrowView = (ImageView)findViewById(R.id.weather_swip_arrow);
		arrowView.setImageDrawable(themeDrawable("theme_weather_arrow.png"));
		weatherTime.setDayWeekBg(themeDrawable("theme_weather_week_bg.png"));
		weatherTime.bindForecast(null);
	}

	@Override
	public void refreshData() {
		// The list object is kept across refreshes, so gridAdapter and the listeners, reading the
		// field on each call, see the new content; notifyDataSetChanged must follow the refill so
		// the grid re-queries getCount.
		if (items==null) {
			items = new ArrayList<>();
		} else {
			items.clear();
		}

		appendFolderApps(items);
		gridAdapter.notifyDataSetChanged();
	}

	/**
	 * Closes an open folder, then focuses appGrid when the weather panel is scrolled in, or
	 * weatherTime otherwise, the latter only once rootView is set.
	 */
	public final void refreshFocus() {
		if (folderView.getVisibility()==View.VISIBLE) {
			folderView.setVisibility(View.GONE);
		}
		if (weatherContainer.isScrolled()) {
			appGrid.requestFocus();
		} else {
			if (rootView!=null) {
				weatherTime.requestFocus();
			}
		}
	}

	public void onAppChanged(AppBean newitem) {
		refreshData();
	}

	@Override
	public void onTimeUpdated() {
		if (weatherTime!=null) {
			Time time = new Time(LauncherSettings.getTimeZone(weatherTime.getContext()));
			time.set(NtpClock.now());
			// Time.month is zero-based, so March (2) becomes 3; weekDay runs from 0 for Sunday to
			// 6 and indexes week_names directly, which needs at least seven entries.
			int month = time.month + 1;
			int monthDay = time.monthDay;
			int weekDay = time.weekDay;
			int hour = time.hour;
			int minute = time.minute;
			String[] weekDays = weatherTime.getResources().getStringArray(R.array.week_names);
			String[] months = {"January", "February", "March", "April", "May", "June", "July", "August", "September",
					"October", "November", "December"};
			String extraDate;
			// A failing lunar format leaves an empty suffix instead of aborting the clock update.
			try {
				extraDate = new LunarCalendar().format(new Date(NtpClock.now()));
			} catch (Exception e) {
				e.printStackTrace();
				extraDate = "";
			}
			// languages 0 and 1 use the Chinese date form, 2 the English one
			int language = LauncherUtils.getLanguage(weatherTime.getContext()).ordinal();
			String dateLine;
			// For day 5 of March, language 2 gives "March 5th "; languages 0 and 1 give the
			// numeric month and day with their date characters, then the lunar text; any other
			// language leaves the second line blank.
			if (language == 0 || language == 1) {
				dateLine = month + "\u6708" + monthDay + "\u65e5 " + extraDate;
			} else if (language == 2) {
				dateLine = months[month - 1] + " " + monthDay + ordinalSuffix(monthDay) + " ";
			} else {
				dateLine = "";
			}
			weatherTime.dateView.setText("");
			weatherTime.dateView.setText(weekDays[weekDay]);
			weatherTime.dateView.append("\n");
			weatherTime.dateView.append(dateLine);
			weatherTime.clockView.setTime(hour, minute);
		}
	}

	/**
	 * The 11 to 13 test uses day % 100 so those days take th before the last-digit switch: 11
	 * gives th, 21 st, 22 nd, 23 rd, 30 th.
	 */
	static String ordinalSuffix(int day) {
		if (day % 100 >= 11 && day % 100 <= 13) {
			return "th";
		}
		switch (day % 10) {
			case 1: return "st";
			case 2: return "nd";
			case 3: return "rd";
			default: return "th";
		}
	}

	@Override
	public void onWeatherChanged(WeatherInfo info) {
		if (weatherTime!=null) {
			weatherTime.bindWeather(info);
		}
		// The forecast is fetched even when weatherTime is null but bound only if non-null and
		// non-empty, so an empty result keeps the forecast already shown.
		WeatherInfo[] weatherForecast = getAppService().getWeatherInfo(false);
		if (weatherTime!=null && weatherForecast!=null && weatherForecast.length!=0) {
			weatherTime.bindForecast(weatherForecast);
		}
	}

	public FolderView.OnDismissListener folderDismissListener = new FolderView.OnDismissListener() {
		@Override
		public void onDismiss() {
			appGrid.requestFocus();
		}
	};

	public ClassfySwichViewDialog.OnDismissListener classifyDismissListener = new ClassfySwichViewDialog.OnDismissListener() {
		@Override
		public void onDismiss() {
			// The close callback always runs; focus returns to the grid only when no folder is
			// visible.
			closeCallback.onClose();
			if (folderView.getVisibility()!=View.VISIBLE) {
				appGrid.requestFocus();
			}
		}
	};

	@Override
	public boolean onKeyEvent(KeyEvent event) {
		// Only key-down events reach the overlays; a key the classify dialog consumes never
		// reaches the folder, and one the folder consumes also calls scheduleHide(-1). Everything
		// else goes to the superclass.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if(classifyDialog!=null && classifyDialog.getVisibility()== View.VISIBLE) {
				if(classifyDialog.dispatchKeyEvent(event)) {
					return true;
				}
			}
			if(folderView.getVisibility()==View.VISIBLE){
				if(folderView.dispatchKeyEvent(event)) {
					scheduleHide(-1);
					return true;
				}
			}
		}

		return super.onKeyEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		return false;
	}

	@Override
	public boolean isBackHandled() {
		// Back closes one layer per press: the wifi controller, else an open folder, else the
		// scrolled-in weather panel; with none open the superclass handler runs, and true is
		// returned on every path.
		if (wifiController.isShowing()) {
			wifiController.dismiss();
			return true;
		} else if (folderView.isShown()) {
			folderView.setVisibility(View.GONE, true);
			return true;
		} else if (weatherContainer.isScrolled()) {
			weatherContainer.scrollOut();
			weatherContainer.requestFocus();
			return true;
		}
		super.isBackHandled();
		return true;
	}

	@Override
	public void onPause() {
		super.onPause();
		arrowView.clearAnimation();
		arrowView.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Data is reloaded before focus is restored; blur alpha follows the scroll state, 1 when
		// scrolled in and 0 otherwise.
		refreshData();
		if (weatherContainer.isScrolled()) {
			setBlurAlpha(1.0F);
		} else {
			setBlurAlpha(0.0F);
		}
		refreshFocus();
		arrowView.postDelayed(new ArrowRunnable(this), 100L);
	}

	public View.OnKeyListener keyListener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Set on weatherTime. BACK breaks out to return false, leaving the key unconsumed; up,
			// menu and enter are consumed; any other key, down or up, scrolls the panel in and
			// focuses the grid.
			switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					break;

				case KeyEvent.KEYCODE_DPAD_UP:
					if (!wifiController.isShowing()) {
						wifiController.show();
					}
					return true;

				case KeyEvent.KEYCODE_MENU:
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						openSettingsPage();
					}
					return true;

				case KeyEvent.KEYCODE_NUMPAD_ENTER:
				case KeyEvent.KEYCODE_DPAD_CENTER:
				case KeyEvent.KEYCODE_ENTER:
					// Key-up is consumed without action. While weatherTime is still loading, enter
					// leaves the panel for the grid; otherwise it opens the secondary page.
					if (event.getAction() != KeyEvent.ACTION_DOWN) {
						return true;
					}
					if (weatherTime.loading) {
						weatherContainer.scrollIn();
						appGrid.requestFocus();
					} else {
						openSecondaryPage();
					}
					return true;

				default:
					weatherContainer.scrollIn();
					appGrid.requestFocus();
					return true;
			}
			return false;
		}
	};

	public SFGridView.OnOutOfEdgeListener outOfEdgeListener
			= new SFGridView.OnOutOfEdgeListener() {
		@Override
		public void onOutOfEdge(int direction) {
			// Only direction 1 is handled: it scrolls the weather panel out and returns focus to
			// weatherTime; other edges are ignored.
			switch (direction) {
				case 1:
					weatherContainer.scrollOut();
					weatherTime.requestFocus();
					break;

				default:
					break;
			}
		}
	};

	public SFGridView.OnItemMenuClickListener itemMenuClickListener
			= new SFGridView.OnItemMenuClickListener() {
		@Override
		public void onItemMenuClick(AdapterView<?> parent, View view, int position, long id) {
			itemLongClickListener.onItemLongClick(parent, view, position, id);
		}
	};

	public AdapterView.OnItemLongClickListener itemLongClickListener
			= new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			// A missing list, an out-of-range position or a null entry returns false, leaving the
			// event unconsumed.
			if (items==null) {
				return false;
			}
			if (position<0 || position>=items.size()) {
				return false;
			}
			AppInfoBean appInfoBean = items.get(position);

			if (appInfoBean == null) {
				return false;
			}

			// Only flag-zero entries, drawn as single apps, get a menu: virtual packages the app
			// menu, others the action menu when their AppBean exists; folder entries return false.
			if (appInfoBean.isFlagZero()) {
				if (appInfoBean!=null && appInfoBean.appInfoBean!=null &&
						isVirtualPackage(appInfoBean.appInfoBean.packageName)) {
					showAppMenu(appInfoBean);
					return true;
				}
				AppBean app = appInfoBean.appInfoBean;
				if (app != null) {
					showAppActionMenu(app, false);
					return true;
				}
			}
			return false;
		}
	};

	public AdapterView.OnItemClickListener itemClickListener
			= new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (items==null) {
				return;
			}
			if (position<0 || position>=items.size()) {
				return;
			}
			AppInfoBean appInfoBean = items.get(position);
			if (appInfoBean == null) {
				return;
			}
			// Flag-zero entries run the listener registered for a virtual package, if any, or
			// launch a real app through onAppItemClick; first-range entries are folders and open
			// folderView with their app list.
			if (appInfoBean.isFlagZero()) {
				if (isVirtualPackage(appInfoBean.appInfoBean.packageName)) {
					View.OnClickListener listener = getClickListener(appInfoBean.appInfoBean.packageName);
					if (listener != null) {
						listener.onClick(view);
					}
				} else {
					AppBean originalInfo = appInfoBean.appInfoBean;
					if (originalInfo != null) {
						onAppItemClick(originalInfo);
					}
				}
			} else if (appInfoBean.isFlagInFirstRange()) {
				if (folderView != null) {
					scheduleHide(-1);
					folderView.setLongClickEnable(true);
					folderView.setClickPosition(0);
					folderView.setTitle(getFolderTitle(appInfoBean.flag), appInfoBean.flag);
					folderView.setData(appInfoBean.appInfoBeans, getAppDataManager());
					folderView.setVisibility(View.VISIBLE);
				}
			}
		}
	};

	public BaseAdapter gridAdapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return items == null ? 0 : items.size();
		}
		@Override
		public Object getItem(int position) {
			return null;
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are inflated and scaled once and their child views cached in a FolderViewHolder
			// tag, so recycled rows go straight to binding.
			if (convertView == null) {
				convertView = activity.getLayoutInflater()
						.inflate(R.layout.adapter_folder_item, parent, false);
				ScreenScaler.instance.scaleView(convertView, false);
				FolderViewHolder holder = new FolderViewHolder();
				holder.icon = (ImageView)convertView.findViewById(R.id.icon);
				holder.folderIcon = (FolderIconView)convertView.findViewById(R.id.folder_view);
				holder.title = (TextView)convertView.findViewById(R.id.title);
				holder.badge = (ImageView)convertView.findViewById(R.id.new_badge);
				convertView.setTag(holder);
			}

			if (items == null || position <= -1 || position >= items.size()) {
				return convertView;
			}

			FolderViewHolder holder = (FolderViewHolder)convertView.getTag();
			AppInfoBean bean = items.get(position);

			if (bean.isFlagZero()) {
				AppBean appInfo = bean.appInfoBean;

				if (appInfo != null) {
					Drawable icon = getVirtualIcon(appInfo.packageName);

					if (icon == null) {
						icon = getAppDataManager().loadIcon(holder.icon, appInfo.packageName, null);
					}
					holder.icon.setVisibility(View.VISIBLE);
					holder.icon.setImageDrawable(icon);

					String label = appInfo.label;
					String groupLabel = null;

					// A null or empty label falls back to the virtual label for the package;
					// either text is localized before display.
					if (label == null || label.equals("")) {
						groupLabel = getVirtualLabel(appInfo.packageName);
					} else {
						groupLabel = label;
					}

					holder.title.setText(AppHelper.localize(activity, groupLabel));
					// Each branch sets both icon views' visibility, so a recycled row that
					// switches between app and folder shows only the right one.
					holder.folderIcon.setVisibility(View.GONE);
				}
			} else if (bean.isFlagInFirstRange()) {
				holder.icon.setVisibility(View.GONE);
				holder.folderIcon.setVisibility(View.VISIBLE);
				holder.folderIcon.setAppInfoBeans(bean.appInfoBeans, getAppDataManager());
				holder.title.setText(getFolderTitle(bean.flag));
			}
			return convertView;
		}
	};
}
