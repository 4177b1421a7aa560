/*
 * Shows the type-3 apps from the app service as rows, each with add-to-favourites, launch and
 * uninstall buttons, above two tabs that open a popup for choosing a recommended app. onResume
 * reads the stored favourites string, puts favourite apps first and appends two fake entries, for
 * radio and the game center. Key handling moves focus by hand. It uses the button indexes 1 (add),
 * 2 (launch) and 3 (remove), which ItemHolder's getFocusedIndex, isButtonEnabled and focusButton
 * all share, and it scrolls the list one row per step. The app-change receiver only removes a
 * changed package from the favourites string.
 */
package unnamed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvatix.game.GameListActivity;
import com.calvatix.launcher.frame.view.ScrollView;
import com.calvatix.themer.ThemeHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoveAppsPage extends BasePage {
  /**
   * Always equals appList.size() after onResume; items[i] is the row built from appList.get(i).
   */
  public int itemCount = 0;
  public ItemHolder[] items;
  public TextView firstTab;
  public TextView secondTab;
  public FrameLayout itemContainer;
  public int itemHeight = 0;
  public ScrollView scrollView;
  public List<AppBean> appList;
  public RelativeLayout rootLayout;
  /**
   * Created by openSelector on first use and then reused, with only its listener replaced.
   */
  public AppPopupMenu popup;
  public String blockedPackages;

  public BroadcastReceiver appChangeReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      Log.e("AAAA", "onReceive -- " + action);
      // A broadcast without the package-name extra is ignored. The rows on screen keep their state
      // until the next onResume rebuilds them.
      if ("com.calvatix.launcher.app.change".equals(action)) {
        String pkgname = intent.getStringExtra("com.calvatix.launcher.app.change.packagename");
        if (pkgname != null) {
          LauncherUtils.removeAgedThemeShowApp(activity, pkgname);
        }
      }
    }
  };
  /**
   * Guards unregisterReceiver, which throws IllegalArgumentException for a receiver that is not
   * registered, so BACK and the back button can both run.
   */
  public boolean receiverRegistered = false;
  public IntentFilter appChangeFilter = new IntentFilter("com.calvatix.launcher.app.change");
  /**
   * Set by the tab click before the popup opens, so a later selection is stored against the tab
   * that opened it.
   */
  public int currentTab = 0;
  public AppPopupMenu.OnItemSelectListener popupListener = new AppPopupMenu.OnItemSelectListener() {
    @Override
    public void onAppSelected(int position, AppBean app) {
      // A null selection changes nothing. Otherwise the tab stops auto-recommending and keeps the
      // chosen app.
      if (app != null) {
        getAppService().setWillRecommend(currentTab, false);
        getAppService().keepBigRecommendOfUse(currentTab, app);
      }
    }

    @Override
    public void onFolderSelected(int position, AppInfoBean sectionSelect) {
    }

    @Override
    public void onPeopleSelected(int position, ArticleItem articleItem) {

    }
  };

  public LoveAppsPage(Activity activity) {
    super(activity);
  }

  @Override
  public View createView(final LayoutInflater inflater, final ViewGroup container) {
    rootLayout = (RelativeLayout) inflater.inflate(R.layout.pagelayout_lovepages, container, false);
    ScreenScaler.instance.scaleView(rootLayout, false);
    firstTab = (TextView) rootLayout.findViewById(R.id.love_app_first_tab);
    secondTab = (TextView) rootLayout.findViewById(R.id.love_app_second_tab);
    itemContainer = (FrameLayout) rootLayout.findViewById(R.id.love_app_item_container);
    scrollView = (ScrollView) rootLayout.findViewById(R.id.love_app_scrollview);
    scrollView.leftRightEnabled = false;
    // Row height in the 120-unit design size; onResume stacks row i at i * itemHeight.
    itemHeight = ScreenScaler.instance.scaleInt(120);
    firstTab.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        currentTab = 0;
        openSelector(LoveAppsPage.this, popupListener, getAppService().getBigRecommendOfUser(0), 0);
      }
    });

    secondTab.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        currentTab = 1;
        openSelector(LoveAppsPage.this, popupListener, getAppService().getBigRecommendOfUser(1), 1);
      }
    });

    // Returns false, so the key is not consumed here.
    firstTab.setOnKeyListener(new View.OnKeyListener() {
      @Override
      public boolean onKey(View v, int keyCode, KeyEvent event) {
        switch (keyCode) {
          case KeyEvent.KEYCODE_DPAD_DOWN:
            secondTab.requestFocus();
            break;
        }
        return false;
      }
    });

    secondTab.setOnKeyListener(new View.OnKeyListener() {
      @Override
      public boolean onKey(View v, int keyCode, KeyEvent event) {
        switch (keyCode) {
          case KeyEvent.KEYCODE_DPAD_UP:
            firstTab.requestFocus();
            break;
          case KeyEvent.KEYCODE_DPAD_DOWN:
            // Safe once onResume has run, because the two fake entries guarantee at least two
            // rows.
            items[0].addButton.requestFocus();
            break;
        }
        return false;
      }
    });

    // The children theme replaces both tab pictures with images from the current theme.
    if (ThemeManager.getInstance().isChildrenTheme()) {
      ImageView tab_bg = (ImageView) rootLayout.findViewById(R.id.love_apps_first_picture);
      Drawable drawable = ThemeHelper.getInstance().getDrawable(activity, ThemeManager.getInstance()
          .currentTheme.name(), "theme_children_icon_live.png");
      tab_bg.setImageDrawable(drawable);
      tab_bg = (ImageView) rootLayout.findViewById(R.id.love_apps_secnod_picture);
      drawable = ThemeHelper.getInstance().getDrawable(activity, ThemeManager.getInstance()
          .currentTheme.name(), "theme_children_icon_vod.png");
      tab_bg.setImageDrawable(drawable);
    }

    rootLayout.findViewById(R.id.live_detail_back).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Unregisters at most once, then closes the page through the callback.
        if (receiverRegistered) {
          activity.unregisterReceiver(appChangeReceiver);
        }
        receiverRegistered = false;
        getCallback().close();
      }
    });

    return rootLayout;
  }

  /**
   * The rows are rebuilt from scratch on every resume, so the favourite state always reflects the
   * stored list. The receiver is registered here each time; it is unregistered on BACK key-down
   * in onKeyEvent and by the on-screen back button.
   */
  @Override
  public void onResume() {
    super.onResume();
    // The field is initialised at construction; it is only rebuilt here if something has set it to
    // null.
    if (appChangeFilter == null) {
      appChangeFilter = new IntentFilter("com.calvatix.launcher.app.change");
    }
    activity.registerReceiver(appChangeReceiver, appChangeFilter);
    receiverRegistered = true;

    // The names are stored joined by "_", each with a "_" in front; membership below matches a
    // whole name.
    blockedPackages = LauncherUtils.getAgedThemeShowApp(activity);
    if (itemContainer != null) {
      itemContainer.removeAllViews();
    }
    if (appList == null) {
      appList = new ArrayList<>();
    } else {
      appList.clear();
    }
    // Type 3 is the set this page lists; openSelector fetches the same type for the popup.
    AppBean[] sysAppInfo2s = getAppService().getAppInfoByType(3);
    List<AppBean> lastList = new ArrayList<>();
    for (int i = 0; i < sysAppInfo2s.length; i++) {
      // For example, with blockedPackages "_a.b_c.d" and the name "c.d", the test "_a.b_c.d_"
      // contains "_c.d_" is true, so the app is a favourite; the name "c" would not match.
      if ((blockedPackages + "_").contains("_" + sysAppInfo2s[i].packageName + "_")) {
        lastList.add(sysAppInfo2s[i]);
      } else {
        appList.add(sysAppInfo2s[i]);
      }
    }
    // Moves the favourites to the front, keeping service order within each group: [A, B*, C, D*]
    // becomes [B*, D*, A, C].
    appList.addAll(0, lastList);

     // The two fake entries always come last, so itemCount is at least 2 and items[0] exists for
     // the focus request below.
     AppBean ai = new AppBean();
     ai.label = activity.getString(R.string.appName_calvatix_radio);
     ai.packageName = "fake.calvatix.radio.pkgname";
     appList.add(ai);
     AppBean gameCenter = new AppBean();
     gameCenter.label = activity.getString(R.string.main_tab_title_game);
     gameCenter.packageName = "fake.gamecenter.pkgname";
     appList.add(gameCenter);
    itemCount = appList.size();
    items = new ItemHolder[itemCount];
    LayoutInflater mInflater = activity.getLayoutInflater();
    FrameLayout.LayoutParams params;
    for (int i = 0; i < itemCount; i++) {
      View view = mInflater.inflate(R.layout.item_last_page_grid, null);
      ScreenScaler.instance.scaleView(view, false);
      ItemHolder item = new ItemHolder(activity, view);
      AppBean app = this.appList.get(i);
      if (app != null) {
        item.titleView.setText(app.label);
        String pkgName = app.packageName;
        if (pkgName != null) {
          // The same whole-name test as the list split, so favourites start with a white title, a
          // hidden icon and the 'done' label.
          item.isFavorite = (item.owner().blockedPackages + "_").contains("_" + pkgName + "_");
          if (item.isFavorite) {
            item.titleView.setTextColor(0xffffffff);
            item.iconView.setVisibility(View.INVISIBLE);
            item.addButton.setText(item.context.getString(R.string.love_page_add_done));
          } else {
            item.titleView.setTextColor(0x4dffffff);
            item.iconView.setVisibility(View.VISIBLE);
            item.addButton.setText(item.context.getString(R.string.love_page_add_tofav));
          }

          // These entries cannot be uninstalled. Disabling remove makes isButtonEnabled(3) false,
          // so the D-pad navigation skips it.
          if (TextUtils.equals("fake.hotapp.pkgname", app.packageName)
              || TextUtils.equals("fake.calvatix.radio.pkgname", app.packageName)
              || TextUtils.equals("fake.gamecenter.pkgname", app.packageName)) { //热门应用和电台无法卸载
            item.removeButton.setEnabled(false);
            item.removeButton.setTextColor(0x4dffffff);
          }
        }
        item.addButton.setOnClickListener(item.clickListener);
        item.removeButton.setOnClickListener(item.clickListener);
        item.launchButton.setOnClickListener(item.clickListener);

      }
      // position indexes appList inside clickListener; offsetY is added by scrollToItem and is
      // always 0 here.
      item.position = i;
      item.offsetY = 0;
      item.listener = itemListener;

      items[i] = item;

      // Every row is 1440 design units wide and placed absolutely in the FrameLayout by its top
      // margin.
      params = new FrameLayout.LayoutParams(ScreenScaler.instance.scaleWidth(1440), itemHeight);
      params.topMargin = i * itemHeight;

      itemContainer.addView(view, params);
    }
    // Each rebuild starts with focus on the first row's add button and the list scrolled to the
    // top.
    items[0].addButton.requestFocus();
    scrollView.scrollTo(0, 0);

  }

  @Override
  public boolean onKeyEvent(KeyEvent event) {
    int keyCode = event.getKeyCode();
    // BACK is not consumed here; after unregistering it falls through to super.onKeyEvent.
    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
      if (receiverRegistered) {
        activity.unregisterReceiver(appChangeReceiver);
      }
      receiverRegistered = false;
    }
    if (event.getAction() == KeyEvent.ACTION_DOWN) {
      switch (event.getKeyCode()) {
        // Up from the second tab, or from any button in the first row, goes to the tab above.
        // Otherwise focus moves to the nearest earlier row whose button at the same index is
        // enabled.
        case KeyEvent.KEYCODE_DPAD_UP: {
          if (secondTab.hasFocus()) {
            firstTab.requestFocus();
            return true;
          } else {
            ItemHolder firstItem = items[0];
            boolean isInTopOfList = firstItem.addButton.hasFocus() || firstItem.removeButton.hasFocus()
                || firstItem.launchButton.hasFocus();
            if (isInTopOfList) {
              secondTab.requestFocus();
              return true;
            }
          }
          // findFocusedItem also returns 0 when no row has focus, so in both cases the key is
          // consumed with no move.
          int itemIndex = findFocusedItem();
          if (itemIndex == 0) {
            return true;
          }
          // -1 means the focus is on neither a tab nor a row button, and the key is swallowed.
          int bton = items[itemIndex].getFocusedIndex();
          if (bton == -1) {
            return true;
          }
          while (--itemIndex >= 0) {
            if (items[itemIndex].isButtonEnabled(bton)) {
              // scrollToItem runs before the focus moves, because it locates the row from the
              // current focus and scrolls toward its neighbour.
              scrollToItem(ScrollView.FOCUS_UP);
              items[itemIndex].focusButton(bton);
              return true;
            }
          }
          // When no earlier row has that button enabled, the list still scrolls one step and the
          // focus stays put.
          scrollToItem(ScrollView.FOCUS_UP);
          return true;
        }
        // Example: with remove focused on the last real app row, the two fake rows below have
        // remove disabled, so the loop finds nothing and the list only scrolls.
        case KeyEvent.KEYCODE_DPAD_DOWN:
          if (firstTab.hasFocus()) {
            secondTab.requestFocus();
            return true;
          } else if (secondTab.hasFocus()) {
            items[0].addButton.requestFocus();
            return true;
          }
          int f = findFocusedItem();
          if (f == itemCount - 1) {
            return true;
          }
          int b = items[f].getFocusedIndex();
          if (b == -1) {
            return true;
          }
          while (++f < itemCount) {
            if (items[f].isButtonEnabled(b)) {
              scrollToItem(ScrollView.FOCUS_DOWN);
              items[f].focusButton(b);
              return true;
            }
          }
          scrollToItem(ScrollView.FOCUS_DOWN);
          return true;
        // Left and right stay within the focused row and jump over disabled buttons. Left from
        // launch (2) goes to add (1) when add is enabled. The key is consumed even when focus
        // cannot move.
        case KeyEvent.KEYCODE_DPAD_LEFT: {
          int ii = findFocusedItem();
          int btn = items[ii].getFocusedIndex();
          if (btn == -1) {
            return true;
          }
          while (--btn >= 0) {
            if (items[ii].isButtonEnabled(btn)) {
              items[ii].focusButton(btn);
              break;
            }
          }
          return true;
        }
        case KeyEvent.KEYCODE_DPAD_RIGHT: {
          int ii = findFocusedItem();
          int btn = items[ii].getFocusedIndex();
          if (btn == -1) {
            return true;
          }
          // Searches up to index 3. Right from launch (2) on a fake row finds remove disabled, so
          // focus stays.
          while (++btn < 3 + 1) {
            if (items[ii].isButtonEnabled(btn)) {
              items[ii].focusButton(btn);
              break;
            }
          }
          return true;
        }

      }
    }
    return super.onKeyEvent(event);
  }

  /**
   * Picks the row next to the focused row in the given direction, and returns false when there is
   * none. If that row, widened by getMaxScrollAmount, overlaps the visible window, it scrolls just
   * enough to show the row; otherwise it scrolls by up to that amount.
   */
  public final boolean scrollToItem(int direction) {
    if (scrollView == null) {
      return false;
    }
    int f = findFocusedItem();
    int p = -1;
    if (direction == ScrollView.FOCUS_UP) {
      if (f > 0) {
        p = f - 1;
      }
    } else if (direction == ScrollView.FOCUS_DOWN) {
      if (f < itemCount - 1) {
        p = f + 1;
      }
    }
    if (p == -1) {
      return false;
    }
    View itemView = items[p].rootView;
    int ratio = scrollView.getMaxScrollAmount();
    Rect rect = new Rect();
    itemView.getDrawingRect(rect);
    // offsetY is 0 for every row built in onResume, so the rect is the row's own bounds.
    rect.top = rect.top + items[p].offsetY;
    rect.bottom += items[p].offsetY;
    scrollView.offsetDescendantRectToMyCoords(itemView, rect);
    // Example: a row spanning 600 to 720, with ratio 200, scrollY 0 and height 500, gives 720 +
    // 200 >= 0 and 600 - 200 <= 500, so the row counts as in view.
    boolean inView = ((rect.bottom + ratio >= scrollView.getScrollY()) && ((rect.top - ratio) <= (scrollView.getScrollY() + scrollView.getHeight())));
    if (inView) {
      int offset = scrollView.computeScrollDeltaToGetChildRectOnScreen(rect);
      scrollView.doScrollY(offset);
    } else {
      int delta = ratio;
      // Limits the step to the distance left to the top: with scrollY 50 and ratio 200, the list
      // scrolls up by 50.
      if (direction == ScrollView.FOCUS_UP && scrollView.getScrollY() < ratio) {
        delta = scrollView.getScrollY();
      } else if (direction == ScrollView.FOCUS_DOWN && scrollView.getChildCount() > 0) {
        // The distance from the visible bottom to the content bottom. Content bottom 2000, scrollY
        // 1400, height 500 and padding 0 give 100, which is less than a ratio of 200, so the step
        // is 100.
        int bottomListPos = scrollView.getChildAt(0).getBottom();
        bottomListPos = bottomListPos
            - (scrollView.getScrollY() + scrollView.getHeight() - scrollView.getPaddingBottom());
        if (bottomListPos < ratio) {
          delta = bottomListPos;
        }
      }
      // Already at the edge: no scroll, and false is returned.
      if(delta == 0) {
        return false;
      }
      if(direction != ScrollView.FOCUS_DOWN) {
        delta = 0 - delta;
      }
      scrollView.doScrollY(delta);
    }
    return true;
  }

  //排序
  public final void sortByUserLove(AppBean[] apps) {
    if (null != apps && apps.length > 0) {
      Map<String, Integer> loveKeys = new HashMap<>();
      BufferedReader in = null;
      try {
        int i = 0;
        in = new BufferedReader(new InputStreamReader(activity.getResources()
            .getAssets().open("user_love.pro")));
        String dataString = null;
        while (null != (dataString = in.readLine())) {
          if (!dataString.startsWith("#")) {
            loveKeys.put(dataString, i);
            i++;
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        try {
          if (null != in) {
            in.close();
          }
        } catch (IOException e) {
          e.printStackTrace();
        }
      }

      for (int i = 0; i < apps.length; i++) {
        AppBean info = apps[i];
        if(info != null) {
          if (loveKeys.containsKey(info.packageName)) {
            info.sortOrder = loveKeys.get(info.packageName);
          }
        }
      }

      SortKeyComparator comparator = new SortKeyComparator();
      Arrays.sort(apps, comparator);
    }
  }

  /**
   * Static, taking the page as owner. It finds the position of app in the freshly sorted type-3
   * list by package and class name, with the last match winning and -1 when there is none. The
   * popup opens only if it is not already showing. Any exception, for example from an app with a
   * null package name, is printed and swallowed.
   */
  public static void openSelector(final LoveAppsPage owner, final AppPopupMenu.OnItemSelectListener listener, final AppBean app, final int tab) {
    try {
      if(owner.popup == null) {
        owner.popup = new AppPopupMenu(owner.activity, owner.rootLayout.findViewById(R.id.last_page_anchor), listener);
      } else {
        owner.popup.listener = listener;
      }
      AppBean[] loveApps = owner.getAppService().getAppInfoByType(3);
      owner.sortByUserLove(loveApps);
      int offset = -1;
      if(loveApps != null && app != null) {
        for(int i = 0; i < loveApps.length; i++) {
          if(app.packageName.equals(loveApps[i].packageName) && app.className.equals(loveApps[i].className)) {
            offset = i;
          }
        }
      }
      if (!owner.popup.isShowing()) {
        owner.buildTabTitle(tab);
        owner.popup.show(loveApps, offset, null, -1);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Returns the first row with a focused button, or 0 when none has focus, so callers cannot tell
   * the first row from no focus.
   */
  public final int findFocusedItem() {
    for (int i = 0; i < items.length; i++) {
      if (items[i].getFocusedIndex() >= 0) {
        return i;
      }
    }
    return 0;
  }


  /**
   * Joins a common prefix with a tab-specific part. Tabs 2 to 4 pass 1, 2 and 3 to the same format
   * string, and any other tab gets the generic select-title ending.
   */
  public final String buildTabTitle(int tab) {
    String title = "";
    switch (tab) {
      case 0: {
        title = activity.getString(R.string.love_page_tab1_title_prefix)
            + activity.getString(R.string.love_page_tab1_title);
        break;
      }
      case 1: {
        title = activity.getString(R.string.love_page_tab1_title_prefix)
            + activity.getString(R.string.love_page_tab2_title);
        break;
      }
      case 2: {
        title = activity.getString(R.string.love_page_tab1_title_prefix)
            + activity.getString(R.string.love_page_tab3_title, 1);
        break;
      }
      case 3: {
        title = activity.getString(R.string.love_page_tab1_title_prefix)
            + activity.getString(R.string.love_page_tab3_title, 2);
        break;
      }
      case 4: {
        title = activity.getString(R.string.love_page_tab1_title_prefix)
            + activity.getString(R.string.love_page_tab3_title, 3);
        break;
      }
      default:
        title = activity.getString(R.string.love_page_tab1_title_prefix)
            + activity.getString(R.string.calvatix_popup_select_title_end);
    }
    return title;
  }

  public class ItemHolder {
    public Context context;
    public View rootView;
    public TextView titleView;
    public ImageView iconView;
    public TextView removeButton;
    public TextView addButton;
    public TextView launchButton;
    public int position = 0;
    /**
     * Toggled by the add button and written to the stored favourites string at once.
     */
    public boolean isFavorite = true;
    public int offsetY = 0;
    public ItemListener listener = null;
    /**
     * Tells the buttons apart by view identity. position indexes the owner's appList, so the list
     * must stay as onResume built it until the next rebuild.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (v == removeButton) {
          LoveAppsPage page = owner();
          // Starts the uninstall only; this row stays until onResume rebuilds the list.
          AppHelper.uninstallPackage(page.activity, page.appList.get(position).packageName);
        } else if (v == addButton) {
          // Example: a favourite row turns false, so its title is dimmed, its icon is shown and
          // its package is removed from the stored string; the next click reverses all three.
          ItemHolder.this.isFavorite = !ItemHolder.this.isFavorite;
          if (ItemHolder.this.isFavorite) {
            titleView.setTextColor(0xffffffff);
            iconView.setVisibility(View.INVISIBLE);
            LauncherUtils.addAgedThemeShowApp(context, ItemHolder.this.owner().appList.get(position));
            addButton.setText(context.getString(R.string.love_page_add_done));
          } else {
            titleView.setTextColor(0x4dffffff);
            iconView.setVisibility(View.VISIBLE);
            LauncherUtils.removeAgedThemeShowApp(context,
                ItemHolder.this.owner().appList.get(position).packageName);
            addButton.setText(context.getString(R.string.love_page_add_tofav));
          }
        } else if (v == launchButton) {
          String pkgName = owner().appList.get(position).packageName;
          String className = owner().appList.get(position).className;
          // The two fake entries open the radio page or the game list activity instead of going
          // through openPage.
          if (TextUtils.equals("fake.calvatix.radio.pkgname", pkgName)) {
            getCallback()
                .openPageByClass(RadioPage.class, null, null, true);
          } else if (TextUtils.equals("fake.gamecenter.pkgname", pkgName)) {
            Intent _intent2 = new Intent(activity, GameListActivity.class);
            activity.startActivity(_intent2);
          }else {
            openPage(pkgName, null);
          }
        }
      }
    };

    public ItemHolder(Context context, View view) {
      this.context = context;
      rootView = view;
      titleView = (TextView) rootView.findViewById(R.id.tv_title);
      iconView = (ImageView) rootView.findViewById(R.id.iv_icon);
      addButton = (TextView) rootView.findViewById(R.id.btn_add_to_love);
      removeButton = (TextView) rootView.findViewById(R.id.btn_remove);
      launchButton = (TextView) rootView.findViewById(R.id.btn_launch);
    }

    /**
     * Indexes 0 and 1 both map to the add button; any index outside 0 to 3 counts as enabled.
     */
    public boolean isButtonEnabled(int index) {
      switch (index) {
        case 0:
        case 1:
          return addButton.isEnabled();
        case 2:
          return launchButton.isEnabled();
        case 3:
          return removeButton.isEnabled();
      }
      return true;
    }

    /**
     * Checks add, then launch, then remove, and returns the first one that has focus; -1 means
     * none of the three has focus.
     */
    public int getFocusedIndex() {
      int i = -1;
      boolean hf = addButton.hasFocus();
      if (hf) {
        return 1;
      }
      hf = launchButton.hasFocus();
      if (hf) {
        i = 2;
        return 2;
      }
      hf = removeButton.hasFocus();
      if (hf) {
        i = 3;
        return 3;
      }
      return i;
    }

    /**
     * Any index other than 1, 2 or 3, including 0, leaves the focus where it is.
     */
    public void focusButton(int b) {
      switch (b) {
        case 1:
          addButton.requestFocus();
          break;
        case 2:
          launchButton.requestFocus();
          break;
        case 3:
          removeButton.requestFocus();
          break;
      }
    }

    final LoveAppsPage owner() {
      return LoveAppsPage.this;
    }
  }

  public interface ItemListener {
  }

  public ItemListener itemListener = new ItemListener() {
  };

}
