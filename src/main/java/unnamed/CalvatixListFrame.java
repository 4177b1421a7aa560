/*
 * Shows apps, folders and a memory-clear tile in a scaled, editable grid on a launcher page.
 * createView inflates the layout, configures the EditGridView and pre-builds a pool of item views;
 * onResume registers the broadcast receiver and refills the shared items list through reloadItems.
 * The adapter, the click listeners and the edit callbacks all index into that same list by grid
 * position. Edit-mode moves reorder the list in place and set sortChanged, and finishEditMode
 * sends the order to the launcher service once it is bound. Key events go to a visible classify
 * dialog first, then to a visible folder view, and only then to the grid.
 */
package unnamed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvatix.launcher.editmode.EditGridView;
import com.calvatix.launcher.editmode.MaskLayerView;
import com.calvatix.launcher.editmode.CalvatixListItemView;
import com.calvatix.launcher.frame.view.ClassfySwichViewDialog;
import com.calvatix.launcher.frame.view.FolderIconView;
import com.calvatix.launcher.frame.view.FolderView;
import com.calvatix.launcher.frame.view.IOSProgressNumberView;
import com.calvatix.launcher.frame.view.CalvatixFocusAlertView;
import com.calvatix.launcher.frame.view.CalvatixGridView;
import com.calvatix.launcher.frame.view.CalvatixListGridView;

import java.util.ArrayList;
import java.util.Stack;

public class CalvatixListFrame extends HomeBackController {
    /**
     * Reset to 0 by hideHintTask, resetStateTask, initTouchState and at the end of onResume.
     */
    public int pressState = 0;

    public Handler uiHandler;

    public TextView hintView;
    public EditGridView gridView;
    /**
     * Built on the application context; storagePercent reads memory from it and the clear tile
     * uses it to kill background apps.
     */
    public MemoryMonitor storage;
    /**
     * Null until the first reloadItems; after that the same instance is cleared and refilled, so
     * every listener that indexes it sees the new contents.
     */
    public ArrayList<AppInfoBean> items = null;
    public IntentFilter intentFilter;

    public int focusIndex = 0;
    public MaskLayerView maskLayer;
    /**
     * Recomputed on every onResume from the page arguments, so it defaults to false when the
     * arguments are absent or the flag is missing.
     */
    public boolean jumpToFirst = false;
    /**
     * True from a clear-tile click until the progress callback's onComplete, so a second click
     * during the animation is ignored.
     */
    public boolean clearing = false;
    /**
     * Set when an edit moved an entry, until finishEditMode has saved the new order.
     */
    public boolean sortChanged = false;
    /**
     * Holds the item views built in createView; the adapter pops one whenever the grid offers no
     * view to reuse.
     */
    public Stack<View> itemViewPool;

    /**
     * Only records the selected index; getNextItemView offers no view, returning null.
     */
    public CalvatixListGridView.ItemSelectListener itemSelectListener = new ItemListener() {
        public void onSelected(int index) {
            focusIndex = index;
        }

        public void onNothingSelected() {

        }

        public View getNextItemView(int itemId) {
            return null;
        }
    };

    /**
     * Both actions go into the filter here, but the receiver is only registered in onResume.
     */
    public CalvatixListFrame(Activity activity) {
        super(activity);
        storage = new MemoryMonitor(activity.getApplicationContext());
        intentFilter = new IntentFilter();
        intentFilter.addAction("com.calvatix.launcher.app.change");
        intentFilter.addAction("com.calvatix.launcher.servicebinded");
        uiHandler = new Handler();
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        Log.d("CalvatixListFrame", "CalvatixListFrame onViewCreated");

        rootView = (FrameLayout) inflater.inflate(R.layout.layout_calvatix_list_frame, container, false);
        ScreenScaler.instance.scaleView(rootView, false);

        hintView = (TextView) rootView.findViewById(R.id.list_press_hint);
        gridView = (EditGridView) rootView.findViewById(R.id.list_grid_view);
        // Width and height are scaled separately; with both ratios at 1.5, each item is 567 by 393
        // and the horizontal spacing is 9.
        float widthRatio = ScreenScaler.instance.getWidthRatio();
        float heightRatio = ScreenScaler.instance.getScale();
        gridView.setItemWidthAndHeight(378 * widthRatio, 262 * heightRatio);
        gridView.setSpacing(widthRatio * 6, heightRatio * 8);
        gridView.setPadding(widthRatio * 3, heightRatio * 8);
        gridView.setItemSelectChangeListner(itemSelectListener);
        // Each child fades in over 200 ms, and each one starts 0.15 of that duration (30 ms) after
        // the previous one, in layout order.
        AlphaAnimation alphaAnim = new AlphaAnimation(0, 1);
        alphaAnim.setDuration(200);
        LayoutAnimationController controller = new LayoutAnimationController(alphaAnim, 0.15f);
        controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
        gridView.setLayoutAnimation(controller);
        // The adapter is a field initializer, so it already exists when the view is built.
        gridView.setAdapter(adapter);
        gridView.setSelectedInSight(0);
        gridView.setOnItemClickListener(itemClickListener);
        gridView.setOnItemLongClickListener(itemLongClickListener);
        // Each move in edit mode reorders items; leaving edit mode, like leaving the page, saves
        // the order through finishEditMode.
        gridView.setOnEditListener(new EditGridView.OnEditListener() {
            @Override
            public void onSortItem(int from, int to) {
                // Indexes outside the list are ignored. For items [A,B,C], moving 0 to 2 removes A
                // to give [B,C], then inserts it at 2 to give [B,C,A].
                if(items != null && from >= 0 && to >= 0 && from < items.size() && to < items.size()) {
                    items.add(to, items.remove(from));
                    sortChanged = true;
                }
            }

            @Override
            public void onUpdateSort() {
                // onAppMoved also calls this directly, so the save can happen even without a drag
                // from the grid.
                finishEditMode();
            }
        });

        itemViewPool = new Stack<View>();
        // Twenty views are built up front, and their child views are bound to fields once so
        // getView can use them without lookups; a view of another type still goes into the pool
        // and is replaced by a fresh inflate in getView.
        for(int i = 0; i < 20; i++) {
            View view = activity.getLayoutInflater().inflate(R.layout.item_calvatix_list_item, gridView, false);
            ScreenScaler.instance.scaleView(view, false);
            if(view instanceof CalvatixListItemView) {
                CalvatixListItemView sliv = (CalvatixListItemView) view;
                sliv.iconView = ((ImageView)view.findViewById(R.id.item_icon));
                sliv.folderView = ((FolderIconView)view.findViewById(R.id.item_folder_icon_box));
                sliv.contentLayout = ((RelativeLayout)view.findViewById(R.id.item_content_layout));
                sliv.titleView = ((TextView)view.findViewById(R.id.item_title));
                sliv.thumbView = ((ImageView)view.findViewById(R.id.item_thumb));
                sliv.contentView = ((LinearLayout)view.findViewById(R.id.item_icon_and_title_layout));
            }
            itemViewPool.push(view);
        }

        maskLayer = (MaskLayerView) rootView.findViewById(R.id.item_grid_bg);
        // onAppMoved later fades this mask through the grid's editShadowView.
        gridView.setEditShadowView(maskLayer);

        CalvatixFocusAlertView alert = createAlertView();
        // Added after the inflated children, so it draws above them.
        rootView.addView(alert);

        folderView = (FolderView) rootView.findViewById(R.id.folder_view);
        folderView.setCurrentFrame(this);
        folderView.setOnDismissListener(new FolderView.OnDismissListener() {

            @Override
            public void onDismiss() {
                // The grid is made unfocusable elsewhere while the folder is open; closing the
                // folder gives the grid its key focus back.
                gridView.setFocusable(true);
            }
        });
        // buildLayout runs only once for each FolderView instance.
        if(!folderView.initialized) {
            folderView.buildLayout();
        }

        classifyDialog = (ClassfySwichViewDialog) rootView.findViewById(R.id.create_classify_dialog);
        classifyDialog.setCurrentFrame(this);
        classifyDialog.setOnDismissListener(new ClassfySwichViewDialog.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Notifies closeCallback first, then keeps the grid unfocusable if the folder is
                // still open under the dialog.
                if(closeCallback != null) {
                    closeCallback.onClose();
                }
                if(folderView.getVisibility() == View.VISIBLE){
                    gridView.setFocusable(false);
                }else{
                    gridView.setFocusable(true);
                }
            }
        });

        return rootView;
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        // Generic motion events, such as scroll-wheel input, go only to the grid.
        if(gridView.onGenericMotionEvent(event))
            return true;
        return false;
    }

    @Override
    public int getMenuType() {
        return 1;
    }

    /**
     * Installed as hideListener in onResume. It sends the handler one of three what/arg1 pairs:
     * one when the folder has focus, and otherwise one chosen by whether the selected entry is a
     * folder or a single app. When the selection is out of range, it sends nothing.
     */
    public BasePage.OnHideListener focusListener = new BasePage.OnHideListener() {
        @Override
        public void onHide() {
            if(folderView.hasFocus()){
                Message msg = new Message();
                msg.what = 11;
                msg.arg1 = 4;
                handler.sendMessage(msg);
                return;
            }
            // The selection can outlast a reload that shortened the list, so the position is
            // checked before the list is read.
            if(gridView.mSelectedPos < items.size() && gridView.mSelectedPos >=0){
                AppInfoBean item = items.get(gridView.mSelectedPos);
                if(item.isFlagInFirstRange()) {
                    Message msg = new Message();
                    msg.what = 12;
                    msg.arg1 = 4;
                    handler.sendMessage(msg);
                } else {
                    Message msg = new Message();
                    msg.what = 9;
                    msg.arg1 = 3;
                    handler.sendMessage(msg);
                }
            }
        }
    };

    /**
     * Expects exactly two values, the second positive: the result is (memory[1] - memory[0]) /
     * memory[1] * 100, truncated; {300, 1000} gives 70. Any other shape gives 0.
     */
    public static int storagePercent(CalvatixListFrame page) {
        // Returns the raw figures; the arithmetic below only uses them when there are exactly two
        // and the second is positive.
        long[] memory = page.storage.queryMemory();
        if(memory.length == 2 && memory[1] > 0) {
            return (int) (((float) (memory[1] - memory[0]) / (float) memory[1]) * 100);
        } else {
            return 0;
        }
    }

    @Override
    public void onAppMoved(AppBean appInfo) {
        int pos = -1;
        // Linear search by equals; the first matching entry wins. A null list or no match leaves
        // pos at -1, and the move is ignored.
        for(int i = 0; items != null && i < items.size(); i++) {
            AppInfoBean entry = items.get(i);
            if(entry != null && entry.appInfoBean != null && entry.appInfoBean.equals(appInfo)) {
                pos = i;
                break;
            }
        }

        if(pos >= 0) {
            EditGridView view = gridView;
            // Edit mode is entered only when the grid is not already editing; otherwise the call
            // does nothing.
            if(!view.inEditMode) {
                view.inEditMode = true;
                view.editPosition = pos;
                // The lifted view comes from the recycler's active views, so it is null when that
                // position has no view on screen, and lifting is skipped.
                View picked = view.mRecycler.getActiveView(pos);
                if(picked != null && picked instanceof SelectionCallback) {
                    ((SelectionCallback) picked).liftItem();
                }
                // items that cannot be moved are dimmed while editing
                for(int i = 0; i < view.getChildCount(); i++) {
                    View child = view.getChildAt(i);
                    if(child != null && child instanceof SelectionCallback) {
                        if(((SelectionCallback) child).canMove()) {
                            child.setBackgroundColor(Color.TRANSPARENT);
                        } else {
                            child.setBackgroundColor(0x80000000);
                        }
                    }
                }
                // Replaces the selection and highlight drawables with fully transparent ones
                // before redrawing the highlight.
                view.selectedBackground = new ColorDrawable(0);
                view.highlightDrawable = new ColorDrawable(0);
                view.updateHighlight();
                MaskLayerView shadow = view.editShadowView;
                if(shadow != null) {
                    shadow.fade(false);
                }
                EditGridView.OnEditListener listener = view.editListener;
                if(listener != null) {
                    // This goes through onUpdateSort to finishEditMode, which saves only if an
                    // earlier move already set sortChanged.
                    listener.onUpdateSort();
                }
            }
        }
    }

    @Override
    public boolean onKeyEvent(KeyEvent event) {
        // A visible classify dialog gets the key first; if it consumes the key, neither the folder
        // nor the grid sees it.
        if(classifyDialog != null && classifyDialog.getVisibility() == View.VISIBLE){
            if(classifyDialog.dispatchKeyEvent(event))
                return true;
        }

        if(folderView.getVisibility() == View.VISIBLE) {
            if(folderView.dispatchKeyEvent(event)) {
                // Any key the folder consumes also calls scheduleHide(-1).
                scheduleHide(-1);
                return true;
            }
        }

        // Outside edit mode, pressing up on positions 0 to 4 leaves the page through the same
        // slide as back, instead of moving the selection.
        if(!gridView.inEditMode && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP && event.getAction() == KeyEvent.ACTION_DOWN && gridView.mSelectedPos < 5) {
            isBackHandled();
            return true;
        }
        return super.onKeyEvent(event);
    }

    @Override
    public boolean isBackHandled() {
        // While editing, back only ends edit mode; a second back then slides the page away.
        if(gridView != null && gridView.inEditMode) {
            gridView.exitEditMode();
            return true;
        }

        LauncherHost.SlideAnimationPair anim = new LauncherHost.SlideAnimationPair();
        // The incoming page slides down from one height above to its place, and the outgoing page
        // slides one height down; both take 400 ms.
        TranslateAnimation inAnim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        inAnim.setDuration(400);
        anim.inAnimation = inAnim;

        TranslateAnimation outAnim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f);
        outAnim.setDuration(400);
        anim.outAnimation = outAnim;
        getLauncherHost().slide(anim);
        return true;

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if(folderView.getVisibility() == View.VISIBLE) {
            if (folderView.dispatchTouchEvent(ev)) {
                return true;
            }
        }
        // Unless the folder consumed the event, the parent still sees it, but this method always
        // reports it as not handled.
        super.onTouchEvent(ev);
        return false;
    }

    public Runnable hideHintTask = new Runnable() {
        @Override
        public void run() {
            pressState = 0;
            if(hintView != null) {
                // The view is hidden before the fade starts; the 500 ms fade still plays from
                // fully opaque to transparent.
                hintView.setVisibility(View.GONE);
                AlphaAnimation anim = new AlphaAnimation(1, 0);
                anim.setDuration(500);
                hintView.startAnimation(anim);
            }
        }
    };

    public Runnable resetStateTask = new Runnable() {
        @Override
        public void run() {
            pressState = 0;
        }
    };

    /**
     * Writes the selection and the scroll offset under the keys that readState reads back.
     */
    @Override
    public void writeState(Bundle savedInstanceState) {
        if(gridView != null) {
            // Nothing is written before createView has run; readState then reads the missing keys
            // as 0.
            int selectedPos = gridView.mSelectedPos;
            int y = gridView.getScrollY();
            savedInstanceState.putInt("gridview_index", selectedPos);
            savedInstanceState.putInt("gridview_scroll_y", y);
        }
    }

    @Override
    public void readState(Bundle savedInstanceState) {
        if(gridView != null) {
            // Missing keys read as 0, so a bundle without them restores the first item at the top.
            int selectedIndex = savedInstanceState.getInt("gridview_index");
            int y = savedInstanceState.getInt("gridview_scroll_y");
            gridView.scrollTo(0, y);
            // The scroll position and the grid's end Y are set to the same saved value before the
            // selection is restored.
            gridView.setEndY(y);
            gridView.setSelectedInSight(selectedIndex);
        }
    }

    @Override
    public void onStart() {
        // Drops the receiver that onResume registered. Edit mode is closed before super.onStart,
        // and any pending order is saved after it.
        activity.unregisterReceiver(changeReceiver);
        if(gridView != null) {
            if(gridView.inEditMode) {
                gridView.exitEditMode();
            }
        }
        super.onStart();
        finishEditMode();
    }

    @Override
    public void onResume() {
        super.onResume();
        // From here on, hide requests go through focusListener.
        hideListener = focusListener;

        initTouchState();

        // Registered on each resume, matching the unregister in onStart.
        activity.registerReceiver(changeReceiver, intentFilter);

        getAppService().refresh();
        jumpToFirst = false;
        if(arguments != null) {
            jumpToFirst = arguments.getBoolean("com.calvatix.launcher.list.jumpto_first", false);
        }

        if(folderView.getVisibility() == View.VISIBLE) {
            // A folder left open from a previous visit is closed, so the page starts on the grid.
            folderView.setVisibility(View.GONE);
        }

        gridView.requestFocus();
        // input stays blocked until the grid has settled
        gridView.mOnPressReady = false;
        // mPressReadyTask is posted on the grid 1000 ms later.
        gridView.postDelayed(gridView.mPressReadyTask, 1000);

        // The list is reloaded before the jump, so selecting position 0 only happens when at least
        // one entry exists.
        reloadItems();
        if(items != null && items.size() > 0 && jumpToFirst) {
            gridView.setSelectedInSight(0);
        }
        pressState = 0;

    }

    public BroadcastReceiver changeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Both actions are handled alike. The package extra is optional; a null or empty name
            // skips the single-app refresh, but an open folder is still closed and the list
            // reloaded.
            String action = intent.getAction();
            if("com.calvatix.launcher.app.change".equals(action)
                    || "com.calvatix.launcher.servicebinded".equals(action)) {
                String packageName = intent.getStringExtra("com.calvatix.launcher.app.change.packagename");
                if(!TextUtils.isEmpty(packageName))
                    getAppDataManager().refreshApp(packageName);
                if (folderView.getVisibility() == View.VISIBLE) {
                    folderView.setVisibility(View.GONE);
                }
                reloadItems();
            }
        }
    };

    public final void reloadItems() {
        // The same list instance is refilled rather than replaced, so any code holding the
        // reference keeps seeing current data.
        if(items == null) {
            items = new ArrayList<AppInfoBean>();
        } else {
            items.clear();
        }
        appendFolderApps(items);
        // Makes the grid rebind every visible position through getView.
        adapter.notifyDataSetChanged();
    }

    public CalvatixGridView.OnItemClickListener itemClickListener = new CalvatixGridView.OnItemClickListener() {
        @Override
        public void onItemClick(int position, View view) {
            // Clicks on positions outside the current list are ignored.
            if(items == null || position < 0 || position >= items.size()) {
                return;
            }

            AppInfoBean item = items.get(position);
            // The clear tile does nothing while a clear is running or when its view holds no
            // progress view. Otherwise it kills the background apps that are not in the service
            // white list, marks the clear as running and starts the progress animation, whose
            // callback ends the clear.
            if(item.appInfoBean != null && item.appInfoBean.packageName.equals("com.calvatix.launcher.virtual.package.clear")) {
                if(clearing)
                    return;
                IOSProgressNumberView progress = findProgressView(view);
                if(progress == null)
                    return;
                storage.killBackgroundApps(getAppService().getWhiteList(true));
                clearing = true;
                progress.startProgress(progressCallback);
                return;
            }

            // A flag of zero means a single app: a virtual package runs its own click listener,
            // and anything else is launched through onAppItemClick.
            if(item.isFlagZero()) {
                if(isVirtualPackage(item.appInfoBean.packageName)) {
                    getClickListener(item.appInfoBean.packageName).onClick(view);
                } else {
                    AppBean appInfo = item.appInfoBean;
                    onAppItemClick(appInfo);
                }
            } else if(item.isFlagInFirstRange()){
                // A folder entry opens the folder view with the clicked position, its title and
                // its member apps, after scheduleHide(-1).
                if (folderView != null) {
                    scheduleHide(-1);
                    folderView.setClickPosition(position);
                    folderView.setVisibility(View.VISIBLE);
                    folderView.setTitle(getFolderTitle(item.flag), item.flag);
                    folderView.setData(item.appInfoBeans, getAppDataManager());
                }
            }
        }
    };

    public IOSProgressNumberView.ProgressListener progressCallback = new IOSProgressNumberView.ProgressListener() {
        @Override
        public void onComplete() {
            // The flag is cleared first, so a new clear can start even if no tile is found on
            // screen.
            clearing = false;
            IOSProgressNumberView progress = null;
            // Scans the visible children for the first progress view; if the clear tile has
            // scrolled away, no percent is updated.
            for(int i = 0; i < gridView.getChildCount(); i++) {
                View child = gridView.getChildAt(i);
                progress = findProgressView(child);
                if(progress != null) {
                    break;
                }
            }
            if(progress != null) {
                // The refreshed percent is applied with the animation flag set, unlike the first
                // bind in getView.
                progress.setPercent(storagePercent(CalvatixListFrame.this), true);
            }
        }
    };

    public final IOSProgressNumberView findProgressView(View itemView) {
        if(itemView == null || !(itemView instanceof CalvatixListItemView))
            return null;
        CalvatixListItemView item = (CalvatixListItemView) itemView;
        // getView puts the progress view at index 0 of a visible content layout, so only that slot
        // is checked.
        if(item.contentLayout.getVisibility() == View.VISIBLE) {
            View child = item.contentLayout.getChildAt(0);
            if(child != null && child instanceof IOSProgressNumberView) {
                return (IOSProgressNumberView) child;
            }
        }
        return null;
    }

    public CalvatixGridView.OnItemLongClickListener itemLongClickListener = new CalvatixGridView.OnItemLongClickListener() {
        @Override
        public void onItemLongClick(int position, View view) {
            try{
                // Long clicks act only on single-app entries: a virtual package gets showAppMenu,
                // and other apps get the action menu. Folder entries and out-of-range positions
                // are ignored, and any exception is printed instead of thrown.
                if(items == null || position < 0 || position >= items.size())
                    return;
                AppInfoBean item = items.get(position);
                if(item.isFlagZero()) {
                    if(item.appInfoBean != null && isVirtualPackage(item.appInfoBean.packageName)) {
                        showAppMenu(item);
                    } else {
                        AppBean appInfo = item.appInfoBean;
                        showAppActionMenu(appInfo, false);
                    }
                }
            } catch(Exception e) {
                e.printStackTrace();
            }

        }
    };

    public BaseAdapter adapter = new BaseAdapter() {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CalvatixListItemView itemView = null;
            View itemRoot = null;

            if(convertView == null) {
                try {
                    // When the pool is empty, pop throws EmptyStackException; the catch leaves
                    // convertView null, so a fresh view is inflated below.
                    convertView = itemViewPool.pop();
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }

            if(convertView == null || !(convertView instanceof CalvatixListItemView)) {
                itemRoot = activity.getLayoutInflater().inflate(R.layout.item_calvatix_list_item, parent, false);
                ScreenScaler.instance.scaleView(itemRoot, false);
                // The cast assumes the layout root is a CalvatixListItemView.
                itemView = (CalvatixListItemView) itemRoot;
                itemView.iconView = ((ImageView)itemRoot.findViewById(R.id.item_icon));
                itemView.folderView = ((FolderIconView)itemRoot.findViewById(R.id.item_folder_icon_box));
                itemView.contentLayout = ((RelativeLayout)itemRoot.findViewById(R.id.item_content_layout));
                itemView.titleView = ((TextView)itemRoot.findViewById(R.id.item_title));
                itemView.thumbView = ((ImageView)itemRoot.findViewById(R.id.item_thumb));
                itemView.contentView = ((LinearLayout)itemRoot.findViewById(R.id.item_icon_and_title_layout));
            } else {
                itemRoot = convertView;
                itemView = (CalvatixListItemView) convertView;
                // A reused view is reset to the app-icon state, and running enlarge or shrink
                // animators are ended so their scale does not carry over to the new entry.
                itemView.titleView.setText("");
                itemView.iconView.setVisibility(View.VISIBLE);
                itemView.folderView.setVisibility(View.GONE);
                if(itemView.enlargeAnimator != null && itemView.enlargeAnimator.isRunning()) {
                    itemView.enlargeAnimator.end();
                }
                if(itemView.shrinkAnimator != null && itemView.shrinkAnimator.isRunning()) {
                    itemView.shrinkAnimator.end();
                }
            }

            // For a position outside the list, the view is returned reset but not bound.
            if(items != null && position > -1 && position < items.size()) {
                AppInfoBean item = items.get(position);

                itemView.setAppInfoItemBean(item);
                // The clear tile gets a new progress view on every bind, which replaces the
                // content layout's children. Its background follows the memory-clear auto switch,
                // and the percent is set without animation.
                if(item.appInfoBean != null && item.appInfoBean.packageName.equals("com.calvatix.launcher.virtual.package.clear")) {
                    itemView.iconView.setVisibility(View.GONE);
                    itemView.folderView.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    IOSProgressNumberView progress = new IOSProgressNumberView(activity.getApplicationContext());
                    if(LauncherSettings.isMemoryClearAutoSwitch(activity)) {
                        progress.backgroundImageView.setBackgroundResource(R.drawable.memory_clear_bg_hl);
                    } else {
                        progress.backgroundImageView.setBackgroundResource(R.drawable.memory_clear_bg);
                    }
                    progress.setPercent(storagePercent(CalvatixListFrame.this), false);
                    itemView.contentLayout.removeAllViews();
                    itemView.contentLayout.addView(progress, params);
                    itemView.contentLayout.setVisibility(View.VISIBLE);
                    itemView.titleView.setText(R.string.e_item_title_clear_memory);
                } else if(item.isFlagZero()) {
                    if(item.appInfoBean != null) {
                        AppBean bean = item.appInfoBean;
                        // A virtual package's own icon comes first; only without one is the icon
                        // loaded through the app data manager. An empty or null label likewise
                        // falls back to the virtual label before localizing.
                        Drawable icon = getVirtualIcon(bean.packageName);

                        itemView.iconView.setVisibility(View.VISIBLE);
                        if(icon == null) {
                            icon = getAppDataManager().loadIcon(itemView.iconView, bean.packageName, iconLoadCallback);
                        }
                        itemView.iconView.setImageDrawable(icon);
                        itemView.folderView.setVisibility(View.GONE);
                        itemView.contentLayout.setVisibility(View.GONE);

                        String label = bean.label;
                        if(label == null || label.equals("")) {
                            label = getVirtualLabel(bean.packageName);
                        }
                        itemView.titleView.setText(AppHelper.localize(activity, label));
                    }
                } else if(item.isFlagInFirstRange()) {
                    // A folder entry shows the folder icon box with its member apps and the
                    // folder's title in place of the app icon.
                    itemView.iconView.setVisibility(View.GONE);
                    itemView.folderView.setVisibility(View.VISIBLE);
                    itemView.folderView.setAppInfoBeans(item.appInfoBeans, getAppDataManager());
                    itemView.contentLayout.setVisibility(View.GONE);
                    itemView.titleView.setText(getFolderTitle(item.flag));
                }

                // Only the selected position gets the thumb background; the rest are cleared,
                // because views are reused.
                if(gridView.mSelectedPos != position) {
                    itemView.thumbView.setBackgroundDrawable(null);
                } else {
                    itemView.thumbView.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.calvatix_list_item_thumb));
                }
                // While editing, entries that cannot move are dimmed with the same translucent
                // black as onAppMoved; every other case resets the background to transparent,
                // because views are reused.
                if(gridView.inEditMode && !item.moveEnable) {
                    itemView.setBackgroundColor(0x80000000);
                } else {
                    itemView.setBackgroundColor(Color.TRANSPARENT);
                }
            }

            return itemRoot;
        }
        @Override
        public Object getItem(int position) {
            // The grid works only by position, so getItem and getItemId return placeholders.
            return null;
        }
        @Override
        public long getItemId(int position) {
            return 0;
        }
        @Override
        public int getCount() {
            if(items == null) {
                return 0;
            }
            return items.size();
        }
    };

    public AppIconLoader.IconLoadCallback iconLoadCallback = new AppIconLoader.IconLoadCallback() {

        // Icon-load completions are ignored here.
        @Override
        public void onIconLoaded(String packageName, Drawable icon) {
        }
    };

    /**
     * Saves the order of the entries when an edit changed it.
     */
    public void finishEditMode() {
        // Nothing is sent unless a move happened since the last successful save.
        if(!sortChanged || items == null) {
            return;
        }
        LauncherServiceClient client = getAppService();
        // Only a bound service with a live interface receives the order; otherwise the flag stays
        // set for the next call.
        if(client.bound && client.launcherService != null) {
            try {
                // Sends a snapshot array of the current order; sortChanged is cleared only if the
                // call does not throw.
                client.launcherService.updateSort(items.toArray(new AppInfoBean[items.size()]));
                sortChanged = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Forgets a half-counted key press and hides its hint.
     */
    public void initTouchState() {
        pressState = 0;
        // Pending hint and reset tasks are removed from the handler, so a delayed task cannot
        // change the state after this reset.
        handler.removeCallbacks(resetStateTask);
        handler.removeCallbacks(hideHintTask);
        if(hintView != null) {
            hintView.clearAnimation();
            hintView.setVisibility(View.GONE);
        }
    }

    /**
     * The grid's selection listener, through which the grid reaches this frame.
     */
    public abstract class ItemListener implements CalvatixListGridView.ItemSelectListener {
        /**
         * Gives listener subclasses a direct reference to the enclosing frame.
         */
        public final CalvatixListFrame frame = CalvatixListFrame.this;
    }
}
