/*
 * Home-screen controller that adds hotkey handling, a double-press back exit and wallpaper blur
 * toggling to the grid controller.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.calvatix.launcher.BaseActivity;
import com.calvatix.launcher.CalvatixHomeAct;
import com.calvatix.launcher.frame.setting.hotkey.HotKeyInterceptor;

public class HomeBackController extends AppGridController implements KeyHandler {
	
	public long lastBackTime = 0;
	
	public HomeBackController(Activity activity) {
		super(activity);
	}
	
	@Override
	public void showNotice(String text, String fragmenttag) {
		// Empty or null text does nothing; otherwise a toast is shown and, for a BaseActivity
		// host, the launch goes through launchWithConfirm.
		if (!TextUtils.isEmpty(text)) {
			LauncherUtils.showToastResId(this.activity, R.string.calvatix_setting_hotkey_toast);
			Activity activity = this.activity;
			if (activity instanceof BaseActivity) {
				BaseActivity baseActivity = (BaseActivity) activity;
				baseActivity.launchWithConfirm(text, fragmenttag);
			}
		}
	}
	
	@Override
	public boolean onKeyEvent(KeyEvent event) {
		// The hotkey interceptor gets first refusal; only events it does not claim reach the
		// superclass.
		return HotKeyInterceptor.intercept(this.activity, event, this) ? true : super.onKeyEvent(event);
	}
	
	@Override
	public boolean isBackHandled() {
		// a second back press within three seconds closes the activity
		if (LauncherUtils.isBackFinish(this.activity)) {
			// Example: a press at 10000 ms shows the toast and stores 10000; one at 12000 is 2000
			// later, so the activity finishes; had it come at 14000, the toast would show again
			// and 14000 be stored.
			if (this.lastBackTime == 0 || System.currentTimeMillis() - this.lastBackTime > 3000L) {
				LauncherUtils.showToastResId(this.activity, R.string.calvatix_launcher_finish);
				this.lastBackTime = System.currentTimeMillis();
			} else {
				this.activity.finish();
			}
		}
		
		// Always true, so back never reaches default handling, even when isBackFinish is false and
		// nothing happens.
		return true;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Assumes the host is a CalvatixHomeAct; any other activity makes this cast throw.
		CalvatixHomeAct homeAct = (CalvatixHomeAct) this.activity;
		homeAct.wallPaper.setBlurImageVisiable(true);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		System.gc();
		CalvatixHomeAct homeAct = (CalvatixHomeAct) this.activity;
		homeAct.wallPaper.setBlurImageVisiable(false);
	}
	
	@Override
	public int getLayoutResId() {
		return 1;
	}
}
