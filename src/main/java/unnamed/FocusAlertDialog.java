/*
 * Shows a hint bar with four text slots (down, ok, menu, back) and fades it out after a pause in
 * key activity. createAlertView builds the bar, and prepareAnimations must run after it to read
 * the on/off setting and build the two alpha fades; until then scheduleHide and hideAlert return
 * without doing anything. A Handler message chooses the layout: msg.what selects one of 21 label
 * sets, and msg.arg1 selects one of five delay slots. Those slots are static, so every instance
 * shares them, and each one doubles whenever its layout is applied. Key events restart the hide
 * countdown through scheduleHide. When the countdown runs out, hideRunnable notifies hideListener.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;

import com.calvatix.launcher.AppGlobal;
import com.calvatix.launcher.BaseActivity;
import com.calvatix.launcher.frame.view.CalvatixFocusAlertView;
import com.calvatix.launcher.view.preference.BackPreference;

public class FocusAlertDialog extends FragmentDelegate {

    /**
     * Called by hideRunnable when the hide countdown runs out; while this is null, the countdown
     * ends with no effect.
     */
    public OnHideListener hideListener;

    /**
     * Captured in onStart and given focus again in onResume, so focus returns to the view that
     * held it when this delegate started.
     */
    public View focusedView;
    /**
     * Both animations are built in prepareAnimations and are null until then; scheduleHide and
     * hideAlert compare the view's current animation against them by identity.
     */
    public Animation hideAnimation;
    public Animation showAnimation;

    public CalvatixFocusAlertView alertView;

    /**
     * Copied from the launcher setting in prepareAnimations; while false, scheduleHide and
     * hideAlert return at once.
     */
    public boolean canShowAlert = false;

    /**
     * Static, so shared by every instance. currentDelay holds the delay picked by the last
     * message, and delayTypeN is the delay for arg1 == N; each starts at 3000 ms and doubles in
     * handleMessage every time that slot's layout is applied.
     */
    public static int currentDelay = 3000;
    public static int delayType1 = 3000;
    public static int delayType2 = 3000;
    public static int delayType3 = 3000;
    public static int delayType4 = 3000;
    public static int delayType5 = 3000;

    /**
     * Layout number (msg.what) of the latest message, stored even when that message is deferred.
     */
    public int lastEventType = -1;
    /**
     * True after one message has been deferred, so the next message applies its layout instead of
     * deferring again; scheduleHide(-1) also clears it.
     */
    public boolean delayed = false;

    /**
     * Built with no looper argument, so messages run on the thread that created this object;
     * hideRunnable is posted through this same handler.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The cases below only hide or relabel slots, so without this reset the labels and
            // visibility from the previous layout would carry over.
            if (alertView != null) {
                //每次更新前，状态复位
                alertView.setAppDownText(activity.getResources()
                        .getString(R.string.calvatix_launcher_alert_all_app), -1);
                alertView.setAppOkText(activity.getResources().getString(R.string.calvatix_focus_alert_open));
                alertView.setAppMenuText(activity.getResources().getString(R.string.calvatix_launcher_alert_change));
                alertView.setAppBackText(activity.getResources().getString(R.string.calvatix_launcher_alert_back_home));
                alertView.downText.setVisibility(View.VISIBLE);
                alertView.okText.setVisibility(View.VISIBLE);
                alertView.menuText.setVisibility(View.VISIBLE);
                alertView.backText.setVisibility(View.VISIBLE);
            }

            // arg1 values outside 1 to 5 keep the 3000 ms default, which never defers and never
            // doubles anything.
            lastEventType = msg.what;
            int eventType = msg.arg1;
            currentDelay = 3000;
            switch (eventType) {
                case 1:
                    currentDelay = delayType1;
                    break;
                case 2:
                    currentDelay = delayType2;
                    break;
                case 3:
                    currentDelay = delayType3;
                    break;
                case 4:
                    currentDelay = delayType4;
                    break;
                case 5:
                    currentDelay = delayType5;
                    break;
            }
            // Example for arg1 = 2: the first message finds 3000, applies its layout and doubles
            // delayType2 to 6000. The next message finds 6000, pushes the hide 3000 ms out, sets
            // delayed and returns with only the reset applied. The one after that sees delayed,
            // applies the layout and doubles the delay to 12000.
            if (currentDelay > 3000 && !delayed) {
                scheduleHide(currentDelay - 3000);
                delayed = true;
                return;
            }
            delayed = false;

            // Doubling happens only when a layout is actually applied, never on a deferred
            // message.
            switch (eventType) {
                case 1:
                    delayType1 *= 2;
                    break;
                case 2:
                    delayType2 *= 2;
                    break;
                case 3:
                    delayType3 *= 2;
                    break;
                case 4:
                    delayType4 *= 2;
                    break;
                case 5:
                    delayType5 *= 2;
                    break;
            }


            // Each case hides or relabels slots on top of the reset. Case 2 instead cancels the
            // pending hide and sets the close flag ahead of the check at the end. Values outside 1
            // to 21 keep the full reset layout.
            switch (msg.what) {
                // The cases dereference alertView without a null check, so createAlertView must
                // have run before any message arrives.
                case 1: {
                    alertView.downText.setVisibility(View.GONE);
                    alertView.backText.setVisibility(View.GONE);
                }
                break;

                case 2: {
                    handler.removeCallbacks(hideRunnable);
                    alertView.setCloseAlert(true);
                }
                break;

                case 3: {
                    alertView.downText.setVisibility(View.GONE);
                    alertView.menuText.setVisibility(View.GONE);
                    alertView.backText.setVisibility(View.GONE);
                    alertView.setAppOkText(activity.getResources().getString(R.string.calvatix_launcher_alert_weather_detail));
                }
                break;

                case 4: {
                    alertView.menuText.setVisibility(View.GONE);
                    alertView.setAppOkText(activity.getResources().getString(R.string.calvatix_launcher_alert_ok));
                    alertView.setAppDownText(activity.getResources().getString(R.string.calvatix_launcher_alert_change_classify),
                            R.drawable.focus_alert_down_icon);
                    alertView.setAppBackText(activity.getResources().getString(R.string.calvatix_launcher_alert_close));
                }
                break;

                case 5: {
                    alertView.backText.setVisibility(View.GONE);
                    alertView.setAppOkText(activity.getResources().getString(R.string.calvatix_focus_alert_open));
                    alertView.setAppMenuText(activity.getResources().getString(R.string.calvatix_launcher_alert_change));
                    alertView.setAppDownText(activity.getResources().getString(R.string.calvatix_launcher_alert_all_app),
                            -1);
                }
                break;

                case 6: {
                    alertView.backText.setVisibility(View.GONE);
                    alertView.setAppOkText(activity.getResources().getString(R.string.calvatix_launcher_alert_clear_memory));
                    alertView.setAppMenuText(activity.getResources().getString(R.string.calvatix_launcher_alert_open_detail));
                    alertView.setAppDownText(activity.getResources().getString(R.string.calvatix_launcher_alert_all_app),
                            -1);
                }
                break;

                case 7: {
                    alertView.backText.setVisibility(View.GONE);
                    alertView.menuText.setVisibility(View.GONE);
                    alertView.setAppOkText(activity.getResources().getString(R.string.calvatix_launcher_alert_open_setting));
                    alertView.setAppDownText(activity.getResources().getString(R.string.calvatix_launcher_alert_all_app),
                            -1);
                }
                break;

                case 8: {
                    alertView.okText.setVisibility(View.GONE);
                    alertView.menuText.setVisibility(View.GONE);
                    alertView.setAppDownText(activity.getResources().getString(R.string.calvatix_launcher_alert_change_classify),
                            R.drawable.focus_alert_down_list_icon);
                    alertView.setAppBackText(activity.getResources().getString(R.string.calvatix_launcher_alert_back_home));
                }
                break;

                case 9: {
                    alertView.downText.setVisibility(View.GONE);
                    alertView.setAppMenuText(activity.getResources().getString(R.string.calvatix_launcher_alert_more_set));
                    alertView.setAppBackText(activity.getResources().getString(R.string.calvatix_launcher_alert_back_home));
                }
                break;

                case 10: {
                    alertView.menuText.setVisibility(View.GONE);
                    alertView.downText.setVisibility(View.GONE);
                    alertView.setAppOkText(activity.getResources().getString(R.string.calvatix_launcher_alert_ok));
                    alertView.setAppBackText(activity.getResources().getString(R.string.calvatix_launcher_alert_close));
                }
                break;

                case 11: {
                    alertView.downText.setVisibility(View.GONE);
                    alertView.setAppMenuText(activity.getResources().getString(R.string.calvatix_launcher_alert_more_set));
                    alertView.setAppBackText(activity.getResources().getString(R.string.calvatix_launcher_alert_close));
                }
                break;

                case 12: {
                    alertView.downText.setVisibility(View.GONE);
                    alertView.menuText.setVisibility(View.GONE);
                    alertView.setAppBackText(activity.getResources().getString(R.string.calvatix_launcher_alert_back_home));
                }
                break;

                case 13: {
                    alertView.downText.setVisibility(View.GONE);
                    alertView.menuText.setVisibility(View.GONE);
                    alertView.setAppBackText(activity.getResources().getString(R.string.calvatix_launcher_alert_close));
                }
                break;

                case 14: {
                    alertView.downText.setVisibility(View.GONE);
                    alertView.backText.setVisibility(View.GONE);
                    alertView.setAppMenuText(activity.getResources().getString(R.string.calvatix_launcher_alert_more_set));
                }
                break;

                case 15: {
                    alertView.downText.setVisibility(View.GONE);
                    alertView.backText.setVisibility(View.GONE);
                    alertView.menuText.setVisibility(View.GONE);
                }
                break;

                case 16: {
                    alertView.downText.setVisibility(View.GONE);
                    alertView.backText.setVisibility(View.GONE);
                    alertView.setAppMenuText(activity.getResources().getString(R.string.calvatix_launcher_alert_change));
                }
                break;

                case 17: {
                    alertView.downText.setVisibility(View.GONE);
                    alertView.backText.setVisibility(View.GONE);
                    alertView.setAppOkText(activity.getResources().getString(R.string.calvatix_launcher_alert_clear_memory));
                    alertView.setAppMenuText(activity.getResources().getString(R.string.calvatix_launcher_alert_open_detail));
                }
                break;

                case 18: {
                    alertView.downText.setVisibility(View.GONE);
                    alertView.backText.setVisibility(View.GONE);
                    alertView.menuText.setVisibility(View.GONE);
                    alertView.setAppOkText(activity.getResources().getString(R.string.calvatix_launcher_alert_open_setting));
                }
                break;

                case 19: {
                    alertView.downText.setVisibility(View.GONE);
                    alertView.backText.setVisibility(View.GONE);
                    alertView.setAppMenuText(activity.getResources().getString(R.string.calvatix_launcher_alert_play_music));
                }
                break;

                case 20: {
                    alertView.downText.setVisibility(View.GONE);
                    alertView.menuText.setVisibility(View.GONE);
                    alertView.backText.setVisibility(View.GONE);
                    alertView.setAppOkText(activity.getResources().getString(R.string.calvatix_launcher_alert_game_center));
                }
                break;

                case 21: {
                    alertView.downText.setVisibility(View.GONE);
                    alertView.menuText.setVisibility(View.GONE);
                    alertView.backText.setVisibility(View.GONE);
                    alertView.setAppOkText(activity.getResources().getString(R.string.calvatix_home_big_recommend_title_edit));
                }
                break;

                default:
                    break;
            }
            // With the close flag set, the bar is made invisible without animation and the flag is
            // cleared; otherwise hideAnimation, the 500 ms alpha fade from 0 to 1, runs on it.
            if (alertView.alertClosed) {
                alertView.setVisibility(View.INVISIBLE);
                alertView.setCloseAlert(false);
            } else {
                alertView.startAnimation(hideAnimation);
            }
        }
    };

    /**
     * Does nothing until hideListener is set; otherwise it clears the close flag on alertView
     * before calling onHide.
     */
    public Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            if (hideListener != null) {
                alertView.setCloseAlert(false);
                hideListener.onHide();
            }
        }
    };

    public FocusAlertDialog(Activity activity) {
        super(activity);
    }

    /**
     * Both go through the global image loader: getAppDataManager returns its app data, and
     * getAppCore returns the loader itself.
     */
    public AppIconLoader getAppDataManager() {
        return AppGlobal.instance.getImageLoader().getAppData();
    }

    public CachedImageLoader getAppCore() {
        return AppGlobal.instance.getImageLoader();
    }

    /**
     * The app data manager again, under the names the home frames call it by.
     */
    public AppIconLoader getImageLoader() {
        return getAppDataManager();
    }

    public AppIconLoader getIconLoader() {
        return getAppDataManager();
    }

    public AppIconLoader imageLoader() {
        return getAppDataManager();
    }

    public AppIconLoader getAppLoader() {
        return getAppDataManager();
    }

    public AppIconLoader provider() {
        return getAppDataManager();
    }

    public AppIconLoader getSuggestManager() {
        return getAppDataManager();
    }

    /**
     * The launcher service client again, under the names the home frames call it by.
     */
    public LauncherServiceClient getServiceClient() {
        return getAppService();
    }

    public LauncherServiceClient getDataManager() {
        return getAppService();
    }

    /**
     * Builds the bar hidden. It has to exist before prepareAnimations runs, because that method
     * returns early without it.
     */
    public CalvatixFocusAlertView createAlertView() {
        alertView = new CalvatixFocusAlertView(activity);
        alertView.setVisibility(View.INVISIBLE);
        new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ScreenScaler.instance.scaleSize(90));
        return alertView;
    }

    /**
     * Global app data client; getServiceClient, getDataManager and findMatchingItem all reach it
     * through this method.
     */
    public final LauncherServiceClient getAppService() {
        return AppGlobal.instance.getAppData();
    }

    public String getStringById(final int stringId) {
        return activity.getString(stringId);
    }

    /**
     * Looks up the child with id preference. When that child loses focus the host goes back, and
     * getCallback also cancels the countdown and hides the bar on the way. A view without that
     * child is left unchanged.
     */
    public void bindPreference(View view) {
        BackPreference preference = (BackPreference) view
                .findViewById(R.id.preference);
        if (null != preference) {
            preference
                    .setOnPreferenceListener(new FocusableItem.FocusListener() {

                        @Override
                        public void onFocusLost(FocusableItem preference) {
                            getCallback().goBack();
                        }

                        @Override
                        public void onFocusGained(FocusableItem preference) {
                        }

                    });
        }
    }

    /**
     * The extra bundle is not passed on. pageId goes to launchPackage only when the host is a
     * BaseActivity; otherwise the call does nothing.
     */
    public void openPage(String pageId, Bundle extra) {
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).launchPackage(pageId);
        }
    }

    /**
     * -1 means a fresh key-driven countdown: it clears delayed and uses the 3000 ms default. If
     * hideAnimation is attached, the bar is cut to invisible and the animation is dropped. If the
     * bar is visible with no animation, showAnimation (alpha 1 to 0 over 300 ms) starts. Any
     * pending hideRunnable is then replaced, so presses one second apart keep pushing the hide to
     * 3000 ms after the last press.
     */
    public final void scheduleHide(int delayMillis) {
        if (delayMillis == -1) {
            delayed = false;
        }
        if (delayMillis == -1) {
            delayMillis = 3000;
        }
        if (!canShowAlert)
            return;
        if (alertView != null) {
            if (alertView.getAnimation() == hideAnimation) {
                alertView.setVisibility(View.INVISIBLE);
                alertView.getAnimation().setFillEnabled(false);
                alertView.setAnimation(null);
            } else if (alertView.getVisibility() == View.VISIBLE
                    && alertView.getAnimation() == null) {
                alertView.startAnimation(showAnimation);
            }
            handler.removeCallbacks(hideRunnable);
            handler.postDelayed(hideRunnable, delayMillis);
        }
    }

    /**
     * Reads the alert on/off setting into canShowAlert. Only when it is on and alertView exists
     * does it build both fades and start the first 3000 ms hide countdown. fillAfter keeps each
     * fade's final alpha on the view, and each fade gets its own listener bound to alertView.
     */
    public void prepareAnimations() {
        canShowAlert = LauncherUtils
                .isAlertOnOffKeyEnabled(activity);
        if (!canShowAlert)
            return;
        if (null == alertView)
            return;

        alertView.setVisibility(View.INVISIBLE);
        // fade out
        Animation anim = new AlphaAnimation(1.0f, 0.0f);
        anim.setFillAfter(true);
        anim.setDuration(300L);
        anim.setInterpolator(new LinearInterpolator());
        anim.setAnimationListener(new FocusAlertAnimationListener(alertView));
        showAnimation = anim;
        // fade in
        anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setFillAfter(true);
        anim.setDuration(500L);
        anim.setInterpolator(new LinearInterpolator());
        anim.setAnimationListener(new AlertAnimationListener(alertView));
        hideAnimation = anim;
        handler.postDelayed(hideRunnable, 3000L);
    }

    /**
     * When a password is saved, opens the PIN page in check mode (is_setting_password false),
     * passes listener through, and returns true. With no saved password it opens nothing and
     * returns false. The bar is hidden through getCallback first.
     */
    public boolean showInputOver(ToggleableParcelable listener) {
        int[] oldPassword = ScreenSaverPassword.loadPassword(activity);// 获取密码
        if (oldPassword != null) {
            Bundle extra = new Bundle();
            extra.putBoolean("is_setting_password", false);
            extra.putParcelable("input_over_listener",
                    listener);
            getCallback().showPage(PinPasswordPage.class, extra,
                    null);
            return true;
        }
        return false;
    }

    /**
     * Both methods forward to the host only when it is a BaseActivity: sendLogEvent calls
     * launchWithConfirm and sendActivityEvent calls launchComponent; otherwise nothing happens.
     */
    public void sendLogEvent(String tag, String keyA) {
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).launchWithConfirm(tag, keyA);
        }
    }

    public void sendActivityEvent(String tag, String keyA) {
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).launchComponent(tag, keyA);
        }
    }

    /**
     * On key up, D-pad arrows restart the hide countdown and are consumed, and key code 82 is
     * consumed with no other effect. Every other event reaches the second switch and returns
     * false, so later handlers still see it. There, a long-pressed arrow hides the bar at once.
     * DPAD_CENTER, on both down and up, and key code 82, on any action except up, restart the
     * countdown.
     */
    @Override
    public boolean onKeyEvent(KeyEvent event) {
        final int KEYCODE_APPLIST = 82;
        if (event.getAction() == KeyEvent.ACTION_UP) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_DPAD_LEFT: {
                    scheduleHide(-1);
                    return true;
                }
                case KEYCODE_APPLIST: {
                    return true;
                }
                default:
                    break;
            }
        }
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_LEFT: {
                if (event.isLongPress()) {
                    hideAlert();
                }
            }
            break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KEYCODE_APPLIST: {
                scheduleHide(-1);
            }
            break;
        }
        return false;
    }

    @Override
    public void onStart() {
        if (null != activity) {
            focusedView = activity.getCurrentFocus();
        }
    }

    @Override
    public void onResume() {
        if (focusedView != null) {
            focusedView.requestFocus();
        }
    }

    /**
     * Returns no view; it only logs the class name under the tag shown.
     */
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        Log.d("LCZ--->", this.getClass().getSimpleName() + " onViewCreated");
        return null;
    }

    /**
     * Scans the type 3 app list for the first entry whose package and class names both equal
     * item's. No match gives null. Any exception, such as a null list or null names in item, is
     * printed and also gives null.
     */
    public AppBean findMatchingItem(AppItemInfo item) {
        try {
            AppBean[] resolveInfo = getAppService()
                    .getAppInfoByType(3);
            int size = resolveInfo.length;
            for (int i = 0; i < size; i++) {
                if (item.packageName.equals(resolveInfo[i].packageName)
                        && item.className.equals(resolveInfo[i].className)) {
                    return resolveInfo[i];
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Handles the animation the same way as scheduleHide, but it first sets the close flag and
     * then only cancels the pending hideRunnable without posting a new one. As a result,
     * hideListener is not called until something schedules the countdown again.
     */
    public void hideAlert() {
        if (!canShowAlert)
            return;
        if (null != alertView) {
            alertView.setCloseAlert(true);
            if (alertView.getAnimation() != null
                    && alertView.getAnimation() == hideAnimation) {
                alertView.setVisibility(View.INVISIBLE);
                alertView.getAnimation().setFillEnabled(false);
                alertView.setAnimation(null);
            } else if (alertView.getVisibility() == View.VISIBLE
                    && alertView.getAnimation() == null) {
                alertView.startAnimation(showAnimation);
            }
            handler.removeCallbacks(hideRunnable);
        }
    }

    /**
     * Every call cancels the hide countdown and makes the bar invisible before returning
     * presenter, so bindPreference and showInputOver hide the bar as a side effect.
     */
    public LauncherHost getCallback() {
        handler.removeCallbacks(hideRunnable);
        if (alertView != null) {
            alertView.setVisibility(View.INVISIBLE);
        }
        return presenter;
    }

    /**
     * Motion events are never consumed here.
     */
    public boolean onGenericMotionEvent(MotionEvent ev) {
        return false;
    }

    /**
     * Implemented by the owner to learn when the hide countdown has run out.
     */
    public interface OnHideListener {
        void onHide();
    }

}
