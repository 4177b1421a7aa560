/*
 * Runs the game store screen. A category tab bar switches a content container between a
 * recommendation frame, a local my-games view and a paged grid of store games loaded from a bound
 * game service. Service callbacks don't update views themselves: they post numbered messages to a
 * MessageHandler, and handleMessage applies them. currentQuery is the shared record of the
 * categery, hid, offset and total behind the grid. Hid changes are debounced by 500 ms, and more
 * games are fetched when the last grid screen settles. Local callbacks register only while the
 * service is bound, so onServiceBinded repeats that step.
 */
package com.calvatix.game;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.calvatix.game.frame.IHomeRecommendListener;
import com.calvatix.game.frame.LocalAppContent;
import com.calvatix.game.frame.CalvatixGameMainFrame;
import com.calvatix.game.frame.view.CategeryTabView;
import com.calvatix.game.frame.view.ContentContainer;
import com.calvatix.game.frame.view.DownloadStatusView;
import com.calvatix.game.frame.view.GameHidView;
import com.calvatix.game.frame.view.GameListAlertView;
import com.calvatix.game.frame.view.OnViewShowHideListener;
import com.calvatix.game.frame.view.ScrollBarView;
import com.calvatix.game.gamelist.IGameCategeryCallback;
import com.calvatix.game.gamelist.IGameListCallback;
import com.calvatix.game.gamelist.ILocalGameListCallback;
import com.calvatix.launcher.R;
import com.calvatix.launcher.frame.view.SFHorizontalScrollView;
import com.calvatix.launcher.view.HGridViewEx;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import unnamed.AppHelper;
import unnamed.AppBean;
import unnamed.AppItem;
import unnamed.AppListAdapter;
import unnamed.LocalAppAdapter;
import unnamed.BaseWidgetView;
import unnamed.GameCategory;
import unnamed.GameListRequest;
import unnamed.GameRecommendInfo;
import unnamed.GameServiceClient;
import unnamed.KindRecommendContent;
import unnamed.ListEntry;
import unnamed.ListItemData;
import unnamed.RecommendSet;
import unnamed.ScreenScaler;
import unnamed.WeakMessageHandler;

public class GameListActivity extends BaseGameActivity implements
		WeakMessageHandler.MessageCallback, HGridViewEx.PageChangeListener,
		GameHidView.OnHidChangedListener, View.OnFocusChangeListener {
	/**
	 * Written into currentQuery's offset and total when the my-games tab resets the query.
	 */
	public static final int ZERO;
	public ScrollBarView scrollBar;
	public LocalAppContent localAppContent;
	public HGridViewEx gameGrid;
	public CategeryTabView categeryTab;
	public AppListAdapter gameListAdapter;
	public GameHidView hidView;
	/**
	 * Mutable query shared by paging, hid and categery changes; handleMessage case 6 replaces it
	 * with the request echoed back by the service.
	 */
	public GameListRequest currentQuery;
	public MessageHandler handler;
	public GameListAlertView alertView;
	public TextView titleView;
	/**
	 * Highest grid screen settled since the last reload; every reload puts it back to 0.
	 */
	public int maxScrolledIndex;
	/**
	 * Together with lastCategery, lets onFocusChange run the alias lookup once per change of
	 * categery or hid, not on every focus event.
	 */
	public String lastHid;
	public String lastCategery;
	public CalvatixGameMainFrame recommandLayout;
	public ContentContainer contentContainer;

	static {
		ZERO = 0;
	}

	/**
	 * Carries service results onto the thread that handles messages: 1 is a debounced hid change,
	 * 2 a categery key, 3 a local reload, 4 categories, 5 local games, 6 a store page, 7 and 8 an
	 * added or removed app.
	 */
	public static class MessageHandler extends WeakMessageHandler {

		public MessageHandler(WeakMessageHandler.MessageCallback messageCallback) {
			super(messageCallback);
		}

		/**
		 * Drops pending messages 1 to 6, including results not yet applied, but leaves the app add
		 * and remove events 7 and 8 queued.
		 */
		public static void cancelAllMessages(MessageHandler handler) {
			handler.removeMessages(1);
			handler.removeMessages(2);
			handler.removeMessages(3);
			handler.removeMessages(4);
			handler.removeMessages(5);
			handler.removeMessages(6);
		}
	}

	/**
	 * Bundles one store-page callback so handleMessage case 6 can apply it in one step.
	 */
	public class LoadResult {
		public int resultCode;
		public GameListRequest request;
		public List<AppItem> items;
		public List<GameRecommendInfo> recommends;

		public LoadResult(int resultCode, GameListRequest request,
				List<AppItem> items, List<GameRecommendInfo> recommends) {
			this.resultCode = resultCode;
			this.request = request;
			this.items = items;
			this.recommends = recommends;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// The view lookups below depend on this layout being set first.
		setContentView(R.layout.calvatix_game_list_activity);
		categeryTab = (CategeryTabView) findViewById(R.id.categery_tab);
		alertView = (GameListAlertView) findViewById(R.id.alert_view);
		titleView = (TextView) findViewById(R.id.title);
		contentContainer = (ContentContainer) findViewById(R.id.content_container);

		// Scales the whole content tree once, before any child view is configured.
		View content = findViewById(android.R.id.content);
		ScreenScaler.instance.scaleView(content, false);

		// Created before registerLocalCallback at the end of onCreate, because callbacks and
		// loadCategeries post through it.
		handler = new MessageHandler(this);
		// The container must be initialised before its local and recommendation views are fetched
		// from it.
		contentContainer.init();
		localAppContent = contentContainer.getLocalAppContentView();
		localAppContent.setOnOutOfEdgeListener(localEdgeListener);
		localAppContent.setOnItemClickListener(localItemClickListener);

		gameGrid = (HGridViewEx) findViewById(R.id.game_grid);
		gameGrid.setOnItemClickListener(gridItemClickListener);
		gameGrid.setOnPageChangeListener(this);
		gameListAdapter = new AppListAdapter(this);
		gameGrid.setAdapter(gameListAdapter);
		gameGrid.setOnOutOfEdgeListener(gridEdgeListener);

		categeryTab.setOnTabItemClickListener(tabItemClickListener);
		categeryTab.setCategeryChangedListener(tabChangedListener);
		categeryTab.setOnViewShowHideListener(showHideListener);
		// Listeners are attached before init so that any tab callbacks raised by init reach this
		// activity.
		categeryTab.init();

		// Moving down out of the grid lands on the tab bar.
		gameGrid.setNextFocusDownId(categeryTab.getId());

		scrollBar = (ScrollBarView) findViewById(R.id.scrollbar);

		hidView = (GameHidView) findViewById(R.id.hid_view);
		hidView.setOnHidChangedListener(this);
		hidView.getDefaultHid();
		currentQuery = new GameListRequest();
		recommandLayout = contentContainer.getRecommandLayout();
		recommandLayout.setOnItemClickListener(recommandItemListener);
		recommandLayout.setOnOutOfEdgeListener(recommandEdgeListener);
		// If the service isn't bound yet, registration is skipped here and onServiceBinded repeats
		// it.
		registerLocalCallback();
	}

	@Override
	public void onDestroy() {
		// Removes every message the handler uses, 1 to 8, so no callback result reaches views that
		// are being torn down.
		MessageHandler.cancelAllMessages(handler);
		handler.removeMessages(7);
		handler.removeMessages(8);
		for (DownloadStatusView downloadStatusView : gameListAdapter.downloadViews) {
			downloadStatusView.unregisterDownloadListener();
		}
		// The image loader is a process-wide singleton; its memory cache is cleared and its
		// pending loads stopped as this screen ends.
		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.clearMemoryCache();
		imageLoader.stop();
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The my-games tab is reloaded in full because games may have been installed or removed
		// while away. Other tabs only rebind, so install state shown in the grid is redrawn.
		if (categeryTab.isCurrentMyGame()) {
			loadMyGameList();
		} else {
			gameListAdapter.notifyDataSetChanged();
			BaseWidgetView.Listener listener = gameListAdapter.refreshListener;
			if (listener != null) {
				listener.refresh();
			}
		}
		loadRecommand();
	}

	/**
	 * While the alert view shows, it consumes every key. Back hides it (status 0) and returns
	 * focus to the content; other keys go to the alert.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (alertView.isShowing()) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				alertView.setStatus(0);
				contentContainer.requestContentFocus();
			} else {
				alertView.dispatchKeyEvent(event);
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Launches an installed local game by its launcher activity, then reports the open time to the
	 * service even when nothing was launched.
	 */
	public SFHorizontalScrollView.OnItemClickListener localItemClickListener = new SFHorizontalScrollView.OnItemClickListener() {

		public void onItemClick(View view, int position) {
			AppItem appItem = (AppItem) view.getTag();
			if (AppHelper.isPackageInstalled(GameListActivity.this,
					appItem.packageName)) {
				AppBean target = AppHelper.getLauncherActivity(
						GameListActivity.this, appItem.packageName);
				if (target != null) {
					Intent intent = new Intent(Intent.ACTION_MAIN);
					intent.setClassName(target.packageName, target.className);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
			}
			// Service failures are only printed; the click itself still counts as handled.
			GameServiceClient client = gameService;
			try {
				if (client.bound) {
					IGameService service = client.gameService;
					if (service != null) {
						service.updateAppOpenTime(appItem.packageName);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	public CalvatixGameMainFrame.ItemClickListener recommandItemListener = new CalvatixGameMainFrame.ItemClickListener() {

		@Override
		public void click(AppItem item) {
			// A recommended app opens when installed, otherwise its info dialog shows.
			AppBean target = AppHelper.getLauncherActivity(GameListActivity.this, item.packageName);
			if (target != null) {
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.setClassName(target.packageName, target.className);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			} else {
				showAppInfoDialog(item);
			}
		}

		@Override
		public void click(KindRecommendContent content) {
			// A recommended set opens its category tab.
			categeryTab.jumpByKey(content.key);
		}
	};

	/**
	 * At the recommendation frame's edge, direction 3 moves to tab index 2 and direction 2 to tab
	 * index 0; other directions stay unhandled.
	 */
	public HGridViewEx.OutOfEdgeListener recommandEdgeListener = new HGridViewEx.OutOfEdgeListener() {

		@Override
		public boolean onOutOfEdge(int direction) {
			if (direction == 3) {
				categeryTab.jumpByIndex(2);
				return true;
			} else if (direction == 2) {
				categeryTab.jumpByIndex(0);
				return true;
			}
			return false;
		}
	};

	/**
	 * From the local view, only direction 3 leaves, to tab index 1.
	 */
	public HGridViewEx.OutOfEdgeListener localEdgeListener = new HGridViewEx.OutOfEdgeListener() {

		@Override
		public boolean onOutOfEdge(int direction) {
			if (direction == 3) {
				categeryTab.jumpByIndex(1);
				return true;
			}
			return false;
		}
	};

	/**
	 * Returns to the recommendation tab from the grid only at the matching side: direction 3 on
	 * tab index 0, direction 2 on tab index 2.
	 */
	public HGridViewEx.OutOfEdgeListener gridEdgeListener = new HGridViewEx.OutOfEdgeListener() {

		@Override
		public boolean onOutOfEdge(int direction) {

			if (direction == 3) {
				if (categeryTab.getCurrentIndex() == 0) {
					categeryTab.jumpByKey("RECOMMAND");
					return true;
				}
			} else if (direction == 2) {
				if (categeryTab.getCurrentIndex() == 2) {
					categeryTab.jumpByKey("RECOMMAND");
					return true;
				}
			}
			return false;
		}
	};

	/**
	 * A plain AppItem always opens its info dialog, even when installed. A GameRecommendInfo
	 * wrapping an AppItem launches the game if installed and shows the dialog otherwise.
	 */
	public HGridViewEx.ItemClickListener gridItemClickListener = new HGridViewEx.ItemClickListener() {

		@Override
		public void onItemClick(int position, View view) {
			ListEntry listEntry = gameListAdapter.getItem(position);
			if (listEntry instanceof AppItem) {

				AppItem appItem = (AppItem) listEntry;
				showAppInfoDialog(appItem);
			} else if (listEntry instanceof GameRecommendInfo) {
				ListItemData data = ((GameRecommendInfo) listEntry).itemData;
				if (data != null && data instanceof AppItem) {
					AppItem appItem = (AppItem) data;
					if (AppHelper.isPackageInstalled(GameListActivity.this,
							appItem.packageName)) {
						AppBean target = AppHelper.getLauncherActivity(
								GameListActivity.this, appItem.packageName);
						// Installed but with no launcher activity: the click does nothing.
						if (target != null) {
							Intent intent = new Intent(Intent.ACTION_MAIN);
							intent.setClassName(target.packageName,
									target.className);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
						}
					} else {
						showAppInfoDialog(appItem);
					}

				}
			}
		}

	};
	/**
	 * A click on a tab moves focus into the content; a tab change from navigation alone leaves
	 * focus where it is.
	 */
	public CategeryTabView.OnTabItemClick tabItemClickListener = new CategeryTabView.OnTabItemClick() {

		@Override
		public void onTabItemClick(int index, GameCategory bean) {
			switchCategery(bean, true);
		}
	};
	public CategeryTabView.OnTabChangedListener tabChangedListener = new CategeryTabView.OnTabChangedListener() {

		@Override
		public void onTabChanged(int index, GameCategory bean) {
			switchCategery(bean, false);
		}
	};
	/**
	 * Content is dimmed while the tab bar shows and brightened when it hides, and on hiding the
	 * content takes focus back.
	 */
	public OnViewShowHideListener showHideListener = new OnViewShowHideListener() {

		@Override
		public void onShowOrHide(boolean isShow) {
			contentContainer.animBrightOrDark(!isShow);
			if (!isShow) {
				contentContainer.requestContentFocus();
			}
		}
	};

	/**
	 * The tab bar gets the first chance to consume back; only when it declines does the activity
	 * close.
	 */
	@Override
	public void onBackPressed() {
		if (categeryTab.onBackPressed()) {
			contentContainer.requestContentFocus();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		contentContainer.requestContentFocus();
	}

	/**
	 * Runs once the service is bound, redoing the registration and the recommendation load that
	 * onCreate may have skipped.
	 */
	@Override
	public void onServiceBinded() {
		registerLocalCallback();
		loadRecommand();
	}

	/**
	 * Registers the shared local-game wrapper from AIDLCallbackWrapper, pointed at
	 * localGameCallback. It then loads categories whether or not registration ran.
	 */
	public final void registerLocalCallback() {
		GameServiceClient client = gameService;
		AIDLCallbackWrapper.ILocalGameListCallbackWrapper wrapper = AIDLCallbackWrapper.InstanceHolder.instance.localGameListWrapper
				.setReferenceValue(localGameCallback);
		try {
			if (client.bound) {
				IGameService service = client.gameService;
				if (service != null) {
					service.registerLocalGameListener(wrapper);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		loadCategeries();
	}

	/**
	 * Outside my-games the change is debounced: earlier pending messages are cancelled and message
	 * 1 fires after 500 ms. Inside my-games the adapter filter applies the hid at once.
	 */
	@Override
	public void onHidChanged(String hid) {
		if (!categeryTab.isCurrentMyGame()) {
			MessageHandler.cancelAllMessages(handler);
			handler.sendMessageDelayed(handler.obtainMessage(1, hid), 500L);
		} else {
			currentQuery.hid = hid;
			gameListAdapter.getFilter().filter(hid);
		}
	}


	/**
	 * Looks up the hid alias only when the tab bar is initialised, a store tab is current and the
	 * categery or hid differs from the last pair seen.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		GameCategory bean = categeryTab.getCurrCategeryBean();
		if (bean == null) {
			return;
		}
		String categery = bean.title;
		String hid = hidView.getCurrHid();
		if (!categeryTab.isCurrentMyGame()) {
			if (categeryTab.hasInit()) {
				if (!TextUtils.equals(categery, lastCategery)
						|| !TextUtils.equals(hid, lastHid)) {

					hidView.getCurrHidAlias();
					lastHid = hid;
					lastCategery = categery;
				}
			}
		}
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// Reloads from offset 0 only if the hid really differs from the query. Example: hid X
		// while X is already queried does nothing; hid Y clears the grid and resets the scroll
		// record.
		case 1: {
			final String hid = (String) msg.obj;
			if (!TextUtils.equals(currentQuery.hid, hid)) {
				alertView.setStatus(2);
				gameGrid.reset();
				gameListAdapter.clearItems();
				maxScrolledIndex = 0;
				// Offset takes the adapter count after clearing, so the first page is requested
				// from the start.
				currentQuery.offset = gameListAdapter.getCount();
				currentQuery.hid = hid;
				loadGameList(currentQuery);
			}
			break;
		}
		case 2: {
			final String categeryKey = (String) msg.obj;
			if (categeryKey != currentQuery.categeryKey) {
				alertView.setStatus(2);
				gameGrid.reset();
				gameListAdapter.clearItems();
				maxScrolledIndex = 0;
				currentQuery.offset = gameListAdapter.getCount();
				currentQuery.categeryKey = categeryKey;
				loadGameList(currentQuery);
			}
			break;
		}
		// Empties both local grids and shows the loading status, then asks the service for the
		// my-games list.
		case 3: {
			alertView.setStatus(2);
			LocalAppContent content = localAppContent;
			LocalAppAdapter primaryAdapter = content.firstGrid.adapter;
			List<AppItem> primaryItems = primaryAdapter.items;
			if (primaryItems != null) {
				primaryItems.clear();
			}
			primaryAdapter.notifyDataSetChanged();
			LocalAppAdapter secondaryAdapter = content.secondGrid.adapter;
			List<AppItem> secondaryItems = secondaryAdapter.items;
			if (secondaryItems != null) {
				secondaryItems.clear();
			}
			secondaryAdapter.notifyDataSetChanged();
			loadMyGameList();
			break;
		}
		// Objects that are neither null nor a List are ignored. A null list means the load failed:
		// status 1 is shown and refresh retries loadCategeries.
		case 4: {
			if (msg.obj == null || msg.obj instanceof List<?>) {
				List<GameCategory> categeries = (List<GameCategory>) msg.obj;
				if (categeries == null) {
					alertView.setOnRefreshClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							loadCategeries();
						}
					});
					alertView.setStatus(1);
					break;
				}
				alertView.setStatus(0);
				categeryTab.resetData(categeries);
				// After new tabs are set, focus goes to tab index 1.
				categeryTab.setCurrentFocus(1);
			}
			break;
		}
		case 5: {
			List<AppItem> appItems = (List<AppItem>) msg.obj;
			// The retry listener is set before success is shown, so a later refresh reloads the
			// my-games list.
			alertView.setOnRefreshClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					loadMyGameList();
				}
			});
			alertView.setStatus(0);
			localAppContent.setData(appItems);
			break;
		}
		// Status 1 applies the page. Status 0 shows the failure state, and refresh resends the
		// now-current query. Other codes change only currentQuery.
		case 6: {
			LoadResult loadResult = (LoadResult) msg.obj;
			// Later paging uses the request as the service returned it, including its total.
			currentQuery = loadResult.request;
			if (loadResult.resultCode == 1) {
				alertView.setStatus(0);
				AppListAdapter adapter = gameListAdapter;
				int offset = loadResult.request.offset;
				List<AppItem> items = loadResult.items;
				List<GameRecommendInfo> recommends = loadResult.recommends;
				adapter.showInstalled = !categeryTab.isCurrentMyGame();
				// Example: allItems [A, B, C], offset 2, recommends [R], items [D, E]. C is
				// removed, R is put first and D, E last, giving [R, A, B, D, E]. items gets the
				// same edits.
				if (items != null) {
					// drops the entry at the request offset, then puts recommendations first and the new page last
					if (offset >= 0 && offset < adapter.allItems.size()) {
						adapter.allItems.remove(offset);
						adapter.items.remove(offset);
					}
					if (recommends != null) {
						adapter.allItems.addAll(0, recommends);
					}
					adapter.allItems.addAll(items);
					if (recommends != null) {
						adapter.items.addAll(0, recommends);
					}
					adapter.items.addAll(items);
					adapter.notifyDataSetInvalidated();
				}
				break;
			}
			// The refresh listener resends currentQuery; it is read when clicked, not when the
			// listener is made.
			if (loadResult.resultCode == 0) {
				alertView.setStatus(1);
				alertView.setOnRefreshClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						loadGameList(currentQuery);
					}
				});
			}
			break;
		}
		// 7 and 8 are not cleared by cancelAllMessages, so hid debouncing never loses an install
		// or removal.
		case 7:
			updateLocalApp(true, (AppItem) msg.obj);
			break;
		case 8:
			updateLocalApp(false, (AppItem) msg.obj);
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageChanged(int currentScreen, int totalScreen) {
		scrollBar.setPosition(currentScreen, totalScreen);
	}

	/**
	 * Screen indices are zero-based, so the last screen is totalScreen - 1.
	 */
	@Override
	public void onPageSettled(int currentScreen, int totalScreen) {
		// Any settle also cancels a pending debounced hid change, as in onHidChanged. Undelivered
		// results stay queued.
		handler.removeMessages(1);
		handler.removeMessages(2);
		handler.removeMessages(3);
		if (!categeryTab.isCurrentMyGame()) {
			int currTotal = gameListAdapter.getCount();
			GameListRequest request = currentQuery;
			// Example: 40 games shown, total 100, 5 screens. Settling on screen 4 requests offset
			// 40; settling on screen 3 loads nothing. A total of 0 never pages.
			if (currTotal < request.total && currentScreen == totalScreen - 1) {
				request.offset = currTotal;
				loadGameList(request);
			}
		}
		if (maxScrolledIndex <= currentScreen) {
			maxScrolledIndex = currentScreen;
		}
	}

	/**
	 * Picks one of three branches by the categery key: my-games, recommendations, or any store
	 * categery. Only my-games and store categeries reload, and only when the title differs from
	 * the one shown.
	 */
	public final void switchCategery(GameCategory bean, boolean needRequestFocus) {
		if (bean == null) {
			return;
		}
		final CharSequence oldName = titleView.getText();
		// Compared before setText overwrites the old title. Reselecting the current tab keeps its
		// loaded data.
		boolean changed = !TextUtils.equals(oldName, bean.title);
		titleView.setText(bean.title);
		contentContainer.switchByKey(bean.key);
		if (TextUtils.equals("MYGAME", bean.key)) {
			if (needRequestFocus) {
				contentContainer.requestContentFocus();
			}
			if (changed) {
				alertView.setStatus(2);
				// Blanking the query makes a later store categery or hid count as different.
				currentQuery.offset = ZERO;
				currentQuery.total = ZERO;
				currentQuery.hid = "";
				currentQuery.categeryKey = "";
				loadMyGameList();
			}
		} else if (TextUtils.equals("RECOMMAND", bean.key)) {
			// Recommendations reload on every switch, changed or not.
			loadRecommand();
			if (needRequestFocus) {
				contentContainer.requestContentFocus();
			}
		} else {
			if (needRequestFocus) {
				contentContainer.requestContentFocus();
			}
			// A store categery restarts at offset 0 with the hid currently selected in the hid
			// view.
			if (changed) {
				alertView.setStatus(2);
				gameGrid.reset();
				gameListAdapter.clearItems();
				maxScrolledIndex = 0;
				currentQuery.offset = gameListAdapter.getCount();
				currentQuery.categeryKey = bean.key;
				currentQuery.hid = hidView.getCurrHid();
				loadGameList(currentQuery);
			}
		}
	}

	/**
	 * Shows the loading status and asks for categories. The result code is not used; only the list
	 * goes to message 4. If unbound, the loading status stays until onServiceBinded calls this
	 * again.
	 */
	public final void loadCategeries() {
		alertView.setStatus(2);
		IGameCategeryCallback.Stub callback = new IGameCategeryCallback.Stub() {
			@Override
			public void onCallback(int resultCode, List<GameCategory> categery) {
				Message message = handler.obtainMessage();
				message.what = 4;
				message.obj = categery;
				handler.sendMessage(message);
			}
		};
		GameServiceClient client = gameService;
		try {
			if (client.bound) {
				IGameService service = client.gameService;
				if (service != null) {
					service.getGameCategery(callback);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A null request is ignored. Results come back through gameListCallback as message 6.
	 */
	public final void loadGameList(GameListRequest request) {
		if (request != null) {
			GameServiceClient client = gameService;
			IGameListCallback wrapper = AIDLCallbackWrapper.InstanceHolder.instance.gameListWrapper
					.setReferenceValue(gameListCallback);
			// The service in this process gets the object itself: a copy keeps the categery and
			// hid it was sent for, so a late result can be told from the current query.
			GameListRequest sent = new GameListRequest();
			// The offset and total at send time are copied too, so later paging edits to
			// currentQuery can't change the request in flight.
			sent.categeryKey = request.categeryKey;
			sent.hid = request.hid;
			sent.offset = request.offset;
			sent.total = request.total;
			try {
				if (client.bound) {
					IGameService service = client.gameService;
					if (service != null) {
						service.getGameList(sent, wrapper);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Binds the set returned right away, then binds again when the listener delivers one. The
	 * listener's set is posted to the recommendation view rather than bound on the callback's
	 * thread.
	 */
	public final void loadRecommand() {
		RecommendSet recommandSet = gameService
				.getHomeRecommend(new IHomeRecommendListener.Stub() {

					@Override
					public void onLoadOver(final RecommendSet recommandSet) {
						recommandLayout.post(new Runnable() {
							@Override
							public void run() {
								recommandLayout
										.bindRecommendations(recommandSet);
							}
						});
					}
				});
		// Runs before the listener's post, so a loaded set always replaces this immediate one.
		recommandLayout.bindRecommendations(recommandSet);
	}

	/**
	 * Nothing is returned here; the list reaches localAppContent through localGameCallback and
	 * message 5.
	 */
	public final void loadMyGameList() {
		GameServiceClient client = gameService;
		try {
			if (client.bound) {
				IGameService service = client.gameService;
				if (service != null) {
					service.getMyGameList();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Keeps the my-games grids in step with one app change. The first grid takes added apps;
	 * removals come out of both grids. Any other tab is only redrawn. Either way, recommendations
	 * reload and the app's status is broadcast.
	 */
	public final void updateLocalApp(boolean add, AppItem appItem) {
		if (categeryTab.isCurrentMyGame()) {
			LocalAppContent content = localAppContent;
			// An added app is appended once; a null or duplicate item leaves the grid unchanged.
			if (add) {
				content.emptyText.setVisibility(View.GONE);
				LocalAppAdapter adapter = content.firstGrid.adapter;
				if (appItem != null && !adapter.items.contains(appItem)) {
					adapter.items.add(appItem);
					adapter.notifyDataSetChanged();
				}
				content.getChildAt(0).setVisibility(View.VISIBLE);
				if (content.secondGrid.adapter.getCount() == 0) {
					content.showEmptyState(R.string.game_localgame_norecentgame, 240, false);
				}
			} else {
				// The empty state is chosen after removal: both grids empty gives the nothing
				// message; only the second empty gives the no-recent message.
				LocalAppAdapter primaryAdapter = content.firstGrid.adapter;
				primaryAdapter.items.remove(appItem);
				primaryAdapter.notifyDataSetChanged();
				LocalAppAdapter secondaryAdapter = content.secondGrid.adapter;
				secondaryAdapter.items.remove(appItem);
				secondaryAdapter.notifyDataSetChanged();
				if (content.secondGrid.adapter.getCount() == 0) {
					if (content.firstGrid.adapter.getCount() == 0) {
						content.showEmptyState(R.string.game_localgame_nothing, 390, true);
					} else {
						content.showEmptyState(R.string.game_localgame_norecentgame, 240, false);
					}
				}
			}
		} else {
			gameListAdapter.notifyDataSetChanged();
			BaseWidgetView.Listener listener = gameListAdapter.refreshListener;
			if (listener != null) {
				listener.refresh();
			}
		}
		// Runs for both tabs, because install state also changes what the recommendations show.
		loadRecommand();
		broadcastAppStatus(appItem);
	}

	/**
	 * Each callback becomes a message, so views change only in handleMessage. A null added or
	 * removed app is dropped.
	 */
	public ILocalGameListCallback localGameCallback = new ILocalGameListCallback.Stub() {

		@Override
		public void onCallback(List<AppItem> data) {
			Message message = handler.obtainMessage();
			message.what = 5;
			message.obj = data;
			handler.sendMessage(message);
		}

		@Override
		public void onAppDelete(AppItem appItem) {
			if (appItem != null) {
				handler.sendMessage(handler.obtainMessage(8, appItem));
			}
		}

		@Override
		public void onAppAdd(AppItem appItem) {
			if (appItem != null) {
				handler.sendMessage(handler.obtainMessage(7, appItem));
			}
		}
	};

	public IGameListCallback gameListCallback = new IGameListCallback.Stub() {

		@Override
		public void onCallback(int status, GameListRequest request,
				List<AppItem> items, List<GameRecommendInfo> recommends) {
			// ignore results that belong to a categery or hid which is no longer shown
			boolean validResult = request != null
					&& TextUtils.equals(categeryTab.getCurrCategeryBean().key,
							request.categeryKey)
					&& TextUtils.equals(currentQuery.hid, request.hid);
			// Only results that pass the check are posted, as message 6 with all four values.
			if (validResult) {
				Message message = handler.obtainMessage();
				message.what = 6;
				message.obj = new LoadResult(status, request, items, recommends);
				handler.sendMessage(message);
			}
		}
	};
}
