/*
 * Shows short text in an overlay window added through the WindowManager, styled like a toast, and
 * removes it two seconds after each show. show() posts a ShowRunnable on a Handler. That runnable
 * adds a new view on first use, or updates the text and layout of the view already shown, and then
 * schedules HideRunnable. The window manager and view are shared fields; the hide task removes the
 * view and clears both, so the next show builds a fresh view.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ToastHelper {

	public Handler handler;
	public WindowManager windowManager;
	public HideRunnable hideTask;
	public ShowRunnable showTask;
	public Context context;
	public View view;

	/**
	 * Construct a ToastHelper based on the given context
	 *
	 * @param context The context of toast
	 */
	public ToastHelper(Context context) {
		this.context = context;
		// The Handler binds to the constructing thread's looper, so both tasks run there;
		// construction needs a thread with a looper, such as the main thread.
		handler = new Handler();
		showTask = new ShowRunnable();
		hideTask = new HideRunnable();
	}

	/**
	 * Show a toast view with text
	 *
	 * @param text The text to show
	 */
	public void show(String text) {
		// The single ShowRunnable is reused, so a second show before it runs overwrites the text.
		showTask.text = text;
		handler.post(showTask);
		// Cancels a pending hide from an earlier show; the new run schedules its own hide.
		handler.removeCallbacks(hideTask);
	}

	public class ShowRunnable implements Runnable {
		public String text;

		public void run() {

			windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
			params.format = PixelFormat.RGBA_8888;
			params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
			// Not focusable and not touchable, so the overlay never takes input from the window
			// beneath it; no-limits lets it extend past the screen bounds.
			params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
			 WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
			params.height = WindowManager.LayoutParams.WRAP_CONTENT;
			params.width = WindowManager.LayoutParams.WRAP_CONTENT;
			// Offset down from the top by 730 passed through ScreenScaler's default instance.
			params.y = ScreenScaler.defaultInstance.scaleInt(730);
			// The system alert window type requires the overlay permission to be added.
			params.type |= WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
			params.windowAnimations = android.R.style.Animation_Toast;

			// A null view means nothing is on screen, so a new layout is built and added.
			if (view == null) {
				LinearLayout ll = new LinearLayout(context);
				ll.setBackgroundResource(R.drawable.toast_frame);
				ll.setOrientation(LinearLayout.HORIZONTAL);
				ll.setGravity(Gravity.CENTER);

				TextView tv = new TextView(context);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				 LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.topMargin = ScreenScaler.defaultInstance.scaleInt(16);
				lp.bottomMargin = ScreenScaler.defaultInstance.scaleInt(16);
				lp.leftMargin = ScreenScaler.defaultInstance.scaleInt(32);
				lp.rightMargin = ScreenScaler.defaultInstance.scaleInt(32);
				tv.setId(R.id.message);
				tv.setGravity(Gravity.CENTER);
				tv.setTextColor(Color.WHITE);
				// Size is set in raw pixels, so the already scaled value is not scaled again by
				// density.
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				 ScreenScaler.defaultInstance.scaleFloatByWidth(34));
				tv.setShadowLayer(4, 0, 2, context.getResources().getColor(R.color.black));
				tv.setText(text);
				ll.addView(tv, lp);
				view = ll;
				windowManager.addView(view, params);
			} else {
				// Reuse path: only the text and the layout parameters change.
				TextView tv = (TextView) view.findViewById(R.id.message);
				if (tv != null) {
					tv.setBackgroundColor(Color.TRANSPARENT);
					tv.setText(text);
				}
				windowManager.updateViewLayout(view, params);
			}
			// Each run schedules removal 2000 ms after it executes.
			handler.postDelayed(hideTask, 2000);
		}

	}

	public class HideRunnable implements Runnable {
		public void run() {
			// The guard makes a hide with nothing shown do nothing.
			if (windowManager != null && view != null) {
				windowManager.removeView(view);
				view = null;
				windowManager = null;
			}
		}
	}

}
