/*
 * Base class for pages hosted by CalvatixLauncherHomeAct. It forwards title, navigation, menu and
 * page-opening requests to that activity, and does nothing when the host is any other activity.
 * While the page is resumed or visible, the shared focus controller is bound to this page's names
 * and listener. When the page is paused or hidden, the controller is rebound with a null listener
 * and closed, and the focused view is saved for the next show. Child fragments registered per
 * container are notified of visibility and removed through the page manager when the view is
 * destroyed. Key events go to the focus controller first while it shows, and static helpers
 * rescale a view's dimensions through ScreenScale.
 */
package com.calvatix.launcher.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.calvatix.launcher.AppGlobal;
import com.calvatix.launcher.R;
import com.calvatix.launcher.CalvatixLauncherHomeAct;
import com.calvatix.launcher.fragment.setting.screenandwallpaper.SettingPasswordFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import unnamed.AppComponent;
import unnamed.FragmentStack;
import unnamed.InputOverListener;
import unnamed.PageListener;
import unnamed.PageListenerImpl;
import unnamed.PopupController;
import unnamed.ScreenSaverView2;
import unnamed.ScreenScale;
import unnamed.ServiceConnector;
import unnamed.StorageUtils;

public class BaseFragment extends Fragment {

    /**
     * Set only by setPageNames while focusController is non-null, and it gates every later bind
     * and hide, so page names set before onCreate never reach the controller.
     */
    private boolean hasPageNames = false;
    private String[] pageNames;

    private TextView titleView;

    /**
     * Keyed by parent container id; only the values (child container ids) are read, to find child
     * fragments in the page manager.
     */
    public SparseArray<Integer> childContainers;

    /**
     * Captured from the activity's current focus when the page is hidden and refocused when it is
     * shown again; may be null if nothing had focus.
     */
    private View lastFocusedView;
    public ScreenSaverView2 focusController;
    private final String logTag= BaseFragment.class.getSimpleName();
    /**
     * When false, onVisibilityChanged neither saves nor restores focus.
     */
    boolean restoreFocus =true;
    /**
     * Passed to bindPageNames while the page is active; a null listener replaces it whenever the
     * page is hidden or paused.
     */
    private PageListener pageListener = new PageListenerImpl(this);

    /**
     * focusController stays null unless the host is CalvatixLauncherHomeAct. Every use below checks
     * for that.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();
        focusController = activity instanceof CalvatixLauncherHomeAct ? ((CalvatixLauncherHomeAct) activity).getFocusController() : null;
    }

    /**
     * True only when this instance is the fragment the page manager reports for the main content
     * container.
     */
    protected final boolean isActiveFragment() {
        return this == getPageManager().getFragment(R.id.ll_content);
    }

    protected final void hideTitle() {
        // The title view is looked up lazily and cached; while detached it stays null and the call
        // does nothing.
        if (titleView == null && getActivity() != null)
            titleView = (TextView) getActivity().findViewById(R.id.tv_menu_title);
        if (titleView != null)
            titleView.setVisibility(View.GONE);
    }

    protected final void showTitle() {
        if (titleView == null && getActivity() != null)
            titleView = (TextView) getActivity().findViewById(R.id.tv_menu_title);
        if (titleView != null) {
            Activity act = getActivity();
            // The home activity refreshes the title text before the view is made visible.
            if (act instanceof CalvatixLauncherHomeAct)
                ((CalvatixLauncherHomeAct) act).updateTitle();

            titleView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The names are always stored, but they are bound only if onCreate has already set
     * focusController, so call this from onCreate or later.
     */
    public final void setPageNames(String[] pageNames) {
        this.pageNames = pageNames;
        if (focusController != null) {
            hasPageNames = true;
            focusController.bindPageNames(this.pageNames, pageListener);
        }
    }

    /**
     * Empty hook for subclasses; the base class does nothing on page selection.
     */
    public void onPageSelected(int pageIndex) {

    }

    protected final void navigateToPage(int pageIndex) {
        Activity act = getActivity();
        if (act instanceof CalvatixLauncherHomeAct) {
            ((CalvatixLauncherHomeAct) act).navigateToPage(pageIndex);
        }
    }

    /**
     * A second call with the same parent id replaces the earlier child id, because SparseArray.put
     * overwrites.
     */
    public final void registerChild(int parentResId, int childResId) {
        if (childContainers == null) {
            childContainers = new SparseArray<Integer>();
        }
        childContainers.put(parentResId, childResId);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // For each registered child container, every fragment in its stack is removed in one
        // transaction per container and the stack list is emptied before the commit.
        if (childContainers != null) {
            for (int i = 0; i < childContainers.size(); i++) {
                int containerResId = childContainers.valueAt(i);
                FragmentStack pageManager = getPageManager();
                // Without a child map there is nothing to remove for any container, so the loop
                // just skips ahead.
                if (pageManager.childMap == null)
                    continue;
                ArrayList<BaseFragment> stack = pageManager.childMap.get(containerResId);
                if (stack != null) {
                    FragmentManager fm = pageManager.fragmentManager;
                    FragmentTransaction tx = fm.beginTransaction();
                    for (int j = 0; j < stack.size(); j++) {
                        tx.remove(stack.get(j));
                    }
                    stack.clear();
                    // commitAllowingStateLoss still removes the children once the activity state
                    // has been saved, but that removal can be lost on restore.
                    try {
                        tx.commitAllowingStateLoss();
                    } catch (IllegalStateException ex) {
                        try {
                            tx.commitAllowingStateLoss();
                        } catch (Exception ex2) {
                            ex2.printStackTrace();
                        }
                    } catch (Exception ex1) {
                        ex1.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Children are told first, and recursively through their own children, before this page saves
     * focus and closes its controller. For example, hiding sends false to each child, rebinds the
     * names with a null listener, records the focused view, then hides the controller and
     * dismisses the popup.
     */
    public void onVisibilityChanged(boolean visible) {
        // notify children
        if (childContainers != null) {
            for (int i = 0; i < childContainers.size(); i++) {
                int containerResId = childContainers.valueAt(i);
                BaseFragment fragment = getPageManager().getFragment(containerResId);
                // The page manager may have no fragment in a registered container yet, in which
                // case that child is skipped.
                if (fragment != null)
                    fragment.onVisibilityChanged(visible);
            }
        }

        // restore focus
        if (!visible) {//保存焦点
            if (hasPageNames && focusController !=null) {
                focusController.bindPageNames(pageNames, null);
            }
            if (restoreFocus && getActivity() != null) {
                // getCurrentFocus can return null, which clears any earlier saved view, so the
                // next show refocuses nothing.
                lastFocusedView = getActivity().getCurrentFocus();
            }
        } else {//设置焦点
            // The saved view is kept after restoring, so a second show without a hide in between
            // refocuses the same view.
            if (restoreFocus && lastFocusedView != null) {
                lastFocusedView.requestFocus();
            }
            if (hasPageNames && focusController != null) {
                focusController.bindPageNames(pageNames, pageListener);
            }
        }

        // hide controller
        if (!visible) {
            if (hasPageNames && focusController != null && focusController.isShowing()) {
                focusController.hide();
            }
            // The popup is dismissed on every hide, even for pages without page names.
            if (getPopupController() != null){
                getPopupController().dismiss();
            }
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Mirrors the hide branch of onVisibilityChanged, except that focus is not recorded here.
        if (hasPageNames && focusController != null && focusController.isShowing()) {
            focusController.hide();
        }
        if ( hasPageNames && focusController != null ) {
            focusController.bindPageNames(pageNames, null);
        }

        if (getPopupController() != null){
            getPopupController().dismiss();
        }
    }

    /**
     * Like the other forwarding methods, this silently does nothing when the host is not the home
     * activity.
     */
    public final void openPageWithArgs(Class fragmentClass, Bundle args) {
        Activity act = getActivity();
        if (act instanceof CalvatixLauncherHomeAct) {
            ((CalvatixLauncherHomeAct) act).openPageWithArgs(fragmentClass, args);
        }
    }

    public final void openPage(Class fragmentClass) {
        Activity act = getActivity();
        if (act instanceof CalvatixLauncherHomeAct) {
            ((CalvatixLauncherHomeAct) act).openPage(fragmentClass);
        }
    }

    public final void collapseMenu() {
        Activity act = getActivity();
        if (act instanceof CalvatixLauncherHomeAct) {
            ((CalvatixLauncherHomeAct) act).setMenuExpanded(false);
        }
    }

    /**
     * Always returns false.
     */
    public static boolean isLayoutEnabled() {
        return false;
    }

    /**
     * Scales in place, through ScreenScale, the margins (when they are MarginLayoutParams), the
     * explicit width and height, the padding, and a TextView's text size. Each call compounds:
     * with a scale that doubles values, a 10px margin becomes 20px, and a second call makes it
     * 40px.
     */
    public static void scaleViewLayout(View v) {

        LayoutParams layoutParams = v.getLayoutParams();
        // Left and right margins go through the int scale overload, while top and bottom go
        // through the float overload and are truncated by the cast.
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) layoutParams).leftMargin =ScreenScale.getInstance().scale(((ViewGroup.MarginLayoutParams) layoutParams).leftMargin);
            ((ViewGroup.MarginLayoutParams) layoutParams).rightMargin = ScreenScale.getInstance().scale(((ViewGroup.MarginLayoutParams) layoutParams).rightMargin);
            ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = (int) ScreenScale.getInstance().scale((float) ((ViewGroup.MarginLayoutParams) layoutParams).topMargin);
            ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin = (int) ScreenScale.getInstance().scale((float) ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin);
        }

        // instanceof is false only for null params, so this branch runs for any view that has
        // layout params.
        if (layoutParams instanceof LayoutParams) {
            // MATCH_PARENT and WRAP_CONTENT are negative sentinel values; scaling them would turn
            // them into ordinary sizes, so only explicit sizes are changed.
            if (layoutParams.height != LayoutParams.MATCH_PARENT && layoutParams.height != LayoutParams.WRAP_CONTENT)
                layoutParams.height = (int) ScreenScale.getInstance().scale((float) layoutParams.height);
            if (layoutParams.width != LayoutParams.MATCH_PARENT && layoutParams.width != LayoutParams.WRAP_CONTENT)
                layoutParams.width = (int) ScreenScale.getInstance().scale(layoutParams.width);
        }
        // A view not yet attached to a parent may have no params; its padding and text are still
        // scaled.
        if (layoutParams!=null){
            v.setLayoutParams(layoutParams);
        }
        v.setPadding(ScreenScale.getInstance().scale(v.getPaddingLeft()), (int)ScreenScale.getInstance().scale((float) v.getPaddingTop()), (int)ScreenScale.getInstance().scale(v.getPaddingRight()), (int)ScreenScale.getInstance().scale((float) v.getPaddingBottom()));

        // getTextSize returns pixels, so the scaled value is set with COMPLEX_UNIT_PX to avoid a
        // second density conversion.
        if (v instanceof TextView) {
            ((TextView) v).setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenScale.getInstance().scale(((TextView) v).getTextSize()));
        }
    }

    /**
     * Same as scaleViewLayout, but it passes int values to scale throughout.
     */
    public static void scaleViewLayoutRaw(View v) {
        LayoutParams layoutParams = v.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) layoutParams).leftMargin = ScreenScale.getInstance().scale(((ViewGroup.MarginLayoutParams) layoutParams).leftMargin);
            ((ViewGroup.MarginLayoutParams) layoutParams).rightMargin = ScreenScale.getInstance().scale(((ViewGroup.MarginLayoutParams) layoutParams).rightMargin);
            ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = (int) ScreenScale.getInstance().scale( ((ViewGroup.MarginLayoutParams) layoutParams).topMargin);
            ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin = (int) ScreenScale.getInstance().scale(((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin);
        }

        if (layoutParams instanceof LayoutParams) {


            if (layoutParams.height != LayoutParams.MATCH_PARENT && layoutParams.height != LayoutParams.WRAP_CONTENT)
                layoutParams.height = (int) ScreenScale.getInstance().scale(layoutParams.height);
            if (layoutParams.width != LayoutParams.MATCH_PARENT && layoutParams.width != LayoutParams.WRAP_CONTENT)
                layoutParams.width = (int) ScreenScale.getInstance().scale(layoutParams.width);


        }
        if (layoutParams != null) {
            v.setLayoutParams(layoutParams);
        }
        v.setPadding(ScreenScale.getInstance().scale(v.getPaddingLeft()), ScreenScale.getInstance().scale(v.getPaddingTop()), ScreenScale.getInstance().scale(v.getPaddingRight()), ScreenScale.getInstance().scale(v.getPaddingBottom()));

        // Text size is still scaled as a float here, since getTextSize returns one.
        if (v instanceof TextView) {
            ((TextView) v).setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenScale.getInstance().scale(((TextView) v).getTextSize()));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Activity activity = getActivity();
        // The runtime class name is used, so each subclass is reported under its own name to Umeng
        // and as the Google Analytics screen for an app-view hit.
        String pageName = getClass().getName();
        MobclickAgent.onPageStart(pageName);
        Tracker tracker = EasyTracker.getInstance(activity);
        tracker.set(Fields.SCREEN_NAME, pageName);
        tracker.send(MapBuilder.createAppView().build());
    }

    @Override
    public void onStop() {
        super.onStop();
        Activity activity = getActivity();
        // Ends the Umeng page under the same name started in onStart; Google Analytics gets no
        // matching end event here.
        MobclickAgent.onPageEnd(getClass().getName());

    }

    protected void onMenuKey() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores this page's listener, which onPause replaced with null.
        if (hasPageNames && focusController != null) {
            focusController.bindPageNames(pageNames, pageListener);
        }
    }

    /**
     * Default implementation leaves every key unhandled.
     */
    public boolean onKeyCodeEvent(int keyCode, KeyEvent event) {

        return false;
    }

    /**
     * Only KEYCODE_MENU is handled, by calling the onMenuKey hook and returning true; any other
     * code returns false so the caller can deal with it.
     */
    public final boolean handleKeyCode(int keyCode) {

        boolean processed = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                onMenuKey();
                break;
            default:
                processed = false;
                break;
        }
        return processed;
    }

    /**
     * Default implementation leaves every motion event unhandled.
     */
    public boolean onMotionEvent(MotionEvent ev) {
        return false;
    }

    public boolean onBackPressed() {
        boolean processed;
        // A showing controller is closed and the press is consumed, without checking hasPageNames.
        // Otherwise the page manager pops its back stack, and outside the home activity the result
        // is false.
        if (focusController != null && focusController.isShowing()) {
            focusController.hide();
            processed = true;
        } else {
            FragmentStack stack = getPageManager();
            processed = stack != null ? stack.popBack() : false;
        }
        return processed;
    }

    public final void setLauncherTitle(String title) {
        Activity act = getActivity();
        if (act instanceof CalvatixLauncherHomeAct) {
            ((CalvatixLauncherHomeAct) act).setLauncherTitle(title);
        }
    }

    /**
     * Requires an attached activity whose application object is AppGlobal; the cast fails
     * otherwise.
     */
    public final AppComponent getAppModel() {
        Activity act = getActivity();
        return ((AppGlobal)act.getApplicationContext()).getAppComponent();
    }

    /**
     * Returns null when detached or hosted by any other activity.
     */
    public final FragmentStack getPageManager() {
        Activity act = getActivity();
        FragmentStack pageManager = null;
        if (act instanceof CalvatixLauncherHomeAct) {
            pageManager = ((CalvatixLauncherHomeAct) act).getPageManager();
        }
        return pageManager;
    }

    public final ServiceConnector getPreferences() {
        Activity act = getActivity();
        ServiceConnector clu = null;
        if (act instanceof CalvatixLauncherHomeAct) {
            clu = ((CalvatixLauncherHomeAct) act).getPreferences();
        }
        return clu;
    }

    /**
     * Does nothing unless the preferences connection is up. The component is remembered and marked
     * launched before startActivity. Any exception from starting it is logged, and a failed
     * launch still leaves that record.
     */
    public final void launchApp(String packageName, String className) {
        // If either name is null, only an error is logged, and no component is remembered or
        // launched.
        if (packageName != null && className != null) {
            if (getPreferences().connected) {
                getPreferences().rememberComponent(packageName, className);
                getPreferences().markLaunched(packageName);
                Intent intent =new Intent();
                intent.setClassName(packageName, className);
                // NEW_TASK starts the target in its own task instead of the launcher's.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    getActivity().startActivity(intent);
                } catch (Exception e) {
                    Log.e(logTag, "launch failed: " + packageName + "/" + className, e);
                }
            }
        } else {
            Log.e(logTag, "packagename null");
        }
    }


    protected final void showNavigation() {
        Activity act = getActivity();
        if (act instanceof CalvatixLauncherHomeAct) {
            ((CalvatixLauncherHomeAct) act).showNavigation(true);
        }
    }

    protected final void resetNavigation() {
        Activity act = getActivity();
        if (act instanceof CalvatixLauncherHomeAct) {
            ((CalvatixLauncherHomeAct) act).resetNavigation();
        }
    }

    protected final void finishWifiNavigation() {
        Log.d("wallpapertest","finishWifiNavigation ");
        // The classified flag decides the next page. When it is set, navigation is reset and the
        // main page opens. When it is not, the activity prepares loading before the loading page
        // opens.
        if(StorageUtils.isClassified(getActivity())){
            Log.d("wallpapertest","getClassficated true ");

            resetNavigation();
            openPage(CalvatixMainFragment.class);
        } else {
            Log.d("wallpapertest","getClassficated false ");

            Activity act = getActivity();
            if (act instanceof CalvatixLauncherHomeAct) {
                ((CalvatixLauncherHomeAct) act).prepareLoading();
            }
            openPage(LoadingFragment.class);
        }
    }

    /**
     * Returns null outside CalvatixLauncherHomeAct, which is why callers check before dismissing.
     */
    public final PopupController getPopupController() {
        FragmentActivity activity = getActivity();
        if (activity instanceof CalvatixLauncherHomeAct) {
            return ((CalvatixLauncherHomeAct) activity).getPopupController();
        }
        return null;
    }

    /**
     * Lets a key-down act on the controller only after a key-up has been seen while it shows. The
     * first key-down after the controller appears is consumed without moving, its key-up sets the
     * flag, and the next key-down moves.
     */
    private boolean keyPressed = false;

    public boolean onKeyEvent(KeyEvent event) {

        boolean consumed = false;

        if (focusController != null && focusController.isShowing()) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                keyPressed = true;
            }

            switch (event.getKeyCode()) {

                // Menu, back and escape are left unconsumed so the caller can handle them, even
                // while the controller shows.
                case KeyEvent.KEYCODE_MENU:
                case KeyEvent.KEYCODE_BACK:
                case KeyEvent.KEYCODE_ESCAPE:
                    break;

                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (keyPressed && event.getAction() == KeyEvent.ACTION_DOWN) {
                        focusController.navigator.moveLeft();
                    }
                    consumed = true;
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (keyPressed && event.getAction() == KeyEvent.ACTION_DOWN) {
                        focusController.navigator.moveRight();
                    }
                    consumed = true;
                    break;


                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_NUMPAD_ENTER:
                    if (keyPressed && event.getAction() == KeyEvent.ACTION_DOWN) {
                        focusController.navigator.select();
                    }
                    else if (event.getAction() == KeyEvent.ACTION_UP){
                        keyPressed = true;
                    }
                    consumed = true;
                    break;
                // Every key other than menu, back and escape returns true while the controller
                // shows.
                default:
                    // any other key is swallowed while the controller is showing
                    consumed = true;
                    break;
            }
        }
        else {
            // Cleared on any key while the controller is hidden, so the next time it shows, the
            // first key-down is again ignored.
            keyPressed = false;
        }
        return consumed;
    }

    public final boolean requestPassword(InputOverListener listener) {

        boolean requested = false;
        // The password page opens in verify mode only when a password is stored; with none stored
        // it returns false and opens nothing.
        if (StorageUtils.getPassword(getActivity()) != null) {
            Bundle args = new Bundle();
            args.putBoolean("is_setting_password", false);
            // The listener travels in the arguments bundle, so it must be Parcelable, as
            // putParcelable requires.
            args.putParcelable("input_over_listener", listener);
            openPageWithArgs(SettingPasswordFragment.class,args);
            requested = true;
        }
        return requested;
    }
}
