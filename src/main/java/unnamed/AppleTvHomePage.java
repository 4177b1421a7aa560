/*
 * Drives a launcher home page: a five-column tile grid under a logo bar, where each tile is an
 * app, a folder, or a fixed widget tile with a flag from 1001 to 1006. reloadItems refills the
 * shared items list, and the adapter draws each entry by its flag range. The click and long-press
 * listeners branch on the same ranges to launch apps, open the folder view or show the popup menu.
 * slotListener saves the favourites pick, and loadListener saves the live and VOD slot picks and
 * then calls refreshRecommend. D-pad keys and vertical swipes slide the content frame between an
 * upper and a lower position, and the animating flag swallows keys until the slide ends.
 */
package unnamed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvatix.launcher.frame.drawrect.SFFrameLayout;
import com.calvatix.launcher.frame.drawrect.SFGridViewAppleTv;
import com.calvatix.launcher.frame.view.ClassfySwichViewDialog;
import com.calvatix.launcher.frame.view.FolderIconView;
import com.calvatix.launcher.frame.view.FolderView;

import java.util.ArrayList;
import java.util.List;

public class AppleTvHomePage extends LauncherPage {
	/**
	 * Child views of one tile, stored as the tile view's tag so getView looks them up only when
	 * the view is first inflated.
	 */
	public static class ItemHolder {
		public ImageView icon;
		public ImageView badge;
		public TextView title;
		public FolderIconView folderIcon;
	}

	public ImageView logoView;
	public SFFrameLayout contentFrame;
	public SFGridViewAppleTv gridView;
	public ImageView bottomBgView;
	/**
	 * Y of the last ACTION_DOWN; onTouchEvent compares it with the ACTION_UP Y to detect a swipe
	 * of more than 100 pixels.
	 */
	public float touchStartY;

	/**
	 * Grid entries read by the adapter and the click listeners by position; null until the first
	 * reloadItems, after which the same list is cleared and refilled rather than replaced.
	 */
	public List<AppInfoBean> items = null;
	/**
	 * Built in initViews and used by onResume to register packageReceiver, so initViews must run
	 * before onResume.
	 */
	public IntentFilter receiverFilter;

	public AppleTvHomePage(Activity context) {
		super(context);
	}

	/**
	 * Stores the favourites tile choice (flag 1005) as the custom collect entry: a folder is saved
	 * with type 1 and its flag as folderType, an app with type 0 and folderType -1. An app that is
	 * not installed also reports the download and, when it has an apk path, shows a progress
	 * dialog titled with the start string and its label; the choice is saved either way.
	 */
	public AppPopupMenu.OnItemSelectListener slotListener = new AppPopupMenu.OnItemSelectListener() {
		@Override
		public void onFolderSelected(int position, AppInfoBean folder) {
			if (folder == null) {
				return;
			}
			AppItemInfo info = new AppItemInfo();
			info.type = 1;
			info.folderType = folder.flag;
			getDataManager().setCustomCollect(info);
		}

		@Override
		public void onPeopleSelected(int position, ArticleItem article) {
		}

		@Override
		public void onAppSelected(int position, AppBean appInfo) {
			if (appInfo != null) {
				if (!AppHelper.isPackageInstalled(context, appInfo.packageName)) {
					String apkPath = appInfo.apkPath;
					reportDownload(appInfo.packageName);
					if (apkPath != null) {
						loadingDialog = KeyedProgressDialog.getInstance(context,
								appInfo.packageName, apkPath);

						StringBuilder builder = new StringBuilder();
						CommonUtils.appendResourceString(context, R.string.dialog_start, builder);
						loadingDialog.titleView.setText(CommonUtils.appendActivityValue(context,
								appInfo.label, builder));
						loadingDialog.appName = AppHelper.localize(context,
								appInfo.label);
						loadingDialog.show();
					}
				}
				AppItemInfo info = new AppItemInfo();
				info.packageName = appInfo.packageName;
				info.className = appInfo.className;
				info.type = 0;
				info.folderType = -1;
				getDataManager().setCustomCollect(info);
			}
		}
	};

	/**
	 * Fills live/vod slot currentSlot, which handleLongPress sets. A recommended app that isn't
	 * installed starts its download and marks the slot as launching. An installed one is replaced
	 * by its launcher activity.
	 */
	public AppPopupMenu.OnItemSelectListener loadListener = new AppPopupMenu.OnItemSelectListener() {
		@Override
		public void onAppSelected(int position, AppBean info) {
			if (info == null)
				return;
			// Set only when a download dialog is actually shown, so a recommended app without an
			// apk path leaves the slot marked as not downloading.
			boolean isLaunchApp = false;

			if (info.recommend == 1) {
				if (!AppHelper.isPackageInstalled(context, info.packageName)) {
					String apkPath = info.apkPath;
					reportDownload(info.packageName);
					if (apkPath != null) {
						loadingDialog = KeyedProgressDialog.getInstance(context,
								info.packageName, apkPath);

						StringBuilder builder = new StringBuilder();
						CommonUtils.appendResourceString(context, R.string.dialog_start, builder);
						loadingDialog.titleView.setText(CommonUtils.appendActivityValue(context,
								info.label, builder));
						loadingDialog.appName = AppHelper.localize(context,
								info.label);
						loadingDialog.show();
						isLaunchApp = true;
					}
				} else {
					// The stored bean becomes the launcher activity lookup for the package, and
					// that is what keepBigRecommendOfUse saves below.
					info = AppHelper.getLauncherActivity(context, info.packageName);
				}
			}
			if (isLaunchApp) {
				setSlotDownloading(currentSlot, true);
			} else {
				setSlotDownloading(currentSlot, false);
			}
			getDataManager().keepBigRecommendOfUse(currentSlot, info);
			// Must be set before refreshRecommend, which reads it and then clears it.
			pending = true;
			refreshRecommend(currentSlot, info);
		}

		@Override
		public void onPeopleSelected(int position, ArticleItem article) {
		}

		@Override
		public void onFolderSelected(int position, AppInfoBean folder) {
		}
	};

	@Override
	public void initViews() {
		// 初始化Logo大图
		logoView = (ImageView) findViewById(R.id.appletv_topbar_logo);
		logoView.setImageDrawable(themeDrawable("theme_appletv_logo.png"));
		// 初始化内容部分界面布局
		contentFrame = (SFFrameLayout) findViewById(R.id.appletv_content);
		contentFrame.setFocusAnimable(true, 50);
		// 加载应用表格
		gridView = (SFGridViewAppleTv) findViewById(R.id.appletv_appgrid);
		bottomBgView = (ImageView) findViewById(R.id.appletv_bottombar);
		bottomBgView.setImageDrawable(themeDrawable("theme_appletv_bg_bottom.jpg"));
		// Spacing and column width use scaleWidth while row height uses scaleInt. The five columns
		// set below are what onKeyEvent relies on: positions 0 to 4 form the first row and 5 to 9
		// the second.
		gridView.setHorizontalSpacing(ScreenScaler.instance.scaleWidth(56));
		gridView.setVerticalSpacing(ScreenScaler.instance.scaleWidth(56));
		gridView.setColumnWidth(ScreenScaler.instance.scaleWidth(310));
		gridView.setRowHeight(ScreenScaler.instance.scaleInt(224));
		gridView.setNumColumns(5);
		gridView.setFocusOffest(0);
		gridView.setFocusOffsetOther(0, ScreenScaler.instance.scaleInt(-35), 0, 0);
		gridView.setIncludeAnimScale(false);
		gridView.setNeedFocusAnimation(false);
		gridView.setGravity(Gravity.CENTER);
		gridView.setAdapter(adapter);
		gridView.setOnItemLongClickListener(itemLongClickListener);
		gridView.setOnItemClickListener(itemClickListener);
		gridView.setOnItemMenuClickListener(menuClickListener);
		gridView.setFocusDrawable(themeDrawable("theme_appletv_focus.png"));

		// The four actions that packageReceiver handles; the receiver is registered in onResume,
		// not here.
		receiverFilter = new IntentFilter();
		receiverFilter.addAction("com.calvatix.launcher.app.change");
		receiverFilter.addAction("com.calvatix.launcher.servicebinded");
		receiverFilter.addAction("com.calvatix.launcher.recommend.add.action");
		receiverFilter.addAction("com.calvatix.launcher.recommend.change.action");
		folderView = (FolderView) findViewById(R.id.appletv_folder);
		folderView.setCurrentFrame(this);
		// buildLayout runs only once per folder view, guarded by its initialized flag.
		if (!folderView.initialized) {
			folderView.buildLayout();
		}
		ClassfySwichViewDialog dialog = (ClassfySwichViewDialog) rootView.findViewById(R.id.classify_dialog);
		classifyDialog = dialog;
		// Dismissing the classify dialog calls closeCallback when one is set.
		dialog.setOnDismissListener(new ClassfySwichViewDialog.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (closeCallback != null) {
					closeCallback.onClose();
				}
			}
		});
	}

	@Override
	public int getMenuType() {
		return 1;
	}

	@Override
	public void refreshData() {
		reloadItems();
	}

	@Override
	public int layoutResId() {
		return R.layout.home_page_appletv;
	}

	@Override
	public void onAppMoved(AppBean info) {
		reloadItems();
	}

	/**
	 * Gives the content frame a fixed 990-high box at top margin 658 (both scaled) and slides it
	 * in from 568 above its final place, while the logo slides down from -590 into view. The frame
	 * is hidden while its layout params change and the grid is scrolled back to the top; the key e
	 * is re-dispatched to the frame when the slide ends.
	 */
	public final void showUpperPanel(final KeyEvent e) {
		// Set before the animations start, so onKeyEvent drops keys until the end callback in
		// createDispatchAnimation clears it.
		animating = true;
		contentFrame.setVisibility(View.GONE);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				ScreenScaler.instance.scaleWidth(990));
		params.topMargin = ScreenScaler.instance.scaleWidth(658);
		contentFrame.setLayoutParams(params);
		gridView.scrollTo(0, 0);
		Animation anim = createDispatchAnimation(ScreenScaler.instance
				.scaleWidth(-568), 0, e);
		contentFrame.startAnimation(anim);
		logoView.startAnimation(createSlideAnimation(ScreenScaler
				.instance.scaleWidth(-590), 0, true));
		contentFrame.setVisibility(View.VISIBLE);
	}

	/**
	 * The reverse of showUpperPanel: the frame fills the parent at top margin 90 and slides up
	 * from 568 below, while the logo slides from 0 to -590 and ends hidden with the bottom
	 * background shown. Unlike showUpperPanel, the grid scroll is left as it is.
	 */
	public final void showLowerPanel(final KeyEvent e) {
		animating = true;
		contentFrame.setVisibility(View.GONE);
		FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		p.topMargin = ScreenScaler.instance.scaleInt(90);
		contentFrame.setLayoutParams(p);
		Animation anim = createDispatchAnimation(ScreenScaler.instance
				.scaleWidth(568), 0, e);
		contentFrame.startAnimation(anim);
		logoView.startAnimation(createSlideAnimation(0, ScreenScaler
				.instance.scaleWidth(-590), false));
		contentFrame.setVisibility(View.VISIBLE);
	}

	/**
	 * 300 ms vertical slide that keeps its end position. When it ends it swaps visibility:
	 * showLogo true shows the logo and hides the bottom background, false does the reverse.
	 * onTouchEvent reads the logo's visibility to decide which swipe applies.
	 */
	public final Animation createSlideAnimation(final int from, final int to,
			final boolean showLogo) {
		Animation anim = new TranslateAnimation(0, 0, from, to);
		anim.setDuration(300);
		anim.setFillEnabled(true);
		anim.setFillAfter(true);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (showLogo) {
					bottomBgView.setVisibility(View.INVISIBLE);
					logoView.setVisibility(View.VISIBLE);
				} else {
					bottomBgView.setVisibility(View.VISIBLE);
					logoView.setVisibility(View.INVISIBLE);
				}
			}
		});
		return anim;
	}

	/**
	 * True from the start of a panel slide until the content frame's animation ends; while it is
	 * true, onKeyEvent consumes every key.
	 */
	public boolean animating = false;

	/**
	 * 300 ms slide for the content frame with no fill-after. Its end callback clears animating and
	 * then re-dispatches the key that started the slide, so the D-pad press also moves focus in
	 * the new layout. Swipe-started slides pass null, and nothing is re-dispatched.
	 */
	public final Animation createDispatchAnimation(final int from, final int to,
			final KeyEvent event) {
		Animation anim = new TranslateAnimation(0, 0, from, to);
		anim.setDuration(300);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				animating = false;
				if (event != null) {
					contentFrame.dispatchKeyEvent(event);
				}
			}
		});
		return anim;
	}

	/**
	 * Loads app arrays from the service client for eight type codes and hands them to the popup's
	 * sections. Flag 0 selects slotListener; any other flag leaves le null, so the call only
	 * updates an existing popup and never creates one. Once created, the popup keeps the listener
	 * it was built with.
	 */
	public final void refreshSlots(int flag) {
		AppPopupMenu.OnItemSelectListener le = null;
		if (flag == 0) {
			le = slotListener;
		}

		AppBean[] tv = getServiceClient().getAppInfoByType(2);
		AppBean[] phone = getServiceClient().getAppInfoByType(1);
		AppBean[] common = getServiceClient().getAppInfoByType(0);
		AppBean[] tvGame = getServiceClient().getAppInfoByType(4);
		AppBean[] movie = getServiceClient().getAppInfoByType(8);
		AppBean[] music = getServiceClient().getAppInfoByType(6);
		AppBean[] pic = getServiceClient().getAppInfoByType(7);
		AppBean[] late = getServiceClient().getAppInfoByType(14);

		if (popup == null && le != null) {
			popup = new AppPopupMenu(context, rootView
					.findViewById(R.id.appinfomenu_content), le);
		}

		if (null != popup) {
			popup.setSections(tv, phone, common, tvGame, movie, music,
					pic, late);
		}
	}

	@Override
	public boolean onKeyEvent(KeyEvent e) {
		// Swallows every key, down or up, while a slide runs, including the ACTION_UP of the key
		// that started it.
		if (animating) {
			return true;
		}
		// On ACTION_DOWN, a visible classify dialog gets the key first, then a visible folder
		// view; either one stops the grid handling below when it consumes the key.
		if (e.getAction() == KeyEvent.ACTION_DOWN) {
			if (classifyDialog != null
					&& classifyDialog.getVisibility() == View.VISIBLE
					&& classifyDialog.dispatchKeyEvent(e)) {
				return true;
			}
			if (folderView.getVisibility() == View.VISIBLE
					&& folderView.dispatchKeyEvent(e)) {
				return true;
			}
		}
		switch (e.getKeyCode()) {
			case KeyEvent.KEYCODE_DPAD_UP:
				if (e.getAction() == KeyEvent.ACTION_DOWN) {
					// Checked first, so UP on positions 0 to 4 opens the wifi controller, and the
					// panel test below fires only for positions 5 to 9. An exception from show is
					// printed and the key is still consumed.
					if (gridView.hasFocus()
							&& gridView.getSelectedItemPosition() < 5) {
						try {
							if (wifiController != null) {
								wifiController.show();
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}
						return true;
					}
					if (gridView.hasFocus()
							&& gridView.getSelectedItemPosition() < 10) {
						showUpperPanel(e);
						return true;
					}
				}
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				if (e.getAction() == KeyEvent.ACTION_DOWN) {
					// Position 4 is the last tile of the first row.
					if (gridView.hasFocus()
							&& gridView.getSelectedItemPosition() == 4) {
						showLowerPanel(e);
						return true;
					}
				}
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				if (e.getAction() == KeyEvent.ACTION_DOWN) {
					// Position 5 is the first tile of the second row.
					if (gridView.hasFocus()
							&& gridView.getSelectedItemPosition() == 5) {
						showUpperPanel(e);
						return true;
					}
				}
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				if (e.getAction() == KeyEvent.ACTION_DOWN) {
					if (gridView.hasFocus()
							&& gridView.getSelectedItemPosition() < 5) {
						showLowerPanel(e);
						return true;
					}
				}
				break;
		}
		// Keys not handled above, including any ACTION_UP, go to the superclass.
		return super.onKeyEvent(e);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only ACTION_DOWN and ACTION_UP Y are compared. A swipe up of more than 100 pixels shows
		// the lower panel if the logo is visible; a swipe down of more than 100 shows the upper
		// panel if the logo is hidden and the grid is scrolled to the top. Example: down at 400
		// and up at 250 gives 150, a swipe up. A swipe is consumed even when no panel change
		// happens.
		switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				if (touchStartY - event.getY() > 100) {
					if (logoView.getVisibility() == View.VISIBLE) {
						showLowerPanel(null);
					}
					return true;
				} else if (event.getY() - touchStartY > 100) {
					if (logoView.getVisibility() != View.VISIBLE
							&& gridView.getScrollY() == 0) {
						showUpperPanel(null);
					}
					return true;
				}
				break;
			case MotionEvent.ACTION_DOWN:
				touchStartY = event.getY();
				break;
		}
		// Events that are not swipes reach the superclass, but false is returned whatever it did.
		super.onTouchEvent(event);
		return false;
	}

	@Override
	public void onStart() {
		context.unregisterReceiver(packageReceiver);
		super.onStart();
		// Remembers the grid's selected tile so that onResume can give focus back to it.
		focusedView = gridView.getSelectedView();
	}

	@Override
	public void onResume() {
		super.onResume();
		// bigRecommends is read before both slots are refreshed, because refreshRecommend indexes
		// that list by slot.
		bigRecommends = getDataManager().getBigRecommend();
		reloadItems();
		refreshRecommend(0, null);
		refreshRecommend(1, null);
		gridView.requestFocus();
		// Registered only after the grid and slots are filled; an open folder view is then closed
		// and focus goes back to the remembered tile.
		AppHelper.registerOwnReceiver(context, packageReceiver, receiverFilter);
		if (folderView.getVisibility() == View.VISIBLE) {
			folderView.setVisibility(View.GONE);
		}
		if (focusedView != null)
			focusedView.requestFocus();
	}

	/**
	 * Branches on the entry's flag range. Flag-zero entries launch their app, or run the click
	 * listener of a virtual package. First-range entries open the folder view over their apps.
	 * Second-range entries act by flag from 1001 to 1006. A null list or an out-of-range position
	 * does nothing.
	 */
	public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (items == null || position < 0 || position >= items.size())
				return;
			AppInfoBean bean = items.get(position);
			if (bean.isFlagZero()) {
				if (bean.appInfoBean != null && isVirtualPackage(bean.appInfoBean.packageName)) {
					View.OnClickListener listener = getClickListener(bean.appInfoBean.packageName);
					if (null != listener) {
						listener.onClick(view);
					}
				} else {
					if (bean.appInfoBean != null)
						onAppItemClick(bean.appInfoBean);
				}
			} else if (bean.isFlagInFirstRange()) {
				if (folderView != null) {
					scheduleHide(-1);
					folderView.setClickPosition(position);
					folderView.setVisibility(View.VISIBLE);
					folderView.setTitle(getFolderTitle(bean.flag), bean.flag);
					folderView.setData(bean.appInfoBeans, imageLoader());
				}
			} else if (bean.isFlagInSecondRange()) {
				if (bean.flag == 1001) {
					refreshSlot(1,
							loadListener);
				} else if (bean.flag == 1002) {
					refreshSlot(2,
							loadListener);
				} else if (bean.flag == 1003) {
					if (AppHelper.isPackageInstalled(context,
							"com.calvatix.market")) {
						openMarket();
					} else {
						showMarketPrompt();
					}
				} else if (bean.flag == 1004) {
					openSecondaryPage();
				} else if (bean.flag == 1005) {
					// Favourites tile: with nothing saved, the popup is built through
					// refreshSlots(0) and shown with slotListener. A saved app (type 0) is passed
					// to sendLogEvent with its package and class, and a saved folder (type 1)
					// opens showFolderPage with its folder type and 22.
					AppItemInfo info = getDataManager().getCustomCollect();
					if (info == null) {
						refreshSlots(0);
						showPopup(slotListener, null, null, -1, false);
					} else if (info.type == 0) {
						sendLogEvent(info.packageName, info.className);
					} else if (info.type == 1) {
						showFolderPage(info.folderType,
								22);
					}
				} else if (bean.flag == 1006) {
					openSettingsPage();
				}
			}
		}
	};

	/**
	 * Exceptions here are printed rather than propagated. A virtual entry's menu and the app menu
	 * report the long press as consumed.
	 */
	public AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			try {
				if (items != null && position >= 0 && position < items.size()) {
					AppInfoBean e = items.get(position);
					if (e != null && e.isFlagZero()) {
						if (e.appInfoBean != null && isVirtualPackage(e.appInfoBean.packageName)) {
							showAppMenu(e);
							return true;
						}
						if (e.appInfoBean != null) {
							showAppActionMenu(e.appInfoBean, false);
							return true;
						}
					} else if (!e.isFlagInFirstRange() && e.isFlagInSecondRange()) {
						// Widget tiles reach return false after handleLongPress, so the long press
						// is reported as not consumed.
						handleLongPress(AppleTvHomePage.this, e);
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return false;
		}
	};

	/**
	 * Live (1001) and VOD (1002) tiles set currentSlot to 0 or 1 before opening the slot popup,
	 * and loadListener later reads that slot. The favourites tile reopens the popup preselected
	 * with the saved app, or with the saved folder type as the selected section; nothing happens
	 * when no favourite is saved. Other flags are ignored.
	 */
	public static void handleLongPress(AppleTvHomePage page, AppInfoBean e) {
		if (e.flag == 1001) {
			page.currentSlot = 0;
			page.showPopupForSlot(true, false, page.loadListener);
		} else if (e.flag == 1002) {
			page.currentSlot = 1;
			page.showPopupForSlot(true, false, page.loadListener);
		} else if (e.flag == 1005) {
			AppItemInfo info = page.getDataManager().getCustomCollect();
			if (info != null) {
				AppBean appinfo = null;
				// This creates popup if needed, which the folder branch below dereferences.
				page.refreshSlots(0);
				if (info.type == 0) {
					appinfo = page.toAppInfo(info);
				} else {
					page.popup.selectedSectionType = info.folderType;
				}
				page.showPopup(page.slotListener, appinfo, null, -1, false);
			}
		}
	}

	/**
	 * Implements no methods of its own; initViews passes it to the grid.
	 */
	public SFGridViewAppleTv.MenuClickListener menuClickListener = new SFGridViewAppleTv.MenuClickListener() {
	};

	/**
	 * Counts items but returns null and 0 for item and id, so callers read items directly by
	 * position instead.
	 */
	public BaseAdapter adapter = new BaseAdapter() {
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
		public View getView(int pos, View convertView, ViewGroup parent) {
			// New views are inflated, scaled and given an ItemHolder once; recycled views reuse
			// the holder from their tag.
			if (convertView == null) {
				convertView = context.getLayoutInflater().inflate(
						R.layout.appletv_appitem, null);
				ScreenScaler.instance.scaleView(convertView, false);
				ItemHolder holder = new ItemHolder();
				FrameLayout f = (FrameLayout) convertView
						.findViewById(R.id.appletv_item_icon_content);
				holder.icon = (ImageView) convertView
						.findViewById(R.id.appletv_item_icon);
				holder.folderIcon = (FolderIconView) convertView
						.findViewById(R.id.appletv_item_folder_icon);
				holder.badge = (ImageView) convertView
						.findViewById(R.id.appletv_item_badge);
				holder.title = (TextView) convertView
						.findViewById(R.id.appletv_item_title);
				convertView.setTag(holder);
			}
			// A null list or an out-of-range position returns the view unbound, so a recycled view
			// keeps its previous contents.
			if (items == null || pos <= -1 || pos >= items.size()) {
				return convertView;
			}
			AppInfoBean e = items.get(pos);

			if (e.isFlagZero()) {
				AppBean item = e.appInfoBean;
				ItemHolder holder = (ItemHolder) convertView.getTag();
				if (item != null) {
					// item display main ui
					String picName = CommonUtils.appendStrings(new StringBuilder(), item.packageName, ".png");
					Drawable drawable = themeDrawable(picName);
					if (drawable instanceof BitmapDrawable) {
						holder.badge.setVisibility(View.GONE);
						holder.folderIcon.setVisibility(View.GONE);

						holder.icon.setImageDrawable(themeDrawable(picName));
					} else {
						// A virtual package's icon is tried first, then the image loader's icon
						// for the package.
						Drawable icon = getVirtualIcon(item.packageName);
						holder.icon
								.setImageDrawable(themeDrawable("theme_appletv_app_bg.png"));
						holder.badge.setVisibility(View.VISIBLE);
						if (icon == null) {
							icon = imageLoader().loadIcon(holder.badge, item.packageName, null);
						}
						holder.badge.setImageDrawable(icon);
						holder.folderIcon.setVisibility(View.GONE);
					}
					String label = item.label;
					// A null or empty label falls back to the virtual package label before
					// localization.
					if (label == null || label.equals("")) {
						label = getVirtualLabel(item.packageName);
					}
					holder.title.setText(AppHelper.localize(context, label));
				}
			} else if (e.isFlagInFirstRange()) {
				// Folder tiles show the generic background with a FolderIconView built from the
				// folder's apps.
				ItemHolder holder = (ItemHolder) convertView.getTag();
				holder.icon
						.setImageDrawable(themeDrawable("theme_appletv_app_bg.png"));
				holder.badge.setVisibility(View.GONE);
				holder.folderIcon.setVisibility(View.VISIBLE);
				holder.folderIcon.setAppInfoBeans(e.appInfoBeans, imageLoader());
				String title = getFolderTitle(e.flag);
				holder.title.setText(title);

			} else if (e.isFlagInSecondRange()) {
				// Widget tiles hide the badge and folder icon; a second-range flag outside 1001 to
				// 1006 gets a null icon and an empty title.
				ItemHolder holder = (ItemHolder) convertView.getTag();
				holder.badge.setVisibility(View.GONE);
				holder.folderIcon.setVisibility(View.GONE);
				// widget tiles: icon and title by widget id
				Drawable drawable = null;
				switch (e.flag) {
					case 1001:
						drawable = themeDrawable("theme_appletv_widget_live.png");
						break;
					case 1002:
						drawable = themeDrawable("theme_appletv_widget_vod.png");
						break;
					case 1003:
						drawable = themeDrawable("theme_appletv_widget_store.png");
						break;
					case 1004:
						drawable = themeDrawable("theme_appletv_widget_weather.png");
						break;
					case 1005:
						drawable = themeDrawable("theme_appletv_widget_collection.png");
						break;
					case 1006:
						drawable = themeDrawable("theme_appletv_setting.png");
						break;
					default:
						break;
				}
				holder.icon.setImageDrawable(drawable);
				String title = "";
				switch (e.flag) {
					case 1001:
						title = getStringById(R.string.calvatix_home_big_recommend_title_live);
						break;
					case 1002:
						title = getStringById(R.string.calvatix_home_big_recommend_title_vod);
						break;
					case 1003:
						title = getStringById(R.string.calvatix_home_big_recommend_title_app_center);
						break;
					case 1004:
						title = getStringById(R.string.setting_entry_title_weather);
						break;
					case 1005:
						title = getStringById(R.string.calvatix_favorite_apps);
						break;
					case 1006:
						title = getStringById(R.string.calvatix_main_setting);
						break;
					default:
						break;
				}
				holder.title.setText(title);
			}
			return convertView;
		}
	};

	/**
	 * App-change and service-bound broadcasts refresh the cached icon when a package name extra is
	 * present, close an open folder view and reload the grid. Both recommend broadcasts refresh
	 * slots 0 and 1; the change broadcast first replaces bigRecommends with the list from its
	 * extra.
	 */
	public BroadcastReceiver packageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.calvatix.launcher.app.change".equals(action)
					|| "com.calvatix.launcher.servicebinded"
					.equals(action)) {
				String packageName = intent.getStringExtra("com.calvatix.launcher.app.change.packagename");
				if (!TextUtils.isEmpty(packageName)) {
					AppIconLoader iLoader = imageLoader();
					iLoader.refreshApp(packageName);
				}
				if (folderView.getVisibility() == View.VISIBLE) {
					folderView.setVisibility(View.GONE);
				}
				reloadItems();
			} else if ("com.calvatix.launcher.recommend.add.action"
					.equals(action)) {
				refreshRecommend(0, null);
				refreshRecommend(1, null);
			} else if ("com.calvatix.launcher.recommend.change.action"
					.equals(action)) {
				ArrayList<SuggestAppBean> items = intent
						.getParcelableArrayListExtra("com.calvatix.launcher.recommend.change.extra");
				bigRecommends = items;
				refreshRecommend(0, null);
				refreshRecommend(1, null);
			}
		}
	};

	/**
	 * Refills items in place through appendFolderApps and tells the grid to redraw, so the adapter
	 * and listeners keep seeing the same list object.
	 */
	public final void reloadItems() {
		if (items == null) {
			items = new ArrayList<AppInfoBean>();
		} else {
			items.clear();
		}
		appendFolderApps(items);
		adapter.notifyDataSetChanged();
	}

	/**
	 * When the slot has a suggested package, bigRecommends must hold at least currentSlot + 1
	 * entries. Slot states: 1 means an app is ready, 2 means an entry exists but no package from
	 * it was found, 3 means there is nothing to show.
	 */
	public final void refreshRecommend(int currentSlot, AppBean applyItem) {
		// When the service recommends for the slot, the last package in the entry's suggestion
		// list that passes both isPackageInstalled and a PackageManager lookup wins. Otherwise the
		// state comes from applyItem or, when that is null, from the user's saved pick for the
		// slot.
		if (getServiceClient().getWillRecommend(currentSlot)) {
			List<SuggestAppBean> items = bigRecommends;
			// 获取接口推荐节点
			SuggestAppBean entry = items == null ? null : items.get(currentSlot);
			// 初始化 是否安装标志，推荐应用信息
			String validPackageName = "";
			boolean validPackageInstalled = false;
			if (entry != null && !pending && entry.suggestList != null
					&& entry.suggestList.size() > 0) {
				// 依据设置列表，遍历已安装应用列表，获取安装信息
				List<String> packages = entry.suggestList;
				for (String string : packages) {
					// 获取接口默认值应用是否安装标志
					boolean installed = AppHelper.isPackageInstalled(context, string);
					if (installed) {
						PackageInfo packageInfo;
						try {
							packageInfo = packageManager.getPackageInfo(string, 0);
						} catch (PackageManager.NameNotFoundException ex) {
							ex.printStackTrace();
							packageInfo = null;
						}
						installed = packageInfo != null;
					}
					if (installed) {
						validPackageName = string;
						validPackageInstalled = true;
					}
				}
			}
			// pending skips the suggestion scan for exactly one call, so a slot app the user
			// just picked isn't overwritten by a suggestion.
			pending = false;

			if (!validPackageInstalled) {
				if (entry != null) {
					setSlotIndex(currentSlot, 2);
				} else {
					setSlotIndex(currentSlot, 3);
				}
			} else {
				setSlotIndex(currentSlot, 1);
				// Only slots 0 and 1 record their package, in pkgOne and pkgTwo.
				if (currentSlot == 0) {
					pkgOne = validPackageName;
				} else if (currentSlot == 1) {
					pkgTwo = validPackageName;
				}
				// 获取应用
				AppBean item = AppHelper.getLauncherActivity(context, validPackageName);
				// The slot leaves the downloading state and the activity is stored as the slot's
				// app only when a launcher activity is found.
				if (item != null) {
					// 应用不为空，更新应用任务信息
					setSlotDownloading(currentSlot, false);
					getDataManager().keepBigRecommendOfUse(currentSlot, item);
				}
			}
		} else {
			// Cleared on this path too, so a pending flag set by loadListener never lasts into a
			// later call.
			pending = false;
			// 默认应用不为空时，显示，否则提示用户应用推荐
			if (applyItem == null) {
				applyItem = getDataManager().getBigRecommendOfUser(currentSlot);
			}
			// Example: a saved pick whose package is no longer installed gives state 3, the same
			// as having no pick at all.
			if (applyItem != null
					&& AppHelper.isPackageInstalled(context, applyItem.packageName)) {
				setSlotIndex(currentSlot, 1);
			} else {
				setSlotIndex(currentSlot, 3);
			}
		}
	}
}
